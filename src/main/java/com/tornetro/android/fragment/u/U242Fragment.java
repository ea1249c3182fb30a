/*
 * Shows a scrapbook's photos in one of three views (grid, list or map), chosen by a top control,
 * and fetches a paged photo list and the scrapbook details through two mesh clients that answer in
 * onSuccess and onFailure. Results are kept in mPhotoList and mScrapbook and pushed only to the
 * view that matches the control's current mode, and each mode switch pushes the cached data again.
 * A refresh resets paging and replaces the list once page 1 arrives, while load-more appends the
 * next page. Photo removals come either from the list adapter's callback or, on resume, from an id
 * stored in shared preferences, and both paths go through deletePhotoFromInnerList.
 */
package com.tornetro.android.fragment.u;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.activity.m.MCommonMeshTopControlView;
import com.tornetro.android.activity.u.U242GLViewBase;
import com.tornetro.android.activity.u.U242LMeshCustomView;
import com.tornetro.android.activity.u.U242MMeshCustomView;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.IMeshControl;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Scrapbook;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.service.ScrapbookDetailsInfo;
import com.tornetro.android.service.ScrapbookPhotoInfo;
import com.tornetro.android.tech.lazyloading.LazyAdapter;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * U24-2 ScrapBook Page
 */
public class U242Fragment extends BaseFragment implements ResponseListener, IMeshControl,
        LazyAdapter.OnRemoveScrapPhoto {
    /**
     * Grid presentation, which receives data when the control's mode is 1.
     */
    private U242GLViewBase gridView;

    /**
     * List presentation for mode 2, whose adapter may report photo removals back to this fragment.
     */
    private U242GLViewBase listView;

    private MCommonMeshTopControlView control;

    private ScrapbookPhotoInfo scrapbookPhotoInfo;

    private ScrapbookDetailsInfo scrapbookDetailsInfo;

    /**
     * The 1-based page number sent with each photo request: refresh resets it to 1, loadMore
     * increments it and a failed load-more rolls it back.
     */
    private int pageIndex = 1;

    private String scrapbookId;

    private String viewedUserId;

    /**
     * Set before each photo request and read when the response arrives, so onSuccess knows whether
     * to append the page (true) or replace the whole list (false).
     */
    private boolean isLoadMore = false;

    /**
     * Photos accumulated across pages; the same list instance is handed to whichever view is
     * active.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<Photo>();

    /**
     * Latest parsed scrapbook details, null until the first details response parses; views are
     * given it even while it is still null.
     */
    private Scrapbook mScrapbook;

    private SharedPreferences scrapbookSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle, because getArguments is read
        // without a null check.
        scrapbookId = bundle.getString("scrapbook_id");
        viewedUserId = bundle.getString("viewed_user_id");

        // The layout has to be inflated here, before any of the findViewById lookups below.
        containerView = inflater.inflate(R.layout.u242, null);

        // send analytics info
        GAUtil.sendTrackerView(getActivity(), "U24-2");

        control = (MCommonMeshTopControlView) containerView.findViewById(R.id.u242_control_view);
        control.setCurrentFragment(this);

        gridView = (U242GLViewBase) containerView.findViewById(R.id.u242_grid_view);
        gridView.setCurrentFragment(this);
        gridView.setViewUserId(viewedUserId);

        listView = (U242GLViewBase) containerView.findViewById(R.id.u242_list_view);
        listView.setCurrentFragment(this);
        listView.setViewUserId(viewedUserId);

        currentLocal = (RelativeLayout) containerView.findViewById(R.id.current_location);
        txtAddressSearch = (EditText) containerView.findViewById(R.id.search);

        // Set remove button callback of MEshList.
        BaseAdapter listAdapter = listView.getAdapter();
        // Only a LazyAdapter can call onRemove; any other adapter leaves removal from the list
        // view unreported.
        if (listAdapter instanceof LazyAdapter) {
            ((LazyAdapter) listAdapter).SetOnRemoveScrapPhoto(this);
        }

        m04MapView = (U242MMeshCustomView) containerView.findViewById(R.id.u242_map_view);
        ((U242MMeshCustomView) m04MapView).setViewedUserId(viewedUserId);

        scrapbookPhotoInfo = new ScrapbookPhotoInfo(getActivity(), this);
        scrapbookDetailsInfo = new ScrapbookDetailsInfo(getActivity(), this);

        // Mode 0 is the private mode; this store carries removed-photo ids between screens.
        scrapbookSettings = getActivity().getSharedPreferences("prefs_scrapbook_info", 0);

        // Both requests start together and may answer in either order, which is why each result is
        // pushed to the views on its own.
        loadScrapbookPhotos();

        loadScrapbookDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check whether a photo was removed from the scrapbook elsewhere.
        String removedPhotoId = scrapbookSettings.getString("removed_scrap_photo_id", null);
        if (removedPhotoId != null) {
            // Need refresh the UI, Only remove the deleted photo to collection and
            // refresh to UI.

            SharedPreferences.Editor edit = scrapbookSettings.edit();
            // The key is cleared and committed before the deletion, so each stored removal is
            // handled only once.
            edit.remove("removed_scrap_photo_id");
            edit.commit();

            // An id that is not among the loaded pages changes nothing, and the photo count is
            // left alone.
            deletePhotoFromInnerList(removedPhotoId);
        }

        // Need reload photo info because of comment changed.
        if (M05Activity.m05IsChange) {
            // The flag is only read here; this fragment never clears it.
            reloadPhotoForComments();
        }
    }

    @Override
    public void doGrid() {
        // passPhotoListToView reads the control's mode, so the control must already report 1 when
        // doGrid runs, or the data goes to a hidden view.
        gridView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        m04MapView.setVisibility(View.GONE);

        passPhotoListToView();
        passScrapbookDetailsToView();
    }

    @Override
    public void doList() {
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        m04MapView.setVisibility(View.GONE);

        passPhotoListToView();
        passScrapbookDetailsToView();
    }

    @Override
    public void doMap() {
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        m04MapView.setVisibility(View.VISIBLE);

        passPhotoListToView();
        passScrapbookDetailsToView();
    }

    /**
     * Details are requested before photos; with isLoadMore false, the next photo success clears
     * the list before adding page 1.
     */
    public void refresh() {
        pageIndex = 1;

        isLoadMore = false;

        loadScrapbookDetails();

        loadScrapbookPhotos();
    }

    public void loadMore() {
        // For example, after pages 1 and 2 have loaded, pageIndex goes from 2 to 3.
        pageIndex++;

        isLoadMore = true;

        loadScrapbookPhotos();
    }

    private void loadScrapbookPhotos() {
        scrapbookPhotoInfo.getPhotoList(scrapbookId, pageIndex);
    }

    private void loadScrapbookDetails() {
        scrapbookDetailsInfo.getDetails(scrapbookId);
    }

    private void passPhotoListToView() {
        // A mode outside 1 to 3 matches no case, so nothing is pushed.
        int mode = control.getCurrentMode();
        // 1 = grid, 2 = list, 3 = map
        switch (mode) {
        case 1:
            PullToRefreshListView pullToRefresh = gridView.getPullToRefreshListView();
            // The pull-to-refresh indicator is closed on every push, including the one made after
            // a failed request.
            pullToRefresh.onRefreshComplete();
            gridView.loadPhotoList(mPhotoList);
            break;
        case 2:
            pullToRefresh = listView.getPullToRefreshListView();
            pullToRefresh.onRefreshComplete();
            listView.loadPhotoList(mPhotoList);
            break;
        case 3:
            m04MapView.loadImage(mPhotoList);
            break;
        }
    }

    private void passScrapbookDetailsToView() {
        int mode = control.getCurrentMode();
        switch (mode) {
        case 1:
            gridView.loadScrapbook(mScrapbook);
            break;
        case 2:
            listView.loadScrapbook(mScrapbook);
            break;
        case 3:
            ((U242MMeshCustomView) m04MapView).loadScrapbook(mScrapbook);
            break;
        }
    }

    @Override
    public void onStart(MeshClient client) {
    }

    @Override
    public void onFinish(MeshClient client) {
    }

    @Override
    public void onFailure(MeshClient client, JSONObject message) {
        if (client instanceof ScrapbookPhotoInfo) {
            // A failed load-more page is asked for again on the next load-more.
            if (isLoadMore) {
                // For example, a load-more from page 2 asks for page 3; on failure pageIndex goes
                // back to 2, so the next loadMore asks for page 3 again.
                pageIndex--;
            }
            // The list is pushed unchanged so that the view's refresh indicator still stops.
            passPhotoListToView();
        }
    }

    @Override
    public void onSuccess(MeshClient client, JSONObject jsonObject) {
        if (client instanceof ScrapbookPhotoInfo) {
            ScrapbookPhotoInfo clientTmp = (ScrapbookPhotoInfo) client;
            // A response that fails to parse leaves both the list and the views untouched.
            if (clientTmp.parseJson(jsonObject)) {

                // if refresh, should clear the list first.
                if (!isLoadMore) {
                    mPhotoList.clear();
                    // Only a page-1 load, meaning a first load or a refresh, records the
                    // last-refresh time.
                    TimeUtil.setLastRefresh(getActivity(), 603);
                }

                mPhotoList.addAll(clientTmp.photoList);

                passPhotoListToView();
            }
        } else if (client instanceof ScrapbookDetailsInfo) {
            ScrapbookDetailsInfo clientTmp = (ScrapbookDetailsInfo) client;
            if (clientTmp.parseJson(jsonObject)) {
                // The whole details object is replaced by the newly parsed one.
                mScrapbook = clientTmp.scrapbook;
                passScrapbookDetailsToView();
            }
        }
    }

    @Override
    public void onRemove(String photoId) {
        // Called through the LazyAdapter's remove button callback.
        deletePhotoFromInnerList(photoId);
    }

    /**
     * Removes the photo with the given id from the list and refreshes the views.
     *
     * @param photoId
     */
    private void deletePhotoFromInnerList(String photoId) {
        Photo toDelete = null;
        for (Photo photo : mPhotoList) {
            // Stops at the first matching id, so only one photo is removed even if the id appears
            // twice.
            if (photo.getPhoto_id().equals(photoId)) {
                toDelete = photo;
                break;
            }
        }
        if (toDelete != null) {
            mPhotoList.remove(toDelete);

            // Need refresh ScrapBook UI, decrease the scrapbook's photo count by one.
            if (mScrapbook != null) {
                // For example, a count of 10 becomes 9; this happens only when the photo was found
                // and details have already loaded.
                mScrapbook.setNumber_photo(mScrapbook.getNumber_photo() - 1);
                passScrapbookDetailsToView();
            }

            // The list is pushed after the details, so the active view ends with the shortened
            // list.
            passPhotoListToView();
        }
    }

    /**
     * reload one photo for change comments
     */
    private void reloadPhotoForComments() {
        // Only for List view
        if (control.getCurrentMode() == 2
                && listView instanceof U242LMeshCustomView) {
            ((U242LMeshCustomView) listView).reloadOnePhoto();
        }
    }
}
