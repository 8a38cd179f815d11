/*
 * Lets a user log in or register against the Bmob backend with a username and password. Both
 * buttons read the same two fields and require a username of 2 to 6 characters. They then pass the
 * values to the Bmob SDK, whose answer arrives later in a callback inner class that reports
 * through the application's toast. A successful login closes the activity, while a successful
 * sign-up only shows a message.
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
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;

import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

public class LoginActivity extends AppCompatActivity {
	private Button loginButton;
	private Button registerButton;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private BmobApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	ADRTLogCatReader.onContext(this, "com.aide.ui2");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("账号登录");
		setSupportActionBar(toolbar);
		// Shows the toolbar's back arrow; the listener set on the next line finishes the activity
		// when it is tapped.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new LoginToolbarBackListener());
		TextInputLayout usernameTextInputLayout=(TextInputLayout)findViewById(R.id.til_user);
		usernameEditText=(EditText)findViewById(R.id.fragmentmainEditText1);
		passwordEditText=(EditText)findViewById(R.id.fragmentmainEditText2);
		loginButton=(Button)findViewById(R.id.activityloginButton1);
		registerButton=(Button)findViewById(R.id.activityloginButton2);
		loginButton.setOnClickListener(new LoginButtonClickListener());
		registerButton.setOnClickListener(new LoginRegisterClickListener());
		// myApplication is assigned last, but the click listeners only read it after onCreate has
		// returned.
		myApplication=(BmobApplication)getApplication();
	}
	
	/*
	 * 验证范围
	 * 
	 * @param strNumber 要验证的数值
	 * @param start 开始数值
	 * @param end 结束数值
	 * 
	 */
	public boolean isCharacter(int strNumber, int start, int end) {
		// Returns true for start <= strNumber <= end: this test covers the interior and the next
		// one the two ends. With start 2 and end 6, lengths 2 and 6 pass, while 1 and 7 fail.
		if ((strNumber > start) && (strNumber < end))
			return true;
		else if (strNumber == start || strNumber == end)
				return true;
		else return false;
	}

	/**
	 * 上传数据到服务器
	 */
	public void signUp(String username, String password) {
		// The new account gets fixed defaults for age and the Xb field alongside the entered
		// credentials.
		User bu2 = new User();
		bu2.setPassword(password);
		bu2.setUsername(username);
		bu2.setAge(18);
		bu2.setXb("男");
		// Asynchronous; the outcome is reported in LoginSignUpCallback.
		bu2.signUp(new LoginSignUpCallback());
	}
	private void loginByAccount(String username, String password) {
		// Asynchronous; LoginCallback receives either the logged-in User or an exception.
		BmobUser.loginByAccount(username, password, new LoginCallback());
	}
	
	class LoginToolbarBackListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			finish();
		}
	}

	class LoginButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			// The empty-input toast appears only when both fields are empty. If only one is empty,
			// the length check below decides: an empty username has length 0 and fails, while a
			// valid username with an empty password goes on to login.
			if(usernameEditText.getText().toString().equals("")
					&&passwordEditText.getText().toString().equals("")){
                myApplication.showToast("请输入内容");
			}else{
              // The range check applies to the username's character count only; the password is
              // not checked.
              if (isCharacter(usernameEditText.getText().toString().length(),2,6)){
            	  loginByAccount( usernameEditText.getText().toString(),passwordEditText.getText().toString());
              }else  myApplication.showToast("输入格式有误！");
			}

		}
	}

	class LoginRegisterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			// Same checks as the login button, but input that passes registers a new user through
			// signUp.
			if(usernameEditText.getText().toString().equals("")
					&&passwordEditText.getText().toString().equals("")){
                myApplication.showToast("请输入内容");
			}else{
              if (isCharacter(usernameEditText.getText().toString().length(),2,6)){
        		  signUp( usernameEditText.getText().toString(),passwordEditText.getText().toString());
              }else  myApplication.showToast("输入格式有误:昵称在2-6字符之间。");
			}
		}
	}

	class LoginSignUpCallback extends SaveListener<User> {
		@Override
		public void done(User user, BmobException e) {
			// A null exception means the server accepted the new account.
			if (e == null) {
				myApplication.showToast("注册成功，正在登录");
			} else {
				myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getLocalizedMessage());
			}
		}
	}

	class LoginCallback extends LogInListener<User> {
		@Override
		public void done(User user, BmobException e) {
			// When user is null, the exception is read for its code and message.
			if (user != null) {
				myApplication.showToast("登录成功！");
				finish();
			} else {
				myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getLocalizedMessage());
			}
		}
	}
}
