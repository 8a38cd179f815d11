/*
 * List adapter that turns maps holding "title" and "content" entries into rows from
 * R.layout.adapter. getView reuses recycled rows through a ViewHolder tag and plays a fade
 * animation the first time each position is bound, tracked in isFirst.
 */
package com.sytalor.bydongmu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAdapte extends BaseAdapter {

    private Context context;
	/**
	 * Keyed by list position: absent or true means the position has not been animated yet, and
	 * false means it has. Entries are never removed, so a position already seen is not animated
	 * again even if the list changes.
	 */
	private HashMap<Integer, Boolean> isFirst;
	private Animation animation;
    private List<Map<String, Object>> list;


    public MyAdapte(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
		// One Animation instance is shared by every row.
		animation = AnimationUtils.loadAnimation(context, R.anim.list_fade);
		isFirst = new HashMap<Integer, Boolean>();
    }


    @Override
    public int getCount() {

        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView titleTv;
        TextView contentTv;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so the row is inflated and its two
        // TextViews are cached in the tag. Otherwise the cached holder is reused and findViewById
        // is skipped.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter, null);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
			}
		else {
            holder = (ViewHolder) convertView.getTag();
        }

		// Animate each row only the first time it is shown
		if (isFirst.get(position)==null||isFirst.get(position)) {
			// Example: the first bind of position 2 finds null, animates and stores false;
			// scrolling back to 2 finds false and skips the animation.
			convertView.startAnimation(animation);
			isFirst.put(position, false);
			
		}
		// Each map must hold non-null "title" and "content" values, because toString is called on
		// both.
		holder.titleTv.setText(list.get(position).get("title").toString());
		holder.contentTv.setText(list.get(position).get("content").toString());
	return convertView;
	}
	
}
