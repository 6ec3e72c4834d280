package com.cymevex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ijiakj.child.R;
import com.landenia.app.cascade.model.SortModel;

import java.util.ArrayList;

/**
 * Phonebook contacts sorted by letter; the first row of each letter shows the letter.
 */
public class SortAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SortModel> list;

	public SortAdapter(Context context, ArrayList<SortModel> list) {
		this.mContext = context;
		this.list = list;
	}

	/** Keeps the given list itself and redraws. */
	public void updateListView(ArrayList<SortModel> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shortcut_phonebok, parent, false);
			holder = new ViewHolder();
			holder.image = (Button) convertView.findViewById(R.id.phonebook_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.phonebook_item_title);
			holder.text = (TextView) convertView.findViewById(R.id.phonebook_item_text);
			holder.catalog = (TextView) convertView.findViewById(R.id.phonebook_item_catalog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		int section = getSectionForPosition(position);
		if (section != -1 && position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		String name = model.getName().trim();
		holder.image.setText(name.length() > 0 ? name.substring(name.length() - 1) : "");
		holder.title.setText(model.getName());
		holder.text.setText(model.getPhone());
		return convertView;
	}

	/** The char code of the row's sort letter, -1 when it has none. */
	private int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		return letters == null || letters.length() == 0 ? -1 : letters.toUpperCase().charAt(0);
	}

	/** The first row whose sort letter is the given one, -1 when there is none. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		Button image;
		TextView title;
		TextView text;
		TextView catalog;
	}
}
