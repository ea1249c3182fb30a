/*
 * Lets a signed-in user fill up to five favourite-tag slots, then moves on to S03Activity. The
 * five rows are drawn from mFavoriteTags, a list the activity and TagAdapter1 share. Tapping a row
 * opens P061Activity for a result carrying the slot number, and onActivityResult passes the
 * returned extras to writeTags. writeTags either clears that slot or queues a TagSearch, whose
 * executeUI fills or appends a TagInfo with post counts from the recommendation API. The Next
 * button joins the chosen names, posts them through registerTag on a new thread, and starts S03
 * right away.
 */
package com.tornetro.android.activity.s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.p.P061Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.TagInfo;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class S02_1Activity extends MeshBaseActivity{
	
	/**
	 * Request code for the P061Activity call; onActivityResult ignores results that come back with
	 * any other code.
	 */
	private int REQUEST_TAG = 100;
	private Button mBtnNext;
	private TagAdapter1 favoriteTagAdapter;
	private ListView  favoriteTagList;
	
	/**
	 * Holds only the slots filled so far, not five entries; the adapter draws the missing rows as
	 * placeholders.
	 */
	List<TagInfo> mFavoriteTags = new ArrayList<TagInfo>();
	
	private String userID;
	private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s02_1);
        GAUtil.sendTrackerView(this, "S02-1");
        
        // userID stays null when no user is logged in, and is then sent as it is in both API calls
        // below.
        User user =  UserUtil.getInfoUserLogin(getApplicationContext());
        if(user != null){
        	userID =  user.getUser_id();
        }
        mBtnNext = (Button)findViewById(R.id.s02_1_btnNext);

        
        // The adapter gets this same list object, so changes made by writeTags and TagSearch show
        // after notifyDataSetChanged.
        favoriteTagAdapter =  new TagAdapter1(S02_1Activity.this, mFavoriteTags);
        favoriteTagList  = (ListView) findViewById(R.id.u01_listFavoriteTag);
		favoriteTagList.setAdapter(favoriteTagAdapter);
        
        mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// join the chosen tag names with commas, skipping placeholder rows
				String listTag = "";;
				Boolean OK = true;
				// For stored names food, tag and cat the loop yields food,cat. OK marks the first
				// kept name so no leading comma is written, and any name equal to the placeholder
				// text tag is left out.
				if(mFavoriteTags != null && mFavoriteTags.size()>0){
				
					for(int i=0;i<mFavoriteTags.size(); i++){
						String tag = mFavoriteTags.get(i).getTag_name();
						
						if(tag !=null && !tag.equals("tag")){
		                	if(OK){
		                		listTag = listTag + tag;
		                	}
		                	else{
		                		listTag = listTag +","+tag;
		                	}
		                	OK = false;
		                }
					}
					if(listTag != ""){
						GAUtil.sendEvent(S02_1Activity.this,
								"S02-1", "Register Tag", "Register Tag", "Register Tag");
						// registerTag runs on a background thread, so the click does not wait
						// for the network call before S03 is started.
						final String tags = listTag;
						// tags is a final copy of listTag because the anonymous Runnable can
						// capture only final locals.
						new Thread(new Runnable() {
							@Override
							public void run() {
								registerTag(userID, tags);
							}
						}).start();
					}
				}	
				
				// S03 is started whatever the list holds, even when no tag was chosen; SCREEN_ID
				// 302 is the value S03 checks to show its Next button.
				Intent i = new Intent(getApplicationContext(), S03Activity.class);
				i.putExtra("SCREEN_ID", 302);
				startActivity(i);

				
			}
		});
      
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a RESULT_OK result for REQUEST_TAG reaches writeTags; its extras are also kept in
    	// the bundle field.
    	if(resultCode == RESULT_OK && requestCode == REQUEST_TAG){
    		
    		bundle = data.getExtras();
    		writeTags(bundle);
    		
    	}
    }
    
    @Override
	public void onBackPressed(){
		// back navigation is disabled on this screen
	}
    
  class RequestTags extends RequestUI{
		
		public RequestTags(Object key, Activity activity) {
			super(key, activity);
		}
		
		@Override
		public void execute() throws Exception {
			getFavouristTag(userID);
		}
		
		@Override
		public void executeUI(Exception ex) {
			
		}
		
	}
    
    /**
     * Reads the name and the 1-based slot number that the row click put in the extras. A non-empty
     * name already in the list is dropped without a request; otherwise a TagSearch for index
     * tagSet - 1 is queued, so tag_set 3 becomes tagId 2.
     */
    private void writeTags(Bundle b){
    	String tag = b.getString("TAG_NAME");
		int tagSet = b.getInt("tag_set");
		
		
        b.getInt("your_post");
        b.getInt("all_post");
		
		if(tag.length() > 0){
			Boolean dupicate = false;
			if(mFavoriteTags != null){
				for(int i = 0; i < mFavoriteTags.size(); i++){
	        		if(tag.equals(mFavoriteTags.get(i).getTag_name())){
	        			dupicate = true;
	        			break;
	        		}
	        	}
			}
			
			if(!dupicate){
				TagSearch request = new TagSearch("S021", this, tag, tagSet - 1);
				getGlobalState().getRequestQueue().addRequest(request);
			}
		}
		
		// an empty tag name clears the selected slot
		if(tag.length() == 0){
			// Removes the entry at index tagSet - 1 if the list is that long, and the rows after
			// it move up one slot; for a slot past the end nothing changes.
			for(int i= 0; i< mFavoriteTags.size(); i++){
				if(i == tagSet - 1){
					mFavoriteTags.remove(i);
				}
			}
			favoriteTagAdapter.notifyDataSetChanged();
			favoriteTagList.postDelayed(new Runnable() {
				
				@Override
				public void run() {
				}
			}, 500);
			
		}
    }
    
    private Bundle saveTags(){
		
		Bundle b = new Bundle();
		
		return b;
	}
   

    /**
     * Looks up one tag name and writes the result into slot tagId of mFavoriteTags. The progress
     * dialog appears as soon as the request is built, and both paths of executeUI close it.
     */
    class TagSearch extends RequestUI {
		private Activity context;		
    	private String tagName;
    	private int tagId;
    	
    	TagInfo mTag = new TagInfo();
    	
    	private MeshProgressBar mProgressDialog;
    	
		public TagSearch(Object key, Activity activity, String tagName, int tagId) {
			super(key, activity);
			context = activity;
			this.tagName = tagName;
			this.tagId = tagId;
			mProgressDialog = MeshProgressBar.show(
					context, context.getString(R.string.common_loading));
			
		}

		@Override
		public void execute() throws Exception {   

			// Query for the recommendation call: the user's id and the typed name as keyword.
			List<NameValuePair> tagList = new ArrayList<NameValuePair>();
			
			tagList.add(new BasicNameValuePair("user_id", userID));
			tagList.add(new BasicNameValuePair("keyword", tagName));

			ApiConnect api = new ApiConnect(context);
			
				String tagListResult = api.execGet(context, "Photo", "getListTagsRecommend", tagList);
				ArrayList<Tag> tagListSearch = new ArrayList<Tag>();
				
				// With a null response the fields of mTag stay as TagInfo creates them.
				if(tagListResult!=null){
					JsonPaser jsonPaser = new JsonPaser(getApplicationContext());
					tagListSearch = jsonPaser.getTags(tagListResult);
					
					// The typed name with zero counts is the fallback when no recommendation
					// matches exactly. A match replaces the counts, and if several match, the last
					// one in the list wins.
					mTag.setTag_name(tagName);
					mTag.setMy_post(0);
					mTag.setNumber_post(0);
					
					for(int i = 0; i < tagListSearch.size(); i++){
						if(tagListSearch.get(i).getTag_name().equals(tagName)){
							Tag hitTag = tagListSearch.get(i);
							
							mTag.setTag_name(hitTag.getTag_name());
							mTag.setMy_post(hitTag.getMy_post());
							mTag.setNumber_post(hitTag.getNumber_post());
							
						}
					}
				}
		}
			
		@Override
		public void executeUI(Exception ex) {
			// On an exception or a missing name only the dialog is closed, and the list is left as
			// it was.
			if(ex != null || mTag.getTag_name() == null){
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
				}
				return;
			}
			// An entry at tagId is updated in place; otherwise the tag is appended at the end.
			// With one entry and tagId 3, it lands at index 1 and is drawn in the second row.
			if(mFavoriteTags.size() > tagId){
				
				mFavoriteTags.get(tagId).setTag_name(mTag.getTag_name());
				mFavoriteTags.get(tagId).setNumber_post(mTag.getNumber_post());
				mFavoriteTags.get(tagId).setMy_post(mTag.getMy_post());
				
				favoriteTagAdapter.notifyDataSetChanged();
				favoriteTagList.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 500);
			}else{
				TagInfo tag = new TagInfo();
				tag.setTag_name(mTag.getTag_name());
				tag.setNumber_post(mTag.getNumber_post());
				tag.setMy_post(mTag.getMy_post());
				
				mFavoriteTags.add(mFavoriteTags.size(), tag);
				
				favoriteTagAdapter.notifyDataSetChanged();
				favoriteTagList.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 500);
			}
			
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
		
		}
			
    }
    /**
     * Posts the comma-separated names for the user and passes the reply to getReport, whose return
     * value is not used. It runs on the thread started by the Next click.
     */
    private void registerTag(String user_id, String list_tag)
    {
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
    	nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
    	nameValuePairs.add(new BasicNameValuePair("list_tags", list_tag));

    	ApiConnect api = new ApiConnect(S02_1Activity.this);
    	String result = api.execPost(getApplicationContext(),"SignUp", "registerYOurTags", nameValuePairs);

    	JsonPaser json = new JsonPaser(getApplicationContext());
    	json.getReport(result);
    }
    private void getFavouristTag(String user_id){
    }
    /**
     * Draws five rows whatever the list size. Rows that have an entry show its name and counts on
     * the registered-tag background, and the rest show the placeholder tag with 0 and 0.
     */
    public class TagAdapter1 extends BaseAdapter implements Filterable{
    	private LayoutInflater mInflater;
    	private List<TagInfo> mFilterItems = new ArrayList<TagInfo>();
    	private Context context;
    	
    	private int selectedPos = -1;
    	class ViewHolder {
			TextView tagName;
			TextView yourTag;
			TextView allPost ;

		}
		
		
		public TagAdapter1(Context context, List<TagInfo> mGiapItems) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
			this.mFilterItems = mGiapItems;
		}

		@Override
		public int getCount() {
			int count = 5;
			return count;
		}

		/**
		 * Rows past the end of the list return null, which the row click turns into an empty
		 * TAG_NAME.
		 */
		@Override
		public Object getItem(int position) {
			if(mFilterItems.size() > position)
				return mFilterItems.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.u03_tag_item, null);
				holder = new ViewHolder();
				holder.tagName = (TextView)convertView.findViewById(R.id.u01_tvFavouriteTagName1);
				holder.yourTag = (TextView)convertView.findViewById(R.id.u01_tvFavouriteTagYourPost1);
				holder.allPost = (TextView)convertView.findViewById(R.id.u01_tvFavouriteTagAllPost1);
				convertView.setTag(holder);
				if(position % 2 == 0){
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			} else{
				
				holder = (ViewHolder)convertView.getTag();
				
			}		
			
			// Each row is reset to the placeholder first, because a recycled convertView still
			// holds the text and background of the row it showed before.
			holder.tagName.setText("tag");
			holder.yourTag.setText("0");
			holder.allPost.setText("0");
			holder.tagName.setBackgroundResource(R.drawable.common_unregisted_tag);
			
			if(mFilterItems.size() != 0 && mFilterItems.size() > position){
				TagInfo item = mFilterItems.get(position);

				holder.tagName.setText(StringUtil.validString(item.getTag_name(),6));
				holder.yourTag.setText(StringUtil.getPostCount(item.getMy_post()));
				holder.allPost.setText(StringUtil.getPostCount(item.getNumber_post()));
				holder.tagName.setBackgroundResource(R.drawable.common_registed_tag);
			
			}
			// A new listener is set on each bind so that it captures this call's position.
			convertView.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					TagInfo item = (TagInfo)getItem(position);
						
					// bundle is replaced with a fresh Bundle on each click. It then carries
					// TAG_NAME, SCREEN_ID 302 and tag_set, the 1-based row number: the first row
					// sends 1, which writeTags maps back to index 0.
					bundle = saveTags();
					
					
					Intent intent = new Intent(context,com.tornetro.android.activity.p.P061Activity.class);
					
					if(item != null){
						bundle.putString("TAG_NAME", item.getTag_name());
					}else bundle.putString("TAG_NAME", "" );
					
					bundle.putInt("SCREEN_ID", 302);


					bundle.putInt("tag_set", position+1);
					
					intent.putExtras(bundle);
					
					// This is the activity's startActivityForResult, so the result comes back to
					// onActivityResult under REQUEST_TAG.
					startActivityForResult(intent, REQUEST_TAG);
				}
				
			});
			return convertView;
		}


		public void setSelectedPos(int selectedPos) {
			this.selectedPos = selectedPos;
		}

		public int getSelectedPos() {
			return selectedPos;
		}

		
        
		@Override
        public Filter getFilter() {
            return null;
        }

		
	}

}
