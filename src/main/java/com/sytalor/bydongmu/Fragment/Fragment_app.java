/*
 * Lists posts from the Bmob Date table, newest update first, in a RecyclerView with
 * pull-to-refresh and load-more. Every load reruns one query through read with a row limit held in
 * num, and DataLoadListener rebuilds the shared dataList from the result and notifies the adapter.
 * Load-more raises the limit by 5 before querying again. Refresh reruns the same query after a
 * one-second delay.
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

import com.MyAdapter;
import com.sytalor.bydongmu.BmobApplication;
import com.sytalor.bydongmu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_app extends Fragment {
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    private BmobApplication myApplication;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Shared with the adapter as the same list object; only DataLoadListener rewrites its
     * contents, and each row is a map keyed bt, nr, us, sj, ch, qq, uid, tid.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Query limit, not a page offset: each load refetches from the newest post with a larger
     * limit, e.g. 10, then 15, then 20.
     */
    private int num=10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.activity_recyclerview, container, false);
        // The cast requires the app's Application class to be BmobApplication, which supplies
        // showToast.
        myApplication= (BmobApplication) getActivity().getApplication();
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter=new MyAdapter(getActivity(),dataList);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        //下拉刷新
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_green_light,
                android.R.color.holo_orange_light,android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener());

        // The query is fired before the adapter is attached; its rows reach the list later through
        // DataLoadListener.
        init();
        return view;
    }
    private void init(){
        read(num);
        recyclerView.setAdapter(adapter);
    }
    private void read(int num) {
        BmobQuery<com.sytalor.bydongmu.Bmob.Date> bmobQuery = new BmobQuery<com.sytalor.bydongmu.Bmob.Date>();
        // The leading minus sorts updatedAt descending, so the most recently changed posts come
        // first.
        bmobQuery.order("-updatedAt");//降序
        bmobQuery.setLimit(num);//设置每页加载的数量
        // Asks for the linked user record to come back filled in, which the listener needs to read
        // username, ch, qq and objectId from getUser().
        bmobQuery.include("user,date");//指定查找User表
        bmobQuery.findObjects(new DataLoadListener());
    }
    private void getData() {
    }
    //下面是上拉加载
    class LoadMoreScrollListener extends EndlessRecyclerOnScrollListener{
        @Override
        public void onLoadMore() {

            // The limit only grows, so after three load-mores a refresh still asks for 25 rows.
            num=num+5;
            read(num);

            // Runs right after the query is started; the rows for the new limit arrive afterwards
            // through DataLoadListener.
            adapter.updateData(dataList);
        }
    }
    //下面是下拉刷新
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh() {
            // The Handler is created on the UI thread in onRefresh, so the delayed task also runs
            // there one second later.
            new Handler().postDelayed(new DelayedRefreshTask(), 1000);
        }

        class DelayedRefreshTask implements Runnable{

            @Override
            public void run() {
                // UI Thread
                // 此线程不阻塞UI
                class ReloadDataTask implements Runnable{

                    @Override
                    public void run() {
                        try{

                            read(num);


                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                // The query is started from a new thread, and the spinner is stopped and the toast
                // shown at once, without waiting for the result.
                Thread t = new Thread(new ReloadDataTask());
                t.start();

                // 设置刷新状态为false
                mSwipeRefreshLayout.setRefreshing(false);
                myApplication.showToast("刷新成功！");
            }
        }
    }
    class DataLoadListener extends FindListener<com.sytalor.bydongmu.Bmob.Date> {//在这里说一下FindListener中的泛型是该查询的表名

        @Override
        public void done(List<com.sytalor.bydongmu.Bmob.Date> object, BmobException e) {

            // On error the old rows stay on screen and the error is shown.
            if (e == null) {
                // The list is cleared and rebuilt, so it mirrors exactly the latest result; with
                // num 15 it holds at most 15 rows.
                dataList.clear();
                for (com.sytalor.bydongmu.Bmob.Date dt : object) {
                    Map<String, String> listItem = new HashMap<String, String>();
                    listItem.put("bt", dt.getTitle());
                    listItem.put("nr", dt.getMessage());
                    // getUser() is dereferenced for every row, so each post must carry a linked
                    // user.
                    listItem.put("us", dt.getUser().getUsername());
                    listItem.put("sj", dt.getCreatedAt());
                    listItem.put("ch", dt.getUser().getCh());
                    listItem.put("qq", dt.getUser().getQq());
                    listItem.put("uid", dt.getUser().getObjectId());
                    // tid is the post's own id, while uid is the author's id.
                    listItem.put("tid", dt.getObjectId());
                    dataList.add(listItem);
                }

                adapter.notifyDataSetChanged();
            } else {
                myApplication.showToast("错误码：" + e.getErrorCode() + ",错误原因：" + e.getMessage());
            }
        }
    }
}
