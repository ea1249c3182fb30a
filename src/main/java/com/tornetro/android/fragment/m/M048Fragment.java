/*
 * Lets the user edit the caption of one photo and save it to the server. onCreate reads the photo
 * id and a URL-encoded caption from the fragment arguments, decodes the caption into the rich text
 * field and wires the Finish button. Finish either shows a length error or queues an
 * UpdateCaptionRequest. That request's execute posts the caption in the background, and its
 * executeUI closes the screen once the server reports success.
 */
package com.tornetro.android.fragment.m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.ui.widget.RichEditText;
import com.tornetro.android.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class M048Fragment extends BaseFragment {
	/**
	 * Rich text captured on each Finish tap; the queued request's background execute reads this
	 * field later instead of receiving the text as an argument.
	 */
	private String captionDescriptions;
	private String photoId;
	private String caption;
	private RichEditText txtCaption;

	class UpdateCaptionRequest extends RequestUI {

		/**
		 * Parsed server reply; stays null when the POST returns null or any step of execute
		 * throws, and executeUI treats null as a failure.
		 */
		private JSONObject jObject;
		private MeshProgressBar progress;

		public UpdateCaptionRequest(Object requestKey, Activity oActivity) {
			super(requestKey, oActivity);
			// The progress dialog appears when the request is built, that is on the Finish tap
			// before queueing, and executeUI dismisses it whatever the outcome.
			progress = MeshProgressBar.show(M048Fragment.this.getActivity(),
					oActivity.getString(R.string.common_loading));

		}

		@Override
		public void execute() throws Exception {
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("user_id",
						getCurrentUser().getUser_id()));
				nvps.add(new BasicNameValuePair("photo_id", photoId));
				// The caption is URL-encoded as UTF-8 before posting, mirroring the decode applied
				// to the incoming caption in onCreate; for example a space goes out as "+".
				nvps.add(new BasicNameValuePair("caption", URLEncoder.encode(
						captionDescriptions, "UTF-8")));
				ApiConnect apiConnect = new ApiConnect(M048Fragment.this.getActivity());
				String inputStream = apiConnect.execPost(M048Fragment.this.getActivity(),
						"Photo", "editCaption", nvps);
				if (inputStream != null) {

					jObject = new JSONObject(inputStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception e) {

			try {
				progress.dismiss();
				// Only an is_success of true logs the Analytics event and closes the screen; on a
				// null reply or a false flag the editor stays open with no message, and a missing
				// key throws into the empty catch.
				if (jObject != null && jObject.getBoolean("is_success")) {
					GAUtil.sendEvent(M048Fragment.this.getActivity(), "M04-8", "Edit caption photo",
							"Edit caption photo", "Edit caption photo");
					
					finishx();
				}
			} catch (Exception ex) {
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.m048, null, false);
		}
		GAUtil.sendTrackerView(getActivity(), "M04-8");
		final Bundle box = getArguments();
		txtCaption = (RichEditText) containerView.findViewById(R.id.edit_caption);
		photoId = box.getString("photo_id");
		try {
			// The argument arrives URL-encoded, so a stored "a%20b" or "a+b" is shown as "a b".
			caption = URLDecoder.decode(box.getString("caption"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (caption != null && caption.length() > 0) {
			txtCaption.setText(caption);
		}

		Button finish = (Button) containerView.findViewById(R.id.btnFinish);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captionDescriptions = txtCaption.getRichText();
				// StringUtil.sizeString measures the text against a 500 limit; over it, an alert
				// built from ERR5003 with the field name and "500" is shown and nothing is sent.
				if (StringUtil.sizeString(captionDescriptions) > Integer
						.parseInt("500")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage(
							getString(R.string.ERR5003,
									getString(R.string.edit_caption),
									"500"))
							.setCancelable(true)

							.setNegativeButton("OK",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {

					UpdateCaptionRequest updateReq = new UpdateCaptionRequest(
							"update_caption", getActivity());
					getGlobalState().getRequestQueue().addRequest(updateReq);
				}

			}
		});
	}

}
