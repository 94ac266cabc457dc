/*
 * Runs the main browser screen: a search bar, a start page with shortcut icons and up to three
 * saved popular sites, and a WebView that replaces the start page while a page loads. Options are
 * read from two SharedPreferences files. One holds search engine, language, theme and web options.
 * The other holds the account name, first-launch time, per-title visit counters and the popular
 * slots. onCreate binds views and listeners in initialize, then runs initializeLogic either at
 * once or after the microphone permission request returns. initializeLogic writes first-run
 * defaults and starts two repeating one-second tasks on a shared Timer that reapply theme, web
 * settings, labels and the popular list from the preferences, and onDestroy cancels that Timer.
 */
package com.zenretra.upbrowser.service;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Single Timer shared by every delayed and repeating task in this screen; cancelling it in
	 * onDestroy stops them all at once, and a cancelled Timer accepts no new tasks.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear3;
	private LinearLayout linear38;
	private LinearLayout linear37;
	private LinearLayout linear39;
	private ImageView imageview28;
	private EditText edittext1;
	private ImageView imageview17;
	private ImageView imageview2;
	private ProgressBar progressbar1;
	private LinearLayout linear40;
	private WebView webview1;
	private LinearLayout linear45;
	private LinearLayout linear41;
	private TextView textview1;
	private LinearLayout linear42;
	private LinearLayout linear46;
	private TextView textview5;
	private TextView textview6;
	private ImageView imageview24;
	private LinearLayout linear43;
	private ImageView imageview25;
	private LinearLayout linear44;
	private ImageView imageview26;
	private LinearLayout linear47;
	private LinearLayout linear48;
	private LinearLayout linear49;
	private LinearLayout linear51;
	private LinearLayout linear52;
	private ImageView imageview29;
	private TextView textview2;
	private ImageView imageview30;
	private TextView textview3;
	private ImageView imageview31;
	private TextView textview4;
	private ImageView imageview20;
	private ImageView imageview21;
	private ImageView imageview23;
	private ImageView imageview19;
	private ImageView imageview18;
	
	/**
	 * Holds only the most recently created task; each scheduling overwrites it, so earlier tasks
	 * keep running on the Timer but can no longer be reached through this field.
	 */
	private TimerTask upbt;
	/**
	 * Preferences read and written here under the keys Search, Language, UPSO, Java Script, UDM,
	 * UCM and UPA; every value is a string and every check compares against exact text such as
	 * "true".
	 */
	private SharedPreferences upb_file;
	private SpeechRecognizer STT; 
	/**
	 * Second preferences file: Account, Date, UPBPOP, the slot titles POP#1 to POP#3 and their
	 * URLs POP#1W to POP#3W, plus one visit counter per page title, where the title itself is the
	 * key.
	 */
	private SharedPreferences appf;
	/**
	 * One builder serves every dialog; each use sets title, message and both buttons again, so no
	 * listener from an earlier dialog carries over.
	 */
	private AlertDialog.Builder updialog;
	
	private double click = 0;
	/**
	 * Display name of the default locale's language, set in initializeLogic and read only by the
	 * first-run language choice.
	 */
	private String language = "";
	private double clix = 0;
	private ArrayList<String> liststring = new ArrayList<>();
	private Intent upbi = new Intent();
	/**
	 * appa animates the WebView and upanim the start page container; both are reused through
	 * setTarget, so starting a new fade takes over the animator that ran the previous one.
	 */
	private ObjectAnimator appa = new ObjectAnimator();
	/**
	 * Reassigned just before the Date key is written, so the stored time is the moment of that
	 * first write.
	 */
	private Calendar appdate = Calendar.getInstance();
	private ObjectAnimator upanim = new ObjectAnimator();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize(_savedInstanceState);
		// Without the microphone permission, setup is deferred until the request returns, so
		// initializeLogic runs once in either path.
		if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Setup runs for request 1000 whether the permission was granted or not; only speech input
		// depends on the answer.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	/**
	 * Binds every view and attaches the click, page and speech listeners. It must run before
	 * initializeLogic, which uses these fields.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		linear38 = findViewById(R.id.linear38);
		linear37 = findViewById(R.id.linear37);
		linear39 = findViewById(R.id.linear39);
		imageview28 = findViewById(R.id.imageview28);
		edittext1 = findViewById(R.id.edittext1);
		imageview17 = findViewById(R.id.imageview17);
		imageview2 = findViewById(R.id.imageview2);
		progressbar1 = findViewById(R.id.progressbar1);
		linear40 = findViewById(R.id.linear40);
		webview1 = findViewById(R.id.webview1);
		// Scripts start enabled, but _upbjavascript later sets this from the stored option, so
		// this is only the state before the first settings pass.
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		linear45 = findViewById(R.id.linear45);
		linear41 = findViewById(R.id.linear41);
		textview1 = findViewById(R.id.textview1);
		linear42 = findViewById(R.id.linear42);
		linear46 = findViewById(R.id.linear46);
		textview5 = findViewById(R.id.textview5);
		textview6 = findViewById(R.id.textview6);
		imageview24 = findViewById(R.id.imageview24);
		linear43 = findViewById(R.id.linear43);
		imageview25 = findViewById(R.id.imageview25);
		linear44 = findViewById(R.id.linear44);
		imageview26 = findViewById(R.id.imageview26);
		linear47 = findViewById(R.id.linear47);
		linear48 = findViewById(R.id.linear48);
		linear49 = findViewById(R.id.linear49);
		linear51 = findViewById(R.id.linear51);
		linear52 = findViewById(R.id.linear52);
		imageview29 = findViewById(R.id.imageview29);
		textview2 = findViewById(R.id.textview2);
		imageview30 = findViewById(R.id.imageview30);
		textview3 = findViewById(R.id.textview3);
		imageview31 = findViewById(R.id.imageview31);
		textview4 = findViewById(R.id.textview4);
		imageview20 = findViewById(R.id.imageview20);
		imageview21 = findViewById(R.id.imageview21);
		imageview23 = findViewById(R.id.imageview23);
		imageview19 = findViewById(R.id.imageview19);
		imageview18 = findViewById(R.id.imageview18);
		upb_file = getSharedPreferences("File Manager", Activity.MODE_PRIVATE);
		// The recognizer is created once per screen and released in onDestroy; its results arrive
		// through the listener set at the end of this method.
		STT = SpeechRecognizer.createSpeechRecognizer(this);
		appf = getSharedPreferences("appf", Activity.MODE_PRIVATE);
		updialog = new AlertDialog.Builder(this);
		
		imageview28.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Returns to the start page: linear40 fades in and the WebView fades out over 500
				// ms, and the visibility swap is delayed by the same 500 ms so the fade is seen
				// before the WebView leaves the layout.
				upanim.setTarget(linear40);
				upanim.setPropertyName("alpha");
				upanim.setFloatValues(1);
				upanim.setDuration(500);
				upanim.start();
				appa.setTarget(webview1);
				appa.setPropertyName("alpha");
				appa.setFloatValues(0);
				appa.setDuration(500);
				appa.start();
				upbt = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Posted with runOnUiThread because the Timer calls run on its own
								// background thread, and views may only be changed on the UI
								// thread.
								linear40.setVisibility(View.VISIBLE);
								imageview28.setVisibility(View.GONE);
								webview1.setVisibility(View.GONE);
							}
						});
					}
				};
				_timer.schedule(upbt, 500);
			}
		});
		
		edittext1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		imageview17.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
				// Free-form dictation in the device's default locale; the recognized text is
				// handled in onResults below.
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
				STT.startListening(intent);
			}
		});
		
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Only the stored values "Yandex" and "Google" lead to a load; any other engine
				// value makes the button do nothing but hide the keyboard.
				if (upb_file.getString("Search", "").equals("Yandex")) {
					if (edittext1.getText().toString().contains("www.") || (edittext1.getText().toString().contains("http://") || edittext1.getText().toString().contains("https://"))) {
						webview1.loadUrl((edittext1.getText().toString().contains("://") ? "" : "http://").concat(edittext1.getText().toString()));
					}
					else {
						// Anything else is a search: Uri.encode escapes the text, so "red cats" is
						// sent as "red%20cats".
						webview1.loadUrl("https://yandex.ru/search/touch/?text=".concat(Uri.encode(edittext1.getText().toString())));
					}
				}
				if (upb_file.getString("Search", "").equals("Google")) {
					if (edittext1.getText().toString().contains("www.") || (edittext1.getText().toString().contains("http://") || edittext1.getText().toString().contains("https://"))) {
						webview1.loadUrl((edittext1.getText().toString().contains("://") ? "" : "http://").concat(edittext1.getText().toString()));
					}
					else {
						// Same address test as the branch above; only the search URL prefix
						// differs.
						webview1.loadUrl("https://www.google.ru/search?newwindow=1&source=hp&ei=ZFgrXMCpMIKnsgH3tKi4Dg&q=".concat(Uri.encode(edittext1.getText().toString())));
					}
				}
				upbt = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_upkeyboard();
							}
						});
					}
				};
				// The keyboard is hidden 300 ms after the load starts. This uses whichever view
				// has focus at that moment, if any.
				_timer.schedule(upbt, 300);
			}
		});
		
		// Page events drive the switch between start page and WebView, the progress bar, and the
		// visit counting that fills the popular slots.
		webview1.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView _param1, String _param2, Bitmap _param3) {
				// стартовая функция при открытии веб страницы.
				
				progressbar1.setVisibility(View.VISIBLE);
				// Reverse of the return-to-start animation: the start page fades out, the WebView
				// fades in, and after 500 ms the start page is removed and the return button
				// shown.
				upanim.setTarget(linear40);
				upanim.setPropertyName("alpha");
				upanim.setFloatValues(0);
				upanim.setDuration(500);
				upanim.start();
				appa.setTarget(webview1);
				appa.setPropertyName("alpha");
				appa.setFloatValues(1);
				appa.setDuration(500);
				appa.start();
				upbt = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear40.setVisibility(View.GONE);
								imageview28.setVisibility(View.VISIBLE);
								webview1.setVisibility(View.VISIBLE);
							}
						});
					}
				};
				_timer.schedule(upbt, 500);
				super.onPageStarted(_param1, _param2, _param3);
			}
			
			@Override
			public void onPageFinished(WebView _param1, String _param2) {
				// конечная функция .
				
				progressbar1.setVisibility(View.GONE);
				// The page title becomes the counter key, so two pages sharing a title share one
				// counter.
				textview6.setText(webview1.getTitle());
				// A title seen for the first time gets "0". Tracing one title: the 1st finish
				// stores "0", the 2nd to 10th raise it to "9", and the 11th finds 9 > 8 and
				// promotes the page.
				if (appf.getString(textview6.getText().toString(), "").equals("")) {
					appf.edit().putString(textview6.getText().toString(), "0").commit();
				}
				else {
					// Promotion fills the first empty slot of POP#1..POP#3, saving the title and
					// the URL. When all three are taken, slot 3 is overwritten. The counter is not
					// increased here; the next refresh of the shown list removes it.
					if (Double.parseDouble(appf.getString(textview6.getText().toString(), "")) > 8) {
						if (appf.getString("POP#1", "").equals("")) {
							appf.edit().putString("POP#1", textview6.getText().toString()).commit();
							appf.edit().putString("POP#1W", webview1.getUrl()).commit();
						}
						else {
							if (appf.getString("POP#2", "").equals("")) {
								appf.edit().putString("POP#2", textview6.getText().toString()).commit();
								appf.edit().putString("POP#2W", webview1.getUrl()).commit();
							}
							else {
								if (appf.getString("POP#3", "").equals("")) {
									appf.edit().putString("POP#3", textview6.getText().toString()).commit();
									appf.edit().putString("POP#3W", webview1.getUrl()).commit();
								}
								else {
									// With all slots full, each newly promoted page replaces slot
									// 3, so slots 1 and 2 keep their occupants until they are
									// deleted.
									appf.edit().putString("POP#3", textview6.getText().toString()).commit();
									appf.edit().putString("POP#3W", webview1.getUrl()).commit();
								}
							}
						}
					}
					else {
						// The long cast stores the value as a whole number such as "3", so the
						// next parseDouble reads it back unchanged.
						appf.edit().putString(textview6.getText().toString(), String.valueOf((long)(Double.parseDouble(appf.getString(textview6.getText().toString(), "")) + 1))).commit();
					}
				}
				super.onPageFinished(_param1, _param2);
			}
		});
		
		imageview24.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Shortcut icons load fixed home pages directly, without using the stored search
				// engine.
				webview1.loadUrl("https://yandex.ru");
			}
		});
		
		imageview25.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				webview1.loadUrl("https://google.com");
			}
		});
		
		imageview26.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				webview1.loadUrl("https://youtube.com");
			}
		});
		
		linear47.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Loads the URL saved with slot 1 at promotion. Deleting a slot keeps this URL
				// key, but the next list refresh hides the slot.
				webview1.loadUrl(appf.getString("POP#1W", ""));
			}
		});
		
		linear49.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				webview1.loadUrl(appf.getString("POP#2W", ""));
			}
		});
		
		linear52.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				webview1.loadUrl(appf.getString("POP#3W", ""));
			}
		});
		
		imageview20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Walks back through history first; only with no history left does it ask to close
				// the screen, as onBackPressed does.
				if (webview1.canGoBack()) {
					webview1.goBack();
				}
				else {
					// Dialog text is Russian only for the stored value "Russia"; every other
					// value, including an empty one, gets English.
					if (upb_file.getString("Language", "").equals("Russia")) {
						updialog.setTitle("UP Browser");
						updialog.setMessage("Выйти?");
						updialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								finish();
							}
						});
						updialog.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						updialog.create().show();
					}
					else {
						updialog.setTitle("UP Browser");
						updialog.setMessage("Exit?");
						updialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								finish();
							}
						});
						updialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						updialog.create().show();
					}
				}
			}
		});
		
		imageview21.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Nothing happens when there is no forward history.
				if (webview1.canGoForward()) {
					webview1.goForward();
				}
			}
		});
		
		imageview23.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Reloads by loading the current URL again, which fires onPageStarted and
				// onPageFinished, so a reload counts as one more visit for the page's title.
				webview1.loadUrl(webview1.getUrl());
			}
		});
		
		imageview19.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The shared intent gets a new target class on each tap, so the same object serves
				// both the settings and the account buttons.
				upbi.setClass(getApplicationContext(), SettingsActivity.class);
				startActivity(upbi);
			}
		});
		
		imageview18.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				upbi.setClass(getApplicationContext(), AccountActivity.class);
				startActivity(upbi);
			}
		});
		
		STT.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onReadyForSpeech(Bundle _param) {}
			@Override
			public void onBeginningOfSpeech() {}
			@Override
			public void onRmsChanged(float _param) {}
			@Override
			public void onBufferReceived(byte[] _param) {}
			@Override
			public void onEndOfSpeech() {}
			@Override
			public void onPartialResults(Bundle _param) {}
			@Override
			public void onEvent(int _param, Bundle _param2) {}
			
			@Override
			public void onResults(Bundle _param) {
				// Изначально строка находится в массиве, получаем строку
				String result = _param.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0);
				
				// Вывод полученного текста на экран
				if (edittext1.getText().toString().equals("")) {
					edittext1.setText(result);
				}
				else {
					// Dictation appends: with "weather" already typed and "tomorrow" recognized,
					// the field becomes "weather tomorrow".
					edittext1.setText(edittext1.getText().toString().concat(" ".concat(result)));
				}
			}
			
			@Override
			public void onError(int error_code) {
				// Every error code ends with no action and no message. ERROR_RECOGNIZER_BUSY has
				// no break and falls through to the permission case, which also does nothing.
				switch (error_code) {
					case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
					// Сетевой тайм-аут
					break;
					case SpeechRecognizer.ERROR_NETWORK:
					// Сетевые ошибки
					break;
					case SpeechRecognizer.ERROR_AUDIO:
					// Ошибка записи аудио
					break;
					case SpeechRecognizer.ERROR_SERVER:
					// сервер отправил ошибку:
					break;
					case SpeechRecognizer.ERROR_CLIENT:
					// Ошибка на клиенте
					break;
					case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
					// Нет речевого входа
					break;
					case SpeechRecognizer.ERROR_NO_MATCH:
					// Нет соответствующего результата
					break;
					case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
					// RecognitionService занят.
					case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
					// Нет разрешения
					
					break;
				}
			}
		});
	}
	
	/**
	 * Applies styling, first-run defaults and the theme, then starts the refresh timers. Each try
	 * block guards one platform call, so a failure there leaves the rest of setup running.
	 */
	private void initializeLogic() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				linear3.setElevation(5);
			}
		} catch (Exception e) {}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				linear41.setElevation(5);
			}
		} catch (Exception e) {}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				linear37.setElevation(10);
			}
		} catch (Exception e) {}
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				// The status bar starts white; the UDM branch below sets its final color in the
				// same pass.
				Window window = this.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.parseColor("#FFFFFF"));
			}
		} catch (Exception e) {}
		// Long-press on a popular slot asks to delete it; returning true consumes the event, so
		// the slot's click does not also load its page.
		linear47.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				_upbpop1();
				return true;
			}
		});
		linear49.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				_upbpop2();
				return true;
			}
		});
		linear52.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				_upbpop3();
				return true;
			}
		});
		// The name comes in the default locale's own language, so a Russian locale reports
		// "русский", which is what the first-run check below matches.
		language = java.util.Locale.getDefault().getDisplayLanguage();
		edittext1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_bold_font.ttf"), Typeface.NORMAL);
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_bold_font.ttf"), Typeface.NORMAL);
		textview3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_bold_font.ttf"), Typeface.NORMAL);
		textview4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_bold_font.ttf"), Typeface.NORMAL);
		textview5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_bold_font.ttf"), Typeface.NORMAL);
		// The start page shows first; the WebView and the return button appear only once a page
		// starts loading.
		imageview28.setVisibility(View.GONE);
		progressbar1.setVisibility(View.GONE);
		webview1.setVisibility(View.GONE);
		// UPSO marks that first-run defaults were written, so later launches skip this block. A
		// Language value that is already present is kept.
		if (upb_file.getString("UPSO", "").equals("")) {
			upb_file.edit().putString("UPSO", "true").commit();
			upb_file.edit().putString("Search", "Google").commit();
			upb_file.edit().putString("Java Script", "true").commit();
			appf.edit().putString("UPBPOP", "true").commit();
			if (upb_file.getString("Language", "").equals("")) {
				if (language.contains("русский")) {
					upb_file.edit().putString("Language", "Russia").commit();
				}
				else {
					upb_file.edit().putString("Language", "English").commit();
				}
			}
		}
		// Account and Date are checked outside the UPSO block, so each is filled whenever it is
		// missing.
		if (appf.getString("Account", "").equals("")) {
			// The default account name follows the language chosen just above, so a fresh install
			// on a Russian locale gets the Russian name.
			if (upb_file.getString("Language", "").equals("Russia")) {
				appf.edit().putString("Account", "Новый Пользователь").commit();
			}
			else {
				appf.edit().putString("Account", "New User").commit();
			}
		}
		if (appf.getString("Date", "").equals("")) {
			appdate = Calendar.getInstance();
			// Stores the first launch as day.month.two-digit-year and 24-hour hour:minute joined
			// by a space; once set it is not rewritten here.
			appf.edit().putString("Date", new SimpleDateFormat("dd.MM.yy").format(appdate.getTime()).concat(" ".concat(new SimpleDateFormat("HH:mm").format(appdate.getTime())))).commit();
		}
		// UDM "true" selects the dark theme; any other value, including none, selects the light
		// one.
		if (upb_file.getString("UDM", "").equals("true")) {
			try {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					Window window = this.getWindow();
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(Color.parseColor("#424242"));
				}
			} catch (Exception e) {}
			// Only the top bar is colored here; the other bars and the icons get their colors from
			// the repeating task a millisecond later.
			linear3.setBackgroundColor(0xFF424242);
		}
		else {
			try {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					Window window = this.getWindow();
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(Color.parseColor("#BDBDBD"));
				}
			} catch (Exception e) {}
			linear3.setBackgroundColor(0xFFFFFFFF);
		}
		// This task starts after 1 ms and repeats every second. It reapplies theme, icons and
		// every web setting, so changes made in SettingsActivity show up here within about a
		// second without any callback. It also refreshes the popular list, which removes the visit
		// counters of the pages held in the slots.
		upbt = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (upb_file.getString("UDM", "").equals("true")) {
							try {
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
									Window window = MainActivity.this.getWindow();
									window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
									window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
									window.setStatusBarColor(Color.parseColor("#424242"));
								}
							} catch (Exception e) {}
							linear3.setBackgroundColor(0xFF424242);
							linear37.setBackgroundColor(0xFF424242);
							linear40.setBackgroundColor(0xFF424242);
							linear38.setBackgroundColor(0xFF424242);
							imageview20.setImageResource(R.drawable.app_back_ic);
							imageview21.setImageResource(R.drawable.app_forward_ic);
							imageview23.setImageResource(R.drawable.app_reload_ic);
							imageview19.setImageResource(R.drawable.app_settings_ic);
							imageview18.setImageResource(R.drawable.app_account_white_ic);
						}
						else {
							try {
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
									Window window = MainActivity.this.getWindow();
									window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
									window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
									window.setStatusBarColor(Color.parseColor("#BDBDBD"));
								}
							} catch (Exception e) {}
							linear3.setBackgroundColor(0xFFFFFFFF);
							linear37.setBackgroundColor(0xFFFFFFFF);
							linear40.setBackgroundColor(0xFFFFFFFF);
							linear38.setBackgroundColor(0xFFFFFFFF);
							imageview20.setImageResource(R.drawable.upb_browse_back_ic);
							imageview21.setImageResource(R.drawable.upb_browse_move_ic);
							imageview23.setImageResource(R.drawable.upb_restart_ic);
							imageview19.setImageResource(R.drawable.upb_settings_ic);
							imageview18.setImageResource(R.drawable.app_account_ic);
						}
						_upbcookies();
						_upbjavascript();
						_upbdownloads();
						_upbpcmode();
						_upbkeys();
						_upbzoom();
						_upbweblist();
					}
				});
			}
		};
		// Fixed-rate scheduling with a 1000 ms period: ticks delayed by a busy thread run in quick
		// succession to catch up rather than being skipped.
		_timer.scheduleAtFixedRate(upbt, 1, 1000);
		// Both colors are equal, so these draw a solid rounded rectangle; the radii 80 and 50 are
		// in pixels, not dp.
		_customView(linear39, "#F5F5F5", "#F5F5F5", 80);
		_customView(linear41, "#FFFFFF", "#FFFFFF", 50);
		// Starts the second repeating task, for labels; the calls after it apply all web settings
		// at once so the first page does not wait for the first tick.
		_upb_language();
		_upbcookies();
		_upbjavascript();
		_upbdownloads();
		_upbpcmode();
		_upbkeys();
		_upbzoom();
		_upbweblist();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		// No request codes are handled, so results from started screens are ignored.
		switch (_requestCode) {
			
			default:
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// UPA is removed each time the screen leaves view, so the key never outlives a stop of
		// this screen.
		upb_file.edit().remove("UPA").commit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The repeating tasks and the speech recognizer end with the screen.
		_timer.cancel();
		STT.destroy();
	}
	
	@Override
	public void onBackPressed() {
		// Hardware back mirrors the on-screen back button: history first, then an exit dialog
		// whose Cancel button leaves everything as it is.
		if (webview1.canGoBack()) {
			webview1.goBack();
		}
		else {
			if (upb_file.getString("Language", "").equals("Russia")) {
				updialog.setTitle("UP Browser");
				updialog.setMessage("Выйти?");
				updialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						finish();
					}
				});
				updialog.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				updialog.create().show();
			}
			else {
				updialog.setTitle("UP Browser");
				updialog.setMessage("Exit?");
				updialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						finish();
					}
				});
				updialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				updialog.create().show();
			}
		}
	}
	
	/**
	 * Labels are refreshed every second from the stored Language, so a change made elsewhere shows
	 * within a second. Only "Russia" and "English" change the text; other values leave it as it
	 * was.
	 */
	private void _upb_language() {
		upbt = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (upb_file.getString("Language", "").equals("Russia")) {
							edittext1.setHint("Введите Поисковой Запрос");
							textview1.setText("СПИСОК САЙТОВ");
							textview5.setText("Здесь еще ничего нет");
						}
						if (upb_file.getString("Language", "").equals("English")) {
							edittext1.setHint("Enter Your Search Query");
							textview1.setText("SITES LIST");
							textview5.setText("There's nothing here yet");
						}
					}
				});
			}
		};
		_timer.scheduleAtFixedRate(upbt, 1, 1000);
	}
	
	
	/**
	 * Gives a view a top-to-bottom gradient background with rounded corners. Colors go through
	 * Color.parseColor, so each must be a form such as "#RRGGBB" or "#AARRGGBB"; the radius is
	 * cast to float and used in pixels.
	 */
	private void _customView (final View _view, final String _bgc1, final String _bgc2, final double _radius){
		android.graphics.drawable.GradientDrawable gd;
		gd = new android.graphics.drawable.GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor(_bgc1),Color.parseColor(_bgc2)});
		gd.setCornerRadius((float)_radius);
		_view.setBackgroundDrawable(gd);
	}
	
	
	/**
	 * Hides the soft keyboard for the window of the view that currently has focus. With no
	 * focused view there is no keyboard to hide.
	 */
	private void _upkeyboard() {
		View view = this.getCurrentFocus();
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	
	private void _upbkeys() {
		// Asks the WebView to offer saving form passwords; reapplied on each tick like the other
		// settings.
		webview1.getSettings().setSavePassword(true);
	}
	
	
	private void _upbdownloads() {
		// Downloads are handed to another app: http and https links open through ACTION_VIEW, and
		// any other scheme, such as data or blob, is dropped without notice.
		webview1.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String _url, String _userAgent, String _contentDisposition, String _mimetype, long _size) {
				Uri uri = Uri.parse(_url);
				String scheme = uri.getScheme();
				// A URL without a scheme yields null here, which matches neither name, so it is
				// dropped as well.
				if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Desktop mode sets a desktop user agent and a wide viewport; without it the WebView's own
	 * user agent and viewport are restored.
	 */
	private void _upbpcmode() {
		if (upb_file.getString("UCM", "").equals("true")) {
			webview1.getSettings().setLoadWithOverviewMode(true);
			webview1.getSettings().setUseWideViewPort(true);
			webview1.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
		}
		else {
			webview1.getSettings().setLoadWithOverviewMode(false);
			webview1.getSettings().setUseWideViewPort(false);
			webview1.getSettings().setUserAgentString(null);
		}
	}
	
	
	private void _upbcookies() {
		// Cookies are refused on every call, with no stored option consulted; the CookieManager
		// setting applies to every WebView in the app.
		CookieManager.getInstance().setAcceptCookie(false);
	}
	
	
	private void _upbzoom() {
		// Pinch zoom works while the on-screen zoom buttons stay hidden.
		webview1.getSettings().setBuiltInZoomControls(true);
		webview1.getSettings().setDisplayZoomControls(false);
	}
	
	
	private void _upbjavascript() {
		// Only the exact string "true" enables scripts; an absent or other value turns them off,
		// overriding the initial enable in initialize.
		if (upb_file.getString("Java Script", "").equals("true")) {
			webview1.getSettings().setJavaScriptEnabled(true);
		}
		else {
			webview1.getSettings().setJavaScriptEnabled(false);
		}
	}
	
	
	/**
	 * Rebuilds the popular list from appf every second. An empty UPBPOP hides both the list and
	 * its empty-state text. Otherwise each slot with a title is shown with that title.
	 */
	private void _upbweblist() {
		if (appf.getString("UPBPOP", "").equals("")) {
			linear46.setVisibility(View.GONE);
			textview5.setVisibility(View.GONE);
		}
		else {
			linear46.setVisibility(View.VISIBLE);
			if (appf.getString("POP#1", "").equals("")) {
				linear47.setVisibility(View.GONE);
			}
			else {
				linear47.setVisibility(View.VISIBLE);
				textview2.setText(appf.getString("POP#1", ""));
				textview5.setVisibility(View.GONE);
				// Showing a filled slot removes the counter of the slot's own page, so that page
				// is not promoted again; its next finish starts again at "0".
				appf.edit().remove(appf.getString("POP#1", "")).commit();
			}
			if (appf.getString("POP#2", "").equals("")) {
				linear49.setVisibility(View.GONE);
			}
			else {
				linear49.setVisibility(View.VISIBLE);
				textview3.setText(appf.getString("POP#2", ""));
				textview5.setVisibility(View.GONE);
				appf.edit().remove(appf.getString("POP#2", "")).commit();
			}
			if (appf.getString("POP#3", "").equals("")) {
				linear52.setVisibility(View.GONE);
			}
			else {
				linear52.setVisibility(View.VISIBLE);
				textview4.setText(appf.getString("POP#3", ""));
				textview5.setVisibility(View.GONE);
				appf.edit().remove(appf.getString("POP#3", "")).commit();
			}
			// The empty-state text returns only when all three titles are empty; a single filled
			// slot keeps it hidden.
			if (appf.getString("POP#1", "").equals("") && (appf.getString("POP#2", "").equals("") && appf.getString("POP#3", "").equals(""))) {
				textview5.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Deleting slot 1 clears its title, which hides the slot, and the visit counter of the page it
	 * held.
	 */
	private void _upbpop1() {
		if (upb_file.getString("Language", "").equals("Russia")) {
			updialog.setTitle("UP Browser");
			updialog.setMessage("Удалить?");
			updialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					// Order matters: the counter key is read from POP#1, so it must be removed
					// before POP#1 itself is cleared.
					appf.edit().remove(appf.getString("POP#1", "")).commit();
					appf.edit().remove("POP#1").commit();
				}
			});
			updialog.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			updialog.create().show();
		}
		else {
			updialog.setTitle("UP Browser");
			updialog.setMessage("Delete?");
			updialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					appf.edit().remove(appf.getString("POP#1", "")).commit();
					appf.edit().remove("POP#1").commit();
				}
			});
			updialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			updialog.create().show();
		}
	}
	
	
	/**
	 * Same as _upbpop1 for slot 2: on confirmation the slot's counter and then its title are
	 * removed, and the slot disappears on the next list refresh.
	 */
	private void _upbpop2() {
		if (upb_file.getString("Language", "").equals("Russia")) {
			updialog.setTitle("UP Browser");
			updialog.setMessage("Удалить?");
			updialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					appf.edit().remove(appf.getString("POP#2", "")).commit();
					appf.edit().remove("POP#2").commit();
				}
			});
			updialog.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			updialog.create().show();
		}
		else {
			updialog.setTitle("UP Browser");
			updialog.setMessage("Delete?");
			updialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					appf.edit().remove(appf.getString("POP#2", "")).commit();
					appf.edit().remove("POP#2").commit();
				}
			});
			updialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			updialog.create().show();
		}
	}
	
	
	/**
	 * Same as _upbpop1 for slot 3. A later promotion can refill this slot, since an empty POP#3
	 * title is free again.
	 */
	private void _upbpop3() {
		if (upb_file.getString("Language", "").equals("Russia")) {
			updialog.setTitle("UP Browser");
			updialog.setMessage("Удалить?");
			updialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					appf.edit().remove(appf.getString("POP#3", "")).commit();
					appf.edit().remove("POP#3").commit();
				}
			});
			updialog.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			updialog.create().show();
		}
		else {
			updialog.setTitle("UP Browser");
			updialog.setMessage("Delete?");
			updialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					appf.edit().remove(appf.getString("POP#3", "")).commit();
					appf.edit().remove("POP#3").commit();
				}
			});
			updialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _which) {
					
				}
			});
			updialog.create().show();
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows a short toast built on the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// The position is relative to the window, not the screen; index 0 of the filled array is X
		// and index 1 is Y.
		_v.getLocationInWindow(_location);
		return _location[0];
	}@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Returns a value in the closed range from _min to _max: for 3 and 5, nextInt(3) gives 0
		// to 2, shifted to 3 to 5. _max must be at least _min, since nextInt rejects a bound of
		// zero or less.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The sparse array can keep positions whose value is false, so only true entries are
		// collected, each stored as a double.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the current display density; 10 dp at density 2.0 gives 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	@Deprecated
	public int getDisplayWidthPixels(){
		// Display width in pixels from the current display metrics; the method below gives the
		// height the same way.
		return getResources().getDisplayMetrics().widthPixels;
	}
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
