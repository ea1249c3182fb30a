/*
 * Shows a grid of every pennant for one user and marks which of them that user holds. onCreate
 * resolves the user id and queues a PennantRequest. Its execute fetches the full pennant list, the
 * user's own pennants and the user's profile into activity fields. Its executeUI then reads those
 * fields to set the title, reorder the list and attach a U09GridAdapter. The isFirst flag links
 * the two halves: the loading dialog is shown only while it is true, and executeUI clears it after
 * showing the first result.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.Pennant;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class U09Activity extends MeshBaseActivity{
	private U09GridAdapter adapter;
	TextView mTvUsername;
	GridView grid;
	
	private ArrayList<Pennant> listPennants=new ArrayList<Pennant>();
	private ArrayList<Pennant> myPennants=new ArrayList<Pennant>();
	/**
	 * Collects the pennants whose note is "1". executeUI appends to it and passes it to the
	 * adapter, which keeps only those the user does not hold.
	 */
	ArrayList<Pennant> hiddenPennant=new ArrayList<Pennant>();
	User user=new User();
	private String userId;
	
	private Boolean isFirst=true;
	User userProfile=new User();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u09);
        GAUtil.sendTrackerView(this, "U09");
        user=UserUtil.getInfoUserLogin(this);
        userId=user.getUser_id();
        mTvUsername=(TextView) findViewById(R.id.u09_tvUsername);
        Intent i =getIntent();
		// Defaults to the logged-in user's id, and a non-null "viewed_user_id" extra replaces it.
		// The launching intent must carry an extras bundle, because getExtras() is dereferenced
		// directly.
		String id=i.getExtras().getString("viewed_user_id");
		if(id!=null){
			userId=id;
		}
        grid = (GridView) findViewById(R.id.u09_gridPennants);
        PennantRequest request=new PennantRequest("u09", this);
        getGlobalState().getRequestQueue().addRequest(request);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
    
    class PennantRequest extends RequestUI{

    	private Activity context;
    	private MeshProgressBar progress;
    	
		public PennantRequest(Object key, Activity activity) {
			super(key, activity);
			this.context=activity;
			if (isFirst) {
				progress = MeshProgressBar.show(context,context.getString(R.string.common_loading));
			}
		}

		@Override
		public void execute() {
	    	ApiConnect api=new ApiConnect(context);
	        //all pennants
	    	String result=api.execGet(U09Activity.this.getApplicationContext(),"User", "getAllPennants", null);
	    	JsonPaser jP=new JsonPaser(U09Activity.this.getApplicationContext());
	    	listPennants=jP.getAllPennants(result);
			
	    	List<NameValuePair> YouDatavaluePairs = new ArrayList<NameValuePair>(1);
			YouDatavaluePairs.add(new BasicNameValuePair("user_id",userId));
	    	// The same one-pair list holding user_id is reused for the profile call below, so both
	    	// calls ask about the same user.
	    	String pennants=api.execGet(U09Activity.this.getApplicationContext(),"User", "getListPennantsByUser", YouDatavaluePairs);
	    	JsonPaser jP1=new JsonPaser(U09Activity.this.getApplicationContext());
	    	myPennants=jP1.getListPennantsByUser(pennants);
	    	
	    	//get inf you
			String youProfile=api.execGet(U09Activity.this.getApplicationContext(),"User", "getUserProfile", YouDatavaluePairs);
			userProfile=null;
			userProfile=jP1.getUser(youProfile);	 
		}

		@Override
		public void executeUI(Exception ex) {
			// The title is set only when the profile parsed to a non-null user; otherwise the text
			// view keeps its layout text.
			if(userProfile!=null){
				mTvUsername.setText(getString(R.string.MSG_U0018, userProfile.getUser_name()));
			}
			
			// Stable partition: entries whose note is "1" move to the end, and the others keep
			// their order. For notes A=1, B=0, C=1, D=0 the list becomes B, D, A, C.
			ArrayList<Pennant> nonHiddenPennant=new ArrayList<Pennant>();
			for(int i=0;i<listPennants.size();i++){
				if(listPennants.get(i).getNote().equals("1")){
					hiddenPennant.add(listPennants.get(i));
				}else{
					nonHiddenPennant.add(listPennants.get(i));
				}
			}
			// listPennants is emptied and refilled in place, so the adapter receives the same list
			// object that execute assigned.
			listPennants.clear();
			if(nonHiddenPennant.size()>0){
				for(int i=0;i<nonHiddenPennant.size();i++){
					listPennants.add(nonHiddenPennant.get(i));
				}
			}
			if(hiddenPennant.size()>0){
				for(int i=0;i<hiddenPennant.size();i++){
					listPennants.add(hiddenPennant.get(i));
				}
			}
	    	adapter = new U09GridAdapter(context,listPennants,myPennants,hiddenPennant);
	        grid.setAdapter(adapter);
	        
	        // progress is non-null only for a request that was created while isFirst was true.
	        if(progress != null){
	        	progress.dismiss();
	        }
	        
	        isFirst =false;

		}
    	
    }

}
