package com.sytalor.bydongmu.Ui;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

/**
 * Read-only viewer: "string0" becomes the toolbar title and "string" the body text.
 */
public class LActivity extends AppCompatActivity {
	private EditText ed;
	private BmobApplication myApplication;
	
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui2");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look);
		Toolbar toolbar1 = (Toolbar)findViewById(R.id.toolbar);
		Intent intent=getIntent();
		String text= intent.getStringExtra("string");
		String title=intent.getStringExtra("string0");
		
		// Set before setSupportActionBar so the action bar keeps this title instead of the
		// activity label.
		toolbar1.setTitle(title);
		setSupportActionBar(toolbar1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar1.setNavigationOnClickListener(new NavigateUpListener());
		TextInputLayout til=(TextInputLayout) findViewById(R.id.til_user);
       ed=(EditText) findViewById(R.id.fragmentmainEditText1);
		// A missing extra gives null, which the EditText shows as empty.
		ed.setText(text);
	}
	class NavigateUpListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
	

	
	
}
