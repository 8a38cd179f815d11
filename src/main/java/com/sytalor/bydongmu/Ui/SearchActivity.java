/*
 * Searches three bundled asset texts for entries and opens a chosen entry in ViewActivity.
 * onCreate reads c.txt, e.txt and d.txt once and binds listData to the list through MyAdapte. Each
 * query change in the toolbar SearchView, set up in onCreateOptionsMenu, clears listData, refills
 * it with CompileText over the joined texts, and sets the adapter again. Tapping a row passes that
 * row's title and content to ViewActivity as extras.
 */
package com.sytalor.bydongmu.Ui;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Tool;
import com.sytalor.bydongmu.MyAdapte;
import com.sytalor.bydongmu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends AppCompatActivity {
	
	private ListView list;
	
	private SearchView searchView;
	
	/**
	 * Each map holds a "title" and a "content" string; the list is passed to the adapter and
	 * refilled in place on every query change.
	 */
	List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	
	private MyAdapte adapter;
	
	private String searchTextOne;
	
	private String searchTextTwo;
	
	private String searchTextThree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui2");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("内容搜索");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new SearchBackListener());
		
		// These are joined in the order one, two, three, so the last entry of one text takes its
		// body up to the first 【 of the next text.
		searchTextOne = Tool.readAssets(SearchActivity.this, "c.txt");
		searchTextTwo = Tool.readAssets(SearchActivity.this, "e.txt");
		searchTextThree = Tool.readAssets(SearchActivity.this, "d.txt");
		
		list = (ListView) findViewById(R.id.list);
		adapter = new MyAdapte(SearchActivity.this, listData);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new SearchResultClickListener());
	}
	
	/**
	 * Pairs the n-th 【title】 match with the n-th 】body【 match and keeps a pair only if both raw
	 * matches, brackets included, contain t; an empty t keeps every pair.
	 */
	private void CompileText(String s,String t) {
		
	Pattern pattern = Pattern.compile("【(.*?)】"); 
			
	Pattern pattern2 = Pattern.compile("】(.|[\r\n])*?【"); 
			
	Matcher m = pattern.matcher(s); 
		    
	Matcher r = pattern2.matcher(s); 
	
	// Example: for "【A】x【B】y【", m finds 【A】 and 【B】 while r finds 】x【 and 】y【, adding (A, x) and
	// (B, y); without the final 【, r has no second match, so B is never added.
	while (m.find() && r.find()) {
			
		if((m.group() + r.group()).contains(t)) {
			
			Map<String,Object> map = new HashMap<String,Object>();
			
			map.put("title",m.group().replace("【","").replace("】",""));
			
			map.put("content",r.group().replace("】","").replace("【",""));
			
			listData.add(map);
			
				}
		}
	}
	
	/**
	 * Same pairing as the two-argument form, but every pair is added without a filter.
	 */
	private void CompileText(String s) {
		
		Pattern pattern = Pattern.compile("【(.*?)】"); 
				
		Pattern pattern2 = Pattern.compile("】(.|[\r\n])*?【"); 
				
		Matcher m = pattern.matcher(s); 
			    
		Matcher r = pattern2.matcher(s); 
		
		while (m.find() && r.find()) {

				Map<String,Object> map = new HashMap<String,Object>();
				
				map.put("title",m.group().replace("【","").replace("】",""));
				
				map.put("content",r.group().replace("】","").replace("【",""));
				
				listData.add(map);

			}
		}
	
	class SearchBackListener implements View.OnClickListener {
		
		@Override
		public void onClick(View p1) {
			finish();
		}
	}
	
	class SearchResultClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HashMap map = (HashMap)list.getItemAtPosition(position);
			
			String title = (String) map.get("title");
			
			String content = (String) map.get("content");
			
			Intent intent = new Intent();
			
			intent.setClass(SearchActivity.this, ViewActivity.class);
			
			intent.putExtra("titleText",title);
			
			intent.putExtra("contentText",content);
			
			startActivity(intent);
		}	
	}
	
	class SearchQueryTextListener implements SearchView.OnQueryTextListener {

		@Override
		public boolean onQueryTextSubmit(String query) {
			return true;
		}

		@Override
		public boolean onQueryTextChange(String query){
			
			listData.clear();
			
			CompileText(searchTextOne + searchTextTwo + searchTextThree,query);
			
			// Setting the adapter again makes the list redraw from the refilled listData;
			// returning false leaves the SearchView's default handling in place.
			list.setAdapter(adapter);
			return false;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_main, menu);
		
		searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
		
		searchView.setOnQueryTextListener(new SearchQueryTextListener());
		
		searchView.setSubmitButtonEnabled(true);
		
		searchView.setQueryHint("请输入搜索内容");

		return true;
	}

}
