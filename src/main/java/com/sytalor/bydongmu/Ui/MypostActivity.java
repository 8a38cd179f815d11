package com.sytalor.bydongmu.Ui;

import adrt.ADRTLogCatReader;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.MyAdapter;
import com.sytalor.bydongmu.Bmob.Date;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.Fragment.EndlessRecyclerOnScrollListener;
import com.sytalor.bydongmu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MypostActivity extends AppCompatActivity {
	/**
	 * Holds the current user's objectId, which each returned row's author is compared against.
	 */
	private Object uid;
	/**
	 * Shared with the adapter; the callback clears and refills this same instance rather than
	 * replacing it, so the adapter sees each change.
	 */
	private List<Map<String, String>> dataList = new ArrayList<>();
	private MyAdapter adapter;
	private RecyclerView recyclerView;
	private LinearLayoutManager mLinearLayoutManager;//线性布局管理者
	/**
	 * The query limit; it starts at 10 and grows by 5 on each load-more, giving 10, 15, 20 and so
	 * on.
	 */
	private int num = 10;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private BmobApplication myApplication;
	private User bmobUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	ADRTLogCatReader.onContext(this, "com.aide.ui2");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypost);
		// The user must be read before uid is set, and uid before init() issues the first
		// query, because the query callback filters on it.
		bmobUser = BmobUser.getCurrentUser(User.class);
		uid = bmobUser.getObjectId();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("我的帖子");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new MypostToolbarBackListener());
		myApplication=(BmobApplication)getApplication();
		recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
		mLinearLayoutManager = new LinearLayoutManager(MypostActivity.this);
		recyclerView.setLayoutManager(mLinearLayoutManager);
		adapter = new MyAdapter(MypostActivity.this, dataList);
		recyclerView.addOnScrollListener(new MypostLoadMoreListener());
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);//设置下拉刷新时的颜色值
		mSwipeRefreshLayout.setOnRefreshListener(new MypostRefreshListener());
		init();
	}
	private void init() {
		// read only starts an asynchronous query, so the adapter attached on the next line starts
		// empty and is filled when the callback runs.
		read(num);//读取数据
		recyclerView.setAdapter(adapter);//设置数据适配器
	}
	private void read(int num) {
		BmobQuery<Date> query=new BmobQuery<>();
		// Only this user's posts, sorted by updatedAt, newest first. Including user and date lets
		// getUser() in the callback return the author's fields.
		query.addWhereEqualTo("user", bmobUser);
		query.order("-updatedAt");
		// With num at 15, at most the 15 newest posts come back.
		query.setLimit(num);
		query.include("user,date");
		query.findObjects(new MypostQueryCallback());
	}
	
	class MypostToolbarBackListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			finish();
		}
	}
	
	class MypostLoadMoreListener extends EndlessRecyclerOnScrollListener {
		@Override
		public void onLoadMore() {
			// Load-more does not fetch a separate page. After two load-more events num is 20, and
			// the query refetches the 20 newest posts, which replace the whole list in the
			// callback.
			num += 5;
			read(num);//读取数据
			// This runs before the query has answered; the new rows appear when the callback calls
			// notifyDataSetChanged.
			adapter.updateData(dataList);//刷新数据
		}
	}
	
	class MypostRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Waits one second before reloading; the Handler posts to the thread that created it,
			// here the one running onRefresh.
			new Handler().postDelayed(new MypostRefreshRunnable(), 1000);
		}
		class MypostRefreshRunnable implements Runnable {
			@Override
			public void run() {
				class MypostReloadRunnable implements Runnable {
					@Override
					public void run() {
						try {
							read(num);//读取服务器数据
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				MypostReloadRunnable nr = new MypostReloadRunnable();
				// read only starts the query, so the spinner stops and the toast shows right after
				// this line, not when the data arrives.
				new Thread(nr).start();
				mSwipeRefreshLayout.setRefreshing(false);//取消加载中动画
				myApplication.showToast("刷新成功！");//提示刷新成功
			}
		}
	}
	
	class MypostQueryCallback extends FindListener<Date> {
		@Override
		public void done(List<Date> posts, BmobException e) {
			if (e == null) {
				// Clearing first makes the list mirror only the latest result, so posts from
				// earlier loads are not duplicated.
				dataList.clear();
				for (Date sd : posts) {
					Map<String, String> mp = new HashMap<>();
					// The query asks for this user's posts only; rows whose user objectId is not
					// uid are still skipped here.
					if (sd.getUser().getObjectId().equals(uid)) {
						mp.put("bt", sd.getTitle());
						mp.put("nr", sd.getMessage());
						mp.put("us", sd.getUser().getUsername());
						// sj takes the creation time, while the query is ordered by update time.
						mp.put("sj", sd.getCreatedAt());
						mp.put("ch", sd.getUser().getCh());
						mp.put("qq", sd.getUser().getQq());
						mp.put("uid", sd.getUser().getObjectId());
						mp.put("tid", sd.getObjectId());
						dataList.add(mp);
					}
				}
				// The adapter is notified once, after all rows are added.
				adapter.notifyDataSetChanged();
			} else {
				// On error the previous list stays and the error is shown.
				myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getMessage());
			}
		}
	}
}
