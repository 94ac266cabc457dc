/*
 * Checks the settings screen. It shows the stored choices at start and lets the account name be
 * edited. It stores the search engine and the language with a toast in the stored language, and it
 * writes switch states into the two preference files. Switches store "true" when on and remove
 * their key when off. Dark mode repaints the screen on a timer, so those checks wait for it.
 */
package com.zenretra.upbrowser.service;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends ScreenTest {
	
	private SettingsActivity launchSettings() {
		return launch(SettingsActivity.class, null);
	}
	
	private static boolean checked(SettingsActivity _a, int _id) {
		return ((Switch) _a.findViewById(_id)).isChecked();
	}
	
	@Test
	public void startShowsTheStoredChoicesAndTheCloseButtonCloses() {
		// UCM holds "yes" rather than "true" and switch2 stays off, so only the exact text "true"
		// turns a switch on.
		prefs("File Manager").edit().putString("Language", "English").putString("Java Script", "true").putString("UCM", "yes").commit();
		prefs("appf").edit().putString("UPBPOP", "true").putString("Account", "Bob").commit();
		SettingsActivity a = launchSettings();
		assertEquals("Settings", text(a, R.id.textview1));
		assertEquals("Bob", text(a, R.id.textview2));
		assertTrue(checked(a, R.id.switch1));
		assertFalse(checked(a, R.id.switch2));
		assertFalse(checked(a, R.id.switch3));
		assertTrue(checked(a, R.id.switch4));
		// The account editor row starts hidden.
		assertFalse(shown(a, R.id.linear11));
		// The close icon finishes the screen.
		tap(a, R.id.imageview1);
		assertTrue(a.isFinishing());
	}
	
	@Test
	public void withNoAccountNameAPlaceholderShowsInTheStoredLanguage() {
		// With no stored name, the placeholder follows the stored language.
		prefs("File Manager").edit().putString("Language", "Russia").commit();
		SettingsActivity a = launchSettings();
		assertEquals("Новый аккаунт", text(a, R.id.textview2));
		assertEquals("Настройки", text(a, R.id.textview1));
	}
	
	@Test
	public void theAccountNameIsEditedAndSaved() throws Exception {
		SettingsActivity a = launchSettings();
		// The edit icon opens the editor row.
		tap(a, R.id.imageview6);
		assertTrue(shown(a, R.id.linear11));
		((EditText) a.findViewById(R.id.edittext1)).setText("Alice");
		// Saving stores the name and shows it at once; the row hides later, on a timer.
		tap(a, R.id.imageview8);
		assertEquals("Alice", prefs("appf").getString("Account", ""));
		assertEquals("Alice", text(a, R.id.textview2));
		waitFor(() -> !shown(a, R.id.linear11));
	}
	
	@Test
	public void theSearchEngineIsStoredWithAMessageInTheStoredLanguage() {
		SettingsActivity a = launchSettings();
		// textview15 picks Yandex and textview16 picks Google. The toast language is read at each
		// press, so the change made between the two presses shows.
		tap(a, R.id.textview15);
		assertEquals("Yandex", prefs("File Manager").getString("Search", ""));
		assertEquals("Done!", ShadowToast.getTextOfLatestToast());
		prefs("File Manager").edit().putString("Language", "Russia").commit();
		tap(a, R.id.textview16);
		assertEquals("Google", prefs("File Manager").getString("Search", ""));
		assertEquals("Готово!", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void switchesStoreTrueWhenOnAndRemoveTheKeyWhenOff() {
		SettingsActivity a = launchSettings();
		// The three arrays pair each switch with its key and file by index; switch3 is left out
		// because dark mode has its own tests.
		int[] switches = {R.id.switch1, R.id.switch2, R.id.switch4};
		String[] keys = {"Java Script", "UCM", "UPBPOP"};
		String[] files = {"File Manager", "File Manager", "appf"};
		for (int i = 0; i < 3; i++) {
			tap(a, switches[i]);
			assertEquals(keys[i], "true", prefs(files[i]).getString(keys[i], ""));
			tap(a, switches[i]);
			// Turning a switch off removes the key rather than storing "false".
			assertFalse(keys[i], prefs(files[i]).contains(keys[i]));
		}
	}
	
	@Test
	public void darkModeFadesToTheDarkThemeAndBackToTheLightOne() throws Exception {
		SettingsActivity a = launchSettings();
		tap(a, R.id.switch3);
		assertEquals("true", prefs("File Manager").getString("UDM", ""));
		// The repaint is timed, so the white close icon marks that it has finished.
		waitFor(() -> icon(a, R.id.imageview1) == R.drawable.app_close_white_ic);
		assertEquals(0xFF424242, background(a, R.id.linear1));
		assertEquals(0xFF424242, background(a, R.id.vscroll1));
		assertEquals(R.drawable.app_weblist_white_ic, icon(a, R.id.imageview10));
		// Text turns white in dark mode and 0xFF9E9E9E grey in light mode.
		assertEquals(0xFFFFFFFF, ((TextView) a.findViewById(R.id.textview20)).getCurrentTextColor());
		tap(a, R.id.switch3);
		assertFalse(prefs("File Manager").contains("UDM"));
		waitFor(() -> icon(a, R.id.imageview1) == R.drawable.app_close_ic);
		assertEquals(0xFFFFFFFF, background(a, R.id.linear3));
		assertEquals(R.drawable.app_weblist_ic, icon(a, R.id.imageview10));
		assertEquals(0xFF9E9E9E, ((TextView) a.findViewById(R.id.textview20)).getCurrentTextColor());
	}
	
	@Test
	public void aStoredDarkModePaintsTheScreenAtStart() throws Exception {
		prefs("File Manager").edit().putString("UDM", "true").commit();
		SettingsActivity a = launchSettings();
		// A stored UDM of "true" turns the switch on and repaints the screen without a tap.
		assertTrue(checked(a, R.id.switch3));
		waitFor(() -> icon(a, R.id.imageview1) == R.drawable.app_close_white_ic);
	}
	
	@Test
	public void theLanguageIsStoredAndTheScreenRelabelledAtOnce() {
		SettingsActivity a = launchSettings();
		// A language button takes effect at once: storage, toast, title and the button's own
		// label.
		tap(a, R.id.textview17);
		assertEquals("Russia", prefs("File Manager").getString("Language", ""));
		assertEquals("Готово!", ShadowToast.getTextOfLatestToast());
		assertEquals("Настройки", text(a, R.id.textview1));
		assertEquals("РУ", text(a, R.id.textview17));
		tap(a, R.id.textview18);
		assertEquals("English", prefs("File Manager").getString("Language", ""));
		assertEquals("Done!", ShadowToast.getTextOfLatestToast());
		assertEquals("Settings", text(a, R.id.textview1));
	}
}
