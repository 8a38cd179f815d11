/*
 * Form for publishing a Source record with a title, message and link. PublishClickListener checks
 * the three EditText fields, saveData attaches the current logged-in user and saves
 * asynchronously, and PublishSaveListener shows the result, closing the screen only on success.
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

import com.sytalor.bydongmu.Bmob.Source;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

public class SourceActivity extends AppCompatActivity {
	
	private EditText name;
	
	private EditText message;
	
	private EditText link;
	
	private Button submitButton;
	
	private BmobApplication myApplication;
	
	private User user;
	
	@Override
  protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui2");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_source);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("发表源码");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new SourceBackListener());
		
		TextInputLayout inputLayoutName = (TextInputLayout) findViewById(R.id.til_user);
		
		name = (EditText) findViewById(R.id.fragmentmainEditText1);
		
		message = (EditText) findViewById(R.id.fragmentmainEditText2);
		
		link = (EditText) findViewById(R.id.fragmentmainEditText3);
		
		submitButton = (Button) findViewById(R.id.activityloginButton1);
		
		submitButton.setOnClickListener(new PublishClickListener());
		
		myApplication = (BmobApplication) getApplication();
	}
 	
	/**
	 * Builds a new Source owned by the user cached by BmobUser.getCurrentUser and saves it; the
	 * outcome arrives later in PublishSaveListener.done, not when this method returns.
	 */
	public void saveData(String title,String message,String link) {	
			Source source  = new Source();
         user = BmobUser.getCurrentUser(User.class);
			source.setUser(user);
         source.setTitle(title);
			source.setMessage(message);
			source.setLink(link);
			source.save(new PublishSaveListener());
				}
	
	class SourceBackListener implements View.OnClickListener {
		
    public void onClick(View p1) {
    	finish();
    }
}
	
	class PublishClickListener implements View.OnClickListener {
	
		@Override
		public void onClick(View v) {
			
			// This branch is taken only when all three fields are empty; a form with text in any
			// field still goes through the length check below.
			if(name.getText().toString().equals("") && message.getText().toString().equals("") && link.getText().toString().equals("")) {
				myApplication.showToast("请输入内容");
			} else {
				
				int size = name.getText().toString().length();
        
        // The title must be 1 to 19 characters and the message non-empty, while the link may be
        // empty. Example: a 20-character title gives size 20, fails size < 20, and shows the
        // too-long toast.
        if(size > 0 && size < 20 && message.getText().toString().length() > 0) { 
				    
				 saveData(name.getText().toString(),message.getText().toString(),link.getText().toString());
        } else {
        myApplication.showToast("无法提交，标题太长(20字以内)\n或内容为空！");
}
			}
		}
	}
	
	class PublishSaveListener extends SaveListener<String> {

          @Override
          public void done(String objectId, BmobException e){
        // A null exception means the save succeeded; on failure the screen stays open, so the
        // input is kept and the message and error code are shown.
        if(e==null){
			myApplication.showToast("发表成功！");
				finish();
         }else {
            myApplication.showToast("上传失败："+e.getMessage()+","+e.getErrorCode());
         }
    }
}
}
