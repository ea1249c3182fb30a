/*
 * Shows a photo feed in one of three views (grid, list or map) and in one of fifteen modes, and
 * switches between them from the top and bottom controls. Each mode keeps its own page counter and
 * photo cache, and mListPhotoMain holds the copy the visible view draws. A mode switch goes
 * through setmMode, which saves and restores the grid's scroll position. The switch then either
 * copies a filled cache into mListPhotoMain or calls getData; the reply in onSuccess fills that
 * cache and redraws. A tag context is passed in through the activityStack keys "tag" and "mode",
 * which onResume reads once. Tag details from GetTrendTagDetails set the club join state that
 * joinClub and linkU221 use.
 */
package com.tornetro.android.fragment.m;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M01GMeshCustomeView;
import com.tornetro.android.activity.m.M03LMeshCustomeView;
import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.activity.m.M123MMeshCustomeView;
import com.tornetro.android.activity.m.MCommonMeshTopControlView;
import com.tornetro.android.activity.u.U22UserCommentLoader;
import com.tornetro.android.adapter.IMeshSpin;
import com.tornetro.android.adapter.PageViewAdapter;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.IBack;
import com.tornetro.android.common.IMeshControl;
import com.tornetro.android.common.IReload;
import com.tornetro.android.common.MeshProgressBar;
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
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.IntPair;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class M123Fragment extends BaseFragment implements IMeshControl, IMeshSpin, IReload, IBack, ResponseListener {
	/**
	 * Values of selectMode. yourPost sets YOUR_POST; onCreate, onResume and allPost set ALL_POST.
	 * The value goes to the grid or list view together with the tag details in loadDataTag.
	 */
	public final static int YOUR_POST = 0;
	public final static int ALL_POST = 1;

	/**
	 * Fifteen modes in five families of three: 0-2 are MODE_YOU_*, 3-5 are MODE_PPL_*, and 6-14
	 * are the tag modes, which is why doGrid and doList test mMode > 5. Within each family,
	 * allClick, vanguardClick and masterClick move between the A, V and M variants. A mode value
	 * is also stored as text under "mode" in activityStack, and plus 100 it is the key for the
	 * last-refresh time.
	 */
	public final static int MODE_YOU_A = 0;
	public final static int MODE_YOU_V = 1;
	public final static int MODE_YOU_M = 2;
	public final static int MODE_PPL_A = 3;
	public final static int MODE_PPL_V = 4;
	public final static int MODE_PPL_M = 5;
	public final static int MODE_TAG_A = 6;
	public final static int MODE_TAG_V = 7;
	public final static int MODE_TAG_M = 8;
	public final static int MODE_TAG_YOU_A = 9;
	public final static int MODE_TAG_YOU_V = 10;
	public final static int MODE_TAG_YOU_M = 11;
	public final static int MODE_TAG_PPL_A = 12;
	public final static int MODE_TAG_PPL_V = 13;
	public final static int MODE_TAG_PPL_M = 14;
	
	/**
	 * Keyed by mode value. Each entry is the grid's first visible position and the top offset of
	 * its first child. Only setmMode writes and reads it.
	 */
	private Map<Integer, IntPair> listIndex;

	/**
	 * The three content views share mListPhotoMain. Only the one matching control.getCurrentMode()
	 * is fed data by loadDataView.
	 */
	private M01GMeshCustomeView gridView;
	private M03LMeshCustomeView listView;
	private MCommonMeshTopControlView control;
	private PageViewAdapter adapter;
	private RelativeLayout mLabel;
	
	private View mViewBgLable;

	private MeshProgressBar progress;
	private MeshFragmentActivity activityStack;
	
	private Tag mTagDetail;
	private String mUserId;
	/**
	 * Page number of the latest list request. onSuccess uses it to choose between replacing and
	 * appending the cache, and onFailure uses it to roll back the counter.
	 */
	int mPageIndex;
	/**
	 * Per-mode page counters hold the last page requested for each mode. They start at 1 in
	 * onCreate, loadmore increments them, refresh resets them to 1 and rollbackPage steps them
	 * back. They survive mode switches, so after returning to a mode with a filled cache, loadmore
	 * asks for the page after the last one fetched, e.g. mPageYouV at 3 leads to a request for
	 * page 4.
	 */
	int mPageTagYouA;
	int mPageTagYouV;
	int mPageTagYouM;
	
	int mPageYouA;
	int mPageYouV;
	int mPageYouM;
	
	int mPagePPLA;
	int mPagePPLV;
	int mPagePPLM;
	 
	int mPageTagPPLA;
	int mPageTagPPLV;
	int mPageTagPPLM;
	
	int mPageTagA;
	int mPageTagV;
	int mPageTagM;
	
	/**
	 * The list every view draws. It is rebuilt only by clear plus addAll from one per-mode cache,
	 * or left empty while a request is out. The fifteen lists below are one cache per mode
	 * constant and are filled only in onSuccess.
	 */
	private final List<Photo> mListPhotoMain = new ArrayList<Photo>();
	private final List<Photo> mListPhotoYouA = new ArrayList<Photo>();
	private final List<Photo> mListPhotoYouV = new ArrayList<Photo>();
	private final List<Photo> mListPhotoYouM = new ArrayList<Photo>();
	private final List<Photo> mListPhotoPopularA = new ArrayList<Photo>();
	private final List<Photo> mListPhotoPopularV = new ArrayList<Photo>();
	private final List<Photo> mListPhotoPopularM = new ArrayList<Photo>();
	private final List<Photo> mListPhotoTagA = new ArrayList<Photo>();
	private final List<Photo> mListPhotoTagV = new ArrayList<Photo>();
	private final List<Photo> mListPhotoTagM = new ArrayList<Photo>();
	private final List<Photo> mListPhotoYouTagA = new ArrayList<Photo>();
	private final List<Photo> mListPhotoYouTagV = new ArrayList<Photo>();
	private final List<Photo> mListPhotoYouTagM = new ArrayList<Photo>();
	private final List<Photo> mListPhotoPopularTagA = new ArrayList<Photo>();
	private final List<Photo> mListPhotoPopularTagV = new ArrayList<Photo>();
	private final List<Photo> mListPhotoPopularTagM = new ArrayList<Photo>();

	/**
	 * The fragment starts at MODE_PPL_A with ALL_POST, the same state popularClick returns to.
	 */
	public int selectMode = ALL_POST;
	private int mMode = MODE_PPL_A;

	private String mTagName = "";
	/**
	 * Set by doGrid, doList and doMap and from the saved "mode_top" value. Apart from the
	 * visibility switch in onCreate, it only picks the screen name in GAUtil events; loadDataView
	 * and loadDataTag follow control.getCurrentMode() instead.
	 */
	private int mode_top; // 1: grid, 2: list, 3: map

	// regiter club
	public static int SUCCESS_REGISTER_CLUB = 1;
	/**
	 * Equals SUCCESS_REGISTER_CLUB (1) after tag details with a nonzero type_join, or after a
	 * RegisterClub reply whose result is 1. joinClub uses it to choose between unregistering and
	 * registering. isSuccessRegisterClub becomes true on any parsed RegisterClub or tag-details
	 * reply and false on any failure.
	 */
	protected int resuilRegisterClub = 0;
	protected boolean isSuccessRegisterClub = false;
	protected RegisterClub mRegisterClub;
	protected GetTrendTagDetails mGetTrendTagDetails;
	/**
	 * getData replaces this client on every request. onSuccess and onFailure compare the replying
	 * client with it by identity to tell the latest request from older ones.
	 */
	protected GetListPhotoByTags mGetListPhotoByTags;
	/**
	 * Mode the latest list request was made for. onSuccess accepts a reply only while this still
	 * equals mMode.
	 */
	private int mRequestMode = MODE_PPL_A;

	@Override
	@SuppressLint("UseSparseArrays")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated here, in onCreate, so the views looked up below and the listeners
		// set at the end of this method exist before onCreateView runs.
		containerView = inflater.inflate(R.layout.m0123, null, false);

		// mUserId is sent with every list request and tag-details request made by this fragment.
		User user = UserUtil.getInfoUserLogin(getActivity());
		mUserId = user.getUser_id();
		selectMode = ALL_POST;

		// request register club
		mRegisterClub = new RegisterClub(getActivity(), this);
		// request images API
		mGetListPhotoByTags = new GetListPhotoByTags(getActivity(), this);
		// request get tag details API
		mGetTrendTagDetails = new GetTrendTagDetails(getActivity(), this);
		
		gridView = (M01GMeshCustomeView) containerView.findViewById(R.id.m0123_grid_view);
		listView = (M03LMeshCustomeView) containerView.findViewById(R.id.m0123_list_view);
		m04MapView = (M123MMeshCustomeView) containerView.findViewById(R.id.m0123_map_view);
		currentLocal = (RelativeLayout) containerView.findViewById(R.id.current_location);
		txtAddressSearch = (EditText) containerView.findViewById(R.id.search);
		control = (MCommonMeshTopControlView) containerView.findViewById(R.id.m0123_control_view);
		mLabel = (RelativeLayout) containerView.findViewById(R.id.label);
		mViewBgLable = (View) containerView.findViewById(R.id.bg_label);
		// Needs mLabel, so it must follow the findViewById call above.
		setPositionViewLabel();
		
		// Every counter starts at 1, so the first getData for any mode asks for page 1.
		mPageIndex = 1;
		
		mPageTagPPLA = mPageTagPPLM = mPageTagPPLV = 1;
		mPageTagYouA = mPageTagYouM = mPageTagYouV = 1;
		
		mPageTagA = mPageTagM = mPageTagV = 1;
		mPagePPLA = mPagePPLM = mPagePPLV = 1;
		mPageYouA = mPageYouM = mPageYouV = 1;
		
		// saved scroll position per mode
		listIndex = new HashMap<Integer, IntPair>(15);
		activityStack = (MeshFragmentActivity) getActivity();
		// The saved value is compared with the text "null". In that case the grid is shown and
		// mode_top is 1; otherwise the saved view mode is restored.
		if (activityStack.getValue("mode_top").equals("null")) {
			gridView.setVisibility(View.VISIBLE);
			mode_top = 1;
		} else {
			// show current content in the views
			loadDataView();

			// Integer.parseInt throws NumberFormatException on non-numeric text. A value outside
			// 1-3 leaves every view's visibility unchanged.
			mode_top = Integer.parseInt(activityStack.getValue("mode_top"));
			control.changeMode(mode_top);
			switch (mode_top) {
			case 1:
				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				m04MapView.setVisibility(View.GONE);
				break;
			case 2:
				gridView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				m04MapView.setVisibility(View.GONE);
				break;
			case 3:
				gridView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				m04MapView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		// cut tag name
		Bundle extras = getArguments();
		// A TAG_NAME argument becomes a pending tag context: "tag" holds the name and "mode" holds
		// "6", which is MODE_TAG_A, so onResume enters MODE_TAG_A for that tag. An exception is
		// printed and ignored.
		if (extras != null) {
			try {
				String tag = extras.getString("TAG_NAME");
				activityStack.pushDataForLastIntent("tag", tag);
				activityStack.pushDataForLastIntent("mode", "6");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Without a pending tag context, the fragment starts at MODE_PPL_A and fetches page 1.
		// With one, the first load is left to onResume, which runs after onCreate.
		if (activityStack.getValue("mode").equals("null")
				|| activityStack.getValue("tag").equals("null")) {
			setmMode(MODE_PPL_A);
			adapter = new PageViewAdapter(this);
			getData(mMode, mPagePPLA);

			// The slide bar gets an adapter built for this fragment only. onResume replaces it
			// with a tag-aware adapter when entering a tag.
			final ViewPager myPager = (ViewPager) containerView.findViewById(R.id.m01_slide_bar);
			myPager.setAdapter(adapter);
			myPager.setCurrentItem(0);
		}
		// listener action bar
		control.setCurrentFragment(this);
		gridView.setCurrentFragment(this);
		listView.setCurrentFragment(this);
		listView.bindFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// LIFE ACTIVITY
	@Override
	public void onResume() {
		super.onResume();
		// The label padding is recomputed on every resume, because it depends on the hosting
		// activity type.
		setPositionViewLabel();
		selectMode = ALL_POST;
		// Runs only when both "mode" and "tag" are pending, e.g. after onCreate pushed TAG_NAME.
		if (!activityStack.getValue("mode").equals("null")
				&& !activityStack.getValue("tag").equals("null")) {
			// Clears any tag header in the current view with a null tag before the new tag's
			// details arrive.
			loadDataTag(null, selectMode);
			mLabel.setVisibility(View.INVISIBLE);

			// -1 discards the saved first visible item in both views, so the new content is not
			// restored to an old position.
			gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
			listView.getRefreshList().setLastSavedFirstVisibleItem(-1);
			mListPhotoMain.clear();
			loadDataView();
			
			// The tag and mode must be read before deleteValue removes them below.
			mTagName = activityStack.getValue("tag");
			setmMode(Integer.parseInt(activityStack.getValue("mode")));
			adapter = new PageViewAdapter(this, mMode, mTagName);
			// Only the three A-variant counters are reset, and only those modes trigger a fetch.
			// For example, "mode" = "6" gives MODE_TAG_A and getData(6, 1, tag); since the page is
			// 1, that also requests the tag details. Any other mode value fetches nothing here.
			mPageTagYouA = 1;
			mPageTagPPLA = 1;
			mPageTagA = 1;
			switch (mMode) {
			case MODE_TAG_A:
				getData(mMode, mPageTagA, mTagName);
				break;
			case MODE_TAG_YOU_A:
				getData(mMode, mPageTagYouA, mTagName);
				break;
			case MODE_TAG_PPL_A:
				getData(mMode, mPageTagPPLA, mTagName);
				break;
			default:
				break;
			}
			// Deleting both keys makes this branch run once per pushed tag; later resumes skip it.
			activityStack.deleteValue("tag");
			activityStack.deleteValue("mode");
			// reset view pager
			final ViewPager myPager = (ViewPager) containerView.findViewById(R.id.m01_slide_bar);
			myPager.setAdapter(adapter);
			myPager.setCurrentItem(0);
		}

		reloadItem();

		// When either static flag is set, the tag details are fetched again so the join state is
		// refreshed for mTagName.
		if (U221Fragment.isBtnCommentJoinClubActive || (U22UserCommentLoader.isbtnRedeyJoinClubActive)) {
			mGetTrendTagDetails.getDetails(mTagName, mUserId);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	};

	@Override
	public void onStart() {
		super.onStart();
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// reload item view list
	public void reloadItem() {
		// Acts only in list mode (2). The flag is cleared before reloading, so one change causes
		// one reload.
		if (control.getCurrentMode() == 2) {
			if (M05Activity.m05IsChange) {
				M05Activity.m05IsChange = false;
				listView.reloadItem();
			}
		} else {
			return;
		}
	}

	//show grid view
	@Override
	public void doGrid() {
		// Sets mode_top to 1 and shows only the grid.
		dismissProgress();
		mode_top = 1;
		gridView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		m04MapView.setVisibility(View.GONE);
		// Tag modes (6-14) pass mTagDetail as it stands. It stays null until a tag-details reply
		// is parsed in onSuccess.
		if (mMode > 5) {
			gridView.loadDataTag(mTagDetail, selectMode);
		}
		// loadDataView chooses its target from control.getCurrentMode(), not from mode_top.
		loadDataView();
	}

	//show list view
	@Override
	public void doList() {
		dismissProgress();
		mode_top = 2;
		gridView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		m04MapView.setVisibility(View.GONE);
		if (mMode > 5) {
			listView.loadDataTag(mTagDetail, selectMode);
		}
		loadDataView();
	}

	//show map view
	@Override
	public void doMap() {
		// The map view gets photos but no tag header.
		dismissProgress();
		mode_top = 3;
		gridView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		m04MapView.setVisibility(View.VISIBLE);
		loadDataView();
	}

	public int getMode() {
		return mMode;
	}

	// set data tag if mode still change between list and gird
	public void loadDataTag(Tag tag, int selectMode) {
		// Only grid (1) and list (2) take tag details; map mode (3) ignores them.
		int mode = control.getCurrentMode();
		switch (mode) {
		case 1:
			gridView.loadDataTag(tag, selectMode);
			break;
		case 2:
			listView.loadDataTag(tag, selectMode);
			break;

		default:
			break;
		}
	}

	// load data from server code to UI
	public void loadDataView() {
		// The refresh time is read under key mMode + 100; for example, MODE_TAG_YOU_A (9) reads
		// key 109, the same key onSuccess writes on a page-1 reply.
		int mode = control.getCurrentMode();
		switch (mode) {
		case 1:
			gridView.loadData(mListPhotoMain);
			gridView.getmPullRefreshGridView().setTime(TimeUtil.getLastRefresh(getActivity(), mMode + 100));
			break;
		case 2:
			listView.loadData(mListPhotoMain);
			
			// In list mode the no-hit marker follows the list size here. The grid's marker is set
			// in onSuccess.
			if (mListPhotoMain.size() == 0) {
				listView.getRefreshList().setNoHit();
			} else {
				listView.getRefreshList().removeNoHit();
			}
			listView.getRefreshList().setTime(TimeUtil.getLastRefresh(getActivity(), mMode + 100));
			break;
		case 3:
			// The map view takes its images from the same shared list.
			m04MapView.loadImage(mListPhotoMain);
			break;
		default:
			break;
		}
	}

	// get data from server
	public void getData(int mode, int currentPage) {
		// The page and mode are recorded before the request, so onSuccess can file the reply and
		// onFailure can roll back the right counter.
		mPageIndex = currentPage;
		// The progress dialog appears only while nothing is shown. A loadmore on a filled list
		// fetches silently.
		if (mListPhotoMain.size() == 0) {
			showProgress(getActivity().getString(R.string.common_loading));
		}
		gridView.getmPullRefreshGridView().removeNoHit();
		listView.getRefreshList().removeNoHit();
		mRequestMode = mode;
		// A new client per request makes the identity check in onSuccess drop replies from any
		// earlier client.
		mGetListPhotoByTags = new GetListPhotoByTags(getActivity(), this);
		// Untagged modes pass a null tag name. The final 306 is passed on unchanged.
		mGetListPhotoByTags.getListPhotoByTags(mUserId, null, currentPage, mode, 306);
	}

	// get data from server (tag)
	public void getData(int mode, int currentPage, String tagName) {
		mPageIndex = currentPage;
		// Page 1 also requests the tag details, so entering a tag or refreshing one updates
		// mTagDetail and the join state.
		if (currentPage == 1) {
			mGetTrendTagDetails.getDetails(tagName, mUserId);
		}
		if (mListPhotoMain.size() == 0) {
			showProgress(getActivity().getString(R.string.common_loading));
		}
		gridView.getmPullRefreshGridView().removeNoHit();
		listView.getRefreshList().removeNoHit();
		mRequestMode = mode;
		mGetListPhotoByTags = new GetListPhotoByTags(getActivity(), this);
		mGetListPhotoByTags.getListPhotoByTags(mUserId, tagName, currentPage, mode, 306);

	}

	// load more item when scroll view in UI
	public void loadmore() {
		// Increments the current mode's counter, then requests that page. For example, in
		// MODE_YOU_V with mPageYouV at 2, it asks for page 3. If that request fails, onFailure
		// steps the counter back to 2.
		switch (mMode) {
		case MODE_YOU_A:
			mPageYouA++;
			getData(mMode, mPageYouA);
			break;
		case MODE_YOU_V:
			mPageYouV++;
			getData(mMode, mPageYouV);
			break;
		case MODE_YOU_M:
			mPageYouM++;
			getData(mMode, mPageYouM);
			break;
		case MODE_PPL_A:
			mPagePPLA++;
			getData(mMode, mPagePPLA);
			break;
		case MODE_PPL_V:
			mPagePPLV++;
			getData(mMode, mPagePPLV);
			break;
		case MODE_PPL_M:
			mPagePPLM++;
			getData(mMode, mPagePPLM);
			break;
		case MODE_TAG_A:
			mPageTagA++;
			getData(mMode, mPageTagA, mTagName);
			break;
		case MODE_TAG_V:
			mPageTagV++;
			getData(mMode, mPageTagV, mTagName);
			break;
		case MODE_TAG_M:
			mPageTagM++;
			getData(mMode, mPageTagM, mTagName);
			break;
		case MODE_TAG_YOU_A:
			mPageTagYouA++;
			getData(mMode, mPageTagYouA, mTagName);
			break;
		case MODE_TAG_YOU_V:
			mPageTagYouV++;
			getData(mMode, mPageTagYouV, mTagName);
			break;
		case MODE_TAG_YOU_M:
			mPageTagYouM++;
			getData(mMode, mPageTagYouM, mTagName);
			break;
		case MODE_TAG_PPL_A:
			mPageTagPPLA++;
			getData(mMode, mPageTagPPLA, mTagName);
			break;
		case MODE_TAG_PPL_V:
			mPageTagPPLV++;
			getData(mMode, mPageTagPPLV, mTagName);
			break;
		case MODE_TAG_PPL_M:
			mPageTagPPLM++;
			getData(mMode, mPageTagPPLM, mTagName);
			break;
		default:
			break;

		}
	}

	// refresh when reload UI
	public void refresh() {
		// Clearing first blanks the view and makes getData show the progress dialog. The page-1
		// reply then replaces the cache instead of appending to it.
		mListPhotoMain.clear();
		loadDataView();
		switch (mMode) {
		case MODE_YOU_A:
			mPageYouA = 1;
			getData(mMode, mPageYouA);
			break;
		case MODE_YOU_V:
			mPageYouV = 1;
			getData(mMode, mPageYouV);
			break;
		case MODE_YOU_M:
			mPageYouM = 1;
			getData(mMode, mPageYouM);
			break;
		case MODE_PPL_A:
			mPagePPLA = 1;
			getData(mMode, mPagePPLA);
			break;
		case MODE_PPL_V:
			mPagePPLV = 1;
			getData(mMode, mPagePPLV);
			break;
		case MODE_PPL_M:
			mPagePPLM = 1;
			getData(mMode, mPagePPLM);
			break;
		case MODE_TAG_A:
			mPageTagA = 1;
			getData(mMode, mPageTagA, mTagName);
			break;
		case MODE_TAG_V:
			mPageTagV = 1;
			getData(mMode, mPageTagV, mTagName);
			break;
		case MODE_TAG_M:
			mPageTagM = 1;
			getData(mMode, mPageTagM, mTagName);
			break;
		case MODE_TAG_YOU_A:
			mPageTagYouA = 1;
			getData(mMode, mPageTagYouA, mTagName);
			break;
		case MODE_TAG_YOU_V:
			mPageTagYouV = 1;
			getData(mMode, mPageTagYouV, mTagName);
			break;

		case MODE_TAG_YOU_M:
			mPageTagYouM = 1;
			getData(mMode, mPageTagYouM, mTagName);
			break;

		case MODE_TAG_PPL_A:
			mPageTagPPLA = 1;
			getData(mMode, mPageTagPPLA, mTagName);
			break;
		case MODE_TAG_PPL_V:
			mPageTagPPLV = 1;
			getData(mMode, mPageTagPPLV, mTagName);
			break;
		case MODE_TAG_PPL_M:
			mPageTagPPLM = 1;
			getData(mMode, mPageTagPPLM, mTagName);
			break;
		default:
			break;

		}
	}

	// ------------ TOP CONTROL
	// POPULAR

	@Override
	public void popularClick(View v) {
		// Leaves any tag context: the pending keys are deleted, the tag header is cleared with a
		// null tag, and the mode becomes MODE_PPL_A.
		dismissProgress();
		loadDataTag(null, selectMode);
		activityStack.deleteValue("mode");
		activityStack.deleteValue("tag");
		mLabel.setVisibility(View.INVISIBLE);
		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		// The shared list is emptied and drawn empty before the switch, so the old mode's photos
		// are not shown while a fetch is out.
		mListPhotoMain.clear();
		loadDataView();
		// setmMode runs before getData, so mRequestMode equals mMode and onSuccess accepts the
		// reply.
		setmMode(MODE_PPL_A);
		if (mode_top == 1) {
			GAUtil.sendEvent(getActivity(), "M01", "Load Photo Of Popular Title All",
					"Load Photo Of Popular Title All", "Load Photo Of Popular Title All");
		} else if (mode_top == 2) {
			GAUtil.sendEvent(getActivity(), "M03", "Load Photo Of Popular Title All",
					"Load Photo Of Popular Title All", "Load Photo Of Popular Title All");
		} else if (mode_top == 3) {
			GAUtil.sendEvent(getActivity(), "M02", "Load Photo Of Popular Title All",
					"Load Photo Of Popular Title All", "Load Photo Of Popular Title All");
		}
		
		// load data popular all
		if (mListPhotoPopularA.size() == 0) {
			getData(mMode, mPagePPLA);
		} else {
			// A filled cache is shown without a request; mPagePPLA keeps the page it had reached.
			mListPhotoMain.addAll(mListPhotoPopularA);
			loadDataView();
		}
	}

	// YOU
	@Override
	public void elementClick(View v) {
		// Does the same as popularClick but switches to MODE_YOU_A and its cache.
		dismissProgress();
		loadDataTag(null, selectMode);
		activityStack.deleteValue("mode");
		activityStack.deleteValue("tag");
		mLabel.setVisibility(View.INVISIBLE);
		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		mListPhotoMain.clear();
		loadDataView();
		setmMode(MODE_YOU_A);
		if (mode_top == 1) {
			GAUtil.sendEvent(getActivity(), "M01", "Load Photo Of You Title All",
					"Load Photo Of You Title All", "Load Photo Of You Title All");
		} else if (mode_top == 2) {
			GAUtil.sendEvent(getActivity(), "M03", "Load Photo Of You Title All",
					"Load Photo Of You Title All", "Load Photo Of You Title All");
	
		} else if (mode_top == 3) {
			GAUtil.sendEvent(getActivity(), "M02", "Load Photo Of You Title All",
					"Load Photo Of You Title All", "Load Photo Of You Title All");
		}
		
		// load get data mode you all
		if (mListPhotoYouA.size() == 0) {
			getData(mMode, mPageYouA);
		} else {
			mListPhotoMain.addAll(mListPhotoYouA);
			loadDataView();
		}

	}

	// ------------- BOTTOM CONTROL
	// TAG
	@Override
	public void tagClick(View v) {
		// Opens M11Fragment after logging a search event.
		dismissProgress();
		if (mode_top == 1) {
			GAUtil.sendEvent(getActivity(), "M01", "Search Tag",
					"Search Tag", "Search Tag");
		} else if (mode_top == 2) {
			GAUtil.sendEvent(getActivity(), "M03", "Search Tag",
					"Search Tag", "Search Tag");
		}else if (mode_top == 3) {
			GAUtil.sendEvent(getActivity(), "M02", "Search Tag",
					"Search Tag", "Search Tag");
			
		}

		Bundle bundle = new Bundle();
		// The view mode is saved as text, the form onCreate parses back into mode_top.
		bundle.putString("mode_top", control.getCurrentMode() + "");
		FragmentUtil.navigateTo(getActivity().getSupportFragmentManager(), new M11Fragment(), null, bundle);

	}

	// ---------------TOP SUBCONTROL
	// ALL
	@Override
	public void allClick(View v) {
		// Moves from the V or M variant of a family to its A variant. From an A variant no case
		// matches, so only the label is hidden and the scroll positions are reset.
		dismissProgress();
		mLabel.setVisibility(View.INVISIBLE);
		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		switch (mMode) {
		case MODE_PPL_V:
		case MODE_PPL_M:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_PPL_A);

			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Load Photo Of Popular Title All",
						"Load Photo Of Popular Title All", "Load Photo Of Popular Title All");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Load Photo Of Popular Title All",
						"Load Photo Of Popular Title All", "Load Photo Of Popular Title All");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Load Photo Of Popular Title All",
						"Load Photo Of Popular Title All", "Load Photo Of Popular Title All");
			}

			if (mListPhotoPopularA.size() == 0) {
				getData(mMode, mPagePPLA);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularA);
				loadDataView();
			}
			break;
		case MODE_YOU_V:
		case MODE_YOU_M:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_YOU_A);
			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Load Photo Of You Title All",
						"Load Photo Of You Title All", "Load Photo Of You Title All");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Load Photo Of You Title All",
						"Load Photo Of You Title All", "Load Photo Of You Title All");
				
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Load Photo Of You Title All",
						"Load Photo Of You Title All", "Load Photo Of You Title All");
			}

			if (mListPhotoYouA.size() == 0) {
				getData(mMode, mPageYouA);
			} else {
				mListPhotoMain.addAll(mListPhotoYouA);
				loadDataView();
			}
			break;
		case MODE_TAG_V:
		case MODE_TAG_M:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_A);
			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Search Photo Of Tag Title All",
						"Search Photo Of Tag Title All", "Search Photo Of Tag Title All");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Search Photo Of Tag Title All",
						"Search Photo Of Tag Title All", "Search Photo Of Tag Title All");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Search Photo Of Tag Title All",
						"Search Photo Of Tag Title All", "Search Photo Of Tag Title All");
			}

			if (mListPhotoTagA.size() == 0) {
				getData(mMode, mPageTagA, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagA);
				loadDataView();
			}
			break;

		case MODE_TAG_YOU_V:
		case MODE_TAG_YOU_M:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_YOU_A);

			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Search Photo Of You Tag Title All",
						"Search Photo Of You Tag Title All", "Search Photo Of You Tag Title All");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Search Photo Of You Tag Title All",
						"Search Photo Of You Tag Title All", "Search Photo Of You Tag Title All");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Search Photo Of You Tag Title All",
						"Search Photo Of You Tag Title All", "Search Photo Of You Tag Title All");
			}
			if (mListPhotoYouTagA.size() == 0) {
				getData(mMode, mPageTagYouA, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoYouTagA);
				loadDataView();
			}
			break;
		case MODE_TAG_PPL_V:
		case MODE_TAG_PPL_M:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_PPL_A);

			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Search Photo Of Popular Tag Title All",
						"Search Photo Of Popular Tag Title All", "Search Photo Of Popular Tag Title All");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Search Photo Of Popular Tag Title All",
						"Search Photo Of Popular Tag Title All", "Search Photo Of Popular Tag Title All");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Search Photo Of Popular Tag Title All",
						"Search Photo Of Popular Tag Title All", "Search Photo Of Popular Tag Title All");
			}
			if (mListPhotoPopularTagA.size() == 0) {
				getData(mMode, mPageTagPPLA, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularTagA);
				loadDataView();
			}
			break;

		default:
			break;
		}
	}

	// VANGUARD
	@Override
	public void vanguardClick(View v) {
		dismissProgress();

		// The label is shown even when the mode is already a V variant and nothing else changes.
		mLabel.setVisibility(View.VISIBLE);
		mViewBgLable.setBackgroundResource(R.drawable.label_vanguard);
		
		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		// An A or M variant moves to the V variant of the same family. Each case shows the cache
		// if it is filled, or else fetches with that mode's current counter.
		switch (mMode) {
		case MODE_PPL_M:
		case MODE_PPL_A:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_PPL_V);
			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Load Photo Of Popular Title Vanguard",
						"Load Photo Of Popular Title Vanguard", "Load Photo Of Popular Title Vanguard");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Load Photo Of Popular Title Vanguard",
						"Load Photo Of Popular Title Vanguard", "Load Photo Of Popular Title Vanguard");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Load Photo Of Popular Title Vanguard",
						"Load Photo Of Popular Title Vanguard", "Load Photo Of Popular Title Vanguard");
			}
			if (mListPhotoPopularV.size() == 0) {
				getData(mMode, mPagePPLV);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularV);
				loadDataView();
			}
			break;
		case MODE_YOU_A:
		case MODE_YOU_M:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_YOU_V);
			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Load Photo Of You Title Vanguard",
						"Load Photo Of You Title Vanguard", "Load Photo Of You Title Vanguard");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Load Photo Of You Title Vanguard",
						"Load Photo Of You Title Vanguard", "Load Photo Of You Title Vanguard");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Load Photo Of You Title Vanguard",
						"Load Photo Of You Title Vanguard", "Load Photo Of You Title Vanguard");
			}
			if (mListPhotoYouV.size() == 0) {
				getData(mMode, mPageYouV);
			} else {
				mListPhotoMain.addAll(mListPhotoYouV);
				loadDataView();
			}
			break;
		case MODE_TAG_A:
		case MODE_TAG_M:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_V);

			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Search Photo Of Tag Title Vanguard",
						"Search Photo Of Tag Title Vanguard", "Search Photo Of Tag Title Vanguard");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Search Photo Of Tag Title Vanguard",
						"Search Photo Of Tag Title Vanguard", "Search Photo Of Tag Title Vanguard");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Search Photo Of Tag Title Vanguard",
						"Search Photo Of Tag Title Vanguard", "Search Photo Of Tag Title Vanguard");
			}
			if (mListPhotoTagV.size() == 0) {
				getData(mMode, mPageTagV, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagV);
				loadDataView();
			}
			break;

		case MODE_TAG_YOU_A:
		case MODE_TAG_YOU_M:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_YOU_V);

			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Search Photo Of You Tag Title Vanguard",
						"Search Photo Of You Tag Title Vanguard", "Search Photo Of You Tag Title Vanguard");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Search Photo Of You Tag Title Vanguard",
						"Search Photo Of You Tag Title Vanguard", "Search Photo Of You Tag Title Vanguard");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Search Photo Of You Tag Title Vanguard",
						"Search Photo Of You Tag Title Vanguard", "Search Photo Of You Tag Title Vanguard");
			}

			if (mListPhotoYouTagV.size() == 0) {
				getData(mMode, mPageTagYouV, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoYouTagV);
				loadDataView();
			}

			break;
		case MODE_TAG_PPL_M:
		case MODE_TAG_PPL_A:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_PPL_V);

			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Search Photo Of Popular Tag Title Vanguard",
						"Search Photo Of Popular Tag Title Vanguard", "Search Photo Of Popular Tag Title Vanguard");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Search Photo Of Popular Tag Title Vanguard",
						"Search Photo Of Popular Tag Title Vanguard", "Search Photo Of Popular Tag Title Vanguard");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Search Photo Of Popular Tag Title Vanguard",
						"Search Photo Of Popular Tag Title Vanguard", "Search Photo Of Popular Tag Title Vanguard");
			}

			if (mListPhotoPopularTagV.size() == 0) {
				getData(mMode, mPageTagPPLV, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularTagV);
				loadDataView();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Chooses between unregistering and registering from resuilRegisterClub. The progress dialog
	 * is dismissed by the RegisterClub reply in onSuccess, but only when that reply parses.
	 */
	public void joinClub(Button btn) {
		if (resuilRegisterClub == SUCCESS_REGISTER_CLUB) {
			showProgress(mActivity.getString(R.string.common_loading));
			mRegisterClub.unRegisterClub(mTagName);
			// The button text, its background and mTagDetail change only if isSuccessRegisterClub
			// is true when the request call returns. onSuccess sets that flag on parsed
			// RegisterClub or tag-details replies, and onFailure clears it.
			if (isSuccessRegisterClub) {
				if (mode_top == 1) {
					GAUtil.sendEvent(getActivity(), "M01", "Un Join Club",
							"Tag Un Join This Club", "Tag Un Join This Club");
				} else if (mode_top == 2) {
					GAUtil.sendEvent(getActivity(), "M03", "Un Join Club",
							"Tag Un Join This Club", "Tag Un Join This Club");
				}
				btn.setBackgroundResource(R.drawable.btn_join_club);
				mTagDetail.setType_join(0);
				btn.setText(R.string.join_this_club);
			}
		} else {
			showProgress(mActivity.getString(R.string.common_loading));
			mRegisterClub.registerClub(mTagName);
			if (isSuccessRegisterClub) {
				if (mode_top == 1) {
					GAUtil.sendEvent(getActivity(), "M01", "Join Club",
							"Tag Join This Club", "Tag Join This Club");
				} else if (mode_top == 2) {
					GAUtil.sendEvent(getActivity(), "M03", "Join Club",
							"Tag Join This Club", "Tag Join This Club");
				}
				btn.setBackgroundResource(R.drawable.btn_join_club_active);
				mTagDetail.setType_join(1);
				btn.setText(R.string.leave_this_club);
			}
		}
	}

	public void linkU221() {
		// Does nothing until tag details have been received. The club screen gets screen id 13,
		// the tag name and the current type_join.
		if (mTagDetail != null) {
			GAUtil.sendEvent(getActivity(), "M13", "Go To Club",
					"Go To Club", "Go To Club");

			Bundle bundle = new Bundle();
			bundle.putInt("SCREEN_ID", 13);
			bundle.putString("TAG_NAME", mTagName);
			bundle.putInt("Type_join_club", mTagDetail.getType_join());
			FragmentUtil.navigateTo(getActivity().getSupportFragmentManager(), new U221Fragment(), null, bundle);

		}
	}

	//***************************
	// swith mode yours post (in)
	//***************************
	public void yourPost() {
		// Sets YOUR_POST and resets the scroll positions for every mode.
		if (mode_top == 1) {
			GAUtil.sendEvent(getActivity(), "M01", "Show Photos Your Post",
					"Show Photos Your Post", "Show Photos Your Post");
		} else if (mode_top == 2) {
			GAUtil.sendEvent(getActivity(), "M03", "Show Photos Your Post",
					"Show Photos Your Post", "Show Photos Your Post");
		}
		selectMode = YOUR_POST;
		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		// Only the three plain tag modes have a counterpart: MODE_TAG_A, V and M become
		// MODE_TAG_YOU_A, V and M. From any other mode the content stays the same.
		switch (mMode) {

		case MODE_TAG_A:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_YOU_A);

			if (mListPhotoYouTagA.size() == 0) {
				getData(mMode, mPageTagYouA, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoYouTagA);
				loadDataView();
			}
			break;
		case MODE_TAG_V:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_YOU_V);

			if (mListPhotoYouTagV.size() == 0) {
				getData(mMode, mPageTagYouV, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoYouTagV);
				loadDataView();
			}
			break;
		case MODE_TAG_M:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_YOU_M);

			if (mListPhotoYouTagM.size() == 0) {
				getData(mMode, mPageTagYouM, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoYouTagM);
				loadDataView();
			}
			break;
		default:
			break;
		}
	}

	// mode all post (out)
	public void allPost() {
		// Reverses yourPost: MODE_TAG_YOU_A, V and M go back to MODE_TAG_A, V and M. From other
		// modes only selectMode and the scroll positions change.
		if (mode_top == 1) {
			GAUtil.sendEvent(getActivity(), "M01", "Show Photos All Post",
					"Show Photos All Post", "Show Photos All Post");
		} else if (mode_top == 2) {
			GAUtil.sendEvent(getActivity(), "M03", "Show Photos All Post",
					"Show Photos All Post", "Show Photos All Post");
		}
		selectMode = ALL_POST;
		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);
		switch (mMode) {
		case MODE_TAG_YOU_A:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_A);

			if (mListPhotoTagA.size() == 0) {
				getData(mMode, mPageTagA, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagA);
				loadDataView();
			}
			break;
		case MODE_TAG_YOU_V:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_V);

			if (mListPhotoTagV.size() == 0) {
				getData(mMode, mPageTagV, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagV);
				loadDataView();
			}
			break;
		case MODE_TAG_YOU_M:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_M);

			if (mListPhotoTagM.size() == 0) {
				getData(mMode, mPageTagM, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagM);
				loadDataView();
			}
			break;
		default:
			break;
		}
	}

	// TAP MASTER
	@Override
	public void masterClick(View v) {
		// Shows the master label, then moves an A or V variant to the M variant of the same
		// family. A mode already on M keeps its content.
		dismissProgress();
		mLabel.setVisibility(View.VISIBLE);
		mViewBgLable.setBackgroundResource(R.drawable.common_type_master);
		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		switch (mMode) {
		case MODE_PPL_V:
		case MODE_PPL_A:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_PPL_M);

			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Load Photo Of Popular Title Master",
						"Load Photo Of Popular Title Master", "Load Photo Of Popular Title Master");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Load Photo Of Popular Title Master",
						"Load Photo Of Popular Title Master", "Load Photo Of Popular Title Master");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Load Photo Of Popular Title Master",
						"Load Photo Of Popular Title Master", "Load Photo Of Popular Title Master");
			}
			if (mListPhotoPopularM.size() == 0) {
				getData(mMode, mPagePPLM);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularM);
				loadDataView();
			}
			break;
		case MODE_YOU_V:
		case MODE_YOU_A:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_YOU_M);

			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Load Photo Of You Title Master",
						"Load Photo Of You Title Master", "Load Photo Of You Title Master");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Load Photo Of You Title Master",
						"Load Photo Of You Title Master", "Load Photo Of You Title Master");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Load Photo Of You Title Master",
						"Load Photo Of You Title Master", "Load Photo Of You Title Master");
			}
			if (mListPhotoYouM.size() == 0) {
				getData(mMode, mPageYouM);
			} else {
				mListPhotoMain.addAll(mListPhotoYouM);
				loadDataView();
			}
			break;
		case MODE_TAG_A:
		case MODE_TAG_V:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_M);
			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Search Photo Of Tag Title Master",
						"Search Photo Of Tag Title Master", "Search Photo Of Tag Title Master");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Search Photo Of Tag Title Master",
						"Search Photo Of Tag Title Master", "Search Photo Of Tag Title Master");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Search Photo Of Tag Title Master",
						"Search Photo Of Tag Title Master", "Search Photo Of Tag Title Master");
			}
			if (mListPhotoTagM.size() == 0) {
				getData(mMode, mPageTagM, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagM);
				loadDataView();
			}
			break;
		case MODE_TAG_YOU_V:
		case MODE_TAG_YOU_A:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_YOU_M);

			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Search Photo Of You Tag Title Master",
						"Search Photo Of You Tag Title Master", "Search Photo Of You Tag Title Master");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Search Photo Of You Tag Title Master",
						"Search Photo Of You Tag Title Master", "Search Photo Of You Tag Title Master");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Search Photo Of You Tag Title Master",
						"Search Photo Of You Tag Title Master", "Search Photo Of You Tag Title Master");
			}
			if (mListPhotoYouTagM.size() == 0) {
				getData(mMode, mPageTagYouM, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoYouTagM);
				loadDataView();
			}
			break;
		case MODE_TAG_PPL_V:
		case MODE_TAG_PPL_A:
			mListPhotoMain.clear();
			loadDataView();
			setmMode(MODE_TAG_PPL_M);
			
			if (mode_top == 1) {
				GAUtil.sendEvent(getActivity(), "M01", "Search Photo Of Popular Tag Title Master",
						"Search Photo Of Popular Tag Title Master", "Search Photo Of Popular Tag Title Master");
			} else if (mode_top == 2) {
				GAUtil.sendEvent(getActivity(), "M03", "Search Photo Of Popular Tag Title Master",
						"Search Photo Of Popular Tag Title Master", "Search Photo Of Popular Tag Title Master");
			} else if (mode_top == 3) {
				GAUtil.sendEvent(getActivity(), "M02", "Search Photo Of Popular Tag Title Master",
						"Search Photo Of Popular Tag Title Master", "Search Photo Of Popular Tag Title Master");
			}

			if (mListPhotoPopularTagM.size() == 0) {
				getData(mMode, mPageTagPPLM, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularTagM);
				loadDataView();
			}

			break;
		default:
			break;
		}
	}

	// reload changed items, otherwise refresh the whole list
	@Override
	public void reload() {
		// In list mode with a pending change flag from either screen, both flags are cleared and
		// only the changed items are reloaded. Every other case, including any grid or map state,
		// reloads page 1 through refresh.
		if ((control.getCurrentMode() == 2) && (M04_6Dialog.isChange || M05Activity.m05IsChange)) {
			M04_6Dialog.isChange = false;
			M05Activity.m05IsChange = false;
			listView.reloadItem();
		} else {
			refresh();
		}
	}

	// reload changed items in list mode when coming back
	@Override
	public void doBackPress() {
		// Same check as reload, but without a full refresh when no change is pending.
		if ((control.getCurrentMode() == 2) && (M05Activity.m05IsChange || M04_6Dialog.isChange)) {
			M05Activity.m05IsChange = false;
			M04_6Dialog.isChange = false;
			listView.reloadItem();
		}
	}

	/**
	 * Before switching, saves the grid's first visible position and child offset under the
	 * outgoing mode, then restores the entry for the incoming mode if there is one. For example,
	 * leaving MODE_PPL_A at item 20 with top -35 stores (20, -35) under key 3, and a later switch
	 * back scrolls the grid to (20, -35). A first visit to a mode has no entry and no scroll.
	 */
	private void setmMode(int mMode) {
		int index = gridView.getFirstVisiblePosition();
		View v = gridView.getFirstChild();
		int top = (v == null) ? 0 : v.getTop();

		// set old index
		listIndex.put(this.mMode, new IntPair(index, top));
		// The parameter hides the field, so this.mMode refers to the outgoing mode above and is
		// assigned here.
		this.mMode = mMode;
		IntPair lastIndex = listIndex.get(mMode);

		if (lastIndex != null) {
			gridView.scrollTo(lastIndex.num1, lastIndex.num2);
		}
	}

	/**
	 * No per-request start or finish handling; the progress dialog is handled by getData,
	 * onSuccess and onFailure.
	 */
	@Override
	public void onStart(MeshClient poster) {
	}

	@Override
	public void onFinish(MeshClient poster) {
	}

	/**
	 * Any failed request, whichever client sent it, clears isSuccessRegisterClub. A failed later
	 * page is asked for again on the next load more.
	 */
	@Override
	public void onFailure(MeshClient poster, JSONObject errorResponse) {
		isSuccessRegisterClub = false;
		dismissProgress();
		// Stops the pull-to-refresh indicator on both views, whichever one is showing.
		gridView.getmPullRefreshGridView().onRefreshComplete();
		listView.getRefreshList().onRefreshComplete();
		if (poster == mGetListPhotoByTags && mPageIndex > 1) {
			rollbackPage(mRequestMode, mPageIndex);
		}
	}

	/**
	 * Steps a counter back by one only if it still equals the failed page. A counter that has
	 * moved since, e.g. reset to 1 by refresh, is left alone. A mode value without a case changes
	 * nothing.
	 */
	private void rollbackPage(int mode, int page) {
		switch (mode) {
		case MODE_YOU_A: if (mPageYouA == page) mPageYouA = page - 1; break;
		case MODE_YOU_V: if (mPageYouV == page) mPageYouV = page - 1; break;
		case MODE_YOU_M: if (mPageYouM == page) mPageYouM = page - 1; break;
		case MODE_PPL_A: if (mPagePPLA == page) mPagePPLA = page - 1; break;
		case MODE_PPL_V: if (mPagePPLV == page) mPagePPLV = page - 1; break;
		case MODE_PPL_M: if (mPagePPLM == page) mPagePPLM = page - 1; break;
		case MODE_TAG_A: if (mPageTagA == page) mPageTagA = page - 1; break;
		case MODE_TAG_V: if (mPageTagV == page) mPageTagV = page - 1; break;
		case MODE_TAG_M: if (mPageTagM == page) mPageTagM = page - 1; break;
		case MODE_TAG_YOU_A: if (mPageTagYouA == page) mPageTagYouA = page - 1; break;
		case MODE_TAG_YOU_V: if (mPageTagYouV == page) mPageTagYouV = page - 1; break;
		case MODE_TAG_YOU_M: if (mPageTagYouM == page) mPageTagYouM = page - 1; break;
		case MODE_TAG_PPL_A: if (mPageTagPPLA == page) mPageTagPPLA = page - 1; break;
		case MODE_TAG_PPL_V: if (mPageTagPPLV == page) mPageTagPPLV = page - 1; break;
		case MODE_TAG_PPL_M: if (mPageTagPPLM == page) mPageTagPPLM = page - 1; break;
		}
	}

	@Override
	public void onSuccess(MeshClient poster, JSONObject response) {
		// The dialog is dismissed and the result is stored only when the reply parses.
		if (poster instanceof RegisterClub) {
			RegisterClub requet = (RegisterClub) poster;
			if (requet.parseJson(response)) {
				dismissProgress();
				resuilRegisterClub = requet.result;
				isSuccessRegisterClub = true;
			}
		}
		if (poster instanceof GetTrendTagDetails) {
			GetTrendTagDetails requet = (GetTrendTagDetails) poster;
			if (requet.parseJson(response)) {
				mTagDetail = requet.tag;
				// A nonzero type_join counts as joined and sets resuilRegisterClub to
				// SUCCESS_REGISTER_CLUB (1); zero clears it. Both cases set isSuccessRegisterClub.
				if (mTagDetail.getType_join() != 0) {
					resuilRegisterClub = SUCCESS_REGISTER_CLUB;
					isSuccessRegisterClub = true;
				} else {
					resuilRegisterClub = 0;
					isSuccessRegisterClub = true;
				}
				// show tag details in the current view
				if (mTagDetail.getTag_name() != null) {
					loadDataTag(mTagDetail, selectMode);
				}
				// The shared list is handed back to the grid or list so it redraws with the new
				// tag details. Map mode is not redrawn.
				switch (control.getCurrentMode()) {
				case 1:
					gridView.loadData(mListPhotoMain);
					break;
				case 2:
					listView.loadData(mListPhotoMain);
					break;
				default:
					break;
				}
			}
		}
		if (poster instanceof GetListPhotoByTags) {
			// The local variable hides the field of the same name; the check below uses
			// this.mGetListPhotoByTags for the latest client.
			GetListPhotoByTags mGetListPhotoByTags = (GetListPhotoByTags) poster;
			if (poster == this.mGetListPhotoByTags && mRequestMode == mMode
					&& mGetListPhotoByTags.parseJson(response)) {
				// Results land in the cache of the current mMode; a reply from an older request,
				// or one made for another mode, is dropped above.
				switch (mMode) {
				case MODE_YOU_A:
					// A page-1 reply stamps the refresh time under key mMode + 100 and replaces
					// the cache. A later page is appended, e.g. page 3 adds its photos after the
					// two pages already cached. Either way the shared list is rebuilt from the
					// whole cache.
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoYouA.clear();
						mListPhotoYouA.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoYouA.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoYouA);
					break;
				case MODE_YOU_V:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoYouV.clear();
						mListPhotoYouV.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoYouV.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoYouV);
					break;
				case MODE_YOU_M:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoYouM.clear();
						mListPhotoYouM.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoYouM.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoYouM);
					break;
				case MODE_PPL_A:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoPopularA.clear();
						mListPhotoPopularA.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoPopularA.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoPopularA);
					break;
				case MODE_PPL_V:
					// This mode and MODE_PPL_M also log an analytics event when the reply arrives,
					// in addition to the click handlers.
					if (mode_top == 1) {
						GAUtil.sendEvent(getActivity(), "M01", "Load Photo Of Popular Title Vanguard",
								"Load Photo Of Popular Title Vanguard", "Load Photo Of Popular Title Vanguard");
					} else if (mode_top == 2) {
						GAUtil.sendEvent(getActivity(), "M03", "Load Photo Of Popular Title Vanguard",
								"Load Photo Of Popular Title Vanguard", "Load Photo Of Popular Title Vanguard");
					} else if (mode_top == 3) {
						GAUtil.sendEvent(getActivity(), "M02", "Load Photo Of Popular Title Vanguard",
								"Load Photo Of Popular Title Vanguard", "Load Photo Of Popular Title Vanguard");
					}
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoPopularV.clear();
						mListPhotoPopularV.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoPopularV.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoPopularV);
					break;
				case MODE_PPL_M:
					if (mode_top == 1) {
						GAUtil.sendEvent(getActivity(), "M01", "Load Photo Of Popular Title Master",
								"Load Photo Of Popular Title Master", "Load Photo Of Popular Title Master");
					} else if (mode_top == 2) {
						GAUtil.sendEvent(getActivity(), "M03", "Load Photo Of Popular Title Vanguard",
								"Load Photo Of Popular Title Vanguard", "Load Photo Of Popular Title Master");
					} else if (mode_top == 3) {
						GAUtil.sendEvent(getActivity(), "M02", "Load Photo Of Popular Title Master",
								"Load Photo Of Popular Title Master", "Load Photo Of Popular Title Master");
					}
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoPopularM.clear();
						mListPhotoPopularM.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoPopularM.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoPopularM);

					break;
				case MODE_TAG_A:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoTagA.clear();
						mListPhotoTagA.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoTagA.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoTagA);
					break;
				case MODE_TAG_V:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoTagV.clear();
						mListPhotoTagV.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoTagV.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoTagV);
					break;
				case MODE_TAG_M:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoTagM.clear();
						mListPhotoTagM.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoTagM.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoTagM);
					break;
				case MODE_TAG_YOU_A:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoYouTagA.clear();
						mListPhotoYouTagA.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoYouTagA.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoYouTagA);
					break;
				case MODE_TAG_YOU_V:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoYouTagV.clear();
						mListPhotoYouTagV.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoYouTagV.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoYouTagV);
					break;
				case MODE_TAG_YOU_M:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoYouTagM.clear();
						mListPhotoYouTagM.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoYouTagM.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoYouTagM);
					break;
				case MODE_TAG_PPL_A:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoPopularTagA.clear();
						mListPhotoPopularTagA.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoPopularTagA.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoPopularTagA);
					break;
				case MODE_TAG_PPL_V:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoPopularTagV.clear();
						mListPhotoPopularTagV.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoPopularTagV.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoPopularTagV);
					break;
				case MODE_TAG_PPL_M:
					if (mPageIndex == 1) {
						TimeUtil.setLastRefresh(getActivity(), mMode + 100);
						mListPhotoPopularTagM.clear();
						mListPhotoPopularTagM.addAll(mGetListPhotoByTags.mListPhoto);
					} else {
						mListPhotoPopularTagM.addAll(mGetListPhotoByTags.mListPhoto);
					}
					mListPhotoMain.clear();
					mListPhotoMain.addAll(mListPhotoPopularTagM);
					break;
				default:
					break;
				}
				// dismissProgress closes the loading dialog shown by getData. The progress field
				// is closed too if it is set.
				dismissProgress();
				loadDataView();
				if(progress != null) {
					progress.dismiss();
				}
				
				// The grid's no-hit marker follows the list size here, because loadDataView sets
				// it only for the list. In map mode the method returns with no indicator to stop.
				switch (control.getCurrentMode()) {
					case 1:
						if (mListPhotoMain.size() == 0) {
							gridView.getmPullRefreshGridView().setNoHit();
						} else {
							gridView.getmPullRefreshGridView().removeNoHit();
						}
						gridView.getmPullRefreshGridView().onRefreshComplete();
						break;
					case 2:
						listView.getRefreshList().onRefreshComplete();
						break;
					default:
						return;
				}
			}
		}
	}

	public void setPositionViewLabel(){
		// Inside a BaseFragmentActivity the label gets 55dp of bottom padding, converted to
		// pixels. Inside a BaseFragmentActivityOutTab the padding is zero, and any other host
		// leaves it unchanged.
		if(getActivity() instanceof BaseFragmentActivity) {
			mLabel.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(55.0F, getActivity()));
		} else if(getActivity() instanceof BaseFragmentActivityOutTab) {
			mLabel.setPadding(0, 0, 0, 0);
		}
	}
}
