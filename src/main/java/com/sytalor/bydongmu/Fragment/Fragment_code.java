/*
 * Shows the titled sections of the asset c.txt as a list and opens ViewActivity with a section's
 * title and body when it is tapped. CompileText pairs each 【title】 in order with the text that
 * runs from its 】 to the next 【. read clears and refills listData, which the adapter shares.
 */
package com.sytalor.bydongmu.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Tool;
import com.sytalor.bydongmu.MyAdapte;
import com.sytalor.bydongmu.R;
import com.sytalor.bydongmu.Ui.ViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fragment_code extends Fragment {
	private ListView list;
	private MyAdapte adapter;
	private View v;
	private String assetText;
	/**
	 * Backing list handed to MyAdapte; each row is a map with keys title and content.
	 */
	List<Map<String, Object>> listData = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_list, container, false);
		initView(v);
		adapter = new MyAdapte(getActivity(), listData);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new CodeListClickListener());
		read();
		return v;
	}

	private void read() {
		// Cleared first because onCreateView runs again whenever the view is rebuilt, which would
		// otherwise append a second copy of every section.
		listData.clear();
		CompileText(assetText);
		list.setAdapter(adapter);
	}

	private void initView(View v) {
		list = (ListView) v.findViewById(R.id.list);
		assetText = Tool.readAssets(getActivity(), "c.txt");
	}

	private void CompileText(String toSearch) {
		// The lazy .*? stops at the first 】, and . does not cross line breaks, so a title must sit
		// on one line.
		Pattern p = Pattern.compile("【(.*?)】");
		// The alternation lets a body span lines; it is lazy, so it ends at the first 【 after the
		// 】.
		Pattern p2 = Pattern.compile("】(.|[\r\n])*?【");
		Matcher m = p.matcher(toSearch);
		Matcher m2 = p2.matcher(toSearch);
		// The two matchers advance side by side: for "【A】x【B】y【" the rows are A/x and B/y. A body
		// is only captured when a 【 follows it, so "【A】x【B】y" yields just A/x.
		while (m.find() && m2.find()) {
			Map<String, Object> item = new HashMap<>();
			item.put("title", m.group().replace("【", "").replace("】", ""));
			item.put("content", m2.group().replace("】", "").replace("【", ""));
			listData.add(item);
		}
	}

	//列表点击监听
	class CodeListClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row object is read back as the map stored by CompileText, and its two strings
			// are passed on under the keys ViewActivity reads.
			HashMap<String, String> map = (HashMap<String, String>) list.getItemAtPosition(position);
			String titleText = map.get("title");
			String contentText = map.get("content");
			Intent intent = new Intent();
			intent.setClass(getActivity(), ViewActivity.class);
			intent.putExtra("titleText", titleText);
			intent.putExtra("contentText", contentText);
			startActivity(intent);
		}
	}
}
