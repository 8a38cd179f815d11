/*
 * Shows a list of string maps in a RecyclerView, with one card per map and one extra footer row
 * after them. getItemCount reports one more than the list size, and getItemViewType marks index
 * mList.size() as the footer, so onCreateViewHolder inflates the footer layout there and the card
 * layout everywhere else. onBindViewHolder fills each card from the map keys "bt", "nr", "ch",
 * "sj", "us" and "qq", and attaches a LinkClickListener that holds the row's position. On click,
 * the listener checks for a current Bmob user through initUser; without one it shows a toast,
 * otherwise it opens the map's "link" value. The constructor keeps the caller's list reference
 * itself, so the caller's changes show after notifyDataSetChanged.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.aar.R;
import cn.bmob.v3.BmobUser;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.BmobApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	/**
	 * Value returned by getItemViewType for every row backed by a map in mList.
	 */
	private static final int ITEMTYPE_DATA = 0;
	/**
	 * Value for the single extra row at index mList.size().
	 */
	private static final int ITEMTYPE_LOAD = 1;
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private ImageLoader imageloader;
	private User bmobUser;
	/**
	 * Assigned in onBindViewHolder before any listener is attached, so LinkClickListener can rely
	 * on it for the toast.
	 */
	private BmobApplication myApplication;
	Context mContext;

	public SourceAdapter(Context context, List<Map<String, String>> pList){
		mContext = context;
		mList = pList;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every type but ITEMTYPE_DATA, i.e. ITEMTYPE_LOAD, gets the footer layout.
		if (viewType == ITEMTYPE_DATA) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_source_list, parent, false);
			return new ViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b, parent, false);
			return new FooterHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof SourceAdapter.ViewHolder) {
			imageloader = ImageLoader.getInstance();
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(mContext);
			imageloader.init(config.build());
			myApplication = (BmobApplication)mContext.getApplicationContext();
			SourceAdapter.ViewHolder itemHolder = (SourceAdapter.ViewHolder)holder;
			// The listener keeps the position from bind time, and onClick later reads the "link"
			// from that same index.
			itemHolder.down.setOnClickListener(new LinkClickListener(position));
			//绑定源方法
			itemHolder.tvItem.setText(mList.get(position).get("bt"));
			//设置头像
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)   //设置图片下载期间显示的图片
				.cacheInMemory(true)                      //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)                       //设置下载的图片是否缓存sd卡中
				.displayer(new RoundedBitmapDisplayer(50)) // 设置成圆角图片
				.build();
			// Texts under 150 chars show in full; anything longer is cut to its first 150 chars
			// plus "...". A text of exactly 150 chars also takes the else branch and shows all 150
			// chars followed by "...". A missing "nr" key gives null and throws at length().
			if (mList.get(position).get("nr").length()<150) {
				itemHolder.tvItem2.setText(mList.get(position).get("nr"));
			} else {
				itemHolder.tvItem2.setText(mList.get(position).get("nr").subSequence(0, 150) + "...");
			}
			itemHolder.tvch.setText(mList.get(position).get("ch"));
			itemHolder.tvItem3.setText(mList.get(position).get("sj"));
			itemHolder.tvItem4.setText(mList.get(position).get("us"));
			//开始加载头像
			String qq = mList.get(position).get("qq");
			// The "qq" value goes into several query parameters of the avatar URL; the icon shows
			// while it loads, and the bitmap is drawn with rounded corners of 50.
			String url = "http://q2.qlogo.cn/headimg_dl?bs=qq&dst_uin=" + qq + "&src_uin=" + qq + "&fid=" + qq
				+ "&spec=100&url_enc=0&referer=bu_interface&term_type=PC";
			imageloader.displayImage(url, itemHolder.tvtx, options);
		} else if (holder instanceof SourceAdapter.FooterHolder) {

		}
		return;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 maps, positions 0 to 2 are data rows and position 3 is the footer.
		if (position == mList.size()) {
			return ITEMTYPE_LOAD;
		} else {
			return ITEMTYPE_DATA;
		}
	}

	public void updateData(List<Map<String, String>> list) {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// The extra row is the footer, so an empty list still shows 1 row.
		return mList.size() + 1;
	}

	class LinkClickListener implements View.OnClickListener {
		private final int position;
		
		LinkClickListener(int position) {
			this.position = position;
		}
	    @Override
	    public void onClick(View v) {
			// initUser returns "0" only when Bmob has no current user, so a logged-out tap only
			// shows a toast.
			if(initUser().equals("0")){
				myApplication.showToast(mContext.getString(R.string.false_dl));
			}else{
				
				Intent intent = new Intent();        
				intent.setAction("android.intent.action.VIEW");
				// The stored string is parsed as a URI, and the VIEW action lets the system choose
				// which app handles it.
				Uri content = Uri.parse(mList.get(position).get("link"));
				intent.setData(content);
				mContext.startActivity(intent);
			}
		}  
	}
	
	//判断是否登录
	private String initUser() {
		// bmobUser is replaced on every call.
		bmobUser = BmobUser.getCurrentUser(User.class);
		// The result is "1" or "0" as a string, and onClick compares it against "0".
		if (bmobUser != null) {
			return "1";
		}else {
			return "0";
		}
	}
	
	/**
	 * Looks up the card's views by id once at creation, so each bind only sets their content.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView tvItem,tvItem2,tvItem3,tvItem4,tvch;
		private ImageView tvtx;
		private CardView tv;
		private Button down;

		public ViewHolder(View itemView){
			super(itemView);
			tvItem = (TextView) itemView.findViewById(R.id.list_title);
			tvItem2 = (TextView) itemView.findViewById(R.id.list_message);
			tvItem3 = (TextView) itemView.findViewById(R.id.list_time);
			tvItem4 = (TextView) itemView.findViewById(R.id.list_items);
			tvch=(TextView)itemView.findViewById(R.id.list_ch);
			tvtx=(ImageView)itemView.findViewById(R.id.list_tx);
			tv=(CardView)itemView.findViewById(R.id.element_bg);
			down=(Button)itemView.findViewById(R.id.list_down);
		}

	}

	/**
	 * Footer row; its ImageView is looked up here, but onBindViewHolder leaves it unchanged.
	 */
	public class FooterHolder extends RecyclerView.ViewHolder {
	
			ImageView ivLoad;
	
			public FooterHolder(View itemView) {
				super(itemView);
				ivLoad = (ImageView) itemView.findViewById(R.id.bImageView1);
			}
	
	}

}
