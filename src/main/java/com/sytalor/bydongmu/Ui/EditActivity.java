/*
 * Edits an existing post. The title, content and record id arrive as extras, and the two text
 * fields are prefilled from them. Tapping submit makes PublishClickListener check the input and
 * call updatePost, which builds a Date object carrying only the new title and message and sends an
 * update for that id. UpdateDoneListener closes the screen on success, or shows the error and
 * keeps the screen open.
 */
package com.sytalor.bydongmu.Ui;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.sytalor.bydongmu.Bmob.Date;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

public class EditActivity extends AppCompatActivity {
	private EditText titleEditText,contentEditText;
	private String title,content,tid;
	private BmobApplication myApplication;
	
	private User user;
	private Button submitButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui2");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		Toolbar toolbar1 = (Toolbar)findViewById(R.id.toolbar);
		toolbar1.setTitle("发表帖子");
		setSupportActionBar(toolbar1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar1.setNavigationOnClickListener(new NavigateUpListener());
		TextInputLayout til=(TextInputLayout) findViewById(R.id.til_user);
         titleEditText=(EditText) findViewById(R.id.fragmentmainEditText1);
		contentEditText=(EditText) findViewById(R.id.fragmentmainEditText2);
		submitButton=(Button)findViewById(R.id.activityloginButton1);
		Intent intent=getIntent();
		title=intent.getStringExtra("titleText");
		content=intent.getStringExtra("contentText");
		tid=intent.getStringExtra("tidText");
		// The "" + prefix makes a missing extra show as the text null.
		titleEditText.setText(""+title);
		contentEditText.setText(""+content);
		submitButton.setOnClickListener(new PublishClickListener());
		myApplication=(BmobApplication) getApplication();
	}
	class NavigateUpListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
	
	
	/**
	 * Only the fields set here are sent, so the other fields of the row with this id are left
	 * unchanged.
	 */
	private void updatePost(String id,String title,String message){
		
		Date up=new Date();
		up.setTitle(title);
		up.setMessage(message);
		up.update(id,new UpdateDoneListener());
		
		
	}
	
	class PublishClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Both fields empty gets its own prompt; every other failed check falls through to the
			// last branch.
			if(titleEditText.getText().toString().equals("")&&contentEditText.getText().toString().equals("")){
				myApplication.showToast("请输入内容");
			}

			else if ((titleEditText.getText().toString().length()>0&&titleEditText.getText().toString().length()<20)&&contentEditText.getText().toString().length()>0){

				// Reached only when the title has 1 to 19 characters and the content is not empty;
				// for example, a 20-character title, or a title with empty content, gets the
				// length message instead.
				updatePost(tid,titleEditText.getText().toString(),contentEditText.getText().toString());}

			else {

				myApplication.showToast("无法提交，标题太长(20字以内)\n或内容为空！");}
		
		}
	}


	class UpdateDoneListener extends UpdateListener {

		@Override
		public void done(BmobException e) {
			if (e == null) {
				myApplication.showToast("更新帖子成功");
				// The screen closes only on success, so after an error the text stays in place for
				// another try.
				finish();
			} else {

				myApplication.showToast("错误码：" + e.getErrorCode() + ","+"错误原因：" + e.getMessage());
			}
		}
	}
}
