/*
 * Shows the logged-in user's profile and lets them log out or edit two fields. onCreate stores the
 * current user's objectId in id, sets up the shared ImageLoader and calls read(), which queries
 * that user and fills the TextViews and avatar in UserQueryListener. Logout, signature and gender
 * each open a BottomSheet whose buttons act through small listener classes. Signature and gender
 * changes go through updateSignature or updateGender, and their update listeners call read() again
 * so the screen shows the saved values. Every query and update uses id, so onCreate must set it
 * before any of these run.
 */
package com.sytalor.bydongmu.Ui;

import adrt.ADRTLogCatReader;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.BottomSheet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

import java.util.List;

public class UserActivity extends AppCompatActivity{
	
	private BmobApplication myApplication;
	
	private ImageLoader imageloader;
	
	private String id;
	
	private Button logoutButton;
	
	private ImageView avatarImage;
	
	private User user;
	
	private User bmobUser;
	
	@Override
  protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui2");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user);
		myApplication = (BmobApplication) getApplication();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("账号信息");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new UserBackListener());
		// id comes from the cached current user and is used by read() and both updates, so it must
		// be assigned before read() is called below.
		bmobUser = BmobUser.getCurrentUser(User.class);
		id = bmobUser.getObjectId();
		imageloader = ImageLoader.getInstance();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
		imageloader.init(builder.build());
		avatarImage = (ImageView) findViewById(R.id.mtx);
		
		read();
		
		logoutButton = (Button) findViewById(R.id.activityuserButton);
		
		logoutButton.setOnClickListener(new LogoutClickListener());
		
		findViewById(R.id.activityuserButton0).setOnClickListener(new SignatureClickListener());
		  
		findViewById(R.id.activityuserButton1).setOnClickListener(new GenderClickListener());
	}
	
	class UserBackListener implements View.OnClickListener {
		
    public void onClick(View p1) {
    	finish();
    }
}

	class LogoutClickListener implements View.OnClickListener {
		
		private BottomSheet bottomsheet;

		@Override
		public void onClick(View p1) {
			// A new sheet is stored in the field on every click so that LogoutConfirmListener and
			// LogoutCancelListener, inner classes of this listener, dismiss the sheet that is
			// actually shown.
			bottomsheet = new BottomSheet();
			bottomsheet.setTitle(getString(R.string.title_text));
			bottomsheet.setMessage("确定要退出登录？下次进入需要重新登录。");
			bottomsheet.setPositiveButton("确定", new LogoutConfirmListener());
			bottomsheet.setNegativeButton(getString(R.string.tc_close), new LogoutCancelListener());
			bottomsheet.show(getSupportFragmentManager(), "0");
		}
		class LogoutConfirmListener implements View.OnClickListener {

			@Override
			public void onClick(View p1) {
				
				bottomsheet.dismiss();
				
				myApplication.showToast("退出登录成功！");
				
				BmobUser.logOut();   //清除缓存用户对象
			  finish();
			}		
	}
	class LogoutCancelListener implements View.OnClickListener {

			@Override
			public void onClick(View p1) {
				bottomsheet.dismiss();
			}
		}
}

	class SignatureClickListener implements View.OnClickListener {
		private BottomSheet bottomsheet;
		@Override
		public void onClick(final View p1) {
			signature();
		}
	}
	
	private void signature() {
		// The dialog layout is inflated with no parent and handed to the sheet; its editview0
		// field is passed to SignatureConfirmListener, which reads it only when the confirm button
		// is pressed.
		View dialogview = LayoutInflater.from(this).inflate(R.layout.activity_dialog_signature, (ViewGroup) null);
			
			BottomSheet bottomsheet = new BottomSheet();
			
			bottomsheet.setTitle(getString(R.string.title_text));
			
			bottomsheet.addView(dialogview);
			
			TextInputEditText editText0 = (TextInputEditText) dialogview.findViewById(R.id.editview0);
			
			bottomsheet.setPositiveButton("确定", new SignatureConfirmListener(editText0, bottomsheet));
			
			bottomsheet.setNegativeButton(getString(R.string.tc_close), new SignatureCancelListener(bottomsheet));
			
			bottomsheet.show(getSupportFragmentManager(), "0");
	}
		
		class SignatureConfirmListener implements View.OnClickListener {

			private final TextInputEditText text;
			private final BottomSheet sheet;
			
			SignatureConfirmListener(TextInputEditText tt, BottomSheet s){
			this.text = tt;
			this.sheet = s;
			}
			
			@Override
			public void onClick(View p1) {
				
				// An empty entry keeps the sheet open and shows a toast; otherwise the sheet is
				// closed before the asynchronous update starts.
				if(text.getText().toString().equals("")) {
					myApplication.showToast("请输入内容");
				} else {

					sheet.dismiss();
					
					updateSignature(id, text.getText().toString());

				}
			}
		}
		
		class SignatureCancelListener implements View.OnClickListener {

			private final BottomSheet sheet;
			
			SignatureCancelListener(BottomSheet sheet){
			this.sheet = sheet;
			}
			
			@Override
			public void onClick(View p1) {
				sheet.dismiss();
			}
		}
		
		class GenderClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View p1) {
		BottomSheet sheet = new BottomSheet();
		sheet.setTitle(getString(R.string.title_text));
		sheet.setMessage("请选择你的性别。");
		// Both choices go to updateGender with the label shown on the button, so the stored value
		// is the literal text of the pressed button.
		sheet.setPositiveButton("女", new FemaleChoiceListener(sheet));
		sheet.setNegativeButton("男", new MaleChoiceListener(sheet));
		sheet.show(getSupportFragmentManager(), "0");
	}
	
	class FemaleChoiceListener implements View.OnClickListener {

		private final BottomSheet sheet;
		FemaleChoiceListener(BottomSheet s) {
			sheet = s;
		}
		
		@Override
		public void onClick(View p1) {
			sheet.dismiss();
			
			updateGender(id, "女");
		}
		
	}
	
		class MaleChoiceListener implements View.OnClickListener {

		private final BottomSheet sheet;
		MaleChoiceListener(BottomSheet s) {
			sheet = s;
		}
		
		@Override
		public void onClick(View p1) {
			sheet.dismiss();
			
			updateGender(id, "男");
		}
	}
}
	
	/**
	 * Asynchronous query filtered on objectId equal to id; results arrive in UserQueryListener, so
	 * the views are filled later, not when read() returns.
	 */
	private void read() {
		BmobQuery<User> bmobquery = new BmobQuery<User>();
		
		bmobquery.addWhereEqualTo("objectId", id);
		
		bmobquery.findObjects(new UserQueryListener());
		
	}
	
	class UserQueryListener extends FindListener<User> {
		
		@Override
		public void done(List<User> users, BmobException e){
			if(e==null){	
				// Each returned user writes to the same views, so with more than one result the
				// last one is what stays on screen.
				for(User user: users){
					
					set(myApplication.isStringNull(user.getXb()), R.id.mxb);					
					set(user.getUsername().toString(), R.id.mmc);
					set(myApplication.isStringNull(user.getQm()), R.id.mqm);	
					set(myApplication.isStringNull(user.getCh()), R.id.mch);
					String num = myApplication.isStringNull(user.getQq());
					
					ImageView image = (ImageView) findViewById(R.id.mtx);
					
					// The image address puts num into three query parameters of a fixed URL, and
					// the ImageLoader loads it into the mtx view asynchronously.
					String uri = "http://q2.qlogo.cn/headimg_dl?bs=qq&dst_uin=" + num + "&src_uin=" + num + "&fid=" + num + "&spec=100&url_enc=0&referer=bu_interface&term_type=PC";
					
	        imageloader.displayImage(uri, image);
				}
			}
		}
	}
	
	/**
	 * Looks up the TextView with id i and shows t; concatenating with "" turns a null t into the
	 * text "null".
	 */
	private void set(String t,int i){
		 ((TextView) findViewById(i)).setText(t + "");
		  }
		  
		  /**
		   * The User built here carries only the Qm value and is applied to the stored row whose
		   * objectId is objId; the result comes back in SignatureUpdateListener.
		   */
		  private void updateSignature(String objId,String signature){
				
          User user = new User();
          
          user.setQm(signature);
              
            user.update(objId,new SignatureUpdateListener());
        }
        
        class SignatureUpdateListener extends UpdateListener {

          @Override
          public void done(BmobException e){
            if(e==null){
     myApplication.showToast("修改签名成功");
     	// read() queries the server again so the views show the value as saved, rather than what
     	// was typed.
     	read();
               }else{
  myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getMessage());
               }
          }
        }
        
        /**
         * Same pattern as updateSignature, but only Xb is set.
         */
        private void updateGender(String objId,String gender) {
        	
        	User user = new User();
        	
          user.setXb(gender);
          
          user.update(objId,new GenderUpdateListener());
        }

			class GenderUpdateListener extends UpdateListener {

          @Override
          public void done(BmobException e){
            if(e==null){
            	myApplication.showToast("修改性别成功");
            	// On success the profile is reloaded the same way as after a signature change.
            	read();
            }else{
            	myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getMessage());
            }
          }
        }
}
