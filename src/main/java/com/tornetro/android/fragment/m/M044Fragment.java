/*
 * Shows the titles of the logged-in user, or of the user passed as "viewed_user_id", in a list
 * with a footer image and an empty-state layout. onCreate sets up the list once and queues one
 * UserListDetailRequest on the global request queue. That request fetches getListUserTitleDetail
 * for page mPageIndex in its execute step, then either replaces mListTag (page 1) or appends to
 * it. executeUI then hides the list for an empty result, or creates or refreshes the
 * UserTitleAdapter.
 */
package com.tornetro.android.fragment.m;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.UserTitleAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M044Fragment extends BaseFragment{
	ListView listTitle;
	List<Tag> mListTag;
	UserTitleAdapter mUserTitleAdapter;
	LinearLayout llNoTitle;
	String mTitle;
	String mUserID;
	TextView mTvTitle;
	int mPageIndex;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (containerView == null) {
        	containerView=inflater.inflate(R.layout.m044_title_list, null,false);
        	// Send Google Analytics
			GAUtil.sendTrackerView(getActivity(), "M04-4");
	        listTitle =(ListView)containerView.findViewById(R.id.m044_pull_refresh_list);
	        llNoTitle = (LinearLayout)containerView.findViewById(R.id.m044_bg);
	       
	        mUserID = getCurrentUser().getUser_id();
	        // getArguments() must not be null here. Only a non-null viewed_user_id replaces the
	        // logged-in user's id.
	        String id = getArguments().getString("viewed_user_id");
	        if(id!=null)
	        	mUserID= id;
	        mPageIndex=1;
	        // A disabled footer image sits below the last row.
	        ImageView i=new ImageView(getActivity());
			i.setBackgroundResource(R.drawable.bg_loadmore);
			i.setEnabled(false);
			listTitle.setDivider(null);
			// With clip-to-padding off, rows scroll through the 47dp top padding instead of being
			// cut off at it. The bottom padding is 57dp for BaseFragmentActivity and 0 for
			// BaseFragmentActivityOutTab.
			listTitle.setClipToPadding(false);
			if(getActivity() instanceof BaseFragmentActivity){
				listTitle.setPadding(0, ViewUtils.convertDpiPixel(47, getActivity()), 0, ViewUtils.convertDpiPixel(57, getActivity()));
			}else if(getActivity() instanceof BaseFragmentActivityOutTab){
				listTitle.setPadding(0, ViewUtils.convertDpiPixel(47, getActivity()), 0, 0);
			}
			listTitle.addFooterView(i);

	        mListTag = new ArrayList<Tag>();
	        UserListDetailRequest request = new UserListDetailRequest("m044", getActivity());
			getGlobalState().getRequestQueue().addRequest(request);
        }
        
    }

    class UserListDetailRequest extends RequestUI{
    	
    	MeshProgressBar progress;
		private Activity context;
		public UserListDetailRequest(Object key, Activity activity) {
			super(key, activity);
			context = activity;
			// Only page 1 gets a progress dialog; executeUI dismisses it if it was created.
			if(mPageIndex == 1){
				progress = MeshProgressBar.show(getActivity(), context.getString(R.string.common_loading));
			}
		}

		@Override
		public void execute() throws Exception {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("user_id", mUserID));
				nameValuePairs. add(new BasicNameValuePair("page_index", mPageIndex + ""));
				nameValuePairs.add(new BasicNameValuePair("title",  "A"));
				
				String result = "";
				try {
					ApiConnect api = new ApiConnect(context);
					result = api.execGet(getActivity(), "View", "getListUserTitleDetail", nameValuePairs);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				JsonPaser js = new JsonPaser(getActivity());
				// Page 1 replaces the list and stamps last-refresh key 0. Later pages append to
				// it; for example, 10 titles followed by 10 more give 20.
				if(mPageIndex == 1){
					TimeUtil.setLastRefresh(getActivity(), 0);
					mListTag = js.getListUserTitleDetail(result);
				}else{
					mListTag.addAll(js.getListUserTitleDetail(result));
				}
				Log.d("devtag",mListTag.size() + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception e) {
			try {
				if(progress != null)
					progress.dismiss();
				
				// An empty list hides the list view and shows llNoTitle. A later non-empty result
				// does not switch them back.
				if(mListTag.size() == 0){
					listTitle.setVisibility(View.GONE);
					llNoTitle.setVisibility(View.VISIBLE);
				}else{
					// The adapter is built once, on the first non-empty result; later results only
					// notify it, so it keeps the list object it was given.
					if(mUserTitleAdapter == null){
						mUserTitleAdapter = new UserTitleAdapter(getActivity(), mListTag, 0);
						listTitle.setAdapter(mUserTitleAdapter);
					}else{
						mUserTitleAdapter.notifyDataSetChanged();
					}
				}				
					
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}
}
