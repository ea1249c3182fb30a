/*
 * Adapts a list of FacebookUser entries to p063_listitems rows. getView inflates or recycles a
 * row, marks it when the entry is checked, sets the username cut by StringUtil.validString to 20,
 * and loads the avatar through AQuery from the URL-decoded image string.
 */
package com.tornetro.android.activity.p;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.tornetro.android.R;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class P063Adapter extends BaseAdapter {
	private ArrayList<FacebookUser> listFacebookUsers;
	private LayoutInflater inflater;
	private AQuery aq;

	/**
	 * The list is kept by reference, so callers that change it must call notifyDataSetChanged
	 * before the rows update.
	 */
	public P063Adapter(ArrayList<FacebookUser> listFriendUsers, Context c) {
		this.listFacebookUsers = listFriendUsers;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {

		return listFacebookUsers.size();
	}

	@Override
	public Object getItem(int position) {

		return listFacebookUsers.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is simply the position, so ids follow list order rather than identifying a user.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.p063_listitems, null);
		}

		// Both branches set visibility and background because a recycled row still shows the state
		// of the entry it last displayed.
		if (listFacebookUsers.get(position).isChecked()) {
			convertView.findViewById(R.id.p063_checkbox).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.layout_item_p063).setBackgroundResource(
					R.color.color_item_p063_active);
		} else {
			convertView.findViewById(R.id.p063_checkbox).setVisibility(
					View.INVISIBLE);
			convertView.findViewById(R.id.layout_item_p063).setBackgroundResource(
					R.color.color_item_p063);
		}

		aq = new AQuery(convertView);
		aq.id(R.id.p063_username)
				.text(StringUtil.validString(listFacebookUsers.get(position).getUsername(), 20)
						);
		// The catch only handles an unsupported charset name; the decoded string goes to AQuery's
		// image loader.
		try {
			aq.id(R.id.p063_avatar)
					.visible()
					.image(URLDecoder.decode(listFacebookUsers.get(position)
							.getImageprofile(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
