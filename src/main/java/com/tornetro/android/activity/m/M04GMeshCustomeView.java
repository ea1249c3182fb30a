/*
 * Shows a user's profile screen as a header of name, counts, badge totals and follow controls
 * above a pull-to-refresh list of photos. The owning M04Fragment is set through setCurentFragment
 * and drives the view: it calls loadUserProfile and loadData, which may arrive in either order,
 * and this view calls back into it for refresh, load-more and the viewed and current user ids.
 * setAuthConfig sets isAuth, which picks the settings block or the follow block and, with the
 * user's private and following flags, decides whether clicks on counts, badges and the avatar open
 * their screens or a private-profile alert. Follow and unfollow clicks queue a FollowRequest on
 * the host activity's request queue; its background step posts to the server and its UI step
 * updates the follow views and the follower count.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.u.U09FragmentActivity;
import com.tornetro.android.activity.u.U21_22FragmentActivity;
import com.tornetro.android.activity.u.U241FragmentActivity;
import com.tornetro.android.adapter.ImageGridAdapter;
import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.MeshMapBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.dialog.M04MDialog;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M042Fragment;
import com.tornetro.android.fragment.m.M044Fragment;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.fragment.u.U01Fragment;
import com.tornetro.android.fragment.u.U241Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.utils.ViewUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class M04GMeshCustomeView extends LinearLayout implements View.OnClickListener {

	/**
	 * Inflating with this layout as root returns the root itself, so this is this view; hiding it
	 * hides the whole profile.
	 */
	private View view;
	private Context mContext;
	/**
	 * Wrappers from the main layout, not the header; onClick compares them alongside the header
	 * counters they surround.
	 */
	private View post, follower, following1;
	/**
	 * Last non-null photo list passed to loadData.
	 */
	private List<Photo> mListPhoto;
	/**
	 * Last non-null user passed to loadUserProfile; read by loadData, onClick and
	 * FollowRequest.executeUI.
	 */
	private User mUser;
	/**
	 * Extra user data passed on to the avatar dialog.
	 */
	private User uData;
	private LinearLayout llM04Grid;
	
	private ListView mGrid;
	private ImageListFakeGrid mGridAdapter;
	private PullToRefreshListView mPullRefreshGridView;
	private int stateScroll;
	private View header;
	private SmartImageView avatar;
	/**
	 * Set only by setAuthConfig; when true, private-profile checks in loadData and onClick are
	 * skipped and loadUserProfile leaves the follow views alone.
	 */
	private Boolean isAuth = false;

	private RichTextView userName;
	private TextView posts;
	private TextView followers;
	private TextView following;

	private TextView vanguard;
	private TextView master;
	private TextView pennant;
	private ImageView vanguardBtn;
	private ImageView masterBtn;
	private ImageView pennantBtn;
	private Button mBtnStatus, mBtnScrapBook, mBtnNews;
	private Button btnFollow, btnFollowScrapBook;
	/**
	 * Both are refreshed from the fragment or the user each time loadUserProfile gets a user, then
	 * sent in intents, bundles and the follow request.
	 */
	private String mViewedUserId, mViewedUserName;
	/**
	 * Sent as user_id in FollowRequest, together with mViewedUserId as the followed user.
	 */
	private String currentUserId;
	/**
	 * Holds the badge_number counter read by displayBadgeNumber and reset to 0 by the news button.
	 */
	private SharedPreferences settings;
	private Button btnFollowing, btnFollowingScrapBook;

	private int badgeNumber = 0;
	private TextView tvBadge;

	/**
	 * loadUserProfile, the refresh listener and the load-more listener all call into this
	 * fragment, so it must be set before any of them runs.
	 */
	private M04Fragment mCurrentFragment;

	/**
	 * Builds the main layout into this view, inflates the header separately and adds it to the
	 * list, then wires every click, refresh and load-more listener; the list starts with an empty
	 * adapter until loadData supplies photos.
	 */
	public M04GMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		
		// Sends one screen-view event each time the view is constructed.
		GAUtil.sendTrackerView(context, "M04");
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.m04_g_meshview, this);

		post = (View) findViewById(R.id.m04_post_wrapper);
		follower = (View) findViewById(R.id.m04_follower_wrapper);
		following1 = (View) findViewById(R.id.m04_following_wrapper);
		// Inflated with no parent so it is not attached here; it reaches the screen only as the
		// list header added below.
		header = inflater.inflate(R.layout.m04_g_header, null);
		avatar = (SmartImageView) header.findViewById(R.id.m04_avatar);
		tvBadge=(TextView) header.findViewById(R.id.tv_badge);
		
		llM04Grid=(LinearLayout) findViewById(R.id.layout_m04_grid);
		// Top padding of 47 dp converted to pixels; the refresh listener applies the same value
		// again.
		llM04Grid.setPadding(0, ViewUtils.convertDpiPixel(47.0F, mContext), 0, 0);
		
		mPullRefreshGridView = (PullToRefreshListView) findViewById(R.id.pull_list_fake_grid);
		mPullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// getRefreshableView returns the inner ListView that the header and adapter are set on.
		mGrid = mPullRefreshGridView.getRefreshableView();

		// The header is added before setAdapter, which ListView required on older platform
		// versions.
		mGrid.addHeaderView(header);
		mGrid.setDivider(null);
		mGrid.setCacheColorHint(0);
		// Empty adapter so the list shows only the header until loadData replaces or fills it.
		mGridAdapter = new ImageListFakeGrid(context, new ArrayList<Photo>(),
				308);
		mGrid.setAdapter(mGridAdapter);
		// A BaseFragmentActivity host gets 57 dp of bottom padding, a BaseFragmentActivityOutTab
		// host none; any other host keeps the layout's own padding.
		if(mContext instanceof BaseFragmentActivity){
			mGrid.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57.0F, mContext));
			
		}
		else if(mContext instanceof BaseFragmentActivityOutTab){
			mGrid.setPadding(0, 0, 0, 0);
		}
		// With clipping off, rows scroll through the padding area instead of being cut at its
		// edge.
		mGrid.setClipToPadding(false);
		mGrid.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		userName = (RichTextView) header.findViewById(R.id.m04_user_name);
		posts = (TextView) header.findViewById(R.id.m04_posts);
		followers = (TextView) header.findViewById(R.id.m04_followers);
		following = (TextView) header.findViewById(R.id.m04_folllowing);

		vanguard = (TextView) header.findViewById(R.id.m04_vangard);
		master = (TextView) header.findViewById(R.id.m04_master);
		pennant = (TextView) header.findViewById(R.id.m04_pennant);
		vanguardBtn = (ImageView) header.findViewById(R.id.m04_vangard_btn);
		masterBtn = (ImageView) header.findViewById(R.id.m04_master_btn);
		pennantBtn = (ImageView) header.findViewById(R.id.m04_pennant_btn);

		mBtnStatus = (Button) header.findViewById(R.id.m04_g_btnstatus);
		mBtnScrapBook = (Button) header.findViewById(R.id.m04_g_btnsettings);

		mBtnStatus.setOnClickListener(this);
		mBtnScrapBook.setOnClickListener(this);
		
		mBtnNews = (Button)header.findViewById(R.id.m04_l_btnnews);
		mBtnNews.setOnClickListener(this);

		btnFollow = (Button) header.findViewById(R.id.m04_g_btn_follow);
		btnFollowScrapBook = (Button) header
				.findViewById(R.id.m04_g_btn_follow_scrapbook);
		btnFollowing = (Button) header.findViewById(R.id.m04_g_btn_following);
		btnFollowingScrapBook = (Button) header
				.findViewById(R.id.m04_g_btn_following_scrapbook);
		followers.setOnClickListener(this);
		following.setOnClickListener(this);

		vanguardBtn.setOnClickListener(this);
		masterBtn.setOnClickListener(this);
		pennantBtn.setOnClickListener(this);

		avatar.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnFollowScrapBook.setOnClickListener(this);

		btnFollowing.setOnClickListener(this);
		btnFollowingScrapBook.setOnClickListener(this);

		// Same preferences file and key are used by displayBadgeNumber and by the news click.
		settings = mContext.getSharedPreferences("File_RegisterID", Context.MODE_PRIVATE);

		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Hides load-more and the header while data reloads; loadData or
						// loadUserProfile makes the header visible again.
						mPullRefreshGridView.setVisible(false);
						mPullRefreshGridView.setTime(TimeUtil.getLastRefresh(mContext, 308));
						header.setVisibility(View.INVISIBLE);
						llM04Grid.setPadding(0, ViewUtils.convertDpiPixel(47.0F, mContext), 0, 0);
						
						// Dropping the adapter and nulling the field makes the next non-empty
						// loadData build a fresh adapter instead of updating the old one.
						mGrid.setAdapter(null);
						
						mGridAdapter = null;
						
						// The fragment reloads and calls back into loadUserProfile and loadData
						// with the new results.
						mCurrentFragment.refresh();
					}
				});
		mPullRefreshGridView
				.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {

					@Override
					public void onLoadmore() {
						// The fragment fetches the next page and passes the grown list back
						// through loadData.
						mCurrentFragment.loadmore();
					}
				});
		
		mPullRefreshGridView.setRefreshingInternalx(true);
	}

	public View getHeader() {
		return header;
	}

	/**
	 * Only swaps the field; the list keeps the header added in the constructor and the cached
	 * child views still belong to it, while loadUserProfile, setAuthConfig and FollowRequest look
	 * up follow views through this field.
	 */
	public void setHeader(View header) {
		this.header = header;
	}

	/**
	 * Shows the given photos in the grid
	 * 
	 * @param listPhoto
	 *            list photos
	 * @param listener
	 *            listener
	 */
	public void loadData(ArrayList<Photo> listPhoto, ImageGridAdapter.GridListenner listener) {
		
		// Load-more is hidden on each call and turned back on below only for a full page.
		header.setVisibility(View.VISIBLE);
		
		mPullRefreshGridView.setVisible(false);
		
		// A null listPhoto is skipped. The photos may come back before the user; the adapter
		// then gets the user name from loadUserProfile.
		if (listPhoto != null) {
			// For example 64 photos turn load-more on, 40 or 0 leave it off.
			mListPhoto = listPhoto;
			
			// a full page of 32 photos means more may follow
			if(mListPhoto.size() > 0 && mListPhoto.size()%32 == 0)
				mPullRefreshGridView.setVisible(true);
			
			// A private profile that is not followed, seen by an unauthorized viewer, gets a fresh
			// empty adapter; the photos stay in mListPhoto but are not shown. When the user has
			// not arrived yet this check is skipped.
			if (mUser != null && !isAuth && mUser.isIs_private() && !mUser.isIs_following()) {
				mGridAdapter = new ImageListFakeGrid(mContext, new ArrayList<Photo>(),
						308);
				mGrid.setAdapter(mGridAdapter);
			}
			else if(listPhoto.size() != 0) {
				// An empty list leaves the adapter as it is, including null after a refresh;
				// otherwise a null adapter, as left by a refresh, is rebuilt here.
				if (mGridAdapter == null) {
					mGridAdapter = new ImageListFakeGrid(mContext, listPhoto,
							308);
					mGridAdapter.setmUserName(mUser == null ? null : mUser.getUser_name());
					mGrid.setAdapter(mGridAdapter);
				} else {
					mGridAdapter.setmUserName(mUser == null ? null : mUser.getUser_name());
					// The existing adapter is reused and told to redraw with the new list.
					mGridAdapter.setmListPhoto(listPhoto);
					mGridAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * This method set badge number at M04 Header
	 */
	
	public void displayBadgeNumber(){

		// A missing key reads as 0.
		badgeNumber=settings.getInt("badge_number", 0);
		// Zero or negative hides the badge; INVISIBLE keeps its space in the header.
		if (badgeNumber>0){
			tvBadge.setText(Integer.toString(badgeNumber));
			tvBadge.setVisibility(View.VISIBLE);
		}
		else{
			tvBadge.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Load USer profile data
	 * 
	 * @param mUser
	 *            mUser
	 */
	public void loadUserProfile(User mUser,User uData) {
		// Fills the header from the user: name, counts, avatar, badge and, for non-authorized
		// viewers, which of the follow, following or requested views shows. A null user changes
		// only visibility, load-more and the two ids read from the fragment.
		header.setVisibility(View.VISIBLE);
		
		mPullRefreshGridView.setVisible(false);
		
		// Both ids are read before the null check, so the fragment is required even when no user
		// is passed.
		currentUserId = mCurrentFragment.getCurrentUserId();
		mViewedUserId = mCurrentFragment.getmViewedUserId();
		
		if (mUser != null) {
			this.mUser = mUser;
			if (mGridAdapter != null) {
				// Covers the case where photos arrived first and the adapter was built without a
				// user name.
				mGridAdapter.setmUserName(mUser.getUser_name());
			}
			this.uData = uData ;
			displayBadgeNumber();
			// check Block
			if(mUser!= null){
				// A blocked profile hides this whole view and shows a dialog that cannot be
				// cancelled; its OK pops the fragment stack in a BaseFragmentActivity, otherwise
				// finishes the host, which must be an Activity. The header is still filled below.
				if(mUser.isIs_blocked()){
					view.setVisibility(View.GONE);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage(mContext
							.getString(R.string.common_block_message));
					builder.setPositiveButton(mContext.getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(mContext instanceof BaseFragmentActivity){
								((BaseFragmentActivity) mContext).pop();
							}else{
								((Activity) mContext).finish();
							}
							dialog.dismiss();
						}
					});
					// Not cancellable, so the only way out is the OK button that leaves the
					// screen.
					builder.setCancelable(false);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}

			// Any failure here, such as an unsupported encoding or a null user name reaching
			// URLDecoder, skips the remaining fields and is only printed.
			try {
				if ((mUser.getFirst_name() != null && mUser.getFirst_name()
						.trim().length() > 0)
						|| (mUser.getLast_name() != null && mUser
								.getLast_name().trim().length() > 0)) {

					// The names are URL-decoded, stripped of line feeds and joined with a space
					// before being passed to validString with 16. If only one name is set, the
					// other is taken as empty.
					String displayName = StringUtil.validString(new StringBuilder(StringUtil.removeFeedLine(mUser.getFirst_name() == null ? "" : URLDecoder.decode(mUser.getFirst_name(),"UTF-8"))).append(" ").append(StringUtil.removeFeedLine(mUser.getLast_name() == null ? "" : URLDecoder.decode(mUser.getLast_name(),"UTF-8"))).toString(), 16);

					userName.setText(displayName);
					mViewedUserName = mUser.getUser_name();
				} else {
					// With neither first nor last name set, the URL-decoded user name is shown,
					// limited through validString with 16.
					String playName=StringUtil.validString(URLDecoder.decode(mUser.getUser_name(),"UTF-8"),16);
					userName.setText(playName);
					mViewedUserName = mUser.getUser_name();
				}
				// Counts are shown as plain decimal strings with no formatting.
				posts.setText(String.valueOf(mUser.getNumber_post()));
				followers.setText(String.valueOf(mUser.getNumber_follower()));
				following.setText(String.valueOf(mUser.getNumber_following()));

				vanguard.setText(String.valueOf(mUser.getNumber_Vangard()));
				master.setText(String.valueOf(mUser.getNumber_Master()));
				pennant.setText(String.valueOf(mUser.getNumber_Pennant()));

				avatar.setImageUrl(mUser.getUrl_image());

				// Authorized viewers skip this block; setAuthConfig hides the follow block for
				// them.
				if (!isAuth) {
					View follow = header.findViewById(R.id.m04_g_follow);
					View following = header
							.findViewById(R.id.m04_g_following);
					View requesting = header
							.findViewById(R.id.m04_g_requested);

					// Public and not block_user chooses follow or following by is_following;
					// private restyles the follow button as a request button; public with
					// block_user set changes nothing, keeping the layout's defaults.
					if (!mUser.isIs_blocked()) {
					//If user is not private and not blocked
					if (!mUser.isIs_private() && !mUser.isBlock_user()) {
						//If You have not followed 
						if (!mUser.isIs_following()) {
							follow.setVisibility(View.VISIBLE);
							following.setVisibility(View.GONE);
							requesting.setVisibility(View.GONE);
						} else {
							follow.setVisibility(View.GONE);
							following.setVisibility(View.VISIBLE);
							requesting.setVisibility(View.GONE);
						}
					} else {
						//If is private
						if (mUser.isIs_private()) {
							// Private profiles default to the follow view with request styling;
							// the checks below can override it.
							follow.setVisibility(View.VISIBLE);
							following.setVisibility(View.GONE);
							requesting.setVisibility(View.GONE);
							
							btnFollow
									.setBackgroundResource(R.drawable.common_btn_request);
							btnFollow.setPadding(0, 0, 0, 0);
							btnFollow.setGravity(Gravity.CENTER);
							btnFollow.setText(mContext
									.getString(R.string.common_request));
							//If a follow request is pending
							if (mUser.isIs_request()) {
								// A pending request shows the requested view instead.
								follow.setVisibility(View.GONE);
								following.setVisibility(View.GONE);
								requesting.setVisibility(View.VISIBLE);
							} else {
								follow.setVisibility(View.VISIBLE);
								following.setVisibility(View.GONE);
								requesting.setVisibility(View.GONE);
							}
							//If is_following = true
							if(mUser.isIs_following()){
								// Checked last, so it wins: a private user with is_request and
								// is_following both true shows following.
								follow.setVisibility(View.GONE);
								following.setVisibility(View.VISIBLE);
								requesting.setVisibility(View.GONE);
							}
							
							
						} 
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// private alert
	private void privateAlert() {
		// Shown by onClick when isAccess is false; closing only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("");
		builder.setMessage(mContext.getString(R.string.m04_private_click));
		builder.setPositiveButton(mContext.getString(R.string.common_close),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Handles clicks on the header views.
	 */
	@Override
	public void onClick(View v) {
		try {
			// Access is granted for a public profile, a private profile the viewer follows, or an
			// authorized viewer. mUser is read first, so a click before any user is loaded throws
			// and the catch below swallows it.
			Boolean isAccess = false;
			if (!mUser.isIs_private()) {
				isAccess = true;
			} else if (mUser.isIs_private() && mUser.isIs_following()) {
				isAccess = true;
			} else if (isAuth) {
				isAccess = true;
			}

			// Status and scrapbook open without an access check; the host must be a
			// FragmentActivity for the cast.
			if (v == mBtnStatus) {
				
				GAUtil.sendEvent(mContext, "M04", "Show Status Of User", "Show Status Of User", "Show Status Of User");
				
				Bundle inputData = new Bundle();
				// Navigates with an empty bundle, so the fragment receives no user id from here.
				FragmentUtil.navigateTo(
						((FragmentActivity)mContext)
								.getSupportFragmentManager(),
						new U01Fragment(), null, inputData);
			} else if (v == mBtnScrapBook) {
				
				GAUtil.sendEvent(mContext, "M04", "Show Scrapbook Of User", "Show Scrapbook Of User", "Show Scrapbook Of User");
				
				Bundle inputData = new Bundle();
				FragmentUtil.navigateTo(
						((FragmentActivity)mContext)
								.getSupportFragmentManager(),
								new U241Fragment(), null, inputData);
			} else if (v == posts || v == post) {
				if (isAccess) {

				} else {

				}
			}

			else if (v == followers || v == follower) {

				// Followers and following open the same list screen; is_following is false for
				// followers and true for following.
				if (isAccess) {
					
					GAUtil.sendEvent(mContext, "M04", "Search User", "Show List User Followers", "Show List User Followers");
					
					Intent intent = new Intent();
					if (mContext instanceof BaseFragmentActivity) {
						Bundle inputData = new Bundle();
						// Inside a BaseFragmentActivity the list opens as a fragment; any other
						// host starts M042FragmentActivity with the same two extras.
						inputData.putString("is_following", "false");
						inputData.putString("viewed_user_id", mViewedUserId);
						FragmentUtil.navigateTo(
								((BaseFragmentActivity) mContext)
										.getSupportFragmentManager(),
								new M042Fragment(), null, inputData);
					} else {
						intent.setClass(mContext, M042FragmentActivity.class);
						intent.putExtra("is_following", "false");
						intent.putExtra("viewed_user_id", mViewedUserId);
						mContext.startActivity(intent);
					}
				} else {
					privateAlert();
				}

			} else if (v == following || v == following1) {
				if (isAccess) {
					
					GAUtil.sendEvent(mContext, "M04", "Search User", "Show List User Following", "Show List User Following");
					
					Intent intent = new Intent();
					if (mContext instanceof BaseFragmentActivity) {
						Bundle inputData = new Bundle();
						inputData.putString("is_following", "true");
						inputData.putString("viewed_user_id", mViewedUserId);
						FragmentUtil.navigateTo(
								((BaseFragmentActivity) mContext)
										.getSupportFragmentManager(),
								new M042Fragment(), null, inputData);
					} else {
						intent.setClass(mContext, M042FragmentActivity.class);
						intent.putExtra("is_following", "true");
						intent.putExtra("viewed_user_id", mViewedUserId);
						mContext.startActivity(intent);
					}
				} else {
					privateAlert();
				}
			} else if (v == vanguardBtn) {
				// Vanguard and master badges open the same screen with title v or m respectively.
				if (isAccess) {
					
					GAUtil.sendEvent(mContext, "M04", "Search Tag", "Show List Vanguard Of User", "Show List Vanguard Of User");
					if (mContext instanceof BaseFragmentActivity) {
						Bundle inputDat = new Bundle();
						inputDat.putString("title", "v");
						inputDat.putString("viewed_user_id", mViewedUserId);
						FragmentUtil.navigateTo(
								((BaseFragmentActivity) mContext)
										.getSupportFragmentManager(),
								new M044Fragment(), null, inputDat);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, M044FragmentActivity.class);
						intent.putExtra("title", "v");
						intent.putExtra("viewed_user_id", mViewedUserId);
						mContext.startActivity(intent);
					}
				} else {
					privateAlert();
				}
			} else if (v == masterBtn) {
				if (isAccess) {

					GAUtil.sendEvent(mContext, "M04", "Search Tag", "Show List Master Of User", "Show List Master Of User");
					
					Intent intent = new Intent();
					if (mContext instanceof BaseFragmentActivity) {
						Bundle inputData = new Bundle();
						inputData.putString("title", "m");
						inputData.putString("viewed_user_id", mViewedUserId);
						FragmentUtil.navigateTo(
								((BaseFragmentActivity) mContext)
										.getSupportFragmentManager(),
								new M044Fragment(), null, inputData);
					} else {
						intent.setClass(mContext,
								M044FragmentActivity.class);
						intent.putExtra("title", "m");
						intent.putExtra("viewed_user_id", mViewedUserId);
						mContext.startActivity(intent);
					}
				} else {
					privateAlert();
				} 
			} else if (v == pennantBtn) {
				if (isAccess) {
					
					GAUtil.sendEvent(mContext, "M04", "Show Pennants Of User", "Show Pennants Of User", "Show Pennants Of User");
					
					// Pennants always open as a separate activity, whatever the host type.
					Intent i = new Intent(mContext,
							U09FragmentActivity.class);
					i.putExtra("viewed_user_id", mViewedUserId);
					mContext.startActivity(i);
				} else {
					privateAlert();
				}

			} else if (v == avatar) {
				if (isAccess) {
					// The dialog receives uData and the host cast to Activity.
					M04MDialog dialog = new M04MDialog(mContext, (Activity) mContext, uData);
					dialog.show();
				} else {
					privateAlert();
				}

			} else if (v == btnFollow) {
				
				GAUtil.sendEvent(mContext, "M04", "Follow Users", "Active Follow User", "Active Follow User");
				
				// Follow runs without an access check; the true flag asks the server to follow.
				// Creating the request shows its progress dialog at once.
				FollowRequest followRequest = new FollowRequest("m04gx",
						(Activity) mContext, "true");

				// MeshMapBaseActivity is checked first; otherwise the two base types are checked
				// independently, and a host of none of these types queues nothing.
				if (mContext instanceof MeshMapBaseActivity) {
					MeshMapBaseActivity c = (MeshMapBaseActivity) mContext;
					c.getGlobalState().getRequestQueue().addRequest(followRequest);
				} else {
					if (mContext instanceof BaseFragmentActivity) {
						BaseFragmentActivity c = (BaseFragmentActivity) mContext;
						c.getGlobalState().getRequestQueue().addRequest(followRequest);
					}
					if (mContext instanceof BaseFragmentActivityOutTab) {
						BaseFragmentActivityOutTab c = (BaseFragmentActivityOutTab) mContext;
						c.getGlobalState().getRequestQueue().addRequest(followRequest);
					}
				}

			} else if (v == btnFollowScrapBook) {

				if (isAccess) {
					Intent intent = new Intent(mContext,
							U241FragmentActivity.class);
					intent.putExtra("viewed_user_id", mViewedUserId);
					intent.putExtra("LOGIN_USER_NAME", mViewedUserName);
					mContext.startActivity(intent);
				} else {
					privateAlert();
				}
			} else if (v == btnFollowing) {
				// Only the unfollow branch has this guard; it sends false to stop following.
				if (mUser == null)
					return;
				
				GAUtil.sendEvent(mContext, "M04", "Following Users", "Active Following User", "Active Following User");
				
				FollowRequest followRequest = new FollowRequest("m04gx",
						(Activity) mContext, "false");
				
				if (mContext instanceof MeshMapBaseActivity) {
					MeshMapBaseActivity c = (MeshMapBaseActivity) mContext;
					c.getGlobalState().getRequestQueue().addRequest(followRequest);
				} else {
					if (mContext instanceof BaseFragmentActivity) {
						BaseFragmentActivity c = (BaseFragmentActivity) mContext;
						c.getGlobalState().getRequestQueue().addRequest(followRequest);
					}
					if (mContext instanceof BaseFragmentActivityOutTab) {
						BaseFragmentActivityOutTab c = (BaseFragmentActivityOutTab) mContext;
						c.getGlobalState().getRequestQueue().addRequest(followRequest);
					}
				}
				
			} else if (v == btnFollowingScrapBook) {
				if (isAccess) {
					Intent intent = new Intent(mContext,
							U241FragmentActivity.class);
					intent.putExtra("viewed_user_id", mViewedUserId);
					intent.putExtra("LOGIN_USER_NAME", mViewedUserName);
					mContext.startActivity(intent);
				} else {
					privateAlert();
				}
			} else if (v == mBtnNews) {
				
				GAUtil.sendEvent(mContext, "M04", "Show News", "Show News", "Show News");
					
				// commit writes the zeroed badge count synchronously before the badge is hidden
				// and the news screen opens.
				SharedPreferences.Editor edit = settings.edit();
				edit.putInt("badge_number", 0);
				edit.commit();
				tvBadge.setVisibility(View.INVISIBLE);
				Intent i = new Intent(mContext, U21_22FragmentActivity.class);
				mContext.startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// private class for the async task
	class FollowRequest extends RequestUI {

		/**
		 * Inner class, so it reads currentUserId, mViewedUserId, mUser and header from the
		 * enclosing view when it runs, not when it is created.
		 */
		private Activity context;
		private String json;
		/**
		 * Shown in the constructor and dismissed at the end of executeUI.
		 */
		private MeshProgressBar progress;
		 private String isFollowing;

		/**
		 * Cut Down Contructor
		 * 
		 * @param key
		 * @param context
		 * @param isFollowing
		 */
		public FollowRequest(Object key, Activity context, String isFollowing) {
			// The key and activity go to RequestUI; the isFollowing flag is the string passed by
			// onClick, true from the follow button, false from the unfollow button.
			super(key, context);
			this.context = context;
			this.progress = MeshProgressBar.show(context,
					context.getString(R.string.common_loading));
			
			this.isFollowing = isFollowing;
		}

		@Override
		public void execute() throws Exception {
			try {
				// Three form fields: the viewer, the profile being viewed and the follow flag.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id",
						currentUserId));
				nameValuePairs.add(new BasicNameValuePair("following_user_id",
						mViewedUserId));
				nameValuePairs
						.add(new BasicNameValuePair("is_following", isFollowing));
				ApiConnect apiConnect = new ApiConnect(context);

				// Any failure is only printed, leaving json null for executeUI.
				json = apiConnect.execPost(context, "SignUp",
						"registerFollowingUser", nameValuePairs);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception ex) {
			try {
				// Success requires a parsable response with is_success true; a missing key, no
				// response or bad JSON all leave it false, so the views stay unchanged and only
				// the progress is dismissed.
				Boolean isSuccess = false;
				JSONObject object = new JSONObject();
				try {
					object = new JSONObject(json);
					// opt returns null for a missing key, so getBoolean runs only when the key
					// exists.
					if (object.opt("is_success") != null)
						isSuccess = object.getBoolean("is_success");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Looked up from the current header field at the time the response is handled.
				View follow = header.findViewById(R.id.m04_g_follow);
				View following = header.findViewById(R.id.m04_g_following);
				View requested = header.findViewById(R.id.m04_g_requested);

				// The displayed state is changed only after a successful response, never
				// optimistically.
				if (isSuccess) {
					if (isFollowing == "true") {
						// Following a private user only shows requested and leaves the follower
						// count as it is.
						if(mUser.isIs_private()){
							follow.setVisibility(View.GONE);
							following.setVisibility(View.GONE);
							requested.setVisibility(View.VISIBLE);
						}
						else{
								
								follow.setVisibility(View.GONE);
								following.setVisibility(View.VISIBLE);
								requested.setVisibility(View.GONE);
								// Public follow adds one locally, for example 10 followers become
								// 11, without reloading the profile.
								mUser.setNumber_follower(mUser
										.getNumber_follower() + 1);
								followers.setText(String.valueOf(mUser
										.getNumber_follower()));
						}
					} else {
						// Undoing on a private profile shows the request-styled follow button; the
						// requested view is not hidden here.
						if(mUser.isIs_private()){
							follow.setVisibility(View.VISIBLE);
							following.setVisibility(View.GONE);
							btnFollow
									.setBackgroundResource(R.drawable.common_btn_request);
							btnFollow.setPadding(0, 0, 0, 0);
							btnFollow.setGravity(Gravity.CENTER);
							btnFollow.setText(mContext
									.getString(R.string.common_request));
						}else{
								follow.setVisibility(View.VISIBLE);
								following.setVisibility(View.GONE);
								requested.setVisibility(View.GONE);
								// Public unfollow subtracts one locally, for example 11 becomes
								// 10.
								mUser.setNumber_follower(mUser
										.getNumber_follower() - 1);
								followers.setText(String.valueOf(mUser
										.getNumber_follower()));
						}
						
					}

				}

				this.progress.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	/**
	 * Returns the pull-to-refresh wrapper that holds the photo list and its header.
	 */
	public PullToRefreshListView getmPullRefreshGridView() {
		return mPullRefreshGridView;
	}

	/**
	 * This method setmPullRefreshGridView
	 * 
	 * @param mPullRefreshGridView
	 */
	public void setmPullRefreshGridView(
			PullToRefreshListView mPullRefreshGridView) {
		this.mPullRefreshGridView = mPullRefreshGridView;
	}

	/**
	 * This method setAuthConfig
	 * 
	 * @param isAuth
	 */
	public void setAuthConfig(Boolean isAuth) {
		// Should be called before loadData and loadUserProfile, because both read isAuth when
		// deciding what to show; it also swaps the settings block and the follow block in the
		// header.
		this.isAuth = isAuth;
		// if authenticated user
		if (isAuth) {
			RelativeLayout settingLayout = (RelativeLayout) header
					.findViewById(R.id.m04_g_setting);
			settingLayout.setVisibility(View.VISIBLE);
			LinearLayout followLayout = (LinearLayout) header
					.findViewById(R.id.m04_follow_setting);
			followLayout.setVisibility(View.GONE);
		} else {
			RelativeLayout settingLayout = (RelativeLayout) header
					.findViewById(R.id.m04_g_setting);
			settingLayout.setVisibility(View.GONE);
			LinearLayout followLayout = (LinearLayout) header
					.findViewById(R.id.m04_follow_setting);
			followLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * This method recycle
	 */
	public void recycle() {
		try {
			// Detaches every child, including the list and its header; the fields still refer to
			// the detached views afterwards.
			removeAllViews();
			System.gc();
			Runtime.getRuntime().gc();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method getCurentFragment
	 * 
	 * @return the mCurrentFragment
	 */
	public M04Fragment getCurentFragment() {
		return mCurrentFragment;
	}

	/**
	 * This method setCurentFragment
	 * 
	 * @param mCurrentFragment
	 *            the mCurrentFragment to set
	 */
	public void setCurentFragment(M04Fragment mCurrentFragment) {
		// The fragment stored here receives refresh and load-more calls and supplies the ids read
		// by loadUserProfile.
		this.mCurrentFragment = mCurrentFragment;
	}

}
