/*
 * Shows one read-only entry taken from the Intent's extras and, for entries that name an author,
 * offers a menu that leads to that author's profile or to the editor. onCreate copies all four
 * extras into fields before anything else. The menu callbacks later rely only on those fields: uid
 * decides whether a menu exists at all, and title, text and tid are handed to the editor
 * unchanged. The toolbar's back arrow just finishes the activity.
 */
package com.sytalor.bydongmu.Ui;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;

import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

/**
 * Read-only viewer: "titleText" becomes the toolbar title and "contentText" the body text. A post
 * also carries "uidText" (its author) and "tidText" (its objectId), which the menu hands on.
 */
public class ViewActivity extends AppCompatActivity {
	private EditText ed;
	private BmobApplication myApplication;
	
	private User user;
	/**
	 * Set only in onCreate; any of them may be null when the caller leaves that extra out.
	 */
	private String title, text, uid, tid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui2");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look);
		Toolbar toolbar1 = (Toolbar)findViewById(R.id.toolbar);
		Intent intent=getIntent();
		text= intent.getStringExtra("contentText");
		title=intent.getStringExtra("titleText");
		uid=intent.getStringExtra("uidText");
		tid=intent.getStringExtra("tidText");
		
		// Set before setSupportActionBar so the action bar keeps this title instead of the
		// activity label.
		toolbar1.setTitle(title);
		setSupportActionBar(toolbar1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// This listener takes the arrow's click, and finish() returns to whatever activity started
		// this one.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Code entries carry no author, so they get no menu.
		if (uid == null) {
			return false;
		}
		getMenuInflater().inflate(R.menu.look, menu);
		// Kept in the field but read only by the next statement; a null result means nobody is
		// logged in, which hides the edit item.
		user = BmobUser.getCurrentUser(User.class);
		// Only the logged-in author may edit the post.
		menu.findItem(R.id.look_edit).setVisible(user != null && uid.equals(user.getObjectId()));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		if (item.getItemId() == R.id.look_author) {
			intent.setClass(ViewActivity.this, DataActivity.class);
			// DataActivity receives the author's objectId under the same key, uidText, that this
			// screen was given it.
			intent.putExtra("uidText", uid);
		} else if (item.getItemId() == R.id.look_edit) {
			intent.setClass(ViewActivity.this, EditActivity.class);
			intent.putExtra("titleText", title);
			intent.putExtra("contentText", text);
			// The editor gets back the three extras this screen was started with, so it opens on
			// post tid with its current title and body.
			intent.putExtra("tidText", tid);
		} else {
			// Any other item goes to the default handling, and nothing is started.
			return super.onOptionsItemSelected(item);
		}
		// Reached only for the two handled items, so the intent always has a target class here.
		startActivity(intent);
		return true;
	}
}
