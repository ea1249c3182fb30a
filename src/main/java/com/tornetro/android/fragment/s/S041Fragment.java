/*
 * Shows the logged-in user's Facebook or Twitter friends who are also on the service, and lets the
 * user follow all of them with one button. onCreate reads the chosen network from the ID_BUTTON
 * argument and queues a ListFriendRequest. That request gathers the friend IDs from the network,
 * posts them to searchFriendFromOtherServices and puts the parsed users in mlistUser, which its
 * executeUI binds to the list. The follow-all button queues a RequestFollow, which registers a
 * follow for each listed user not yet followed and then rebinds the list. Both requests share
 * user_id, mlistUser and the token fields.
 */
package com.tornetro.android.fragment.s;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.FriendsAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.TwitterUser;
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
 * @func S04-1 Follow from other Service
 */
public class S041Fragment extends BaseFragment {
    /**
     * Users returned by the search; the search replaces the whole list, and RequestFollow updates
     * the is_following flags in place.
     */
    ArrayList<User> mlistUser;
    FriendsAdapter friendAdapter;
    private String user_id = "";
    private String mType = "";
    String twitterToken = "";
    String twitterSecret = "";
    String facebookToken = "";
    /**
     * Comma-joined friend IDs; each Facebook ID is appended with a trailing comma, which
     * removeCharacter strips before the search.
     */
    String listUserID = "";
    ListView listFriends;
    private Button mBtnFollowAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout, listeners and first search are set up only while containerView is unset, so
        // a second onCreate on the same instance reuses the view without querying again.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.common_list_friends, null, false);

            /**
             * Send Tracker Google Analytics
             */
            GAUtil.sendTrackerView(getActivity(), "S04-1");

            /**
             * 1. Get User_id of the logged-in user
             */
            User user = UserUtil.getInfoUserLogin(getActivity());
            if (user != null) {
                user_id = user.getUser_id();
            }

            // The argument maps "btnFB" to type "F" and "btnTwit" to "T"; any other value leaves
            // mType empty, so neither network branch in ListFriendRequest runs.
            Bundle extras = getArguments();
            if (extras != null) {
                if (extras.getString("ID_BUTTON").equals("btnFB")) {
                    mType = "F";
                }
                if (extras.getString("ID_BUTTON").equals("btnTwit")) {
                    mType = "T";
                }
            }

            mBtnFollowAll = (Button)containerView.findViewById(R.id.s04_btnFollowAll);
            TextView tvTitleListFriends = (TextView) containerView.findViewById(R.id.common_tv_title_list_friends);
            tvTitleListFriends.setText(getString(R.string.s04_1_tv_title_list_friends));

            mlistUser = new ArrayList<User>();
            listFriends = (ListView) containerView.findViewById(R.id.common_item_list_friends);
            // Top padding is 47dp and bottom padding 57dp; with setClipToPadding(false), rows
            // still draw inside the padding as the list scrolls instead of being cut off at it.
            listFriends.setPadding(0, ViewUtils.convertDpiPixel(47.0F, getActivity()), 0, ViewUtils.convertDpiPixel(57.0F, getActivity()));
            listFriends.setClipToPadding(false);
            listFriends.setDivider(null);
            listFriends.setCacheColorHint(0);

            ListFriendRequest request = new ListFriendRequest("S041", getActivity(), mType);
            getGlobalState().getRequestQueue().addRequest(request);
            // Follow-all works on whatever mlistUser holds when tapped; before the search has
            // filled it, it is the empty list created above, so no follow is sent.
            mBtnFollowAll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RequestFollow request2 = new RequestFollow("S041", getActivity());
                    getGlobalState().getRequestQueue().addRequest(request2);

                }
            });
        }
    }

    /**
     * Runs inside ListFriendRequest.execute; list_id is the comma-joined ID string and type is "F"
     * or "T". The parsed result replaces mlistUser rather than adding to it.
     */
    private void getFriendFromOtherService(Activity context, String list_id, String user_id, String type) {
        String result;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair("list_id", list_id));
        nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
        nameValuePairs.add(new BasicNameValuePair("type", type));

        ApiConnect api = new ApiConnect(context);
        result = api.execPost(getActivity(), "SignUp", "searchFriendFromOtherServices", nameValuePairs);

        JsonPaser json = new JsonPaser(getActivity());
        mlistUser = json.getListUser(result);
    }

    /**
     * Returns the result code from the server's report; RequestFollow treats 1 as a follow that
     * took effect.
     */
    private int registerFollow(Activity context, String user_id, String following_user_id, String is_following) {
        String result;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
        nameValuePairs.add(new BasicNameValuePair("following_user_id", following_user_id));
        nameValuePairs.add(new BasicNameValuePair("is_following", is_following));

        ApiConnect api = new ApiConnect(context);
        result = api.execPost(getActivity(), "SignUp", "registerFollowingUser", nameValuePairs);

        JsonPaser json = new JsonPaser(getActivity());
        ReportErrors report = json.getReport(result);
        return report.getResult();

    }

    /**
     * Drops the last character, e.g. "123,456," becomes "123,456". An empty string makes substring
     * throw, which the catch in ListFriendRequest.execute absorbs, so no search is sent.
     */
    private String removeCharacter(String str) {
        return str.substring(0, str.length() - 1);
    }

    private class ListFriendRequest extends RequestUI {
        private Activity context;
        private String type;
        private MeshProgressBar mProgressDialog;


        public ListFriendRequest(Object key, Activity activity, String Type) {
            super(key, activity);
            this.context = activity;
            this.type = Type;
            // The loading dialog appears as soon as the request is built and is dismissed in
            // executeUI.
            mProgressDialog = MeshProgressBar.show(context, context.getString(R.string.common_loading));

        }

        @Override
        public void execute() throws Exception {
            try {
                DatabaseHelper db = new DatabaseHelper(getActivity());
                SocialUntil social = new SocialUntil(getActivity());

                // For Twitter, the stored token and secret for user_id are read from the local
                // database; if none is stored, the fields keep their previous values, which start
                // empty.
                if (type.equals("T")) {
                    TwitterUser twiUser = db.getTwitterUser(user_id);
                    if (twiUser != null) {
                        twitterToken = twiUser.getTwitterToken();
                        twitterSecret = twiUser.getTwitterSecret();
                    }
                    listUserID = social.getFriendIdsTwitter(twitterToken,
                            twitterSecret);

                }
                if (type.equals("F")) {
                    ArrayList<FacebookUser> listFB = new ArrayList<FacebookUser>();
                    listFB = social.getFriendIdsFacebook();

                    for (int i = 0; i < listFB.size(); i++) {
                        listUserID = listUserID + listFB.get(i).getFacebookId()
                                + ",";

                    }

                }
                // Any exception in the lookup or search is caught below, so execute returns
                // normally and mlistUser keeps its earlier contents.
                getFriendFromOtherService(context, removeCharacter(listUserID),
                        user_id, type);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void executeUI(Exception ex) {

            try {
                // A new adapter is built from mlistUser each time rather than notifying the old
                // one, because the search replaced the list object.
                friendAdapter = new FriendsAdapter(getActivity(), mlistUser,
                        318, user_id);
                listFriends.setAdapter(friendAdapter);
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class RequestFollow extends RequestUI {
        private Activity context;
        private MeshProgressBar mProgressDialog;


        public RequestFollow(Object key, Activity activity) {
            super(key, activity);
            this.context = activity;
            mProgressDialog = MeshProgressBar.show(context, context.getString(R.string.common_loading));
        }

        @Override
        public void execute() throws Exception {

            try {
                // Follows are sent one at a time in list order, and users already followed are
                // skipped. An exception from any call ends the loop, but users marked before it
                // keep their flag.
                for (int i = 0; i < mlistUser.size(); i++) {
                    if (mlistUser.get(i).isIs_following()) {

                    } else {
                        if (registerFollow(context, user_id, mlistUser.get(i)
                                .getUser_id(), "true") == 1) {
                            // The flag is set only when the server reports 1, so a follow that
                            // does not take effect leaves the row showing as not followed.
                            mlistUser.get(i).setIs_following(true);
                            GAUtil.sendEvent(getActivity(), "S04-1", "Following Users", "Active Following User", "Active Following User");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void executeUI(Exception ex) {

            try {
                friendAdapter = new FriendsAdapter(getActivity(), mlistUser,
                        318, user_id);
                listFriends.setAdapter(friendAdapter);
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
