/*
 * Shows a list of users as rows with avatar, display name, username and a follow button, and opens
 * a user's profile when a row is tapped. getView binds each row through a cached ViewHolder and
 * sets the button style from the user's following, private and request flags. A button tap queues
 * a RequestUI: execute posts the follow change through registerFollow on the queue's worker, then
 * executeUI applies the result code to the row. That callback writes the new flags back into
 * listFriends, so later binds of the same position show the updated state.
 */
package com.tornetro.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M04Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.IMeshGlobalState;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.FragmentUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendsAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Held as passed in, not copied, so flags changed after a follow call land in the caller's
	 * list too.
	 */
	private ArrayList<User> listFriends;
	private LayoutInflater inflater;
	private Activity mContext;
	/**
	 * Only the values 317 and 318 lead to analytics events, each with its own screen label; any
	 * other value sends none.
	 */
	private int keyScreen;
	/**
	 * Id of the user doing the following; sent as the user_id field of every follow post.
	 */
	private String user_id;

	public FriendsAdapter(Activity c, ArrayList<User> objects, int key, String user_id) {
		this.listFriends = objects;
		this.mContext = c;
		this.keyScreen = key;
		this.inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.user_id = user_id;
	}

	@Override
	public int getCount() {
		return listFriends.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the User; code needing the user must index
		// listFriends.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		final ViewHolder holder;
	    // A row is inflated only when the list has no recycled view to hand back; its child views
	    // are then cached in the tag.
	    if(convertView==null){
	        vi = inflater.inflate(R.layout.common_item_list_friends, null);
	        holder = new ViewHolder();
	        holder.imgAvatar = (SmartImageView)vi.findViewById(R.id.common_img_friend_avatar);
	        holder.txtName = (RichTextView)vi.findViewById(R.id.common_tv_Name);
	        holder.txtUserName = (TextView) vi.findViewById(R.id.common_tv_UserName);
	        holder.btnFollow = (Button) vi.findViewById(R.id.common_btn_Follow);
	        vi.setTag(holder);
	    }else {
	        holder=(ViewHolder)vi.getTag();
	    }
		
		// Captured for the click callbacks; it is the object held at this position when the row
		// was bound.
		final User user = listFriends.get(position);
		
		holder.imgAvatar.setImageUrl(listFriends.get(position).getUrl_image());
		String strName = listFriends.get(position).getFirst_name() +" "+listFriends.get(position).getLast_name();
		// First and last names are joined with a space, so with both empty the string is " ",
		// which trims to "" and the username is shown instead.
		if(strName.trim().equals("")){
			try {
				// URLDecoder turns percent escapes and '+' into characters, so "Ann%20Lee" or
				// "Ann+Lee" is shown as "Ann Lee".
				holder.txtName.setText(URLDecoder.decode(listFriends.get(position).getUser_name(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			try {
				holder.txtName.setText(URLDecoder.decode(strName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The username line shows the raw value, without the decoding applied to the name line.
		holder.txtUserName.setText(listFriends.get(position).getUser_name());
		
		// Following takes priority over private; a private user shows "waiting" once a request is
		// pending, else "request". Request styling uses zero padding, the follow styles a left
		// text padding.
		if(listFriends.get(position).isIs_following())
		{
			holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow_active);
			holder.btnFollow.setPadding((int)mContext.getResources().getDimension(R.dimen.common_pading_text_follow), 0, 0, 0);
			holder.btnFollow.setText(mContext.getString(R.string.common_btn_following));
		}
		else if(listFriends.get(position).isIs_private()) {
			holder.btnFollow.setBackgroundResource(R.drawable.common_btn_request);
			holder.btnFollow.setPadding(0, 0, 0, 0);
			if (user.isIs_request()){
				holder.btnFollow.setText(mContext.getString(R.string.common_waiting));
			} else {
				holder.btnFollow.setText(mContext.getString(R.string.common_request));
			}
		}
		else	
		{
			holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow);
			holder.btnFollow.setPadding((int)mContext.getResources().getDimension(R.dimen.common_pading_text_follow), 0, 0, 0);
			holder.btnFollow.setText(mContext.getString(R.string.common_btn_follow));
		}
		
		// Set again on every bind because recycled rows keep the old listener; position and holder
		// refer to this bind.
		holder.btnFollow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is read again from the list at click time, not from the state when the
				// row was bound. The follow call runs on the request queue's worker; the button
				// changes when it answers.
				final boolean following = listFriends.get(position).isIs_following();
				((IMeshGlobalState) mContext.getApplication()).getRequestQueue().addRequest(new RequestUI("friends_follow", mContext) {
					private int result;

					@Override
					public void execute() {
						// Sends the opposite of the current state: a followed user gets "false"
						// (unfollow), anyone else "true".
						result = registerFollow(user_id, listFriends.get(position).getUser_id(), following ? "false" : "true");
					}

					@Override
					public void executeUI(Exception ex) {
						// An unfollow counts as done only when the code is 0 and a follow only
						// when it is 1; any other code leaves the list and button as they were.
						if (following){
							//Unfollow
							if(result == 0){
								listFriends.get(position).setIs_following(false);
								//Add Analytics 3
								if(keyScreen==317){
									GAUtil.sendEvent(mContext, "S04-3", "Follow Users", "Active Follow User", "Active Follow User");
								}
								//Add Analytics 1
								if(keyScreen==318){
									GAUtil.sendEvent(mContext, "S04-1", "Follow Users", "Active Follow User", "Active Follow User");
								}
								holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow);
								holder.btnFollow.setPadding((int)mContext.getResources().getDimension(R.dimen.common_pading_text_follow), 0, 0, 0);
								holder.btnFollow.setText(mContext.getString(R.string.common_btn_follow));
							}
						} else{
							// Follow or request to follow
							if(result == 1){
								listFriends.get(position).setIs_following(true);
								//Add Analytics 3
								if(keyScreen==317){
									GAUtil.sendEvent(mContext, "S04-3", "Following Users", "Active Following User", "Active Following User");
								}
								//Add Analytics 1
								if(keyScreen==318){
									GAUtil.sendEvent(mContext, "S04-1", "Following Users", "Active Following User", "Active Following User");
								}
								holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow_active);
								holder.btnFollow.setPadding((int)mContext.getResources().getDimension(R.dimen.common_pading_text_follow), 0, 0, 0);
								holder.btnFollow.setText(mContext.getString(R.string.common_btn_following));
							}
							// check is_private or not 
							if (listFriends.get(position).isIs_private() && !user.isIs_request()) {
								holder.btnFollow.setBackgroundResource(R.drawable.common_btn_request);
								holder.btnFollow.setPadding(0, 0, 0, 0);
								holder.btnFollow.setText(mContext.getString(R.string.common_waiting));
								user.setIs_request(true);
								//Add Analytics
								if(keyScreen==317){
									GAUtil.sendEvent(mContext, "S04-3", "Request Users", "Active Request User", "Active Request User");
								}
								//Add Analytics 1
								if(keyScreen==318){
									GAUtil.sendEvent(mContext, "S04-1", "Request Users", "Active Request User", "Active Request User");
								}
							}
						}
					}
				});
			}
		});

		vi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Inside a BaseFragmentActivity the profile opens as an M04Fragment in the same
				// activity; otherwise M04Activity is started. Both pass the tapped user's id as
				// viewed_user_id.
				if( mContext instanceof BaseFragmentActivity )
				{
					Bundle bundle = new Bundle();
					bundle.putString("viewed_user_id", listFriends.get(position).getUser_id());
					FragmentUtil.navigateTo(
							((BaseFragmentActivity)mContext).getSupportFragmentManager(), 
							new M04Fragment(),
							null,
							bundle);
					return;
				}
				
				Intent intent = new Intent(mContext, M04Activity.class);
				intent.putExtra("viewed_user_id", listFriends.get(position).getUser_id());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		return vi;
	}

	@Override
	public int getPositionForSection(int arg0) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	static class ViewHolder {
		SmartImageView imgAvatar;
		TextView txtUserName;
		RichTextView txtName;
		Button btnFollow;
	}

	/**
	 * Posts a follow or unfollow to registerFollowingUser and returns the report's result code.
	 * is_following must be the string "true" or "false". The call runs on the calling thread,
	 * which here is the request queue's worker.
	 */
	private int registerFollow(String user_id, String following_user_id, String is_following) {
		// The server reads three form fields; is_following is the text "true" or "false", not a
		// boolean.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		nameValuePairs.add(new BasicNameValuePair("following_user_id", following_user_id));
		nameValuePairs.add(new BasicNameValuePair("is_following", is_following));
		ApiConnect api = new ApiConnect(mContext);
		String response = api.execPost(mContext, "SignUp", "registerFollowingUser", nameValuePairs);
		JsonPaser json = new JsonPaser(mContext);
		ReportErrors report = json.getReport(response);
		// The adapter reads only this code, treating 0 as unfollowed and 1 as followed.
		return report.getResult();
	}
	
}
