package com.tornetro.android.fragment.s;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tornetro.android.R;
import com.tornetro.android.adapter.S05Adapter;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.GetListUserRecommended;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Paged list of recommended users with pull-to-refresh and load-more; results arrive through the
 * ResponseListener callbacks.
 */
public class S05Fragment extends BaseFragment implements ResponseListener {

    private List<User> mListUser = new ArrayList<User>();
    private S05Adapter mAdapter;
    private int scrollStateS05;
    private ListView mList;
    private PullToRefreshListView mRefreshList;
    private RelativeLayout rlS05View;
    private MeshProgressBar mProgressDialog;
    private GetListUserRecommended mGetListUserRecommended;
    private String userID;
    /**
     * Pages start at 1; page 1 is the one that records the last-refresh time.
     */
    private int mPageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.s05, null, false);
			GAUtil.sendTrackerView(getActivity(), "S05");
            User user = getCurrentUser();
            if (user != null) {
                userID = user.getUser_id();
            }
            mGetListUserRecommended = new GetListUserRecommended(getActivity(), this);

            rlS05View = (RelativeLayout)containerView.findViewById(R.id.layout_s05);
            // Top padding of 47dp is applied at build time and again on every refresh.
            rlS05View.setPadding(0, ViewUtils.convertDpiPixel(47, getActivity()), 0, 0);
            mRefreshList = (PullToRefreshListView) containerView.findViewById(R.id.s05_listUserRecommend);
            mList = mRefreshList.getRefreshableView();
            mList.setDivider(null);
            // Bottom padding of 57dp is added only inside the tabbed activity; the out-of-tab
            // activity gets none.
            if (getActivity() instanceof BaseFragmentActivity) {
                mList.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57, getActivity()));
            } else if (getActivity() instanceof BaseFragmentActivityOutTab) {
                mList.setPadding(0, 0, 0, 0);
            }

            mRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            mRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    rlS05View.setPadding(0, ViewUtils.convertDpiPixel(47, getActivity()), 0, 0);
                    // Refresh resets to page 1 and empties the list, and clearing the adapter
                    // makes onSuccess create a new one.
                    mPageIndex = 1;
                    mListUser.clear();
                    mAdapter = null;
                    mList.setAdapter(mAdapter);
                    // Always true right after the clear, so every refresh shows the progress bar.
                    if (mListUser.size() == 0) {
                        mProgressDialog = MeshProgressBar.show(getActivity(), getActivity().getString(R.string.common_loading));
                    }
                    mGetListUserRecommended.getListUserRecommended(userID, mPageIndex);
                }
            });

            mRefreshList.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {

                @Override
                public void onLoadmore() {
                    // The page index is raised before the request and is not rolled back when the
                    // request fails.
                    mPageIndex++;
                    if (mListUser.size() == 0) {
                        mProgressDialog = MeshProgressBar.show(getActivity(), getActivity().getString(R.string.common_loading));
                    }
                    mGetListUserRecommended.getListUserRecommended(userID, mPageIndex);
                }
            });

            if (mListUser.size() == 0) {
                mProgressDialog = MeshProgressBar.show(getActivity(), getActivity().getString(R.string.common_loading));
            }
            mGetListUserRecommended.getListUserRecommended(userID, mPageIndex);
		}
	}

    @Override
    public void onStart(MeshClient client) {

    }

    @Override
    public void onFinish(MeshClient client) {

    }

    /**
     * A failed request closes the progress bar and the refresh header and takes back the page step.
     */
    @Override
    public void onFailure(MeshClient client, JSONObject message) {
        if (client instanceof GetListUserRecommended) {
            if (mPageIndex > 1) {
                mPageIndex--;
            }
            mRefreshList.onRefreshComplete();
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(MeshClient client, JSONObject jsonObject) {
        if (client instanceof GetListUserRecommended) {
            GetListUserRecommended getListUserRecommended = (GetListUserRecommended) client;
            // Results are appended only when parsing succeeds; each page is added onto the
            // previous ones.
            if (getListUserRecommended.parseJson(jsonObject)) {
                mListUser.addAll(getListUserRecommended.mListUser);
                if (mPageIndex == 1) {
                    // 9630 is the key the last-refresh time is stored under, written here and read
                    // back just below.
                    TimeUtil.setLastRefresh(getActivity(), 9630);
                }
                try {
                    mRefreshList.onRefreshComplete();
                    mRefreshList.setTime(TimeUtil.getLastRefresh(getActivity(), 9630));
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // The no-hit view shows only when the combined list across all pages is empty.
                    if (mListUser.size() == 0) {
                        mRefreshList.setNoHit();
                    } else {
                        mRefreshList.removeNoHit();
                    }
                    // A null adapter means a first load or a refresh, so a new one is attached;
                    // otherwise the existing adapter is told that rows were added.
                    if (mAdapter == null) {
                        mAdapter = new S05Adapter(getActivity(), mListUser, userID);
                        mList.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
