/*
 * Drives the browser's main screen and checks what it stores, loads and shows. Each test starts
 * the screen through the ScreenTest helpers. It reads results back from the WebView shadow, from
 * the views and from the two preference files "File Manager" and "appf". Page loads are played by
 * calling the screen's own WebViewClient callbacks directly. Dialogs are answered through the
 * latest alert dialog's shadow. Changes the screen makes on its timers are observed with waitFor,
 * which keeps idling the main looper until a view reflects them.
 */
package com.zenretra.upbrowser.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends ScreenTest {
	
	/**
	 * The browser WebView that every test inspects through its shadow.
	 */
	private static WebView web(MainActivity _a) {
		return _a.findViewById(R.id.webview1);
	}
	
	/** Plays a page the WebView opened: its start and its finish, the address being its title. */
	private static void playPage(MainActivity _a, String _url) {
		WebView webview = web(_a);
		// loadUrl makes the address the shadow's last loaded URL, and the client callbacks below
		// then run the screen's page handling.
		webview.loadUrl(_url);
		// The client is the one the screen installed, so calling it by hand runs the screen's
		// start and finish logic without any network.
		WebViewClient client = shadowOf(webview).getWebViewClient();
		client.onPageStarted(webview, _url, null);
		// Each finish counts as one visit of the address in appf, which the popular-site tests
		// build on.
		client.onPageFinished(webview, _url);
	}
	
	/**
	 * Assumes a dialog has been shown; the message is the text a test compares against.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
	
	private static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the positive button posted, such as finishing the screen or
		// refreshing the list.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void firstStartAsksForTheMicrophoneAndWritesDefaultsOnceEvenWhenRefused() {
		MainActivity a = launch(MainActivity.class, null);
		// On a fresh start with no permission granted, the screen asks for RECORD_AUDIO with
		// request code 1000 while it is created.
		ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
		assertEquals(1000, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
		// Nothing is written before the answer arrives, so UPSO is still empty here.
		assertEquals("", prefs("File Manager").getString("UPSO", ""));
		// A refusal still runs the first-start setup, so every default below must be present
		// afterwards.
		a.onRequestPermissionsResult(1000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("true", prefs("File Manager").getString("UPSO", ""));
		assertEquals("Google", prefs("File Manager").getString("Search", ""));
		assertEquals("true", prefs("File Manager").getString("Java Script", ""));
		assertEquals("English", prefs("File Manager").getString("Language", ""));
		assertEquals("true", prefs("appf").getString("UPBPOP", ""));
		assertEquals("New User", prefs("appf").getString("Account", ""));
		String date = prefs("appf").getString("Date", "");
		// The date has the same form as the 01.01.26 10:00 written later on; the message shows the
		// actual value if the pattern fails.
		assertTrue(date, date.matches("\\d\\d\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
		// The browser stays hidden until a page starts.
		assertFalse(shown(a, R.id.webview1));
		// Changing stored values and starting again checks that a second start, now with the
		// permission granted, leaves what the user changed in place.
		prefs("File Manager").edit().putString("Search", "Yandex").commit();
		prefs("appf").edit().putString("Date", "01.01.26 10:00").commit();
		launchMain();
		assertEquals("Yandex", prefs("File Manager").getString("Search", ""));
		assertEquals("01.01.26 10:00", prefs("appf").getString("Date", ""));
	}
	
	@Test
	public void aRussianDeviceStartsInRussian() {
		Locale before = Locale.getDefault();
		// The finally block restores the default locale even if launch throws, so later tests in
		// the same JVM do not start in Russian.
		Locale.setDefault(new Locale("ru", "RU"));
		try {
			launchMain();
		}
		finally {
			Locale.setDefault(before);
		}
		// The language is stored as "Russia", the value every Russian-language check in these
		// tests uses.
		assertEquals("Russia", prefs("File Manager").getString("Language", ""));
		assertEquals("Новый Пользователь", prefs("appf").getString("Account", ""));
	}
	
	@Test
	public void searchLoadsAddressesAndOtherTextWithTheStoredEngineThenHidesTheKeyboard() throws Exception {
		MainActivity a = launchMain();
		EditText field = a.findViewById(R.id.edittext1);
		InputMethodManager keyboard = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		field.setText("cats");
		tap(a, R.id.imageview2);
		// Plain text becomes a search on the stored engine, Google by default, with the text
		// appended after q=.
		assertEquals("https://www.google.ru/search?newwindow=1&source=hp&ei=ZFgrXMCpMIKnsgH3tKi4Dg&q=cats", shadowOf(web(a)).getLastLoadedUrl());
		// Text given by voice: no view has focus when the keyboard is hidden.
		Thread.sleep(500);
		// The pause and the idle let any timed work from the first search finish before the
		// keyboard is shown, so the later check concerns only the second search.
		shadowOf(Looper.getMainLooper()).idle();
		// Focus and a visible keyboard are set up by hand so that hiding the keyboard can be
		// observed.
		shadowOf(a).setCurrentFocus(field);
		keyboard.showSoftInput(field, 0);
		field.setText("www.example.com");
		tap(a, R.id.imageview2);
		assertEquals("http://www.example.com", shadowOf(web(a)).getLastLoadedUrl());
		// Hiding the keyboard is not immediate, so the test waits while idling the looper.
		waitFor(() -> !shadowOf(keyboard).isSoftInputVisible());
		// The engine is read again at each search, so a stored change takes effect without a
		// restart.
		prefs("File Manager").edit().putString("Search", "Yandex").commit();
		field.setText("cats");
		tap(a, R.id.imageview2);
		assertEquals("https://yandex.ru/search/touch/?text=cats", shadowOf(web(a)).getLastLoadedUrl());
		field.setText("http://example.com/");
		tap(a, R.id.imageview2);
		// An address that already has a scheme is loaded unchanged, trailing slash included.
		assertEquals("http://example.com/", shadowOf(web(a)).getLastLoadedUrl());
	}
	
	@Test
	public void quickSitesOpenTheirSites() {
		MainActivity a = launchMain();
		// Each quick-site icon loads its fixed https address directly, with no search engine
		// involved.
		tap(a, R.id.imageview24);
		assertEquals("https://yandex.ru", shadowOf(web(a)).getLastLoadedUrl());
		tap(a, R.id.imageview25);
		assertEquals("https://google.com", shadowOf(web(a)).getLastLoadedUrl());
		tap(a, R.id.imageview26);
		assertEquals("https://youtube.com", shadowOf(web(a)).getLastLoadedUrl());
	}
	
	@Test
	public void aPageShowsTheBrowserAndCountsTheVisitAndHomeBringsTheStartPanelBack() throws Exception {
		MainActivity a = launchMain();
		WebView webview = web(a);
		WebViewClient client = shadowOf(webview).getWebViewClient();
		webview.loadUrl("https://a.example/");
		client.onPageStarted(webview, "https://a.example/", null);
		// A started page shows the progress bar at once.
		assertTrue(shown(a, R.id.progressbar1));
		// Swapping the start panel for the browser and the home button happens on a timer, so it
		// is awaited.
		waitFor(() -> !shown(a, R.id.linear40) && shown(a, R.id.webview1) && shown(a, R.id.imageview28));
		client.onPageFinished(webview, "https://a.example/");
		assertFalse(shown(a, R.id.progressbar1));
		// textview6 holds the finished page's title.
		assertEquals("https://a.example/", text(a, R.id.textview6));
		// The first finish stores a count of 0 under the address itself in appf, and each further
		// finish adds one, so 0 and then 1.
		assertEquals("0", prefs("appf").getString("https://a.example/", ""));
		client.onPageFinished(webview, "https://a.example/");
		assertEquals("1", prefs("appf").getString("https://a.example/", ""));
		// Home hides the browser and brings the start panel back, again on a timer.
		tap(a, R.id.imageview28);
		waitFor(() -> shown(a, R.id.linear40) && !shown(a, R.id.webview1) && !shown(a, R.id.imageview28));
	}
	
	@Test
	public void aPageFinishedMoreThanEightTimesBecomesAPopularSiteThatOpensAndCanBeDeleted() throws Exception {
		MainActivity a = launchMain();
		// With no popular sites stored, the list area shows its empty message.
		waitFor(() -> shown(a, R.id.textview5) && text(a, R.id.textview5).equals("There's nothing here yet"));
		// With the count seeded at 8, one finish is not enough and the second one stores the
		// address in slot POP#1.
		prefs("appf").edit().putString("https://a.example/", "8").commit();
		playPage(a, "https://a.example/");
		assertEquals("", prefs("appf").getString("POP#1", ""));
		playPage(a, "https://a.example/");
		assertEquals("https://a.example/", prefs("appf").getString("POP#1", ""));
		// POP#1W holds the title for the slot, which is the address again here.
		assertEquals("https://a.example/", prefs("appf").getString("POP#1W", ""));
		// The refreshed list shows the row for slot 1 and hides the empty message.
		waitFor(() -> shown(a, R.id.linear47) && !shown(a, R.id.textview5));
		assertEquals("https://a.example/", text(a, R.id.textview2));
		// linear49 stays hidden while only POP#1 is filled.
		assertFalse(shown(a, R.id.linear49));
		// Loading a quick site first makes the row's load visible as a change of the last loaded
		// URL.
		tap(a, R.id.imageview24);
		tap(a, R.id.linear47);
		assertEquals("https://a.example/", shadowOf(web(a)).getLastLoadedUrl());
		// A long press asks before deleting, and confirming empties the slot and brings the empty
		// message back.
		a.findViewById(R.id.linear47).performLongClick();
		assertEquals("Delete?", dialogMessage());
		confirmDialog();
		assertEquals("", prefs("appf").getString("POP#1", ""));
		waitFor(() -> !shown(a, R.id.linear47) && shown(a, R.id.textview5));
	}
	
	@Test
	public void aPopularSiteTakesTheFirstFreeSlotAndOverwritesTheThirdWhenAllAreFull() throws Exception {
		MainActivity a = launchMain();
		// Slots 1 and 3 are taken and b is seeded at 8, so after two finishes b lands in the free
		// slot 2.
		prefs("appf").edit().putString("POP#1", "one").putString("POP#3", "three").putString("https://b.example/", "8").commit();
		playPage(a, "https://b.example/");
		// The list is refreshed while the user browses on; the page's count goes on.
		waitFor(() -> shown(a, R.id.linear47));
		playPage(a, "https://b.example/");
		assertEquals("https://b.example/", prefs("appf").getString("POP#2", ""));
		assertEquals("three", prefs("appf").getString("POP#3", ""));
		// c is seeded at 9 and becomes popular after one finish; with all three slots full it
		// overwrites POP#3 and its title key and leaves slots 1 and 2 alone.
		prefs("appf").edit().putString("https://c.example/", "9").commit();
		playPage(a, "https://c.example/");
		assertEquals("one", prefs("appf").getString("POP#1", ""));
		assertEquals("https://b.example/", prefs("appf").getString("POP#2", ""));
		assertEquals("https://c.example/", prefs("appf").getString("POP#3", ""));
		assertEquals("https://c.example/", prefs("appf").getString("POP#3W", ""));
	}
	
	@Test
	public void backForwardAndReloadMoveThroughTheHistory() {
		MainActivity a = launchMain();
		ShadowWebView history = shadowOf(web(a));
		// Two history entries leave the WebView on b, so the back button has somewhere to go.
		history.pushEntryToHistory("https://a.example/");
		history.pushEntryToHistory("https://b.example/");
		tap(a, R.id.imageview20);
		assertEquals("https://a.example/", web(a).getUrl());
		tap(a, R.id.imageview21);
		assertEquals("https://b.example/", web(a).getUrl());
		// Reload loads the current address again.
		tap(a, R.id.imageview23);
		assertEquals("https://b.example/", history.getLastLoadedUrl());
		// The hardware back key acts like the back button: while the WebView can go back, it steps
		// back in history instead of asking to exit.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("https://a.example/", web(a).getUrl());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
	
	@Test
	public void backWithNoHistoryAsksToExitInTheStoredLanguage() {
		MainActivity a = launchMain();
		tap(a, R.id.imageview20);
		// With no history, back asks before leaving.
		assertEquals("Exit?", dialogMessage());
		confirmDialog();
		// Confirming finishes the screen.
		assertTrue(a.isFinishing());
		// The dialog text follows the language stored at the moment back is pressed. The second
		// screen's dialog is left unanswered, so that screen stays open.
		prefs("File Manager").edit().putString("Language", "Russia").commit();
		MainActivity b = launchMain();
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("Выйти?", dialogMessage());
		assertFalse(b.isFinishing());
	}
	
	@Test
	public void voiceInputFillsTheFieldOrAddsToItsText() {
		MainActivity a = launchMain();
		tap(a, R.id.imageview17);
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		// The microphone button starts listening with a recognizer intent.
		assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello")));
		// A result fills an empty field, and a later result is appended after a space.
		shadowOf(recognizer).triggerOnResults(results);
		assertEquals("hello", text(a, R.id.edittext1));
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("world")));
		shadowOf(recognizer).triggerOnResults(results);
		assertEquals("hello world", text(a, R.id.edittext1));
	}
	
	@Test
	public void theScreenFollowsWhatSettingsStored() throws Exception {
		MainActivity a = launchMain();
		WebSettings settings = web(a).getSettings();
		// The labels are applied by timed work, so the test waits for the English label first.
		waitFor(() -> text(a, R.id.textview1).equals("SITES LIST"));
		assertEquals(0xFFFFFFFF, background(a, R.id.linear37));
		assertEquals(R.drawable.upb_browse_back_ic, icon(a, R.id.imageview20));
		assertTrue(settings.getJavaScriptEnabled());
		// Cookies are off and JavaScript on by default.
		assertFalse(CookieManager.getInstance().acceptCookie());
		assertTrue(settings.getBuiltInZoomControls());
		// Zoom gestures are enabled while the on-screen zoom buttons stay hidden.
		assertFalse(settings.getDisplayZoomControls());
		// The open screen keeps following the stored settings, so these new values apply without a
		// restart.
		prefs("File Manager").edit().putString("UDM", "true").putString("UCM", "true").putString("Java Script", "false").putString("Language", "Russia").commit();
		// With UPBPOP removed, the popular-sites area and its empty message are hidden, as checked
		// below.
		prefs("appf").edit().remove("UPBPOP").commit();
		waitFor(() -> background(a, R.id.linear37) == 0xFF424242 && text(a, R.id.textview1).equals("СПИСОК САЙТОВ"));
		assertEquals(0xFF424242, background(a, R.id.linear3));
		assertEquals(R.drawable.app_back_ic, icon(a, R.id.imageview20));
		assertEquals(R.drawable.app_account_white_ic, icon(a, R.id.imageview18));
		assertFalse(settings.getJavaScriptEnabled());
		// The stored changes also give the page a wide viewport and a user agent naming Windows
		// NT.
		assertTrue(settings.getUseWideViewPort());
		assertTrue(settings.getUserAgentString().contains("Windows NT"));
		assertEquals("Введите Поисковой Запрос", ((EditText) a.findViewById(R.id.edittext1)).getHint().toString());
		assertFalse(shown(a, R.id.linear46));
		assertFalse(shown(a, R.id.textview5));
		// A closed screen follows nothing more.
		destroy(a);
		prefs("File Manager").edit().remove("UDM").commit();
		// After a pause and an idle, the dark background is still there, so the destroyed screen
		// no longer reacts to stored changes.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFF424242, background(a, R.id.linear37));
	}
	
	@Test
	public void onlyWebDownloadsAreHandedToAnotherApp() {
		MainActivity a = launchMain();
		// An ftp address starts no activity.
		shadowOf(web(a)).getDownloadListener().onDownloadStart("ftp://files.example/a.zip", "", "", "application/zip", 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		// An https address is handed on in a VIEW intent that carries the address.
		shadowOf(web(a)).getDownloadListener().onDownloadStart("https://files.example/a.zip", "", "", "application/zip", 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://files.example/a.zip", intent.getDataString());
	}
	
	@Test
	public void theBottomBarOpensSettingsAndTheAccount() {
		MainActivity a = launchMain();
		// Each icon starts its screen by explicit class, which is checked through the component
		// name.
		tap(a, R.id.imageview19);
		assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(a, R.id.imageview18);
		assertEquals(AccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
