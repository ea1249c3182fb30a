/*
 * Shows which of five external services are linked to the current user and starts linking or
 * unlinking from one list. onCreate reads each service's link state from DatabaseHelper to set its
 * radio drawable and arrow. It then attaches one shared click handler to every row and to the next
 * button. A click on a linked service opens S03_6Dialog for that service. An unlinked one leaves
 * this screen for its linking screen, passing SCREEN_ID 303 and the sign-in marker. The next
 * button appears only in the sign-in flow and opens S04Activity.
 */
package com.tornetro.android.fragment.s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S03_3Activity;
import com.tornetro.android.activity.s.S03_4Activity;
import com.tornetro.android.activity.s.S03_7Activity;
import com.tornetro.android.activity.s.S04Activity;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.dialog.S03_6Dialog;
import com.tornetro.android.entity.User;
import com.tornetro.android.util.FragmentUtil;

public class S03Fragment extends BaseFragment {
	private Activity	mActivity;
	private RadioButton mRadioTwit, mRadioFB, mRadioFlickr, mRadioTumblr,
			mRadioWeibo;
	private ImageView	s03_facebook_arrows;
	private ImageView	s03_weibo_arrows;
	private ImageView	s03_twitter_arrows;
	private ImageView	s03_tumblr_arrows;
	private ImageView	s03_flickr_arrows;
	private Button		btnNext;
	private int			screenID;
	/**
	 * Opened in onCreate and closed after the initial checks; each click opens a fresh helper in
	 * this field.
	 */
	private DatabaseHelper	db;
	private String			userID;
	/**
	 * Sign-in marker passed to every linking screen; S032Fragment's finishAc sends it back for
	 * SCREEN_ID 303, so the next button stays visible on return.
	 */
	private String			isSignIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (containerView == null) {
			containerView = inflater.inflate(R.layout.s03,
					null, false);
			mActivity = getActivity();
			new User();
			userID = getCurrentUser().getUser_id();

			if (getArguments() != null) {
				screenID = getArguments().getInt("SCREEN_ID");
				isSignIn = getArguments().getString("is_SignIn");
			}
			db = new DatabaseHelper(mActivity);

			btnNext = (Button) containerView.findViewById(R.id.s03_btnNext);
			setOnClick(btnNext);

			// Either screenID 302 or a returned marker turns on sign-in mode. The marker is
			// normalised to "is_SignIn" so later navigation keeps it.
			if (screenID == 302 || "is_SignIn".equals(isSignIn)) {
				btnNext.setVisibility(View.VISIBLE);
				isSignIn = "is_SignIn";
			} else {
				btnNext.setVisibility(View.GONE);
			}

			s03_twitter_arrows = (ImageView) containerView
					.findViewById(R.id.s03_twitter_arrows);
			s03_facebook_arrows = (ImageView) containerView
					.findViewById(R.id.s03_facebook_arrows);
			s03_flickr_arrows = (ImageView) containerView
					.findViewById(R.id.s03_flickr_arrows);
			s03_tumblr_arrows = (ImageView) containerView
					.findViewById(R.id.s03_tumblr_arrows);
			s03_weibo_arrows = (ImageView) containerView
					.findViewById(R.id.s03_weibo_arrows);

			// check linked Twitter
			mRadioTwit = (RadioButton) containerView.findViewById(R.id.s03_radiobtnTwitter);
			setOnClick(mRadioTwit);
			// Unlinked rows show the arrow and the unselected drawable; linked rows hide the arrow
			// and show the selected drawable. The other four services below repeat this pattern.
			if (!db.isTwitterLinked(userID)) {
				s03_twitter_arrows.setVisibility(View.VISIBLE);
				mRadioTwit.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
			} else {
				s03_twitter_arrows.setVisibility(View.GONE);
				mRadioTwit.setButtonDrawable(R.drawable.s03_radio_button_sellected);
			}

			// check linked FaceBook
			mRadioFB = (RadioButton) containerView.findViewById(R.id.s03_radiobtnFacebook);
			setOnClick(mRadioFB);
			if (!db.isFacebookLinked(userID)) {
				s03_facebook_arrows.setVisibility(View.VISIBLE);
				mRadioFB.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
			} else {
				s03_facebook_arrows.setVisibility(View.GONE);
				mRadioFB.setButtonDrawable(R.drawable.s03_radio_button_sellected);
			}

			// check linked Flickr
			mRadioFlickr = (RadioButton) containerView.findViewById(R.id.s03_radiobtnFlickr);
			setOnClick(mRadioFlickr);
			if (!db.isFlickrLinked(userID)) {
				s03_flickr_arrows.setVisibility(View.VISIBLE);
				mRadioFlickr.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
			} else {
				s03_flickr_arrows.setVisibility(View.GONE);
				mRadioFlickr.setButtonDrawable(R.drawable.s03_radio_button_sellected);
			}

			// check linked Tumblr
			mRadioTumblr = (RadioButton) containerView.findViewById(R.id.s03_radiobtnTumblr);
			setOnClick(mRadioTumblr);
			if (!db.isTumblrLinked(userID)) {
				s03_tumblr_arrows.setVisibility(View.VISIBLE);
				mRadioTumblr.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
			} else {
				s03_tumblr_arrows.setVisibility(View.GONE);
				mRadioTumblr.setButtonDrawable(R.drawable.s03_radio_button_sellected);
			}

			// check linked Weibo
			mRadioWeibo = (RadioButton) containerView.findViewById(R.id.s03_radiobtnWeibo);
			setOnClick(mRadioWeibo);
			if (!db.isWeiboLinked(userID)) {
				s03_weibo_arrows.setVisibility(View.VISIBLE);
				mRadioWeibo.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
			} else {
				s03_weibo_arrows.setVisibility(View.GONE);
				mRadioWeibo.setButtonDrawable(R.drawable.s03_radio_button_sellected);
			}
			// The helper is only needed for the checks above; clicks open their own.
			db.close();
		}
	}

	private void setOnClick(final View v) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new helper is needed because the one from onCreate is already closed. Each
				// case closes it before returning.
				db = new DatabaseHelper(mActivity);
					switch (v.getId()) {
					case R.id.s03_btnNext:
						db.close();
						startActivity(new Intent(mActivity, S04Activity.class));
						return;
					case R.id.s03_radiobtnTwitter:
						// go to S03_1
						if (db.isTwitterLinked(userID)) {
							S03_6Dialog dialogTwitter = new S03_6Dialog(mActivity, mRadioTwit, db, s03_twitter_arrows);
							dialogTwitter.setMessage("Twitter");
							dialogTwitter.show();
							db.close();
							return;
						} else {
							db.close();
							finishx();
							Bundle bundle = new Bundle();
							bundle.putInt("SCREEN_ID", 303);
							bundle.putString("viewed_user_id", userID);
							bundle.putString("is_SignIn", isSignIn);
							// Only the Twitter screen also receives the user id as viewed_user_id.
							FragmentUtil.navigateTo(getFgManager(), new S031Fragment(), null, bundle);
							return;
						}
					case R.id.s03_radiobtnFacebook:
						// go to S03_2
						if (db.isFacebookLinked(userID)) {
							S03_6Dialog dialogFacebook = new S03_6Dialog(mActivity, mRadioFB, db, s03_facebook_arrows);
							dialogFacebook.setMessage("Facebook");
							dialogFacebook.show();
							db.close();
							return;
						} else {
							db.close();
							finishx();
							Bundle bundle = new Bundle();
							bundle.putInt("SCREEN_ID", 303);
							bundle.putString("is_SignIn", isSignIn);
							// Opens S032Fragment with SCREEN_ID 303; that fragment returns here
							// with the same sign-in marker.
							FragmentUtil.navigateTo(getFgManager(), new S032Fragment(), null, bundle);
							return;
						}
					case R.id.s03_radiobtnFlickr:
						// go to S03_3
						if (db.isFlickrLinked(userID)) {
							S03_6Dialog dialogFlickr = new S03_6Dialog(mActivity, mRadioFlickr, db, s03_flickr_arrows);
							dialogFlickr.setMessage("Flickr");
							dialogFlickr.show();
							db.close();
							return;
						} else {
							db.close();
							finishx();
							// Flickr, Tumblr and Weibo are linked in separate activities rather
							// than fragments, and they get the same SCREEN_ID and marker as
							// extras.
							Intent intent = new Intent(mActivity, S03_3Activity.class);
							intent.putExtra("SCREEN_ID", 303);
							intent.putExtra("is_SignIn", isSignIn);
							startActivity(intent);
							return;
						}
					case R.id.s03_radiobtnTumblr:
						// go to S03_4
						if (db.isTumblrLinked(userID)) {
							S03_6Dialog dialogTumblr = new S03_6Dialog(mActivity, mRadioTumblr, db, s03_tumblr_arrows);
							dialogTumblr.setMessage("Tumblr");
							dialogTumblr.show();
							db.close();
							return;
						} else {
							db.close();
							Intent intent = new Intent(mActivity, S03_4Activity.class);
							intent.putExtra("SCREEN_ID", 303);
							intent.putExtra("is_SignIn", isSignIn);
							startActivity(intent);
							finishx();
							return;
						}
					case R.id.s03_radiobtnWeibo:
						// go to S03_7
						if (db.isWeiboLinked(userID)) {
							S03_6Dialog dialogWeibo = new S03_6Dialog(mActivity, mRadioWeibo, db, s03_weibo_arrows);
							dialogWeibo.setMessage("Weibo");
							dialogWeibo.show();
							db.close();
							return;
						} else {
							db.close();
							finishx();
							Intent intent = new Intent(mActivity, S03_7Activity.class);
							intent.putExtra("SCREEN_ID", 303);
							intent.putExtra("is_SignIn", isSignIn);
							startActivity(intent);
							return;
						}
				}
			}
		});
	}
}
