/*
 * Shows a grid of pennants for one user. onCreate takes the user id from the viewed_user_id
 * argument when present, otherwise from the logged-in user, and queues a PennantRequest. Its
 * execute fetches the full pennant list, that user's pennants and their profile, one after
 * another. executeUI then sets the username label, puts visible pennants before hidden ones and
 * passes all three lists to U09GridAdapter.
 */
package com.tornetro.android.fragment.u;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.u.U09GridAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.Pennant;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class U09Fragment extends BaseFragment {
	private U09GridAdapter adapter;
	GridView grid;
	String id;
	TextView mTvUsername;
	private String userId;

	private ArrayList<Pennant> listPennants = new ArrayList<Pennant>();
	private ArrayList<Pennant> myPennants = new ArrayList<Pennant>();
	ArrayList<Pennant> hiddenPennant = new ArrayList<Pennant>();
	User user = new User();
	/**
	 * Shows the loading indicator only for the first request; executeUI sets it to false once a
	 * request finishes.
	 */
	private Boolean isFirst = true;
	User userProfile = new User();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		containerView = inflater.inflate(R.layout.u09, null, false);

		GAUtil.sendTrackerView(getActivity(), "U09");
		user = UserUtil.getInfoUserLogin(getActivity());
		userId = user.getUser_id();
		mTvUsername = (TextView) containerView.findViewById(R.id.u09_tvUsername);
		Bundle bundle = getArguments();
		if (bundle != null) {
			id = bundle.getString("viewed_user_id");
		}
		// A viewed_user_id argument replaces the logged-in id, so the pennants and profile of that
		// user are loaded.
		if (id != null) {
			userId = id;
		}
		grid = (GridView) containerView.findViewById(R.id.u09_gridPennants);

		PennantRequest request = new PennantRequest("u09", getActivity());
		getGlobalState().getRequestQueue().addRequest(request);

	}

	class PennantRequest extends RequestUI {
		private Activity context;
		private MeshProgressBar progress;

		public PennantRequest(Object key, Activity activity) {
			super(key, activity);

			context = activity;
			// The progress bar is created in the constructor only while isFirst is true, and
			// executeUI dismisses it if it exists.
			if (isFirst) {
				progress = MeshProgressBar.show(context,
						context.getString(R.string.common_loading));
			}
		}

		@Override
		public void execute() {
			String result;

			ApiConnect api = new ApiConnect(context);
			result = api.execGet(getActivity(), "User", "getAllPennants", null);

			JsonPaser jP = new JsonPaser(getActivity());
			listPennants = jP.getAllPennants(result);

			Log.d("size", String.valueOf(listPennants.size()));

			List<NameValuePair> youDataValuePairs = new ArrayList<NameValuePair>(
					1);
			// The same user_id list is reused for both the pennants-by-user call and the profile
			// call.
			youDataValuePairs.add(new BasicNameValuePair("user_id", userId));

			String pennants = api.execGet(getActivity(), "User",
					"getListPennantsByUser", youDataValuePairs);
			JsonPaser jP1 = new JsonPaser(getActivity());
			myPennants = jP1.getListPennantsByUser(pennants);
			String youProfile = api.execGet(getActivity(), "User",
					"getUserProfile", youDataValuePairs);
			// userProfile stays null if parsing gives nothing or throws before the assignment, and
			// executeUI then leaves the username label unchanged.
			userProfile = null;

			userProfile = jP1.getUser(youProfile);

		}

		@Override
		public void executeUI(Exception ex) {
			if (userProfile != null){
				mTvUsername.setText(getString(R.string.MSG_U0018,userProfile.getUser_name()));
			}

			int i;
			ArrayList<Pennant> nonHiddenPennant = new ArrayList<Pennant>();
			// Pennants whose note is "1" count as hidden; with notes 0, 1, 0 on A, B, C the final
			// order is A, C, B.
			for (i = 0; i < listPennants.size(); i++) {
				if (listPennants.get(i).getNote().equals("1"))
					hiddenPennant.add(listPennants.get(i));
				else
					nonHiddenPennant.add(listPennants.get(i));
			}

			// The list is cleared and refilled in place, so the adapter gets the same list object,
			// reordered.
			listPennants.clear();

			// visible pennants first, hidden ones after them
			if (nonHiddenPennant.size() > 0) {
				for (i = 0; i < nonHiddenPennant.size(); i++) {
					listPennants.add(nonHiddenPennant.get(i));
				}
			}

			if (hiddenPennant.size() > 0) {
				for (i = 0; i < hiddenPennant.size(); i++) {
					listPennants.add(hiddenPennant.get(i));
				}
			}

			adapter = new U09GridAdapter(context, listPennants, myPennants,
					hiddenPennant);
			grid.setAdapter(adapter);

			if (progress != null)
				progress.dismiss();

			isFirst = false;

		}

	}

}
