/*
 * Shows a pull-to-refresh list of photo details for the users passed to loadData, and fetches
 * those details in pages of 16 through background requests on the fragment's request queue.
 * loadData flattens the users' photos into a queue of photo IDs (IDlist). LoadListData takes one
 * page off that queue, appends it to arrayListPhoto and the adapter, then starts MultiLoad to
 * prefetch the next page into newListPhoto, which a later load more moves into the list.
 * DownloadListPhoto fetches the image files, and no new download is queued while isDownloadFinish
 * is false. A refresh bumps refreshGeneration under the IDlist lock so that a prefetch begun
 * before it is dropped.
 */
package com.tornetro.android.fragment.f;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.IProgress;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.lazyloading.LazyAdapter;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * setCurentFragment or bindFragment must run before any refresh, load more, reloadItem or queueing
 * loadData call, since each of these dereferences currentFragment.
 */
public class F01LMeshCustomeView extends LinearLayout{

	private ListView f01Listview;
	private LazyAdapter adapter;
	private Context mContext;
	private PullToRefreshListView refreshList; 
	private LoadListData loadListData;
	private F01Fragment_New  currentFragment;
	private String currentUserId;
	private User mUser ;
	
	/**
	 * Queue of photo IDs whose details are not fetched yet; getlistPhoto consumes it from the
	 * front, 16 at a time. It is also the lock guarding refreshGeneration and MultiLoad's writes
	 * to newListPhoto.
	 */
	private ArrayList<String> IDlist;
	private boolean isMultiLoad;
	/**
	 * Next page of details prefetched by MultiLoad; a load more copies and clears it instead of
	 * calling the API.
	 */
	private ArrayList<Photo> newListPhoto;
	private boolean isLoadmore;
	private boolean isRefresh;
	private boolean isFirst;
	// check if download pictures of list occur finish
	private boolean isDownloadFinish=true;
	/**
	 * Incremented on every pull to refresh; MultiLoad compares it before and after its fetch and
	 * discards a page whose fetch spanned a refresh.
	 */
	private int refreshGeneration;
	
	/**
	 * Photos currently shown; LoadListData gives this same list to the adapter.
	 */
	public ArrayList<Photo> arrayListPhoto = new ArrayList<Photo>();

	public F01LMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.f01_l_meshview, this);
		mUser = new User();
		mUser = UserUtil.getInfoUserLogin(mContext);
		currentUserId = mUser.getUser_id();
		refreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		f01Listview = refreshList.getRefreshableView();
		f01Listview.setDivider(null);
		adapter = new LazyAdapter((Activity) mContext,
				new ArrayList<Photo>(), 16, currentFragment);
		f01Listview.setAdapter(adapter);
		IDlist = new ArrayList<String>();
		newListPhoto = new ArrayList<Photo>();
		isMultiLoad = false;
		isLoadmore = false;
		isRefresh = false;
		isFirst = true;
		isDownloadFinish = true;
		/**
		 * on pull to refresh, reset the pending IDs, show the last refreshed time and reload
		 */
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Makes the next loadData call rebuild the ID queue and the shown list.
				isRefresh = true;
				// Bumping the generation together with the clears means an in-flight MultiLoad
				// cannot append an old page to the emptied newListPhoto.
				synchronized (IDlist) {
					refreshGeneration++;
					IDlist.clear();
					newListPhoto.clear();
				}
				isMultiLoad = false;
				refreshList.setTime(TimeUtil.getLastRefresh(mContext,16));
				currentFragment.refresh();
			}
		});

		refreshList
				.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
					@Override
					public void onLoadmore() {
						// With this flag, LoadListData skips the progress dialog and takes the
						// prefetched newListPhoto instead of calling the API.
						isLoadmore = true;
						loadListData = new LoadListData("f01_LoadListData",(Activity) mContext);
						currentFragment.getGlobalState().getRequestQueue().addRequest(loadListData);
					}
				});
	}

	
	public void setCurentFragment(F01Fragment_New fragment){
		currentFragment = fragment;
	}
	
	
	public void bindFragment(F01Fragment_New frm){
		currentFragment = frm;
		adapter.setCurrentFragment(frm);
	}
	
	
	public PullToRefreshListView getRefreshList() {
		return refreshList;
	}

	public void setRefreshList(PullToRefreshListView refreshList) {
		this.refreshList = refreshList;
	}
	/**
	 * Does nothing unless it is the first call or a refresh, load more or multi load is pending.
	 * Photos are flattened user by user, so the index arithmetic below relies on earlier photos
	 * keeping their positions between calls.
	 */
	public void loadData(final ArrayList<User> listUser) {
		try{

			//this process only run when [the first time run] or [refresh] or [load more] or [muti load] 
			if (isFirst || isRefresh || isLoadmore || isMultiLoad) {
				
				// init variable
				ArrayList<Photo> photos = new ArrayList<Photo>();
				
				// insert all item of arraylist to a variable for loop 
				for(int i =0 ;i < listUser.size();i++){
					
					
					List<Photo> photosOfUser = listUser.get(i).getPhotos();
					
					
					for(int j =0 ; j < photosOfUser.size();j++){
						photos.add(photosOfUser.get(j));
					}
					
				}
				
				//stop loop after first loading
				isFirst = false;
				refreshList.setVisible(false);
				refreshList.onRefreshComplete();
				loadListData = null;

				// get all ID of photos and inserted to an arraylist
				if (isMultiLoad) {
					// Skips photos already shown or prefetched, e.g. 16 shown, 16 prefetched and
					// 50 flattened queue only the IDs at 32..49.
					for (int i = 0 + arrayListPhoto.size()
							+ newListPhoto.size(); i < photos.size(); i++) {
						IDlist.add(photos.get(i).getPhoto_id());
					}
					isMultiLoad = false;
					// No LoadListData here; the new IDs are fetched by the MultiLoad that follows
					// the next load more.
					return;
				}
				// clear all ID of current list in photo
				if (!isLoadmore) {
					// First load or refresh: the shown list is emptied and every ID is queued
					// again from the start.
					arrayListPhoto.clear();
					adapter.notifyDataSetChanged();
					// add the IDs of all photos
					for (int i = 0; i < photos.size(); i++) {
						IDlist.add(photos.get(i).getPhoto_id());
					}
				}
				
				// start load list new ID of photos
				if (IDlist.size() > 0) {
					loadListData = new LoadListData("f01_LoadListData", (Activity) mContext);
					currentFragment.getGlobalState().getRequestQueue().addRequest(loadListData);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends array2 to array1 in order; a null array2, as from a failed fetch, leaves array1
	 * unchanged.
	 */
	private void setItemToArrayList(ArrayList<Photo> array1, ArrayList<Photo> array2, final Activity context) {
		if (array2 != null) {
			for (int i = 0; i < array2.size(); i++) {
				array1.add(array2.get(i));
			}
		}
	}

	class LoadListData extends RequestUI {
		
		private Activity activity;
		private ArrayList<Photo> loadedPhotos;
		
		/**
		 * mContext must implement IProgress, or the cast throws ClassCastException.
		 */
		public LoadListData(Object key, Activity activity) {
			super(key, activity);
			this.activity = activity;
			if (!isLoadmore) {
				((IProgress)mContext).showProgress(mContext.getString(R.string.common_loading));
			}
		}
		
		@Override
		public void execute() throws Exception {
			if (!isLoadmore) {
				loadedPhotos = getlistPhoto(activity);
			} else {
				// Copies before clearing so that the next MultiLoad fills an empty newListPhoto
				// with the following page.
				loadedPhotos = new ArrayList<Photo>(newListPhoto);
				newListPhoto.clear();
			}
		}
		
		@Override
		public void executeUI(Exception ex) {
			// Runs on the UI thread after execute; a null loadedPhotos adds nothing.
			setItemToArrayList(arrayListPhoto, loadedPhotos, activity);
			((IProgress)mContext).dismissProgress();
			refreshList.setVisible(false);
			refreshList.onRefreshComplete();
			
			if (arrayListPhoto.size() == 0) {
				refreshList.setNoHit();
			}
			
			/**
			 * if this load process is first call
			 */
			if (adapter == null){
				adapter = new LazyAdapter((Activity)mContext, arrayListPhoto, 16, currentFragment);
				f01Listview.setAdapter(adapter);
			} else {
				adapter.setmListPhoto(arrayListPhoto);
				adapter.notifyDataSetChanged();
			}
			isLoadmore = false;
			isRefresh = false;

			// Prefetches the next page right after each page is shown.
			if (!isMultiLoad) {
				MultiLoad multiLoad = new MultiLoad("F01L_multiload", (Activity) mContext);
				currentFragment.getGlobalState().getRequestQueue().addRequest(multiLoad);
			}
			
			// Downloads images of the newest page only, e.g. 40 shown gives fromIndex 24 (items
			// 24..39) and 10 shown gives fromIndex 0.
			if (isDownloadFinish){
				int fromIndex =0;
				if(arrayListPhoto.size()>=16){
					fromIndex = arrayListPhoto.size() - 16 ;	  
				}
				ArrayList<Photo> listPhotoOfCurrentPage = new ArrayList<Photo>();
				for(int i = fromIndex ; i < arrayListPhoto.size();i++){
			           listPhotoOfCurrentPage.add(arrayListPhoto.get(i));
			    }
			   
			DownloadListPhoto downloadListPhoto = new DownloadListPhoto((Activity) mContext, listPhotoOfCurrentPage);
			currentFragment.getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
			}
		}
	};
	

	/** this class only reload the photo that selected to be refresh photo detail **/
	class LoadPhotoDetail extends RequestUI {
		private Activity activity;
		private int itemID;
		/**
		 * id is a position in arrayListPhoto, not a photo ID.
		 */
		public LoadPhotoDetail(Object key, Activity activity, int id){
			super(key, activity);
			this.activity = activity;
			itemID =id;
		}
		public void execute() throws Exception{
			List<NameValuePair> requestphotoDetail = new ArrayList<NameValuePair>(2);
			// One ID with a trailing comma, the same list format getlistPhoto sends.
			requestphotoDetail.add(new BasicNameValuePair("list_photo_id",arrayListPhoto.get(itemID).getPhoto_id() + ","));
			requestphotoDetail.add(new BasicNameValuePair("user_id", currentUserId));
			try {
				ApiConnect api = new ApiConnect(activity);
				String request = api.execPost(mContext, "View", "getListPhotoDetail",requestphotoDetail);
				JsonPaser jsonParser = new JsonPaser(activity);
				ArrayList<Photo> photoNew = jsonParser.getListPhotoDetail(request);
				// An empty reply list throws at get(0), which the catch below swallows, leaving
				// the entry unchanged.
				if (photoNew != null && photoNew.get(0) != null) {
					arrayListPhoto.set(itemID, photoNew.get(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void executeUI(Exception ex){
			if (arrayListPhoto.size() > 0 && adapter != null) {
				adapter.notifyDataSetChanged();
				// Resets the adapter's shared position once the reloaded item is shown.
				LazyAdapter.itemNumber = 0;
			}
		}
		
	}
	
	
	/**
	 * prefetches the photo details of the next page into newListPhoto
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
				/** create a new call api  : to get photo detail of next page **/
				Log.v("F01_L", "Get Detai of photos of next page");
				// Snapshot taken under the lock so it can be compared after the unlocked network
				// call.
				int generation;
				synchronized (IDlist) {
					generation = refreshGeneration;
				}
				ArrayList<Photo> newList = getlistPhoto(activity);
				synchronized (IDlist) {
					if (generation != refreshGeneration) {
						return;
					}
					// Appends the page, then queues a download of every photo now in newListPhoto
					// if no download is running.
					setItemToArrayList(newListPhoto, newList, activity);
					if (isDownloadFinish) {
						DownloadListPhoto downloadListPhoto = new DownloadListPhoto((Activity) mContext, newListPhoto);
						currentFragment.getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
					}
				}
				
				// When the queue is drained but photos are shown, the flag routes the next
				// loadData into its branch that queues only the new IDs.
				if (IDlist.size() == 0 && arrayListPhoto.size() > 0) {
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
	 * Runs on a background thread from LoadListData and MultiLoad. Returns the parsed details, or
	 * null on any failure, in which case the taken IDs go back onto the queue. With an empty queue
	 * the request is still sent with an empty list_photo_id.
	 */
	public ArrayList<Photo> getlistPhoto(final Activity activity) {
		ArrayList<Photo> listPhotoDetail = null;
		/** get 16 firts ID of list to reload **/
		String listIDphoto = "";
		ArrayList<String> takenIDs = new ArrayList<String>();
		// Takes at most 16 IDs off the front of IDlist and removes them, so each successful call
		// consumes one page; the result ends with a trailing comma, and is empty when IDlist is empty.
		synchronized (IDlist) {
			for (int i = 0; i < 16; i++) {
				if (IDlist.size() == 0) {
					break;
				} else {
					listIDphoto = listIDphoto + IDlist.get(0) + ",";
				}
				takenIDs.add(IDlist.remove(0));
			}
		}
		
		List<NameValuePair> requestphotoDetail = new ArrayList<NameValuePair>(2);
		requestphotoDetail.add(new BasicNameValuePair("list_photo_id",listIDphoto));
		requestphotoDetail.add(new BasicNameValuePair("user_id", currentUserId));
		
		
		try {
			ApiConnect api = new ApiConnect(activity);
			String request = api.execPost(activity, "View", "getListPhotoDetail",requestphotoDetail);
			// JsonPaser gives an empty list for a failed or broken reply, so such a reply throws here.
			new JSONObject(request).getJSONArray("photo");
			JsonPaser jsonParser = new JsonPaser(activity);
			listPhotoDetail = new ArrayList<Photo>();
			listPhotoDetail = jsonParser.getListPhotoDetail(request);
		} catch (Exception e) {
			e.printStackTrace();
			listPhotoDetail = null;
		}
		if (listPhotoDetail == null) {
			synchronized (IDlist) {
				// Restores the IDs at the front in their original order, e.g. 20 queued, 16 taken
				// and a failed call leave all 20 queued again.
				IDlist.addAll(0, takenIDs);
			}
		}
		
		return listPhotoDetail;
	}
	

	public void reloadItem(){
		if (arrayListPhoto.size() > 0 && adapter != null) {
			// Reloads the item at LazyAdapter.itemNumber, the position the adapter last stored.
			LoadPhotoDetail loadPhotoDetail = new LoadPhotoDetail("F01L_LoadPhotoDetail", (Activity) mContext, LazyAdapter.itemNumber);
			currentFragment.getGlobalState().getRequestQueue().addRequest(loadPhotoDetail);
		}
	}
	
	
	
	
	class DownloadListPhoto extends RequestUI{
		private ArrayList<String> listURL;
		private MeshImageView imageView;
		public DownloadListPhoto(Activity activity, ArrayList<Photo> listphoto) {
			// The current time in the key gives each instance a distinct key.
			super("DownloadListPhoto" + System.currentTimeMillis(),activity );
			listURL = new ArrayList<String>();
			if (listphoto != null && listphoto.size() > 0) {
				for(int i = 0; i < listphoto.size(); i++){
					listURL.add(listphoto.get(i).getUrl_photo());
				}
				imageView = new MeshImageView(activity);
			} else {
				// With no photos, imageView stays null, so execute and executeUI do nothing and
				// the flag is untouched.
				return;
			}
			
		}
		
		@Override
		public void execute() throws Exception {
			if (null != listURL && null != imageView && listURL.size() > 0){
				// Cleared before downloading so concurrent loads do not queue another download
				// meanwhile.
				isDownloadFinish = false;
				try {
					// Downloads run one after another; an exception stops the remaining URLs.
					for(int i = 0; i< listURL.size() ; i ++)
					 imageView.downloadPhoto(listURL.get(i));
				} catch(Exception e){
					e.printStackTrace();
				}
				
			}
			

		}
		
		@Override
		public void executeUI(Exception ex) {
			
			if (listURL != null && imageView != null && listURL.size() > 0){
				// Re-allows downloads once this request's UI callback runs.
				isDownloadFinish = true;
			  }
			
		}
	}
}
