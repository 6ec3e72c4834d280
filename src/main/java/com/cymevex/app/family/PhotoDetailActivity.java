/*
 * Shows a single photo entry in a pull-to-refresh list. onCreate takes the MyPhotoBean serialized
 * under "MyPhotoBean" from the launching intent, wraps it in a one-element list and hands that
 * list to PhotoDetailAdapter. findView must run before initData, which sets the adapter on the
 * list view that findView looks up.
 */
package com.cymevex.app.family;

import android.os.Bundle;
import android.view.View;

import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.PhotoDetailAdapter;
import com.cymevex.app.data.MyPhotoBean;
import com.cymevex.app.utils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ijiakj.child.R;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;

public class PhotoDetailActivity extends BaseActivity {

	private PullToRefreshListView photo_detail_lv;
	private PhotoDetailAdapter mAdapter;
	private MyPhotoBean myPhotoBean;
	
	ArrayList<MyPhotoBean> arrayList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail);
		setTitleText("照片详情");
		if(getIntent()!=null){
			if (arrayList==null) {
				arrayList = new ArrayList<MyPhotoBean>();
			}else {
				arrayList.clear();
			}
			// The intent's extras must hold this key; the bean is logged and becomes the list's
			// only element.
			myPhotoBean = (MyPhotoBean) getIntent().getExtras().getSerializable("MyPhotoBean");
			LogUtils.d("myPhotoBean == \n"+myPhotoBean.toString());
			arrayList.add(myPhotoBean);
		}
		findView();
		initData();
		setListener();
		
	}
	private void initData(){
		
		mAdapter = new PhotoDetailAdapter(this, arrayList);
		photo_detail_lv.setAdapter(mAdapter);
	}
	
	private void findView(){
		photo_detail_lv = (PullToRefreshListView) findViewById(R.id.photo_detail_lv);
	}
	
	private void setListener(){
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Tapping the header only shows a toast; exit closes the screen.
		case R.id.my_head_bg:
			ToastUtil.showToast(PhotoDetailActivity.this, "更换头像功能");
			break;
			
		case R.id.exit:
			PhotoDetailActivity.this.finish();
			break;
		default:
			break;
		}

	}

}
