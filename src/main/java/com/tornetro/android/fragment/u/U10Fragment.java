/*
 * Builds a pennant detail screen from the "PennantId" argument, the logged-in user's id and a
 * two-letter language code, then fills its views when the queued User/getPennantsDetail reply
 * arrives. setLayoutParams sizes the images before any data is loaded. The reply sets mPennant
 * and, for unlocked pennants, mUnlockPhotoId. onClick reads both, so the thumbnail opens
 * M03_1FragmentActivity only after a reply has parsed into a pennant.
 */
package com.tornetro.android.fragment.u;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M03_1FragmentActivity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.Pennant;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows one pennant's detail, loaded through the request queue from onCreate. An unlocked pennant
 * shows its message, unlock time and photo; a locked one shows its hint and a placeholder.
 */
public class U10Fragment extends BaseFragment implements View.OnClickListener {

	TextView mPennantName, mPennantMessage, mTvTimeUnlock;

	MeshImageView mPennantImage, mPennantThumbnail;

	ImageView mImgUnlock;

	LayoutParamsUtils lpu;

	String mPennantId, mUnlockPhotoId;

	Pennant mPennant;

	User user = new User();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		containerView = inflater.inflate(R.layout.u10, null, false);

		GAUtil.sendTrackerView(getActivity(), "U10");

		// user must be non-null here, because its id goes into the request parameters below.
		user = UserUtil.getInfoUserLogin(getActivity());

		mPennantName = (TextView) containerView.findViewById(R.id.u10_tvNamePennant);

		mPennantMessage = (TextView) containerView.findViewById(R.id.u10_tvExplainPennant);

		mTvTimeUnlock = (TextView) containerView.findViewById(R.id.u10_tvClockUnlock);

		mPennantImage = (MeshImageView) containerView.findViewById(R.id.u10_imgPennant);

		mPennantThumbnail = (MeshImageView) containerView.findViewById(R.id.u10_imgThumbnail);

		mImgUnlock = (ImageView) containerView.findViewById(R.id.u10_imgUnlock);

		// Must come after the findViewById calls, since setLayoutParams replaces the layout params
		// of mPennantImage, mPennantThumbnail and mImgUnlock.
		setLayoutParams();

		mPennantThumbnail.setOnClickListener(this);

		// With no arguments, or no "PennantId" entry, mPennantId stays null and is still sent as
		// pennant_id.
		Bundle extras = getArguments();
		if (extras != null) {
			mPennantId = extras.getString("PennantId");
		}

		// getDisplayLanguage names the default locale's language in that same locale, so a
		// Japanese device yields 日本語 and is sent as JA; every other language is sent as EN.
		String language = Locale.getDefault().getDisplayLanguage();

		Log.d("lanuague", language);

		if (language.equals("日本語")) {
			language = "JA";
		} else {
			language = "EN";
		}

		// Built once and captured by the anonymous request, which reads it on the worker thread in
		// execute.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

		nameValuePairs.add(new BasicNameValuePair("pennant_id", mPennantId));

		nameValuePairs.add(new BasicNameValuePair("user_id", user.getUser_id()));

		nameValuePairs.add(new BasicNameValuePair("language", language));

		final ApiConnect api = new ApiConnect(getActivity());

		// The request runs on the queue's worker and its reply is shown in executeUI. A null or
		// empty result leaves mPennant null, so the screen keeps its layout defaults and thumbnail
		// clicks do nothing.
		getGlobalState().getRequestQueue().addRequest(new RequestUI("u10", getActivity()) {
			private String result;

			@Override
			public void execute() {
				result = api.execGet(getActivity(), "User", "getPennantsDetail", nameValuePairs);
			}

			@Override
			public void executeUI(Exception ex) {
				JsonPaser jP = new JsonPaser(getActivity());

				mPennant = new Pennant();

				mPennant = null;

				if (result != null && result.length() > 0) {
					mPennant = jP.getPennantsDetail(result);
					if (mPennant != null) {
						try {
							// The name, message and hint arrive URL-encoded; URLDecoder turns %XX
							// escapes and '+' into characters, so "Gold+Star%21" becomes "Gold
							// Star!".
							mPennantName.setText(URLDecoder.decode(mPennant.getName(), "UTF-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// For an unlocked pennant getPhoto() must be non-null, since both its
						// thumbnail URL and its photo id are read here.
						if (mPennant.isUnlock()) {
							try {
								mPennantMessage.setText(URLDecoder.decode(mPennant.getMessage(), "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mTvTimeUnlock.setText(mPennant.getClient_time_unlock());

							mPennantThumbnail.loadImage(mPennant.getPhoto().getUrl_thumb());

							mPennantImage.loadImage(mPennant.getUrl_image());

							mImgUnlock.setVisibility(View.VISIBLE);

							mUnlockPhotoId = mPennant.getPhoto().getPhoto_id();
						} else {
							// Locked: the hint takes the message's place, both images are cleared,
							// the pennant image gets the default pennant drawable as its
							// background, and mUnlockPhotoId keeps whatever it held before.
							try {
								mPennantMessage.setText(URLDecoder.decode(mPennant.getHint(), "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mPennantThumbnail.setImageResource(null);

							mPennantImage.setImageResource(null);

							mPennantImage.setBackgroundResource(R.drawable.u09_icon_pennant);

						}
					}
				}
			}
		});
	}

	/**
	 * The sizes use integer arithmetic on lpu.width and lpu.dp. With width 720 and dp 2, the
	 * pennant image is (720 + 152) / 2 = 436 wide and 436 + 44 = 480 high. The thumbnail is 720 /
	 * 8 + 16 = 106 square with a left margin of 10. The unlock icon is 720 / 16 = 45 wide and 45 +
	 * 4 = 49 high.
	 */
	private void setLayoutParams() {

		lpu = new LayoutParamsUtils(getActivity());

		int margin = lpu.dp;

		int width = (lpu.width + 76 * margin) / 2;

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, width + 22 * margin);

		mPennantImage.setLayoutParams(llp);

		int size = lpu.width / 8 + 8 * margin;

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(size, size);
		rlp.setMargins(5 * margin, 0, 0, 0);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		// RIGHT_OF only works when u10_imgUnlock is a sibling in the same RelativeLayout.
		rlp.addRule(RelativeLayout.RIGHT_OF, R.id.u10_imgUnlock);

		mPennantThumbnail.setLayoutParams(rlp);

		size = lpu.width / 16;

		rlp = new RelativeLayout.LayoutParams(size, size + 2 * margin);

		rlp.addRule(RelativeLayout.CENTER_VERTICAL);

		mImgUnlock.setLayoutParams(rlp);

	}

	@Override
	public void onClick(View v) {
		if (v == mPennantThumbnail) {
			// mPennant stays null until a reply parses, and is also set for locked pennants, whose
			// intent then carries the earlier mUnlockPhotoId.
			if (mPennant != null) {
				Intent intent = new Intent(getActivity(), M03_1FragmentActivity.class);
				intent.putExtra("photo_id", mUnlockPhotoId);
				startActivity(intent);
			}
		}
	}
}
