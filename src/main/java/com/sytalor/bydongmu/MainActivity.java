/*
 * Main screen: a toolbar, a navigation drawer and a four-page tab pager of fragments, plus a
 * version check against a Bmob table. onCreate starts an asynchronous UpApp query, then wires the
 * tabs before the pager adapter, then the drawer toggle and item listener. Drawer and toolbar
 * items that need an account call initUser, which reloads bmobUser from the current Bmob session,
 * and then either start another activity or show a toast. Bottom sheets for logs, about text and
 * updates all go through the bottomsheet field. Each sheet button listener copies that field when
 * it is constructed, so it must be built after the new sheet is assigned.
 */
package com.sytalor.bydongmu;

import adrt.ADRTLogCatReader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.BottomSheet;
import com.sytalor.bydongmu.Bmob.UpApp;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.Fragment.Fragment_app;
import com.sytalor.bydongmu.Fragment.Fragment_code;
import com.sytalor.bydongmu.Fragment.Fragment_code2;
import com.sytalor.bydongmu.Fragment.Fragment_source;
import com.sytalor.bydongmu.Ui.Dl;
import com.sytalor.bydongmu.Ui.MypostActivity;
import com.sytalor.bydongmu.Ui.PostActivity;
import com.sytalor.bydongmu.Ui.SearchActivity;
import com.sytalor.bydongmu.Ui.SourceActivity;
import com.sytalor.bydongmu.Ui.UserActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private TabLayout tabLayout;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	/**
	 * Fixed at 4 rather than derived from the fragments or titles; initTabLayout uses it only to
	 * choose the tab mode.
	 */
	private int tabCount = 4;
	public static final int MOVABLE_COUNT = 6;
	/**
	 * Indexed by pager position through getPageTitle, so the order must match the fragments added
	 * in initDatas.
	 */
	private String[] titles = new String[]{"网络教程", "网络源码", "实用代码", "基本代码"};
	private BmobApplication myApplication;
	private BottomSheet bottomsheet;
	/**
	 * Overwritten on every initUser call; null when no user session exists.
	 */
	private  User bmobUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui2");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
		// The cast needs the manifest application class to be BmobApplication; its showToast
		// carries most messages on this screen.
		myApplication = ((BmobApplication)this.getApplication());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		tabLayout = (TabLayout)findViewById(R.id.tabs);
		viewPager = (ViewPager)findViewById(R.id.pager);
		// Look up the latest published version and offer an update if it is newer
		final BmobQuery<UpApp> query = new BmobQuery<UpApp>();
		    query.addWhereEqualTo("objectId", "320a265f94");
			// The query is asynchronous, so onCreate finishes setting up the tabs and drawer
			// first, and any update sheet appears after the results come back.
			query.findObjects(new VersionCheckListener());
        setSupportActionBar(toolbar);
		initTabLayout();
		initDatas();
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
		
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
      }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
		
    }
	
		/**
		 * Returns "1" when a Bmob user session exists and "0" otherwise; callers only test for
		 * "0".
		 */
		private String initUser(){
		bmobUser = BmobUser.getCurrentUser(User.class);
		
		if (bmobUser != null) {
			return "1";
		}else {
			return "0";
		}
	}

	private void initTabLayout() {
		// With tabCount 4 and MOVABLE_COUNT 6, the check 4 <= 6 picks MODE_FIXED; more than six
		// tabs would switch to scrollable.
		tabLayout.setTabMode(tabCount <= MOVABLE_COUNT ? TabLayout.MODE_FIXED:TabLayout.MODE_SCROLLABLE);
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.white));
		tabLayout.setupWithViewPager(viewPager);
	}

	private void initDatas() {
		// A new list on each onCreate; the adapter reads pages from it by position, so its order
		// pairs with titles.
		fragments = new ArrayList<Fragment>();
		fragments.add(new Fragment_app());
		fragments.add(new Fragment_source());
		fragments.add(new Fragment_code());
		fragments.add(new Fragment_code2());
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
					// Settings opens SourceActivity only for a logged-in user; otherwise it shows
					// a toast and stays here.
					if (initUser().equals("0")) {
					myApplication.showToast(getString(R.string.false_dl));
					}else{
					Intent intent=new Intent();
					intent.setClass(MainActivity.this,SourceActivity.class);
					startActivity(intent);
					}
			return true;
        }
		if (id == R.id.search) {
			Intent intent=new Intent();
			intent.setClass(MainActivity.this,SearchActivity.class);
			startActivity(intent);
			return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
		int id = item.getItemId();

				// Unlike the other login-gated items, having no session here also opens the Dl
				// screen as well as showing the toast.
				if (id == R.id.nav_camera) {
					if (initUser().equals("0")) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, Dl.class);
						startActivity(intent);
						myApplication.showToast(getString(R.string.false_dl));
					} else {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, UserActivity.class);
						startActivity(intent);
					}

				} else if (id == R.id.nav_gallery) {
					if (initUser().equals("0")) {
						myApplication.showToast(getString(R.string.false_dl));
					} else {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, PostActivity.class);
						startActivity(intent);
					}

				} else if (id == R.id.nav_my) {
					if (initUser().equals("0")) {
						myApplication.showToast(getString(R.string.false_dl));
					} else {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, MypostActivity.class);
						startActivity(intent);
					}

				} else if (id == R.id.nav_slideshow) {
					myApplication.showToast("等待更新");

				} else if (id == R.id.nav_share) {
					// The whole asset is read into one buffer sized by available(). Any exception
					// while opening or reading it means no sheet is shown, but the drawer still
					// closes below.
					try {
						InputStream in = getAssets().open("logs.txt");
						int lens = in.available();
						byte[] buffer = new byte[lens];
						int count = in.read(buffer);
						in.close();
						// Only the count of bytes actually read is decoded, using the platform
						// default charset.
						String text = new String(buffer,0,count);
						bottomsheet = new BottomSheet();
						bottomsheet.setTitle(getString(R.string.ls));
						bottomsheet.setMessage(text);
						// The listener is created after bottomsheet is reassigned above, so it
						// captures this new sheet.
						bottomsheet.setPositiveButton(getString(R.string.tc_close), new CloseSheetListener());
						// Every sheet is shown with the same tag "0". The bottomsheet field always
						// points at the most recently created one; each listener keeps its own.
						bottomsheet.show(getSupportFragmentManager(),"0");
					} catch (Exception e) {
					}
				} else if (id == R.id.nav_send) {
					bottomsheet = new BottomSheet();
					bottomsheet.setTitle(getString(R.string.app_about));
					bottomsheet.setMessage(getString(R.string.about_text));
					bottomsheet.setPositiveButton("反馈编程群", new QqGroupClickListener());
					bottomsheet.setNegativeButton(getString(R.string.tc_close), new CancelSheetListener());
					bottomsheet.show(getSupportFragmentManager(),"0");
				}

				// Reached for every item, including unmatched ones, so the drawer always closes
				// and the item is reported as handled.
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawer(GravityCompat.START);
				return true;
			}

	/**
	 * Dismisses the sheet that bottomsheet held when this listener was made: the one it is
	 * attached to, even if a newer sheet has been created since.
	 */
	class CloseSheetListener implements View.OnClickListener {
		private final BottomSheet sheet = bottomsheet;

		@Override
		public void onClick(View view) {
			sheet.dismiss();
		}
	}

		private void toast(String text) {
		Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT)
		.show();
		}

	/**
	 * Serves pages straight from the fragments list. FragmentPagerAdapter keeps attached fragments
	 * in the FragmentManager, so getItem is only asked for pages not yet created.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter{
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
	

		/**
		 * Tries to open an external group-card link. If starting the activity throws, a toast
		 * reports it. The captured sheet is dismissed either way.
		 */
		class QqGroupClickListener implements View.OnClickListener {
		private final BottomSheet sheet = bottomsheet;
	
		@Override
		public void onClick(View view) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&card_type=group&source=qrcode")));
			} catch (Exception e) {
				Toast.makeText(MainActivity.this, "转跳失败，未安装手Q或当前版本不支持", Toast.LENGTH_SHORT).show();
			}
			sheet.dismiss();
		}
	
	}

	class CancelSheetListener implements View.OnClickListener {
		private final BottomSheet sheet = bottomsheet;

		@Override
		public void onClick(View view) {
			sheet.dismiss();
		}
	}

	/**
	 * Shows an update sheet for each returned record whose version exceeds the installed
	 * versionCode; a non-null error is ignored. Example: installed 3 and record 4 calls Update,
	 * while record 3 does nothing.
	 */
	class VersionCheckListener extends FindListener<UpApp> {

	
		@Override
		public void done(List<UpApp> list, BmobException e) {
			if(e==null){
				for(UpApp s:list){
					if(getLocalVersion(MainActivity.this) < s.getVersion()){
						Update(s.getContent(),s.getLink());
			}
				}
			}
		}

	
		}
		
		/**
		 * Keeps the record's link. A click opens it with ACTION_VIEW and leaves the sheet open.
		 */
		class OpenLinkListener implements View.OnClickListener{
			private final String link;

			public OpenLinkListener(String link) {
				this.link = link;
			}
			@Override
			public void onClick(View view){
			Intent tl=new Intent();  
			tl.setAction(Intent.ACTION_VIEW);  
			tl.setData(Uri.parse(link));  
			startActivity(tl); 		
		}
		}
		
		class CancelUpdateListener implements View.OnClickListener {
			private final BottomSheet sheet = bottomsheet;

			@Override
			public void onClick(View view) {
				sheet.dismiss();
			}
		}
		
		/**
		 * The field is assigned before CancelUpdateListener is constructed, so that listener
		 * dismisses this sheet and not an earlier one.
		 */
		private void Update(String contents,String link) {
		bottomsheet = new BottomSheet();
		bottomsheet.setTitle("更新提示");
		bottomsheet.setMessage("有新的新版本啦！\n\n" + contents);
		bottomsheet.setPositiveButton("开始更新", new OpenLinkListener(link));
		bottomsheet.setNegativeButton(getString(R.string.tc_close), new CancelUpdateListener());
		bottomsheet.show(getSupportFragmentManager(),"0");

	}
	
	/**
	 * Reports the outcome of saveData, adding the error message and code on failure.
	 */
	class PublishSaveListener extends SaveListener<String> {
			
			@Override
			public void done(String objectId, BmobException e) {
				if(e==null){
					myApplication.showToast("发表成功！");
				}else{
					myApplication.showToast("上传失败：" + e.getMessage() + "," + e.getErrorCode());
				}
			}
				
		}
	// Publishes a version record to the backend
	public void saveData() {
		// Writes a new record with fixed content, version 4 and a link; the result arrives in
		// PublishSaveListener.
		UpApp upApp = new UpApp();
		upApp.setContent("内容");
		upApp.setVersion(4);
		upApp.setLink("https://www.lanzous.com/i8y3u4j");
		upApp.save(new PublishSaveListener());
	}
	
	// Returns the text between the first str1 and the following str2, or "" if either is missing
	public String sj(String allText, String str1, String str2) {
	// Example: sj("a[b]c", "[", "]") returns "b". The search for str2 starts only after str1, so
	// str2 only before str1 also gives "".
	if(!allText.contains(str1)||!allText.contains(str2)){
		return "";
	}
	allText = allText.substring(allText.indexOf(str1)+str1.length());
	allText = allText.contains(str2)?allText.substring(0,allText.indexOf(str2)):"";
	return allText;
	}

	/**
	 * Reads this package's versionCode. A failed lookup returns 0, which makes any published
	 * version greater than zero count as newer.
	 */
	public static int getLocalVersion(Context ctx) { 
	int localVersion = 0; 
	try { 
		PackageInfo packageInfo = ctx.getApplicationContext() 
			.getPackageManager() 
			.getPackageInfo(ctx.getPackageName(), 0); 
		localVersion = packageInfo.versionCode; 
	} catch (PackageManager.NameNotFoundException e) { 
		e.printStackTrace(); 
	} 
	return localVersion; 
	} 

}
