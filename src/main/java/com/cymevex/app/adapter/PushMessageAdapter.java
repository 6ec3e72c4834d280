/*
 * Binds a list of string maps to push-message rows, one row per map. Each row shows the "content"
 * text, a label chosen from the "type" value, and an avatar taken from "headPhoto". getView reuses
 * recycled rows through a ViewHolder stored as the view tag. When the content's first six
 * characters are digits, getView asks getRemark to look them up in T_BINDER through Access, and
 * puts the stored binder name in their place. Avatars that are http or https URLs are loaded
 * through BitmapHelper's shared bitmap utility, and other values fall back to a default picture.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevex.app.db.Access;
import com.cymevex.app.utils.BitmapHelper;
import com.ijiakj.child.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;
import java.util.Map;

/**
 * 功能：消息列表适配器
 */
public class PushMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, String>> data;

    /**
     * The list is kept as given, so getCount and getView read its current contents rather than a
     * snapshot.
     */
    public PushMessageAdapter(Context context, List<Map<String, String>> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow list order and are not tied to a message.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views looked up only once; after that, recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.push_message_lv, null);
            holder = new ViewHolder();
            holder.contacts_im = (ImageView) convertView.findViewById(R.id.im);
            holder.message_tv = (TextView) convertView
                    .findViewById(R.id.message_type);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.contacts_tv = (TextView) convertView.findViewById(R.id.contant);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every map is expected to carry non-null "content", "type" and "headPhoto" values, since
        // each is read without a null check.
        String content = data.get(position).get("content");
        // Example: content "123456 bound the watch" gives account "123456". If T_BINDER stores
        // BINDER_NAME "Mom" for it, the row reads "Mom bound the watch". replace() swaps every
        // occurrence of those six characters, not only the leading one.
        if(content.length() >= 6){
            String account = content.substring(0,6);
            String remark = getRemark(account);
            if(!TextUtils.isEmpty(remark)){
                content = content.replace(account,remark);
            }
        }
        holder.contacts_tv.setText(content);
        // The "type" value is compared as a string, so "01" matches no branch. Types "11" and
        // "100" show the same shipping label.
        if ("1".equals(data.get(position).get("type"))) {
            holder.message_tv.setText("绑定消息");
        }else if("2".equals(data.get(position).get("type"))){
        	holder.message_tv.setText("解除绑定信息");
        }else if("3".equals(data.get(position).get("type"))){
        	holder.message_tv.setText("绑定成功消息");
        }else if("4".equals(data.get(position).get("type"))){
        	holder.message_tv.setText("心率信息");
        } else if ("9".equals(data.get(position).get("type"))) {
            holder.message_tv.setText("SOS报警信息");
        }  else if ("10".equals(data.get(position).get("type"))) {
            holder.message_tv.setText("代付信息");
        } else if ("11".equals(data.get(position).get("type"))) {
            holder.message_tv.setText("发货信息");
        }else if ("14".equals(data.get(position).get("type"))) {
            holder.message_tv.setText("陌生来电");
        }else if ("27".equals(data.get(position).get("type"))) {
            holder.message_tv.setText("陌生来电即将过期");
        }else if ("28".equals(data.get(position).get("type"))) {
            holder.message_tv.setText("收到陌生来电");
        }else if ("100".equals(data.get(position).get("type"))){
        	holder.message_tv.setText("发货信息");
        }else if ("101".equals(data.get(position).get("type"))) {
            holder.message_tv.setText("订单发货提醒");
        } else if ("0".equals(data.get(position).get("type"))) {
            holder.message_tv.setText("系统消息");
        } 
        if(data.get(position).get("headPhoto").toLowerCase().startsWith("http://")
        		|| data.get(position).get("headPhoto").toLowerCase().startsWith("https://")){
        	BitmapHelper.getBitmapUtils(context).display(
    	    		holder.contacts_im,
    	    		data.get(position).get("headPhoto"),
    	    		new BitmapLoadCallBack<ImageView>() {
    	    			@Override
    					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
    	    		    	   container.setImageBitmap(bitmap);
    	    			}
    	    			@Override
    					public void onLoadFailed(ImageView container,String uri, Drawable drawable) {
    	    				// A failed load sets no image here; it only clears the cache entry for
    	    				// that uri through the same shared utility.
    	    				BitmapHelper.getBitmapUtils(context).clearCache(uri);
    	    			}
    	   });
        } else {
        	// The foreground drawable is cleared first because an ImageView draws it over its
        	// background, so a bitmap left by a recycled row would hide the default picture.
        	holder.contacts_im.setImageDrawable(null);
        	holder.contacts_im.setBackgroundResource(R.drawable.photo_default);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView contacts_im;
        private TextView message_tv;
        private TextView time_tv;
        private TextView contacts_tv;
    }

    /**
     * Returns "" when the account is not all digits or no row is found. It returns null when the
     * row has no BINDER_NAME, which the caller's TextUtils.isEmpty also treats as no remark.
     */
    private String getRemark(String account){
        String remark = "";
        // the account is put into the query unquoted, so only digits are allowed
        if(!TextUtils.isDigitsOnly(account)){
            return remark;
        }
        // Example: account "123456" gives the query ending "BINDER_ACCOUNT =123456", a numeric
        // comparison.
        String sql = "select BINDER_NAME from T_BINDER where BINDER_ACCOUNT =" + account;
        Map<String,String> dataMap = Access.getSingleMap(sql);
        if(dataMap != null){
            remark = dataMap.get("BINDER_NAME");
        }
        return remark;
    }
}
