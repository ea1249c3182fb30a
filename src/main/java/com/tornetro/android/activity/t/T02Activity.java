/*
 * Shows the photos posted under one tag, with a tag-detail header, and lets the user switch
 * between their own posts and all posts and between grid, list and map views. Two queued requests
 * do the network work: TagDetailRequest fills mTagDetail, and UserTagPhotoRequest fetches one page
 * of photos into a cache for its mode. listPhoto is what the views draw, and it is rebuilt from
 * the cache of the active mode (mMode) when a reply for that mode arrives or the mode changes.
 * Each mode keeps its own page counter, which loadmore and refresh move and a failed later page
 * rolls back.
 */
package com.tornetro.android.activity.t;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.activity.m.MCommonMeshTopControlView;
import com.tornetro.android.adapter.IMeshSpin;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.IBack;
import com.tornetro.android.common.IMeshControl;
import com.tornetro.android.common.IReload;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshMapBaseActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class T02Activity extends MeshMapBaseActivity implements IMeshControl,IMeshSpin, IReload, IBack{
	
	/**
	 * Values of mMode and of a request's mode; they pick both the cache a reply fills and the API
	 * method it calls.
	 */
	public static final int YOUR_POST = 0;
	public static final int ALL_POST = 1;
		
	private MCommonMeshTopControlView mControl;
	private T02GMeshCustomeView mGridView;
	private T02LMeshCustomeView mListView;
	
	/**
	 * Replaced by the TAG_NAME extra whenever the intent carries extras, and sent as the tag
	 * parameter in both requests.
	 */
	private String tagName = "cat";
	
	/**
	 * The list handed to the visible view; the two lists below are per-mode caches copied into it.
	 */
	private ArrayList<Photo> listPhoto = new ArrayList<Photo>();
	private ArrayList<Photo> listPhotoTagYOU = new ArrayList<Photo>();
	private ArrayList<Photo> listPhotoTagAll = new ArrayList<Photo>();
	private int mMode = 1;
	/**
	 * Next page to ask for in each mode, starting at 1.
	 */
	private int mPageYourPost = 1;
	private int mPageAllPost = 1;
	
	/**
	 * Stays null until the first detail reply is parsed, and a detail request shows the loading
	 * dialog only while it is null.
	 */
	private Tag mTagDetail;
	private String currentUserId;
	
	/**
	 * When true, a tag whose detail comes back without a name makes the screen show a dialog that
	 * closes it.
	 */
	private Boolean isRichText = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.t02);
	    
	    GAUtil.sendTrackerView(this, "T02");
	    
	    mGridView = (T02GMeshCustomeView)this.findViewById(R.id.t02_grid_view);
	    mListView = (T02LMeshCustomeView)this.findViewById(R.id.t02_list_view);
	    mapView = (T02MMeshCustomeView)this.findViewById(R.id.t02_map_view);
	    mControl = (MCommonMeshTopControlView)this.findViewById(R.id.t02_control_view);
	    
	    User user = UserUtil.getInfoUserLogin(this.getApplicationContext());
		currentUserId = user.getUser_id();
	    
	    Bundle extras = this.getIntent().getExtras();
	    if (extras != null){
		    tagName = extras.getString("TAG_NAME");
		    isRichText = extras.getBoolean("isRichText", false);
	    }
	    
	    // Starts in all-posts mode and queues the tag detail and page 1 of all posts, the same two
	    // requests load(ALL_POST, 1, ...) would queue.
	    mMode = ALL_POST;
	    TagDetailRequest tagDetailRq = new TagDetailRequest("t02", this);
	    this.getGlobalState().getRequestQueue().addRequest(tagDetailRq);
	    
	    UserTagPhotoRequest userTagPhoto = new UserTagPhotoRequest("t02", this,mPageAllPost,mMode);
	    this.getGlobalState().getRequestQueue().addRequest(userTagPhoto);
	}
	
	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * Empties the view first, then restarts the active mode at page 1; page 1 also re-fetches the
	 * tag detail through load.
	 */
	public void refresh(){
		listPhoto.clear();
		loadDataView();
		switch (mMode) {
			case YOUR_POST:
				mPageYourPost = 1;
				load(mMode,mPageYourPost,listPhotoTagYOU);
				break;
			case ALL_POST:
				mPageAllPost = 1;
				load(mMode,mPageAllPost,listPhotoTagAll);
				break;
		}
	}
		
	/**
	 * Page 1 also re-queues the tag detail so the header refreshes with the list; the request
	 * fills the cache picked by mode, not the list passed in.
	 */
	public void load(int mode,int page,ArrayList<Photo> listPhoto){
		if (page == 1){
			TagDetailRequest tagDetailRq = new TagDetailRequest("t02", this);
		    this.getGlobalState().getRequestQueue().addRequest(tagDetailRq);
		}
		UserTagPhotoRequest userTagPhoto = new UserTagPhotoRequest("t02", this,page,mode);
	    this.getGlobalState().getRequestQueue().addRequest(userTagPhoto);
	}
	
	/**
	 * The counter is raised before the request goes out. If that page fails,
	 * UserTagPhotoRequest.executeUI lowers it again, so mPageAllPost going 2 to 3 and failing
	 * returns to 2 and the next loadmore asks for page 3 again.
	 */
	public void loadmore(){
		switch (mMode) {
			case 0:
				mPageYourPost ++;
				load(mMode,mPageYourPost,listPhotoTagYOU);
				break;
			case 1:
				mPageAllPost++;
				load(mMode,mPageAllPost,listPhotoTagAll);
				break;
		}
	}
	
	/**
	 * Switches to the user's own posts. The photos come from the network only when that mode's
	 * cache is empty; otherwise the cached photos are shown at once.
	 */
	public void yourPost(){
		mMode = YOUR_POST;
		listPhoto.clear();
		loadDataView();
		if (listPhotoTagYOU.size() == 0){
			load(mMode,mPageYourPost,listPhotoTagYOU);
		}else {
			listPhoto.addAll(listPhotoTagYOU);
			loadDataView();
		}
	}
	
	/**
	 * Same as yourPost for the all-posts cache.
	 */
	public void allPost(){
		mMode = ALL_POST;	
		listPhoto.clear();
		loadDataView();
		if (listPhotoTagAll.size() == 0){
			load(mMode,mPageAllPost,listPhotoTagAll);
		}else {
			listPhoto.addAll(listPhotoTagAll);
			loadDataView();
		}	
	}
		
	public void loadDetailView(){
		// Any exception thrown while a view loads the detail is printed and not passed on.
		try{
			int mode = mControl.getCurrentMode();
			// control view modes: 1 grid, 2 list, 3 map
			switch (mode) {
				case 2:
					mListView.loadDetail(mTagDetail,mMode);
					break;
				case 3:
					((T02MMeshCustomeView)mapView).loadDetail(mTagDetail);
					break;
				case 1:
					mGridView.loadDetail(mTagDetail,mMode);
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Pushes listPhoto into whichever view the control reports as current.
	 */
	public void loadDataView(){
		int mode = mControl.getCurrentMode();
		switch (mode) {
			case 2:
				mListView.getHeader().setVisibility(View.VISIBLE);
				// The no-hit marker is removed here only when there are photos; setting it is left
				// to the photo request's reply.
				if (listPhoto.size() != 0){
					mListView.getRefreshList().removeNoHit();
				}
				
				mListView.loadData(listPhoto);
				// Reads the time stored under key mMode + 310, the same key page 1 of that mode
				// writes in UserTagPhotoRequest.execute, for example 311 for ALL_POST.
				mListView.getRefreshList().setTime(TimeUtil.getLastRefresh(this, mMode + 310));
				break;
			case 3:
				mapView.loadImage(listPhoto);
				break;
			case 1:
				mGridView.getHeader().setVisibility(View.VISIBLE);
				mGridView.loadData(listPhoto);
			default:
				break;
		}
	}
	
	/**
	 * Fetches the tag detail with a POST to Trend/getTrendTagDetail and then updates the header of
	 * the visible view.
	 */
	class TagDetailRequest extends RequestUI {
		private Activity context;
		public TagDetailRequest(Object requestId,Activity requestUser){
			super(requestId, requestUser);
			this.context = requestUser;
			if (mTagDetail == null){
				showProgress(context.getString(R.string.common_loading));
			}
		}
	    @Override
	    public void execute() throws Exception {
	    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    	nameValuePairs.add(new BasicNameValuePair("user_id", currentUserId));
	        nameValuePairs.add(new BasicNameValuePair("tag", tagName));
	        
	        ApiConnect api = new ApiConnect(context);
	        // Sends the logged-in user's id with the tag name.
	        String result = api.execPost(getApplicationContext(), "Trend", "getTrendTagDetail", nameValuePairs);
	        
	        JsonPaser jP = new JsonPaser(getApplicationContext());
			mTagDetail = new Tag();
			mTagDetail = jP.getTrendTagDetail(result);	
	    }

	    @Override
	    public void executeUI(Exception ex) {
	    	dismissProgress();
	    	// The dialog appears only for rich-text entry when a detail object was parsed but
	    	// holds no tag name. It cannot be cancelled, so OK, which finishes the activity, is
	    	// the only way out.
	    	if(isRichText && mTagDetail != null && mTagDetail.getTag_name() == null){
	    		AlertDialog.Builder mExitDialogBox = new AlertDialog.Builder(T02Activity.this);
	    		mExitDialogBox.setMessage(T02Activity.this.getString(R.string.tag_not_exist));
				mExitDialogBox.setPositiveButton(
									T02Activity.this.getResources().getString(R.string.common_ok),
									new DialogInterface.OnClickListener() {	
										@Override
										public void onClick(DialogInterface dialog, int which) {
											T02Activity.this.finish();
											dialog.dismiss();
										}
									});			
				mExitDialogBox.setCancelable(false);	
				AlertDialog mAlertDialog = mExitDialogBox.create();
				mAlertDialog.show();
	    	}
	    	// Ends the pull-to-refresh animation of the list or grid; the map has nothing to stop.
	    	switch (mControl.getCurrentMode()) {
				case 2:
					mListView.getRefreshList().onRefreshComplete();
					mListView.getHeader().setVisibility(View.VISIBLE);
					break;
				case 1:
					mGridView.getmPullRefreshGridView().onRefreshComplete();
					mGridView.getHeader().setVisibility(View.VISIBLE);
				default:
					break;
			}
	    	loadDetailView();
	    }
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Fetches one page of photos for the mode and page fixed at creation, so a reply still lands
	 * in the cache it was asked for after the user switches modes.
	 */
	class UserTagPhotoRequest extends RequestUI {
		
		private int mode = 1;
		private int page = 1;
		private Activity context;

		public UserTagPhotoRequest(Object requestId,
				Activity requestUser,int page,int mode) {
			super(requestId, requestUser);
			this.mode = mode;
			this.page = page;
			context = requestUser;
			// The loading dialog appears only when nothing is displayed yet, so load-more on a
			// filled list does not block the screen.
			if (listPhoto.size() == 0){
				showProgress(context.getString(R.string.common_loading));
			}
		}
		
		@Override
		public void execute() throws Exception {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", currentUserId));
	        nameValuePairs.add(new BasicNameValuePair("tag", tagName));
	        nameValuePairs.add(new BasicNameValuePair("page_index", String.valueOf(page)));
	        String method = "getListPhotoByTags";
	        String group = "View";
	        // Own posts call Trend/getListUserPhotoByTags and all posts call
	        // View/getListPhotoByTags, both as GET.
	        if(mode == YOUR_POST){
	        	method = "getListUserPhotoByTags";
	        	group = "Trend";
	        }
	        
	        ApiConnect apiConnect = new ApiConnect(context);
	        String result = apiConnect.execGet(getApplicationContext(), group, method, nameValuePairs);
	        // An empty reply becomes an exception, so executeUI treats it as a failed page.
	        if (result.length() == 0) throw new Exception("no reply");
	        
	        JsonPaser jP = new JsonPaser(getApplicationContext());
			
	        // Page 1 replaces the cached list for its mode and later pages append to it. listPhoto
	        // is rebuilt from that cache in executeUI, and only while this request's mode is still
	        // the active one.
	        switch (mode) {
				case YOUR_POST:
					if(page == 1){
						TimeUtil.setLastRefresh(getApplicationContext(), mode + 310);
						listPhotoTagYOU.clear();
						listPhotoTagYOU.addAll(jP.getListPhoto(result));
					}else{
						listPhotoTagYOU.addAll(jP.getListPhoto(result));
					}
					break;
				case ALL_POST:
					if(page == 1){
						TimeUtil.setLastRefresh(getApplicationContext(), mode + 310);
						listPhotoTagAll.clear();
						listPhotoTagAll.addAll(jP.getListPhoto(result));
					}else{
						listPhotoTagAll.addAll(jP.getListPhoto(result));
					}
					break;
				default:
					break;
				}
		}
		@Override
		public void executeUI(Exception ex) {
			dismissProgress();
			// A failed later page gives back its counter step, but only if the counter still
			// equals this page, so a refresh or a newer load-more in the meantime is left alone.
			if (ex != null && page > 1){
				if (mode == YOUR_POST && mPageYourPost == page){
					mPageYourPost--;
				}else if (mode == ALL_POST && mPageAllPost == page){
					mPageAllPost--;
				}
			}
			// Replies for a mode that is no longer active only fill their cache; the display is
			// rebuilt only when the modes match.
			if(mMode == mode){
				listPhoto.clear();
				listPhoto.addAll(mode == YOUR_POST ? listPhotoTagYOU : listPhotoTagAll);
			}
			switch (mControl.getCurrentMode()) {
				case 2:
					mListView.getRefreshList().onRefreshComplete();
					// Shows the no-hit marker when nothing is left to display and removes it
					// otherwise.
					if (listPhoto.size() == 0){
						mListView.getRefreshList().setNoHit();
					}else {
						mListView.getRefreshList().removeNoHit();
					}
					mListView.getHeader().setVisibility(View.VISIBLE);
					break;
				case 1:
					mGridView.getmPullRefreshGridView().onRefreshComplete();
					if (listPhoto.size() == 0){
						mGridView.getmPullRefreshGridView().setNoHit();
					}else {
						mGridView.getmPullRefreshGridView().removeNoHit();
					}
					mGridView.getHeader().setVisibility(View.VISIBLE);
				default:
					break;
			}
			
			if(mMode == mode){
				loadDataView();
			}
		}	
	}

	/**
	 * These control callbacks have no action on this screen.
	 */
	@Override
	public void popularClick(View view) {
		
	}
	
	@Override
	public void elementClick(View view) {
		
	}

	@Override
	public void tagClick(View view) {
		
	}

	@Override
	public void allClick(View view) {
		
	}

	@Override
	public void vanguardClick(View view) {
		
	}
	
	@Override
	public void masterClick(View view) {
		
	}
	
	@Override
	public void reload() {
		refresh();
	}

	@Override
	public void doGrid() {
		// Each view switch shows one view, hides the other two and gives the new view the current
		// detail and photos.
		dismissProgress();
		mGridView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
		mGridView.loadDetail(mTagDetail,mMode);
		loadDataView();
	}

	@Override
	public void doList() {
		dismissProgress();
		mGridView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.GONE);
		mListView.loadDetail(mTagDetail,mMode);
		loadDataView();
	}

	@Override
	public void doMap() {
		dismissProgress();
		mGridView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);
		((T02MMeshCustomeView)mapView).loadDetail(mTagDetail);
		// The map gets listPhoto directly rather than through loadDataView.
		mapView.loadImage(listPhoto);
	}

	@Override
	public void doBackPress() {
		// The flag is a static shared with M05Activity. It is cleared before the reload so one
		// change triggers one list reload, and only when the list view is the current one.
		if(mControl.getCurrentMode() == 2 && M05Activity.m05IsChange == true){
			M05Activity.m05IsChange = false;
			mListView.reloadItem();
		}
	}

}
