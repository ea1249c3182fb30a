/*
 * Shows a user's profile header above a pull-to-refresh list of that user's photos, and drives the
 * paged loading of those photos. The hosting fragment binds itself through bindFragment, fills the
 * header through loadUserProfile, and passes the user's photo list to loadData. loadData queues
 * photo ids in idList, and LoadListData fetches details for 16 ids at a time through getlistPhoto
 * and appends them to arrayListPhoto on the UI thread. MultiLoad then prefetches the next page
 * into newListPhoto, which a later load-more consumes, while DownloadListPhoto fetches each page's
 * images in the background. idList is also the lock that guards refreshGeneration and
 * newListPhoto, and the flags isFirst, isRefresh, isLoadmore and isMultiLoad decide how each
 * loadData call is handled.
 */
package com.tornetro.android.activity.m;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.activity.u.U09FragmentActivity;
import com.tornetro.android.activity.u.U21_22FragmentActivity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.IGlobalState;
import com.tornetro.android.common.IProgress;
import com.tornetro.android.common.JsonPaser;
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
import com.tornetro.android.tech.lazyloading.LazyAdapter;
import com.tornetro.android.tech.lazyloading.MeshImageView;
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

/**
 * One onClick handles every header control by comparing the clicked view against the stored
 * fields, so each new control needs its own listener registration and branch.
 */
public class M04LMeshCustomeView extends LinearLayout implements View.OnClickListener{
	/**
	 * Set by bindFragment or setCurentFragment. It supplies the user ids, performs refresh and
	 * load-more, and provides the request queue whenever the context is not an M04Activity.
	 */
	private M04Fragment currentFragment;
	private LazyAdapter adapter;
	private Context mContext;
	private User mUser;
	private User uData;
	private View view;
	private LoadListData loadListData;
	private View header;
	private SmartImageView avatar;
	private LinearLayout llM04Listview;
	private PullToRefreshListView refreshList;
	private ListView m04Listview;
	private ImageView m04gHeaderCommonLine;
	private RichTextView userName;
	private TextView posts, followers, following, vanguard, master, pennant;
	private ImageView vanguardBtn, masterBtn, pennantBtn;
	private String currentUserId;
	/**
	 * Photos currently shown. LoadListData.executeUI appends to it and hands it to the adapter, a
	 * refresh clears it, and LoadPhotoDetail replaces single entries in it.
	 */
	private List<Photo> arrayListPhoto= new ArrayList<Photo>();
	private int stateScroll;
	private Button mBtnStatus, mBtnScrapBook;
	private String mViewedUserId;
	/**
	 * Set by setAuthConfig. When true it grants access to private profiles in onClick and skips
	 * the follow-button setup in loadUserProfile and loadData.
	 */
	private Boolean isAuth = false;
	private TextView tvBadge;
	private Button mBtnNews;
	private int badgeNumber = 0;
	private SharedPreferences settings;
	/**
	 * DownloadListPhoto sets this to false while it downloads and back to true in its executeUI.
	 * New image batches are queued only while it is true.
	 */
	private boolean isDownloadFinish = true;
	/**
	 * Incremented under the idList lock on each pull-to-refresh. MultiLoad compares it before and
	 * after its network call so it can drop a page fetched for the list that was just cleared.
	 */
	private int refreshGeneration;
	/**
	 * Set by pull-to-refresh and cleared in LoadListData.executeUI, so only the first loadData
	 * after a refresh restarts paging.
	 */
	private boolean isRefresh;
	/**
	 * True until the first non-empty loadData call.
	 */
	private boolean isFirst;
	/**
	 * Set by the load-more listener. It makes LoadListData skip the progress dialog and use the
	 * prefetched newListPhoto instead of a new fetch.
	 */
	private boolean isLoadmore;
	private Button btnFollow;
	private Button btnFollowScrapBook;
	private Button btnFollowing;
	/**
	 * Ids still waiting to be fetched, in display order. getlistPhoto removes up to 16 from the
	 * front, and a failed fetch puts them back.
	 */
	private ArrayList<String> idList;
	/**
	 * Next page prefetched by MultiLoad. A load-more LoadListData moves it into the shown list and
	 * then clears it.
	 */
	private ArrayList<Photo> newListPhoto;
	/**
	 * Set by MultiLoad when idList runs dry, so the next loadData only appends the ids not yet
	 * queued or shown.
	 */
	private boolean isMultiLoad;
	
	/**
	 * The context must be an Activity because later casts depend on it. The header is inflated
	 * separately and added as a list header, so it scrolls with the photos.
	 */
	public M04LMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		GAUtil.sendTrackerView(mContext, "M04L");
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.m04_l_meshview, this);
		// Inflated with no parent so that it can be handed to addHeaderView on the refreshable
		// list below.
		header = inflater.inflate(R.layout.m04_g_header, null);
		avatar = (SmartImageView) header.findViewById(R.id.m04_avatar);
		llM04Listview = (LinearLayout) findViewById(R.id.layout_m04_listview);
		
		// Top padding of 47 dp converted to pixels. onRefresh applies it again.
		llM04Listview.setPadding(0, ViewUtils.convertDpiPixel(47, mContext), 0, 0);
		
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		refreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollstate) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// get list
		m04Listview = (ListView) refreshList.getRefreshableView();
		// set header view
		m04Listview.addHeaderView(header);
		m04gHeaderCommonLine = (ImageView) header.findViewById(R.id.m04_g_header_common_line);
		m04gHeaderCommonLine.setVisibility(View.GONE);
		m04Listview.setDivider(null);
		// Starts with an empty adapter. currentFragment is still null at this point, so
		// bindFragment later gives the fragment to the adapter.
		adapter = new LazyAdapter((Activity)mContext, new ArrayList<Photo>(), 102, currentFragment);
		m04Listview.setAdapter(adapter);
		
		// Hosts of type BaseFragmentActivity get 57 dp of bottom padding. Combined with
		// setClipToPadding(false), the last rows can scroll up into that padding instead of being
		// cut off.
		if(mContext instanceof BaseFragmentActivity){
			m04Listview.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57, mContext));	
		}else if (mContext instanceof BaseFragmentActivityOutTab) {
			m04Listview.setPadding(0, 0, 0, 0);
		}
		
		m04Listview.setClipToPadding(false);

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
		tvBadge = (TextView) header.findViewById(R.id.tv_badge);
		mBtnNews = (Button) header.findViewById(R.id.m04_l_btnnews);
		// Private preferences that hold the unread count under "badge_number". displayBadgeNumber
		// reads it and the news button resets it.
		settings = mContext.getSharedPreferences("File_RegisterID", Context.MODE_PRIVATE);
		mBtnNews.setOnClickListener(this);
		
		btnFollow = (Button) header.findViewById(R.id.m04_g_btn_follow);
		btnFollowScrapBook = (Button) header.findViewById(R.id.m04_g_btn_follow_scrapbook);
		btnFollowing = (Button) header.findViewById(R.id.m04_g_btn_following);
		
		followers.setOnClickListener(this);
		following.setOnClickListener(this);
		vanguardBtn.setOnClickListener(this);
		masterBtn.setOnClickListener(this);
		pennantBtn.setOnClickListener(this);
		avatar.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnFollowing.setOnClickListener(this);

		// Initial state: no ids are queued, the first load is pending, no refresh or load-more is
		// running, and image downloads are allowed.
		idList = new ArrayList<String>();
		newListPhoto = new ArrayList<Photo>();
		isMultiLoad = false;
		isFirst = true;
		isLoadmore = false;
		isRefresh = false;
		isDownloadFinish=true;
		// set pull & refresh
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			// Discards every loaded page, hides the header and the load-more control, and asks the
			// fragment to reload. Its next loadData call is then handled because isRefresh is set.
			public void onRefresh() {

				llM04Listview.setPadding(0, ViewUtils.convertDpiPixel(47, mContext), 0, 0);
				
				refreshList.removeNoHit();
				isRefresh = true;
				refreshList.setVisible(false);
				// Done under the idList lock, so a MultiLoad already in flight sees the new
				// generation and the emptied lists together and drops its page.
				synchronized (idList) {
					refreshGeneration++;
					idList.clear();
					newListPhoto.clear();
				}
				isMultiLoad = false;
				refreshList.setTime(TimeUtil.getLastRefresh(mContext,
						308));
				
				header.setVisibility(View.GONE);
				arrayListPhoto.clear();
				adapter.notifyDataSetChanged();
				// bindFragment must have been called before the user can pull to refresh.
				currentFragment.refresh();
			}
		});

		refreshList.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
			@Override
			public void onLoadmore() {
				// Creating LoadListData while isLoadmore is true makes it take the page from
				// newListPhoto rather than the network.
				isLoadmore = true;
				loadListData = new LoadListData(
						"m04_LoadListData",
						(Activity) mContext);
				// An M04Activity host provides its own global request queue. Any other host uses
				// the bound fragment's queue. The same choice recurs for MultiLoad and
				// DownloadListPhoto.
				if(mContext instanceof M04Activity){
					((IGlobalState) mContext).getGlobalState().getRequestQueue()
					.addRequest(loadListData);	
				}else{
					
					currentFragment.getGlobalState().getRequestQueue().addRequest(loadListData);
				}
			}
		});
	}
	
	/**
	 * Must run before loadUserProfile, loadData or any refresh, because all of them read
	 * currentFragment. The fragment is also passed to the adapter.
	 */
	public void bindFragment(Fragment fragment) {
		currentFragment = (M04Fragment) fragment;
		adapter.setCurrentFragment(fragment);
	}

	/**
	 * get refresh list
	 * 
	 * @return PullToRefreshListView
	 */
	public PullToRefreshListView getRefreshList() {
		return refreshList;
	}

	/**
	 * set refresh list
	 * 
	 * @param refreshList
	 */
	public void setRefreshList(PullToRefreshListView refreshList) {
		this.refreshList = refreshList;
	}

	/**
	 * get header view
	 * 
	 * @return View
	 */
	public View getHeader() {
		return header;
	}

	/**
	 * set header view
	 * 
	 * @param header
	 */
	public void setHeader(View header) {
		this.header = header;
	}

	/**
	 * event click
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Access is denied only for a private profile that the viewer does not follow and does not
		// own. For example, private, not following and not isAuth gives false, private and
		// following gives true, and a public profile gives true. mUser must already be set through
		// loadUserProfile or setUser.
		Boolean isAccess=true;

		if (mUser.isIs_private() && !mUser.isIs_following() && !isAuth) {
			isAccess = false;
		}
		if (mUser.isIs_private() && mUser.isIs_following()) {
			isAccess = true;
		}

		// The status and scrapbook buttons are part of the owner's settings layout shown by
		// setAuthConfig(true), so they skip the access check.
		if (v == mBtnStatus) {
			// show show status
			GAUtil.sendEvent(mContext, "M04L", "Show Status Of User", "Show Status Of User", "Show Status Of User");
			Bundle bundle = new Bundle();
			FragmentUtil.navigateTo(
					((FragmentActivity) mContext)
							.getSupportFragmentManager(), new U01Fragment(),
					null, bundle);
		} else if (v == mBtnScrapBook) {
			GAUtil.sendEvent(mContext, "M04L", "Show Scrapbook Of User", "Show Scrapbook Of User", "Show Scrapbook Of User");
			Bundle bundle = new Bundle();
			FragmentUtil.navigateTo(
					((FragmentActivity) mContext)
							.getSupportFragmentManager(), new U241Fragment(),
					null, bundle);
		} else if (v == posts) {
			if (isAccess) {

			} else {

			}
		} else if (v == followers) {
			// Inside a BaseFragmentActivity the list is pushed as an M042Fragment. Otherwise
			// M042FragmentActivity is started. Either way it receives is_following "false" here
			// and "true" for the following list, both as strings.
			if (isAccess) {
				GAUtil.sendEvent(mContext, "M04L", "Search User", "Show List User Followers", "Show List User Followers");
				
				Intent intent = new Intent();
				if (mContext instanceof BaseFragmentActivity) {
					Bundle bundle = new Bundle();
					bundle.putString("is_following", "false");
					bundle.putString("viewed_user_id", mViewedUserId);
					
					FragmentUtil.navigateTo(
							((BaseFragmentActivity) mContext)
									.getSupportFragmentManager(),
							new M042Fragment(), null, bundle);
				} else {
					intent.setClass(mContext, M042FragmentActivity.class);
					intent.putExtra("is_following", "false");
					intent.putExtra("viewed_user_id", mViewedUserId);
					mContext.startActivity(intent);
				}
			} else {
				privateAlert();
			}

		} else if (v == following) {
			if (isAccess) {
				GAUtil.sendEvent(mContext, "M04L", "Search User", "Show List User Following", "Show List User Following");
				Intent intent = new Intent();
				if (mContext instanceof BaseFragmentActivity) {
					Bundle bundle = new Bundle();
					bundle.putString("is_following", "true");
					bundle.putString("viewed_user_id", mViewedUserId);
					
					FragmentUtil.navigateTo(
							((BaseFragmentActivity) mContext)
									.getSupportFragmentManager(),
							new M042Fragment(), null, bundle);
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
			// Both the vanguard and master buttons open the M044 screen and differ only in the
			// title extra, "v" or "m".
			if (isAccess) {
				GAUtil.sendEvent(mContext, "M04", "Search Tag", "Show List Vanguard Of User", "Show List Vanguard Of User");
				
				if (mContext instanceof BaseFragmentActivity) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "v");
					bundle.putString("viewed_user_id", mViewedUserId);
					FragmentUtil.navigateTo(
							((BaseFragmentActivity) mContext)
									.getSupportFragmentManager(),
									new M044Fragment(), null, bundle);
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
				GAUtil.sendEvent(mContext, "M04L", "Search Tag", "Show List Master Of User", "Show List Master Of User");
				Intent intent = new Intent();
				if (mContext instanceof BaseFragmentActivity) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "m");
					bundle.putString("viewed_user_id", mViewedUserId);
					
					FragmentUtil.navigateTo(
							((BaseFragmentActivity) mContext)
									.getSupportFragmentManager(),
							new M044Fragment(), null, bundle);
				} else {
					intent.setClass(mContext, M044FragmentActivity.class);
					intent.putExtra("title", "m");
					intent.putExtra("viewed_user_id", mViewedUserId);
					mContext.startActivity(intent);
				}
			} else {
				privateAlert();
			}
		} else if (v == pennantBtn) {
			if (isAccess) {
				GAUtil.sendEvent(mContext, "M04L", "Show Pennants Of User", "Show Pennants Of User", "Show Pennants Of User");
				// Unlike the other lists, pennants always open a new activity, whatever the host
				// is.
				Intent i = new Intent(mContext, U09FragmentActivity.class);
				i.putExtra("viewed_user_id", mViewedUserId);
				mContext.startActivity(i);
			} else {
				privateAlert();
			}
		} else if (v == avatar) {
			if (isAccess) {
				// The dialog receives uData, the second user passed to loadUserProfile, not mUser.
				M04MDialog dialog = new M04MDialog(mContext, (Activity)mContext, uData);
				dialog.show();
			} else {
				privateAlert();
			}
		} else if (v == btnFollow) {
			// The request is queued on the context's own global queue, so the context must
			// implement IGlobalState even inside a fragment host. FollowRequest shows its progress
			// dialog as soon as it is constructed.
			GAUtil.sendEvent(mContext, "M04L", "Follow Users", "Active Follow User", "Active Follow User");
			// send follow request
			FollowRequest followReq = new FollowRequest("m04gx",(Activity)mContext, "true");
			
			((IGlobalState) mContext)
			.getGlobalState().getRequestQueue()
			.addRequest(followReq);

		} else if(v == btnFollowScrapBook){
			Toast.makeText(mContext, "This is follow scrapbook", Toast.LENGTH_SHORT).show();
		} else if(v == btnFollowing){
			
			// Sends the same request with "false", which FollowRequest.executeUI treats as an
			// unfollow.
			if(mUser != null){
				GAUtil.sendEvent(mContext, "M04L", "Following Users", "Active Following User", "Active Following User");
				// send unfollow request
				FollowRequest followReq = new FollowRequest("m04gx",(Activity)mContext, "false");
				((IGlobalState) mContext)
				.getGlobalState().getRequestQueue()
				.addRequest(followReq);
			}
		} else if(v == btnFollowScrapBook){
			Toast.makeText(mContext, "This is following scrapbook", Toast.LENGTH_SHORT).show();
		} else if (v == mBtnNews) {
			// The stored count is reset to 0 and the badge is hidden before the news screen opens,
			// so displayBadgeNumber shows nothing until a new count is stored.
			GAUtil.sendEvent(mContext, "M04L", "Show News", "Show News", "Show News");
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt("badge_number", 0);
			edit.commit();
			tvBadge.setVisibility(View.INVISIBLE);
			Intent i = new Intent(mContext.getApplicationContext(),
					U21_22FragmentActivity.class);
			
			mContext.startActivity(i);
		}
	}

	/**
	 * display badge number
	 */
	public void displayBadgeNumber() {
		// For example, a stored 3 shows "3", while 0 or a missing key hides the badge. INVISIBLE
		// keeps the badge's space in the layout.
		badgeNumber = settings.getInt("badge_number", 0);

		if (badgeNumber > 0) {
			tvBadge.setText(Integer.toString(badgeNumber));
			tvBadge.setVisibility(View.VISIBLE);
		} else {
			tvBadge.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * load user profile
	 * 
	 * @param user
	 */
	public void loadUserProfile(final User user, User uData) {
		
		try {
			header.setVisibility(View.VISIBLE);
			refreshList.setVisible(false);
			
			currentUserId = currentFragment.getCurrentUserId();
			mViewedUserId = currentFragment.getmViewedUserId();
			mUser = user;
			this.uData = uData;
			// check badge number
			displayBadgeNumber();
			
			// A blocked profile hides the whole view behind a dialog that cannot be cancelled. Its
			// OK button finishes a MeshMapBaseActivity or else pops the host's back stack.
			if (user!=null && user.isIs_blocked()) {
				view.setVisibility(GONE);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(mContext.getString(R.string.common_block_message));
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	if (mContext instanceof MeshMapBaseActivity) {
							((MeshMapBaseActivity)mContext).finish();
						}else{
							if(mContext instanceof BaseFragmentActivity){
								 ((BaseFragmentActivity) mContext).pop();
							}
							if(mContext instanceof BaseFragmentActivityOutTab){
								 ((BaseFragmentActivityOutTab) mContext).pop();
							}	
						}
				        dialog.dismiss();
				    }
				});
				builder.setCancelable(false);

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
			
			try {
				// When either name is non-blank, each part is URL-decoded and stripped of line
				// feeds, and the parts are joined with a space. For example, first "Ann" and last
				// null give "Ann " before validString with 16. Otherwise the decoded user name is
				// used.
				if (user.getFirst_name() != null && user.getFirst_name().trim().length() > 0
				  || user.getLast_name() != null && user.getLast_name().trim().length() > 0) {
				    userName.setText(StringUtil.validString(StringUtil.removeFeedLine(URLDecoder.decode(user.getFirst_name() != null ? user.getFirst_name() : "", "UTF-8")) + " "  +  StringUtil.removeFeedLine(URLDecoder.decode(user.getLast_name() != null ? user.getLast_name() : "", "UTF-8")), 16));
				} else {
				    userName.setText(StringUtil.validString(URLDecoder.decode(user.getUser_name(), "UTF-8"), 16));
				}

				posts.setText(String.valueOf(user.getNumber_post()));
				followers.setText(String.valueOf(user.getNumber_follower()));
				following.setText(String.valueOf(user.getNumber_following()));
				vanguard.setText(String.valueOf(user.getNumber_Vangard()));
				master.setText(String.valueOf(user.getNumber_Master()));
				pennant.setText(String.valueOf(user.getNumber_Pennant()));
				avatar.setImageUrl(user.getUrl_image());
				
				// follow, following and requested are alternatives, and each case below leaves
				// exactly one visible. A profile that is public but has isBlock_user set matches
				// neither branch and keeps its previous visibility.
				if (!isAuth) {
					View follow = header.findViewById(R.id.m04_g_follow);
					View following = header.findViewById(R.id.m04_g_following);
					View requesting = header.findViewById(R.id.m04_g_requested);
					if (!user.isIs_blocked()) {
						if (!user.isIs_private() && !user.isBlock_user()) {
							if (!user.isIs_following()) {
								follow.setVisibility(View.VISIBLE);
								following.setVisibility(View.GONE);
								requesting.setVisibility(View.GONE);
							} else {
								follow.setVisibility(View.GONE);
								following.setVisibility(View.VISIBLE);
								requesting.setVisibility(View.GONE);
							}
						}else if (user.isIs_private()) {
	
							follow.setVisibility(View.VISIBLE);
							following.setVisibility(View.GONE);
							requesting.setVisibility(View.GONE);
		
							btnFollow.setBackgroundResource(R.drawable.common_btn_next);
							btnFollow.setText(mContext.getString(R.string.common_request));
	
							if (mUser.isIs_request()) {
								follow.setVisibility(View.GONE);
								following.setVisibility(View.GONE);
								requesting.setVisibility(View.VISIBLE);
							} else {
								follow.setVisibility(View.VISIBLE);
								following.setVisibility(View.GONE);
								requesting.setVisibility(View.GONE);
							}
							
							if (mUser.isIs_following()) {
								follow.setVisibility(View.GONE);
								following.setVisibility(View.VISIBLE);
								requesting.setVisibility(View.GONE);
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * show dialog when user click to user private
	 */
	private void privateAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("");
		builder.setMessage(mContext.getString(R.string.m04_private_click));

		builder.setPositiveButton(mContext.getString(R.string.common_close), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		    }
		});
		builder.setCancelable(false);

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * set auth config
	 * 
	 * @param isAuth
	 */
	public void setAuthConfig(Boolean isAuth) {
		this.isAuth = isAuth;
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
	 * load Data
	 * @param photos
	 */
	public void loadData(ArrayList<Photo> photos){
		
		try{
			if (photos.size() == 0) {
				getRefreshList().setNoHit();
			} else if (isFirst || isRefresh || isLoadmore || isMultiLoad) {
				isFirst = false;
				header.setVisibility(View.VISIBLE);
				refreshList.setVisible(false);
				refreshList.onRefreshComplete();
				loadListData = null;
				if (isMultiLoad) {
					// Skips ids already shown or prefetched. For example, with 32 shown, 16
					// prefetched and 60 in photos, indices 48 to 59 are queued.
					for (int i = arrayListPhoto.size() + newListPhoto.size(); i < photos
							.size(); i++) {
						idList.add(photos.get(i).getPhoto_id());
					}
					isMultiLoad = false;
				} else {
					// A private profile that the viewer does not follow and does not own gets a
					// fresh empty adapter, and no photo details are fetched.
					if ((mUser != null && !isAuth) && mUser.isIs_private()
							&& !mUser.isIs_following()) {
						adapter = new LazyAdapter((Activity)mContext, new ArrayList<Photo>(), 102, currentFragment);
						m04Listview.setAdapter(adapter);
					} else {
						// Except during load-more, the shown list is emptied and every id is
						// queued again. onRefresh has already cleared idList, so the ids are not
						// duplicated after a refresh.
						if (!isLoadmore) {
							arrayListPhoto.clear();
							adapter.notifyDataSetChanged();
							for (int i = 0; i < photos.size(); i++) {
								idList.add(photos.get(i).getPhoto_id());
							}
						}
						loadListData = new LoadListData(
								"m04_LoadListData", (Activity)mContext);
						((IGlobalState) mContext)
								.getGlobalState().getRequestQueue()
								.addRequest(loadListData);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Loads one page. In execute it fetches 16 ids, or takes the prefetched page during load-more,
	 * into loadedPhotos. In executeUI it appends them to the shown list, updates the load-more
	 * control and queues the next prefetch and image download.
	 */
	class LoadListData extends RequestUI {
		private MeshProgressBar progress;
		private Activity activity;
		private List<Photo> loadedPhotos = new ArrayList<Photo>();
		
		public LoadListData(Object key, Activity activity) {
			super(key, activity);
			this.activity = activity;

			// The loading dialog is shown from the constructor, on the thread that creates the
			// request, and executeUI dismisses it.
			if (!isLoadmore) {
				((IProgress) mContext).showProgress(mContext.getString(R.string.common_loading));
			}
		}

		@Override
		public void execute() throws Exception {
			if (!isLoadmore) {
				// getlistPhoto returns null on failure, and setItemToArrayList ignores null, so a
				// failed page adds nothing while its ids go back into idList.
				List<Photo> newList = getlistPhoto(activity);
				setItemToArrayList(loadedPhotos, newList, activity);
			} else {
				setItemToArrayList(loadedPhotos, newListPhoto, activity);
				// Cleared so that the next MultiLoad fills it with the following page.
				newListPhoto.clear();
			}
		}

		@Override
		public void executeUI(Exception ex) {
			
			if(mContext instanceof IProgress){
				((IProgress) mContext).dismissProgress();
			}
			refreshList.onRefreshComplete();
			if (progress != null)
				progress.dismiss();
			
			setItemToArrayList(arrayListPhoto, loadedPhotos, activity);
			if (adapter == null) {
				refreshList.setVisible(true);
				adapter = new LazyAdapter((Activity)mContext,
						arrayListPhoto, 102, currentFragment);	
				m04Listview.setAdapter(adapter);
			} else {
				adapter.setmListPhoto(arrayListPhoto);
				adapter.notifyDataSetChanged();
			}
			// The load-more control stays available only when the shown count is a positive
			// multiple of 16, such as 16 or 32, and this is not the first load. A count like 40
			// means the end was reached, so the closing line is shown instead.
			if (arrayListPhoto.size() > 0
					&& arrayListPhoto.size() % 16 == 0) {
				if (isFirst) {
					refreshList.setVisible(false);
				} else {
					refreshList.setVisible(true);
				}
			} else {
				m04gHeaderCommonLine.setVisibility(View.VISIBLE);
				refreshList.setVisible(false);
			}
			
			// Once these are cleared, later loadData calls are handled only when isMultiLoad is
			// set.
			isLoadmore = false;
			isRefresh = false;
			// A new prefetch is started unless MultiLoad has already asked the fragment for more
			// ids.
			if (!isMultiLoad) {
				// multi load
				MultiLoad multiLoad = new MultiLoad(
						"M03L_multiload", (Activity)mContext);
				if(mContext instanceof M04Activity){
					((IGlobalState) mContext).getGlobalState()
					.getRequestQueue().addRequest(multiLoad);
				}else{
					currentFragment.getGlobalState().getRequestQueue().addRequest(multiLoad);
				}
			}
			// download list image
			if (isDownloadFinish) {
				// Only the newest page of up to 16 photos is downloaded. For example, with 40
				// shown, k is 24 and indices 24 to 39 are downloaded, and with 10 shown all 10
				// are.
				int k = 0;
				if(arrayListPhoto.size() >= 16){
					k = arrayListPhoto.size() - 16;
				}
				ArrayList<Photo> listPhotoOfCurrentPage = new ArrayList<Photo>();
				for (int i = k; i < arrayListPhoto.size(); ++i) {
					listPhotoOfCurrentPage.add(arrayListPhoto.get(i));
				}
				
				DownloadListPhoto downloadListPhoto = new DownloadListPhoto((Activity)mContext, listPhotoOfCurrentPage);
				if(mContext instanceof M04Activity){
					((IGlobalState) mContext).getGlobalState().getRequestQueue()
					.addRequest(downloadListPhoto);	
				}else{
					currentFragment.getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
				}
			}
		}
	}

	/**
	 * Takes up to 16 ids from the front of idList under its lock and sends them as one
	 * comma-separated string with a trailing comma, such as "a,b,c,". Any failure puts the taken
	 * ids back at the front in their original order, so the next call retries them, and returns
	 * null. With no ids left, an empty list_photo_id is sent.
	 */
	public List<Photo> getlistPhoto(Activity activity) {
		String listIDphoto = "";
		ArrayList<Photo> listPhotoDetail = null;
		ArrayList<String> takenIDs = new ArrayList<String>();
		synchronized (idList) {
			for (int i = 0; i < 16; i++) {
				if (idList.size() != 0) {
					listIDphoto += idList.get(0) + ",";
					takenIDs.add(idList.remove(0));
				} else {
					break;
				}
			}
		}

		List<NameValuePair> requestphotoDetail = new ArrayList<NameValuePair>(2);
		requestphotoDetail.add(new BasicNameValuePair("list_photo_id", listIDphoto));
		requestphotoDetail.add(new BasicNameValuePair("user_id", this.currentUserId));
		
		try {
			ApiConnect api = new ApiConnect(activity);
			String request = api.execPost(activity, "View","getListPhotoDetail", requestphotoDetail);
			// JsonPaser gives an empty list for a failed or broken reply, so such a reply throws here.
			new JSONObject(request).getJSONArray("photo");
			JsonPaser jP = new JsonPaser(activity);
			listPhotoDetail = new ArrayList<Photo>();
			listPhotoDetail = jP.getListPhotoDetail(request);

		} catch (Exception e) {
			e.printStackTrace();
			listPhotoDetail = null;
			synchronized (idList) {
				idList.addAll(0, takenIDs);
			}
		}
		return listPhotoDetail;
	}
	
	/**
	 * Appends source to target in order. A null source leaves target unchanged.
	 */
	private void setItemToArrayList(List<Photo> target, List<Photo> source, Activity activity) {
		if (source != null) {
			for (int i = 0; i < source.size(); i++) {
				target.add(source.get(i));
			}
		}
	}

	/**
	 * Prefetches the next page in the background into newListPhoto and starts its image download.
	 * Its executeUI does nothing, so the page becomes visible only through a later load-more
	 * LoadListData.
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
				// The generation is read before the network call and compared after it under the
				// same lock. A refresh in between makes the fetched page belong to the discarded
				// list, so it is dropped.
				synchronized (idList) {
					generation = refreshGeneration;
				}
				List<Photo> newList = getlistPhoto(activity);
				synchronized (idList) {
					if (generation != refreshGeneration) {
						return;
					}
					setItemToArrayList(newListPhoto, newList, activity);

					if (isDownloadFinish) {
						DownloadListPhoto downloadListPhoto = new DownloadListPhoto((Activity)mContext, newListPhoto);
						
						if(mContext instanceof M04Activity){
							((IGlobalState) mContext).getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
						}else{
							currentFragment.getGlobalState().getRequestQueue().addRequest(downloadListPhoto);
						}
					}
				}

				// Once every queued id is fetched and something is shown, the fragment is asked
				// for more ids. Its loadData call then appends only the ids not seen before,
				// because isMultiLoad is set.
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
	  * Collects each photo's URL and downloads them one by one on the worker. The key includes the
	  * current time, so each instance has its own key. A null or empty list creates no image view,
	  * so both phases do nothing and isDownloadFinish keeps its value.
	  */
	 class DownloadListPhoto extends RequestUI {
		private ArrayList<String> listURL = new ArrayList<String>();
		private MeshImageView imageView;
		public DownloadListPhoto(Activity activity, ArrayList<Photo> listphoto) {
			super("DownloadListPhoto" + System.currentTimeMillis(), activity);
			if (listphoto != null && listphoto.size() > 0) {
				for (int i = 0; i < listphoto.size(); i++) {
					listURL.add(listphoto.get(i).getUrl_photo());
				}
				imageView = new MeshImageView(activity);
			}
		}

		@Override
		public void execute() throws Exception {
			if (listURL != null && imageView != null && listURL.size() > 0) {
				// The first failing URL ends the loop through the catch, and executeUI still sets
				// the flag back to true.
				isDownloadFinish = false;

				try {
					for (int i = 0; i < listURL.size(); i++) {
						imageView.downloadPhoto(listURL.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void executeUI(Exception ex) {
			if (listURL != null && imageView != null && listURL.size() > 0) {
				isDownloadFinish = true;
			}
		}
	}

	/**
	 * Posts the current user id, the viewed user id and "true" or "false" to the follow endpoint
	 * on the worker, then updates the header's follow views from the reply. The progress dialog
	 * opens in the constructor and closes at the end of executeUI.
	 */
	class FollowRequest extends RequestUI {
		private String json;
		private Activity context;
		private String isFollowing;
		private MeshProgressBar progress;

		public FollowRequest(Object requestID, Activity context,
				String isFollowing) {
			super(requestID, context);
			this.context = context;
			progress = MeshProgressBar.show(context,
					context.getString(R.string.common_loading));
			this.isFollowing = isFollowing;
		}

		@Override
		public void execute() throws Exception {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("user_id", currentUserId));
			nameValuePairs
					.add(new BasicNameValuePair("following_user_id", mViewedUserId));
			nameValuePairs
					.add(new BasicNameValuePair("is_following", isFollowing));

			ApiConnect api = new ApiConnect(context);
			json = api.execPost(context, "SignUp",
					"registerFollowingUser", nameValuePairs);
		}

		@SuppressLint("ShowToast")
		@Override
		public void executeUI(Exception ex) {

			// ok stays false when the reply is null, cannot be parsed or lacks is_success.
			Boolean ok = false;
			JSONObject result = new JSONObject();
			try {
				result = new JSONObject(json);
				if (result.opt("is_success") != null) {
					ok = result.getBoolean("is_success");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			View follow = header.findViewById(R.id.m04_g_follow);
			View following = header.findViewById(R.id.m04_g_following);
			View requested = header.findViewById(R.id.m04_g_requested);
			if (ok) {
				// On success, following a public profile shows following and raises the shown
				// follower count by one, for example from 10 to 11. A private profile shows
				// requested instead and keeps the count.
				if (isFollowing == "true") {
					if (mUser.isIs_private()) {
						follow.setVisibility(View.GONE);
						following.setVisibility(View.GONE);
						requested.setVisibility(View.VISIBLE);
					} else {
						follow.setVisibility(View.GONE);
						following.setVisibility(View.VISIBLE);
						requested.setVisibility(View.GONE);
						 
						mUser.setNumber_follower(mUser.getNumber_follower() + 1);
						followers.setText(String.valueOf(mUser.getNumber_follower()));
					}
				} else {
					// On success, unfollowing a private profile restores the request button.
					// Unfollowing a public profile shows follow and lowers the count by one.
					if (mUser.isIs_private()) {
						follow.setVisibility(View.VISIBLE);
						following.setVisibility(View.GONE);

						btnFollow.setBackgroundResource(R.drawable.common_btn_next);
						btnFollow.setText(mContext.getString(R.string.common_request));
					} else {
						follow.setVisibility(View.VISIBLE);
						following.setVisibility(View.GONE);
						requested.setVisibility(View.GONE);

						mUser.setNumber_follower(mUser.getNumber_follower()- 1);
						followers.setText(String.valueOf(mUser.getNumber_follower()));
					}
				}

			} else {
				// On failure the server's message is shown. An unparsable reply leaves result
				// empty, so getString throws, the exception is printed and no toast appears.
				try {
					String text = result.getString("message");
					Toast.makeText(context, text, 1000).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			progress.dismiss();
		}
	}

	/**
	 * Reloads the single row whose index the adapter stores in the static LazyAdapter.itemNumber,
	 * and only when something is shown.
	 */
	public void reloadItem() {
		if (arrayListPhoto.size() > 0 && adapter != null) {
			LoadPhotoDetail loadPhotoDetail = new LoadPhotoDetail("m04L_LoadPhotoDetail", ((Activity) mContext), LazyAdapter.itemNumber);
			((IGlobalState) mContext).getGlobalState().getRequestQueue().addRequest(loadPhotoDetail);
		}
	}
	
	/**
	 * Fetches fresh details for one shown photo from the same endpoint as getlistPhoto, using a
	 * one-id list with a trailing comma, and puts the result in place at itemID.
	 */
	class LoadPhotoDetail extends RequestUI {
		private int itemID;
		private Activity activity;
		
		public LoadPhotoDetail(Object key, Activity activity, int itemIndex) {
			super(key, activity);
			this.activity = activity;
			this.itemID = itemIndex;
		}

		@Override
		public void execute() throws Exception {

			List<NameValuePair> requestphotoDetail = new ArrayList<NameValuePair>(2);
			requestphotoDetail.add(new BasicNameValuePair("list_photo_id", arrayListPhoto.get(itemID).getPhoto_id() + ","));
			requestphotoDetail.add(new BasicNameValuePair("user_id",currentUserId));

			try {
				ApiConnect api = new ApiConnect(activity);
				String request = api.execPost(mContext, "View","getListPhotoDetail", requestphotoDetail);
				JsonPaser jP = new JsonPaser(activity);

				ArrayList<Photo> photoNew = jP.getListPhotoDetail(request);
				// An empty reply throws on get(0). The catch below prints it and leaves the row
				// unchanged.
				if (photoNew != null && photoNew.get(0)!= null) {
					arrayListPhoto.set(itemID, photoNew.get(0));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception ex) {
			if (arrayListPhoto.size() > 0 && adapter != null) {
				adapter.notifyDataSetChanged();
				// The static index is reset to 0 after the row has been refreshed.
				LazyAdapter.itemNumber = 0;
			}
		}
	}

	public M04Fragment getCurentFragment() {
		return currentFragment;
	}

	public void setCurentFragment(M04Fragment curentFragment) {
		this.currentFragment = curentFragment;
	}

	/**
	 * Replaces the user that onClick and FollowRequest read, and returns the same object.
	 */
	public User setUser(User u) {
		mUser = u;
		return u;
	}
	
	
	/**
	 * Asks the context's global request queue to drop its requests, detaches all child views, and
	 * then requests garbage collection.
	 */
	public void recycle(){
		try {
			((IGlobalState)mContext).getGlobalState().getRequestQueue().removeRequests();
			this.removeAllViews();
			System.gc();
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
