/*
 * Holds the shared setup for a screen that shows a scrapbook header above a pull-to-refresh photo
 * list, leaving the layout, the list lookup and the adapter to subclasses. The constructor calls
 * buildViewLayout, then getPullRefreshListView, then createAdapter. Because these run during the
 * base class's construction, subclass fields are not yet initialized, so the hooks may only use
 * base fields such as mContext and layoutInflater. loadPhotoList fills the list and loadScrapbook
 * fills and shows the header, which starts hidden. Refresh and load-more are handed to the
 * U242Fragment given to setCurrentFragment.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Scrapbook;
import com.tornetro.android.fragment.u.U242Fragment;
import com.tornetro.android.tech.lazyloading.LazyAdapter;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;

public abstract class U242GLViewBase extends LinearLayout {
    /**
     * [View].
     */
    protected View view;

    /**
     * [header].
     */
    protected U242Header header;

    /**
     * [pullToRefreshListView].
     */
    protected PullToRefreshListView pullToRefreshListView;

    /**
     * [StateScroll].
     */
    private int stateScroll;

    /**
     * [adapter].
     */
    protected BaseAdapter adapter;

    /**
     * [Current Fragment].
     */
    protected U242Fragment mCurrentFragment;
    /**
     * Assigned before buildViewLayout is called so that subclasses can use it there.
     */
    protected LayoutInflater layoutInflater;

    private ListView innerListView;

    /**
     * Cast to Activity for runOnUiThread in the constructor and on refresh, so any other context
     * throws a ClassCastException.
     */
    protected Context mContext;

    /**
     * [U242GLViewBase].
     *
     * @param context [Context]
     * @param attrs   [AttributeSet]
     */
    public U242GLViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // set header
        header = new U242Header(context);
        // The header's views are built here, before its inner view is added to the list.
        header.onCreate();

        // inflate view
        buildViewLayout();

        // The lookup happens after buildViewLayout because the list only exists once the layout
        // has been inflated into this view.
        pullToRefreshListView = getPullRefreshListView();
        pullToRefreshListView.setVisible(true);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
            }
        });

        // Get the ListView from pull to refresh and add the header view
        innerListView = pullToRefreshListView.getRefreshableView();

        // The header goes in before setAdapter; older Android versions reject addHeaderView once
        // an adapter is set.
        innerListView.addHeaderView(header.getInnerView());

        innerListView.setDivider(null);
        innerListView.setCacheColorHint(0);
        // set default not display for header
        header.setVisible(false);

        // The adapter starts with an empty list, so loadPhotoList normally takes its update
        // branch.
        adapter = createAdapter(new ArrayList<Photo>());
        innerListView.setAdapter(adapter);

        // Same bottom-padding rule as the profile grid: 57dp in a tabbed host with clipping off,
        // zero outside tabs, and unchanged in any other context.
        if (mContext instanceof BaseFragmentActivity) {
            innerListView.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57, mContext));
        } else if (mContext instanceof BaseFragmentActivityOutTab) {
            innerListView.setPadding(0, 0, 0, 0);
        }
        innerListView.setClipToPadding(false);

        // The list is reset only for the two known adapter types; any other adapter keeps its
        // rows. Setting the adapter again makes the list rebuild its rows, then the header is
        // hidden and the fragment reloads. With no fragment set, mCurrentFragment is null and this
        // throws.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.findViewById(R.id.top_view_u242_g).setVisibility(View.VISIBLE);
                    }
                });
                // reset data

                if (adapter instanceof ImageListFakeGrid) {
                    ((ImageListFakeGrid) adapter).setmListPhoto(new ArrayList<Photo>());
                } else if (adapter instanceof LazyAdapter) {
                    ((LazyAdapter) adapter).setmListPhoto(new ArrayList<Photo>());
                }
                adapter.notifyDataSetChanged();
                innerListView.setAdapter(adapter);

                pullToRefreshListView.setVisible(true);
                // hide header
                header.setVisible(false);
                // set time
                pullToRefreshListView.setTime(TimeUtil.getLastRefresh(mContext, 601));
                // do refresh
                mCurrentFragment.refresh();
            }
        });

        pullToRefreshListView.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                // do load more
                mCurrentFragment.loadMore();
            }
        });
    }

    /**
     * [loadPhotoList].
     *
     * @param mListData [List Photo]
     */
    public void loadPhotoList(final ArrayList<Photo> mListData) {
        // An empty page shows the no-hit state and leaves the adapter as it was. A non-empty page
        // clears any earlier no-hit state before its rows are shown.
        pullToRefreshListView.setVisible(false);
        if (mListData.size() == 0) {
            pullToRefreshListView.setNoHit();
        } else {
            pullToRefreshListView.removeNoHit();
			/* FakeGrid: loadGrid, create list */
            if (adapter == null) {
                adapter = createAdapter(mListData);
                innerListView.setAdapter(adapter);
            } else {
                if (adapter instanceof ImageListFakeGrid) {
                    ((ImageListFakeGrid) adapter).setmListPhoto(mListData);
                } else if (adapter instanceof LazyAdapter) {
                    ((LazyAdapter) adapter).setmListPhoto(mListData);
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    public void loadScrapbook(Scrapbook scrapbook) {
        // The header is filled before it is shown, so it never appears with stale details.
        header.loadScrapDetails(scrapbook);
        header.setVisible(true);

    }

    /**
     * [setCurentFragment].
     *
     * @param currentFragment [U242Fragment]
     */
    public void setCurrentFragment(U242Fragment currentFragment) {
        mCurrentFragment = currentFragment;
        // Only a LazyAdapter is given the fragment; ImageListFakeGrid is not.
        if (adapter instanceof LazyAdapter) {
            ((LazyAdapter) adapter).setCurrentFragment(currentFragment);
        }
    }

    /**
     * [getPullToRefreshListView].
     *
     * @return PullToRefreshListView
     */
    public PullToRefreshListView getPullToRefreshListView() {

        return pullToRefreshListView;
    }

    public void setViewUserId(final String userId) {
        // The id goes only to the header; the adapter does not receive it.
        header.setViewedUserId(userId);
    }

    /**
     * The hooks below are called from the base constructor, so an implementation must not rely on
     * its own class's field initializers.
     */
    protected abstract void buildViewLayout();

    protected abstract BaseAdapter createAdapter(ArrayList<Photo> photo);

    protected abstract PullToRefreshListView getPullRefreshListView();

    public BaseAdapter getAdapter() {
        return adapter;
    }
}
