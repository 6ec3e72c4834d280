/*
 * Lists quick-dial contacts in item_shortcut_phonebok rows grouped by the first letter of each
 * contact's sort letters. getView asks getSectionForPosition for the row's section, then asks
 * getPositionForSection where that section first appears. It shows the letter header only on that
 * first row, so the list must already be sorted by sort letters for each letter to head a single
 * group. Row clicks go to the optional ViewClickListener set through setListener. updateListView
 * swaps in a new list and refreshes the view.
 */
package com.cymevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cymevex.app.data.ShortcutInfoBean;
import com.ijiakj.child.R;

import java.util.List;

/**
 * 功能：快捷拨号列表适配器
 */
public class ShortcutPhoneAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;

	private List<ShortcutInfoBean> infoBeans;
	
	/**
	 * Optional; clicks are ignored while it is null.
	 */
	private ViewClickListener listener;  

	public ShortcutPhoneAdapter(Context context, List<ShortcutInfoBean> infoBeans) {
		this.context = context;
		this.infoBeans = infoBeans;
	}

	@Override
	public int getCount() {
		return infoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return infoBeans.get(position); // 返回ListView Item条目代表的对象
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shortcut_phonebok, null);
			holder.mImage = (Button) convertView.findViewById(R.id.phonebook_item_image);
			holder.mTitle = (TextView) convertView.findViewById(R.id.phonebook_item_title);
			holder.mText = (TextView) convertView.findViewById(R.id.phonebook_item_text);
			holder.mCatalog = (TextView) convertView.findViewById(R.id.phonebook_item_catalog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShortcutInfoBean infoBean = infoBeans.get(position);
		if (infoBean != null) {
			int section = getSectionForPosition(position);
			// Example: with sort letters "A", "a", "B", sections are 65, 65, 66. Headers appear on
			// positions 0 ("A") and 2 ("B").
			if (position == getPositionForSection(section)) {
				holder.mCatalog.setVisibility(View.VISIBLE);
				holder.mCatalog.setText(infoBean.getSortLetters());
			} else {
				holder.mCatalog.setVisibility(View.GONE);
			}
			String name = infoBean.getContactsName();
			String trimmedName = name.trim();
			// The round button shows the last character of the trimmed name, e.g. " Tom " shows
			// "m". The name needs at least one non-space character.
			holder.mImage.setText(trimmedName.substring(trimmedName.length()-1, trimmedName.length()));
			holder.mTitle.setText(infoBean.getContactsName());
			holder.mText.setText(infoBean.getContactsNumber());
		}
		// The listener field is read at click time, so one set after the row was bound still
		// receives the click.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener != null){
					listener.onViewClick(position);
				}
			}
		});
		return convertView;
	}
	

	@Override
	public Object[] getSections() {
		// No section labels are supplied; sections are used only through the two lookup methods
		// below.
		return new Object[0];
	}

	/**
	 * The section is the char code of the upper-cased first sort letter, e.g. "A" gives 65. Sort
	 * letters must not be empty.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return infoBeans.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first matching position, or -1 when no contact starts with
		// that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = infoBeans.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	public interface ViewClickListener{  
		void onViewClick(int position);

	}  
	public void updateListView(List<ShortcutInfoBean> list) {
		// The given list is stored as is, not copied, and later reads see changes made to it.
		this.infoBeans = list;
		notifyDataSetChanged();
	}
	

	class ViewHolder {
		public Button mImage;  
		public TextView mTitle;  
		public TextView mText;  
		public TextView mCatalog;// 所属类别

	}
	public void setListener(ViewClickListener listener) {  
        this.listener = listener;  
    }  

}
