/*
 * Shows one club's news feed in a pull-to-refresh list and lets the user comment once membership
 * is confirmed; the club name comes from the TAG_NAME argument. Every network client reports to
 * this fragment's onSuccess and onFailure, which branch on the client's type: GetClubNewsInfo
 * fills the feed, GetListCommentByThread refreshes one entry's comments, and CheckJoinClubInfo and
 * RegisterClub decide whether the comment dialog opens. Paging uses a cursor: mNextNewsToken holds
 * the news id of the last loaded item, and isLoadMore decides whether a response replaces or
 * extends mNewsList. On a later resume with M05Activity.m05IsChange set, only the entry the
 * adapter marked in indexToReload is refetched.
 */
package com.tornetro.android.fragment.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.adapter.FavoristTagNewAdapter;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.dialog.U221DialogClubComment;
import com.tornetro.android.entity.FavourisTagsNews;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.CheckJoinClubInfo;
import com.tornetro.android.service.GetClubNewsInfo;
import com.tornetro.android.service.GetListCommentByThread;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.RegisterClub;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class U221Fragment extends BaseFragment implements ResponseListener{
	/**
	 * Page size sent with every news request.
	 */
	private static final int NEWS_PER_PAGE = 32;
	
	public static boolean afterDialogFinish = false;
	public static boolean isBtnCommentJoinClubActive = false;
	private ListView innerListView;
	private PullToRefreshListView pullToRefresh;
	private View header;
	private TextView tvClubName;
	private String clubName;
	/**
	 * Cursor for the next page: empty asks for the first page, otherwise it is the news id of the
	 * last item already in mNewsList.
	 */
	private String mNextNewsToken = "";
	private List<FavourisTagsNews> mNewsList = new ArrayList<FavourisTagsNews>();
	private FavoristTagNewAdapter mAdapter;
	private Button btnComment;
	private GetClubNewsInfo getClubNewsInfo;
	private GetListCommentByThread getListCommentByThread;
	private Activity mActivity;
	private CheckJoinClubInfo mCheckJoinClubInfo;
	private RegisterClub mRegisterClub;
	AlertDialog mAlert;
	/**
	 * True while a load-more request is pending, so the reply is appended instead of replacing the
	 * list; refresh clears it.
	 */
	private boolean isLoadMore = false;
	/**
	 * Lets onResume skip the comment reload on the resume that directly follows creation.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Position in the adapter's list whose comments are being reloaded; both reply handlers check
	 * it against the current list size, because the list can shrink or be replaced while the
	 * request is in flight.
	 */
	private int reloadIndex = 0;
	/**
	 * Value of RegisterClub.result that counts as a successful join.
	 */
	private int mSuccessRegisterClub = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are built here in onCreate, through the inherited inflater and containerView.
		containerView = inflater.inflate(R.layout.u221, null);

		mActivity = getActivity();		
		mRegisterClub = new RegisterClub(mActivity, this);
		mCheckJoinClubInfo = new CheckJoinClubInfo(mActivity, this);
		
		btnComment = (Button) containerView.findViewById(R.id.u221_btn_comment);
		
		GAUtil.sendTrackerView(mActivity, "U22-1");
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			clubName = bundle.getString("TAG_NAME");
		}
		
		//************** Generate and bind the listview *************//
		header = inflater.inflate(R.layout.u221_header, null);
		pullToRefresh = (PullToRefreshListView) containerView.findViewById(R.id.pull_refresh_list);
		pullToRefresh.setVisible(true);
		// A pull-down first empties the adapter so stale items vanish, shows the last refresh time
		// TimeUtil recorded for 605, then requests the first page again.
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				pullToRefresh.setVisible(true);
				mAdapter.setTagNewsList(new ArrayList<FavourisTagsNews>());
				mAdapter.notifyDataSetChanged();
				pullToRefresh.setTime(TimeUtil.getLastRefresh(mActivity, 605));
				refresh();
			}
		});
		pullToRefresh.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
			@Override
			public void onLoadmore() {
				loadMore();
			}
		});
		innerListView = pullToRefresh.getRefreshableView();
		// The header goes in before setAdapter, since older ListView versions reject addHeaderView
		// once an adapter is set.
		innerListView.addHeaderView(header);
		mAdapter = new FavoristTagNewAdapter(mActivity, new ArrayList<FavourisTagsNews>());
		innerListView.setAdapter(mAdapter);
		innerListView.setDivider(null);
		innerListView.setCacheColorHint(0);
		
		tvClubName = (TextView) containerView.findViewById(R.id.u221_tv_club_name);
		tvClubName.setText("#" + clubName);
		
		// Commenting first asks the server whether the user belongs to the club; the progress
		// indicator stays up until the CheckJoinClubInfo reply or a failure dismisses it.
		btnComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showProgress(mActivity.getString(R.string.common_loading));
				mCheckJoinClubInfo.checkJoin(clubName);
			}
		});
		
		getClubNewsInfo = new GetClubNewsInfo(mActivity, this);
		getListCommentByThread = new GetListCommentByThread(mActivity, this);
		
		// First page, requested with the empty token.
		loadNews();
	}	
	
	@Override
    public void onResume() {
        super.onResume();
        // When the static flag on M05Activity is set on a later resume, only the one entry
        // recorded by the adapter is refetched rather than the whole feed.
        if (M05Activity.m05IsChange && ! isFirstLoad) {
        	reloadOneComment();
        }
        // Flips isFirstLoad to false once, so every later resume may trigger the reload.
        if (isFirstLoad) {
			isFirstLoad = !isFirstLoad;
		}
    }
	
	/**
	 * Resetting the token and clearing isLoadMore makes the next reply replace mNewsList rather
	 * than extend it.
	 */
	public void refresh(){
		mNextNewsToken = "";
		isLoadMore = false;
		loadNews();
	}
	
	/**
	 * Keeps the current token, so the request continues after the last loaded item; e.g. after a
	 * first page of 32 items the token is the news id of item 32.
	 */
	public void loadMore(){
		isLoadMore = true;
		loadNews();		
	}
	
	public void loadNews(){		
		getClubNewsInfo.getNews(clubName, mNextNewsToken, NEWS_PER_PAGE);
	}	
	
	/**
	 * Hides the loading state, then shows the no-hit view for an empty list or hands mNewsList to
	 * the adapter otherwise.
	 */
	private void passDataToList(){
		pullToRefresh.setVisible(false);
		if (mNewsList.size() == 0) {
			pullToRefresh.setNoHit();			
		} else {
			pullToRefresh.removeNoHit();
			if (mAdapter == null) {
				mAdapter = new FavoristTagNewAdapter(mActivity, new ArrayList<FavourisTagsNews>());
			}else {
				mAdapter.setTagNewsList(mNewsList);
				mAdapter.notifyDataSetChanged();
			}	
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
		if (client instanceof GetListCommentByThread) {
			GetListCommentByThread clientTmp = (GetListCommentByThread) client;
			if(clientTmp.parseErrorJson(message)){
				// On that error code the reloaded entry is dropped from the list; the bound check
				// keeps remove from throwing if the list shrank meanwhile.
				if ("API-ERR-506".equals(clientTmp.errorMessage) && reloadIndex < mAdapter.getTagNewsList().size()) {
					mAdapter.getTagNewsList().remove(reloadIndex);
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (client instanceof GetClubNewsInfo) {
			// Only a refresh shows the pull indicator, so only then is it completed; the existing
			// list is redrawn either way, which shows the no-hit view if it is empty.
			if (!isLoadMore) {
				pullToRefresh.onRefreshComplete();
			}
			passDataToList();
		} else {
			// The remaining clients are the join check and registration, both of which opened a
			// progress indicator.
			dismissProgress();
		}
	}

	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		if (client instanceof GetClubNewsInfo) {
			GetClubNewsInfo meshClientTmp = (GetClubNewsInfo) client;
			if (meshClientTmp.parseJson(jsonObject)) {
				// A refresh replaces the old items and records the refresh time for 605; a
				// load-more keeps them.
				if (!isLoadMore) {
					mNewsList.clear();
					pullToRefresh.onRefreshComplete();
					TimeUtil.setLastRefresh(mActivity, 605);
				}
				mNewsList.addAll(meshClientTmp.newsList);
				// Advances the cursor to the last item's news id; an empty list leaves the token
				// as it was.
				if (mNewsList.size() > 0) {
					mNextNewsToken = mNewsList.get(mNewsList.size() - 1).getNews_id();	
				}
				passDataToList();
			}
		} else if (client instanceof GetListCommentByThread) {
			GetListCommentByThread clientTmp = (GetListCommentByThread) client;
			// Replaces the reply list and comment count of the reloaded entry in place instead of
			// rebuilding the whole feed.
			if (clientTmp.parseJson(jsonObject) && reloadIndex < mAdapter.getTagNewsList().size()) {				
				FavourisTagsNews commentNews = (FavourisTagsNews) mAdapter.getTagNewsList().get(reloadIndex);					
					commentNews.getComment_object().getComment_reply().clear();
					commentNews.getComment_object().getComment_reply().addAll(clientTmp.commentList);
					commentNews.getComment_object().setNumber_comment(clientTmp.numberOfComments);	
				mAdapter.notifyDataSetChanged();
			}	
		} else if (client instanceof CheckJoinClubInfo) {
			CheckJoinClubInfo checkJoinClubInfo = (CheckJoinClubInfo) client;
			if (checkJoinClubInfo.parseJson(jsonObject)) {
				dismissProgress();
				boolean isJoin = checkJoinClubInfo.isJoin;
				// A member goes straight to the comment dialog; the tag lookup stops a second
				// dialog from opening while one is already shown.
				if(isJoin)
				{
					FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
					Fragment fragment = fm.findFragmentByTag("u221_dialog");
					if (fragment == null) {
						U221DialogClubComment u221Dialog = U221DialogClubComment.newInstance(clubName);
						u221Dialog.setCurrentFragment(U221Fragment.this);
						u221Dialog.show(fm, "u221_dialog");
					}	
				}
				else
				{
					showJoinDialog();
				}
			}
		} else if (client instanceof RegisterClub) {
			RegisterClub registerClub = (RegisterClub) client;
			dismissProgress();
			if (registerClub.parseJson(jsonObject)) {
				// mAlert exists at this point because registerClub is only called from the join
				// prompt's positive button; the prompt is cancelled before the comment dialog
				// opens.
				if (registerClub.result == mSuccessRegisterClub) {
					isBtnCommentJoinClubActive = true;
					mAlert.cancel();

					FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
					Fragment fragment = fm.findFragmentByTag("u221_dialog");
					if (fragment == null) {
						U221DialogClubComment u221Dialog = U221DialogClubComment.newInstance(clubName);
						u221Dialog.setCurrentFragment(U221Fragment.this);
						u221Dialog.show(fm, "u221_dialog");
					}	
				}
			}
		}
	}
	
	/**
	 * Reads the adapter's indexToReload and resets it to 0, so the next reload falls back to the
	 * first entry unless the adapter sets it again; only entries whose getType() is 8 request
	 * their newest comments.
	 */
	public void reloadOneComment() {
		if (mAdapter.getCount() > 0) {
			reloadIndex = mAdapter.indexToReload;
			mAdapter.indexToReload = 0;
			FavourisTagsNews commentNews = (FavourisTagsNews) mAdapter.getTagNewsList().get(reloadIndex);
			if (commentNews.getType() == 8) {
				getListCommentByThread.getListNewest(commentNews.getTag_name(), commentNews.getObject_id());
			}	
		}
	}
	
	/**
	 * Builds a prompt that cannot be dismissed by back press and keeps it in mAlert; Join starts
	 * RegisterClub behind a progress indicator, Cancel closes the prompt.
	 */
	private void showJoinDialog() {
        final String message = mActivity.getString(R.string.please_join_club_first);
        final String join = mActivity.getString(R.string.join);
        final String cancel = mActivity.getString(R.string.common_calcel);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(message)
				.setCancelable(false)				
				.setPositiveButton(join, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						showProgress(mActivity.getString(R.string.common_loading));
						mRegisterClub.registerClub(clubName);						
					}
				});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				mAlert.cancel();
			}
		});
		mAlert = builder.create();
		mAlert.show();
	}
}
