/*
 * Shows the photos for one tag or club in grid, list or map form, with a header of tag details and
 * a join or leave control. Three request clients report back through onSuccess and onFailure. Tag
 * details fill mTagDetail and the join state. Photo pages go into one cache per mode, YOUR_POST or
 * ALL_POST, picked by which of the two photo clients replied. listPhoto holds the shown mode's
 * photos and is what the views draw, while mControl's mode (1 grid, 2 list, 3 map) picks which
 * view is updated. Static change flags from other screens decide when list items are reloaded.
 */
package com.tornetro.android.fragment.t;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.activity.m.MCommonMeshTopControlView;
import com.tornetro.android.activity.t.T02GMeshCustomeView;
import com.tornetro.android.activity.t.T02LMeshCustomeView;
import com.tornetro.android.activity.t.T02MMeshCustomeView;
import com.tornetro.android.activity.u.U22UserCommentLoader;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.IBack;
import com.tornetro.android.common.IMeshControl;
import com.tornetro.android.common.IReload;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.dialog.M04_6Dialog;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.u.U221Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.GetListPhotoByTags;
import com.tornetro.android.service.GetTrendTagDetails;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.RegisterClub;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class T02Fragment extends BaseFragment implements IMeshControl, IReload, IBack,
		ResponseListener {
	public static final int YOUR_POST = 0;
	public static final int ALL_POST = 1;
	/**
	 * Value of resuilRegisterClub meaning the user has joined; joinClub compares against it and
	 * tag-detail replies assign it.
	 */
	public static int SUCCESS_REGISTER_CLUB = 1;
	private String currentUserId;
	private T02GMeshCustomeView mGridView;
	private T02LMeshCustomeView mListView;
	private MCommonMeshTopControlView mControl;
	protected GetTrendTagDetails mGetTrendTagDetails;
	protected RegisterClub mRegisterClub;
	protected GetListPhotoByTags mGetListPhotoByTags;
	/**
	 * Used only for YOUR_POST requests, so onSuccess and onFailure can tell the two modes' replies
	 * apart by client identity.
	 */
	private GetListPhotoByTags mGetListPhotoByTagsYou;
	private String tagName = "cat";
	/**
	 * Photos of the mode on screen; it is only ever refilled by copying listPhotoTagYOU or
	 * listPhotoTagAll.
	 */
	private List<Photo> listPhoto = new ArrayList<Photo>();
	private List<Photo> listPhotoTagYOU = new ArrayList<Photo>();
	private List<Photo> listPhotoTagAll = new ArrayList<Photo>();
	/**
	 * YOUR_POST or ALL_POST; onCreate sets it to ALL_POST, and yourPost and allPost switch it.
	 */
	private int mMode = 1;
	/**
	 * Last requested page per mode; loadmore raises it before requesting, and onFailure steps it
	 * back.
	 */
	private int mPageYourPost = 1;
	private int mPageAllPost = 1;
	private Tag mTagDetail;
	/**
	 * When true, a tag-detail reply with no tag name shows a dialog that closes the screen.
	 */
	private Boolean isRichText = false;
	/**
	 * SUCCESS_REGISTER_CLUB or 0 from tag details, or a RegisterClub reply's result; joinClub
	 * reads it to choose leave or join.
	 */
	protected int resuilRegisterClub = 0;
	protected boolean isSuccessRegisterClub = false;
	private int screenId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only while containerView is null, so a fragment whose view already exists
		// sends no new requests here.
		if (containerView==null) {
			containerView = inflater.inflate(R.layout.t02,null, false);
			GAUtil.sendTrackerView(getActivity(), "T02");
			User user = UserUtil.getInfoUserLogin(getActivity());
			currentUserId = user.getUser_id();
			Bundle extras = getArguments();
			if (extras != null) {
				screenId = extras.getInt("SCREEN_ID");
				// Screen 98 passes the name under club_name; every other screen uses TAG_NAME.
				if (screenId == 98) {
					tagName = extras.getString("club_name");
				} else {
					tagName = extras.getString("TAG_NAME");
				}
				isRichText = extras.getBoolean("isRichText", false);
			}
			mRegisterClub = new RegisterClub(mActivity, this);
			mGetListPhotoByTags = new GetListPhotoByTags(mActivity, this);
			mGetListPhotoByTagsYou = new GetListPhotoByTags(mActivity, this);
			mGetTrendTagDetails = new GetTrendTagDetails(mActivity, this);

			mGridView = (T02GMeshCustomeView)containerView.findViewById(R.id.t02_grid_view);
			mListView = (T02LMeshCustomeView)containerView.findViewById(R.id.t02_list_view);
			m04MapView = (T02MMeshCustomeView)containerView.findViewById(R.id.t02_map_view);
			mControl = (MCommonMeshTopControlView)containerView.findViewById(R.id.t02_control_view);
			currentLocal = (RelativeLayout)containerView.findViewById(R.id.current_location);
			txtAddressSearch = (EditText)containerView.findViewById(R.id.search);
			mControl.setCurrentFragment(this);

			mListView.setCurrentFragment(this);
			mListView.bindFragment(this);

			mGridView.setCurrentFragment(this);

			// With mMode fixed to ALL_POST, only the first progress check below can fire, and the
			// first request is for page 1 of all posts.
			mMode = ALL_POST;
			// get tag detail
			mGetTrendTagDetails.getDetails(tagName, currentUserId);

			// get List Photo By Tag
			if (listPhotoTagAll.size() == 0 && mMode == ALL_POST) {
				showProgress(mActivity.getString(R.string.common_loading));
			}
			if (listPhotoTagYOU.size() == 0 && mMode == YOUR_POST) {
				showProgress(mActivity.getString(R.string.common_loading));
			}
			mGridView.getmPullRefreshGridView().removeNoHit();
			mListView.getRefreshList().removeNoHit();
			mGetListPhotoByTags.getListPhotoByTags(currentUserId, tagName, mPageAllPost, mMode, 310);
		}
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * Restarts the current mode from page 1: the shown list is emptied and redrawn at once, and
	 * the page 1 request made through load also refetches tag details. The other mode's cache and
	 * page are untouched.
	 */
	public void refresh() {
		listPhoto.clear();
		loadDataView();
		switch (mMode) {
		case YOUR_POST:
			mPageYourPost = 1;
			load(mMode, mPageYourPost, listPhotoTagYOU);
			break;
		case ALL_POST:
			mPageAllPost = 1;
			load(mMode, mPageAllPost, listPhotoTagAll);
			break;

		default:
			break;
		}
	}

	/**
	 * The listPhoto parameter is not read; results arrive in onSuccess and are filed by the mode
	 * of the client that asked, mGetListPhotoByTagsYou for YOUR_POST.
	 */
	public void load(int mode, int page, List<Photo> listPhoto) {
		// Page 1 is a fresh start, so the header's tag details are refreshed too; later pages
		// fetch photos only.
		if (page == 1) {
			// get tag detail
			mGetTrendTagDetails.getDetails(tagName, currentUserId);
		}
		// get List Photo By Tag
		if (listPhotoTagAll.size() == 0 && mMode == ALL_POST) {
			showProgress(mActivity.getString(R.string.common_loading));
		}
		if (listPhotoTagYOU.size() == 0 && mMode == YOUR_POST) {
			showProgress(mActivity.getString(R.string.common_loading));
		}
		(mode == YOUR_POST ? mGetListPhotoByTagsYou : mGetListPhotoByTags).getListPhotoByTags(currentUserId, tagName, page, mode, 310);
	}

	public void joinClub(Button btn) {
		// An already joined user leaves the club; any other value registers the user.
		if (resuilRegisterClub == SUCCESS_REGISTER_CLUB) {
			showProgress(mActivity.getString(R.string.common_loading));
			// already register-> so that unregister
			mRegisterClub.unRegisterClub(tagName);

			// This flag is read right after the request is sent, so it holds what an earlier
			// tag-detail or register reply set, or false after any onFailure. The button and
			// mTagDetail change only when it is true.
			if (isSuccessRegisterClub) {
				GAUtil.sendEvent(getActivity(), "T02", "Un Join Club", "Tag Un Join This Club", "Tag Un Join This Club");
				btn.setBackgroundResource(R.drawable.btn_join_club);
				mTagDetail.setType_join(0);
				btn.setText(R.string.join_this_club);
			}
		} else {
			showProgress(mActivity.getString(R.string.common_loading));
			// if not yet-> so that register this page
			mRegisterClub.registerClub(tagName);
			if (isSuccessRegisterClub) {
				GAUtil.sendEvent(getActivity(), "T02", "Join Club", "Tag Join This Club", "Tag Join This Club");
				btn.setBackgroundResource(R.drawable.btn_join_club_active);
				mTagDetail.setType_join(1);
				btn.setText(R.string.leave_this_club);
			}
		}
	}

	public void linkU221() {
		// Does nothing until a tag-detail reply has set mTagDetail, whose join type is passed on.
		if (mTagDetail != null) {
			GAUtil.sendEvent(getActivity(), "T02", "Go To Club", "Go To Club", "Go To Club");
			Bundle bundle = new Bundle();
			bundle.putInt("SCREEN_ID", screenId);
			bundle.putString("TAG_NAME", tagName);
			bundle.putInt("Type_join_club", mTagDetail.getType_join());
			FragmentUtil.navigateTo(getActivity().getSupportFragmentManager(), new U221Fragment(), null, bundle);
		}
	}

	public void yourPost() {
		GAUtil.sendEvent(getActivity(), "T02", "Show Photos Your Post", "Show Photos Your Post", "Show Photos Your Post");
		mMode = YOUR_POST;
		// Clearing and redrawing first removes the other mode's photos right away, which shows the
		// empty state until data is ready.
		listPhoto.clear();
		loadDataView();
		// A mode with cached photos is shown without a request; an empty one fetches the page its
		// counter holds, which is 1 on first use.
		if (listPhotoTagYOU.size() == 0) {
			// Get Tag YOU
			load(mMode, mPageYourPost, listPhotoTagYOU);
		} else {
			listPhoto.addAll(listPhotoTagYOU);
			loadDataView();
		}
	}

	public void allPost() {
		GAUtil.sendEvent(getActivity(), "T02", "Show Photos Your Post", "Show Photos Your Post", "Show Photos Your Post");
		mMode = ALL_POST;
		listPhoto.clear();
		loadDataView();
		if (listPhotoTagAll.size() == 0) {
			// Get Tag All
			load(mMode, mPageAllPost, listPhotoTagAll);
		} else {
			listPhoto.addAll(listPhotoTagAll);
			loadDataView();
		}
	}

	public void loadmore() {
		// Example: with mPageAllPost at 2, this requests page 3. If that fails, onFailure sets it
		// back to 2, so the next call asks for page 3 again.
		switch (mMode) {
		case YOUR_POST:
			mPageYourPost++;
			load(mMode, mPageYourPost, listPhotoTagYOU);
			break;
		case ALL_POST:
			mPageAllPost++;
			load(mMode, mPageAllPost, listPhotoTagAll);
			break;

		default:
			break;
		}
	}

	public void loadDetailView() {
		try{
			// The control's mode picks the view: 1 grid, 2 list, 3 map; any other value does
			// nothing. Exceptions are printed and not rethrown.
			int mCurrentMode = mControl.getCurrentMode();
			switch (mCurrentMode) {
			case 1:
				mGridView.loadDetail(mTagDetail, mMode);
				break;
			case 2:
				mListView.loadDetail(mTagDetail, mMode);
				break;
			case 3:
				((T02MMeshCustomeView) m04MapView).loadDetail(mTagDetail);
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			
		}

	}

	public void loadDataView() {
		try{
			int mCurrentMode = mControl.getCurrentMode();
			switch (mCurrentMode) {
			case 1:
				// An empty list turns on the view's no-hit state; a filled one clears it.
				if (listPhoto.size() == 0) {
					mGridView.getmPullRefreshGridView().setNoHit();
				} else {
					mGridView.getmPullRefreshGridView().removeNoHit();
				}
				mGridView.getHeader().setVisibility(View.VISIBLE);
				mGridView.loadData(listPhoto);
				// The refresh time is read under key mMode+310, the key onSuccess stamps on page
				// 1; for example, ALL_POST gives 311.
				mGridView.getmPullRefreshGridView().setTime(
						TimeUtil.getLastRefresh(getActivity(), mMode+310));
				break;
			case 2:
				      mListView.getHeader().setVisibility(View.VISIBLE);
			          mListView.loadData(listPhoto);
			          if(listPhoto.size()==0){
			            mListView.getRefreshList().setNoHit();
			            }else{
			              mListView.getRefreshList().removeNoHit();
			              }
			            mListView.getRefreshList().setTime(TimeUtil.getLastRefresh(getActivity(),mMode+310));
				break;
			
			case 3:
				// The map view only receives the photos, with no no-hit or refresh-time handling.
				m04MapView.loadImage(listPhoto);
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			
		}

	}

	@Override
	public void doGrid() {
		// Switching views makes no request; the grid is filled from the current mTagDetail and
		// listPhoto.
		dismissProgress();
		mGridView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		m04MapView.setVisibility(View.GONE);
		mGridView.loadDetail(mTagDetail, mMode);
		loadDataView();

	}

	@Override
	public void doList() {
		dismissProgress();
		mGridView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		m04MapView.setVisibility(View.GONE);
		mListView.loadDetail(mTagDetail, mMode);
		loadDataView();
	}

	@Override
	public void doMap() {
		dismissProgress();
		mGridView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		m04MapView.setVisibility(View.VISIBLE);
		((T02MMeshCustomeView)m04MapView).loadDetail(mTagDetail);
		m04MapView.loadImage(listPhoto);
	}

	@Override
	public void reload() {
		// Edits flagged by M04_6Dialog or M05Activity need only the list items reloaded; otherwise
		// the current mode is refetched from page 1.
		if (M04_6Dialog.isChange || M05Activity.m05IsChange) {
			reloadItem();
		} else {
			refresh();
		}
	}

	@Override
	public void doBackPress() {
		// Only list mode reacts, and only M05Activity's flag is cleared here.
		if (mControl.getCurrentMode() == 2 && M05Activity.m05IsChange) {
			M05Activity.m05IsChange = false;
			mListView.reloadItem();
		} 
	}
	
	@Override
	public void onResume() {
		reloadItem();
		// These static flags, set by the club and comment screens, mean the join state may have
		// changed, so tag details are fetched again.
		if (U221Fragment.isBtnCommentJoinClubActive || U22UserCommentLoader.isbtnRedeyJoinClubActive) {
			mGetTrendTagDetails.getDetails(tagName, currentUserId);
		}
		super.onResume();
	}

	public void reloadItem() {
		// Both flags are cleared before reloading so a later reload or resume does not repeat the
		// reload; outside list mode the flags stay set.
		if (mControl.getCurrentMode() == 2 && (M05Activity.m05IsChange || M04_6Dialog.isChange)) {
			M05Activity.m05IsChange = false;
			M04_6Dialog.isChange = false;
			mListView.reloadItem();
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
		// Any failure, from any client, clears the flag that joinClub checks.
		isSuccessRegisterClub = false;
		if (client instanceof GetListPhotoByTags) {
			// The failed mode's page counter steps back but never below 1, so the same page is
			// asked for again next time.
			if (client == mGetListPhotoByTagsYou) {
				if (mPageYourPost > 1) {
					mPageYourPost--;
				}
			} else if (mPageAllPost > 1) {
				mPageAllPost--;
			}
			mGridView.getmPullRefreshGridView().onRefreshComplete();
		}
		dismissProgress();
	}

	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		// One handler serves all three clients, told apart by type; a branch whose parseJson
		// returns false changes nothing.
		if (client instanceof RegisterClub) {
			RegisterClub registerClub = (RegisterClub)client;
			if (registerClub.parseJson(jsonObject)) {
				dismissProgress();
				resuilRegisterClub = registerClub.result;
				isSuccessRegisterClub = true;
			}
		}
		if (client instanceof GetTrendTagDetails) {
			GetTrendTagDetails getTrendTagDetails = (GetTrendTagDetails)client;
			if (getTrendTagDetails.parseJson(jsonObject)) {
				mTagDetail = getTrendTagDetails.tag;
				try {
					// Any non-zero join type counts as joined; both outcomes mark the join state
					// as known.
					if (mTagDetail.getType_join() != 0) {
						resuilRegisterClub = SUCCESS_REGISTER_CLUB;
						isSuccessRegisterClub = true;
					} else {
						resuilRegisterClub = 0;
						isSuccessRegisterClub = true;
					}

					// In rich-text mode a missing tag name means the tag does not exist. The
					// dialog cannot be cancelled, and its OK button calls finishx.
					if (isRichText && mTagDetail.getTag_name() == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(getString(R.string.tag_not_exist));
						builder.setPositiveButton(getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishx();
								dialog.dismiss();
							}
						});
						builder.setCancelable(false);
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
					switch (mControl.getCurrentMode()) {
					case 1:
						mGridView.getHeader().setVisibility(View.VISIBLE);
						break;
					case 2:
						mListView.getHeader().setVisibility(View.VISIBLE);
						break;
					}
					loadDetailView();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		if (client instanceof GetListPhotoByTags) {
			GetListPhotoByTags getListPhotoByTags = (GetListPhotoByTags)client;
			if (getListPhotoByTags.parseJson(jsonObject)) {
				// The mode comes from which client replied, not from mMode, so a reply that lands
				// after the user switched tabs still fills its own cache.
				int replyMode = (client == mGetListPhotoByTagsYou) ? YOUR_POST : ALL_POST;
				switch (replyMode) {
				case YOUR_POST:
					// Page 1 replaces the cache and stamps the refresh time under key 310+mode;
					// later pages append to it.
					if (mPageYourPost == 1) {
						TimeUtil.setLastRefresh(this.getActivity(),replyMode+310);
						listPhotoTagYOU.clear();
						listPhotoTagYOU.addAll(getListPhotoByTags.mListPhoto);
					} else {
						listPhotoTagYOU.addAll(getListPhotoByTags.mListPhoto);
					}
					// Only the mode on screen is copied into listPhoto, so the other tab's replies
					// leave the shown list alone.
					if (replyMode == mMode) {
						listPhoto.clear();
						listPhoto.addAll(listPhotoTagYOU);
					}
					break;
				case ALL_POST:
					if (mPageAllPost == 1) {
						TimeUtil.setLastRefresh(this.getActivity(),replyMode+310);
						listPhotoTagAll.clear();
						listPhotoTagAll.addAll(getListPhotoByTags.mListPhoto);
					} else {
						listPhotoTagAll.addAll(getListPhotoByTags.mListPhoto);
					}
					if (replyMode == mMode) {
						listPhoto.clear();
						listPhoto.addAll(listPhotoTagAll);
					}
					break;

				default:
					break;
				}
				dismissProgress();
				switch (mControl.getCurrentMode()) {
				case 1:
					if (listPhoto.size() == 0) {
						mGridView.getmPullRefreshGridView().setNoHit();
					} else {
						mGridView.getmPullRefreshGridView().removeNoHit();
					}
					// Only the grid's pull-to-refresh is marked complete here.
					mGridView.getmPullRefreshGridView().onRefreshComplete();
					break;

				case 2:
					if(listPhoto.size()==0){
		              mListView.getRefreshList().setNoHit();
		            }else{
		              mListView.getRefreshList().removeNoHit();
		            }
					break;
				}
				loadDataView();
			}
		}
	}

	/**
	 * A second way to fetch tag details as a RequestUI. execute posts user_id and tag to
	 * Trend/getTrendTagDetail and parses the reply into mTagDetail. executeUI then applies the
	 * same join-state, missing-tag dialog and header steps as the GetTrendTagDetails branch of
	 * onSuccess.
	 */
	class TagDetailRequest extends RequestUI {
		private Activity context;

		public TagDetailRequest(Object key, Activity activity) {
			super(key, activity);
			context = activity;
		}

		@Override
		public void execute() throws Exception {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", currentUserId));
			nameValuePairs.add(new BasicNameValuePair("tag", tagName));
			ApiConnect api = new ApiConnect(context);
			String result = api.execPost(getActivity(), "Trend", "getTrendTagDetail", nameValuePairs);
			JsonPaser jP = new JsonPaser(getActivity());
			mTagDetail = new Tag();
			mTagDetail = jP.getTrendTagDetail(result);
		}

		@Override
		public void executeUI(Exception ex) {

			// Any exception, including one from mTagDetail if execute left it null, is printed and
			// not rethrown.
			try {
				if (mTagDetail.getType_join() != 0) {
					resuilRegisterClub = SUCCESS_REGISTER_CLUB;
					isSuccessRegisterClub = true;
				} else {
					resuilRegisterClub = 0;
					isSuccessRegisterClub = true;
				}

				if (isRichText && mTagDetail.getTag_name() == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(getString(R.string.tag_not_exist));
					builder.setPositiveButton(getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							finishx();
							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
				switch (mControl.getCurrentMode()) {
				case 1:
					mGridView.getHeader().setVisibility(View.VISIBLE);
					break;
				case 2:
					mListView.getHeader().setVisibility(View.VISIBLE);
					break;
				}
				loadDetailView();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
