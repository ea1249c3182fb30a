package com.tornetro.android.activity.m;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.tornetro.android.R;
import com.tornetro.android.adapter.IMeshSpin;
import com.tornetro.android.adapter.PageViewAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.IBack;
import com.tornetro.android.common.IMeshControl;
import com.tornetro.android.common.IReload;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.common.MeshMapBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.common.TornetroTopControlView;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.IntPair;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Photo timeline screen with fifteen modes (YOU, POPULAR, TAG, TAG+YOU and TAG+POPULAR, each in A,
 * V or M) and three display views chosen through control: 1 is grid, 2 is list, 3 is map. Each
 * mode has its own cached list and page counter. mListPhotoMain always holds a copy of whichever
 * list is being shown.
 */
public class M123Activity extends MeshMapBaseActivity implements IMeshControl,
		IMeshSpin, IReload, IBack {

	// start:Maintain Activity State before change
	private Map<Integer, IntPair> listIndex;

	// start:SlideBar
	private PageViewAdapter adapter;
	// end:SlideBar

	// begin:Instance variable
	private TornetroTopControlView control;
	private M01GMeshCustomeView gridView;
	private M03LMeshCustomeView listView;
	private MeshGroupActivity activityStack;
	private LinearLayout mLabel;
	// end:Instance variable

	// begin:VAR page index for top
	int mPageIndex;
	/**
	 * Paging counters, one per mode, all starting at 1. loadmore adds one before each request and
	 * refresh resets the current one to 1. For example, three loadmore calls in MODE_PPL_A request
	 * page_index 2, 3 and 4.
	 */
	int mPagePPLA, mPagePPLV, mPagePPLM;
	int mPageYouA, mPageYouV, mPageYouM;
	int mPageTagA, mPageTagV, mPageTagM;
	int mPageTagPPLA, mPageTagPPLV, mPageTagPPLM;
	int mPageTagYouA, mPageTagYouV, mPageTagYouM;
	// end:VAR page index for top

	// begin:VAR user id
	private String mUserId;
	// end:VAR user id

	// begin:Common variable
	// begin:List all photos of user id
	// all
	private final ArrayList<Photo> mListPhotoMain = new ArrayList<Photo>();
	// you
	private final ArrayList<Photo> mListPhotoYouA = new ArrayList<Photo>();
	private final ArrayList<Photo> mListPhotoYouV = new ArrayList<Photo>();
	private final ArrayList<Photo> mListPhotoYouM = new ArrayList<Photo>();
	// popular
	private final ArrayList<Photo> mListPhotoPopularA = new ArrayList<Photo>();
	private final ArrayList<Photo> mListPhotoPopularV = new ArrayList<Photo>();
	private final ArrayList<Photo> mListPhotoPopularM = new ArrayList<Photo>();

	// end:List all photos of user id

	// begin:Menu Mode
	public static final int MODE_YOU_A = 0;
	public static final int MODE_YOU_V = 1;
	public static final int MODE_YOU_M = 2;

	public static final int MODE_PPL_A = 3;
	public static final int MODE_PPL_V = 4;
	public static final int MODE_PPL_M = 5;

	public static final int MODE_TAG_A = 6;
	public static final int MODE_TAG_V = 7;
	public static final int MODE_TAG_M = 8;

	public static final int MODE_TAG_YOU_A = 9;
	public static final int MODE_TAG_YOU_V = 10;
	public static final int MODE_TAG_YOU_M = 11;

	public static final int MODE_TAG_PPL_A = 12;
	public static final int MODE_TAG_PPL_V = 13;
	public static final int MODE_TAG_PPL_M = 14;
	// end:Menu Mode

	// all photos by Tag
	private final ArrayList<Photo> mListPhotoTagA = new ArrayList<Photo>();
	private final ArrayList<Photo> mListPhotoTagV = new ArrayList<Photo>();
	private final ArrayList<Photo> mListPhotoTagM = new ArrayList<Photo>();
	// all photos by Tag and 'YOU experience'
	private final ArrayList<Photo> mListPhotoYouTagA = new ArrayList<Photo>();
	private final ArrayList<Photo> mListPhotoYouTagV = new ArrayList<Photo>();
	private final ArrayList<Photo> mListPhotoYouTagM = new ArrayList<Photo>();
	// all photos by Tag and 'POPULAR experience'
	private final ArrayList<Photo> mListPhotoPopularTagA = new ArrayList<Photo>();
	private final ArrayList<Photo> mListPhotoPopularTagV = new ArrayList<Photo>();
	private final ArrayList<Photo> mListPhotoPopularTagM = new ArrayList<Photo>();

	// mode is selected now
	// default is POPULAR
	private int mMode = MODE_PPL_A;

	// Tag name
	private String mTagName = "";

	// tag detail
	private Tag mTagDetail;

	// end:Common variable

	/**
	 * Overridable. It is called when the MapActivity is launched, with the map
	 * not yet created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m0123);

		// Get User Info for update all photos list
		User u = UserUtil.getInfoUserLogin(this);
		mUserId = u.getUser_id();

		gridView = (M01GMeshCustomeView) findViewById(R.id.m0123_grid_view);
		listView = (M03LMeshCustomeView) findViewById(R.id.m0123_list_view);
		mapView = findViewById(R.id.m0123_map_view);
		control = (MCommonMeshTopControlView) findViewById(R.id.m0123_control_view);
		mLabel = (LinearLayout) findViewById(R.id.label);

		// Init each of Page Index is 1 for loading data at first time
		mPageIndex = 1;
		// Every per-mode page counter starts at 1. The first request of a mode is page 1, which is
		// what makes execute replace that mode's cache instead of appending to it.
		mPageTagPPLM = mPageTagPPLV = mPageTagPPLA = mPageTagYouM = mPageTagYouV = mPageTagYouA = mPageTagM = mPageTagV = mPageTagA = mPagePPLM = mPagePPLV = mPagePPLA = mPageYouM = mPageYouV = mPageYouA = mPageIndex;

		// *****************************
		// List for store Maintain before change Activity State
		listIndex = new HashMap<Integer, IntPair>(15);
		// *****************************

		activityStack = (MeshGroupActivity) getParent();

		// No saved top mode: show Grid View
		if (activityStack.getValue("mode_top").equals("null")) {
			gridView.setVisibility(View.VISIBLE);
			// Back from Tag
		} else {
			// mode_top is the display view (1 grid, 2 list, 3 map) saved by tagClick before
			// opening the tag list. Any other value leaves all three views as the layout defines
			// them.
			int mode_top = Integer.parseInt(activityStack.getValue("mode_top"));
			control.changeMode(mode_top);
			switch (mode_top) {
			case 1:
				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				mapView.setVisibility(View.GONE);
				break;
			case 2:
				gridView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.GONE);
				break;
			case 3:
				gridView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				break;
			}

		}

		// Check to see if any extras were passed
		final Bundle extras = getIntent().getExtras();
		// A TAG_NAME extra switches the screen into MODE_TAG_A for that tag. The values are stored
		// on the parent so they are read back by the check below.
		if (extras != null) {
			try {
				String tag = extras.getString("TAG_NAME");
				activityStack.pushDataForLastIntent("tag", tag);
                activityStack.pushDataForLastIntent("mode", MODE_TAG_A + "");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If either mode or tag is missing, the screen falls back to the POPULAR timeline.
		// Otherwise the stored mode must parse as an int.
		if (activityStack.getValue("mode").equals("null")
				|| activityStack.getValue("tag").equals("null")) {
			setmMode(MODE_PPL_A);
			adapter = new PageViewAdapter(this);
			getData(mMode, mPagePPLA);
		} else {
			// Get DATA by Tag from Tag name
			mTagName = activityStack.getValue("tag");
			setmMode(Integer.parseInt(activityStack.getValue("mode")));
			adapter = new PageViewAdapter(this, mMode, mTagName);

			// Only the three "A" tag modes are loaded at start. Any other stored mode sets mMode
			// but issues no request.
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
			}
		}

		ViewPager myPager = (ViewPager) findViewById(R.id.m01_slide_bar);
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);
	}

	/**
	 * Called when the activity is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Handle when user select menu Grid View.
	 */
	@Override
	public void doGrid() {
		dismissProgress();

		gridView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
		// Load data of Tag
		if (mMode > 5) {
			gridView.loadDataTag(mTagDetail, mMode);
		}
		// Load data of Timeline
		loadDataView();
	}

	/**
	 * Handle when user select menu List View display one photo each time.
	 */
	@Override
	public void doList() {
		dismissProgress();

		gridView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.GONE);
		// Load data of Tag
		if (mMode > 5) {
			listView.loadDataTag(mTagDetail, mMode);
		}
		// Load data of Timeline
		loadDataView();
	}

	/**
	 * Handle when user select menu Map View.
	 */
	@Override
	public void doMap() {
		dismissProgress();

		gridView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);
		// Load data of Timeline
		loadDataView();
	}

	public int getMode() {
		return mMode;
	}

	/**
	 * Load data to Tag
	 */
	public void loadDataTag(Tag tagDetail) {
		// Map view (3) has no tag header, so nothing is loaded in that case.
		int mode = control.getCurrentMode();
		switch (mode) {
		// Grid View
		case 1:
			gridView.loadDataTag(tagDetail, mMode);
			break;
		// List View
		case 2:
			listView.loadDataTag(tagDetail, mMode);
			break;
		}
	}

	/**
	 * Load data to view
	 */
	public void loadDataView() {
		int mode = control.getCurrentMode();
		switch (mode) {
		// Grid View
		case 1: {
			gridView.loadData(mListPhotoMain);
			// Set text lastrefresh
			gridView.getmPullRefreshGridView().setTime(
					TimeUtil.getLastRefresh(getApplicationContext(), mMode + 100));

			break;
		}
		// List View
		case 2: {
			listView.loadData(mListPhotoMain);
			// Set text lastrefresh
			if (mListPhotoMain.size() == 0){
				listView.getRefreshList().setNoHit();
			} else {
				listView.getRefreshList().removeNoHit();
			}
			listView.getRefreshList().setTime(
					TimeUtil.getLastRefresh(getApplicationContext(), mMode + 100));

			break;
		}
		// Map View
		case 3: {
			mapView.loadImage(mListPhotoMain);
			break;
		}
		}
	}

	/**
	 * Get list of all photos
	 * 
	 * @param mode
	 *            mode is selected now
	 * @param page
	 *            page index, default is 1
	 */
	public void getData(int mode, int page) {
		// Each new request clears the no-hit marks and may show a progress dialog in its
		// constructor, before it is queued.
		UserTagPhotoRequest request = new UserTagPhotoRequest("m123",
				activityStack, mode, page);
		this.getGlobalState().getRequestQueue().addRequest(request);
	}

	/**
	 * Get list of all photos by Tag
	 * 
	 * @param mode
	 *            mode is selected now
	 * @param page
	 *            page index, default is 1
	 * @param tag
	 */
	public void getData(int mode, int page, String tag) {

		TagDetailRequest tagDetailRequest = new TagDetailRequest("tagdetail",
				activityStack, tag);
		this.getGlobalState().getRequestQueue().addRequest(tagDetailRequest);

		UserTagPhotoRequest request = new UserTagPhotoRequest("m123",
				activityStack, mode, page, tag);
		this.getGlobalState().getRequestQueue().addRequest(request);
	}

	/**
	 * Load the next page of the current mode
	 */
	public void loadmore() {
		// Advances only the current mode's counter. The new page is appended to that mode's cache
		// when the response arrives.
		switch (mMode) {
		// case of 'YOU' mode
		case MODE_YOU_A: {
			mPageYouA = mPageYouA + 1;
			getData(mMode, mPageYouA);
			break;
		}
		case MODE_YOU_V: {
			mPageYouV = mPageYouV + 1;
			getData(mMode, mPageYouV);
			break;
		}
		case MODE_YOU_M: {
			mPageYouM = mPageYouM + 1;
			getData(mMode, mPageYouM);
			break;
		}
		// case of 'POPULAR' mode
		case MODE_PPL_A: {
			mPagePPLA = mPagePPLA + 1;
			getData(mMode, mPagePPLA);
			break;
		}
		case MODE_PPL_V: {
			mPagePPLV = mPagePPLV + 1;
			getData(mMode, mPagePPLV);
			break;
		}
		case MODE_PPL_M: {
			mPagePPLM = mPagePPLM + 1;
			getData(mMode, mPagePPLM);
			break;
		}
		// case of 'TAGS' mode
		case MODE_TAG_A: {
			mPageTagA = mPageTagA + 1;
			getData(mMode, mPageTagA, mTagName);
			break;
		}
		case MODE_TAG_V: {
			mPageTagV = mPageTagV + 1;
			getData(mMode, mPageTagV, mTagName);
			break;
		}
		case MODE_TAG_M: {
			mPageTagM = mPageTagM + 1;
			getData(mMode, mPageTagM, mTagName);
			break;
		}
		// case of 'TAGS' and 'YOU experience' mode
		case MODE_TAG_YOU_A: {
			mPageTagYouA = mPageTagYouA + 1;
			getData(mMode, mPageTagYouA, mTagName);
			break;
		}
		case MODE_TAG_YOU_V: {
			mPageTagYouV = mPageTagYouV + 1;
			getData(mMode, mPageTagYouV, mTagName);
			break;
		}
		case MODE_TAG_YOU_M: {
			mPageTagYouM = mPageTagYouM + 1;
			getData(mMode, mPageTagYouM, mTagName);
			break;
		}
		// case of 'TAGS' and 'POPULAR experience' mode
		case MODE_TAG_PPL_A: {
			mPageTagPPLA = mPageTagPPLA + 1;
			getData(mMode, mPageTagPPLA, mTagName);
			break;
		}
		case MODE_TAG_PPL_V: {
			mPageTagPPLV = mPageTagPPLV + 1;
			getData(mMode, mPageTagPPLV, mTagName);
			break;
		}
		case MODE_TAG_PPL_M: {
			mPageTagPPLM = mPageTagPPLM + 1;
			getData(mMode, mPageTagPPLM, mTagName);
			break;
		}
		}

	}

	/**
	 * Handle when user performance refresh
	 */
	public void refresh() {
		// Remove old data
		mListPhotoMain.clear();
		loadDataView();

		switch (mMode) {
		// case of 'YOU' mode
		case MODE_YOU_A: {
			// Reset to 1 while refresh
			mPageYouA = 1;
			getData(mMode, mPageYouA);
			break;
		}
		case MODE_YOU_V: {
			// Reset to 1 while refresh
			mPageYouV = 1;
			getData(mMode, mPageYouV);
			break;
		}
		case MODE_YOU_M: {
			// Reset to 1 while refresh
			mPageYouM = 1;
			getData(mMode, mPageYouM);
			break;
		}
		// case of 'POPULAR' mode
		case MODE_PPL_A: {
			// Reset to 1 while refresh
			mPagePPLA = 1;
			getData(mMode, mPagePPLA);

			break;
		}
		case MODE_PPL_V: {
			// Reset to 1 while refresh
			mPagePPLV = 1;
			getData(mMode, mPagePPLV);
			break;
		}
		case MODE_PPL_M: {
			// Reset to 1 while refresh
			mPagePPLM = 1;
			getData(mMode, mPagePPLM);
			break;
		}
		// case of 'TAG' mode
		case MODE_TAG_A: {
			// Reset to 1 while refresh
			mPageTagA = 1;
			getData(mMode, mPageTagA, mTagName);
			break;
		}
		case MODE_TAG_V: {
			// Reset to 1 while refresh
			mPageTagV = 1;
			getData(mMode, mPageTagV, mTagName);
			break;
		}
		case MODE_TAG_M: {
			// Reset to 1 while refresh
			mPageTagM = 1;
			getData(mMode, mPageTagM, mTagName);
			break;
		}
		// case of 'TAG' and 'YOU experience' mode
		case MODE_TAG_YOU_A: {
			// Reset to 1 while refresh
			mPageTagYouA = 1;
			getData(mMode, mPageTagYouA, mTagName);
			break;
		}
		case MODE_TAG_YOU_V: {
			// Reset to 1 while refresh
			mPageTagYouV = 1;
			getData(mMode, mPageTagYouV, mTagName);
			break;
		}
		case MODE_TAG_YOU_M: {
			// Reset to 1 while refresh
			mPageTagYouM = 1;
			getData(mMode, mPageTagYouM, mTagName);
			break;
		}
		// case of 'TAG' and 'POPULAR experience' mode
		case MODE_TAG_PPL_A: {
			// Reset to 1 while refresh
			mPageTagPPLA = 1;
			getData(mMode, mPageTagPPLA, mTagName);
			break;
		}
		case MODE_TAG_PPL_V: {
			// Reset to 1 while refresh
			mPageTagPPLV = 1;
			getData(mMode, mPageTagPPLV, mTagName);
			break;
		}
		case MODE_TAG_PPL_M: {
			// Reset to 1 while refresh
			mPageTagPPLM = 1;
			getData(mMode, mPageTagPPLM, mTagName);
			break;
		}
		}

	}

	/**
	 * Handle when user select to see popular photos
	 */
	@Override
	public void popularClick(View v) {
		dismissProgress();

		mLabel.setVisibility(View.INVISIBLE);

		// Passing -1 clears the saved first-visible item in both views, so the new list is not
		// scrolled to the old mode's position.
		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		// Remove old data
		mListPhotoMain.clear();
		loadDataView();

		setmMode(MODE_PPL_A);
		// An empty cache triggers a fetch. A non-empty cache is shown right away with no network
		// call, so cached modes are not refreshed here.
		if (mListPhotoPopularA.size() == 0) {
			getData(mMode, mPagePPLA);
		} else {
			mListPhotoMain.addAll(mListPhotoPopularA);
			// Load data to view
			loadDataView();
		}
	}

	/**
	 * Handle when user select to see your photos
	 */
	@Override
	public void elementClick(View v) {

		dismissProgress();

		mLabel.setVisibility(View.INVISIBLE);

		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);
		// Remove old data
		mListPhotoMain.clear();
		loadDataView();

		setmMode(MODE_YOU_A);
		if (mListPhotoYouA.size() == 0) {
			getData(mMode, mPageYouA);
		} else {
			mListPhotoMain.addAll(mListPhotoYouA);
			// Load data to view
			loadDataView();
		}

	}

	/**
	 * Handle when user select to see photos by tag
	 */
	@Override
	public void tagClick(View v) {
		dismissProgress();

		Intent intent = new Intent();
		intent.setClass(this.getParent(), M11Activity.class);
		MeshGroupActivity activityStack = (MeshGroupActivity) this.getParent();
		// The old value is deleted first so only one mode_top entry exists; onCreate reads it back
		// when the screen returns from the tag list.
		activityStack.deleteValue("mode_top");
		activityStack.pushDataForLastIntent("mode_top", "" + control.getCurrentMode());
		activityStack.push("tagListM11", intent);
	}

	/**
	 * Handle when user select to see all photos
	 */
	@Override
	public void allClick(View v) {
		dismissProgress();

		mLabel.setVisibility(View.INVISIBLE);

		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		// Switches from the V or M variant to the A variant of the same family. If the mode is
		// already an A variant, nothing happens.
		switch (mMode) {
		case MODE_YOU_V:
		case MODE_YOU_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_YOU_A);
			if (mListPhotoYouA.size() == 0) {
				getData(mMode, mPageYouA);
			} else {
				mListPhotoMain.addAll(mListPhotoYouA);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_PPL_V:
		case MODE_PPL_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_PPL_A);
			if (mListPhotoPopularA.size() == 0) {
				getData(mMode, mPagePPLA);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularA);
				// Load data to view
				loadDataView();
			}

			break;
		case MODE_TAG_V:
		case MODE_TAG_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_A);
			if (mListPhotoTagA.size() == 0) {
				getData(mMode, mPageTagA, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagA);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_TAG_YOU_V:
		case MODE_TAG_YOU_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_YOU_A);
			if (mListPhotoYouTagA.size() == 0) {
				getData(mMode, mPageTagYouA, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoYouTagA);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_TAG_PPL_V:
		case MODE_TAG_PPL_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_PPL_A);
			if (mListPhotoPopularTagA.size() == 0) {
				getData(mMode, mPageTagPPLA, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularTagA);
				// Load data to view
				loadDataView();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Handle when user select to see vanguard photos
	 */
	@Override
	public void vanguardClick(View v) {

		dismissProgress();

		mLabel.setBackgroundResource(R.drawable.label_vanguard);
		mLabel.setVisibility(View.VISIBLE);

		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		// Switches from the A or M variant to the V variant of the same family. It does nothing if
		// the mode is already a V variant, but the label is still shown.
		switch (mMode) {
		case MODE_YOU_A:
		case MODE_YOU_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_YOU_V);
			if (mListPhotoYouV.size() == 0) {
				getData(mMode, mPageYouV);
			} else {
				mListPhotoMain.addAll(mListPhotoYouV);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_PPL_A:
		case MODE_PPL_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_PPL_V);
			if (mListPhotoPopularV.size() == 0) {
				getData(mMode, mPagePPLV);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularV);
				// Load data to view
				loadDataView();
			}

			break;
		case MODE_TAG_A:
		case MODE_TAG_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_V);
			if (mListPhotoTagV.size() == 0) {
				getData(mMode, mPageTagV, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagV);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_TAG_YOU_A:
		case MODE_TAG_YOU_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_YOU_V);
			if (mListPhotoYouTagV.size() == 0) {
				getData(mMode, mPageTagYouV, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoYouTagV);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_TAG_PPL_A:
		case MODE_TAG_PPL_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_PPL_V);
			if (mListPhotoPopularTagV.size() == 0) {
				getData(mMode, mPageTagPPLV, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularTagV);
				// Load data to view
				loadDataView();
			}
			break;
		}
	}

	/**
	 * Handle when user select to see your photos posted to tags
	 */
	public void yourPost() {
		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);
        // Applies only in plain tag modes: it moves to the TAG+YOU mode with the same A, V or M
        // variant.
        switch (mMode) {
		// case of 'YOU' mode don't use
		// case of 'POPULAR' mode don't use
		// case of 'TAGS' mode
		case MODE_TAG_A:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

            setmMode(MODE_TAG_YOU_A);
            if (mListPhotoYouTagA.size() == 0) {
                getData(mMode, mPageTagYouA, mTagName);
            } else {
                mListPhotoMain.addAll(mListPhotoYouTagA);
                // Load data to view
                loadDataView();
            }
            break;
        case MODE_TAG_V:
            // Remove old data
            mListPhotoMain.clear();
            loadDataView();

            setmMode(MODE_TAG_YOU_V);
            if (mListPhotoYouTagV.size() == 0) {
                getData(mMode, mPageTagYouV, mTagName);
            } else {
                mListPhotoMain.addAll(mListPhotoYouTagV);
                // Load data to view
                loadDataView();
            }
            break;
        case MODE_TAG_M:
            // Remove old data
            mListPhotoMain.clear();
            loadDataView();

            setmMode(MODE_TAG_YOU_M);
            if (mListPhotoYouTagM.size() == 0) {
                getData(mMode, mPageTagYouM, mTagName);
            } else {
                mListPhotoMain.addAll(mListPhotoYouTagM);
                // Load data to view
                loadDataView();
            }
            break;
		// case of 'TAGS' and 'YOU experience' mode don't use
		// case of 'TAGS' and POPULAR experience' mode don't use
		default:
			break;
		}
	}

	/**
	 * Handle when user select to see all photos of tag
	 */
	public void allPost() {
		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		// Applies only in TAG+YOU modes: it moves back to the plain tag mode with the same
		// variant.
		switch (mMode) {
		// case of 'YOU' mode don't use
		// case of 'POPULAR' mode don't use
		// case of 'TAGS' mode don't use
		// case of 'TAGS' and 'YOU experience' mode
		case MODE_TAG_YOU_A:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_A);
			if (mListPhotoTagA.size() == 0) {
				getData(mMode, mPageTagA, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagA);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_TAG_YOU_V:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_V);
			if (mListPhotoTagV.size() == 0) {
				getData(mMode, mPageTagV, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagV);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_TAG_YOU_M:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_M);
			if (mListPhotoTagM.size() == 0) {
				getData(mMode, mPageTagM, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagM);
				// Load data to view
				loadDataView();
			}
			break;
		// case of 'TAGS' and POPULAR experience' mode don't use
		default:
			break;
		}
	}

	/**
	 * Handle when user select to see master photos
	 */
	@Override
	public void masterClick(View v) {

		dismissProgress();

		mLabel.setVisibility(View.VISIBLE);
		mLabel.setBackgroundResource(R.drawable.common_type_master);

		gridView.getmPullRefreshGridView().setLastSavedFirstVisibleItem(-1);
		listView.getRefreshList().setLastSavedFirstVisibleItem(-1);

		// Switches from the A or V variant to the M variant of the same family. It does nothing if
		// the mode is already an M variant.
		switch (mMode) {
		case MODE_YOU_A:
		case MODE_YOU_V:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_YOU_M);
			if (mListPhotoYouM.size() == 0) {
				getData(mMode, mPageYouM);
			} else {
				mListPhotoMain.addAll(mListPhotoYouM);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_PPL_A:
		case MODE_PPL_V:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_PPL_M);
			if (mListPhotoPopularM.size() == 0) {
				getData(mMode, mPagePPLM);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularM);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_TAG_A:
		case MODE_TAG_V:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_M);
			if (mListPhotoTagM.size() == 0) {
				getData(mMode, mPageTagM, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoTagM);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_TAG_YOU_A:
		case MODE_TAG_YOU_V:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_YOU_M);
			if (mListPhotoYouTagM.size() == 0) {
				getData(mMode, mPageTagYouM, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoYouTagM);
				// Load data to view
				loadDataView();
			}
			break;
		case MODE_TAG_PPL_A:
		case MODE_TAG_PPL_V:
			// Remove old data
			mListPhotoMain.clear();
			loadDataView();

			setmMode(MODE_TAG_PPL_M);
			if (mListPhotoPopularTagM.size() == 0) {
				getData(mMode, mPageTagPPLM, mTagName);
			} else {
				mListPhotoMain.addAll(mListPhotoPopularTagM);
				// Load data to view
				loadDataView();
			}
			break;
		}

	}

	// //////////////////////////Get data from
	// webservice/////////////////////////////////////////////////
	class UserTagPhotoRequest extends RequestUI {

		private Activity context;
		private ArrayList<NameValuePair> mListValuePair;
		private int mode;
		private int mPage;
		private String mAPI = "";
		private MeshProgressBar progress;
		private String mResult;

		public UserTagPhotoRequest(Object key, Activity activity, int mode,
				int pageIndex) {
			super(key, activity);
			context = activity;
			mListValuePair = new ArrayList<NameValuePair>();
			this.mode = mode;
			mPage = pageIndex;
			// The loading dialog is shown only when nothing is on screen, so loading more pages
			// does not cover the current list.
			if (mListPhotoMain.size() == 0){
				showProgress(context.getString(R.string.common_loading));
			}
			gridView.getmPullRefreshGridView().removeNoHit();
			listView.getRefreshList().removeNoHit();

		}

		public UserTagPhotoRequest(Object key, Activity activity, int mode,
				int pageIndex, String tagName) {
			super(key, activity);
			context = activity;
			mListValuePair = new ArrayList<NameValuePair>();
			mListValuePair.add(new BasicNameValuePair("tag", tagName));
			this.mode = mode;
			mPage = pageIndex;
			if (mListPhotoMain.size() == 0){
				showProgress(context.getString(R.string.common_loading));
			}
			gridView.getmPullRefreshGridView().removeNoHit();
			listView.getRefreshList().removeNoHit();
		}

		@Override
		public void execute() throws Exception {
			// Default API position
			String group = "View";

			// Which API should be called
			switch (mode) {
			// case of 'YOU' mode
			case MODE_YOU_A: {
				mAPI = "getListPhotoByYOU";
				break;
			}
			case MODE_YOU_V: {
				mAPI = "getListPhotoByYOU";
				mListValuePair.add(new BasicNameValuePair("title", "V"));
				break;
			}
			case MODE_YOU_M: {
				mAPI = "getListPhotoByYOU";
				mListValuePair.add(new BasicNameValuePair("title", "M"));
				break;
			}
			// case of 'POPULAR' mode
			case MODE_PPL_A: {
				mAPI = "getListPopularPhoto";
				break;
			}
			case MODE_PPL_V: {
				mAPI = "getListPopularPhoto";
				mListValuePair.add(new BasicNameValuePair("title", "V"));
				break;
			}
			case MODE_PPL_M: {
				mAPI = "getListPopularPhoto";
				mListValuePair.add(new BasicNameValuePair("title", "M"));
				break;
			}
			// case of 'TAGS' mode
			case MODE_TAG_A: {
				mAPI = "getListPhotoByTags";
				break;
			}
			case MODE_TAG_V: {
				mAPI = "getListPhotoByTags";
				mListValuePair.add(new BasicNameValuePair("title", "V"));
				break;
			}
			case MODE_TAG_M: {
				mAPI = "getListPhotoByTags";
				mListValuePair.add(new BasicNameValuePair("title", "M"));
				break;
			}
			// case of 'TAGS' and 'YOU experience' mode
			case MODE_TAG_YOU_A: {
				group = "Trend";
				mAPI = "getListUserPhotoByTags";
				break;
			}
			case MODE_TAG_YOU_V: {
				group = "Trend";
				mAPI = "getListUserPhotoByTags";
				mListValuePair.add(new BasicNameValuePair("title", "V"));
				break;
			}
			case MODE_TAG_YOU_M: {
				group = "Trend";
				mAPI = "getListUserPhotoByTags";
				mListValuePair.add(new BasicNameValuePair("title", "M"));
				break;
			}
			// case of 'TAGS' and 'POPULAR experience' mode
			case MODE_TAG_PPL_A: {
				mAPI = "getListPopularPhoto";
				break;
			}
			case MODE_TAG_PPL_V: {
				mAPI = "getListPopularPhoto";
				mListValuePair.add(new BasicNameValuePair("title", "V"));
				break;
			}
			case MODE_TAG_PPL_M: {
				mAPI = "getListPopularPhoto";
				mListValuePair.add(new BasicNameValuePair("title", "M"));
				break;
			}
			}

			// user_id and page_index are appended after the mode-specific parameters.
			mListValuePair.add(new BasicNameValuePair("user_id", mUserId));
			mListValuePair.add(new BasicNameValuePair("page_index", mPage + ""));
			ApiConnect api = new ApiConnect(context);
			String result = api.execGet(getApplicationContext(), group, mAPI,
					mListValuePair);
			mResult = result;
		}

		/**
		 * Parses the fetched page into the mode's cache and rebuilds mListPhotoMain. Runs on the
		 * UI thread.
		 */
		private void applyResult() throws Exception {
			String result = mResult;
			JsonPaser js = new JsonPaser(getApplicationContext());
			
			switch (mode) {
			// case of 'YOU' mode
			case MODE_YOU_A: {
				// Page 1 replaces the mode's cache and stamps the refresh time. Later pages are
				// appended. Either way, mListPhotoMain is then rebuilt from the whole cache.
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoYouA.clear();
					mListPhotoYouA.addAll(js.getListPhoto(result));
				} else {
					mListPhotoYouA.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoYouA);
				break;
			}
			case MODE_YOU_V: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoYouV.clear();
					mListPhotoYouV.addAll(js.getListPhoto(result));
				} else {
					mListPhotoYouV.addAll(js.getListPhoto(result));
				}

				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoYouV);
				break;
			}
			case MODE_YOU_M: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoYouM.clear();
					mListPhotoYouM.addAll(js.getListPhoto(result));
				} else {
					mListPhotoYouM.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoYouM);
				break;
			}
			// case of 'POPULAR' mode
			case MODE_PPL_A: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoPopularA.clear();
					mListPhotoPopularA.addAll(js.getListPhoto(result));
				} else {
					mListPhotoPopularA.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoPopularA);
				break;
			}
			case MODE_PPL_V: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoPopularV.clear();
					mListPhotoPopularV.addAll(js.getListPhoto(result));
				} else {
					mListPhotoPopularV.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoPopularV);
				break;
			}
			case MODE_PPL_M: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoPopularM.clear();
					mListPhotoPopularM.addAll(js.getListPhoto(result));
				} else {
					mListPhotoPopularM.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoPopularM);
				break;
			}
			// case of 'TAGS' mode
			case MODE_TAG_A: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
									+ 100);
					mListPhotoTagA.clear();
					mListPhotoTagA.addAll(js.getListPhoto(result));
				} else {
					mListPhotoTagA.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoTagA);
				break;
			}
			case MODE_TAG_V: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
									+ 100);
					mListPhotoTagV.clear();
					mListPhotoTagV.addAll(js.getListPhoto(result));
				} else {
					mListPhotoTagV.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoTagV);
				break;
			}
			case MODE_TAG_M: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoTagM.clear();
					mListPhotoTagM.addAll(js.getListPhoto(result));
				} else {
					mListPhotoTagM.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoTagM);
				break;
			}
			// case of 'TAGS' and 'YOU experience' mode
			case MODE_TAG_YOU_A: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
									+ 100);
					mListPhotoYouTagA.clear();
					mListPhotoYouTagA.addAll(js.getListPhoto(result));
				} else {
					mListPhotoYouTagA.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoYouTagA);
				break;
			}
			case MODE_TAG_YOU_V: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoYouTagV.clear();
					mListPhotoYouTagV.addAll(js.getListPhoto(result));
				} else {
					mListPhotoYouTagV.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoYouTagV);
				break;
			}
			case MODE_TAG_YOU_M: {
				if (mPage == 1) {
				    TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoYouTagM.clear();
					mListPhotoYouTagM.addAll(js.getListPhoto(result));
				} else {
					mListPhotoYouTagM.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoYouTagM);
				break;
			}
			// case of 'TAGS' and 'POPULAR experience' mode
			case MODE_TAG_PPL_A: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoPopularTagA.clear();
					mListPhotoPopularTagA.addAll(js.getListPhoto(result));
				} else {
					mListPhotoPopularTagA.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoPopularTagA);
				break;
			}
			case MODE_TAG_PPL_V: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoPopularTagV.clear();
					mListPhotoPopularTagV.addAll(js.getListPhoto(result));
				} else {
					mListPhotoPopularTagV.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoPopularTagV);
				break;
			}
			case MODE_TAG_PPL_M: {
				if (mPage == 1) {
					TimeUtil.setLastRefresh(getApplicationContext(), mode
							+ 100);
					mListPhotoPopularTagM.clear();
					mListPhotoPopularTagM.addAll(js.getListPhoto(result));
				} else {
					mListPhotoPopularTagM.addAll(js.getListPhoto(result));
				}
				// Set data to Main List
				mListPhotoMain.clear();
				mListPhotoMain.addAll(mListPhotoPopularTagM);
				break;
			}
			}
		}

		@Override
		public void executeUI(Exception ex) {
			// Runs whether or not execute threw. On failure the lists are unchanged and the
			// current contents are shown again.
			dismissProgress();

			if (ex == null) {
				// A response for a mode that is no longer shown only fills that mode's cache.
				ArrayList<Photo> shown = new ArrayList<Photo>(mListPhotoMain);
				try {
					applyResult();
				} catch (Exception e) {
					e.printStackTrace();
					if (mPage > 1) {
						rollbackPage(mode, mPage);
					}
				}
				// execGet answers "" when the request failed.
				if (mPage > 1 && "".equals(mResult)) {
					rollbackPage(mode, mPage);
				}
				if (mode != mMode) {
					mListPhotoMain.clear();
					mListPhotoMain.addAll(shown);
				}
			} else if (mPage > 1) {
				// The failed page is requested again by the next loadmore.
				rollbackPage(mode, mPage);
			}

			// Load data to view
			loadDataView();

			// Clear progressbar
			if (progress != null) {
				progress.dismiss();
			}
			switch (control.getCurrentMode()) {
			// Grid View
			case 1:
				// Only the grid sets its no-hit mark here; the list view sets its own in
				// loadDataView.
				if (mListPhotoMain.size() == 0){
					gridView.getmPullRefreshGridView().setNoHit();
				} else {
					gridView.getmPullRefreshGridView().removeNoHit();
				}
				gridView.getmPullRefreshGridView().onRefreshComplete();
				break;
			// List View
			case 2:
				listView.getRefreshList().onRefreshComplete();
				break;
			}
		}

	}

	/**
	 * Fetches the tag header for tagName through a POST and stores it in mTagDetail for the grid
	 * and list views.
	 */
	class TagDetailRequest extends RequestUI {

		private Activity context;
		private String tagName;

		@Override
		public void execute() throws Exception {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("user_id", mUserId));
			parameters.add(new BasicNameValuePair("tag", tagName));

			ApiConnect apiCnn = new ApiConnect(context);
			String groupName = "Trend";
			String apiName = "getTrendTagDetail";
			String jsonReturnData = apiCnn.execPost(
					getApplicationContext(), groupName, apiName, parameters);

			// Parse the result into the tag detail
			JsonPaser jP = new JsonPaser(getApplicationContext());

			// The new Tag() is replaced straight away by the parsed result.
			mTagDetail = new Tag();
			mTagDetail = jP.getTrendTagDetail(jsonReturnData);
		}

		@Override
		public void executeUI(Exception ex) {
			// A failed request, a missing tag detail or a tag name of null means no header is
			// loaded, but the photo list is still redrawn.
			if (ex == null && mTagDetail != null && mTagDetail.getTag_name() != null) {
				loadDataTag(mTagDetail);
			}
			// Load data to view
			switch (control.getCurrentMode()) {
			// Grid View
			case 1:
				gridView.loadData(mListPhotoMain);
				break;
			// List View
			case 2:
				listView.loadData(mListPhotoMain);
				break;
			}
		}

		public TagDetailRequest(Object key, Activity activity, String tag) {
			super(key, activity);
			context = activity;
			tagName = tag;
		}

	}

	@Override
	public void reload() {
		refresh();
	}

	@Override
	public void doBackPress() {
		switch (control.getCurrentMode()) {
		// List View
		case 2:
			// A flag set by M05Activity means an item was changed there, so the list reloads it
			// once when coming back and then clears the flag.
			if (M05Activity.m05IsChange){
				M05Activity.m05IsChange = false;
				listView.reloadItem();
			}
			break;
		}
	}

	/**
	 * Steps the counter of the given mode back from page, while it still points at page.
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

	/**
	 * Save all data before change mode
	 * 
	 * @param mModeTmp
	 */
	private void setmMode(int mModeTmp) {
		// Save location of grid view
		int mLastScrollPos = gridView.getFirstVisiblePosition();
		// Null when the grid has no children, for example while a list is empty.
		View firstItem = gridView.getFirstChild();
		int mtop = firstItem == null ? 0 : firstItem.getTop();

		// Before switching, the current mode's grid scroll offset is saved under the old mMode, so
		// every mode keeps its own scroll position; with no first child the top offset is stored
		// as 0.
		listIndex.put(mMode, new IntPair(mLastScrollPos, mtop));
		// mMode must be assigned after the put above, or the position would be stored under the
		// new mode's key.
		mMode = mModeTmp;

		// Read location of grid view and scroll
		IntPair position = listIndex.get(mModeTmp);
		if (position != null)
			gridView.scrollTo(position.num1, position.num2);

	}
}
