/*
 * Shows the account tab: an avatar, a name label and seven clickable rows that open other screens
 * or a share dialog. Each time the view is created or the fragment resumes, it restarts a cursor
 * loader on the user content URI, whose onLoadFinished writes the name label. It also calls
 * resetData, which reads T_USER directly and loads the first row's HEAD_URL into the avatar. All
 * rows route through onClick, which first asks WhetherJumpUtil whether to drop the click for five
 * of the seven rows. The static isForegrounds flag is true after create or resume and false after
 * pause or destroy.
 */
package com.cymevex.app.ui.fragment;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenia.app.base.BaseFragment;
import com.landenia.side.jump.util.WhetherJumpUtil;
import com.cymevex.app.data.LnkmanBean;
import com.cymevex.app.db.Access;
import com.cymevex.app.db.UserColumns;
import com.cymevex.app.family.MyPhotoViewActivity;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.me.FeedbackActivity;
import com.cymevex.app.me.HeadImageActivity;
import com.cymevex.app.me.PaymentHistoryActivity;
import com.cymevex.app.me.PushMessageAvtivity;
import com.cymevex.app.me.SettingActivity;
import com.cymevex.app.utils.AsyncImageLoader;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.Map;

import org.platform.utils.PlatformShareUtil;

public class MeFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = MeFragment.class.getSimpleName();
	/**
	 * Static, so other classes can read it without a fragment reference; it is true from
	 * onCreateView or onResume until the next onPause or onDestroy.
	 */
	public static boolean isForegrounds = false;
	private ImageView headimage_im,IvQrCode;
	private RelativeLayout mHeadimage,mPayment,mSetting,mPhoto,mMessage,mShare,mOpinion;
	private TextView headTx;
	/**
	 * The root view is kept across onCreateView calls, so the layout is inflated only once per
	 * fragment instance.
	 */
	private View view;
	public AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	LnkmanBean bean;
	/**
	 * The seven platforms offered by the share row, in this order.
	 */
	private SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN,  SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,SHARE_MEDIA.SMS};
	private UMImage umImage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.tab_me, container, false);
		}		
		// A reused view may still be attached to the container of an earlier creation, and Android
		// throws when a view that has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent!=null){
			parent.removeView(view);
		}
		findView(view);
		setListener();
		// Loader id 0 is restarted rather than initialised, so the name is queried again on every
		// creation instead of reusing an earlier cursor.
		getActivity().getLoaderManager().restartLoader(0, null, this);
		resetData();	
		isForegrounds = true;
		return view;		
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no stored member number, the label is reset at once, before the loader result
		// arrives.
		if (PreferenceUtil.getMemberNum(mContext).equals("")) {
			headTx.setText("未登录");
		}
		getActivity().getLoaderManager().restartLoader(0, null, this);
		resetData();
		isForegrounds = true;
	}

	/**
	 * 重设头像
	 */
	@SuppressWarnings("deprecation")
	private void resetData() {
		// Only the first row of T_USER is used; its HEAD_URL goes to the avatar, and with no rows
		// no image request is made.
		String sql = "select * from T_USER";
		List<Map<String, String>> mUserDatas = Access.getListMap(sql);
		if (mUserDatas.size() > 0) {
			String headUrl = mUserDatas.get(0).get("HEAD_URL");
			Log.d("ygl", "headUrl=="+headUrl);
			// The corner radius is 40 dp converted to device pixels. The same portrait drawable
			// covers an empty URL and a failed load, and memory plus disk caching spares repeated
			// resumes a new download.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.my_portrait)
			.showImageOnFail(R.drawable.my_portrait)
			.cacheInMemory(true).cacheOnDisk(true)	
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(ScreenMgr.dip2px(getActivity(), 40.0F)))
			.build();	
			ImageLoader.getInstance().displayImage(headUrl, headimage_im, options);
		} else {
			headimage_im.setImageResource(R.drawable.my_portrait);
		}
	}

	private void findView(View view) {
		headimage_im = (ImageView) view.findViewById(R.id.headimage_im);
		IvQrCode = (ImageView) view.findViewById(R.id.qr_code);
		mHeadimage = (RelativeLayout) view.findViewById(R.id.headimage);
		mPayment = (RelativeLayout) view.findViewById(R.id.payment_history);
		mSetting = (RelativeLayout) view.findViewById(R.id.setting);
		mPhoto = (RelativeLayout) view.findViewById(R.id.my_photo);
		mMessage = (RelativeLayout) view.findViewById(R.id.my_message);
		mShare = (RelativeLayout) view.findViewById(R.id.share_rl);
		mOpinion = (RelativeLayout) view.findViewById(R.id.opinion_rl);
		headTx = (TextView) view.findViewById(R.id.headText);
	}

	private void setListener() {
		mHeadimage.setOnClickListener(this);
		mPayment.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mMessage.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mOpinion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The share image is rebuilt on every click, although only the share branch uses it.
		umImage = new UMImage(getActivity(), R.drawable.ic_launcher_white);
		switch (v.getId()) {
		case R.id.setting: // 设置
			jumpToPage(SettingActivity.class, null, false, 0);
			break;
		case R.id.headimage: // 头像
			// When isCanJump returns true, the click is consumed with no navigation; the setting
			// and share rows skip this check.
			if (WhetherJumpUtil.isCanJump(getActivity())) {
				return;
			}
			jumpToLoginPage(HeadImageActivity.class);
			break;
		case R.id.my_photo: // 相册
			if (WhetherJumpUtil.isCanJump(getActivity())) {
				return;
			}
			// The album also needs checkIsBind to pass, and it opens with TAG set to MY_PHOTO in
			// the bundle.
			if (checkIsBind()) {
				Bundle bundle = new Bundle();
				bundle.putString("TAG", "MY_PHOTO");
				jumpToPage(MyPhotoViewActivity.class, bundle, false, 0);
			}
			break;
		case R.id.payment_history:// 支付记录
			if (WhetherJumpUtil.isCanJump(getActivity())) {
				return;
			}
			jumpToPage(PaymentHistoryActivity.class, null, false, 0);
			break;
		case R.id.my_message: // 推送记录
			if (WhetherJumpUtil.isCanJump(getActivity())) {
				return;
			}
			jumpToPage(PushMessageAvtivity.class, null, false, 0);
			break;
		case R.id.share_rl: //分享
			String msg = "爱加关爱";
			String url ="Hi，我正在用爱加关爱，随时随地关爱父母家人，推荐你也试试哦！爱加关爱，每天让爱多加一点！/nhttp://share.example/?p=ichild";
			String umIUrl = "http://share.example/?p=ichild";
			// Sends the message text, title, link and launcher image to the share helper for the
			// platforms array.
			PlatformShareUtil.shareContentPlatform(getActivity(),url,msg,umIUrl,umImage,
					platforms);
			break;
		case R.id.opinion_rl: // 意见反馈
			if (WhetherJumpUtil.isCanJump(getActivity())) {
				return;
			}
			jumpToPage(FeedbackActivity.class, null, false, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Null projection, selection, arguments and sort order request every column of every row
		// in default order.
		return new CursorLoader(getActivity(),
				UserColumns.CONTENT_URI, null, null,
				null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null or empty cursor leaves the label as it was.
		if(cursor==null||cursor.getCount()<=0)return;
		int count = cursor.getCount();
		// Each row overwrites the label, so the last row decides what stays shown; for example,
		// rows named "A" then "" with a member number stored end with the not-logged-in text.
		for(int i=0;i<count;i++){
			cursor.moveToPosition(i);
			String mLnkName = cursor.getString(cursor
					.getColumnIndex("USER_NAME"));
			// The name is shown only when a member number is stored and the row's name is
			// non-empty.
			if (!PreferenceUtil.getMemberNum(mContext).equals("")
					&& !mLnkName.equals("")) {
				headTx.setText(mLnkName);
			}else{
				headTx.setText("未登录");
			}
		}
	}

	/**
	 * The cursor is never kept in a field, so there is nothing to clear when the loader resets.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}

	@Override
	public void onPause()
	{
		super.onPause();
		isForegrounds = false;
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		isForegrounds = false;
	}
}
