/*
 * Lets the member search the server's property list by keyword and pick one as their property.
 * onCreate creates the shared `data` list and adapter, then loads the unfiltered list. Each text
 * change, each editor action and each pull-to-refresh calls initdata, whose response clears and
 * refills `data` and checks the row whose name equals the incoming "name" extra. Tapping a row
 * posts that row to the save endpoint. On ret_code "0" it stores the property name and the row
 * index in preferences, opens HeadImageActivity and finishes this screen.
 */
package com.cymevex.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.adapter.WuYeAdapter;
import com.cymevex.app.customview.DropDownRefreshListView;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索物业
 */
public class SearchWYActivity extends BaseActivity{
	
	/**搜索物业*/
	private EditText search_wuye;
	/**取消*/
	private Button search_cannal_btn;
	/**楼盘列表*/
	private DropDownRefreshListView listView;
	/**Adapter*/
	private WuYeAdapter adapter;
	private CheckBox adapter_checkbox;
	/**
	 * name1 is the "name" extra used to pick the checked row; keyword holds the latest typed text
	 * and starts empty, so the first load sends no "name" filter.
	 */
	private String name1,keyword="";
	/**组装楼盘信息*/
	private List<Map<String, String>> data;
	private TextView search_no;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_wuye);
		
		//data 为数据源 
		data=new ArrayList<>();
		
		findview();
		setClick();
		
		//初始化listView
		adapter =new WuYeAdapter(getLayoutInflater(), data);
		listView.setAdapter(adapter);
		
		//接受刷新列表的id重新设定
		Bundle b=getIntent().getExtras();
		// Without extras name1 stays null, and property_name.equals(null) is false, so no row is
		// checked by name.
		if (b!=null) {
			name1 =b.getString("name");
		}
		
		// keyword is still "" here, so this first request asks for the full, unfiltered list.
		initdata(keyword);
		
		//设定选中
        if (!"".equals(PreferenceUtil.getPosition(mContext))) {
        	// The stored position is a row index written as a string, either by a successful save
        	// or by a name match in initdata; it checks a row before the network response arrives.
        	int num = Integer.parseInt(PreferenceUtil.getPosition(mContext));
        	adapter.setSeclection(num);
        	adapter.notifyDataSetChanged();
		}
	}
	
	private void findview() {

		search_wuye=(EditText) findViewById(R.id.search_wuye);
		search_cannal_btn=(Button) findViewById(R.id.search_cannal_btn);
		listView=(DropDownRefreshListView) findViewById(org.platform.R.id.listView);
		search_no=(TextView) findViewById(R.id.search_no);
		
		//加载软件盘
		final Timer timer = new Timer();     
        // The keyboard request runs once, 500 ms after findview, on the Timer's own thread;
        // cancel() inside the task then ends that timer.
        timer.schedule(new TimerTask() {     
            public void run() {     
               InputMethodManager inputManager = (InputMethodManager) search_wuye.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);     
               inputManager.showSoftInput(search_wuye, 0);     
               timer.cancel();
            }     
        },500);		
	}
	
	
	private void setClick(){
		//listView点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, final int position,
					long id) {
				
				//提交物业信息
				final String property_name = data.get(position-1).get("property_name");
				Map<String, String> map2=new HashMap<String, String>();
				map2.put("property_name", data.get(position-1).get("property_name"));//楼盘名称
				map2.put("address", data.get(position-1).get("address"));//楼盘地址
				map2.put("property_id", data.get(position-1).get("property_id"));//楼盘id
				map2.put("member_id", PreferenceUtil.getId(mContext));//用iud
				
				//增加后台规定的头文件
				HttpClientUtil.addVolComm(SearchWYActivity.this, map2);
				
				HttpClientUtil.httpPostForNormal(Constant.wuyeSave, map2,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String result) {
								if (result != null) {
									try {
										System.out.println("result ===== " + result);
										JSONObject json = new JSONObject(result);
										String ret_code = json.getString("ret_code");//返回码
										if ("0".equals(ret_code)) {
											PreferenceUtil.setProperty(SearchWYActivity.this, property_name);//保存物业
											//使得对勾位置正确
											PreferenceUtil.setPosition(mContext, String.valueOf((position-1)));
											adapter.setSeclection(position-1);
											adapter.notifyDataSetChanged();
											
											Intent intent=new Intent();
											//跳转到头像设置
											intent.setClass(SearchWYActivity.this, HeadImageActivity.class);
											
									          // With CLEAR_TOP and SINGLE_TOP together, an
									          // existing HeadImageActivity in the task has the
									          // activities above it removed and receives this
									          // intent instead of being recreated.
									          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //栈顶的这界面
									          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //跳到下一界面
									          
											startActivity(intent);
											
											// Finishing here keeps the back button from returning
											// to the search screen after a successful save.
											SearchWYActivity.this.finish();
										} else {
											showMessage(json.optString("ret_msg"));
										}
									} catch (Exception e) {
										// A malformed reply or a missing ret_code is only printed;
										// the user sees no message and nothing is saved.
										e.printStackTrace();										
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								showMessage("加载数据失败~");
								
							}
						}, null);
				
			}
		});
		
		//刷新
		listView.setonRefreshListener(new DropDownRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				// Offline, the refresh indicator is stopped at once and no request is sent.
				if(!checkInternet()){
					listView.onRefreshComplete();
					return;
				}
				initdata(search_wuye.getText().toString());
			}
		});
		//取消按钮
		search_cannal_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchWYActivity.this.finish();
			}
		});
		
		//搜索事件,每输入一次名字，发一次请求
		search_wuye.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Every change sends its own request, and each response clears and refills data,
				// so the list shows whichever response arrives last.
				keyword=String.valueOf(s);
				initdata(keyword);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		//键盘按下确定键之后发起请求的事件
		search_wuye.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action hides the keyboard, but any editor action reloads the
				// list and is consumed by returning true.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager) search_wuye.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				initdata(keyword);
				return true;
			}
		});
	}
	
	/**网络请求初始化列表*/
	private void initdata(String name){

		Map<String, String> map=new HashMap<String, String>();
		// An empty name leaves the "name" parameter out so the server returns every property; name
		// must not be null because equals is called on it.
		if (!name.equals("")) {
			map.put("name", name);
		}

		//把后台规定的头添加到map里
		HttpClientUtil.addVolComm(this, map);

		//请求网络，获得数据
		HttpClientUtil.httpPostForNormal(Constant.wuye, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						listView.onRefreshComplete();
						//清除data数据，防止数据重复
						data.clear();
						// Notifying right after clear() leaves the list empty if the reply then
						// fails to parse or carries an error code.
						adapter.notifyDataSetChanged();
						if (result != null) {
							try {
								System.out.println("result ===== " + result);
								JSONObject json = new JSONObject(result);
								String ret_code = json.getString("ret_code");//返回码
								String ret_msg = json.getString("ret_msg");//返回信息


								if ("0".equals(ret_code)) {//成功返回状态
									//字符串转JSonarray
									JSONArray jsonArray=new JSONArray(json.getString("propertyList"));

									for (int i = 0; i < jsonArray.length(); i++) {

										Map<String, String> map=new HashMap<String, String>();
									
										JSONObject json1 = jsonArray.getJSONObject(i);
										
										String property_name=json1.getString("property_name");//楼盘名称
										String address=json1.getString("address");//楼盘地址
										String property_id=json1.getString("property_id");//楼盘id

										// A match overwrites the saved position with its index in
										// this result; when no row matches, the previous selection
										// and saved index stay as they were.
										if (property_name.equals(name1)) {
											PreferenceUtil.setPosition(mContext, String.valueOf(i));
											adapter.setSeclection(i);
										}
										
										map.put("property_name", property_name);
										map.put("address", address);
										map.put("property_id", property_id);
										
										//把map增加到了data里
										data.add(map);
										
									}
									//显示
									adapter.notifyDataSetChanged();
								}else{//错误返回状态
									// On a non-zero ret_code the server's message is shown and the
									// list stays empty.
									showMessage(ret_msg);
								}
							} catch (Exception e) {
								// If a later element fails to parse, the rows added before it stay
								// in data but no final notifyDataSetChanged is issued.
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showMessage("加载数据失败~");
						closeProgress();
						listView.onRefreshComplete();
					}
				}, null);
		
		// The progress indicator is closed as soon as the request is queued, not when the reply
		// arrives.
		closeProgress();
	}
}
