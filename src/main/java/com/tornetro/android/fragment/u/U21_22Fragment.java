/*
 * Hosts two tabs on one screen: a news feed paged by a server token and a club list paged by page
 * number. Each tab loads its first page the first time it is shown; after that the views call the
 * public refresh and load-more methods. Both loaders report to onSuccess, which tells them apart
 * by client type, replaces the list on a refresh or appends on a load-more, and then pushes the
 * whole list to the view. Creating the fragment also clears the notification badge state.
 */
package com.tornetro.android.fragment.u;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.activity.u.U21LMeshCustomView;
import com.tornetro.android.activity.u.U22LMeshCustomView;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.MessageReceiver;
import com.tornetro.android.entity.User;
import com.tornetro.android.entity.UserClub;
import com.tornetro.android.entity.UserNews;
import com.tornetro.android.service.GetUserClubInfo;
import com.tornetro.android.service.GetUserNewsInfo;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class U21_22Fragment extends BaseFragment implements View.OnClickListener, ResponseListener {
	private Button mBtnYou;
	private Button mBtnClubList;

	private U21LMeshCustomView userNewsView;
	private U22LMeshCustomView clubListView;

	private GetUserNewsInfo getUserNewsInfo;
	private GetUserClubInfo getUserClubInfo;

	private String userName;

	private List<UserNews> mNewsList = new ArrayList<UserNews>();
	private List<UserClub> mClubList = new ArrayList<UserClub>();

	private static final int YOU_MODE = 0;
	private static final int CLUB_LIST_MODE = 1;

	private int mode = YOU_MODE;

	private String mNewsNextToken = "";
	private boolean isNewsLoadMore = false;
	private boolean firstLoadUserNews = true;

	private int pageIndex = 1;
	private boolean isClubListLoadMore = false;
	private boolean firstLoadClubList = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		containerView = inflater.inflate(R.layout.u21_22, null, false);

		/*----Clear Badge----*/
		if (MessageReceiver.numberNotify != 0) {
			MessageReceiver.numberNotify = 0;
			NotificationManager mNotificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
		}
		/*----Finish Clear Badge----*/

		User user = UserUtil.getInfoUserLogin(mActivity);
		// Without a logged-in user, userName stays null and is still passed to getClubs.
		if (user != null) {
			userName = user.getUser_name();
		}

		// Mode 0 is Context.MODE_PRIVATE. badge_number is reset on every creation, even when the
		// counter above was already zero.
		SharedPreferences settings = mActivity.getSharedPreferences("File_RegisterID", 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("badge_number", 0);
		edit.commit();

		mBtnYou = (Button) containerView.findViewById(R.id.U21_btnYou);
		mBtnClubList = (Button) containerView.findViewById(R.id.U21_btnClubList);
		mBtnYou.setOnClickListener(this);
		mBtnClubList.setOnClickListener(this);

		userNewsView = (U21LMeshCustomView) containerView.findViewById(R.id.u21_22_user_news);
		userNewsView.setCurrentFragment(this);

		clubListView = (U22LMeshCustomView) containerView.findViewById(R.id.u21_22_club_list);
		clubListView.setCurrentFragment(this);

		getUserNewsInfo = new GetUserNewsInfo(getActivity(), this);
		getUserClubInfo = new GetUserClubInfo(getActivity(), this);

		// mode starts as YOU_MODE, so a new fragment shows the news tab and requests its first
		// page with an empty token.
		if (mode == YOU_MODE)
			onYouMode();
		else if (mode == CLUB_LIST_MODE)
			onClubListMode();
	}

	public void refreshUserNews() {
		// Resetting the token restarts the feed, and with isNewsLoadMore false onSuccess clears
		// the list before adding the reply.
		isNewsLoadMore = false;
		mNewsNextToken = "";
		loadUserNews();
	}

	public void loadMoreUserNews() {
		isNewsLoadMore = true;
		loadUserNews();
	}

	public void refreshClubList() {
		isClubListLoadMore = false;
		pageIndex = 1;
		loadClubList();
	}

	public void loadMoreClubList() {
		// The page is advanced before it is requested: after a refresh loads page 1, two
		// load-mores ask for pages 2 and 3.
		pageIndex++;
		isClubListLoadMore = true;
		loadClubList();
	}

	private void onYouMode() {
		mode = YOU_MODE;
		mBtnYou.setBackgroundResource(R.drawable.common_btn_top_active);
		mBtnYou.setTextColor(getResources().getColor(R.color.orange));
		mBtnClubList.setBackgroundResource(R.drawable.common_btn_top);
		mBtnClubList.setTextColor(getResources().getColor(R.color.white));
		userNewsView.setVisibility(View.VISIBLE);
		clubListView.setVisibility(View.GONE);
		// The first-load flag means switching tabs loads only once; later data comes from refresh
		// or load-more calls.
		if (firstLoadUserNews) {
			loadUserNews();
			firstLoadUserNews = false;
		}
	}

	private void onClubListMode() {
		mode = CLUB_LIST_MODE;
		mBtnClubList.setBackgroundResource(R.drawable.common_btn_top_active_1);
		mBtnClubList.setTextColor(getResources().getColor(R.color.orange));
		mBtnYou.setBackgroundResource(R.drawable.common_btn_top_1);
		mBtnYou.setTextColor(getResources().getColor(R.color.white));
		userNewsView.setVisibility(View.GONE);
		clubListView.setVisibility(View.VISIBLE);
		if (firstLoadClubList) {
			loadClubList();
			firstLoadClubList = false;
		}
	}

	private void loadUserNews() {
		getUserNewsInfo.getNews(mNewsNextToken);
	}

	private void loadClubList() {
		getUserClubInfo.getClubs(userName, pageIndex);
	}

	private void passUserNewsToView() {
		userNewsView.loadUserNews(mNewsList);
	}

	private void passClubListToView() {
		clubListView.loadUserClubList(mClubList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.U21_btnYou:
			onYouMode();
			break;
		case R.id.U21_btnClubList:
			onClubListMode();
			break;
		default:
			break;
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

	}

	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		if (client instanceof GetUserNewsInfo) {
			GetUserNewsInfo meshClientTmp = (GetUserNewsInfo) client;
			if (meshClientTmp.parseJson(jsonObject)) {
				// Saved first so that the next load-more continues from this reply.
				mNewsNextToken = jsonObject.optString("next_token");
				if (!isNewsLoadMore) {
					mNewsList.clear();
					userNewsView.handleRefreshComplete();
				}

				List<UserNews> tmpUserNews = meshClientTmp.userNewsList;
				// tmpUserNews.size() is read again on each pass because getListSameNew removes
				// merged items. With five items where the second and fourth merge into the first,
				// the loop visits three. Merging only covers this reply, not items kept from
				// earlier pages.
				for (int i = 0; i < tmpUserNews.size(); i++) {
					getListSameNew(i, tmpUserNews);
				}

				mNewsList.addAll(tmpUserNews);
				passUserNewsToView();
			}
		} else if (client instanceof GetUserClubInfo) {
			GetUserClubInfo meshClientTmp = (GetUserClubInfo) client;
			if (meshClientTmp.parseJson(jsonObject)) {
				// A refresh empties the list and ends the pull state; a load-more keeps the
				// earlier pages and appends.
				if (!isClubListLoadMore) {
					mClubList.clear();
					clubListView.handleRefreshComplete();
				}

				mClubList.addAll(meshClientTmp.userClubList);
				passClubListToView();
			}
		}
	}

	/**
	 * Merges later news items of type 1 with the same content and object id into the
	 * item at the given position, collecting one entry per distinct user name.
	 */
	public void getListSameNew(int position, List<UserNews> lstNews) {
		List<UserNews> mTempUser = new ArrayList<UserNews>();

		// Removing item i shifts the rest down, so i-- makes the next pass check the item now at
		// i. Example: three type-1 items with the same content and object id, by users u1, u2 and
		// u2. Position 0 collects the first u2 item once, removes both later items, and ends with
		// news holding that single u2 item.
		for (int i = position + 1; i < lstNews.size(); i++) {
			boolean ok = true;
			int typeP = lstNews.get(position).getType(), typeT = lstNews.get(i).getType();
			String contentP = lstNews.get(position).getContent(), contentT = lstNews.get(i).getContent();
			String photoP = lstNews.get(position).getObject_id(), photoT = lstNews.get(i).getObject_id();
			if (typeP == 1) {
				if (typeP == typeT && contentT.equals(contentP) && photoT.equals(photoP)) {

					if (mTempUser.size() > 0)
						for (int j = 0; j < mTempUser.size(); j++) {
							if (lstNews.get(i).getUser_name().equals(mTempUser.get(j).getUser_name())) {
								ok = false;
							}
						}
					if (ok) {
						mTempUser.add(lstNews.get(i));
					}

					lstNews.remove(i);
					i--;
				}
			}
		}

		// This runs for every position, so items of other types, and type-1 items without matches,
		// get an empty list.
		lstNews.get(position).setNews(mTempUser);
	}
}
