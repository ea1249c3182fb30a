package com.tornetro.android.fragment.s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.activity.s.S041Activity;
import com.tornetro.android.activity.s.S042Activity;
import com.tornetro.android.activity.s.S07Activity;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.dialog.S04Dialog;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.entity.TwitterUser;
import com.tornetro.android.entity.User;
import com.tornetro.android.util.FragmentUtil;

/**
 * Entry screen for finding friends from contacts, Facebook, Twitter or registered users.
 */
public class S04Fragment extends BaseFragment {

	Button btnSearchFormContact;
	Button btnSearchFromFacebook;
	Button btnSearchFromTwitter;
	Button btnSearchFromUserRegister;
	Button btnNext;
	Button btnSugges;
	/**
	 * 309 selects in-tab fragment navigation and shows the suggestion button in place of Next; any
	 * other value opens separate activities.
	 */
	int ScreenID = 0;

	DatabaseHelper db;
	FacebookUser currentFacebookUser;
	TwitterUser currentTwitterUser;
	String user_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built only once; later onCreate calls keep the existing listeners and user
		// data.
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.s04_layout, null, false);
			btnNext = (Button) containerView.findViewById(R.id.s04_btn_next);
			btnSugges = (Button) containerView.findViewById(R.id.s04_btnSugges);

			Bundle extras = getArguments();
			if (extras != null) {
				ScreenID = extras.getInt("SCREEN_ID");
				if (ScreenID == 309) {
					btnNext.setVisibility(View.GONE);
					btnSugges.setVisibility(View.VISIBLE);
				}
			}
			User user = getCurrentUser();
			if (user != null) {
				user_id = user.getUser_id();
			}

			db = new DatabaseHelper(getActivity());
			// Linked social accounts are read once here, so linking an account after this point is
			// not seen until the fragment is rebuilt.
			currentFacebookUser = db.getFacebookUser(user_id);
			currentTwitterUser = db.getTwitterUser(user_id);
			btnSearchFormContact = (Button) containerView
					.findViewById(R.id.s04_btn_find_from_contact);
			btnSearchFromFacebook = (Button) containerView
					.findViewById(R.id.s04_btn_find_from_facebook);
			btnSearchFromTwitter = (Button) containerView
					.findViewById(R.id.s04_btn_find_from_twitter);
			btnSearchFromUserRegister = (Button) containerView
					.findViewById(R.id.s04_btn_find_from_user);

			// Every button shares one listener that dispatches on the view id, so a button whose
			// id is missing from the switch does nothing.
			onClick(btnSearchFormContact);
			onClick(btnSearchFromFacebook);
			onClick(btnSearchFromTwitter);
			onClick(btnSearchFromUserRegister);

			onClick(btnNext);
			onClick(btnSugges);
		}

	}

	private void onClick(View v) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.s04_btn_next:
					Intent intentS07Activity = new Intent(getActivity(), S07Activity.class);
					startActivity(intentS07Activity);
					break;
				case R.id.s04_btn_find_from_contact:
					// Both branches open the contact list in a dialog, whatever the screen id.
					if (ScreenID == 309) {
						S04Dialog mS04Dialog = new S04Dialog(getActivity(), new S043Fragment());
						mS04Dialog.show();
					} else {
						S04Dialog mS04Dialog = new S04Dialog(getActivity(), new S043Fragment());
						mS04Dialog.show();
					}
					break;
				case R.id.s04_btn_find_from_facebook:
					// A linked Facebook account goes straight to the friend list; without one the
					// sign-in screen opens with SCREEN_ID 97.
					if (currentFacebookUser != null) {
						if (ScreenID == 309) {
							Bundle mBundle = new Bundle();
							mBundle.putString("ID_BUTTON", "btnFB");
							FragmentUtil.navigateTo(getActivity().getSupportFragmentManager(),
									new S041Fragment(), null, mBundle);
						} else {
							Intent intentFB = new Intent(getActivity(), S041Activity.class);
							intentFB.putExtra("ID_BUTTON", "btnFB");
							startActivity(intentFB);
						}

					} else {
						if (ScreenID == 309) {
							Bundle mBundle = new Bundle();
							mBundle.putInt("SCREEN_ID", 97);
							mBundle.putString("ID_BUTTON", "btnFB");
							FragmentUtil.navigateTo(getActivity().getSupportFragmentManager(),
									new S032Fragment(), null, mBundle);
						} else {
							Intent intentFb03_2 = new Intent(getActivity(), S03_2Activity.class);
							intentFb03_2.putExtra("SCREEN_ID", 97);
							intentFb03_2.putExtra("ID_BUTTON", "btnFB");
							startActivity(intentFb03_2);
						}
					}
					break;
				case R.id.s04_btn_find_from_twitter:
					// A linked Twitter account goes to S041; without one, the user is sent to sign
					// in to Twitter (S031, or S03_1Activity outside screen 309) with SCREEN_ID 97.
					if (currentTwitterUser != null) {
						if (ScreenID == 309) {
							Bundle mBundle = new Bundle();
							mBundle.putInt("SCREEN_ID", 97);
							mBundle.putString("ID_BUTTON", "btnTwit");
							FragmentUtil.navigateTo(getFgManager(), new S041Fragment(), null,
									mBundle);
						} else {
							Intent intent = new Intent(getActivity(), S041Activity.class);
							intent.putExtra("ID_BUTTON", "btnTwit");
							startActivity(intent);
						}
					} else {
						if (ScreenID == 309) {
							Bundle mBundle = new Bundle();
							mBundle.putInt("SCREEN_ID", 97);
							mBundle.putString("ID_BUTTON", "btnTwit");
							FragmentUtil.navigateTo(getFgManager(), new S031Fragment(), null,
									mBundle);
						} else {
							Intent intent = new Intent(getActivity(), S03_1Activity.class);
							intent.putExtra("SCREEN_ID", 97);
							intent.putExtra("ID_BUTTON", "btnTwit");
							startActivity(intent);
						}
					}
					break;
				case R.id.s04_btn_find_from_user:
					if (ScreenID == 309) {
						Bundle mBundle = new Bundle();
						FragmentUtil.navigateTo(getFgManager(), new S042Fragment(), null, mBundle);
					} else {
						Intent intentS042Activity = new Intent(getActivity(), S042Activity.class);
						startActivity(intentS042Activity);
					}
					break;
				case R.id.s04_btnSugges:
					Bundle mBundle = new Bundle();
					FragmentUtil.navigateTo(getFgManager(), new S05Fragment(), null, mBundle);
					break;
				default:
					break;
				}
			}
		});
	}
}
