/*
 * A LinearLayout that shows a tag header above a pull-to-refresh photo list for an M123Fragment.
 * The header holds the tag name, post counts, the join or leave club button, the all-posts and
 * your-posts toggles, and links to lists of users. loadData fills the IDlist queue with photo ids.
 * Each LoadListData on the global request queue then fetches up to 16 photo details through
 * getlistPhoto and appends them to arrayListPhoto. MultiLoad prefetches the next batch into
 * newListPhoto for the next load-more, and DownloadListPhoto fetches the images. The flag fields
 * and refreshGeneration coordinate these requests, and bindFragment must run before refresh,
 * load-more or loadData, since all three dereference mCurrentFragment.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.IGlobalState;
import com.tornetro.android.common.IProgress;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshMapBaseActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M123Fragment;
import com.tornetro.android.fragment.t.T03Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.LazyAdapter;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Layout tag search
 */
public class M03LMeshCustomeView extends LinearLayout {
    /**
     * Header labels that loadDataTag fills from the Tag: the tag name with a leading "#", and the
     * counts of my posts, all posts, vanguard users and master users.
     */
    private TextView mTag;
    private TextView mMyPosts;
    private TextView mAllPosts;
    private TextView mVanguard;
    private TextView mMaster;
    private TextView mGotoClub;
    /**
     * Toggle pair: every code path that changes one background sets the other to the opposite
     * drawable, so only one looks active at a time.
     */
    private LinearLayout btnAllPost;
    private LinearLayout btnYourPost;
    private LinearLayout btnMaster;
    private LinearLayout btnVanguard;
    private Button btnJoinClub;

    private User mUser;
    /**
     * Sent as user_id with every photo detail request, both the batched one and the single-item
     * one.
     */
    private String currentUserId;
    private Context mContext;
    private PullToRefreshListView refreshList;
    private ListView m03Listview;
    private View header;
    private LazyAdapter adapter;
    /**
     * Queue of photo ids whose details are not fetched yet; getlistPhoto takes from the front. It
     * also serves as the lock for refreshGeneration and newListPhoto in the refresh listener and
     * MultiLoad.
     */
    private List<String> IDlist;
    /**
     * Set by MultiLoad once the id queue is drained. The next loadData call then only appends ids
     * beyond those already held and returns without queuing a load.
     */
    private boolean isMultiLoad;
    /**
     * True from a pull-up until LoadListData.executeUI. While it is set, LoadListData takes the
     * prefetched newListPhoto instead of calling the server, and no progress dialog is shown.
     */
    private boolean isLoadmore;
    private boolean isRefresh;
    /**
     * True only until the first loadData call that passes the gate, so that the first call always
     * loads.
     */
    private boolean isFirst;
    /**
     * False while a DownloadListPhoto is running its downloads. New downloads are only queued
     * while it is true, so image batches do not overlap.
     */
    private boolean isDownloadFinish;
    /**
     * Incremented under the IDlist lock on each pull-to-refresh. MultiLoad compares the value it
     * read before fetching with the current one and discards a batch fetched before a refresh.
     */
    private int refreshGeneration;
    /**
     * Fragment mode of the list now shown; a different mode in loadData counts as new data, like a
     * different first photo.
     */
    private int currentMode, stateScroll;
    /**
     * Photos handed to the adapter. It grows only through setItemToArrayList and is cleared when
     * loadData sees new data or a non-load-more pass.
     */
    public List<Photo> arrayListPhoto = new ArrayList<Photo>();
    /**
     * Batch prefetched by MultiLoad; the next load-more moves it into arrayListPhoto.
     */
    private List<Photo> newListPhoto;

    private M123Fragment mCurrentFragment;

    public M123Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public void setCurrentFragment(M123Fragment currentFragment) {
        this.mCurrentFragment = currentFragment;
    }

    /**
     * The cast fails with ClassCastException for any fragment that is not an M123Fragment. The
     * adapter also receives the fragment, because the constructor built it before any fragment was
     * bound.
     */
    public void bindFragment(Fragment mCurrentFragment) {
        this.mCurrentFragment = (M123Fragment) mCurrentFragment;
        this.adapter.setCurrentFragment(mCurrentFragment);
    }

    private LoadListData loadListData;
    /**
     * Compared with Tag.getType_join in loadDataTag: 0 shows "join", 1 shows "leave", and any
     * other value hides the button.
     */
    public static int TYPE_NOT_JOIN_CLUB = 0;
    public static int TYPE_JOIN_CLUB_1 = 1;

    public PullToRefreshListView getRefreshList() {
        return refreshList;
    }

    public void setRefreshList(PullToRefreshListView refreshList) {
        this.refreshList = refreshList;
    }

    /**
     * The context is cast to Activity when the adapter is built and later to IProgress for the
     * progress dialog, so it must be both.
     */
    public M03LMeshCustomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        GAUtil.sendTrackerView(context, "M03");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.m03_mesh_customeview, this);

        // Inflated with no parent, so the same header instance can be added to and removed from
        // the list as a header view.
        header = inflater.inflate(R.layout.t02_header, null);
        LinearLayout llM03ListView = (LinearLayout) this.findViewById(R.id.layout_m03_listview);
        // Leaves 95 dp, converted to pixels for this screen, above the list.
        llM03ListView.setPadding(0, ViewUtils.convertDpiPixel(95, mContext), 0, 0);

        mTag = (TextView) header.findViewById(R.id.t02_tag);
        mMyPosts = (TextView) header.findViewById(R.id.t02_my_posts);
        mAllPosts = (TextView) header.findViewById(R.id.t02_all_posts);
        mVanguard = (TextView) header.findViewById(R.id.t02_vanguard);
        mMaster = (TextView) header.findViewById(R.id.t02_master);

        btnAllPost = (LinearLayout) header.findViewById(R.id.btn_all_post);
        btnYourPost = (LinearLayout) header.findViewById(R.id.btn_my_post);
        btnAllPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
        btnYourPost.setBackgroundResource(R.drawable.common_m04_boxtext);

        btnVanguard = (LinearLayout) header.findViewById(R.id.btn_vanguard);
        btnMaster = (LinearLayout) header.findViewById(R.id.btn_master);
        mGotoClub = (TextView) header.findViewById(R.id.txt_link_u221);
        btnJoinClub = (Button) header.findViewById(R.id.btn_join_club);
        btnJoinClub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurrentFragment is null until bindFragment or setCurrentFragment runs, so taps
                // before that throw.
                mCurrentFragment.joinClub(btnJoinClub);

            }
        });

        this.mGotoClub.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentFragment.linkU221();

            }
        });

        mUser = new User();
        mUser = UserUtil.getInfoUserLogin(mContext);
        // The logged-in user comes from UserUtil; only the id is kept for requests.
        currentUserId = mUser.getUser_id();
        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        refreshList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
        m03Listview = refreshList.getRefreshableView();
        m03Listview.setDivider(null);
        m03Listview.addHeaderView(header);
        // Starts with an empty list and a null fragment; LoadListData later swaps in
        // arrayListPhoto and bindFragment sets the fragment.
        adapter = new LazyAdapter((Activity) mContext, new ArrayList<Photo>(), 105, mCurrentFragment);
        m03Listview.setAdapter(adapter);
        // padding for bottom navi
        if (mContext instanceof BaseFragmentActivity) {
            // Inside the tab activity, leaves 57 dp at the bottom so the last rows can scroll
            // above the navigation bar; outside tabs there is none.
            m03Listview.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57, mContext));
        } else if (mContext instanceof BaseFragmentActivityOutTab) {
            m03Listview.setPadding(0, 0, 0, 0);
        }

        // Lets rows draw into the padding instead of being clipped at its edge.
        m03Listview.setClipToPadding(false);
        IDlist = new ArrayList<String>();
        newListPhoto = new ArrayList<Photo>();
        isMultiLoad = false;
        isLoadmore = false;
        isRefresh = false;
        // isFirst starts true so the first loadData goes through; isDownloadFinish starts true so
        // the first image batch can be queued.
        isFirst = true;
        isDownloadFinish = true;

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // isRefresh lets the next loadData through the gate. The generation bump and the
                // clearing of the queue and prefetch happen under one lock, so a MultiLoad already
                // in flight drops its batch instead of adding stale photos.
                isRefresh = true;
                synchronized (IDlist) {
                    refreshGeneration++;
                    IDlist.clear();
                    newListPhoto.clear();
                }
                isMultiLoad = false;
                refreshList.setTime(TimeUtil.getLastRefresh(mContext, 100));
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Looks the header views up again on the UI thread and puts the toggles
                        // back to "all posts" active, then restores the 95 dp top padding.
                        mTag = (TextView) header.findViewById(R.id.t02_tag);
                        mMyPosts = (TextView) header.findViewById(R.id.t02_my_posts);
                        mAllPosts = (TextView) header.findViewById(R.id.t02_all_posts);
                        mVanguard = (TextView) header.findViewById(R.id.t02_vanguard);
                        mMaster = (TextView) header.findViewById(R.id.t02_master);

                        btnAllPost = (LinearLayout) header.findViewById(R.id.btn_all_post);
                        btnYourPost = (LinearLayout) header.findViewById(R.id.btn_my_post);
                        btnAllPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
                        btnYourPost.setBackgroundResource(R.drawable.common_m04_boxtext);

                        btnVanguard = (LinearLayout) header.findViewById(R.id.btn_vanguard);
                        btnMaster = (LinearLayout) header.findViewById(R.id.btn_master);
                        mGotoClub = (TextView) header.findViewById(R.id.txt_link_u221);
                        btnJoinClub = (Button) header.findViewById(R.id.btn_join_club);

                        LinearLayout llM03ListView = (LinearLayout) M03LMeshCustomeView.this.findViewById(R.id.layout_m03_listview);
                        llM03ListView.setPadding(0, ViewUtils.convertDpiPixel(95, mContext), 0, 0);

                        m03Listview = refreshList.getRefreshableView();
                    }
                });
                // The fragment is asked to refresh after the queue is emptied, so ids it supplies
                // through loadData start from a clean queue.
                mCurrentFragment.refresh();
            }
        });

        refreshList.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {

            @Override
            public void onLoadmore() {
                // The new LoadListData sees isLoadmore true and takes the prefetched newListPhoto
                // without calling the server. It goes on the activity's queue when the context is
                // an M123Activity, otherwise on the fragment's.
                isLoadmore = true;
                loadListData = new LoadListData("m03_LoadListData", (Activity) mContext);
                if (mContext instanceof M123Activity) {
                    ((IGlobalState) mContext).getGlobalState().getRequestQueue().addRequest(loadListData);
                } else {
                    mCurrentFragment.getGlobalState().getRequestQueue().addRequest(loadListData);
                }
            }
        });

    }

    /**
     * Any failure here, for example a Tag with a null name, lands in the catch and removes the
     * header. The listeners are replaced on every call and capture the current tag name.
     */
    public void loadDataTag(Tag t, int mode) {
        try {
            refreshList.setVisible(false);
            refreshList.onRefreshComplete();
            LinearLayout mFlipperTag = (LinearLayout) header.findViewById(R.id.t02_tag_bg);
            String tag = t.getTag_name();
            // Background chosen by name length: "cat" (3) gets small, "summer" (6) gets medium,
            // "photography" (11) gets long.
            if (tag.length() < 5) {
                mFlipperTag.setBackgroundResource(R.drawable.common_bg_tag_small);
            } else if (tag.length() < 8) {
                mFlipperTag.setBackgroundResource(R.drawable.common_bg_tag_medium);
            } else {
                mFlipperTag.setBackgroundResource(R.drawable.common_bg_tag_long);
            }
            type_of_join = t.getType_join();
            if (type_of_join == TYPE_NOT_JOIN_CLUB) {
                btnJoinClub.setVisibility(View.VISIBLE);
                btnJoinClub.setBackgroundResource(R.drawable.btn_join_club);
                btnJoinClub.setText(R.string.join_this_club);
            } else if (type_of_join == TYPE_JOIN_CLUB_1) {
                btnJoinClub.setVisibility(View.VISIBLE);
                btnJoinClub.setBackgroundResource(R.drawable.btn_join_club_active);
                btnJoinClub.setText(R.string.leave_this_club);
            } else {
                btnJoinClub.setVisibility(View.GONE);
            }
            // set background
            if (mode == 0) {
                btnYourPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
                btnAllPost.setBackgroundResource(R.drawable.common_m04_boxtext);
            } else {
                btnYourPost.setBackgroundResource(R.drawable.common_m04_boxtext);
                btnAllPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
            }
            final String tagName = tag;
            btnVanguard.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    GAUtil.sendEvent(M03LMeshCustomeView.this.getContext(), "M03", "Search User", "Show Users Of Tag Title Vanguard", "Show Users Of Tag Title Vanguard");
                    Bundle bundle = new Bundle();
                    bundle.putString("tagName", tagName);
                    // Opens T03Fragment with the tag name; the cast requires the context to be a
                    // BaseFragmentActivity.
                    FragmentUtil.navigateTo(((BaseFragmentActivity) mContext).getSupportFragmentManager(), new T03Fragment(), null, bundle);
                }
            });

            btnMaster.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    GAUtil.sendEvent(M03LMeshCustomeView.this.getContext(), "M03", "Search User", "Show Users Of Tag Title Master", "Show Users Of Tag Title Master");

                    Bundle bundle = new Bundle();
                    bundle.putString("tagName", tagName);
                    // Same screen as vanguard, with the same tagName bundle; only the analytics
                    // event differs.
                    FragmentUtil.navigateTo(((BaseFragmentActivity) mContext).getSupportFragmentManager(), new T03Fragment(), null, bundle);

                }
            });

            btnAllPost.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    btnAllPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
                    btnYourPost.setBackgroundResource(R.drawable.common_m04_boxtext);
                    // The toggle is updated before the fragment is told, so the highlight changes
                    // even if the fragment call throws.
                    mCurrentFragment.allPost();
                }
            });

            btnYourPost.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    btnYourPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
                    btnAllPost.setBackgroundResource(R.drawable.common_m04_boxtext);
                    mCurrentFragment.yourPost();
                }
            });

            mTag.setText("#" + t.getTag_name());
            mMyPosts.setText(String.valueOf(t.getMy_post()));
            mAllPosts.setText(String.valueOf(t.getNumber_post()));
            mVanguard.setText(String.valueOf(t.getNumber_Vangard()));
            mMaster.setText(String.valueOf(t.getNumber_Master()));
            // Removing first keeps the header from being added twice when this runs again for a
            // new tag.
            m03Listview.removeHeaderView(header);
            m03Listview.addHeaderView(header);

        } catch (Exception e) {
            try {
                // The first exception is printed only if removing the header also fails.
                m03Listview.removeHeaderView(header);

            } catch (Exception e2) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Join state of the last tag shown, read in loadDataTag.
     */
    int type_of_join;

    /**
     * ar is the full ordered photo list for the tag. Its first id, together with the fragment
     * mode, tells whether this is the list already shown or a new one.
     */
    public void loadData(List<Photo> ar) {
        boolean isChangeData = false;
        try {
            // if new tag, clear data and load again
            if (ar.size() > 0) {
                if (arrayListPhoto.size() > 0) {
                    if (!ar.get(0).getPhoto_id().equals(arrayListPhoto.get(0).getPhoto_id()) || currentMode != mCurrentFragment.getMode()) {
                        isChangeData = true;
                        arrayListPhoto.clear();
                        newListPhoto.clear();
                        IDlist.clear();
                    }
                }
            }
            // Calls outside these states do nothing. For example, a repeat call with the same
            // first photo and mode after the first load is ignored.
            if (isFirst == true || isRefresh == true || isLoadmore == true || isMultiLoad == true || isChangeData) {
                isFirst = false;
                currentMode = mCurrentFragment.getMode();
                refreshList.setVisible(false);
                refreshList.onRefreshComplete();
                loadListData = null;
                // has tag, update id list
                if (isChangeData) {
                    isMultiLoad = false; // change data, start Multiload again
                } else if (isMultiLoad == true) {
                    // Appends only ids past those already held. With 32 shown, 16 prefetched and
                    // 60 in ar, ids 48 to 59 (12 ids) are queued. No load is started; the next
                    // load-more uses the prefetch.
                    for (int i = arrayListPhoto.size() + newListPhoto.size(); i < ar.size(); i++) {
                        IDlist.add(ar.get(i).getPhoto_id());
                    }
                    isMultiLoad = false;
                    return;
                }

                // The header is removed for modes below 6 and kept for 6 and above.
                if (mCurrentFragment.getMode() < 6) {
                    m03Listview.removeHeaderView(header);
                }

                // Except on load-more, the shown list is emptied at once and every id in ar is
                // queued in order.
                if (isLoadmore == false) {
                    arrayListPhoto.clear();
                    adapter.notifyDataSetChanged();

                    for (int i = 0; i < ar.size(); i++) {
                        IDlist.add(ar.get(i).getPhoto_id());
                    }
                }

                // A non-empty queue shows the header and queues the first LoadListData. An empty
                // one takes the header out and hides the list.
                if (IDlist.size() > 0) {
                    this.header.setVisibility(View.VISIBLE);
                    loadListData = new LoadListData("m03_LoadListData", (Activity) mContext);

                    if (mContext instanceof M123Activity) {
                        ((MeshMapBaseActivity) mContext).getGlobalState().getRequestQueue().addRequest(loadListData);
                    } else {
                        mCurrentFragment.getGlobalState().getRequestQueue().addRequest(loadListData);
                    }
                } else {
                    m03Listview.removeViewInLayout(header);
                    refreshList.setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends array2 to array1 in order; a null array2 leaves array1 as it was.
     */
    private void setItemToArrayList(List<Photo> array1, List<Photo> array2, Activity mActivity) {
        if (array2 != null) {
            for (int i = 0; i < array2.size(); i++) {
                array1.add(array2.get(i));
            }
        }
    }

    /**
     * Under the lock, takes up to 16 ids from the front and joins each with a trailing comma, so
     * ids a, b, c give "a,b,c,"; an empty queue sends "". On any failure it returns null and puts
     * the taken ids back at the front in the same order, so the next call retries them.
     */
    public List<Photo> getlistPhoto(Activity mActivity) {
        // get data from server from IDlist
        String listIDphoto = "";
        List<String> takenIDs = new ArrayList<String>();
        synchronized (IDlist) {
            for (int i = 0; i < 16; i++) {
                if (IDlist.size() != 0) {
                    listIDphoto = listIDphoto + IDlist.get(0) + ",";
                    takenIDs.add(IDlist.remove(0));
                } else {
                    break;
                }
            }
        }

        // create NameValuePair
        List<NameValuePair> requestphotoDetail = new ArrayList<NameValuePair>(2);
        requestphotoDetail.add(new BasicNameValuePair("list_photo_id", listIDphoto));
        requestphotoDetail.add(new BasicNameValuePair("user_id", currentUserId));

        List<Photo> listPhotoDetail = null;
        try {
            ApiConnect api = new ApiConnect(mActivity);
            // Blocking network call, so this runs from execute on the request queue and not on the
            // UI thread.
            String request = api.execPost(mActivity, "View", "getListPhotoDetail", requestphotoDetail);
            // JsonPaser gives an empty list for a failed or broken reply, so such a reply throws here.
            new JSONObject(request).getJSONArray("photo");
            JsonPaser jP = new JsonPaser(mActivity);
            listPhotoDetail = new ArrayList<Photo>();
            listPhotoDetail = jP.getListPhotoDetail(request);
        } catch (Exception e) {
            e.printStackTrace();
            listPhotoDetail = null;
            synchronized (IDlist) {
                IDlist.addAll(0, takenIDs);
            }
        }
        return listPhotoDetail;
    }

    /**
     * Refetches the one row at LazyAdapter.itemNumber, and only when there are photos and an
     * adapter.
     */
    public void reloadItem() {
        if (arrayListPhoto.size() > 0 && adapter != null) {
            LoadPhotoDetail loadPhotoDetail = new LoadPhotoDetail("M03L_LoadPhotoDetail", (Activity) mContext, LazyAdapter.itemNumber);
            if (mContext instanceof M123Activity) {
                ((MeshMapBaseActivity) mContext).getGlobalState().getRequestQueue().addRequest(loadPhotoDetail);
            } else {
                mCurrentFragment.getGlobalState().getRequestQueue().addRequest(loadPhotoDetail);
            }
        }
    }

    /**
     * One page load. The constructor shows progress unless this is a load-more. executeUI appends
     * the page, updates the adapter, clears the flags, and then starts prefetching and image
     * downloads.
     */
    class LoadListData extends RequestUI {
        private Activity activity;
        private List<Photo> loadedList;

        public LoadListData(Object key, Activity activity) {
            super(key, activity);
            this.activity = activity;
            if (isLoadmore == false) {
                ((IProgress) mContext).showProgress(mContext.getString(R.string.common_loading));
            }
        }

        @Override
        public void execute() throws Exception {
            if (isLoadmore == false) {
                // A normal load fetches the next batch of up to 16 from the id queue; null on
                // failure appends nothing.
                loadedList = getlistPhoto(activity);
            } else {
                // Copied before the clear, since clearing would otherwise empty the list being
                // appended.
                loadedList = new ArrayList<Photo>(newListPhoto);
                newListPhoto.clear();
            }
        }

        @Override
        public void executeUI(Exception ex) {
            setItemToArrayList(arrayListPhoto, loadedList, activity);
            ((IProgress) mContext).dismissProgress();
            refreshList.setVisible(false);
            refreshList.onRefreshComplete();

            // When nothing is shown at all, the list shows its no-result state.
            if (arrayListPhoto.size() == 0) {
                refreshList.setNoHit();
            }

            if (adapter == null) {
                adapter = new LazyAdapter((Activity) mContext, arrayListPhoto, 105, mCurrentFragment);
                m03Listview.setAdapter(adapter);
            } else {
                adapter.setmListPhoto(arrayListPhoto);
                adapter.notifyDataSetChanged();
            }

            isLoadmore = false;
            isRefresh = false;
            // multi load to get all data
            if (isMultiLoad == false) {
                MultiLoad multiLoad = new MultiLoad("M03L_multiload", (Activity) mContext);
                if (mContext instanceof M123Activity) {
                    ((MeshMapBaseActivity) mContext).getGlobalState().getRequestQueue().addRequest(multiLoad);
                } else {
                    mCurrentFragment.getGlobalState().getRequestQueue().addRequest(multiLoad);
                }
            }

            // download 16 latest images
            if (isDownloadFinish == true) {
                // Takes the last 16 shown photos: with 40 shown k is 24 and items 24 to 39 are
                // fetched; with 10 shown k is 0 and all 10 are fetched.
                int k = 0;
                if (arrayListPhoto.size() >= 16) {
                    k = (arrayListPhoto.size() - 16);
                }
                List<Photo> listPhotoOfCurrentPage = new ArrayList<Photo>();
                for (int i = k; i < arrayListPhoto.size(); i++) {
                    listPhotoOfCurrentPage.add(arrayListPhoto.get(i));
                }
                DownloadListPhoto downloadListPhoto = new DownloadListPhoto((Activity) mContext, listPhotoOfCurrentPage);

                if (mContext instanceof M123Activity) {
                    ((MeshMapBaseActivity) mContext).getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
                } else {
                    mCurrentFragment.getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
                }
            }
        }
    }

    /**
     * Fetches the images for a list of photos. The key has the current time in it, so each
     * instance gets its own key. URLs are copied at construction, so later changes to the source
     * list do not affect it.
     */
    class DownloadListPhoto extends RequestUI {

        private List<String> listURL = new ArrayList<String>();
        private MeshImageView imageView0;

        public DownloadListPhoto(Activity activity, List<Photo> listphoto) {
            super("DownloadListPhoto" + System.currentTimeMillis(), activity);
            if (listphoto != null && listphoto.size() > 0) {
                for (int i = 0; i < listphoto.size(); i++) {
                    listURL.add(listphoto.get(i).getUrl_photo());
                }
                // The view is only created when there are URLs, and execute and executeUI both
                // skip their work when it is null.
                imageView0 = new MeshImageView(activity);
            }
        }

        @Override
        public void execute() throws Exception {
            if (listURL != null && imageView0 != null && listURL.size() > 0) {
                isDownloadFinish = false;
                try {
                    // Downloads run one after another; an exception stops the rest of the batch,
                    // but executeUI still sets isDownloadFinish back to true.
                    for (int i = 0; i < listURL.size(); i++) {
                        imageView0.downloadPhoto(listURL.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void executeUI(Exception ex) {
            if (listURL != null && imageView0 != null && listURL.size() > 0) {
                isDownloadFinish = true;
            }
        }
    }

    /**
     * Prefetches the next batch off the UI thread. It reads the generation, fetches, and drops the
     * result if a refresh happened in between; otherwise it appends to newListPhoto and queues its
     * images.
     */
    class MultiLoad extends RequestUI {

        private Activity activity;

        public MultiLoad(Object key, Activity activity) {
            super(key, activity);
            this.activity = activity;
        }

        @Override
        public void execute() throws Exception {
            try {
                int generation;
                synchronized (IDlist) {
                    generation = refreshGeneration;
                }
                List<Photo> newList = getlistPhoto(activity);
                synchronized (IDlist) {
                    if (generation != refreshGeneration) {
                        return;
                    }
                    // Held under the IDlist lock, so the refresh listener cannot clear
                    // newListPhoto halfway through this append.
                    setItemToArrayList(newListPhoto, newList, activity);

                    // download newListPhoto
                    if (isDownloadFinish == true) {
                        DownloadListPhoto downloadListPhoto = new DownloadListPhoto((Activity) mContext, newListPhoto);
                        if (mContext instanceof M123Activity) {
                            ((MeshMapBaseActivity) mContext).getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
                        } else {
                            mCurrentFragment.getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
                        }
                    }
                }

                // check if end of photos
                if (IDlist.size() == 0 && arrayListPhoto.size() > 0) {
                    isMultiLoad = true;
                    if (mContext instanceof M123Activity) {
                        ((M123Activity) mContext).loadmore();
                    } else {
                        mCurrentFragment.loadmore();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Nothing to show; MultiLoad only fills newListPhoto and queues follow-up requests.
         */
        @Override
        public void executeUI(Exception ex) {

        }

    }

    /**
     * Refetches the details of the single photo at itemID in arrayListPhoto and puts the reply in
     * its place.
     */
    class LoadPhotoDetail extends RequestUI {
        private Activity activity;
        private int itemID;

        public LoadPhotoDetail(Object key, Activity activity, int itemID) {
            super(key, activity);
            this.activity = activity;
            this.itemID = itemID;
        }

        public void execute() throws Exception {
            // create NameValuePair
            List<NameValuePair> requestphotoDetail = new ArrayList<NameValuePair>(2);
            // A single id still gets a trailing comma, in the same format getlistPhoto sends.
            requestphotoDetail.add(new BasicNameValuePair("list_photo_id", arrayListPhoto.get(itemID).getPhoto_id() + ","));
            requestphotoDetail.add(new BasicNameValuePair("user_id", currentUserId));

            try {
                // connect server
                ApiConnect api = new ApiConnect(activity);
                String request = api.execPost(mContext, "View", "getListPhotoDetail", requestphotoDetail);
                JsonPaser jP = new JsonPaser(activity);
                List<Photo> photoNew = new ArrayList<Photo>();
                photoNew = jP.getListPhotoDetail(request);
                if (photoNew != null) {
                    // An empty reply throws at get(0) and is swallowed by the catch, so the row
                    // keeps its old data.
                    if (photoNew.get(0) != null) {
                        arrayListPhoto.set(itemID, photoNew.get(0));
                    }
                }

            } catch (Exception e) {

            }

        }

        /**
         * Refreshes the list and resets LazyAdapter.itemNumber to 0 before the next tap sets it.
         */
        public void executeUI(Exception ex) {
            if (arrayListPhoto.size() > 0 && adapter != null) {
                // reload Listview
                adapter.notifyDataSetChanged();

                // set lastitem = null for next action
                LazyAdapter.itemNumber = 0;
            }
        }
    }
}
