/*
 * Shows one user's profile and photos in whichever of three views (grid, list, map) the top
 * control's current mode selects, filling them from background requests queued on a shared request
 * queue. onCreate either resolves a user name to an ID first through SearchFriendRequest, or
 * queues the profile, user-data, photo and block-status requests for mViewedUserId at once. Each
 * request's execute makes the API call, and its executeUI stores the result in user, uData,
 * listPhoto or isBlocked and redraws the visible view. Paging state is shared: loadmore raises
 * pageIndex and sets isLoadmore so the next photo response is appended. isAuth chooses between the
 * block dialog and the settings dialog.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ImageGridAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.IBack;
import com.tornetro.android.common.IMeshControl;
import com.tornetro.android.common.IReload;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.common.MeshMapBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.common.TornetroTopControlView;
import com.tornetro.android.dialog.M041DialogBlockUser;
import com.tornetro.android.dialog.M041SettingUserDialog;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ユーザーのProfileを完成する<br>
 * ProfileのGridListView<br>
 * ProfileのListListView<br>
 * ProfileのMap<br>
 */
public class M04Activity extends MeshMapBaseActivity implements IMeshControl,IReload,IBack {
	/**
	 * ログインしたUserのID
	 */
	private String currentUserId;

	/**
	 * Profileを見たいUserのID
	 */
	private String mViewedUserId;

	/**
	 * 自分のProfile画面を見る場合にtrue
	 */
	private Boolean isAuth = false;

	/**
	 * Shown when the control's mode is 1.
	 */
	private M04GMeshCustomeView gridView;

	/**
	 * Shown when the control's mode is 2.
	 */
	private M04LMeshCustomeView listView;

	/**
	 * Its getCurrentMode drives every view switch below: 1 is grid, 2 is list, 3 is map.
	 */
	private TornetroTopControlView control;

	/**
	 * Replaced by each fresh photo response and extended by each load-more response.
	 */
	private ArrayList<Photo> listPhoto = new ArrayList<Photo>();

	/**
	 * Profile parsed from getUserViewDetail; a local in onCreate and a field in
	 * SearchFriendRequest share this name.
	 */
	private User user;

	/**
	 * One-based page sent as page_index; UserPhotoRequest resets it to 1 unless a load-more is
	 * pending.
	 */
	private Integer pageIndex = 1;

	/**
	 * Set only by loadmore and cleared after every photo response.
	 */
	private Boolean isLoadmore = false;

	/**
	 * Updated by CheckUserBlockedRequest and handed to the block dialog.
	 */
	private Boolean isBlocked = false;

	/**
	 * Parsed from getYOUData and passed with user to each view's loadUserProfile.
	 */
	private User uData;

	private Boolean isRichText = false;

	private String userName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m04);
		Bundle extras = getIntent().getExtras();

		// The logged-in user's ID is the default viewed ID, so launching without extras shows the
		// user's own profile.
		User user = UserUtil.getInfoUserLogin(getApplicationContext());
		currentUserId = user.getUser_id();
		mViewedUserId = currentUserId;
		// Once extras exist, viewed_user_id replaces that default even when the key is absent, in
		// which case Bundle.getString yields null.
		if(extras!=null){
			// ユーザのID
			mViewedUserId = extras.getString("viewed_user_id");
			isRichText = extras.getBoolean("isRichText",false);
			userName = extras.getString("LOGIN_USER_NAME");
		}
		gridView = (M04GMeshCustomeView) findViewById(R.id.m04_grid_view);
		listView = (M04LMeshCustomeView) findViewById(R.id.m04_list_view);
		mapView  = (M04MMeshCustomeView) findViewById(R.id.m04_map_view);
		control = (MCommonMeshTopControlView) findViewById(R.id.m04_control_view);
		// ユーザ名で表示するユーザを検索する
		if(isRichText==true && userName !=null){
			// Only the lookup is queued on this path, because the viewed ID is unknown until the
			// name resolves; its executeUI queues the rest.
			SearchFriendRequest userRequest = new SearchFriendRequest("m04_user_search",this,userName);
			getGlobalState().getRequestQueue().addRequest(userRequest);	
		}else{
			
			// Each request gets the parent activity when this one is hosted inside a group,
			// otherwise this activity. Profile and user data finish independently and each redraws
			// the profile, so it is drawn once per arrival.
			UserDataRequest uDataReq = new UserDataRequest("udataRqd", getParent()!=null?getParent():this);
			
			getGlobalState().getRequestQueue().addRequest(uDataReq);
			
			UserProfileRequest userRequest = new UserProfileRequest("m04_user_profile",getParent()!=null?getParent():this);
			
			getGlobalState().getRequestQueue().addRequest(userRequest);
			
			UserPhotoRequest userPhoto = new UserPhotoRequest("m04_user_photo",getParent()!=null?getParent():this);
			
			getGlobalState().getRequestQueue().addRequest(userPhoto);

			CheckUserBlockedRequest checkBlockReq = new CheckUserBlockedRequest("m04_is_blocked",getParent() != null ? getParent() : this);
			
			getGlobalState().getRequestQueue().addRequest(checkBlockReq);

			((MCommonMeshTopControlView) control).showReport();

			// A null viewed ID compares unequal, so isAuth stays false.
			if(currentUserId.equals(mViewedUserId)){
				isAuth = true;
			}

			// isAuth and isBlocked are outer fields read when the action fires, so a block status
			// that arrives later is still used.
			MCommonMeshTopControlView.IReportConfig reportConfig = new MCommonMeshTopControlView.IReportConfig() {

				@Override
				public void doAction() {
					if(!isAuth){
						M041DialogBlockUser block = new M041DialogBlockUser(M04Activity.this,M04Activity.this,isBlocked,currentUserId,mViewedUserId);
						block.show();
					}else{
						M041SettingUserDialog setting = new M041SettingUserDialog(M04Activity.this,M04Activity.this);
						setting.show();
					}
				}			
			};			
			((MCommonMeshTopControlView) control).setReportOrConfigAction(reportConfig);	

			// All three views must get the flag, since the user can switch between them later.
			listView.setAuthConfig(isAuth);
			gridView.setAuthConfig(isAuth);
			((M04MMeshCustomeView)mapView).setAuthConfig(isAuth);
		}


	}
	/**
	 * Refetches only profile and photos; user data and block status keep their earlier values.
	 */
	public void refresh() {
		load();
	}
	public void load() {
		UserProfileRequest userRequest = new UserProfileRequest("m04_user_profile",getParent()!=null?getParent():this);
		getGlobalState().getRequestQueue().addRequest(userRequest);
		UserPhotoRequest userPhoto = new UserPhotoRequest("m04_user_photo",getParent()!=null?getParent():this);
		getGlobalState().getRequestQueue().addRequest(userPhoto);
	}
	/**
	 * Example: with page 1 shown, pageIndex becomes 2, UserPhotoRequest skips its progress and its
	 * reset to 1, and the page-2 photos are appended. load also refetches the profile.
	 */
	public void loadmore() {
		isLoadmore = true;
		pageIndex = pageIndex + 1;
		load();
	}
	public String getCurrentUserId() {
		return currentUserId;
	}
	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}
	public String getmViewedUserId() {
		return mViewedUserId;
	}
	public void setmViewedUserId(String mViewedUserId) {
		this.mViewedUserId = mViewedUserId;
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * Switches to the grid and redraws from the cached fields without a network call; doList and
	 * doMap do the same for their views.
	 */
	@Override
	public void doGrid() {
		this.dismissProgress();
		gridView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);	
		// Both loaders switch on getCurrentMode, so the control's mode must already match the view
		// just made visible.
		loadUserProfile();
		loadDataView();
	}
	@Override
	public void doList() {
		this.dismissProgress();
		gridView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.GONE);	
		loadUserProfile();
		loadDataView();
	}
	@Override
	public void doMap() {
		this.dismissProgress();
		gridView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);		
		loadUserProfile();
		loadDataView();
	}

	private void loadUserProfile(){	

		// Any mode other than 1 to 3 draws nothing.
		int mode = control.getCurrentMode();
		switch (mode) {
			case 1:
				// The grid ends its pull-to-refresh here as well; the list ends its own only when
				// photos arrive.
				gridView.getmPullRefreshGridView().onRefreshComplete();
				gridView.loadUserProfile(user,uData);
				break;
			case 2:
				listView.loadUserProfile(user,uData);
				break;
			case 3:
				((M04MMeshCustomeView)mapView).loadUserProfile(user,uData);
				break;
		}	
	}
	/**
	 * Hands the current listPhoto to the visible view; in grid mode a cell tap opens M03_1Activity
	 * with that photo's photo_id.
	 */
	public void loadDataView(){
		int mode = control.getCurrentMode();
		switch (mode) {
			case 1:
				gridView.loadData(listPhoto,new ImageGridAdapter.GridListenner() {
					@Override
					public void cellClick(View v, Photo photo) {
						Intent intent = new Intent();
						// The push below casts the parent, so tapping a grid cell requires this
						// activity to be hosted by a MeshGroupActivity.
						intent.setClass(getParent(), M03_1Activity.class);
						intent.putExtra("photo_id", photo.getPhoto_id());
						((MeshGroupActivity) getParent()).push("m031", intent);
					}

				});
				break;
			case 2:
				listView.loadData(listPhoto);
				break;
			case 3:
				mapView.loadImage(listPhoto);
				break;
		}
	}
	public Boolean getIsAuth() {
		return isAuth;
	}
	public void setIsAuth(Boolean isAuth) {
		this.isAuth = isAuth;
	}
	public Boolean getIsBlocked() {
		return isBlocked;
	}
	public void setIsBlocked(Boolean isBlocked) {
		this.isBlocked = isBlocked;
	}
	/**
	 * Blocking GET to SignUp/searchUserByUserName with keyword and user_id, parsed into a single
	 * User; it is called only from SearchFriendRequest.execute, the background half of that
	 * request.
	 */
	private User getListFriend(Activity context, String keyword,
			String user_id) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("keyword",keyword));	
		nameValuePairs.add(new BasicNameValuePair("user_id",user_id));
		ApiConnect api = new ApiConnect(context);
		String result = api.execGet(getApplicationContext(),
				"SignUp","searchUserByUserName", nameValuePairs);
		JsonPaser json = new JsonPaser(getApplicationContext());
		return json.getUser(result);
	}
	/**
	 * Resolves a user name to an ID, then runs the same setup as onCreate's default path against
	 * the resolved ID.
	 */
	class SearchFriendRequest extends RequestUI {
		private Activity context;
		private User user;
		private String userName;
		public SearchFriendRequest(Object key,
				Activity activity,String username) {
			super(key, activity);
			this.context = activity;
			userName = username;
			// Progress is shown as soon as the request is built, before it is queued; executeUI
			// dismisses it.
			showProgress(getString(R.string.common_loading));
		}

		@Override
		public void execute() throws Exception {
			try {

				user = getListFriend(context, userName,currentUserId);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception ex) {
			dismissProgress();
			try {
				// A returned ID means the server found someone, but the match is accepted only if
				// the returned name equals the requested one exactly. Example: requesting "Ann"
				// and getting back "ann" fails String.equals and shows the not-found dialog.
				if(user.getUser_id()!=null){
					Boolean isOk = false;
					if(user.getUser_name().equals(userName)){
						isOk = true;
						// Set before the requests below are built, because their execute methods
						// read mViewedUserId.
						mViewedUserId = user.getUser_id();
					}
					if(isOk){
						UserDataRequest uDataReq = new UserDataRequest("udataRqd", getParent()!=null?getParent():M04Activity.this);
						
						getGlobalState().getRequestQueue().addRequest(uDataReq);
						
						UserProfileRequest userRequest = new UserProfileRequest("m04_user_profile",getParent()!=null?getParent():M04Activity.this);
						
						getGlobalState().getRequestQueue().addRequest(userRequest);
						
						UserPhotoRequest userPhoto = new UserPhotoRequest("m04_user_photo",getParent()!=null?getParent():M04Activity.this);
						
						getGlobalState().getRequestQueue().addRequest(userPhoto);

						CheckUserBlockedRequest checkBlockReq = new CheckUserBlockedRequest("m04_is_blocked",getParent() != null ? getParent() : M04Activity.this);
						
						getGlobalState().getRequestQueue().addRequest(checkBlockReq);

						((MCommonMeshTopControlView) control).showReport();

						if(currentUserId.equals(mViewedUserId)){
							isAuth = true;
						}

						MCommonMeshTopControlView.IReportConfig reportConfig = new MCommonMeshTopControlView.IReportConfig() {

							@Override
							public void doAction() {
								if(!isAuth){
									// Unlike the onCreate version, these dialogs use the parent
									// activity when one exists.
									M041DialogBlockUser block = new M041DialogBlockUser(getParent() != null ? getParent() : M04Activity.this,M04Activity.this,isBlocked,currentUserId,mViewedUserId);
									block.show();
								}else{
									M041SettingUserDialog setting = new M041SettingUserDialog(getParent() != null ? getParent() : M04Activity.this,M04Activity.this);
									setting.show();
								}
							}			
						};			
						((MCommonMeshTopControlView) control).setReportOrConfigAction(reportConfig);	

						listView.setAuthConfig(isAuth);
						gridView.setAuthConfig(isAuth);
						((M04MMeshCustomeView)mapView).setAuthConfig(isAuth);
					}else{
						// The dialog cannot be cancelled, so the only way out is OK, which closes
						// this activity.
						AlertDialog.Builder builder = new AlertDialog.Builder(M04Activity.this);
						builder.setMessage(getString(R.string.username_not_exist));
						builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int arg1) {

								finish();

								dialog.dismiss();
							}
						});
						builder.setCancelable(false);
						AlertDialog alertDialog = builder.create();
						alertDialog.show();

					}
				}else{
					// Same dialog when the search returned no user ID.
					AlertDialog.Builder builder = new AlertDialog.Builder(M04Activity.this);
					builder.setMessage(getString(R.string.username_not_exist));
					builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int arg1) {

							finish();

							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * ユーザーの写真を取得
	 */
	class UserPhotoRequest extends RequestUI {
		private Activity context;

		private MeshProgressBar progress;
		private ArrayList<Photo> tmpList;
		/**
		 * Fresh loads show progress and load-more does not; the grid's no-hit marker is cleared
		 * before every request.
		 */
		public UserPhotoRequest(Object key, Activity activity) {
			super(key, activity);
			this.context = activity;
			if(!isLoadmore){
				showProgress(context.getString(R.string.common_loading));
			}
			gridView.getmPullRefreshGridView().removeNoHit();

		}

		@Override
		public void execute() throws Exception {
			// The reset happens in the background half, so a refresh after paging starts again
			// from page 1.
			if(!isLoadmore){
				pageIndex = 1;
			}
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id",currentUserId));
			nameValuePairs.add(new BasicNameValuePair("viewed_id",mViewedUserId));
			nameValuePairs.add(new BasicNameValuePair("page_index",pageIndex.toString()));
			ApiConnect api = new ApiConnect(context);
			String result = api.execGet(getApplicationContext(), "View", "getPhotoOfUser", nameValuePairs);
			JsonPaser jP = new JsonPaser(getApplicationContext());
			tmpList =  jP.getListPhoto(result);
		}

		@Override
		public void executeUI(Exception ex) {
			// Example: 20 photos from page 1 plus 20 from page 2 leaves 40 in listPhoto; a fresh
			// load makes listPhoto the response list itself.
			if(isLoadmore){
				if(listPhoto!=null){
					listPhoto.addAll(tmpList);
				}
			}else{
				listPhoto = tmpList;
				// Only fresh loads record the last-refresh time through TimeUtil; appends leave it
				// unchanged.
				TimeUtil.setLastRefresh(getApplicationContext(), 308);
			}
			// Cleared here so the next load is a fresh one unless loadmore is called again.
			isLoadmore = false;
			gridView.getmPullRefreshGridView().setVisible(false);
			dismissProgress();
			loadDataView();
			if (progress != null) {
				progress.dismiss();
			}
			// In grid mode the no-hit marker follows whether listPhoto is empty. Grid and list end
			// their pull-to-refresh and show their headers; map mode gets neither.
			switch (control.getCurrentMode()) {
				case 1:
					if(listPhoto.size()==0){
						gridView.getmPullRefreshGridView().setNoHit();
					}else{
						gridView.getmPullRefreshGridView().removeNoHit();
					}
					gridView.getmPullRefreshGridView().onRefreshComplete();
					gridView.getHeader().setVisibility(View.VISIBLE);
					break;
				case 2:
					listView.getRefreshList().onRefreshComplete();
					listView.getHeader().setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	/**
	 * ユーザーのプロフィールを取得
	 */
	class UserProfileRequest extends RequestUI {
		private Activity context;
		private MeshProgressBar progress;
		/**
		 * No progress indicator is shown for the profile; executeUI only redraws it.
		 */
		public UserProfileRequest(Object key, Activity activity) {
			super(key, activity);
			this.context = activity;

		}
		@Override
		public void execute() throws Exception {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id",currentUserId));
			// This call uses the key viewed_user_id, while the photo call uses viewed_id.
			nameValuePairs.add(new BasicNameValuePair("viewed_user_id",mViewedUserId));
			ApiConnect api = new ApiConnect(context);
			String result = api.execGet(getApplicationContext(), "View", "getUserViewDetail", nameValuePairs);
			JsonPaser jP = new JsonPaser(getApplicationContext());
			user =  jP.getUser(result);			
		}
		@Override
		public void executeUI(Exception ex) {
			loadUserProfile();
			if (progress != null) {
				progress.dismiss();
			}
		}
	};
	/**
	 * 表示するユーザーのデータを取得
	 */
	class UserDataRequest extends RequestUI {
		private Activity context;

		public UserDataRequest(Object key, Activity activity) {
			super(key, activity);
			this.context = activity;
		}
		@Override
		public void execute() throws Exception {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Only the viewed user's ID is sent; the logged-in ID is not.
			nameValuePairs.add(new BasicNameValuePair("user_id",mViewedUserId));
			ApiConnect api = new ApiConnect(context);
			String result = api.execGet(getApplicationContext(), "User",
					"getYOUData", nameValuePairs);
			JsonPaser jP = new JsonPaser(
					getApplicationContext());
			uData =  jP.getUser(result);
		}
		@Override
		public void executeUI(Exception ex) {

			loadUserProfile();

		}

	};
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps Android from showing an options menu.
		return false;
	}
	/**
	 * Reads whether the viewed user is blocked. If the call fails, the error is printed, report
	 * stays null and isBlocked keeps its previous value, false at first.
	 */
	class CheckUserBlockedRequest extends RequestUI {

		private ReportErrors report;

		public CheckUserBlockedRequest(Object key, Activity activity) {
			super(key, activity);
		}

		@Override
		public void execute() throws Exception {
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id",mViewedUserId));
				nameValuePairs.add(new BasicNameValuePair("blocker_idx",mViewedUserId));
				ApiConnect api = new ApiConnect(getParent() != null ? getParent() : M04Activity.this);
				String result = api.execGet(getApplicationContext(), "View", "checkUserIsBlocked", nameValuePairs);
				JsonPaser jP = new JsonPaser(getApplicationContext());
				report =  jP.getReport(result);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception ex) {
			if(report != null){
				isBlocked = report.isIs_blocked();
			}
		}
	};
	@Override
	public void reload() {
		refresh();
	}

	@Override
	public void doBackPress() {
		updateOnBack();
		if (control.getCurrentMode() == 2 && M05Activity.m05IsChange) {
			M05Activity.m05IsChange = false;
			listView.reloadItem();
		}
	}
	/**
	 * Refetches only the profile; the photos are left as they are.
	 */
	private void updateOnBack() {
		UserProfileRequest userRequest = new UserProfileRequest("m04_user_profile",getParent()!=null?getParent():this);
		getGlobalState().getRequestQueue().addRequest(userRequest);

	}
}
