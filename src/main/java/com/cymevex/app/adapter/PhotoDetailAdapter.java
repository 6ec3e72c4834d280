/*
 * Shows a list of photo posts, each carrying one to nine comma-separated image URLs, and the URL
 * count picks one of nine row layouts. getItemViewType turns that count into a layout type.
 * getView inflates the layout only when no recycled row is offered, caches its views in a
 * ViewHolder, then binds the images, author, title, time and buttons. Each image slot gets an
 * ItemOnClickListener that opens the image viewer at that slot's zero-based index. The delete
 * button appears only on the current user's own posts: it confirms through a dialog, posts a
 * delete request, broadcasts "action.data.delete" and finishes the hosting PhotoDetailActivity,
 * while the share button passes fixed text and an icon to PlatformShareUtil.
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
import com.cymevex.app.data.MyPhotoBean;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.family.MyPhotoImageShowActivity;
import com.cymevex.app.family.PhotoDetailActivity;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.DateUtil;
import com.cymevex.app.utils.LogUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.platform.utils.PlatformShareUtil;

/**
 * Row count and content follow the list passed in. The adapter reads it by position and never adds
 * to or removes from it, so a caller that changes the list must call notifyDataSetChanged
 * afterwards.
 */
public class PhotoDetailAdapter extends BaseAdapter {
	/**
	 * Used to inflate layouts and load images, and also cast to Activity for the viewer and for
	 * sharing, and to PhotoDetailActivity after a delete. It must therefore be a
	 * PhotoDetailActivity, or those casts throw ClassCastException.
	 */
	private Context mContext;
	/**
	 * The caller's list is stored without copying, so changes the caller makes to it show up on
	 * the next getCount or getView.
	 */
	private ArrayList<MyPhotoBean> list;
	
	/**
	 * Neither argument is checked here; a null list fails at the first getCount.
	 */
	public PhotoDetailAdapter(Context mContext, ArrayList<MyPhotoBean> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// An empty list gives zero rows, so getView is never called.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a post when items before it are
		// inserted or removed.
		return position;
	}
	

	/**
	 * The type is the number of URLs in photo_urls minus one. For "a.jpg,b.jpg,c.jpg" the split
	 * gives three parts, so the type is 2 and the three-image layout is used. String.split drops
	 * trailing empty parts, so "a.jpg,b.jpg," counts as two, and an empty string still yields one
	 * part and type 0. The result must stay within 0 to 8 to fit getViewTypeCount, so each post
	 * must carry one to nine URLs.
	 */
	@Override
	public int getItemViewType(int position) {
		MyPhotoBean bean = list.get(position);
		// The regex "[,]" is a character class matching one comma, so it splits exactly like ",".
		String[] photos = bean.getPhoto_urls().split("[,]");
		int type = photos.length - 1;
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// One type for each possible image count from one to nine, matching the nine layouts in
		// getView. ListView keeps a separate recycle pool per type, so a recycled row always has
		// the slot views its type needs.
		return 9;
	}

	/**
	 * Builds or reuses a row and then binds it in two steps: the first switch sets up views only
	 * for a new row, and the second loads this post's images into as many slots as it has URLs.
	 * The delete and share listeners are set on every call, because a recycled row's old listeners
	 * would still capture the bean of the row it last showed.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// A null convertView means no recycled row of this type is available. The layout is then
		// inflated and its views are looked up once and cached in a new holder.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_one_item, null);
				holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
				// Image listeners hold only a fixed slot number, not a position, so they are
				// created once per inflated row and stay valid when the row is recycled.
				holder.one_iv.setOnClickListener(new ItemOnClickListener(1));
				break;
			case 1:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_two_item, null);
				holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
				holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
				holder.one_iv.setOnClickListener(new ItemOnClickListener(1));
				holder.two_iv.setOnClickListener(new ItemOnClickListener(2));
				break;
			case 2:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_three_item, null);
				holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
				holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
				holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
				holder.one_iv.setOnClickListener(new ItemOnClickListener(1));
				holder.two_iv.setOnClickListener(new ItemOnClickListener(2));
				holder.three_iv.setOnClickListener(new ItemOnClickListener(3));
				break;
			case 3:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_four_item, null);
				holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
				holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
				holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
				holder.four_iv = (ImageView) convertView.findViewById(R.id.four_iv);
				holder.one_iv.setOnClickListener(new ItemOnClickListener(1));
				holder.two_iv.setOnClickListener(new ItemOnClickListener(2));
				holder.three_iv.setOnClickListener(new ItemOnClickListener(3));
				holder.four_iv.setOnClickListener(new ItemOnClickListener(4));
				break;
			case 4:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_five_item, null);
				holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
				holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
				holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
				holder.four_iv = (ImageView) convertView.findViewById(R.id.four_iv);
				holder.five_iv = (ImageView) convertView.findViewById(R.id.five_iv);
				holder.one_iv.setOnClickListener(new ItemOnClickListener(1));
				holder.two_iv.setOnClickListener(new ItemOnClickListener(2));
				holder.three_iv.setOnClickListener(new ItemOnClickListener(3));
				holder.four_iv.setOnClickListener(new ItemOnClickListener(4));
				holder.five_iv.setOnClickListener(new ItemOnClickListener(5));
				break;
			case 5:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_six_item, null);
				holder.one_iv = (ImageView) convertView.findViewById(R.id.one_iv);
				holder.two_iv = (ImageView) convertView.findViewById(R.id.two_iv);
				holder.three_iv = (ImageView) convertView.findViewById(R.id.three_iv);
				holder.four_iv = (ImageView) convertView.findViewById(R.id.four_iv);
				holder.five_iv = (ImageView) convertView.findViewById(R.id.five_iv);
				holder.six_iv = (ImageView) convertView.findViewById(R.id.six_iv);
				holder.one_iv.setOnClickListener(new ItemOnClickListener(1));
				holder.two_iv.setOnClickListener(new ItemOnClickListener(2));
				holder.three_iv.setOnClickListener(new ItemOnClickListener(3));
				holder.four_iv.setOnClickListener(new ItemOnClickListener(4));
				holder.five_iv.setOnClickListener(new ItemOnClickListener(5));
				holder.six_iv.setOnClickListener(new ItemOnClickListener(6));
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
				holder.one_iv.setOnClickListener(new ItemOnClickListener(1));
				holder.two_iv.setOnClickListener(new ItemOnClickListener(2));
				holder.three_iv.setOnClickListener(new ItemOnClickListener(3));
				holder.four_iv.setOnClickListener(new ItemOnClickListener(4));
				holder.five_iv.setOnClickListener(new ItemOnClickListener(5));
				holder.six_iv.setOnClickListener(new ItemOnClickListener(6));
				holder.senven_iv.setOnClickListener(new ItemOnClickListener(7));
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
				holder.one_iv.setOnClickListener(new ItemOnClickListener(1));
				holder.two_iv.setOnClickListener(new ItemOnClickListener(2));
				holder.three_iv.setOnClickListener(new ItemOnClickListener(3));
				holder.four_iv.setOnClickListener(new ItemOnClickListener(4));
				holder.five_iv.setOnClickListener(new ItemOnClickListener(5));
				holder.six_iv.setOnClickListener(new ItemOnClickListener(6));
				holder.senven_iv.setOnClickListener(new ItemOnClickListener(7));
				holder.eight_iv.setOnClickListener(new ItemOnClickListener(8));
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
				holder.one_iv.setOnClickListener(new ItemOnClickListener(1));
				holder.two_iv.setOnClickListener(new ItemOnClickListener(2));
				holder.three_iv.setOnClickListener(new ItemOnClickListener(3));
				holder.four_iv.setOnClickListener(new ItemOnClickListener(4));
				holder.five_iv.setOnClickListener(new ItemOnClickListener(5));
				holder.six_iv.setOnClickListener(new ItemOnClickListener(6));
				holder.senven_iv.setOnClickListener(new ItemOnClickListener(7));
				holder.eight_iv.setOnClickListener(new ItemOnClickListener(8));
				holder.nine_iv.setOnClickListener(new ItemOnClickListener(9));
				break;

			default:
				break;
			}
			// These views exist in all nine layouts, so they are looked up after the per-type
			// switch whatever the type is.
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.head_iv = (CircularImage) convertView.findViewById(R.id.head_iv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.share_iv = (ImageView) convertView.findViewById(R.id.share_iv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.del_tv = (TextView) convertView.findViewById(R.id.del_tv);
			holder.info = (RelativeLayout) convertView.findViewById(R.id.info);
			// Storing the holder as the tag lets a recycled row skip every findViewById call.
			convertView.setTag(holder);
		} else {
			// The tag was set when this row was inflated. Because recycling is per type, the
			// holder already has the image slots this type needs.
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MyPhotoBean bean = list.get(position);
		// This uses the same split as getItemViewType, so the array length matches the chosen type
		// and every photos[i] index used below exists.
		String[] photos = bean.getPhoto_urls().split("[,]");
		BitmapDisplayConfig photoConfig = new BitmapDisplayConfig();
		photoConfig.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.production_default));
		photoConfig.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.production_default));
		
		// Each case fills exactly type plus one slots, starting at photos[0], and shows
		// photo_default while loading and on failure. For example, type 3 loads photos[0] through
		// photos[3] into one_iv to four_iv. Picasso cancels any earlier request into the same
		// ImageView, so a recycled slot ends up with this row's image and not the previous one.
		switch (type) {
		case 0:
			Picasso.with(mContext).load(photos[0]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.one_iv);
			break;
		case 1:
			Picasso.with(mContext).load(photos[0]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.one_iv);
			Picasso.with(mContext).load(photos[1]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.two_iv);
			break;
		case 2:
			Picasso.with(mContext).load(photos[0]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.one_iv);
			Picasso.with(mContext).load(photos[1]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.two_iv);
			Picasso.with(mContext).load(photos[2]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.three_iv);
			break;
		case 3:
			Picasso.with(mContext).load(photos[0]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.one_iv);
			Picasso.with(mContext).load(photos[1]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.two_iv);
			Picasso.with(mContext).load(photos[2]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.three_iv);
			Picasso.with(mContext).load(photos[3]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.four_iv);
			break;
		case 4:
			Picasso.with(mContext).load(photos[0]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.one_iv);
			Picasso.with(mContext).load(photos[1]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.two_iv);
			Picasso.with(mContext).load(photos[2]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.three_iv);
			Picasso.with(mContext).load(photos[3]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.four_iv);
			Picasso.with(mContext).load(photos[4]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.five_iv);
			break;
		case 5:
			Picasso.with(mContext).load(photos[0]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.one_iv);
			Picasso.with(mContext).load(photos[1]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.two_iv);
			Picasso.with(mContext).load(photos[2]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.three_iv);
			Picasso.with(mContext).load(photos[3]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.four_iv);
			Picasso.with(mContext).load(photos[4]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.five_iv);
			Picasso.with(mContext).load(photos[5]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.six_iv);
			break;
		case 6:
			Picasso.with(mContext).load(photos[0]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.one_iv);
			Picasso.with(mContext).load(photos[1]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.two_iv);
			Picasso.with(mContext).load(photos[2]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.three_iv);
			Picasso.with(mContext).load(photos[3]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.four_iv);
			Picasso.with(mContext).load(photos[4]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.five_iv);
			Picasso.with(mContext).load(photos[5]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.six_iv);
			Picasso.with(mContext).load(photos[6]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.senven_iv);
			break;
		case 7:
			Picasso.with(mContext).load(photos[0]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.one_iv);
			Picasso.with(mContext).load(photos[1]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.two_iv);
			Picasso.with(mContext).load(photos[2]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.three_iv);
			Picasso.with(mContext).load(photos[3]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.four_iv);
			Picasso.with(mContext).load(photos[4]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.five_iv);
			Picasso.with(mContext).load(photos[5]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.six_iv);
			Picasso.with(mContext).load(photos[6]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.senven_iv);
			Picasso.with(mContext).load(photos[7]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.eight_iv);
			break;
		case 8:
			Picasso.with(mContext).load(photos[0]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.one_iv);
			Picasso.with(mContext).load(photos[1]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.two_iv);
			Picasso.with(mContext).load(photos[2]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.three_iv);
			Picasso.with(mContext).load(photos[3]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.four_iv);
			Picasso.with(mContext).load(photos[4]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.five_iv);
			Picasso.with(mContext).load(photos[5]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.six_iv);
			Picasso.with(mContext).load(photos[6]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.senven_iv);
			Picasso.with(mContext).load(photos[7]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.eight_iv);
			Picasso.with(mContext).load(photos[8]).placeholder(R.drawable.photo_default).error(R.drawable.photo_default).into(holder.nine_iv);
			break;
			
		}
		
		String name = bean.getHead_nick();
		String title = bean.getTitle();
		String create_time=bean.getCreate_time();
		// The raw create_time is turned into display text by DateUtil.timeLogic before it is set
		// on time_tv.
		String timeString = DateUtil.timeLogic(create_time);
		
		holder.name_tv.setText(name);
		// equals is called on head_photo, so it must not be null; the avatar is loaded only when
		// it is non-empty.
		if (!bean.getHead_photo().equals(""))
			Picasso.with(mContext).load(bean.getHead_photo()).placeholder(R.drawable.photo_head_default).error(R.drawable.photo_head_default).into(holder.head_iv);
		holder.title_tv.setText(title);
		holder.time_tv.setText(timeString);
		//拿到自己的id
		String idStr = PreferenceUtil.getId(mContext);
		//帖子属于自己才有删除按钮
		if(bean.getUser_id().equals(idStr)){
			// Visibility is set in both branches because a recycled row may still show the button
			// from another user's post. user_id must be non-null since equals is called on it.
			holder.del_tv.setVisibility(View.VISIBLE);
		}else{
			holder.del_tv.setVisibility(View.GONE);
			
		}
		
		// A new listener is built on every bind and captures this row's final bean, so the request
		// carries the dynamic_id of the post shown here.
		holder.del_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// MyDialog takes the message, the confirm label, the cancel label and two
				// callbacks. Only the first, run on confirm, does any work; the second is empty,
				// so cancelling adds nothing beyond what MyDialog itself does.
				MyDialog dialog = new MyDialog(mContext, "确认删除吗？", "删除", "取消",new MyDialog.OnUnbindDialogListener() {
					@Override
					public void execute() {

						// The request body pairs the logged-in user's id from preferences with the
						// post's dynamic_id.
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", PreferenceUtil.getId(mContext));
						map.put("dynamic_id", bean.getDynamic_id());
						// addVolComm receives the map before the post is built, so anything it
						// adds goes into the same request.
						HttpClientUtil.addVolComm(mContext, map);
						// The request is sent through Volley asynchronously. The hosting activity
						// is finished right after it is queued, without waiting for either
						// callback.
						HttpClientUtil.httpPostForNormal("http://desktop.example:8090/yunTP/api/userDynamic/delete", map, 
								new Response.Listener<String>() {

									@Override
									public void onResponse(String arg0) {
										// The broadcast lets other components that listen for
										// "action.data.delete" reload their data.
										// notifyDataSetChanged then redraws from the same list,
										// which is not changed here.
										mContext.sendBroadcast(new Intent("action.data.delete"));
										notifyDataSetChanged();
									}
								}, 
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError arg0) {
										// The error path repeats the broadcast and refresh from
										// the success path and also logs the Volley message.
										// Listeners therefore get the broadcast whether or not the
										// server call succeeded.
										mContext.sendBroadcast(new Intent("action.data.delete"));
										notifyDataSetChanged();
										LogUtils.d("error == " + arg0.getMessage());
										
									}
								}, null);

						((PhotoDetailActivity)mContext).finish();
					}
				},new MyDialog.OnUnbindDialogListener() {	
					@Override
					public void execute() {

					}
				});
				// Nothing is sent until the user confirms in this dialog.
				dialog.show();
			}
		});
		
		
		// Sharing uses a fixed title, text and link rather than this post's photos. Both UMImage
		// and the share call need mContext to be an Activity.
		holder.share_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//分享内容
				String title = "爱加关爱";
				String content = "Hi，我正在用爱加关爱，随时随地关爱父母家人，推荐你也试试哦！爱加关爱，每天让爱多加一点！http://app.example/?p=ichild";
				//分享网址，和上面的保持一致
				String targetUrl = "http://app.example/?p=ichild";
				//分享图标
				UMImage umImage = new UMImage((Activity) mContext,org.platform.R.drawable.ic_launcher);
				// Offers the seven share targets listed in the platforms field, which is set when
				// the adapter is constructed even though it is declared further down.
				PlatformShareUtil.shareContentPlatform((Activity) mContext, content, title, targetUrl, umImage, platforms);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the views of one inflated row. Only the slot fields up to the row's type are set; the
	 * rest stay null.
	 */
	class ViewHolder {
		ImageView one_iv, two_iv, three_iv, four_iv, five_iv, six_iv, senven_iv, eight_iv, nine_iv, share_iv;
		CircularImage head_iv;
		TextView name_tv, title_tv, time_tv, del_tv;
		RelativeLayout info;
	}
	
	// 分享平台
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[] {
			SHARE_MEDIA.WEIXIN, 
			SHARE_MEDIA.WEIXIN_CIRCLE, 
			SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, 
			SHARE_MEDIA.SINA,
			SHARE_MEDIA.TENCENT,
			SHARE_MEDIA.SMS};
	
	/**
	 * Click handler for one image slot, holding the one-based slot number it was built with.
	 */
	class ItemOnClickListener implements View.OnClickListener {
		int index;
		
		public ItemOnClickListener(int index) {
			this.index = index;
		}
		
		@Override
		public void onClick(View arg0) {
			// Starts MyPhotoImageShowActivity with startActivityForResult and request code 2, so
			// the result returns to the hosting activity's onActivityResult.
			Intent intent = new Intent(mContext, MyPhotoImageShowActivity.class);
			// The bean is put in as a Serializable extra, so MyPhotoBean must implement
			// Serializable or this cast throws ClassCastException.
			intent.putExtra("image_urls", (Serializable) list.get(0));
			// Slot numbers start at 1 while image indices start at 0, so tapping three_iv (slot 3)
			// sends 2 as both image_index and wall_index.
			intent.putExtra("image_index", index - 1);
			intent.putExtra("wall_index", index - 1);
			((Activity)mContext).startActivityForResult(intent, 2);
		}
		
	}

}
