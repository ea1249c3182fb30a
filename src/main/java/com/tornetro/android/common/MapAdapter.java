package com.tornetro.android.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Spinner adapter over a map, in the map's iteration order: each row shows a value, and the item
 * of a row (what getSelectedItem() returns) is its key.
 */
public class MapAdapter<K, V> extends BaseAdapter {
	private final Context mContext;
	private final List<Map.Entry<K, V>> mEntries;

	public MapAdapter(Context context, Map<K, V> map) {
		mContext = context;
		mEntries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
	}

	@Override
	public int getCount() {
		return mEntries.size();
	}

	@Override
	public K getItem(int position) {
		return mEntries.get(position).getKey();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRow(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View getRow(int position, View convertView, ViewGroup parent, int layout) {
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(layout, parent, false));
		row.setText(String.valueOf(mEntries.get(position).getValue()));
		return row;
	}
}
