/*
 * Shows a swipe-to-refresh list of Source records fetched from Bmob, with the most recently
 * updated first. Every fetch goes through read(num), which asks for the first num records and
 * passes the result to SourceQueryListener. That listener rebuilds the shared dataList in place
 * and tells the adapter to redraw. Scrolling to the end raises num by 5 and fetches again from the
 * start, and pulling down re-runs the same fetch after a one-second delay. The adapter, the list
 * and num are shared by all these paths, so each fetch replaces the whole list instead of
 * appending to it.
 */
package com.sytalor.bydongmu.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.SourceAdapter;
import com.sytalor.bydongmu.Bmob.Source;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_source extends Fragment {
     private RecyclerView recyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * Backing list handed to SourceAdapter; it is cleared and refilled in place by
	 * SourceQueryListener, so the adapter keeps seeing the same list object.
	 */
	private List<Map<String, String>> dataList = new ArrayList<>();
	private SourceAdapter adapter;
	/**
	 * Query limit for read(); it starts at 10 and grows by 5 on each load-more (10, 15, 20...),
	 * and refresh reuses the current value so rows already loaded by scrolling stay in the list.
	 */
	private int  num=10;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private BmobApplication myApplication;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
View		view=inflater.inflate(R.layout.activity_recyclerview, container, false);
	    // The cast assumes the app's Application class is BmobApplication, whose showToast reports
	    // errors and refresh results here.
	    myApplication=(BmobApplication) getActivity().getApplication();
		recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);	mLinearLayoutManager = new LinearLayoutManager(getActivity());
recyclerView.setLayoutManager(mLinearLayoutManager);
// The adapter shares dataList; the scroll listener is attached now, but the adapter is only set on
// the view in init().
adapter = new SourceAdapter(getActivity(), dataList);recyclerView.addOnScrollListener(new LoadMoreListener());
		
	
        mSwipeRefreshLayout = (SwipeRefreshLayout)view. findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources( android.R.color.holo_blue_light,android.R.color.holo_green_light, android.R.color.holo_orange_light,android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener());
        init();
        return view;}
	 private void init() {
	      // The query answers through a callback, so setAdapter below runs first and the rows
	      // appear later through notifyDataSetChanged.
	      read(num);
        recyclerView.setAdapter(adapter); 
    }
	
    public Fragment_source() {
        super();
    }
	class SourceQueryListener extends FindListener<Source> {

	            @Override
	            public void done(List<Source> object, BmobException e) {
	                // On error the list keeps its old rows and the error is shown to the user.
	                if (e == null) {
	                    // Cleared before refilling because each query returns the whole first num
	                    // records, not only the new ones.
	                    dataList.clear();
	                    for (final Source Sn : object) {

	                        Map<String, String> map = new HashMap<>();
	                     map.put("bt",Sn.getTitle());
	                        map.put("nr",Sn.getMessage());
	                        // The getUser() fields are filled because read() includes the user
	                        // pointer in the query.
	                        map.put("us",Sn.getUser().getUsername());
	                        map.put("sj", Sn.getCreatedAt());
	                        map.put("ch", Sn.getUser().getCh());
	                        map.put("qq", Sn.getUser().getQq());
	                        // uid and tid keep the object ids of the author and of the record
	                        // itself.
	                        map.put("uid", Sn.getUser().getObjectId());
	                        map.put("tid", Sn.getObjectId());
	                        map.put("link", Sn.getLink());
	                       
	                        dataList.add(map);
	                    }
	                    adapter.notifyDataSetChanged();

	                } else {
	                    myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getMessage());
	                }
	            }
	        
	}

	private void getData() {
	
	}

	class LoadMoreListener extends EndlessRecyclerOnScrollListener {
		@Override
		public void onLoadMore() {
			// The whole list is fetched again with a larger limit instead of fetching only the
			// next page; for example, after two calls the query asks for 20 records.
			num=num+5;
			read(num);
			// This runs before the query above answers, so the adapter gets the list as it is now;
			// the new rows arrive later through SourceQueryListener.
			adapter.updateData(dataList);
		}

	
	}
	 class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
      

	     
	 	 class RefreshDoneTask implements Runnable {

	        @Override
	        public void run() {
	            // Runs on the main thread one second after the pull; the query starts on a new
	            // thread, and the spinner stops and the toast shows as soon as that thread starts,
	            // without waiting for the result.
	            Thread t=new Thread(new ReloadTask());
	            t.start();
	            mSwipeRefreshLayout.setRefreshing(false);
	        	myApplication.showToast("刷新成功！");
	        }

	        class ReloadTask implements Runnable {
	            public void run() {
	                try {
	               
						read(num);
	
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	    }

	        @Override
	        public void onRefresh() {
	            // The Handler belongs to the thread that calls onRefresh, so RefreshDoneTask runs
	            // on that thread 1000 ms later.
	            new Handler().postDelayed(new RefreshDoneTask(), 1000);
	           
	            
	        }

		
	

	
	}
	
	   private void read(int num) {
	        final BmobQuery<Source> query = new BmobQuery<>();
	        // The minus sign sorts by updatedAt descending, so setLimit keeps the num most
	        // recently updated records.
	        query.order("-updatedAt");
	        query.setLimit(num);
	        query.include("user,date");
	        query.findObjects(new SourceQueryListener());
	    }}
