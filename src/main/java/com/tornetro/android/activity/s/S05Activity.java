/*
 * Lists recommended users page by page in a pull-to-refresh list, loading pages through
 * GetListUserRecommended and receiving the results through the ResponseListener callbacks.
 * onCreate, pull-to-refresh and load-more each request the page held in mPageIndex. onSuccess
 * appends the parsed users to mListUser, and onFailure steps the page back. mListUser, mAdapter
 * and mPageIndex are shared across these callbacks, and a refresh resets all three before
 * requesting page 1.
 */
package com.tornetro.android.activity.s;

import android.os.Bundle;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.S05Adapter;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.GetListUserRecommended;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S05Activity extends MeshBaseActivity implements ResponseListener {

    private GetListUserRecommended mGetListUserRecommended;
    private List<User> mListUser = new ArrayList<User>();
    private PullToRefreshListView mRefreshList;
    private ListView mList;
    private S05Adapter mAdapter;
    private MeshProgressBar mProgressDialog;
    private String userID;

    /**
     * 1-based page of the most recent request; load-more raises it before requesting and a failure
     * lowers it again.
     */
    private int mPageIndex = 1;

    /************************************** Activity events **********************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s05);
        GAUtil.sendTrackerView(this, "S05");
        User user = UserUtil.getInfoUserLogin(getApplicationContext());
        if (user != null) {
            userID = user.getUser_id();
        }
        mGetListUserRecommended = new GetListUserRecommended(getApplicationContext(), this);
        // PullToRefreshGridView
        mRefreshList = (PullToRefreshListView) findViewById(R.id.s05_listUserRecommend);
        mList = mRefreshList.getRefreshableView();
        mList.setDivider(null);
        mRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and dropping the adapter makes onSuccess build a fresh
                // S05Adapter rather than append to the old one. Because the list was just cleared,
                // the size check below is always true and the progress dialog is always shown on
                // refresh.
                mPageIndex = 1;
                mListUser.clear();
                mAdapter = null;
                mList.setAdapter(null);
                if (mListUser.size() == 0) {
                    // Show progress dialog
                    mProgressDialog = MeshProgressBar.show(S05Activity.this != null ? getParent() : S05Activity.this, getString(R.string.common_loading));
                }
                mGetListUserRecommended.getListUserRecommended(userID, mPageIndex);
            }
        });
        // Set load more listener
        mRefreshList.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
            // The page is advanced before the request and onFailure steps it back, so if page 3
            // fails, the next load-more asks for page 3 again.
            @Override
            public void onLoadmore() {
                // start OnLoadMoreListener event
                mPageIndex++;
                if (mListUser.size() == 0) {
                    // Show progress dialog
                    mProgressDialog = MeshProgressBar.show(S05Activity.this != null ? getParent() : S05Activity.this, getString(R.string.common_loading));
                }
                mGetListUserRecommended.getListUserRecommended(userID, mPageIndex);
            }
        });
        // S05Activity.this is never null, so the dialog here and in both listeners is always shown
        // against getParent().
        if (mListUser.size() == 0) {
            // Show progress dialog
            mProgressDialog = MeshProgressBar.show(this != null ? getParent() : this, getString(R.string.common_loading));
        }
        mGetListUserRecommended.getListUserRecommended(userID, mPageIndex);
    }

    /************************************** Others **********************************************************/

    @Override
    public void onStart(MeshClient client) {

    }

    @Override
    public void onFinish(MeshClient client) {

    }

    @Override
    public void onFailure(MeshClient client, JSONObject jsonObject) {
        if (client instanceof GetListUserRecommended) {
            // The page never drops below 1, so a failed first page leaves mPageIndex at 1 for the
            // next attempt.
            if (mPageIndex > 1) {
                mPageIndex--;
            }
            mRefreshList.onRefreshComplete();
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Results are appended to the shared list; a failed parse leaves the list untouched and closes
     * the dialog and the refresh indicator.
     */
    @Override
    public void onSuccess(MeshClient client, JSONObject jsonObject) {
        if (client instanceof GetListUserRecommended) {
            GetListUserRecommended getListUserRecommended = (GetListUserRecommended) client;
            if (getListUserRecommended.parseJson(jsonObject)) {
                mListUser.addAll(getListUserRecommended.mListUser);
                // Only a successful first page stores a new last-refresh time; later pages keep
                // the old one. Setting and reading both use key 9630.
                if (mPageIndex == 1) {
                    TimeUtil.setLastRefresh(getApplicationContext(), 9630);
                }
                mRefreshList.onRefreshComplete();
                mRefreshList.setTime(TimeUtil.getLastRefresh(getApplicationContext(), 9630));
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (mListUser.size() == 0) { // set up no hit message
                    mRefreshList.setNoHit();
                } else {
                    mRefreshList.removeNoHit(); // remove no hit message.
                }
                // A null adapter means a first load or a refresh just happened. Otherwise the
                // existing adapter already wraps mListUser, so notifying it displays the appended
                // users.
                if (mAdapter == null) {
                    mAdapter = new S05Adapter(this, mListUser, userID);
                    mList.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mRefreshList.onRefreshComplete();
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

        }
    }
}
