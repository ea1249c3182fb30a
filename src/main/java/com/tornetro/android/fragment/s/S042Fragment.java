/*
 * Lets the user search other users by keyword in a paged pull-to-refresh list and act on each
 * result row. A search from the Enter key or the search icon validates the text, resets mPageIndex
 * to 1 and queues a ListFriendRequest; load-more then raises the page index and queues another.
 * Each request's execute fetches one page into mFetchedUsers and mFetchedFirstPage, and its
 * executeUI merges them into listUser, the list the adapter shows. The adapter calls regFollow and
 * confirmRequestFollow with a row position, and their requests update or remove that row in
 * listUser. The last keyword that returned results is kept in shared preferences and restored on
 * the next onCreate.
 */
package com.tornetro.android.fragment.s;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ListUserTitleAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.CheckValidate;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class S042Fragment extends BaseFragment {
    String USER_ID = "";
    private ArrayList<User> listUser;
    private ListView listFriends;
    ListUserTitleAdapter mListUserFollowAdapter;

    private EditText mEditSearch;

    private ImageView mImgSearch;
    private String result = "";
    PullToRefreshListView mPTRListUserFollow;
    /**
     * Page to fetch next; 1 means a fresh search whose results replace listUser, and each
     * load-more raises it by one.
     */
    int mPageIndex;
    /**
     * Handoff from execute to executeUI: the users of the last fetched page, or null once consumed
     * or if nothing was assigned.
     */
    private List<User> mFetchedUsers;
    private boolean mFetchedFirstPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (containerView == null) {
            containerView = inflater.inflate(R.layout.list_friend, null, false);

            /**
             * Send Tracker Google Analytics
             */
            GAUtil.sendTrackerView(getActivity(), "S04-2");

            User user = getCurrentUser();
            if (user != null) {
                USER_ID = user.getUser_id();

            }

            TextView tvTitleListFriends = (TextView) containerView.findViewById(R.id.common_tv_title_list_friends);
            tvTitleListFriends.setText(getString(R.string.s04_2_tv_title_list_friends));

            mEditSearch = (EditText) containerView.findViewById(R.id.common_edit_search_friends);
            mImgSearch = (ImageView) containerView.findViewById(R.id.s042_img_search);

            mPTRListUserFollow = (PullToRefreshListView) containerView.findViewById(R.id.s042_pull_refresh_list);

            listFriends = mPTRListUserFollow.getRefreshableView();
            listFriends.setDivider(null);
            // Top padding is 100dp for both host types, but only a BaseFragmentActivity host also
            // gets a 57dp bottom padding. Any other host keeps the list's own padding.
            if (getActivity() instanceof BaseFragmentActivity) {
                listFriends.setPadding(0, ViewUtils.convertDpiPixel(100.0F, getActivity()), 0, ViewUtils.convertDpiPixel(57.0F, getActivity()));
            } else if (getActivity() instanceof BaseFragmentActivityOutTab) {
                listFriends.setPadding(0, ViewUtils.convertDpiPixel(100.0F, getActivity()), 0, 0);
            }
            listFriends.setClipToPadding(false);
            listUser = new ArrayList<User>();
            // Mode 0 is private mode. With no saved keyword, getString returns null and the field
            // is shown empty.
            SharedPreferences settings = getActivity().getSharedPreferences("MeshtilePrefs", 0);
            mEditSearch.setText(settings.getString("keyword", null));
            mEditSearch.requestFocus();

            showKeyBoard();

            mEditSearch.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of Enter starts a search and is consumed; returning true
                    // also keeps the EditText from handling that Enter itself.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)
                            && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (!CheckValidate.checkAlphabetOrNumber(mEditSearch.getText().toString())) {
                            showErrorDialog(getString(R.string.ERR50041), mEditSearch);
                            return true;
                        } else {
                            // A keyword that passes validation but is empty sends no request and
                            // leaves the current list unchanged.
                            if (mEditSearch.getText().toString().length() > 0) {
                                // A new search restarts at page 1 so executeUI replaces the
                                // earlier results instead of adding to them.
                                mPageIndex = 1;
                                ListFriendRequest request = new ListFriendRequest("S042", getActivity(), true);//not scroll to end
                                getGlobalState().getRequestQueue().addRequest(request);
                                // Load-more is attached only after a search has been sent, so
                                // reaching the end of the list before any search fetches nothing.
                                setOnLoadMore(mPTRListUserFollow);
                            }
                        }

                        return true;
                    }
                    return false;
                }

            });

            mEditSearch.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    showKeyBoard();
                    // Returning false lets the EditText still handle the touch normally, for
                    // cursor placement and focus, after the keyboard call.
                    return false;
                }
            });

            mImgSearch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Same search as the Enter key, but the keyboard is hidden first, even when
                    // the text then fails validation.
                    hideKeyBoard();

                    if (!CheckValidate.checkAlphabetOrNumber(mEditSearch.getText().toString())) {
                        showErrorDialog(getString(R.string.ERR50041), mEditSearch);
                    } else {
                        if (mEditSearch.getText().toString().length() > 0) {
                            mPageIndex = 1;
                            ListFriendRequest request = new ListFriendRequest("S042", getActivity(), true); //not scroll to end
                            getGlobalState().getRequestQueue().addRequest(request);
                            setOnLoadMore(mPTRListUserFollow);
                        }
                    }

                }
            });

        }
    }

    /**
     * Called with the row's position in listUser; the matching RegisterUserFollow updates that row
     * from the server's answer.
     */
    public void regFollow(int position, String following_user_id, String is_following) {
        RegisterUserFollow request2 = new RegisterUserFollow("register_follow", getActivity(), position, USER_ID, following_user_id, is_following);
        getGlobalState().getRequestQueue().addRequest(request2);
    }

    /**
     * isIgnore is sent as is_ignored; the row at position is removed when the server reports
     * success, whether the request was approved or rejected.
     */
    public void confirmRequestFollow(int position, String requesterId, String isIgnore) {
        ApprovedOrRejectContactRequest request = new ApprovedOrRejectContactRequest("requestFollow", getActivity(), position, requesterId, isIgnore);
        getGlobalState().getRequestQueue().addRequest(request);
    }

    /**
     * Reads mPageIndex when it runs, so a load-more that has raised the index fetches the next
     * page.
     */
    private void getListFriend(Activity context, String keyword, String user_id) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
        nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
        nameValuePairs.add(new BasicNameValuePair("page_index", mPageIndex + ""));


        ApiConnect api = new ApiConnect(context);
        result = api.execGet(getActivity(), "SignUp", "getListUserByUserName", nameValuePairs);
        // Page 1 records the refresh time under key 5 and its results replace the old ones; later
        // pages keep what is already shown and append to it. The list is updated in executeUI.
        boolean firstPage = mPageIndex == 1;
        if (firstPage) {
            TimeUtil.setLastRefresh(getActivity(), 5);
        }
        JsonPaser json = new JsonPaser(getActivity());
        List<User> users = json.getListUser(result);
        // The page flag is stored with the users so that executeUI decides between clearing and
        // appending from the page this response belongs to, not from mPageIndex at that moment.
        mFetchedFirstPage = firstPage;
        mFetchedUsers = users;
    }

    private void showKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and otherwise may hide it, so
        // repeated touches on the field can close it again.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 1);

    }

    private void hideKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);

    }

    public void showErrorDialog(String msg, final EditText et) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
                .setCancelable(true)
                .setNegativeButton(
                        this.getResources().getString(R.string.common_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();

                                // The keyboard is requested 100 ms later, after the requestFocus
                                // below has already given the field focus on this click.
                                et.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        InputMethodManager keyboard = (InputMethodManager) getActivity()
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        keyboard.showSoftInput(et, 0);

                                    }
                                }, 100L);
                                et.requestFocus();

                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    class ListFriendRequest extends RequestUI {
        private Activity context;
        private MeshProgressBar mProgressDialog;

        public ListFriendRequest(Object key, Activity activity, Boolean not_scroll_to_end) {
            super(key, activity);
            this.context = activity;
            // Searches pass true and show a loading dialog; load-more requests pass false and show
            // none.
            if (not_scroll_to_end) {
                mProgressDialog = MeshProgressBar.show(context, getString(R.string.common_loading));
            }
            // The no-hit state is cleared as soon as a request is built, before its results
            // arrive.
            mPTRListUserFollow.removeNoHit();
        }

        @Override
        public void execute() throws Exception {
            try {
                getListFriend(context, mEditSearch.getText().toString(), USER_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void executeUI(Exception ex) {
            try {
                // On page 1 the old rows are cleared before adding, while later pages append.
                // Clearing mFetchedUsers afterwards keeps the same page from being added twice.
                if (mFetchedUsers != null) {
                    if (mFetchedFirstPage) {
                        listUser.clear();
                    }
                    listUser.addAll(mFetchedUsers);
                    mFetchedUsers = null;
                }

                mPTRListUserFollow.onRefreshComplete();
                mPTRListUserFollow.setTime(TimeUtil.getLastRefresh(getActivity(), 5));

                // If no rows remain after the merge, the adapter, if there is one, is refreshed so
                // that cleared rows disappear, and ERR0010 is shown.
                if (listUser.size() == 0) {
                    if (mListUserFollowAdapter != null) {
                        mListUserFollowAdapter.notifyDataSetChanged();
                    }
                    showErrorDialog(getString(R.string.ERR0010), mEditSearch);

                } else {
                    mPTRListUserFollow.removeNoHit();
                    // A new adapter on page 1 starts the list view at the top of the new results,
                    // while later pages only notify, so the scroll position is kept.
                    if (mListUserFollowAdapter == null || mPageIndex == 1) {
                        mListUserFollowAdapter = new ListUserTitleAdapter(getActivity(), listUser, 5);
                        mListUserFollowAdapter.setS042Fragment(S042Fragment.this);
                        listFriends.setAdapter(mListUserFollowAdapter);
                    } else {
                        mListUserFollowAdapter.notifyDataSetChanged();
                    }
                    // The keyword is saved only when the search returned rows, so onCreate
                    // restores the last search that found users.
                    SharedPreferences settings = getActivity().getSharedPreferences("MeshtilePrefs", 0);
                    SharedPreferences.Editor edit = settings.edit();
                    edit.putString("keyword", mEditSearch.getText().toString());
                    edit.commit();
                }

                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setOnLoadMore(PullToRefreshListView mPTRListUserFollow2) {
        mPTRListUserFollow2.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                // The index is raised before the request is built, and getListFriend reads it when
                // the request runs.
                mPageIndex++;
                ListFriendRequest request = new ListFriendRequest("S042", getActivity(), false);  //load more without a progress dialog
                getGlobalState().getRequestQueue().addRequest(request);
            }

        });

    }

    class RegisterUserFollow extends RequestUI {
        private Activity context;
        /**
         * Parsed server report, set in execute and read in executeUI.
         */
        private ReportErrors mReport;
        int position;
        String mUserId;
        String mFollowingUserId;
        String mIsFollowing;

        public RegisterUserFollow(Object key, Activity activity, int position, String userId, String followingUserId, String isFollowing) {
            super(key, activity);
            context = activity;
            this.position = position;
            mUserId = userId;
            mFollowingUserId = followingUserId;
            mIsFollowing = isFollowing;
        }

        @Override
        public void execute() throws Exception {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
                nameValuePairs.add(new BasicNameValuePair("following_user_id", mFollowingUserId));
                nameValuePairs.add(new BasicNameValuePair("is_following", mIsFollowing));
                String result = "";
                try {
                    ApiConnect api = new ApiConnect(context);
                    // A failed post is caught here, so result stays empty and is still passed to
                    // the parser.
                    result = api.execPost(getActivity(), "SignUp", "registerFollowingUser", nameValuePairs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JsonPaser js = new JsonPaser(getActivity());
                mReport = js.getReport(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void executeUI(Exception ex) {
            try {
                // Result codes map to row state: 0 clears the following flag, 1 sets it, and 2
                // sets the waiting flag; any other code leaves the row unchanged.
                if (mReport.getResult() == 0) {
                    listUser.get(position).setIs_following(false);
                }
                if (mReport.getResult() == 1) {
                    listUser.get(position).setIs_following(true);
                }
                if (mReport.getResult() == 2) {
                    listUser.get(position).setIs_waitting(true);
                }

                mListUserFollowAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ApprovedOrRejectContactRequest extends RequestUI {

        String mRequesterId;
        String mIsIgnore;
        int mPosition;
        private Activity context;
        ReportErrors mReport;

        public ApprovedOrRejectContactRequest(Object key, Activity activity, int position, String requesterId, String isIgnore) {
            super(key, activity);
            context = activity;
            mRequesterId = requesterId;
            mIsIgnore = isIgnore;
            mPosition = position;
        }

        @Override
        public void execute() throws Exception {
            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        3);
                // The logged-in user's ID is read here from the fragment field rather than passed
                // in, unlike in RegisterUserFollow.
                nameValuePairs.add(new BasicNameValuePair("user_id", USER_ID));
                nameValuePairs.add(new BasicNameValuePair("requester_id",
                        mRequesterId));
                nameValuePairs
                        .add(new BasicNameValuePair("is_ignored", mIsIgnore));

                String result = "";
                try {
                    ApiConnect api = new ApiConnect(context);
                    result = api.execPost(getActivity(),
                            "User",
                            "approvedOrRejectRequestContact", nameValuePairs);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                JsonPaser js = new JsonPaser(getActivity());
                mReport = js.getReport(result);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void executeUI(Exception ex) {

            try {
                // mPosition is the row index at the time the request was made; on success that row
                // is removed and the adapter is refreshed.
                if (mReport.isIs_success()) {
                    listUser.remove(mPosition);
                    mListUserFollowAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
