package com.zenretra.upbrowser.service;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Account screen, opened from the main screen. It shows the account name and the first-run date
 * that MainActivity stores in "appf".
 */
public class AccountActivity extends AppCompatActivity {
	
	private TextView textview1;
	private TextView textview2;
	
	private SharedPreferences appf;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.account);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		textview1 = findViewById(R.id.textview1);
		textview2 = findViewById(R.id.textview2);
		appf = getSharedPreferences("appf", Activity.MODE_PRIVATE);
	}
	
	private void initializeLogic() {
		textview1.setText(appf.getString("Account", ""));
		textview2.setText(appf.getString("Date", ""));
	}
	
}
