/*
 * Same sectioned reader as the c.txt tab, but fed from the asset d.txt, with parsing done inline
 * in onCreateView. Each 【title】 is paired in order with the text from its 】 to the next 【, the
 * rows fill listItems for MyAdapte, and tapping a row starts ViewActivity with titleText and
 * contentText.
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

public class Fragment_code2 extends Fragment {
	private ListView list;
	private MyAdapte adapte;
	private String txt;
	/**
	 * Shared with the adapter; rows carry title and content keys.
	 */
	List<Map<String, Object>> listItems = new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_list, container, false);
		list = (ListView) v.findViewById(R.id.list);
		adapte = new MyAdapte(getActivity(), listItems);
		list.setAdapter(adapte);
		list.setOnItemClickListener(new Code2ListClickListener());
		txt = Tool.readAssets(getActivity(), "d.txt");
		// Cleared first, as the view is made again when the user comes back to this tab.
		listItems.clear();
		CompileText(txt);
		return v;
	}

	private void CompileText(String toSearch) {
		// Title match: the shortest run between 【 and 】 on a single line.
		Pattern p = Pattern.compile("【(.*?)】");
		// Body match: from a 】 up to the nearest following 【, across line breaks.
		Pattern p2 = Pattern.compile("】(.|[\r\n])*?【");
		Matcher m = p.matcher(toSearch);
		Matcher m2 = p2.matcher(toSearch);
		// The && runs m.find first; the loop stops as soon as either matcher runs out, so a last
		// section with no 【 after its body is left out.
		while (m.find() && m2.find()) {
			Map<String, Object> item = new HashMap<>();
			item.put("title", m.group().replace("【", "").replace("】", ""));
			item.put("content", m2.group().replace("】", "").replace("【", ""));
			listItems.add(item);
		}
	}

	class Code2ListClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast reads back the map CompileText built for this position.
			HashMap<String, String> map = (HashMap<String, String>) list.getItemAtPosition(position);
			String title = map.get("title");
			String content = map.get("content");
			Intent intent = new Intent();
			intent.setClass(getActivity(), ViewActivity.class);
			intent.putExtra("titleText", title);
			intent.putExtra("contentText", content);
			startActivity(intent);
		}
	}
}
