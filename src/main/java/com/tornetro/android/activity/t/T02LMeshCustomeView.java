/*
 * A list view for one tag's photos, with a header that shows the tag's counts, a join or leave
 * button and post filters. The photo list arrives first as ids. loadData queues the ids in idList,
 * LoadListData fetches details for up to 16 of them through getlistPhoto and appends them to
 * arrayListPhoto, and MultiLoad then prefetches the next batch into newListPhoto for the next
 * load-more. DownloadListPhoto prefetches images for a batch, and isDownloadFinish keeps those
 * downloads from starting while one is still running. idList is also the lock that guards the
 * queue, newListPhoto and refreshGeneration, which a pull-to-refresh bumps so a MultiLoad fetch
 * that was already running drops its result.
 */
package com.tornetro.android.activity.t;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.tornetro.android.common.IGlobalState;
import com.tornetro.android.common.IProgress;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.fragment.t.T03Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.LazyAdapter;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class T02LMeshCustomeView extends LinearLayout{
    
    /**
     * Photos whose details have been fetched and are shown by the adapter, in load order. Refresh
     * clears it, and LoadListData and LoadPhotoDetail are the requests that change it.
     */
    public List<Photo> arrayListPhoto = new ArrayList<Photo>();
    private T02Fragment currentFragment;
    private View header;
    private LinearLayout llT02ListView;
    private LinearLayout t02HeaderLineButtom;
    private int stateScroll;
    private Context mContext;
    private TextView mTag, mMyPosts, mAllPosts, mVanguard, mMaster;
    private Button btnJoinClub;
    private TextView mGotoClub;
    private LinearLayout llYourPost, llAllPost, llVanguand, llMaster;
    private PullToRefreshListView refreshList;
    private ListView t02lListview;
    private LazyAdapter adapter;
    /**
     * Photo ids still waiting for a detail fetch, consumed from the front in batches of 16; also
     * the monitor for newListPhoto and refreshGeneration.
     */
    private List<String> idList;
    /**
     * Details prefetched by MultiLoad and not yet shown; a load-more moves them into
     * arrayListPhoto.
     */
    private List<Photo> newListPhoto;
    /**
     * Set by MultiLoad once the id queue runs dry, so the next loadData call appends only ids past
     * those already loaded or prefetched instead of reloading.
     */
    private boolean isMultiLoad;
    private boolean isRefresh;
    private boolean isFirst, isLoadmore;
    /**
     * Starts true so the first batch's images are prefetched; DownloadListPhoto holds it false
     * while its downloads run.
     */
    private boolean isDownloadFinish = true;
    /**
     * Counts refreshes; MultiLoad compares it before and after its network call and discards a
     * batch fetched before a refresh.
     */
    private int refreshGeneration;
    private User mUser;
    private String currentUserId, tag;
    /**
     * Join state from the tag detail: TYPE_NOT_JOIN_CLUB shows "join", TYPE_JOIN_CLUB_1 shows
     * "leave", and any other value hides the button.
     */
    int type_of_join;
    public static int TYPE_NOT_JOIN_CLUB = 0;
    public static int TYPE_JOIN_CLUB_1 = 1;
    
    /**
     * Builds the whole view and wires its listeners, but most listeners call currentFragment, so
     * bindFragment must run before the user can interact.
     */
    public T02LMeshCustomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mContext        = context;
        mUser           = new User();
        mUser           = UserUtil.getInfoUserLogin(mContext);
        currentUserId   = mUser.getUser_id();
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.t02_list_meshview, this);
        GAUtil.sendEvent(context, "T02","Active List View","List View Active","List View Active");
        header          = layoutInflater.inflate(R.layout.t02_header, null);

        llT02ListView   = (LinearLayout) findViewById(R.id.layout_t02_listview);
        // Reserves 47dp at the top of the list area; the refresh listener sets the same padding
        // again.
        llT02ListView.setPadding(0, ViewUtils.convertDpiPixel(47, mContext), 0, 0);
        t02HeaderLineButtom = (LinearLayout) header.findViewById(R.id.t02_header_linebuttom);
        t02HeaderLineButtom.setVisibility(GONE);
        
        refreshList     = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        
        refreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        
        t02lListview    = refreshList.getRefreshableView();
        // The header is added before setAdapter, so it scrolls as the list's first row.
        t02lListview.addHeaderView(header);
        t02lListview.setDivider(null);
        
        // Starts empty and without a fragment; bindFragment later hands the fragment to the
        // adapter, and executeUI swaps in arrayListPhoto.
        adapter         = new LazyAdapter((Activity)mContext, new ArrayList<Photo>(), 103,currentFragment);
        t02lListview.setAdapter(adapter);
        
        // Inside a BaseFragmentActivity the list gets 57dp of bottom padding, and
        // setClipToPadding(false) lets rows draw into that padding while scrolling.
        if (mContext instanceof BaseFragmentActivity) {
            t02lListview.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57, mContext));
        }else{
            t02lListview.setPadding(0, 0, 0, 0);
        }
        t02lListview.setClipToPadding(false);
        
        mTag            = (TextView)header.findViewById(R.id.t02_tag);
        mMyPosts        = (TextView)header.findViewById(R.id.t02_my_posts);
        mAllPosts       = (TextView)header.findViewById(R.id.t02_all_posts);
        mVanguard       = (TextView)header.findViewById(R.id.t02_vanguard);
        mMaster         = (TextView)header.findViewById(R.id.t02_master);
        
        btnJoinClub     = (Button)header.findViewById(R.id.btn_join_club);
        mGotoClub       = (TextView) header.findViewById(R.id.txt_link_u221);
        
        llYourPost      = (LinearLayout)header.findViewById(R.id.btn_my_post);
        llAllPost       = (LinearLayout)header.findViewById(R.id.btn_all_post);
        llVanguand      = (LinearLayout)header.findViewById(R.id.btn_vanguard);
        llMaster        = (LinearLayout)header.findViewById(R.id.btn_master);
           
        // The fragment gets the button itself, so it can restyle it after the join or leave call.
        btnJoinClub.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                currentFragment.joinClub(btnJoinClub);
            }
        });
        mGotoClub.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentFragment.linkU221();
            }
        });

        llVanguand.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                GAUtil.sendEvent(getContext(), "T02", "Search User", "Show Users Of Tag Title Vanguard", "Show Users Of Tag Title Vanguard");

                // Both the Vanguard and Master handlers send the tag name and a one-letter title,
                // "v" or "m", to T03. They open T03Fragment inside a BaseFragmentActivity and
                // T03Activity otherwise.
                Bundle bData = new Bundle();
                bData.putString("tagName", tag);
                bData.putString("title", "v");
                if( mContext instanceof BaseFragmentActivity ) {
                    FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(), new T03Fragment(), null, bData);
                }else{
                    Intent intentT01 = new Intent();
                    intentT01.putExtras(bData);
                    intentT01.setClass(mContext, T03Activity.class);
                    mContext.startActivity(intentT01);
                }
            }
        });

        llMaster.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GAUtil.sendEvent(getContext(), "T02", "Search User", "Show Users Of Tag Title Master", "Show Users Of Tag Title Master");
                
                Bundle bData = new Bundle();
                bData.putString("tagName", tag);
                bData.putString("title", "m");
                if( mContext instanceof BaseFragmentActivity ) {
                    FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(), new T03Fragment(), null, bData);
                }else{
                    Intent intentT01 = new Intent();
                    intentT01.putExtras(bData);
                    intentT01.setClass(mContext, T03Activity.class);
                    mContext.startActivity(intentT01);
                }
            }
        });
        
        // The two filter handlers swap the active background between "your posts" and "all posts",
        // then ask the fragment to reload with that filter.
        llYourPost.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                llYourPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
                llAllPost.setBackgroundResource(R.drawable.common_m04_boxtext);
                currentFragment.yourPost();
            }
        });
        
        llAllPost.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                llYourPost.setBackgroundResource(R.drawable.common_m04_boxtext);
                llAllPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
                currentFragment.allPost();
            }
        });
        idList          = new ArrayList<String>();
        newListPhoto    = new ArrayList<Photo>();
        isMultiLoad     = false;
        isRefresh       = false;
        isFirst         = true;
        isLoadmore      = false;
        isDownloadFinish= true;
        
        // Resets all load state before asking the fragment to reload, so the next loadData call
        // takes the isRefresh path and rebuilds the list from scratch.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                llT02ListView.setPadding(0, ViewUtils.convertDpiPixel(47, mContext), 0, 0);
                isRefresh = true;
                refreshList.setVisible(false);
                // Bumping the generation under the same lock that MultiLoad uses makes any running
                // prefetch drop its batch instead of appending stale photos.
                synchronized (idList) {
                    refreshGeneration++;
                    idList.clear();
                    newListPhoto.clear();
                }
                isMultiLoad = false;
                // 8 is View.GONE, so the header is hidden for the duration of the refresh.
                header.setVisibility(8);
                arrayListPhoto.clear();
                adapter.notifyDataSetChanged();
                currentFragment.refresh();
            }
        });
        // Load-more queues LoadListData with isLoadmore set, which takes the prefetched
        // newListPhoto instead of fetching ids from the server.
        refreshList.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
            
            @Override
            public void onLoadmore() {
                isLoadmore = true;
                LoadListData loadListData = new LoadListData("t02_l_LoadListData", (Activity)mContext);
                currentFragment.getGlobalState().getRequestQueue().addRequest(loadListData);
            }
        });
        
    }
    /**
     * Must be called before the listeners fire, since they and the requests call currentFragment
     * without a null check.
     */
    public void bindFragment(Fragment fragment) {
        currentFragment = (T02Fragment)fragment;
        adapter.setCurrentFragment(fragment);
    }
    
    
    public PullToRefreshListView getRefreshList() {
        return refreshList;
    }
    public void setRefreshList(PullToRefreshListView refreshList) {
        this.refreshList = refreshList;
    }
    public T02Fragment getCurrentFragment() {
        return currentFragment;
    }
    public void setCurrentFragment(T02Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }
    /**
     * Fills the header from the tag detail and marks the selected filter. Any exception, such as a
     * null tag name, is printed and leaves the header partly filled.
     */
    public void loadDetail(Tag mTagDetail, int selecedMode){
        
        try {
            refreshList.setVisible(false);
            String tagName = mTagDetail.getTag_name();
            LinearLayout tagBg = (LinearLayout) header.findViewById(R.id.t02_tag_bg);
            // The background depends on name length: "cats" (4) gets small, "flowers" (7) medium,
            // and anything of 8 or more characters long.
            if(tagName.length() < 5) {
                tagBg.setBackgroundResource(R.drawable.common_bg_tag_small);
            } else if(tagName.length() <8) {
                tagBg.setBackgroundResource(R.drawable.common_bg_tag_medium);
            } else {
                tagBg.setBackgroundResource(R.drawable.common_bg_tag_long);
            }
            type_of_join = mTagDetail.getType_join();
            tag = mTagDetail.getTag_name();
            mTag.setText("#"+mTagDetail.getTag_name());
            mMyPosts.setText(String.valueOf(mTagDetail.getMy_post()));
            mAllPosts.setText(String.valueOf(mTagDetail.getNumber_post()));
            mVanguard.setText(String.valueOf(mTagDetail.getNumber_Vangard()));
            mMaster.setText(String.valueOf(mTagDetail.getNumber_Master()));
            if(type_of_join != TYPE_NOT_JOIN_CLUB){
                if(type_of_join == TYPE_JOIN_CLUB_1){
                    btnJoinClub.setVisibility(View.VISIBLE);
                    btnJoinClub.setBackgroundResource(R.drawable.btn_join_club_active);
                    btnJoinClub.setText(R.string.leave_this_club);
                }else{
                    btnJoinClub.setVisibility(View.GONE);
                }
            }else {
                btnJoinClub.setVisibility(View.VISIBLE);
                btnJoinClub.setBackgroundResource(R.drawable.btn_join_club);
                btnJoinClub.setText(R.string.join_this_club);
            }
            // highlight the selected post filter: 0 is "your posts"
            {
                if(selecedMode == 0){
                    llYourPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
                    llAllPost.setBackgroundResource(R.drawable.common_m04_boxtext);
                }else{
                    llYourPost.setBackgroundResource(R.drawable.common_m04_boxtext);
                    llAllPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Takes the full list of photos (only their ids are used) and queues work, but only when a
     * first load, refresh, load-more or multi-load is pending; otherwise the call does nothing.
     */
    public void loadData(List<Photo> photoList)
    {

        try {
            if (isFirst || isRefresh || isLoadmore || isMultiLoad) {
                isFirst = false;
                refreshList.setVisible(false);
                if (isMultiLoad) {
                    // Skips ids already shown or prefetched. With 16 shown, 16 prefetched and 50
                    // in the list, ids at positions 32 to 49 are queued. No LoadListData is queued
                    // in this case; the next load-more picks them up.
                    for (int i = arrayListPhoto.size() + newListPhoto.size(); i < photoList.size(); i++) {
                        idList.add(photoList.get(i).getPhoto_id());
                    }
                    isMultiLoad = false;
                } else {
                    // On a first load or refresh, the shown list is emptied and every id is
                    // queued; on load-more no ids are added.
                    if (!isLoadmore) {

                        arrayListPhoto.clear();
                        for (int i = 0; i < photoList.size(); i++) {
                            idList.add(photoList.get(i).getPhoto_id());

                        }
                    }
                    // An empty queue shows the header's bottom line, but the load still goes
                    // ahead, and getlistPhoto then returns null, which adds nothing.
                    if (idList.size() > 0) {

                    } else {
                        t02HeaderLineButtom.setVisibility(VISIBLE);
                        refreshList.setVisible(false);
                    }
                    // This path reaches the request queue through the context, so the host
                    // activity must implement IGlobalState, and also IProgress for the spinner.
                    LoadListData loadListData = new LoadListData("t02_LoadListData", (Activity) mContext);
                    ((IGlobalState) mContext).getGlobalState().getRequestQueue().addRequest(loadListData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Moves one batch into the shown list: a fresh fetch of up to 16 ids normally, or the
     * prefetched batch on load-more. It then chains a prefetch and an image download.
     */
    class LoadListData extends RequestUI {
        
        private Activity activity;
        private List<Photo> loadedList;
        
        public LoadListData(Object key, Activity activity) {
            super(key, activity);
            this.activity = activity;
            // The progress dialog is skipped on load-more; executeUI dismisses it in either case.
            if (!isLoadmore) {
                ((IProgress)mContext).showProgress(mContext.getString(R.string.common_loading));
            }
            
        }

        @Override
        public void execute() throws Exception {
            // On load-more the prefetched batch is copied before clearing, so loadedList keeps its
            // photos after newListPhoto is emptied.
            if (!isLoadmore) {
                loadedList = getlistPhoto(activity);
            } else {
                loadedList = new ArrayList<Photo>(newListPhoto);
                newListPhoto.clear();
            }
        }

        @Override
        public void executeUI(Exception ex) {
            // A null loadedList (no ids left or a failed fetch) adds nothing.
            setItemToArrayList(arrayListPhoto, loadedList, activity);
            ((IProgress)mContext).dismissProgress();
            if (adapter == null) {
                adapter = new LazyAdapter((Activity)mContext, arrayListPhoto, 103,currentFragment);
                refreshList.setLastSavedFirstVisibleItem(-1);
                
                t02lListview.setAdapter(adapter);
            } else {
                adapter.setmListPhoto(arrayListPhoto);
                adapter.notifyDataSetChanged();
            }

            refreshList.onRefreshComplete();
            isLoadmore = false;
            isRefresh = false;
            // Queues the prefetch of the next batch. Inside a BaseFragmentActivity it goes through
            // the fragment's global state, otherwise through the context's.
            if (!isMultiLoad) {
                MultiLoad multiLoad = new MultiLoad("T02L_multiload", (Activity) mContext);
                if( mContext instanceof BaseFragmentActivity ) {
                    currentFragment.getGlobalState().getRequestQueue().addRequest(multiLoad);
                }else{
                    ((IGlobalState)mContext).getGlobalState().getRequestQueue().addRequest(multiLoad);
                }
            }
            if(isDownloadFinish){
                int k = 0;
                // Only the newest photos, at most 16, get their images prefetched. With 40 shown,
                // k is 24 and photos 24 to 39 are sent; with 10 shown, k is 0 and all 10 are sent.
                if(arrayListPhoto.size() >= 16){
                    k = arrayListPhoto.size()-16;
                }
                ArrayList<Photo> listPhotoOfCurrentPage = new ArrayList<>();
                for(int i=k;i<arrayListPhoto.size();i++){
                    listPhotoOfCurrentPage.add(arrayListPhoto.get(i));
                }
                DownloadListPhoto downloadListPhoto = new DownloadListPhoto((Activity)mContext, listPhotoOfCurrentPage);
                if( mContext instanceof BaseFragmentActivity ) {
                    currentFragment.getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
                }else{
                    ((IGlobalState)mContext).getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
                }

            }
        }
        
    }
    
    /**
     * Downloads each photo URL through a MeshImageView that is never shown, and holds
     * isDownloadFinish false while it runs.
     */
    class DownloadListPhoto extends RequestUI {
        private List<String> listURL;
        private MeshImageView imageView0;

        public DownloadListPhoto(Activity activity, List<Photo> listphoto) {
            super("DownloadListPhoto"+System.currentTimeMillis(), activity);
            listURL = new ArrayList<String>();
            // URLs are copied here, so the caller's list may be cleared or grown afterwards; for
            // an empty or null list no view is made, and both steps then do nothing.
            if(listphoto != null && listphoto.size() > 0) {
                for(int i=0; i< listphoto.size(); i++) {
                    listURL.add(listphoto.get(i).getUrl_photo());
                }
                imageView0 = new MeshImageView(activity);
            }
        }

        @Override
        public void execute() throws Exception {
            if(listURL == null || imageView0 == null || listURL.size() <= 0) {
                return;
            }
            // An exception stops the remaining downloads of this batch, but executeUI still sets
            // the flag back to true, so later prefetches are not blocked.
            isDownloadFinish = false;
            try {
                for(int i=0; i< listURL.size(); i++) {
                    imageView0.downloadPhoto(listURL.get(i));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void executeUI(Exception ex) {
            if(listURL == null || imageView0 == null || listURL.size() <= 0) {
                return;
            }
            isDownloadFinish = true;
        }
    }
    /**
     * Prefetches the next batch into newListPhoto in the background. Once the id queue is empty,
     * it asks the fragment for more ids.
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
                // The generation is read before the network call, which runs outside the lock so a
                // refresh can go ahead while it is in flight.
                synchronized (idList) {
                    generation = refreshGeneration;
                }
                ArrayList<Photo> newList = getlistPhoto(activity);
                synchronized (idList) {
                    // A refresh happened during the fetch, so the batch belongs to the old list
                    // and is dropped.
                    if (generation != refreshGeneration) {
                        return;
                    }
                    setItemToArrayList(newListPhoto, newList, activity);
                    // DownloadListPhoto copies the URLs in its constructor, so a later load-more
                    // clearing newListPhoto does not affect the download.
                    if(isDownloadFinish){
                        DownloadListPhoto downloadListPhoto = new DownloadListPhoto((Activity) mContext, newListPhoto);
                        currentFragment.getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
                    }
                }
                // With no ids left and something already shown, isMultiLoad makes the next
                // loadData call append only new ids.
                if (idList.size() == 0 && arrayListPhoto.size() > 0) {
                    isMultiLoad = true;
                    currentFragment.loadmore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }

        @Override
        public void executeUI(Exception ex) {
            
        }
        
    }
    /**
     * Appends array2 to array1 in order. A null array2 is ignored, which is how null results from
     * getlistPhoto are absorbed.
     */
    private void setItemToArrayList(List<Photo> array1, List<Photo> array2, Activity activity) {
        if (array2 != null) {
            for (int i = 0; i < array2.size(); i++) {
                array1.add(array2.get(i));
            }
        }
    }
    // takes up to 16 queued photo ids and fetches their details
    public ArrayList<Photo> getlistPhoto(Activity activity) {
        String listIDphoto = "";
        ArrayList<Photo> list = new ArrayList<Photo>();
        List<String> takenIDs = new ArrayList<String>();
        synchronized (idList) {
            // Ids are removed from the front under the lock, so two requests never take the same
            // id. Ids "a" and "b" become "a,b,", trailing comma included.
            for (int i = 0; i < 16 && idList.size() != 0; i++) {
                listIDphoto += idList.get(0) + ",";
                takenIDs.add(idList.remove(0));
            }
        }
        // With no ids queued, the method returns null rather than an empty list and makes no
        // request.
        if (listIDphoto.equals("")) {
            list = null;

        } else {
            List<NameValuePair> requestphotoDetail = new ArrayList<NameValuePair>(2);
            requestphotoDetail.add(new BasicNameValuePair("list_photo_id", listIDphoto));
            requestphotoDetail.add(new BasicNameValuePair("user_id", currentUserId));
            
            try
            {
                ApiConnect api           = new ApiConnect(activity);
                // Asks the "View" service's getListPhotoDetail for the batch on behalf of the
                // logged-in user.
                String request           =api.execPost(activity, "View", "getListPhotoDetail", requestphotoDetail);
                // JsonPaser gives an empty list for a failed or broken reply, so such a reply throws here.
                new JSONObject(request).getJSONArray("photo");
                JsonPaser jP             = new JsonPaser(activity);
                list                     = jP.getListPhotoDetail(request);
                        
            }
            catch (Exception e)
            {
                e.printStackTrace();
                list = null;
                synchronized (idList) {
                    // The taken ids go back to the front in their original order, so the next call
                    // retries the same batch first.
                    idList.addAll(0, takenIDs);
                }
            }

        }
        return list;
    }
    public View getHeader() {
        return header;
    }
    public void setHeader(View header) {
        this.header = header;
    }
    /**
     * Refetches the details of the one photo at the given index and replaces it in place.
     */
    class LoadPhotoDetail extends RequestUI {
        
        private Activity activity;
        private int itemID;
        
        public LoadPhotoDetail(Object key, Activity activity, int itemIndex) {
            super(key, activity);
            this.activity = activity;
            this.itemID = itemIndex;
        }
        
        @Override
        public void execute() throws Exception {
            List<NameValuePair> requestphotoDetail = new ArrayList<NameValuePair>(2);
            // A single id with the trailing comma, in the same format getlistPhoto sends for a
            // batch.
            requestphotoDetail.add(new BasicNameValuePair("list_photo_id", arrayListPhoto.get(itemID).getPhoto_id() + ","));
            requestphotoDetail.add(new BasicNameValuePair("user_id", currentUserId));
            
            try
            {
                ApiConnect api = new ApiConnect(activity);
                String request = api.execPost(mContext, "View", "getListPhotoDetail", requestphotoDetail);
                JsonPaser jP = new JsonPaser(activity);
                ArrayList<Photo> photoNew  = new ArrayList<Photo>();
                photoNew = jP.getListPhotoDetail(request);
                
                // An empty result throws in get(0) and is caught below, so the photo stays
                // unchanged.
                if(photoNew != null && photoNew.get(0) != null){
                    arrayListPhoto.set(itemID, photoNew.get(0));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        @Override
        public void executeUI(Exception ex) {
            if (arrayListPhoto.size() > 0 && adapter != null) {
                
                adapter.notifyDataSetChanged();
                // The shared index is reset to 0 after the redraw, so a later reloadItem call
                // without a new index refetches the first photo.
                LazyAdapter.itemNumber = 0;
            }
            
        }
    }
    /**
     * Uses LazyAdapter.itemNumber as the index of the photo to refetch, and does nothing while the
     * list is empty.
     */
    public void reloadItem() {
        if (arrayListPhoto.size() > 0 && adapter != null) {
            LoadPhotoDetail loadPhotoDetail = new LoadPhotoDetail("t02l_LoadPhotoDetail", (Activity)mContext, LazyAdapter.itemNumber);
            ((IGlobalState) mContext).getGlobalState().getRequestQueue().addRequest(loadPhotoDetail);
        }
    }
}
