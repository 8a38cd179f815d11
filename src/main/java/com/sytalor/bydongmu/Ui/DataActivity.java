/*
 * Shows the profile of one user whose object id arrives in the uidText extra. onCreate starts a
 * Bmob query for that id, and UserQueryListener fills the profile text views and loads an avatar
 * image built from the user's qq field. The signature TextView is shared by two listeners. The
 * query listener writes it, and CopyClickListener copies whatever it holds to the clipboard when a
 * second TextView is tapped.
 */
package com.sytalor.bydongmu.Ui;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

import dongmu.QQToast;

import java.util.List;

public class DataActivity extends AppCompatActivity {
	private String id;
	private ImageView tx;
	private BmobApplication myApplication;
	private Button tc;
	private ImageLoader imageloader;
	private User user;
	private User bmobUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui2");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_information);
		myApplication = (BmobApplication) getApplication();
		Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
		toolbar1.setTitle("账号信息");
		setSupportActionBar(toolbar1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar1.setNavigationOnClickListener(new NavigateUpListener());
		Intent intent = getIntent();
		id = intent.getStringExtra("uidText");
		imageloader = ImageLoader.getInstance();
		// The shared ImageLoader is configured with defaults each time this screen is created,
		// before any displayImage call.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(DataActivity.this);
		imageloader.init(builder.build());
		tx = (ImageView) findViewById(R.id.mtx);
		TextView sj = (TextView) findViewById(R.id.mqm);
		BmobQuery<User> query = new BmobQuery<>();
		// objectId identifies a single record, so the listener gets at most one user; if there is
		// no match, nothing is filled in.
		query.addWhereEqualTo("objectId", id);
		query.findObjects(new UserQueryListener(sj));

		TextView tjr = (TextView) findViewById(R.id.activityuserinformationTextView1);
		// The text is read at tap time, so a tap before the query answers copies the layout's
		// initial text.
		tjr.setOnClickListener(new CopyClickListener(sj));

	}

	/**
	 * Writes text into the view with the given id; the "" + prefix turns a null value into the
	 * text null.
	 */
	private void set(String id, int ID) {
		TextView tv = (TextView) findViewById(ID);
		tv.setText("" + id);
	}

	class NavigateUpListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}
	class UserQueryListener extends FindListener<User> {

		private final TextView signature;

		@Override
		public void done(List<User> object, BmobException e) {
			if (e == null) {

				// A field that was never set shows as empty text.
				for (User Sn : object) {
					set(myApplication.isStringNull(Sn.getXb()), R.id.mxb);
					set(Sn.getUsername().toString(), R.id.mmc);
					signature.setText(myApplication.isStringNull(Sn.getQm()));
				set(myApplication.isStringNull(Sn.getCh()), R.id.mch);
					String qq = myApplication.isStringNull(Sn.getQq());
					ImageView imgView = (ImageView) findViewById(R.id.mtx);
					// The qq value goes into three query parameters of the avatar URL; when qq is
					// empty the URL is still built and requested.
					String r = "http" + "://q2.qlogo.cn/headimg_dl?bs=qq" + "&dst_uin="
							+ qq + "&src_uin=" + qq + "&fid=" + qq + "&spec=100&url_enc=0&referer=bu_interface&term_type=PC";
					// Loads the image in the background into the same view that tx points to.
					imageloader.displayImage(r, imgView);
				}

			} else {
				// On failure the views keep their layout text, and the error code and message are
				// shown.
				myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getMessage());
			}
		}

		UserQueryListener(TextView sj) {
			this.signature = sj;
		}
	}
	class CopyClickListener implements View.OnClickListener {
		private final TextView signature;

		@Override
		public void onClick(View v) {
			com.Tool.Copy(DataActivity.this, signature.getText().toString());
			QQToast.makeText(DataActivity.this, 2, "复制成功！", 3000).show(64);

		}

		CopyClickListener(TextView sj) {
			this.signature = sj;
		}
	}

}
