/*
 * Builds a settings screen that reads and writes user choices in two SharedPreferences files and
 * restyles itself to match them. onCreate inflates the layout, initialize binds the views and
 * attaches the listeners, then initializeLogic sets fonts, the account label, the language texts
 * and finally the switch states. The listeners must already be in place at that point, because
 * setting a switch from a stored value fires its listener. Each of the four switches stores the
 * string "true" when on and removes its key when off, so a missing key reads as off. The dark-mode
 * switch starts a chain of timer steps that fades the background and ends in _upbdarkmode, which
 * applies the full light or dark colors; the public helpers at the end read no field of this
 * screen.
 */
package com.zenretra.upbrowser.service;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Views, the two preference handles, the shared task slot and one animator are fields so that
 * listeners created in initialize can still reach them when they fire later.
 */
public class SettingsActivity extends AppCompatActivity {
	
	/**
	 * One Timer runs every delayed step on this screen. Its tasks run on the timer's own thread,
	 * so each one posts its view changes through runOnUiThread. It ends with the screen.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * View references are filled by initialize during onCreate; every listener and helper that
	 * styles the screen assumes they are set, so none of them may run before setContentView and
	 * initialize.
	 */
	private LinearLayout linear1;
	private ScrollView vscroll1;
	private LinearLayout linear2;
	private ImageView imageview1;
	private TextView textview1;
	private LinearLayout linear3;
	private LinearLayout linear5;
	private LinearLayout linear4;
	private LinearLayout linear11;
	private LinearLayout linear6;
	private LinearLayout linear7;
	private LinearLayout linear20;
	private LinearLayout linear8;
	private LinearLayout linear19;
	private LinearLayout linear9;
	private LinearLayout linear18;
	private LinearLayout linear10;
	private LinearLayout linear17;
	private LinearLayout linear12;
	private LinearLayout linear16;
	private LinearLayout linear21;
	private LinearLayout linear23;
	private TextView textview3;
	private ImageView imageview2;
	private TextView textview2;
	private ImageView imageview6;
	private EditText edittext1;
	private ImageView imageview8;
	private TextView textview4;
	private ImageView imageview3;
	private TextView textview5;
	private TextView textview15;
	private TextView textview16;
	private TextView textview14;
	private ImageView imageview4;
	private TextView textview6;
	private LinearLayout linear13;
	private Switch switch1;
	private TextView textview13;
	private ImageView imageview5;
	private TextView textview7;
	private LinearLayout linear14;
	private Switch switch2;
	private TextView textview12;
	private ImageView imageview7;
	private TextView textview8;
	private LinearLayout linear15;
	private Switch switch3;
	private TextView textview11;
	private ImageView imageview9;
	private TextView textview9;
	private TextView textview17;
	private TextView textview18;
	private TextView textview10;
	private ImageView imageview10;
	private TextView textview19;
	private LinearLayout linear22;
	private Switch switch4;
	private TextView textview20;
	
	/**
	 * Preference file named "File Manager", holding the Search, Language, Java Script, UCM and UDM
	 * keys; _uplang, _upcheck and _upbdarkmode decide what to show by reading it.
	 */
	private SharedPreferences upb_file;
	/**
	 * Preference file "appf", holding the account name under "Account" and the popular-sites flag
	 * under "UPBPOP".
	 */
	private SharedPreferences appf;
	/**
	 * Slot for the timer task built most recently; every fade step and the panel-hide delay
	 * overwrite it just before scheduling, so it holds only the task scheduled last.
	 */
	private TimerTask appt;
	
	private ArrayList<String> liststring = new ArrayList<>();
	private ArrayList<String> listsrrings = new ArrayList<>();
	/**
	 * One animator reused for the account panel; each click retargets it and sets new end values,
	 * so a later click replaces the settings of the previous animation.
	 */
	private ObjectAnimator appaaccount = new ObjectAnimator();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// initialize has to run before initializeLogic, because the latter sets the switches and
		// their responses come from listeners that initialize attaches.
		initialize(savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		vscroll1 = findViewById(R.id.vscroll1);
		linear2 = findViewById(R.id.linear2);
		imageview1 = findViewById(R.id.imageview1);
		textview1 = findViewById(R.id.textview1);
		linear3 = findViewById(R.id.linear3);
		linear5 = findViewById(R.id.linear5);
		linear4 = findViewById(R.id.linear4);
		linear11 = findViewById(R.id.linear11);
		linear6 = findViewById(R.id.linear6);
		linear7 = findViewById(R.id.linear7);
		linear20 = findViewById(R.id.linear20);
		linear8 = findViewById(R.id.linear8);
		linear19 = findViewById(R.id.linear19);
		linear9 = findViewById(R.id.linear9);
		linear18 = findViewById(R.id.linear18);
		linear10 = findViewById(R.id.linear10);
		linear17 = findViewById(R.id.linear17);
		linear12 = findViewById(R.id.linear12);
		linear16 = findViewById(R.id.linear16);
		linear21 = findViewById(R.id.linear21);
		linear23 = findViewById(R.id.linear23);
		textview3 = findViewById(R.id.textview3);
		imageview2 = findViewById(R.id.imageview2);
		textview2 = findViewById(R.id.textview2);
		imageview6 = findViewById(R.id.imageview6);
		edittext1 = findViewById(R.id.edittext1);
		imageview8 = findViewById(R.id.imageview8);
		textview4 = findViewById(R.id.textview4);
		imageview3 = findViewById(R.id.imageview3);
		textview5 = findViewById(R.id.textview5);
		textview15 = findViewById(R.id.textview15);
		textview16 = findViewById(R.id.textview16);
		textview14 = findViewById(R.id.textview14);
		imageview4 = findViewById(R.id.imageview4);
		textview6 = findViewById(R.id.textview6);
		linear13 = findViewById(R.id.linear13);
		switch1 = findViewById(R.id.switch1);
		textview13 = findViewById(R.id.textview13);
		imageview5 = findViewById(R.id.imageview5);
		textview7 = findViewById(R.id.textview7);
		linear14 = findViewById(R.id.linear14);
		switch2 = findViewById(R.id.switch2);
		textview12 = findViewById(R.id.textview12);
		imageview7 = findViewById(R.id.imageview7);
		textview8 = findViewById(R.id.textview8);
		linear15 = findViewById(R.id.linear15);
		switch3 = findViewById(R.id.switch3);
		textview11 = findViewById(R.id.textview11);
		imageview9 = findViewById(R.id.imageview9);
		textview9 = findViewById(R.id.textview9);
		textview17 = findViewById(R.id.textview17);
		textview18 = findViewById(R.id.textview18);
		textview10 = findViewById(R.id.textview10);
		imageview10 = findViewById(R.id.imageview10);
		textview19 = findViewById(R.id.textview19);
		linear22 = findViewById(R.id.linear22);
		switch4 = findViewById(R.id.switch4);
		textview20 = findViewById(R.id.textview20);
		// Both preference files are opened before any listener is attached, since every listener
		// below reads or writes one of them.
		upb_file = getSharedPreferences("File Manager", Activity.MODE_PRIVATE);
		appf = getSharedPreferences("appf", Activity.MODE_PRIVATE);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Ending the screen leads to onDestroy, which cancels the timer and any fade or
				// hide step still waiting.
				finish();
			}
		});
		
		linear12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		imageview6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Shows the account panel and slides it to translationX 0. With a single value the
				// animator starts from the panel's current offset, so after a save has left it at
				// 1000 it moves from 1000 back to 0 over one second.
				linear11.setVisibility(View.VISIBLE);
				appaaccount.setTarget(linear11);
				appaaccount.setPropertyName("translationX");
				appaaccount.setFloatValues(0);
				appaaccount.setDuration(1000);
				appaaccount.start();
			}
		});
		
		imageview8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Saves the typed name with commit, which writes synchronously, and then reads it
				// back into the label, so the label shows exactly what was stored; an empty field
				// stores an empty name, which initializeLogic shows as the new-account placeholder
				// on the next visit.
				appf.edit().putString("Account", edittext1.getText().toString()).commit();
				textview2.setText(appf.getString("Account", ""));
				appaaccount.setTarget(linear11);
				appaaccount.setPropertyName("translationX");
				// The second setFloatValues replaces the first, so the panel slides from its
				// current offset to translationX 1000; the duration is whatever was last set on
				// the shared animator, one second once the edit icon has been used.
				appaaccount.setFloatValues(2000);
				appaaccount.setFloatValues(1000);
				appaaccount.start();
				// After one second, about when the slide ends, the panel is set to GONE so it no
				// longer takes space or receives touches until the edit icon shows it again.
				appt = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear11.setVisibility(View.GONE);
							}
						});
					}
				};
				_timer.schedule(appt, 1000);
			}
		});
		
		textview15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Stores the search engine choice; the toast follows the stored language, Russian
				// only when Language equals "Russia" and English for any other value or none.
				upb_file.edit().putString("Search", "Yandex").commit();
				if (upb_file.getString("Language", "").equals("Russia")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Готово!");
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "Done!");
				}
			}
		});
		
		textview16.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Same as the Yandex choice, storing "Google" under the same key, so the later of
				// the two clicks wins.
				upb_file.edit().putString("Search", "Google").commit();
				if (upb_file.getString("Language", "").equals("Russia")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Готово!");
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "Done!");
				}
			}
		});
		
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				// Checked stores "true" under "Java Script"; unchecked removes the key, which
				// _upcheck reads as off.
				if (_isChecked) {
					upb_file.edit().putString("Java Script", "true").commit();
					// In this branch the switch is already checked, so setChecked(true) changes
					// nothing and does not call this listener a second time.
					if (switch1.isChecked()) {
						switch1.setChecked(true);
					}
				}
				else {
					upb_file.edit().remove("Java Script").commit();
				}
			}
		});
		
		switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				// Same pattern as switch1, for the "UCM" key.
				if (_isChecked) {
					upb_file.edit().putString("UCM", "true").commit();
					if (switch2.isChecked()) {
						switch2.setChecked(true);
					}
				}
				else {
					upb_file.edit().remove("UCM").commit();
				}
			}
		});
		
		switch3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				if (_isChecked) {
					// UDM is stored before the fade starts so that _upbdarkmode, reached at the
					// end of the chain, picks the dark colors.
					upb_file.edit().putString("UDM", "true").commit();
					if (switch3.isChecked()) {
						switch3.setChecked(true);
					}
					// Fade the background from light to dark in 10 ms steps, then apply the theme
					appt = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Eight chained steps: seven grays from 0xFFEEEEEE down to
									// 0xFF424242, then the theme. Each step schedules the next
									// only after it has run, so the whole fade takes at least 8 ×
									// 10 = 80 ms.
									linear3.setBackgroundColor(0xFFEEEEEE);
									linear1.setBackgroundColor(0xFFEEEEEE);
									vscroll1.setBackgroundColor(0xFFEEEEEE);
									appt = new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													linear3.setBackgroundColor(0xFFE0E0E0);
													linear1.setBackgroundColor(0xFFE0E0E0);
													vscroll1.setBackgroundColor(0xFFE0E0E0);
													appt = new TimerTask() {
														@Override
														public void run() {
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	linear3.setBackgroundColor(0xFFBDBDBD);
																	linear1.setBackgroundColor(0xFFBDBDBD);
																	vscroll1.setBackgroundColor(0xFFBDBDBD);
																	appt = new TimerTask() {
																		@Override
																		public void run() {
																			runOnUiThread(new Runnable() {
																				@Override
																				public void run() {
																					linear3.setBackgroundColor(0xFF9E9E9E);
																					linear1.setBackgroundColor(0xFF9E9E9E);
																					vscroll1.setBackgroundColor(0xFF9E9E9E);
																					appt = new TimerTask() {
																						@Override
																						public void run() {
																							runOnUiThread(new Runnable() {
																								@Override
																								public void run() {
																									linear3.setBackgroundColor(0xFF757575);
																									linear1.setBackgroundColor(0xFF757575);
																									vscroll1.setBackgroundColor(0xFF757575);
																									appt = new TimerTask() {
																										@Override
																										public void run() {
																											runOnUiThread(new Runnable() {
																												@Override
																												public void run() {
																													linear3.setBackgroundColor(0xFF616161);
																													linear1.setBackgroundColor(0xFF616161);
																													vscroll1.setBackgroundColor(0xFF616161);
																													appt = new TimerTask() {
																														@Override
																														public void run() {
																															runOnUiThread(new Runnable() {
																																@Override
																																public void run() {
																																	linear3.setBackgroundColor(0xFF424242);
																																	linear1.setBackgroundColor(0xFF424242);
																																	vscroll1.setBackgroundColor(0xFF424242);
																																	appt = new TimerTask() {
																																		@Override
																																		public void run() {
																																			runOnUiThread(new Runnable() {
																																				@Override
																																				public void run() {
																																					// _upbdarkmode reads UDM from the preferences rather
																																					// than the switch, so it applies dark colors only if
																																					// the key is still "true" when this last step runs.
																																					_upbdarkmode();
																																				}
																																			});
																																		}
																																	};
																																	_timer.schedule(appt, 10);
																																}
																															});
																														}
																													};
																													_timer.schedule(appt, 10);
																												}
																											});
																										}
																									};
																									_timer.schedule(appt, 10);
																								}
																							});
																						}
																					};
																					_timer.schedule(appt, 10);
																				}
																			});
																		}
																	};
																	_timer.schedule(appt, 10);
																}
															});
														}
													};
													_timer.schedule(appt, 10);
												}
											});
										}
									};
									_timer.schedule(appt, 10);
								}
							});
						}
					};
					_timer.schedule(appt, 10);
				}
				else {
					// Removing UDM before the fade means the final _upbdarkmode call finds no key
					// and applies the light colors, ending on white rather than on the 0xFFEEEEEE
					// of the last fade step.
					upb_file.edit().remove("UDM").commit();
					// Fade the background from dark to light in 10 ms steps, then apply the theme
					appt = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Mirror of the dark fade: the same seven grays in reverse
									// order, 10 ms apart, then _upbdarkmode.
									linear1.setBackgroundColor(0xFF424242);
									linear3.setBackgroundColor(0xFF424242);
									vscroll1.setBackgroundColor(0xFF424242);
									appt = new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													linear1.setBackgroundColor(0xFF616161);
													linear3.setBackgroundColor(0xFF616161);
													vscroll1.setBackgroundColor(0xFF616161);
													appt = new TimerTask() {
														@Override
														public void run() {
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	linear1.setBackgroundColor(0xFF757575);
																	linear3.setBackgroundColor(0xFF757575);
																	vscroll1.setBackgroundColor(0xFF757575);
																	appt = new TimerTask() {
																		@Override
																		public void run() {
																			runOnUiThread(new Runnable() {
																				@Override
																				public void run() {
																					linear1.setBackgroundColor(0xFF9E9E9E);
																					linear3.setBackgroundColor(0xFF9E9E9E);
																					vscroll1.setBackgroundColor(0xFF9E9E9E);
																					appt = new TimerTask() {
																						@Override
																						public void run() {
																							runOnUiThread(new Runnable() {
																								@Override
																								public void run() {
																									linear1.setBackgroundColor(0xFFBDBDBD);
																									linear3.setBackgroundColor(0xFFBDBDBD);
																									vscroll1.setBackgroundColor(0xFFBDBDBD);
																									appt = new TimerTask() {
																										@Override
																										public void run() {
																											runOnUiThread(new Runnable() {
																												@Override
																												public void run() {
																													linear1.setBackgroundColor(0xFFE0E0E0);
																													linear3.setBackgroundColor(0xFFE0E0E0);
																													vscroll1.setBackgroundColor(0xFFE0E0E0);
																													appt = new TimerTask() {
																														@Override
																														public void run() {
																															runOnUiThread(new Runnable() {
																																@Override
																																public void run() {
																																	linear1.setBackgroundColor(0xFFEEEEEE);
																																	linear3.setBackgroundColor(0xFFEEEEEE);
																																	vscroll1.setBackgroundColor(0xFFEEEEEE);
																																	appt = new TimerTask() {
																																		@Override
																																		public void run() {
																																			runOnUiThread(new Runnable() {
																																				@Override
																																				public void run() {
																																					_upbdarkmode();
																																				}
																																			});
																																		}
																																	};
																																	_timer.schedule(appt, 10);
																																}
																															});
																														}
																													};
																													_timer.schedule(appt, 10);
																												}
																											});
																										}
																									};
																									_timer.schedule(appt, 10);
																								}
																							});
																						}
																					};
																					_timer.schedule(appt, 10);
																				}
																			});
																		}
																	};
																	_timer.schedule(appt, 10);
																}
															});
														}
													};
													_timer.schedule(appt, 10);
												}
											});
										}
									};
									_timer.schedule(appt, 10);
								}
							});
						}
					};
					_timer.schedule(appt, 10);
					// The switch is already unchecked in this branch, so this call fires no
					// further change event; the fade scheduled above still runs.
					switch3.setChecked(false);
				}
			}
		});
		
		textview17.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Stores "Russia", the only Language value the other methods test for, and
				// relabels the screen at once through _uplang.
				upb_file.edit().putString("Language", "Russia").commit();
				SketchwareUtil.showMessage(getApplicationContext(), "Готово!");
				_uplang();
			}
		});
		
		textview18.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Any Language value other than "Russia" gives English texts; "English" is stored
				// so the key is set explicitly rather than left missing.
				upb_file.edit().putString("Language", "English").commit();
				SketchwareUtil.showMessage(getApplicationContext(), "Done!");
				_uplang();
			}
		});
		
		switch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				if (_isChecked) {
					// This flag lives in appf, not in upb_file, so _upcheck reads it from appf as
					// well.
					appf.edit().putString("UPBPOP", "true").commit();
					if (switch4.isChecked()) {
						switch4.setChecked(true);
					}
				}
				else {
					appf.edit().remove("UPBPOP").commit();
				}
			}
		});
	}
	
	private void initializeLogic() {
		try {
			// setElevation exists only from Lollipop on, hence the version check; the value is in
			// pixels, and any exception is swallowed so the rest of the setup still runs.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				linear1.setElevation(10);
			}
			
		} catch(Exception e) {
		}
		// Each call loads the font asset again.
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_bold_font.ttf"), Typeface.NORMAL);
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_bold_font.ttf"), Typeface.NORMAL);
		textview4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_bold_font.ttf"), Typeface.NORMAL);
		textview5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		edittext1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview13.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview14.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview15.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview16.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview17.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview18.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview19.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		textview20.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/software_font.ttf"), Typeface.NORMAL);
		// An empty or missing Account shows a placeholder in the stored language; otherwise the
		// saved name is shown as stored.
		if (appf.getString("Account", "").equals("")) {
			if (upb_file.getString("Language", "").equals("Russia")) {
				textview2.setText("Новый аккаунт");
			}
			else {
				textview2.setText("New account");
			}
		}
		else {
			textview2.setText(appf.getString("Account", ""));
		}
		// The account panel starts hidden; the edit icon is the only place that shows it.
		linear11.setVisibility(View.GONE);
		_uplang();
		// _upcheck runs last because setting switch3 to true fires its listener, which rewrites
		// UDM, starts the fade and ends in _upbdarkmode. With UDM absent the switch stays
		// unchecked, no event fires, and the colors from the layout remain.
		_upcheck();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		_timer.cancel();
	}
	
	
	/**
	 * Sets the labels except the account name from the stored Language: "Russia" selects Russian
	 * texts, any other value or none selects English. It runs at start and after each language
	 * choice, so a new label needs a line in both branches.
	 */
	private void _uplang() {
		if (upb_file.getString("Language", "").equals("Russia")) {
			textview1.setText("Настройки");
			textview3.setText("Аккаунт");
			textview4.setText("Основные");
			textview5.setText("Поиск:");
			textview6.setText("JavaScript для сайтов");
			textview7.setText("Компьютерный режим");
			textview8.setText("Тёмный режим");
			textview9.setText("Язык:");
			textview10.setText("Язык текстов в приложении");
			textview11.setText("Тёмный режим в приложении");
			textview12.setText("Компьютерный режим для сайтов");
			textview13.setText("JS для анимаций и других функций на сайтах");
			textview14.setText("Поиск по запросу на этом сайте");
			textview15.setText("Яндекс");
			textview16.setText("Google");
			textview17.setText("РУ");
			textview18.setText("АНГ");
			textview19.setText("Популярные сайты");
			textview20.setText("В главном меню со 'Списком Сайтов'\nбудут популярные сайты");
		}
		else {
			textview1.setText("Settings");
			textview3.setText("Account");
			textview4.setText("Basics");
			textview5.setText("Search:");
			textview6.setText("JavaScript for saits");
			textview7.setText("PC Mode");
			textview8.setText("Dark mode");
			textview9.setText("Language:");
			textview10.setText("Language texts in app");
			textview11.setText("Dark mode in app");
			textview12.setText("PC mode for saits");
			textview13.setText("JS for animations and another options");
			textview14.setText("Search on request on this site");
			textview15.setText("Yandex");
			textview16.setText("Google");
			textview17.setText("RU");
			textview18.setText("ENG");
			textview19.setText("Popular saits");
			textview20.setText("In Main Menu with 'SITES LIST' was and\npopular saits.");
		}
	}
	
	
	/**
	 * Mirrors the four stored flags onto the switches; a key counts as on only when it equals
	 * "true". Because the listeners are already attached, each switch set to true rewrites its
	 * key, and switch3 also starts its fade.
	 */
	private void _upcheck() {
		if (upb_file.getString("Java Script", "").equals("true")) {
			switch1.setChecked(true);
		}
		else {
			switch1.setChecked(false);
		}
		if (upb_file.getString("UCM", "").equals("true")) {
			switch2.setChecked(true);
		}
		else {
			switch2.setChecked(false);
		}
		if (upb_file.getString("UDM", "").equals("true")) {
			switch3.setChecked(true);
		}
		else {
			switch3.setChecked(false);
		}
		if (appf.getString("UPBPOP", "").equals("true")) {
			switch4.setChecked(true);
		}
		else {
			switch4.setChecked(false);
		}
	}
	
	
	/**
	 * Applies the full theme from UDM rather than from the switch: status bar, backgrounds, icons
	 * and text colors. In dark mode the listed texts turn white; in light mode titles use
	 * 0xFF757575 and descriptions the lighter 0xFF9E9E9E.
	 */
	private void _upbdarkmode() {
		if (upb_file.getString("UDM", "").equals("true")) {
			try
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					// A custom status bar color needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
					// the translucent-status flag cleared; setStatusBarColor exists only from
					// Lollipop on, and any exception here is swallowed.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					getWindow().setStatusBarColor(Color.parseColor("#424242"));
				}
			}
			catch(Exception e){
			}
			// Dark backgrounds use 0xFF424242, the same gray the dark fade ends on, so the last
			// step applies without a visible jump.
			linear1.setBackgroundColor(0xFF424242);
			linear3.setBackgroundColor(0xFF424242);
			vscroll1.setBackgroundColor(0xFF424242);
			imageview1.setImageResource(R.drawable.app_close_white_ic);
			imageview2.setImageResource(R.drawable.app_account_white_ic);
			imageview3.setImageResource(R.drawable.app_search_ic);
			imageview4.setImageResource(R.drawable.app_javascipt_ic);
			imageview5.setImageResource(R.drawable.app_desktopmode_ic);
			imageview6.setImageResource(R.drawable.app_edit_white_ic);
			imageview7.setImageResource(R.drawable.app_darkmode_ic);
			imageview8.setImageResource(R.drawable.app_done_ic);
			imageview9.setImageResource(R.drawable.app_language_ic);
			imageview10.setImageResource(R.drawable.app_weblist_white_ic);
			textview1.setTextColor(0xFFFFFFFF);
			textview2.setTextColor(0xFFFFFFFF);
			edittext1.setTextColor(0xFFFFFFFF);
			textview5.setTextColor(0xFFFFFFFF);
			textview15.setTextColor(0xFFFFFFFF);
			textview16.setTextColor(0xFFFFFFFF);
			textview14.setTextColor(0xFFFFFFFF);
			textview6.setTextColor(0xFFFFFFFF);
			textview13.setTextColor(0xFFFFFFFF);
			textview7.setTextColor(0xFFFFFFFF);
			textview12.setTextColor(0xFFFFFFFF);
			textview8.setTextColor(0xFFFFFFFF);
			textview11.setTextColor(0xFFFFFFFF);
			textview9.setTextColor(0xFFFFFFFF);
			textview17.setTextColor(0xFFFFFFFF);
			textview18.setTextColor(0xFFFFFFFF);
			textview10.setTextColor(0xFFFFFFFF);
			textview19.setTextColor(0xFFFFFFFF);
			textview20.setTextColor(0xFFFFFFFF);
		}
		else {
			try
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					getWindow().setStatusBarColor(Color.parseColor("#BDBDBD"));
				}
			}
			catch(Exception e){
			}
			// Light backgrounds are white, one shade past the 0xFFEEEEEE on which the light fade
			// ends.
			linear1.setBackgroundColor(0xFFFFFFFF);
			linear3.setBackgroundColor(0xFFFFFFFF);
			vscroll1.setBackgroundColor(0xFFFFFFFF);
			imageview1.setImageResource(R.drawable.app_close_ic);
			imageview2.setImageResource(R.drawable.app_account_ic);
			imageview3.setImageResource(R.drawable.upb_search_ic);
			imageview4.setImageResource(R.drawable.upb_java_script_ic);
			imageview5.setImageResource(R.drawable.app_pc_mode_ic);
			imageview6.setImageResource(R.drawable.app_edit_ic);
			imageview7.setImageResource(R.drawable.app_dark_mode_ic);
			imageview8.setImageResource(R.drawable.app_okey_ic);
			imageview9.setImageResource(R.drawable.upb_language_ic);
			imageview10.setImageResource(R.drawable.app_weblist_ic);
			textview1.setTextColor(0xFF757575);
			textview2.setTextColor(0xFF757575);
			edittext1.setTextColor(0xFF757575);
			textview5.setTextColor(0xFF757575);
			textview15.setTextColor(0xFF757575);
			textview16.setTextColor(0xFF757575);
			textview14.setTextColor(0xFF9E9E9E);
			textview6.setTextColor(0xFF757575);
			textview13.setTextColor(0xFF9E9E9E);
			textview7.setTextColor(0xFF757575);
			textview12.setTextColor(0xFF9E9E9E);
			textview8.setTextColor(0xFF757575);
			textview11.setTextColor(0xFF9E9E9E);
			textview9.setTextColor(0xFF757575);
			textview17.setTextColor(0xFF757575);
			textview18.setTextColor(0xFF757575);
			textview10.setTextColor(0xFF9E9E9E);
			textview19.setTextColor(0xFF757575);
			textview20.setTextColor(0xFF9E9E9E);
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		// Shows the text as a short toast, built with the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Returns the view's left edge in window coordinates, taken from the first slot of the
		// array that getLocationInWindow fills.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		// Same as getLocationX, returning the second slot, the top edge.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		// Collects the checked row positions as doubles. The sparse array can keep entries for
		// rows that were unchecked, so only entries whose value is true are added, in ascending
		// key order.
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels using the display density; at density 2.0, 8 dp becomes 16.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Display width in pixels from the resources' display metrics, the same unit that getDip
		// returns.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		// Display height in pixels from the same metrics as getDisplayWidthPixels.
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
