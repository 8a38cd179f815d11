/*
 * Shows a list of posts, each a string map, in a RecyclerView, followed by one extra footer row
 * after the last post. getItemViewType and getItemCount make that footer together: the count is
 * the list size plus one, and the last position gets type 1, which onCreateViewHolder turns into a
 * FooterHolder instead of a post row. onBindViewHolder fills a post row from the map keys "bt",
 * "nr", "ch", "sj" and "us", and loads an avatar picture whose address is built from "qq". It also
 * gives the card a click listener that opens ViewActivity with that post's fields. The list is
 * held by reference, so changes the caller makes to it show after updateData.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.aar.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sytalor.bydongmu.Ui.ViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the caller's list in the constructor; the adapter reads that same list object
     * from then on.
     */
    private List<Map<String, String>> mList = new ArrayList<>();
    Context mContext;
    private ImageLoader imageloader;

    public MyAdapter(Context context, List<Map<String, String>> mList) {
        mContext = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 is a post row and any other type is the footer; see getItemViewType.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_list, parent, false);
            holder = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.b, parent, false);
            holder = new FooterHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            imageloader = ImageLoader.getInstance();
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext);

            imageloader.init(builder.build());
            ViewHolder viewHolder = (ViewHolder) holder;
            // The listener keeps the position from bind time, and a click reads whatever map sits
            // at that index of mList when the click happens.
            viewHolder.tv.setOnClickListener(new DetailClickListener(position));
            viewHolder.tvItem.setText(mList.get(position).get("bt"));
            // Shows R.drawable.icon while loading, caches the result in memory and on disk, and
            // rounds the corners with radius 50.
            DisplayImageOptions options = new DisplayImageOptions
                    .Builder()
                    .showImageOnLoading(R.drawable.icon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(50))
                    .build();
            // Texts shorter than 50 characters are shown whole; anything longer is cut to its
            // first 50 characters plus "...", so a text of exactly 50 characters becomes 53.
            if (mList.get(position).get("nr").length() < 50) {
                viewHolder.tvItem2.setText(mList.get(position).get("nr"));
            } else {
                viewHolder.tvItem2.setText(mList.get(position).get("nr").subSequence(0, 50) + "...");
            }
            viewHolder.tvch.setText(mList.get(position).get("ch"));
            viewHolder.tvItem3.setText(mList.get(position).get("sj"));
            viewHolder.tvItem4.setText(mList.get(position).get("us"));
            // The "qq" value is put into the avatar address three times; a missing key puts the
            // text "null" there.
            String qq = mList.get(position).get("qq");
            String uri = "http://q2.qlogo.cn/headimg_dl?bs=qq&dst_uin=" + qq + "&src_uin=" + qq + "&fid=" + qq
                    + "&spec=100&url_enc=0&referer=bu_interface&term_type=PC";
            imageloader.displayImage(uri, viewHolder.tvtx, options);
        } else if (holder instanceof FooterHolder) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The one position past the end of the list is the footer. With 3 posts, positions 0 to 2
        // are type 0 and position 3 is type 1; an empty list shows only the footer.
        if (position == mList.size()) {
            return 1;
        }
        return 0;
    }

    public void updateData(List<Map<String, String>> mList) {
        // Redraws every row from the list the adapter already holds.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the list size, to make room for the footer row.
        return mList.size() + 1;
    }

    /**
     * Opens ViewActivity with the post's title, content, uid and tid, under the extra names
     * titleText, contentText, uidText and tidText.
     */
    class DetailClickListener implements View.OnClickListener {

        private final int position;

        DetailClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, ViewActivity.class);
            intent.putExtra("titleText", mList.get(position).get("bt"));
            intent.putExtra("contentText", mList.get(position).get("nr"));
            intent.putExtra("uidText", mList.get(position).get("uid"));
            intent.putExtra("tidText", mList.get(position).get("tid"));
            mContext.startActivity(intent);

        }
    }

    /**
     * Holds a post row's views, looked up once per inflated row so that binding only sets their
     * contents; tv is the card that takes the clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView tv;
        private ImageView tvtx;
        private TextView tvItem;
        private TextView tvItem2;
        private TextView tvItem3;
        private TextView tvItem4;
        private TextView tvch;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(R.id.list_title);
            tvItem2 = itemView.findViewById(R.id.list_message);
            tvItem3 = itemView.findViewById(R.id.list_time);
            tvItem4 = itemView.findViewById(R.id.list_items);
            tvch = itemView.findViewById(R.id.list_ch);
            tvtx = itemView.findViewById(R.id.list_tx);
            tv = itemView.findViewById(R.id.element_bg);
        }
    }

    /**
     * Footer row inflated from layout b; onBindViewHolder puts nothing into it.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        ImageView ivLoad;

        public FooterHolder(View itemView) {
            super(itemView);
            ivLoad = itemView.findViewById(R.id.bImageView1);
        }
    }
}
