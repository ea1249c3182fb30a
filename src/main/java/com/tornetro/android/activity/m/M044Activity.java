/*
 * Loads a user's title details page by page into a ListView with a footer image, or shows a
 * placeholder layout when there are none. onCreate picks the user, either the viewed_user_id extra
 * or the logged-in user, and queues one UserListDetailRequest. Its execute fetches and parses the
 * page on the request queue, and its executeUI shows either the list or the placeholder.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.UserTitleAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M044Activity extends MeshBaseActivity {

	int mPageIndex;
	ListView listTitle;
	LinearLayout llNoTitle;
	UserTitleAdapter mUserTitleAdapter;
	ArrayList<Tag> mListTag;
	TextView mTvTitle;
	String mUserID;
	String mTitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m044_title_list);
		GAUtil.sendTrackerView(this,"M04-4");
		listTitle = (ListView)findViewById(R.id.m044_pull_refresh_list);
		llNoTitle = (LinearLayout)findViewById(R.id.m044_bg);
		mUserID = UserUtil.getInfoUserLogin(this).getUser_id();
		// The intent must carry extras, since getExtras is used directly; a missing viewed_user_id
		// keeps the logged-in user.
		String id = this.getIntent().getExtras().getString("viewed_user_id");
		if (id != null)
			mUserID = id;
		mPageIndex = 1;
		ImageView i = new ImageView(this);
		i.setBackgroundResource(R.drawable.bg_loadmore);
		i.setEnabled(false);
		listTitle.setDivider(null);//remove the line under ListView
		// A disabled background image is added as the list footer, below all rows.
		listTitle.addFooterView(i);
		
		//通信してタイトルの詳細データを取得する。
		mListTag = new ArrayList<Tag>();
		UserListDetailRequest user  = new UserListDetailRequest("m044",this);
	    getGlobalState().getRequestQueue().addRequest(user);
	    
	    
	}
	class UserListDetailRequest extends RequestUI{
		private Activity context;
		MeshProgressBar progress; 
		public UserListDetailRequest(Object key, Activity activity){
			super(key, activity);
			context = activity;
			// Only the first page shows a progress dialog; executeUI dismisses it only if one was
			// created.
			if (mPageIndex == 1){
				progress = MeshProgressBar.show(activity,context.getString(R.string.common_loading));
			}
		}
		@Override
		public void execute() throws Exception {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("user_id",mUserID));
			nameValuePairs.add(new BasicNameValuePair("page_index",mPageIndex+""));
			// title is always sent as the fixed value "A".
			nameValuePairs.add(new BasicNameValuePair("title", "A"));
			
			String result = "";
			try{
			    ApiConnect api = new ApiConnect(context);
			    result = api.execGet(getApplicationContext(), "View", "getListUserTitleDetail", nameValuePairs);
			}catch(Exception e){
				e.printStackTrace();
			}
			JsonPaser js = new JsonPaser(getApplicationContext());
			
			// Page 1 replaces mListTag with the parsed list and stores the last-refresh time under
			// index 0; later pages append to the existing list.
			if (mPageIndex == 1){
				TimeUtil.setLastRefresh(getApplicationContext(), 0);
				mListTag = js.getListUserTitleDetail(result);
			}else{
				mListTag.addAll(js.getListUserTitleDetail(result));
			}
		}


		@Override
		public void executeUI(Exception rE){
			if(progress != null){
				progress.dismiss();
			}
			// An empty result hides the list and shows the llNoTitle placeholder.
			if(mListTag.size() == 0){
				listTitle.setVisibility(View.GONE);
				llNoTitle.setVisibility(View.VISIBLE);
			}else{
				// The adapter is created once, on the first non-empty load; after that it is only
				// notified.
				if (mUserTitleAdapter == null){
					mUserTitleAdapter = new UserTitleAdapter(M044Activity.this, mListTag, 0);
					listTitle.setAdapter(mUserTitleAdapter);
				}else{
					mUserTitleAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
