package com.cymevex.app.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevex.app.AppTestBase;
import com.cymevex.app.account.Accounts;
import com.cymevex.app.family.MyPhotoAddActivity;
import com.cymevex.app.family.MyPhotoImageShowActivity;
import com.cymevex.app.family.MyPhotoViewActivity;
import com.cymevex.app.family.MyShareActivity;
import com.cymevex.app.family.MyUseCameraActivity;
import com.cymevex.app.family.PhotoAddActivity;
import com.cymevex.app.family.PhotoDetailActivity;
import com.cymevex.app.family.PhotoImageShowActivity;
import com.cymevex.app.family.PhotoViewActivity;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.ui.fragment.MyFamilyFragment;
import com.cymevex.app.utils.BitmapHelper;
import com.cymevex.app.utils.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ijiakj.child.R;
import com.umeng.socialize.ShareAction;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

public class PhotosTest extends AppTestBase {
	private MainActivity main;

	@Before
	public void openFeed() {
		Accounts.loginWithElder("爸爸");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = launch(MainActivity.class, null);
	}

	@Test
	public void postTwoPicturesThenAlbumGridPagerAndDelete() {
		tab(R.id.tab_family, R.id.addPhoto_iv).performClick();
		MyShareActivity share = takePicture(follow(main, MyPhotoAddActivity.class));
		cell(share, -1).findViewById(R.id.iv_image).performClick();
		share = takePicture(follow(share, MyPhotoAddActivity.class));
		((EditText) share.findViewById(R.id.et_myshare_comment)).setText("公园散步");
		share.findViewById(R.id.title_right_text).performClick();
		MyShareActivity sent = share;
		waitFor(() -> sent.isFinishing() && rows(main, R.id.myfamily_lv).getCount() == 1);

		View row = rows(main, R.id.myfamily_lv).getView(0, null, null);
		assertTrue(texts(row), texts(row).contains("公园散步"));
		assertTrue(row.findViewById(R.id.two_iv) != null && row.findViewById(R.id.three_iv) == null);
		row.findViewById(R.id.share_iv).performClick();
		assertEquals(main, ShareAction.last.activity);

		row.findViewById(R.id.two_iv).performClick();
		MyPhotoImageShowActivity pager = follow(main, MyPhotoImageShowActivity.class);
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.title)).getText().toString());
		String second = MyApplication.myPhotoList.get(0).getPhoto_urls().split(",")[1];
		waitFor(() -> BitmapHelper.getBitmapUtils(pager).getBitmapFileFromDiskCache(second) != null);
		pager.findViewById(R.id.title_right_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(268435474).performClick();
		assertTrue(toast(), toast().startsWith("照片保存至"));

		row.findViewById(R.id.name_tv).performClick();
		MyPhotoViewActivity album = follow(main, MyPhotoViewActivity.class);
		waitFor(() -> rows(album, R.id.my_photo_view_lv).getCount() == 1);
		GridView photos = (GridView) rows(album, R.id.my_photo_view_lv).getView(0, null, null).findViewById(R.id.gridview);
		assertEquals(2, photos.getAdapter().getCount());
		View grid = ((PullToRefreshScrollView) album.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView().findViewById(R.id.gridview);
		assertEquals(View.GONE, grid.getVisibility());
		album.findViewById(R.id.switch_iv).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, album.findViewById(R.id.my_photo_view_lv).getVisibility());
		View cell = ((GridView) grid).getAdapter().getView(0, null, null);
		assertEquals("2", ((TextView) cell.findViewById(R.id.count_tv)).getText().toString());

		row.findViewById(R.id.del_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_left).performClick();
		waitFor(() -> rows(main, R.id.myfamily_lv).getCount() == 0);
		assertEquals(View.VISIBLE, list(main, R.id.myfamily_lv).getEmptyView().getVisibility());
	}

	@Test
	public void familyMembersPostShowsTheirNameAndAlbumWithoutDelete() throws Exception {
		String other = Accounts.register("13700137000", Accounts.PASSWORD);
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8090/yunTP/api/userbind/bind").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("id=" + other + "&number=" + Accounts.ELDER_PHONE).getBytes());
		c.getInputStream().close();
		StubServer.acceptBind(Accounts.ELDER_PHONE, "13700137000");
		StubServer.addPost(other, "散步", 1);
		tab(R.id.tab_family, R.id.myfamily_lv);
		waitFor(() -> rows(main, R.id.myfamily_lv).getCount() == 1);
		View row = rows(main, R.id.myfamily_lv).getView(0, null, null);
		assertEquals("13700137000", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.del_tv).getVisibility());
		row.findViewById(R.id.head_iv).performClick();
		MyPhotoViewActivity album = follow(main, MyPhotoViewActivity.class);
		assertEquals("13700137000", ((TextView) album.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, album.findViewById(R.id.title_right_text).getVisibility());
		waitFor(() -> rows(album, R.id.my_photo_view_lv).getCount() == 1);
	}

	@Test
	public void publishWithEveryPictureRemovedIsRefused() {
		tab(R.id.tab_family, R.id.addPhoto_iv).performClick();
		MyShareActivity share = takePicture(follow(main, MyPhotoAddActivity.class));
		cell(share, 0).findViewById(R.id.del_img).performClick();
		assertEquals(1, ((GridView) share.findViewById(R.id.gridview)).getAdapter().getCount());
		share.findViewById(R.id.title_right_text).performClick();
		assertEquals("您还没有选择图片！", toast());
		assertFalse(share.isFinishing());
	}

	@Test
	public void feedPagesByTwentyAndLoadsMore() {
		for (int i = 0; i <= 20; i++) {
			StubServer.addPost(PreferenceUtil.getId(main), "第" + i + "条", 1);
		}
		tab(R.id.tab_family, R.id.myfamily_lv);
		waitFor(() -> rows(main, R.id.myfamily_lv).getCount() == 20);
		assertTrue(texts(rows(main, R.id.myfamily_lv).getView(0, null, null)).contains("第20条"));
		((MyFamilyFragment) main.fragments.get(1)).onPullUpToRefresh(null);
		waitFor(() -> rows(main, R.id.myfamily_lv).getCount() == 21);
		assertTrue(texts(rows(main, R.id.myfamily_lv).getView(20, null, null)).contains("第0条"));
	}

	@Test
	public void albumPostDetailSharesDeletesAndHomePageUploads() throws Exception {
		StubServer.addPost(PreferenceUtil.getId(main), "生日", 2);
		tab(R.id.tab_me, R.id.my_photo).performClick();
		MyPhotoViewActivity album = follow(main, MyPhotoViewActivity.class);
		waitFor(() -> rows(album, R.id.my_photo_view_lv).getCount() == 1);

		album.findViewById(R.id.my_head_bg).performClick();
		ShadowDialog.getLatestDialog().findViewById(268435474).performClick();
		Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(album).getNextStartedActivityForResult().intent;
		picture(((Uri) crop.getParcelableExtra("output")).getPath());
		shadowOf(album).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> "修改成功~".equals(toast()));

		list(album, R.id.my_photo_view_lv).performItemClick(null, 2, 2);
		PhotoDetailActivity detail = follow(album, PhotoDetailActivity.class);
		View row = rows(detail, R.id.photo_detail_lv).getView(0, null, null);
		assertTrue(texts(row), texts(row).contains("生日"));
		row.findViewById(R.id.share_iv).performClick();
		assertEquals(detail, ShareAction.last.activity);
		row.findViewById(R.id.del_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_left).performClick();
		assertTrue(detail.isFinishing());
		waitFor(() -> rows(album, R.id.my_photo_view_lv).getCount() == 0);
	}

	@Test
	public void photoWallListsUploadsAndDeletesPhotos() throws Exception {
		StubServer.addPost(PreferenceUtil.getId(main), "", 2);
		PhotoViewActivity wall = launch(PhotoViewActivity.class, null);
		shows(wall, 1);

		wall.findViewById(R.id.title_right_text).performClick();
		Intent asked = shadowOf(wall).getNextStartedActivityForResult().intent;
		PhotoAddActivity add = launch(PhotoAddActivity.class, asked);
		((GridView) add.findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
		Intent capture = shadowOf(add).getNextStartedActivityForResult().intent;
		picture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(add).receiveResult(capture, Activity.RESULT_OK, new Intent());
		shadowOf(wall).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor(() -> "上传成功!".equals(toast()));
		shows(wall, 2);

		((GridView) rows(wall, R.id.prfListView).getView(0, null, null).findViewById(R.id.views_grid)).performItemClick(null, 0, 0);
		Intent show = shadowOf(wall).getNextStartedActivityForResult().intent;
		PhotoImageShowActivity shown = launch(PhotoImageShowActivity.class, show);
		shown.findViewById(R.id.title_right_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(268435473).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_right).performClick();
		waitFor(shown::isFinishing);
		shadowOf(wall).receiveResult(show, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		assertEquals(1, rows(wall, R.id.prfListView).getCount());
		StubServer.addPost(PreferenceUtil.getId(main), "", 1);
		pull(wall.findViewById(R.id.prfListView));
		shows(wall, 2);
	}

	/** The wall loads by itself (its first load waits 1.5 s). */
	private static void shows(PhotoViewActivity wall, int rows) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(wall, R.id.prfListView).getCount() == rows);
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y : new int[] { 40, 50, 2 * list.getHeight() }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 2 * list.getHeight(), 0));
	}

	private View tab(int tab, int view) {
		main.findViewById(tab).performClick();
		waitFor(() -> main.findViewById(view) != null);
		return main.findViewById(view);
	}

	private static void picture(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static MyShareActivity takePicture(MyPhotoAddActivity add) {
		((GridView) add.findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
		Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
		MyUseCameraActivity camera = launch(MyUseCameraActivity.class, asked);
		camera.findViewById(R.id.photos_camera_take).performClick();
		shadowOf(add).receiveResult(asked, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		return follow(add, MyShareActivity.class);
	}

	private static View cell(MyShareActivity share, int i) {
		Adapter a = ((GridView) share.findViewById(R.id.gridview)).getAdapter();
		return a.getView(i < 0 ? a.getCount() + i : i, null, null);
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static Adapter rows(Activity a, int id) {
		return ((HeaderViewListAdapter) list(a, id).getAdapter()).getWrappedAdapter();
	}
}
