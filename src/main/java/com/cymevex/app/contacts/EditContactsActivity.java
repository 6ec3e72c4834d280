/*
 * Lets the user edit or delete one contact whose values arrive in the starting intent. onCreate
 * reads the intent extras into fields, fills the two text boxes from them, and wires the delete
 * button and a broadcast receiver. The finish action and the delete confirm dialog change only the
 * local contact database and set the "isSync" preference to false. Separate server paths post
 * requests through HttpClientUtil: a delete, started by the "com.dialog.delete" broadcast, and an
 * edit, sent by editContacts. Their listeners read "ret_code", toast the outcome, broadcast on
 * success and close the activity.
 */
package com.cymevex.app.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.db.ContactDataBaseHelper;
import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditContactsActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = EditContactsActivity.class
			.getSimpleName();
	private LinearLayout editFinishBtn;
	private Button editBackBtn;
	private TextView deleteContacts; // 删除好友的textView
	private EditText editName;
	private EditText editPhoneFrist;
	private String name = "";
	private String num = "";
	/**
	 * Server-side id from the intent, -1 when the extra is absent; the delete dialog treats -1 as
	 * a contact that has no server copy.
	 */
	private int serverID;
	private String parentID;
	/**
	 * Local database row id, -1 when the extra is missing; used by both the update and the delete
	 * paths.
	 */
	int contactID;
	private Context ctx;
	private int operate_type;
	private int uid;
	/**
	 * Kept so onDestroy can unregister it, then reset to null.
	 */
	public DeleteDialogReceiver receiverDelete = null;

	/**
	 * Handles the reply to deleteContacts. A ret_code of "0" toasts success and broadcasts the
	 * "com.cymevex.app.contacts.delete" action with the serv_id. Codes "1", "2" and "100" get
	 * their own handling. Any other code, a missing ret_code (getString throws JSONException) or
	 * an empty body shows the network-anomaly message.
	 */
	Response.Listener<String> deleteShortListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// Hides the progress indicator first, so it goes away on every outcome, including a
			// parse failure.
			closeProgress();
			if (response != null && !response.equalsIgnoreCase("")) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(response);
					String result = jsonObj.getString("ret_code");
					if ("0".equalsIgnoreCase(result)) {
						showMessage(getResources().getString(
								R.string.del_success));
						Intent intentDelete = new Intent(
								"com.cymevex.app.contacts.delete");
						intentDelete.putExtra("serv_id", serverID);
						sendBroadcast(intentDelete);
						finish();
					} else if ("1".equalsIgnoreCase(result)) {
						showMessage(getString(R.string.systemException));
					} else if ("2".equalsIgnoreCase(result)) {
						showMessage(getString(R.string.delete_fail));
					} else if ("100".equals(result)) {
						// Code "100" is handed to mProcessBusy instead of being shown as a toast.
						mProcessBusy.processReturn100(result);
					} else {
						showMessage(getString(R.string.network_anomaly));
					}
				} catch (JSONException e) {
					showMessage(getString(R.string.network_anomaly));
				}

			} else {
				showMessage(getString(R.string.network_anomaly));
			}
			// Runs after every branch, so a failed delete also closes the screen.
			finish();

		}
	};

	/**
	 * Same ret_code mapping as the delete listener. On "0" it broadcasts the edit action with
	 * serv_id plus the current name and num fields, sent as the "name" and "phone" extras.
	 */
	Response.Listener<String> editShortListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			closeProgress();
			if (response != null && !response.equalsIgnoreCase("")) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(response);
					String result = jsonObj.getString("ret_code");
					if ("0".equalsIgnoreCase(result)) {
						showMessage(getResources().getString(
								R.string.change_success));
						Intent updateUpdate = new Intent(
								"com.cymevex.app.contacts.edit");
						updateUpdate.putExtra("serv_id", serverID);

						updateUpdate.putExtra("name", name);
						updateUpdate.putExtra("phone", num);
						sendBroadcast(updateUpdate);
						finish();
					} else if ("1".equalsIgnoreCase(result)) {
						showMessage(getString(R.string.systemException));
					} else if ("2".equalsIgnoreCase(result)) {
						showMessage(getString(R.string.add_fail));
					} else if ("100".equals(result)) {
						mProcessBusy.processReturn100(result);
					} else {
						showMessage(getString(R.string.network_anomaly));
					}
				} catch (JSONException e) {
					showMessage(getString(R.string.network_anomaly));
				}

			} else {
				showMessage(getString(R.string.network_anomaly));
			}
			finish();

		}
	};

	/**
	 * Maps ret_code like the listeners above, but it closes no progress indicator and has no "100"
	 * branch. It also finishes the activity after every outcome.
	 */
	Response.Listener<String> deleteContactsListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			if (response != null && !response.equalsIgnoreCase("")) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(response);
					String result = jsonObj.getString("ret_code");
					if ("0".equalsIgnoreCase(result)) {
						showMessage(getResources().getString(
								R.string.delete_suc));
					} else if ("1".equalsIgnoreCase(result)) {
						showMessage(getResources().getString(
								R.string.systemException));
					} else if ("2".equalsIgnoreCase(result)) {
						showMessage(getResources().getString(
								R.string.delete_fail));
					} else {
						showMessage(getResources().getString(
								R.string.network_anomaly));
					}
				} catch (JSONException e) {
					showMessage(getResources().getString(
							R.string.network_anomaly));
				}

			} else {
				showMessage(getResources().getString(R.string.network_anomaly));
			}
			finish();

		}
	};

	/**
	 * Same mapping, messages and unconditional finish as deleteContactsListener.
	 */
	Response.Listener<String> addContactsListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			if (response != null && !response.equalsIgnoreCase("")) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(response);
					String result = jsonObj.getString("ret_code");
					if ("0".equalsIgnoreCase(result)) {
						showMessage(getResources().getString(
								R.string.delete_suc));
					} else if ("1".equalsIgnoreCase(result)) {
						showMessage(getResources().getString(
								R.string.systemException));
					} else if ("2".equalsIgnoreCase(result)) {
						showMessage(getResources().getString(
								R.string.delete_fail));
					} else {
						showMessage(getResources().getString(
								R.string.network_anomaly));
					}
				} catch (JSONException e) {
					showMessage(getResources().getString(
							R.string.network_anomaly));
				}

			} else {
				showMessage(getResources().getString(R.string.network_anomaly));
			}
			finish();

		}
	};

	/**
	 * Failure handler shared by both server requests. It hides progress, picks a toast by error
	 * type, then cancels pending requests queued under MyApplication's simple class name.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeProgress();
			// In Volley, NoConnectionError is a subclass of NetworkError, so a lost connection is
			// caught here and shows the network-anomaly message.
			if (error instanceof NetworkError) {
				showMessage(getResources().getString(R.string.network_anomaly));
			} else if (error instanceof ServerError) {
				showMessage(getResources().getString(R.string.network_anomaly));
			} else if (error instanceof AuthFailureError) {
				showMessage(getResources().getString(R.string.network_anomaly));
			} else if (error instanceof ParseError) {
				showMessage(getResources().getString(R.string.network_anomaly));
			} else if (error instanceof NoConnectionError) {

			} else if (error instanceof TimeoutError) {
				// Only a timeout gets its own message; every other matched type shows
				// network_anomaly.
				showMessage(getResources().getString(R.string.connection_timeout));
			}
			MyApplication.getInstance().cancelPendingRequests(
					MyApplication.class.getSimpleName());
		}
	};

	/**
	 * Order matters here. getIntentValue must fill name and num before initView copies them into
	 * the text boxes, and initView must find the views before registerEvent attaches the click
	 * listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_edit);
		setTitleText(R.string.edit_contactor);
		setRightTitleText(R.string.finish);
		ctx = this;
		getIntentValue();
		initView();
		registerEvent();
		registerDelete();
	}

	/**
	 * On API 33 and later the receiver is registered as not exported, so broadcasts from other
	 * apps cannot reach it.
	 */
	public void registerDelete() {
		receiverDelete = new DeleteDialogReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dialog.delete");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ctx.registerReceiver(receiverDelete, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(receiverDelete, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		// The null check and the reset stop a second call from unregistering a receiver that is no
		// longer registered, which would throw IllegalArgumentException.
		if (receiverDelete != null) {
			ctx.unregisterReceiver(receiverDelete);
			receiverDelete = null;
		}
		super.onDestroy();
	}

	/**
	 * Missing int extras default to -1, and missing strings come back null. initView calls
	 * length() on name and num, so the starting intent must carry both.
	 */
	public void getIntentValue() {
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		num = intent.getStringExtra("num");
		serverID = intent.getIntExtra("serv_id", -1);
		parentID = intent.getStringExtra("parentID");
		contactID = intent.getIntExtra("contactID", -1);
		operate_type = intent.getIntExtra("operate_type", -1);
		uid = intent.getIntExtra("uid", -1);
		Log.d("DetailContactsActivity", "name:" + name + "  ,num:" + num
				+ "  ,uid:" + uid);

	}

	public void initView() {
		deleteContacts = (TextView) findViewById(R.id.delete_contacts);
		editName = (EditText) findViewById(R.id.edit_name_update);
		editPhoneFrist = (EditText) findViewById(R.id.edit_phone_frist);
		editName.setText(name);
		// Puts the cursor after the prefilled text, for example at position 3 for "Tom".
		editName.setSelection(name.length());
		editPhoneFrist.setText(num);
		editPhoneFrist.setSelection(num.length());
	}

	public void registerEvent() {
		deleteContacts.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		// Save path. getViewValues refreshes name and num and toasts which field is empty; an
		// empty field leaves the activity open with nothing saved.
		case R.id.title_right_text:
			getViewValues();
			if (name.equals("")) {

			} else if (num.equals("")) {
			} else {
				// 修改联系人
				ContactDataBaseHelper.getInstance(mContext).UpdateContact(name,
						num, contactID, serverID, parentID);
				// The edit goes only to the local database and the "isSync" preference is set to
				// false; this branch sends no request to the server.
				PreferenceUtil.setBooleanValue(mContext, "isSync", false);
				finish();
			}
			break;
		case R.id.exit:
			finish();
			break;
		// getViewValues runs here too, so an empty field still shows a reminder toast before the
		// confirm dialog opens.
		case R.id.delete_contacts:
			getViewValues();

			MyDialog mDialog = new MyDialog(EditContactsActivity.this,
					getResources().getString(R.string.delete_the_contact),
					getResources().getString(R.string.cancel), getResources()
							.getString(R.string.ok),
					new MyDialog.OnUnbindDialogListener() {
						// The first listener, paired with the cancel label, does nothing.
						@Override
						public void execute() {

						}
					}, new MyDialog.OnUnbindDialogListener() {

						@Override
						public void execute() {

							// A serverID of -1 means the intent had no serv_id, so the row is
							// deleted outright. Otherwise the row is only flagged for deletion and
							// "isSync" is set to false.
							if (serverID == -1) {
								ContactDataBaseHelper.getInstance(mContext)
										.deleteContact(contactID);
							} else {
								ContactDataBaseHelper.getInstance(mContext)
										.setDeleteFlag(contactID);
								PreferenceUtil.setBooleanValue(mContext,
										"isSync", false);
							}
							finish();
						}
					});
			mDialog.show();

			break;

		default:
			break;
		}

	}

	/**
	 * Copies both text boxes into name and num and shows at most one toast. Both empty gives
	 * input_name_num, only the name empty gives input_name, only the number empty gives input_num,
	 * and both filled shows nothing. Callers recheck the fields themselves.
	 */
	public void getViewValues() {

		name = editName.getText().toString();
		num = editPhoneFrist.getText().toString();
		if (name.equals("") && num.equals("")) {
			getMessage(getResources().getString(R.string.input_name_num));

		} else if (name.equals("")) {
			getMessage(getResources().getString(R.string.input_name));

		} else if (num.equals("")) {
			getMessage(getResources().getString(R.string.input_num));
		}

	}

	public void getMessage(String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds the contacters text by hand. JSONObject.quote escapes each value and wraps it in
	 * quotes, the keys are written without quotes, and serv_id is a bare integer. Example:
	 * serverID 7, name Tom, num 123 gives {serv_id:7,name:"Tom",phone:"123"}.
	 */
	public String getJson() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("serv_id").append(":").append(serverID).append(",");
		sb.append("name").append(":").append(JSONObject.quote(name)).append(",");
		sb.append("phone").append(":").append(JSONObject.quote(num));
		sb.append("}");
		return sb.toString();

	}

	/**
	 * Calls deleteContacts when the "com.dialog.delete" action arrives. It is registered in
	 * registerDelete and removed in onDestroy.
	 */
	public class DeleteDialogReceiver extends BroadcastReceiver {

		private String DeleteDialogAction = "com.dialog.delete";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DeleteDialogAction.equals(action)) {
				deleteContacts();
			}
		}

	}

	/**
	 * Posts a server delete for serverID with the stored parent id and the current time in
	 * milliseconds as a decimal string. The same map goes through HttpClientUtil.addVolComm before
	 * the post, and the reply reaches deleteShortListener or errorListener.
	 */
	private void deleteContacts() {
		String serverStr = String.valueOf(serverID);
		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", PreferenceUtil.getParentID(ctx));
		map.put("serv_id", serverStr);
		map.put("timestamp", System.currentTimeMillis() + "");
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostUploadFileRequest(
				Constant.ContactsDeleteURL, null, map,
				deleteShortListener, errorListener, TAG);
	}

	/**
	 * Posts the getJson text as "contacters" along with the parent id. The reply goes to
	 * editShortListener, which broadcasts the new values on success.
	 */
	public void editContacts() {
		String json = getJson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("parent_id", PreferenceUtil.getParentID(ctx));
		map.put("contacters", json);
		Log.d("ygl", "parent_id==" + PreferenceUtil.getParentID(ctx) + "json="
				+ json);
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostUploadFileRequest(
				Constant.ContactsEditURL, null, map,
				editShortListener, errorListener, TAG);
	}
}
