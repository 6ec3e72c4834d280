/*
 * Receives JPush SDK broadcasts and turns them into app-side work: registration IDs are stored in
 * preferences, and notification payloads are parsed from their JSON extras. Only registration and
 * connection-change events always pass; the other events pass only when the user's notify setting
 * allows. A received notification goes through four steps in order: it is shown through PushUtils,
 * reported to the server as read, stamped with its time and date in preferences, and then re-sent
 * as a package-limited in-app broadcast chosen by its msg_type code.
 */
package com.landenia.side.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymevex.app.db.Access;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.StrUtils;
import com.squareup.otto.Produce;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听来自JPush SDK的中的各种行为
 */
@SuppressLint("SimpleDateFormat")
public class MyReceiver extends BroadcastReceiver {

	/**
	 * Log tag shared by the receive trace and by the unhandled-action message.
	 */
	private static final String TAG = "JPush";
	/**
	 * The setting is stored per member, under the member number followed by "notify_title". A
	 * missing or empty value, or "2", lets notifications through; any other stored value
	 * suppresses them.
	 */
	private boolean getIsNotify(Context context) {
		String mobileNumber = PreferenceUtil.getMemberNum(context);
		String  type = PreferenceUtil.getStringValue(context, mobileNumber+"notify_title");
		return StrUtils.isTextEmpty(type) || type.equals("2");
	}

	/**
	 * Holds the broadcast most recently built by processBindRequest; each branch there assigns a
	 * new Intent to it before sending.
	 */
	private Intent intent;

	@Produce
	private String myEvent() {
		return "你好";
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onReceive(Context context, Intent intent) {
		// Registration and connection-change events are checked apart from the notify setting, so
		// the stored registration ID stays current even while notifications are turned off.
		if(getIsNotify(context) || JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()) || JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
			+ ", extras: " + printBundle(bundle));

			// The ID is saved under the global key "REGISTRATION_ID", the same key the
			// connection-change branch writes.
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				if(!regId.isEmpty() && !regId.equals("")){
					PreferenceUtil.setStringValue(context, "REGISTRATION_ID", regId);
				}

			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				// For a custom message, the payload is the JSON string carried in EXTRA_EXTRA. A
				// malformed string makes the JSONObject constructor throw, and the catch below
				// only logs it.
				String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
				try {
					JSONObject json = new JSONObject(data);
					@SuppressWarnings("unused")
					String code = StrUtils.getString((String) json.get("ret_code"));
					String phone = "";
					if(!json.isNull("phone")){
						phone = StrUtils.getString((String) json.get("phone"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
				try {
					// "msg_type" is read into both type and code, so the notification display, the
					// read receipt and the broadcast dispatch all receive the same value. Each
					// optional field falls back to "" when it is absent or JSON null.
					JSONObject json = new JSONObject(extras);
					String type = "";
					if(!json.isNull("msg_type")){
						type = StrUtils.getString((String) json.get("msg_type"));
					}
					String phone = "";
					String message = "";
					String other_id ="";
					String code = "";
					String parentID = "";
					if(!json.isNull("phone")){
						phone = StrUtils.getString((String) json.get("phone"));
					}
					if(!json.isNull("gps_msg")){
						message = StrUtils.getString((String) json.get("gps_msg"));
					}
					if(!json.isNull("other_id")){
						other_id = StrUtils.getString((String) json.get("other_id"));
					}
					if(!json.isNull("msg_type")){
						code = StrUtils.getString((String) json.get("msg_type"));
					}
					if(!json.isNull("parent_id")){
						parentID = StrUtils.getString((String) json.get("parent_id"));
					}
					//设置获得的推送信息
					PushUtils.getInstance(context).sendNotification(context, type, phone, message, json);
					// The read receipt is sent before the preference writes, so it goes out even
					// if a later step fails.
					massegeReturn(other_id, code, context);
					// The time is stored in hour:minute form such as "09:30", and the date in
					// year-month-day form.
					DateFormat df = new SimpleDateFormat("HH:mm");  
					String time = df.format(new Date());
					DateFormat df_date = new SimpleDateFormat("yyyy-MM-dd");  
					String other_id_date = df_date.format(new Date());
					//message_id time date
					PreferenceUtil.setStringValue(context, parentID+"_other_id", other_id);
					PreferenceUtil.setStringValue(context, parentID+"_other_id_date", other_id_date);
					PreferenceUtil.setStringValue(context, parentID+"_other_id_time", time);

					// Runs last, so a JSONException thrown earlier in this block skips the
					// broadcast dispatch too.
					processBindRequest(context, type, phone);


				} catch (JSONException e) {
					e.printStackTrace();
				}


			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				String alert = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				try {
					JSONObject json = new JSONObject(extras);
					// "messageType" is read with get rather than behind an isNull check. If it is
					// missing, get throws JSONException, the catch runs, and handleBindle is never
					// called.
					String messageType = StrUtils.getString((String) json.get("messageType"));
					String phone = "";
					if(!json.isNull("phone")){
						phone = StrUtils.getString((String) json.get("phone"));
					}
					//设置绑定
					PushUtils.getInstance(context).handleBindle(context, messageType, phone);
				} catch (JSONException e) {
					e.printStackTrace();
				}


			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

			} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				// On reconnect, the registration ID is read back from the SDK and saved again,
				// overwriting "REGISTRATION_ID".
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				if(connected){
					String registrationID = JPushInterface.getRegistrationID(context);
					PreferenceUtil.setStringValue(context, "REGISTRATION_ID", registrationID);

				}
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		}

	}

	/** 
	 *  通知服务器消息已读
	 *  @param other_id
	 *  @param other_type
	 *  @param mContext
	 * */
	private void massegeReturn(String other_id, String other_type, Context mContext) {
		// Sends the current user's ID together with the notification's other_id and its type code.
		// HttpClientUtil.addVolComm receives the same map before the POST. The response is only
		// logged, and errors are ignored.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", PreferenceUtil.getId(mContext));
		params.put("other_id", other_id);
		params.put("other_type", other_type);
		HttpClientUtil.addVolComm(mContext,params);
		HttpClientUtil.httpPostForNormal("http://server.example:8090/yunTP/api/common/messageReply/setRead",params, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.i("dev", "massegeReturn ========\n"+arg0);
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		},"1");

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Android's Bundle.getString returns null for values that are not Strings. For that reason
		// the notification ID is read as an int and the connection flag as a boolean. Every other
		// key is read as a String.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private static void sendAppBroadcast(Context context, Intent broadcast) {
		// Setting the package limits delivery to this app's own receivers.
		broadcast.setPackage(context.getPackageName());
		context.sendBroadcast(broadcast);
	}

	@SuppressWarnings("unused")
	private void processCustomMessage(Context context, Bundle bundle) {
		// Shows the custom message text and its extras as two short toasts.
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Toast.makeText(context, message,Toast.LENGTH_SHORT).show();

		Toast.makeText(context, extras,Toast.LENGTH_SHORT).show();
	}





	/**
	 * Maps a msg_type code to in-app broadcast actions. Codes with no matching branch, including
	 * "", send nothing. The phone extra is attached only for codes 1, 2, 3 and 12.
	 */
	private void processBindRequest(Context context, String code, String phone){
		if(code.equals("1")){
			intent = new Intent();
			intent.putExtra("phone", phone);
			intent.setAction("action.remove.bind");
			// The first send goes out as a copy. The shared intent is then switched to the refresh
			// action and sent as the second broadcast, so code "1" produces two broadcasts that
			// both carry the same phone extra.
			sendAppBroadcast(context, new Intent(intent));
			intent.setAction("action.refresh.bindActivity");
			sendAppBroadcast(context, intent);
		}else if(code.equals("2")){
			intent = new Intent();
			intent.putExtra("phone", phone);
			intent.setAction("brocast_action_request_bind");
			sendAppBroadcast(context, intent);
		}else if(code.equals("3")){
			intent = new Intent();
			intent.putExtra("phone", phone);
			intent.setAction("action.bind.success");
			sendAppBroadcast(context, intent);
		}else if(code.equals("4")){
			intent = new Intent();
			intent.setAction("action.heart.message");
			sendAppBroadcast(context, intent);
		}else if(code.equals("5")){
			intent = new Intent();
			intent.setAction("action.message.request");
			sendAppBroadcast(context, intent);
			//报警推送
		}else if(code.equals("9")){
			intent = new Intent();
			intent.setAction("action.sos.message");
			sendAppBroadcast(context, intent);
			//别人采购了商品
		}else if(code.equals("10")){
			intent = new Intent();
			intent.setAction("action.pay.other.message");
			sendAppBroadcast(context, intent);
			//商家推送的消息
		}else if(code.equals("11")){
			intent = new Intent();
			intent.setAction("action.shoping.message");
			sendAppBroadcast(context, intent);
			//绑定分享者的推送
		}else if(code.equals("12")){
			// Code "12" sends the same bind-request broadcast as code "2", but only when Access
			// reports that this phone is not yet bound.
			if(!Access.isBindForPhone(phone)){
				intent = new Intent();
				intent.putExtra("phone", phone);
				intent.setAction("brocast_action_request_bind");
				sendAppBroadcast(context, intent);
			}
		}else if(code.equals("14")){
			intent = new Intent();
			intent.setAction("action.fraud.remind");
			sendAppBroadcast(context, intent);
		}else if(code.equals("27")){
			intent = new Intent();
			intent.setAction("action.fraud.outdate");
			sendAppBroadcast(context, intent);
		}else if(code.equals("28")){
			intent = new Intent();
			intent.setAction("action.fraud.receive");
			sendAppBroadcast(context, intent);
		}else if(code.equals("100")){
			intent = new Intent();
			intent.setAction("action.help.buy.message");
			sendAppBroadcast(context, intent);
		}else if(code.equals("101")){
			intent = new Intent();
			intent.setAction("action.order.send.message");
			sendAppBroadcast(context, intent);
		}else if(code.equals("0")){
			intent = new Intent();
			intent.setAction("action.system.message");
			sendAppBroadcast(context, intent);
		}


	}

}
