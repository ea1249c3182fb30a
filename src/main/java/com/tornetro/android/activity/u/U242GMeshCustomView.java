/*
 * Tile variant of the U242 list: inflates u242_g_view into this view, finds its pull list by id
 * and backs the list with an ImageListFakeGrid.
 */
package com.tornetro.android.activity.u;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * [U242/タイル].
 *
 */
public class U242GMeshCustomView extends U242GLViewBase {

    /**
     * [U242GMeshCustomView].
     *
     * @param context [Context]
     * @param attrs   [AttributeSet]
     */
    public U242GMeshCustomView(final Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void buildViewLayout() {
        // Inflating with this as the parent attaches the layout, which the base constructor's
        // later findViewById calls depend on.
        view = layoutInflater.inflate(R.layout.u242_g_view, this);
    }

    @Override
    protected PullToRefreshListView getPullRefreshListView() {
        PullToRefreshListView pullListView = (PullToRefreshListView) findViewById(R.id.pull_list_fake_grid);
        return pullListView;
    }

    @Override
    protected BaseAdapter createAdapter(ArrayList<Photo> photo) {
        // Because this adapter is not a LazyAdapter, setCurrentFragment in the base class never
        // passes the fragment to it.
        ImageListFakeGrid gridAdapter = new ImageListFakeGrid(mContext, photo, 603);
        return gridAdapter;
    }
}
