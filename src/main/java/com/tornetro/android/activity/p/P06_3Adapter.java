/*
 * Adapts a list of User entries to p063_listitems rows and reports clicks. For each non-null
 * entry, getView picks the face or flowing badge from getTypeUser and shows the check mark and
 * active background when the entry is checked. It then sets the name cut to 20 and the URL-decoded
 * avatar. Last, it attaches a click handler that forwards the row view and its User to the
 * ICallSelecedListFriends listener.
 */
package com.tornetro.android.activity.p;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.tornetro.android.R;
import com.tornetro.android.entity.User;
import com.tornetro.android.util.StringUtil;

import java.net.URLDecoder;
import java.util.List;

public class P06_3Adapter extends BaseAdapter {

	/**
	 * Receives the clicked row view and the User that the last getView call bound to that row.
	 */
	public interface ICallSelecedListFriends {
		public void onItemClick(View v, User user);
	}

	private List<User> listFriendUsers;
	private LayoutInflater inflater;
	private AQuery aq;
	private Context mContext;
	private ICallSelecedListFriends eventSelecedListFriends;

	public void setEventSelecedListFriends(
			ICallSelecedListFriends eventSelecedListFriends) {
		this.eventSelecedListFriends = eventSelecedListFriends;
	}

	public P06_3Adapter(List<User> listFriendUsers, Context c,
			ICallSelecedListFriends event) {
		this.listFriendUsers = listFriendUsers;
		this.mContext = c;
		this.eventSelecedListFriends = event;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {

		return listFriendUsers.size();
	}

	@Override
	public Object getItem(int position) {

		return listFriendUsers.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.p063_listitems, null);
		}

		// A null entry skips all binding, so a recycled view keeps the content and click handler
		// of its earlier row.
		final User user = listFriendUsers.get(position);
		if (user != null) {
			int typeUser = user.getTypeUser();
			// Only USER_TYPE_FACE gets the face badge; every other type value gets the flowing
			// badge.
			if (typeUser == User.USER_TYPE_FACE) {
				convertView
						.findViewById(R.id.imv_status_face_or_flowing)
						.setBackgroundResource(R.drawable.p063_btn_friend_face);
			} else {
				convertView
						.findViewById(R.id.imv_status_face_or_flowing)
						.setBackgroundResource(
								R.drawable.p063_btn_friend_flowing);
			}

			if (user.isChecked()) {
				convertView.findViewById(R.id.p063_checkbox).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.layout_item_p063)
						.setBackgroundResource(R.color.color_item_p063_active);
			} else {
				convertView.findViewById(R.id.p063_checkbox).setVisibility(
						View.INVISIBLE);
				convertView.findViewById(R.id.layout_item_p063)
						.setBackgroundResource(R.color.color_item_p063);
			}

			aq = new AQuery(convertView);
			aq.id(R.id.p063_username)
					.text(StringUtil.validString(listFriendUsers.get(position)
							.getUser_name(),
							20));
			// The one-argument URLDecoder.decode uses the platform default charset.
			aq.id(R.id.p063_avatar)
					.visible()
					.image(URLDecoder.decode(listFriendUsers.get(position)
							.getUrl_image()));

			// A new handler is attached on each bind and reads the listener field at click time. A
			// listener set later through setEventSelecedListFriends therefore still receives
			// clicks, and while the field is null clicks do nothing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (eventSelecedListFriends != null) {
						eventSelecedListFriends.onItemClick(v, user);
					}
				}
			});
		}
		return convertView;
	}
}
