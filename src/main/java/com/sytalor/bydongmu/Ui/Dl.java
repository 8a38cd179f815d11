/*
 * Hosts the account screens, a login page and a registration page, in a ViewPager with matching
 * tabs. onCreate sets up the toolbar, then initTabLayout links the TabLayout to the pager and
 * initDatas builds the two fragments and sets the pager adapter. MyPagerAdapter serves pages and
 * tab titles by position from the fragments list and the titles array, which run in parallel.
 */
package com.sytalor.bydongmu.Ui;

import adrt.ADRTLogCatReader;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.Fragment.Fragment_login;
import com.sytalor.bydongmu.Fragment.Fragment_registered;
import com.sytalor.bydongmu.R;

import java.util.ArrayList;
import java.util.List;

public class Dl extends AppCompatActivity {
	private BmobApplication myApplication;
	private TabLayout tl;

	private ViewPager vp;
	/**
	 * Titles by page index; the array must keep the same order and length as fragments, because
	 * getPageTitle indexes it directly.
	 */
	private String[] titles = new String[]{"登录账号", "注册账号"};
	private int tabCount = 2;
	/**
	 * Tab count above which the tabs scroll; with tabCount 2 they stay fixed and share the width.
	 */
	public static final int MOVABLE_COUNT = 4;
	private List<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstance) {
		ADRTLogCatReader.onContext(this, "com.aide.ui2");
		super.onCreate(savedInstance);
		setContentView(R.layout.dl);
		myApplication = (BmobApplication) getApplication();
		Toolbar toolbar1 = (Toolbar)findViewById(R.id.toolbar);
		toolbar1.setTitle("账号管理");
		tl = (TabLayout) findViewById(R.id.tabs);
		vp = (ViewPager) findViewById(R.id.pager);
		setSupportActionBar(toolbar1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar1.setNavigationOnClickListener(new NavigateUpListener());
		// initTabLayout runs before initDatas, so the pager has no adapter yet when the tabs are
		// linked to it.
		initTabLayout();
		initDatas();
	}

	private void initTabLayout() {
		tl.setTabMode(tabCount > MOVABLE_COUNT ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
		tl.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.white));
		tl.setupWithViewPager(vp);
	}

	private void initDatas() {
		fragments = new ArrayList<>();
		// Index 0 is login and index 1 is registration, matching the order of titles.
		fragments.add(new Fragment_login());
		fragments.add(new Fragment_registered());
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
	}

	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fragManager) {
			super(fragManager);
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
			// and it returns the same prebuilt instance each time.
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Generate title based on item position
			return titles[position];
		}
	  }

	private void toast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	class NavigateUpListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}
}
