/*
 * Lets the logged-in user write a post with a title and content and saves it to the Bmob Date
 * table. The submit handler validates the two fields and calls saveData. saveData links the new
 * record to the current user and saves it. PostSaveCallback reports the result and closes the
 * screen on success. updatePost changes the title and message of an existing record by objectId,
 * and PostUpdateCallback reports that outcome.
 */
package com.sytalor.bydongmu.Ui;

import adrt.ADRTLogCatReader;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.sytalor.bydongmu.Bmob.Date;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

public class PostActivity extends AppCompatActivity {
	private Button submitButton;
	private EditText titleEditText;
	private EditText contentEditText;
	private BmobApplication myApplication;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	ADRTLogCatReader.onContext(this, "com.aide.ui2");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("发表帖子");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new PostToolbarBackListener());
		TextInputLayout usernameTextInputLayout=(TextInputLayout)findViewById(R.id.til_user);
		titleEditText=(EditText)findViewById(R.id.fragmentmainEditText1);
		contentEditText=(EditText)findViewById(R.id.fragmentmainEditText2);
		submitButton=(Button)findViewById(R.id.activityloginButton1);
		submitButton.setOnClickListener(new PostButtonClickListener());
		myApplication=(BmobApplication)getApplication();
	}

	/**
	 * 上传数据到服务器
	 */
	public void saveData(String title,String message) {
		Date dateup = new Date();
		// The user is read at save time and stored as the post's user pointer, the field
		// MypostActivity filters on.
		user = BmobUser.getCurrentUser(User.class);
		dateup.setUser(user);
		dateup.setTitle(title);
		dateup.setMessage(message);
		// Asynchronous; PostSaveCallback receives the new record's objectId or an exception.
		dateup.save(new PostSaveCallback());
	}
	private void updatePost(String objectId, String title, String message) {
		// Only title and message are set on this object, and the record to change is named by
		// objectId.
		Date post=new Date();
		post.setTitle(title);
		post.setMessage(message);
		post.update(objectId,new PostUpdateCallback());
	}
	
	class PostToolbarBackListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			finish();
		}
	}
	
	class PostButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			// The empty-input toast appears only when both fields are empty; otherwise the checks
			// below decide.
			if(titleEditText.getText().toString().equals("")
					&&contentEditText.getText().toString().equals("")){
                myApplication.showToast("请输入内容");
			}else{
				// The title must be 1 to 19 characters and the content non-empty. A 19-character
				// title is accepted and a 20-character one is rejected.
				if (titleEditText.getText().toString().length()>0&&titleEditText.getText().toString().length()<20&&contentEditText.getText().toString().length()>0){
        		saveData(titleEditText.getText().toString(),contentEditText.getText().toString());
              }else  myApplication.showToast("无法提交，标题太长(20字以内)\n或内容为空！");
			}
		}
	}
	class PostSaveCallback extends SaveListener<String> {
		@Override
		public void done(String objectId, BmobException e) {
			if (e == null) {
				myApplication.showToast("发表成功！");
				// Finishing returns the user to the previous screen once the post is stored.
				finish();
			} else {
				myApplication.showToast("上传失败：" + e.getMessage() + "," + e.getErrorCode());
			}
		}
	}

	class PostUpdateCallback extends UpdateListener {
		@Override
		public void done(BmobException e) {
			if (e == null) {
				myApplication.showToast("更新帖子成功");
				// Closes the screen only after the server confirms the update.
				finish();
			} else {
				myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getMessage());
			}
		}
	}
}
