/*
 * Builds the rows of a user list, at most 128, each with an avatar, a name, decoded about text, up
 * to four photo thumbnails and a follow button. getView wires each row: the avatar opens
 * M04Fragment for that user, each thumbnail opens M031Fragment for its photo, and the button sends
 * a follow change through the application's request queue. The RequestUI's execute step runs
 * registerFollow, and executeUI then updates both the shared listUser entry and the button, so
 * later clicks and redraws see the new state.
 */
package com.tornetro.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.IMeshGlobalState;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M031Fragment;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class S05Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Must be a FragmentActivity, because the click handlers cast it to reach the support fragment
	 * manager, and its Application must implement IMeshGlobalState to supply the request queue.
	 */
	private Activity mContext;
	/**
	 * Shared with the caller; follow results write their new state back into these User objects.
	 */
	private List<User> listUser;
	/**
	 * Id of the user viewing the list, sent as user_id in every follow request, while the row's
	 * user goes as following_user_id.
	 */
	private String user_id;

	public S05Adapter(Activity context, List<User> list, String UserID) {
		this.mContext = context;
		this.listUser = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		user_id = UserID;
	}

	public int getCount() {
		// at most 128 rows are shown
		return listUser.size() <= 128 ? listUser.size() : 128;
	}

	/**
	 * Unlike getCount, this is not capped at 128 and indexes listUser directly.
	 */
	public Object getItem(int position) {
		return listUser.get(position);
	}

	/**
	 * Row position doubles as the id, so ids change when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and builds a new holder instead of reusing convertView, so
		// every image and listener below is set from scratch.
		View vi = inflater.inflate(R.layout.s05_item, null);
		final ViewHolder holder = new ViewHolder();

		holder.imgAvar = (SmartImageView) vi.findViewById(R.id.s05_img_avar);
		holder.tvUserName = (TextView) vi.findViewById(R.id.s05_tvUserName);
		holder.btnFollow = (Button) vi.findViewById(R.id.s05_btnFollow);
		holder.img[0] = (SmartImageView) vi.findViewById(R.id.S05_item_img0);
		holder.img[1] = (SmartImageView) vi.findViewById(R.id.S05_item_img1);
		holder.img[2] = (SmartImageView) vi.findViewById(R.id.S05_item_img2);
		holder.img[3] = (SmartImageView) vi.findViewById(R.id.S05_item_img3);
		holder.tvAbout = (RichTextView) vi.findViewById(R.id.S05_tvAbout);
		holder.layout = (LinearLayout) vi.findViewById(R.id.s05_layoutPhoto);
		vi.setTag(holder);

		// user and indexUser are captured by the click listeners below, while the follow listener
		// reads listUser at position for the current follow state.
		final User user = listUser.get(position);
		final int indexUser = position;
		final List<Photo> listPhoto = listUser.get(position).getPhotos();
		// An empty photo list hides the whole photo strip; beyond four photos only the first four
		// are shown in the four-slot img array.
		if(listPhoto.size() == 0) holder.layout.setVisibility(View.GONE);
		holder.tvUserName.setText(StringUtil.validString(user.getUser_name(), 10));

		// An empty about string hides the text view; otherwise the stored text is URL-decoded as
		// UTF-8, so for example "a%20b" becomes "a b".
		if (user.getAbout().equals("")) {
			holder.tvAbout.setVisibility(View.GONE);
		} else {
			try {
				holder.tvAbout.setText(URLDecoder.decode(user.getAbout(),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Three button looks: following uses the active drawable with left text padding; a private
		// user not followed uses the request drawable with no padding and shows waiting or request
		// depending on isIs_request; a public user not followed uses the follow drawable with
		// padding.
		if (user.isIs_following()) {
			holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow_active);
			holder.btnFollow.setPadding(
					(int) mContext.getResources().getDimension(R.dimen.common_pading_text_follow),
					0, 0, 0);
			holder.btnFollow.setText(mContext.getString(R.string.common_btn_following));
		} else {

			if (user.isIs_private()) {
				holder.btnFollow.setBackgroundResource(R.drawable.common_btn_request);
				holder.btnFollow.setPadding(0, 0, 0, 0);
				if (user.isIs_request())
				{
					holder.btnFollow.setText(mContext.getString(R.string.common_waiting));	
				}
				else
				{
					holder.btnFollow.setText(mContext.getString(R.string.common_request));
				}
				
			} else {
				holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow);
				holder.btnFollow.setPadding((int) mContext.getResources().getDimension(R.dimen.common_pading_text_follow), 0, 0, 0);
				holder.btnFollow.setText(mContext.getString(R.string.common_btn_follow));
			}
		}

		holder.btnFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// State is read from the list at click time, not from the captured user, so a
				// toggle made earlier on this row is respected. The follow call runs on the request
				// queue's worker; the button changes when it answers.
				final boolean following = listUser.get(position).isIs_following();
				((IMeshGlobalState) mContext.getApplication()).getRequestQueue().addRequest(new RequestUI("s05_follow", mContext) {
					private int result;

					@Override
					public void execute() {
						// Sends the opposite of the state read at click time: "false" to unfollow
						// when following, "true" to follow otherwise.
						result = registerFollow(user_id, listUser.get(position).getUser_id(), following ? "false" : "true");
					}

					@Override
					public void executeUI(Exception ex) {
						// An unfollow counts as done only when the result code is 0; any other
						// code leaves the list entry and the button as they were.
						if (following) {
							if (result == 0) {
								listUser.get(position).setIs_following(false);
								GAUtil.sendEvent(mContext, "S05", "Follow Users", "Active Follow User", "Active Follow User");

								holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow);
								holder.btnFollow.setPadding((int) mContext.getResources().getDimension(R.dimen.common_pading_text_follow), 0, 0, 0);
								holder.btnFollow.setText(mContext.getString(R.string.common_btn_follow));
							}
						} else {
							// A follow counts as done only when the result code is 1.
							if (result == 1) {
								listUser.get(position).setIs_following(true);
								GAUtil.sendEvent(mContext, "S05", "Following Users", "Active Following User", "Active Following User");

								holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow_active);
								holder.btnFollow.setPadding((int) mContext.getResources().getDimension(R.dimen.common_pading_text_follow), 0, 0, 0);
								holder.btnFollow.setText(mContext.getString(R.string.common_btn_following));
							}
							// Runs whatever the result code was: for a private user with no
							// recorded request the button switches to the waiting look, overriding
							// the following look set just above when both apply, and the request
							// is marked on the captured user so this block is skipped on a later
							// tap.
							if (listUser.get(position).isIs_private() && !user.isIs_request() ) {
								holder.btnFollow.setBackgroundResource(R.drawable.common_btn_request);
								holder.btnFollow.setPadding(0, 0, 0, 0);
								holder.btnFollow.setText(mContext.getString(R.string.common_waiting));
								GAUtil.sendEvent(mContext, "S05", "Request Users", "Active Request User", "Active Request User");
								user.setIs_request(true);
							}
						}
					}
				});
			}
		});
		
		// Tapping the avatar opens M04Fragment with the row user's id as viewed_user_id.
		holder.imgAvar.setImageUrl(user.getUrl_image());
		holder.imgAvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("viewed_user_id",listUser.get(indexUser).getUser_id());
				FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M04Fragment(), null, extras);
			}
		});
		
		// Loads at most four thumbnails: with six photos only indices 0 to 3 load, and with two
		// photos slots 2 and 3 keep whatever the layout gives them.
		for (int i = 0; i < listPhoto.size() && i < holder.img.length; i++) {

			holder.img[i].setImageUrl(listPhoto.get(i).getUrl_thumb());
		}
		// missing photos end the listener setup through the caught exception
		try {
			// With two photos, listeners go on img[0] and img[1], then listPhoto.get(2) throws
			// IndexOutOfBoundsException, which the catch below prints and swallows.
			if (listPhoto.get(0) != null) {
				holder.img[0].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						// The photo is read from the captured list at tap time and its photo_id is
						// passed to M031Fragment.
						extras.putString("photo_id",listPhoto.get(0).getPhoto_id());
						FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M031Fragment(),null, extras);
					}
				});
			}
			if (listPhoto.get(1) != null) {
				holder.img[1].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putString("photo_id", listPhoto.get(1).getPhoto_id());
						FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M031Fragment(),null, extras);
					}
				});
			}
			if (listPhoto.get(2) != null) {
				holder.img[2].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putString("photo_id", listPhoto.get(2).getPhoto_id());
						FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M031Fragment(),null, extras);
					}
				});
			}
			if (listPhoto.get(3) != null) {
				holder.img[3].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putString("photo_id", listPhoto.get(3).getPhoto_id());
						FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M031Fragment(),null, extras);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return vi;
	}

	/**
	 * Holds the row's views; img has four slots, which also bounds the thumbnail loop in getView.
	 */
	static class ViewHolder {
		SmartImageView imgAvar;
		TextView tvUserName;
		Button btnFollow;
		SmartImageView[] img = new SmartImageView[4];
		RichTextView tvAbout;
		LinearLayout layout;
	}

	/**
	 * Posts user_id, following_user_id and is_following to the SignUp registerFollowingUser call
	 * and returns the result code that JsonPaser.getReport parses from the reply. It waits on
	 * execPost's returned string, and in this class it is called only from the RequestUI execute
	 * step.
	 */
	private int registerFollow(String user_id,String following_user_id,String is_following) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("user_id",user_id));
		nameValuePairs.add(new BasicNameValuePair("following_user_id", following_user_id));
		nameValuePairs.add(new BasicNameValuePair("is_following",is_following));

		ApiConnect api = new ApiConnect(mContext);

		String strResult = api.execPost(mContext, "SignUp",
				"registerFollowingUser", nameValuePairs);
		JsonPaser json = new JsonPaser(mContext);
		ReportErrors strErr = json.getReport(strResult);

		return strErr.getResult();

	}
}
