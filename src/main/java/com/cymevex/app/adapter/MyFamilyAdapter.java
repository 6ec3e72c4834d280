/*
 * Backs a scrolling list of photo posts, where each row shows one to nine photos, the poster's
 * avatar and name, a title, a relative time, and delete and share controls. getItemViewType picks
 * one of nine row layouts from the post's photo count. getView inflates that layout once, caches
 * its views in a ViewHolder, and on every call rebinds images, text and click listeners for the
 * given position. The displayed name prefers a locally stored binding name, loaded by getBindData,
 * over the post's own nickname. Clicks go in four directions: the avatar or name opens the
 * poster's photo wall, a photo opens an image viewer, delete confirms and then posts to the
 * server, and share opens a share panel.
 */
package com.cymevex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymevex.app.customview.CircularImage;
import com.cymevex.app.data.BindUserBean;
import com.cymevex.app.data.MyPhotoBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.family.MyPhotoImageShowActivity;
import com.cymevex.app.family.MyPhotoViewActivity;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.LogUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.platform.utils.PlatformShareUtil;

/**
 * Photo and share clicks cast mContext to Activity, so the adapter must be built with an Activity
 * context for those clicks to work.
 */
public class MyFamilyAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied; getCount calls size() on it, so it must not be null.
	 */
	private ArrayList<MyPhotoBean> list;
	/**
	 * Reassigned for each row inside getView and read only there, so it holds whichever row was
	 * bound last.
	 */
	private MyPhotoBean bean;
	/**
	 * Order of share targets handed to PlatformShareUtil when the share icon is tapped.
	 */
	private SHARE_MEDIA[] platforms = {
			SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE,
			SHARE_MEDIA.SINA,
			SHARE_MEDIA.TENCENT,
			SHARE_MEDIA.SMS,
	};

	public MyFamilyAdapter(Context context, ArrayList<MyPhotoBean> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * Swaps the backing list and notifies the ListView, which then asks again for the count and
	 * every visible row.
	 */
	public void setData(ArrayList<MyPhotoBean> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	// the view type is the number of photos minus one
	@Override
	public int getItemViewType(int position) {
		MyPhotoBean bean = list.get(position);
		int type;
		// Splits on a single comma: for example "a,b,c" gives 3 parts and type 2. An empty string
		// gives one empty part and type 0, and trailing empty parts are dropped, so "a,b," gives
		// type 1. Callers rely on the result falling within 0..8 to match getViewTypeCount.
		String[] photos = bean.getPhoto_urls().split("[,]");
		type = photos.length - 1;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// One type for each of the nine photo layouts. The ListView recycles a convertView only
		// into rows of the same type, so a reused holder always has the image slots the row needs.
		return 9;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The type is computed once here so the inflate switch and the image-binding switch below
		// agree on how many slots exist.
		int type = getItemViewType(position);
		LogUtils.d("position == " + position);
		// New row: inflate the layout for this photo count and look up only the image slots it
		// contains. Slots beyond the count stay null, and the null checks further down rely on
		// that.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				case 0:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_one_item, null);
					holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
					break;
				case 1:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_two_item, null);
					holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
					holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
					break;
				case 2:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_three_item, null);
					holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
					holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
					holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
					break;
				case 3:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_four_item, null);
					holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
					holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
					holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
					holder.four_iv = (ImageView) convertView.findViewById(R.id.four_iv);
					break;
				case 4:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_five_item, null);
					holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
					holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
					holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
					holder.four_iv = (ImageView) convertView.findViewById(R.id.four_iv);
					holder.five_iv = (ImageView) convertView.findViewById(R.id.five_iv);
					break;
				case 5:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_six_item, null);
					holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
					holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
					holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
					holder.four_iv = (ImageView) convertView.findViewById(R.id.four_iv);
					holder.five_iv = (ImageView) convertView.findViewById(R.id.five_iv);
					holder.six_iv = (ImageView) convertView.findViewById(R.id.six_iv);
					break;
				case 6:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_seven_item, null);
					holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
					holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
					holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
					holder.four_iv = (ImageView) convertView.findViewById(R.id.four_iv);
					holder.five_iv = (ImageView) convertView.findViewById(R.id.five_iv);
					holder.six_iv = (ImageView) convertView.findViewById(R.id.six_iv);
					holder.senven_iv = (ImageView) convertView.findViewById(R.id.seven_iv);
					break;
				case 7:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_eight_item, null);
					holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
					holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
					holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
					holder.four_iv = (ImageView) convertView.findViewById(R.id.four_iv);
					holder.five_iv = (ImageView) convertView.findViewById(R.id.five_iv);
					holder.six_iv = (ImageView) convertView.findViewById(R.id.six_iv);
					holder.senven_iv = (ImageView) convertView.findViewById(R.id.seven_iv);
					holder.eight_iv = (ImageView) convertView.findViewById(R.id.eigth_iv);
					break;
				case 8:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_nine_item, null);
					holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
					holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
					holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
					holder.four_iv = (ImageView) convertView.findViewById(R.id.four_iv);
					holder.five_iv = (ImageView) convertView.findViewById(R.id.five_iv);
					holder.six_iv = (ImageView) convertView.findViewById(R.id.six_iv);
					holder.senven_iv = (ImageView) convertView.findViewById(R.id.seven_iv);
					holder.eight_iv = (ImageView) convertView.findViewById(R.id.eigth_iv);
					holder.nine_iv = (ImageView) convertView.findViewById(R.id.nine_iv);
					break;
			}
			// Header, footer and control views are looked up the same way for every type.
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.head_iv = (CircularImage) convertView.findViewById(R.id.head_iv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.share_iv = (ImageView) convertView.findViewById(R.id.share_iv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.del_tv = (TextView) convertView.findViewById(R.id.del_tv);
			holder.info = (RelativeLayout) convertView.findViewById(R.id.info);

			// The holder rides on the view as its tag, so a recycled row skips the findViewById
			// calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are re-created on every bind because a recycled view may last have shown
		// another position, and each listener captures the current one.
		holder.head_iv.setOnClickListener(new MyAdapterListener(position));
		holder.name_tv.setOnClickListener(new MyAdapterListener(position));

		holder.del_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Two listeners are passed: the first runs on confirm and sends the delete
				// request, the second runs on cancel and does nothing.
				MyDialog dialog = new MyDialog(mContext, "确认删除吗？", "删除", "取消", new MyDialog.OnUnbindDialogListener() {
					@Override
					public void execute() {
						Map<String, String> map = new HashMap<String, String>();
						LogUtils.d("*********position********* == " + position);
						// The request carries the current user id from preferences and the
						// dynamic_id of the post at the captured position. The map goes through
						// HttpClientUtil.addVolComm before it is posted.
						map.put("id", PreferenceUtil.getId(mContext));
						map.put("dynamic_id", list.get(position).getDynamic_id());
						HttpClientUtil.addVolComm(mContext, map);
						HttpClientUtil.httpPostForNormal(
								"http://server.example:8090/yunTP/api/userDynamic/delete",
								map,
								new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {

										LogUtils.d("response == " + response);

										// The response is only logged, not parsed. The same
										// "action.data.delete" broadcast goes out here and in the
										// error listener, so a receiver is told after either
										// outcome.
										mContext.sendBroadcast(new Intent("action.data.delete"));
									}
								},
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										mContext.sendBroadcast(new Intent("action.data.delete"));
									}
								}, null);
					}

				}, new MyDialog.OnUnbindDialogListener() {
					@Override
					public void execute() {

					}
				});
				dialog.show();
			}
		});

		// Only slots that exist in this row's layout get a listener. The second argument is the
		// 1-based slot number, for example 3 for the third photo.
		if (holder.one_iv != null)
			holder.one_iv.setOnClickListener(new ItemOnClickListener(position, 1));
		if (holder.two_iv != null)
			holder.two_iv.setOnClickListener(new ItemOnClickListener(position, 2));
		if (holder.three_iv != null)
			holder.three_iv.setOnClickListener(new ItemOnClickListener(position, 3));
		if (holder.four_iv != null)
			holder.four_iv.setOnClickListener(new ItemOnClickListener(position, 4));
		if (holder.five_iv != null)
			holder.five_iv.setOnClickListener(new ItemOnClickListener(position, 5));
		if (holder.six_iv != null)
			holder.six_iv.setOnClickListener(new ItemOnClickListener(position, 6));
		if (holder.senven_iv != null)
			holder.senven_iv.setOnClickListener(new ItemOnClickListener(position, 7));
		if (holder.eight_iv != null)
			holder.eight_iv.setOnClickListener(new ItemOnClickListener(position, 8));
		if (holder.nine_iv != null)
			holder.nine_iv.setOnClickListener(new ItemOnClickListener(position, 9));

		// The URLs are split the same way as in getItemViewType, so photos has exactly type + 1
		// entries and every index used below is in range.
		bean = list.get(position);
		String[] photos = bean.getPhoto_urls().split("[,]");
		switch (type) {
			case 0:
				// Each slot shows photo_default while its image loads and also if the load fails.
				// Picasso's into() on a recycled ImageView supersedes that view's earlier request.
				Picasso.with(mContext).load(photos[0])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.one_iv);
				break;
			case 1:
				Picasso.with(mContext).load(photos[0])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.one_iv);
				Picasso.with(mContext).load(photos[1])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.two_iv);
				break;
			case 2:
				Picasso.with(mContext).load(photos[0])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.one_iv);
				Picasso.with(mContext).load(photos[1])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.two_iv);
				Picasso.with(mContext).load(photos[2])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.three_iv);
				break;
			case 3:
				Picasso.with(mContext).load(photos[0])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.one_iv);
				Picasso.with(mContext).load(photos[1])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.two_iv);
				Picasso.with(mContext).load(photos[2])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.three_iv);
				Picasso.with(mContext).load(photos[3])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.four_iv);
				break;
			case 4:
				Picasso.with(mContext).load(photos[0])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.one_iv);
				Picasso.with(mContext).load(photos[1])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.two_iv);
				Picasso.with(mContext).load(photos[2])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.three_iv);
				Picasso.with(mContext).load(photos[3])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.four_iv);
				Picasso.with(mContext).load(photos[4])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.five_iv);
				break;
			case 5:
				Picasso.with(mContext).load(photos[0])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.one_iv);
				Picasso.with(mContext).load(photos[1])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.two_iv);
				Picasso.with(mContext).load(photos[2])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.three_iv);
				Picasso.with(mContext).load(photos[3])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.four_iv);
				Picasso.with(mContext).load(photos[4])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.five_iv);
				Picasso.with(mContext).load(photos[5])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.six_iv);
				break;
			case 6:
				Picasso.with(mContext).load(photos[0])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.one_iv);
				Picasso.with(mContext).load(photos[1])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.two_iv);
				Picasso.with(mContext).load(photos[2])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.three_iv);
				Picasso.with(mContext).load(photos[3])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.four_iv);
				Picasso.with(mContext).load(photos[4])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.five_iv);
				Picasso.with(mContext).load(photos[5])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.six_iv);
				Picasso.with(mContext).load(photos[6])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.senven_iv);
				break;
			case 7:
				Picasso.with(mContext).load(photos[0])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.one_iv);
				Picasso.with(mContext).load(photos[1])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.two_iv);
				Picasso.with(mContext).load(photos[2])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.three_iv);
				Picasso.with(mContext).load(photos[3])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.four_iv);
				Picasso.with(mContext).load(photos[4])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.five_iv);
				Picasso.with(mContext).load(photos[5])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.six_iv);
				Picasso.with(mContext).load(photos[6])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.senven_iv);
				Picasso.with(mContext).load(photos[7])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.eight_iv);
				break;
			case 8:
				Picasso.with(mContext).load(photos[0])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.one_iv);
				Picasso.with(mContext).load(photos[1])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.two_iv);
				Picasso.with(mContext).load(photos[2])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.three_iv);
				Picasso.with(mContext).load(photos[3])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.four_iv);
				Picasso.with(mContext).load(photos[4])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.five_iv);
				Picasso.with(mContext).load(photos[5])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.six_iv);
				Picasso.with(mContext).load(photos[6])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.senven_iv);
				Picasso.with(mContext).load(photos[7])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.eight_iv);
				Picasso.with(mContext).load(photos[8])
						.placeholder(R.drawable.photo_default).error(R.drawable.photo_default)
						.into(holder.nine_iv);
				break;
		}

		// Visibility is set in both branches because a recycled row may have hidden the title for
		// an earlier post.
		String title = bean.getTitle();
		String create_time = bean.getCreate_time();
		String timeString = DateUtil.timeLogic(create_time);

		if (title.equals("")) {
			holder.title_tv.setVisibility(View.GONE);
		} else {
			holder.title_tv.setVisibility(View.VISIBLE);
			holder.title_tv.setText(title);
		}
		// When DateUtil.timeLogic returns an empty string, a fixed short relative-time label is
		// shown instead.
		if (timeString.equals("")) {
			holder.time_tv.setText("1分钟前");
		} else {
			holder.time_tv.setText(timeString);
		}

		// The bound users are read from the database on every bind. The nickname is set first as
		// the default, so it stays if the list is empty or nothing matches.
		ArrayList<BindUserBean> bindUserBeans = getBindData();
		holder.name_tv.setText(bean.getHead_nick());
		for (BindUserBean bindUserBean : bindUserBeans) {

			// The first binding whose id equals the poster's user id wins. For example, with
			// bindings [A, B] and poster B, the first pass sets the nickname, then the second sets
			// B's binding name and breaks.
			if (bindUserBean.getBindID().equals(bean.getUser_id())) {
				holder.name_tv.setText(bindUserBean.getBindName());
				break;
			} else {
				holder.name_tv.setText(bean.getHead_nick());
			}
		}

		// With a non-empty avatar URL, Picasso loads it with a default head placeholder and error
		// image.
		if (!bean.getHead_photo().equals(""))
			Picasso.with(mContext).load(bean.getHead_photo())
					.placeholder(R.drawable.photo_head_default).error(R.drawable.photo_head_default)
					.into(holder.head_iv);
		else {
			// Cancelling first stops a still-pending load from the view's previous row from later
			// replacing the default avatar set on the next line.
			Picasso.with(mContext).cancelRequest(holder.head_iv);
			holder.head_iv.setImageResource(R.drawable.photo_head_default);
		}
		String idStr = PreferenceUtil.getId(mContext);
		// The delete control appears only on the current user's own posts, and is hidden otherwise
		// because rows are recycled.
		if (bean.getUser_id().equals(idStr)) {
			holder.del_tv.setVisibility(View.VISIBLE);
		} else {
			holder.del_tv.setVisibility(View.GONE);
		}

		// The shared title, text, link and launcher icon are the same for every row, whatever post
		// was tapped.
		holder.share_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = "爱加关爱";
				String content = "Hi，我正在用爱加关爱，随时随地关爱父母家人，推荐你也试试哦！爱加关爱，每天让爱多加一点！http://share.example/?p=ichild";
				String targetUrl = "http://share.example/?p=ichild";
				UMImage image = new UMImage(((Activity) mContext), org.platform.R.drawable.ic_launcher);
				PlatformShareUtil.shareContentPlatform((Activity) mContext, content, title, targetUrl, image, platforms);
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's views. Image slots past the row's photo count stay null, and senven_iv is
	 * the seventh slot.
	 */
	class ViewHolder {
		TextView del_tv;
		TextView name_tv;
		TextView title_tv;
		ImageView share_iv;
		TextView time_tv;
		CircularImage head_iv;
		ImageView one_iv;
		ImageView two_iv;
		ImageView three_iv;
		ImageView four_iv;
		ImageView five_iv;
		ImageView six_iv;
		ImageView senven_iv;
		ImageView eight_iv;
		ImageView nine_iv;
		RelativeLayout info;
	}

	/**
	 * Opens the photo wall of the user who made the post at the captured position.
	 */
	class MyAdapterListener implements View.OnClickListener {

		private int position;

		public MyAdapterListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// Resolves the name the same way as getView, except that with no bound rows the loop
			// never runs and the extra stays an empty string.
			String headNickString = "";
			ArrayList<BindUserBean> bindUserBeans = getBindData();
			for (BindUserBean bindUserBean : bindUserBeans) {

				if (bindUserBean.getBindID().equals(list.get(position).getUser_id())) {
					headNickString = bindUserBean.getBindName();
					break;
				} else {
					headNickString = list.get(position).getHead_nick();
				}
			}

			Intent toMyPhotoWall = new Intent(mContext, MyPhotoViewActivity.class);

			toMyPhotoWall.putExtra("head_nick", headNickString);
			// view_user_id identifies whose wall to show, taken from the post's user id.
			toMyPhotoWall.putExtra("view_user_id", list.get(position).getUser_id());
			LogUtils.d("111head_nick == " + list.get(position).getHead_nick()
					+ "    view_user_id == " + list.get(position).getUser_id()
					+ "    PreferenceUtil.getId == " + PreferenceUtil.getId(mContext)
					+ "  headNickString == " + headNickString);

			// The TAG extra is added only when the poster is the current user, which lets the wall
			// screen tell its own photos from someone else's.
			if (list.get(position).getUser_id().equals(PreferenceUtil.getId(mContext))) {
				toMyPhotoWall.putExtra("TAG", "MY_PHOTO");
			}
			mContext.startActivity(toMyPhotoWall);
		}
	}

	/**
	 * Builds one BindUserBean per T_BINDER row with BIND_STATUS '1', copying each column by name.
	 * A null or empty query result yields an empty list, never null, so callers can iterate
	 * without checks.
	 */
	private ArrayList<BindUserBean> getBindData() {
		ArrayList<BindUserBean> bindUserBeanList = new ArrayList<BindUserBean>();
		List<Map<String, String>> dataList = Access.getListMap("select * from T_BINDER where BIND_STATUS = '1'");
		if (dataList != null) {
			int size = dataList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Map<String, String> m = dataList.get(i);
					BindUserBean bUBean = new BindUserBean();

					bUBean.setBindID(m.get("BINDER_ID"));
					bUBean.setBindName(m.get("BINDER_NAME"));
					bUBean.setBindPhone(m.get("BINDER_PHONE"));
					bUBean.setAccount(m.get("BINDER_ACCOUNT"));
					bUBean.setBindStatus(m.get("BIND_STATUS"));
					bUBean.setBindRequestFlag((m.get("BIND_REQUEST_FLAG")));
					bUBean.setCreateTime(m.get("CREATE_TIME"));
					bUBean.setId(m.get("ID"));
					bUBean.setDefaultBind(m.get("DEFAULT_BIND"));
					bUBean.setHeadPhoto(m.get("HEAD_PHOTO"));
					bUBean.setApply_id(m.get("APPLY_ID"));
					bUBean.setCallremind_status(m.get("CALLREMIND_STATUS"));

					bindUserBeanList.add(bUBean);
				}
			}
		}
		return bindUserBeanList;
	}

	/**
	 * Handles taps on one photo slot. position picks the post, and index is the 1-based slot
	 * within it.
	 */
	class ItemOnClickListener implements View.OnClickListener {

		int position, index;

		public ItemOnClickListener(int position, int index) {
			this.position = position;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, MyPhotoImageShowActivity.class);
			// Passes the whole post bean, not just its URLs. The cast means MyPhotoBean must
			// implement Serializable or this throws at runtime.
			intent.putExtra("image_urls", (Serializable) list.get(position));
			// Converts to a 0-based index, so the third slot sends 2 under both keys. The viewer
			// is started for a result with request code 2 through the Activity cast.
			intent.putExtra("image_index", index - 1);
			intent.putExtra("wall_index", index - 1);
			((Activity) mContext).startActivityForResult(intent, 2);
		}
	}
}
