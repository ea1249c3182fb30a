package com.tornetro.android.activity.p;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.tornetro.android.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One list made of named sections, in the order they were added. Each section is a header row
 * (p061_new_list_complex with the name in list_complex_title) followed by the rows of its own
 * adapter, so a section starting at position p has its first row at p + 1. Header rows are
 * disabled and their item is the section name.
 */
public class P06SeparatedListAdapter extends BaseAdapter {
	public final static int TYPE_SECTION_HEADER = 0;

	private final Map<String, BaseAdapter> sections = new LinkedHashMap<String, BaseAdapter>();
	private final ArrayAdapter<String> headers;

	public P06SeparatedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.p061_new_list_complex, R.id.list_complex_title);
	}

	public void addSection(String section, BaseAdapter adapter) {
		this.headers.add(section);
		this.sections.put(section, adapter);
	}

	public void removeAllSection() {
		this.headers.clear();
		this.sections.clear();
	}

	@Override
	public Object getItem(int position) {
		for (String section : this.sections.keySet()) {
			BaseAdapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) return section;
			if (position < size) return adapter.getItem(position - 1);
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (BaseAdapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// one type for the headers, then the types of every section in turn
		int total = 1;
		for (BaseAdapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (BaseAdapter adapter : this.sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0) return TYPE_SECTION_HEADER;
			if (position < size) return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (BaseAdapter adapter : this.sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0) return headers.getView(sectionnum, convertView, parent);
			if (position < size) return adapter.getView(position - 1, convertView, parent);
			position -= size;
			sectionnum++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
