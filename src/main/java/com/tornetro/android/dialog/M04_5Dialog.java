/*
 * Shows a bottom-anchored dialog for reporting a photo and logs the "M04-5" screen view. The
 * constructor captures the logged-in user's id and, when the photo has an owner, that owner's id.
 * The report button opens M041DialogReportUser with this dialog as an argument and then dismisses
 * itself. doReportPhoto takes a message and adds a ReportPhotoRequest to the IGlobalState request
 * queue. That request posts to "View"/"report", and its executeUI shows the server's message in a
 * Toast.
 */
package com.tornetro.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.IGlobalState;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M04_5Dialog extends Dialog {
	
	
	private Button btnReport;
	private Button btnCancel;
	/**
	 * Activity used for the API call, JSON parsing, the Toast and the request-queue cast. It must
	 * implement IGlobalState before doReportPhoto is called.
	 */
	private Activity mContext;
	/**
	 * Read once at construction. UserUtil.getInfoUserLogin must return a user here, or the
	 * constructor throws.
	 */
	private String currentUserId;
	private Photo photo;
	private String blockId;
	
	public M04_5Dialog(Context context, Activity homeContext,Photo photo) {
		super(context);
		this.mContext = homeContext;
		this.photo = photo;
		// NO　TILE
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		// add content custmize
		setContentView(R.layout.m04_5);
		GAUtil.sendTrackerView(homeContext, "M04-5");
		// can pull back
		setCancelable(true); 
		// BOTTOM
		getWindow().setGravity(Gravity.BOTTOM);
		currentUserId = UserUtil.getInfoUserLogin(mContext).getUser_id();
		// blockId stays null when the photo has no owner, and ReportPhotoRequest then sends
		// no owner name either.
		if(photo.getUser()!=null){
			blockId = photo.getUser().getUser_id();
		}	
		
		//buton reason
		btnReport = (Button) findViewById(R.id.m04_5_btnReport);
		btnReport.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		        // The reason dialog receives this instance, and the instance's fields remain
		        // usable after the dismiss that follows.
		        Dialog dialogReason = new M041DialogReportUser(mContext, (M04_5Dialog)M04_5Dialog.this);
		        dialogReason.show();
		        M04_5Dialog.this.dismiss();
			}
		});
		//buton cancel
		btnCancel = (Button) findViewById(R.id.m04_5_btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
		        M04_5Dialog.this.dismiss();
			}
		});
		
	}
	public void doReportPhoto(String message){		
		// Each call enqueues a new request under the key "m04block". Nothing here stops two
		// reports from being queued for one photo.
		ReportPhotoRequest reportM04 = new ReportPhotoRequest("m04block", mContext, message);
		((IGlobalState) mContext).getGlobalState().getRequestQueue().addRequest(reportM04);		 
	}
	class ReportPhotoRequest extends RequestUI {
		private Activity activity;
		private ReportErrors report; 
		private String message;
		public ReportPhotoRequest(Object requestKey, Activity context, String mesage) {
			super(requestKey, context);
			this.activity = context;
			this.message = mesage;
			
		}
		/**execute　asnychtask
		 * @throws Exception 
		 */
		public void execute()  throws Exception{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();        	
	        // report_type is the fixed value "2". photo_name_reported is sent as that literal
	        // text, not a real photo name.
	        nameValuePairs.add(new BasicNameValuePair("user_id_report", currentUserId));
	        nameValuePairs.add(new BasicNameValuePair("report_type", "2"));
	        nameValuePairs.add(new BasicNameValuePair("report_message", message));
	        nameValuePairs.add(new BasicNameValuePair("user_id_reported", blockId));
	        nameValuePairs.add(new BasicNameValuePair("user_name_reported", photo.getUser() != null ? photo.getUser().getUser_name() : null));
	        nameValuePairs.add(new BasicNameValuePair("photo_id_reported",  photo.getPhoto_id()));
	        nameValuePairs.add(new BasicNameValuePair("photo_name_reported", "photo_name_reported"));
	        ApiConnect api = new ApiConnect(activity);
			// A POST to the "View" controller, action "report". The response is parsed into a
			// ReportErrors object for executeUI.
			String result =	api.execPost(mContext, "View", "report",nameValuePairs);				
	
			JsonPaser jP = new JsonPaser(mContext);
			report = jP.getReport(result);
		}

		/**
		 * An exception in execute leaves report null, in which case no Toast is shown.
		 */
		public void executeUI( Exception e) {
			if (e != null || report == null) {
				return;
			}
			Toast.makeText(mContext, report.getMessage(), 1000).show();											

		}
	}
	
}
