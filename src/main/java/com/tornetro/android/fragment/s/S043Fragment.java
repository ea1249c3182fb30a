package com.tornetro.android.fragment.s;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.FriendsAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Screen that uploads the device's contact phone numbers and emails and lists the matching users,
 * with a button that follows all of them.
 */
public class S043Fragment extends BaseFragment {
	ListView listFriends;
	String id;
	ReportErrors report;
	FriendsAdapter friendAdapter;
	private String mListPhoneNumber = "";
	private String mListEmail = "";
	private String mUserID = "";
	private ArrayList<User> mListUser;
	private Button mBtnFollowAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// containerView is kept across onCreate calls, so the view is built and the friend request
		// queued only the first time.
		if (containerView == null) {
			containerView = mInflater.inflate(R.layout.common_list_friends, null, false);
			GAUtil.sendTrackerView(getActivity(), "S04-3");

			// mUserID stays "" when no user is logged in, and that empty value is sent as user_id
			// to the server.
			User user = UserUtil.getInfoUserLogin(getActivity());
			if (user != null) {
				mUserID = user.getUser_id();
			}

			TextView tvTitleListFriends = (TextView) containerView
					.findViewById(R.id.common_tv_title_list_friends);
			tvTitleListFriends.setText(getString(R.string.s04_3_tv_title_list_friends));

			mListUser = new ArrayList<User>();
			listFriends = (ListView) containerView.findViewById(R.id.common_item_list_friends);
			listFriends.setPadding(0, ViewUtils.convertDpiPixel(47, getActivity()), 0,
					ViewUtils.convertDpiPixel(57, getActivity()));
			listFriends.setClipToPadding(false);
			listFriends.setDivider(null);
			listFriends.setCacheColorHint(Color.TRANSPARENT);

			mBtnFollowAll = (Button) containerView.findViewById(R.id.s04_btnFollowAll);

			// The contact scan and upload run in the request's execute step, off the UI thread;
			// the progress bar is shown when the request is constructed.
			ListFriendRequest listRequest = new ListFriendRequest("S043", getActivity());
			getGlobalState().getRequestQueue().addRequest(listRequest);

			mBtnFollowAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FollowAllRequest request = new FollowAllRequest("S043", getActivity());
					getGlobalState().getRequestQueue().addRequest(request);
				}
			});
		}
	}

	/**
	 * Returns null when the post or the parse throws, because the exception is swallowed here;
	 * callers get no error detail.
	 */
	public ReportErrors followUser(String _userID, String _userFollowID, boolean _isfollow) {
		ReportErrors _report = null;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", _userID));
			nameValuePairs.add(new BasicNameValuePair("following_user_id", _userFollowID));
			nameValuePairs.add(new BasicNameValuePair("is_following", String.valueOf(_isfollow)));
			ApiConnect Api = new ApiConnect(getActivity());
			String ResultJSON = Api.execPost(getActivity(), "SignUp", "registerFollowingUser",
					nameValuePairs);

			JsonPaser jP = new JsonPaser(getActivity());
			_report = jP.getReport(ResultJSON);
		} catch (Exception e) {
		}
		return _report;
	}

	/**
	 * Appends to mListPhoneNumber and mListEmail without clearing them first, so a second call
	 * repeats every entry.
	 */
	private void getContactDetails() {
		android.content.ContentResolver cr = getActivity().getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

		// Per-contact phone and email queries are made only for rows where HAS_PHONE_NUMBER parses
		// above zero; emails are read for every contact.
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(android.provider.ContactsContract.Contacts._ID));
				if (Integer
						.parseInt(cur
								.getString(cur
										.getColumnIndex(android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor pCur = cr.query(
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ?", new String[] { id }, null);
					while (pCur.moveToNext()) {
						String phoneNumber = pCur
								.getString(pCur
										.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Each value is followed by a comma, e.g. "555,777,"; removeCharacter
						// later cuts the final comma.
						mListPhoneNumber += phoneNumber + ",";
					}
					pCur.close();
				}
				Cursor emailCur = cr.query(
						ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
						new String[] { id }, null);
				while (emailCur.moveToNext()) {
					String email = emailCur.getString(emailCur
							.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					mListEmail += email + ",";
				}
				emailCur.close();
			}
		}
	}

	private void getListFriend(Activity _context, String _listPhoneNumber, String _listEmail,
			String _userID) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("list_mobile_phone", _listPhoneNumber));
		nameValuePairs.add(new BasicNameValuePair("list_email", _listEmail));
		nameValuePairs.add(new BasicNameValuePair("user_id", _userID));

		ApiConnect Api = new ApiConnect(_context);
		String ResultJSON = Api.execPost(getActivity(), "SignUp", "getListUserByContactAddress",
				nameValuePairs);

		JsonPaser json = new JsonPaser(getActivity());
		// Replaces mListUser with a new list, so the adapter has to be rebuilt afterwards rather
		// than just notified.
		mListUser = json.getListUser(ResultJSON);
	}

	// Drops the trailing separator of a comma-joined list
	private String removeCharacter(String s) {
		String st = "";
		// An empty string stays empty, so a device with no contacts sends "" for both list
		// parameters.
		if (s.length() > 0) {
			st = s.substring(0, s.length() - 1);
		}
		return st;
	}

	private class ListFriendRequest extends RequestUI {
		private MeshProgressBar mProgressDialog;
		private Activity context;

		public ListFriendRequest(Object requestRecipe, Activity activity) {
			super(requestRecipe, activity);
			context = activity;
			mProgressDialog = MeshProgressBar.show(context, getString(R.string.common_loading));
		}

		@Override
		public void execute() throws Exception {

			// Must finish before getListFriend, which reads the two strings this call builds.
			getContactDetails();// GET PHONE + EMAIL FOR FULLFIL TO 2 list input
								// parameters.
			getListFriend(context, removeCharacter(mListPhoneNumber),
					removeCharacter(mListEmail), mUserID);
		}

		@Override
		public void executeUI(Exception ex) {
			// Runs whether or not execute threw; on failure mListUser keeps its previous contents.
			friendAdapter = new FriendsAdapter(context, mListUser, 317,
					mUserID);
			listFriends.setAdapter(friendAdapter);
			mProgressDialog.dismiss();
		}
	}

	private class FollowAllRequest extends RequestUI {
		private MeshProgressBar mProgressDialog;
		private Activity context;

		public FollowAllRequest(Object requestRecipe, Activity activity) {
			super(requestRecipe, activity);
			context = activity;
			mProgressDialog = MeshProgressBar.show(context, getString(R.string.common_loading));
		}

		@Override
		public void execute() throws Exception {

			// Posts a follow for every listed user, even ones already followed; only the local
			// flag and analytics event are limited to users not yet followed.
			for (int i = 0; i < mListUser.size(); i++) {
				report = followUser(mUserID, mListUser.get(i).getUser_id(), true);
				if (!mListUser.get(i).isIs_following()) {
					// report is null when followUser failed, so this dereference throws and stops
					// the loop at that user.
					if (report.getResult() == 1) {
						mListUser.get(i).setIs_following(true);
						GAUtil.sendEvent(getActivity(), "S04-3", "Following Users",
								"Active Following User", "Active Following User");

					}
				}
			}
		}

		@Override
		public void executeUI(Exception ex) {
			// A new adapter is built so the list reflects the is_following flags changed in
			// execute.
			friendAdapter = new FriendsAdapter(getActivity(), mListUser,
					317, mUserID);
			listFriends.setAdapter(friendAdapter);
			mProgressDialog.dismiss();
		}
	}

}
