/*
 * Shows a user's avatar and display name on top of a map view, and decides what tapping the avatar
 * does. loadUserProfile fills in the name and image, then attaches a click listener. The listener
 * opens a profile dialog for permitted users and a private-profile alert for everyone else.
 * Permission is fixed at the moment of that call, so setAuthConfig must run before
 * loadUserProfile.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.tornetro.android.R;
import com.tornetro.android.dialog.M04MDialog;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.tech.map.MeshMapBaseView;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.StringUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

public class M04MMeshCustomeView extends MeshMapBaseView {
	/**
	 * Context
	 */
	private Context mContext;

	/**
	 * image
	 */
	private SmartImageView image;

	/**
	 * user name
	 */
	private RichTextView userName;

	/**
	 * current User
	 */
	private User mUser;

	/**
	 * Whether private profiles may be opened regardless of following
	 */
	private Boolean isAuth = false;

	/**
	 * curent Fragment
	 */
	private M04Fragment curentFragment;

	public M04MMeshCustomeView(Context context) {
		super(context);
		mContext = context;
		GAUtil.sendTrackerView(mContext, "M04M");
		// Both constructors do identical setup, so any change to one must be copied to the other.
		image = (SmartImageView) findViewById(R.id.m04_m_user_avatar);
		userName = (RichTextView) findViewById(R.id.m04_m_username);
	}

	public M04MMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		GAUtil.sendTrackerView(mContext, "M04M");
		image = (SmartImageView) findViewById(R.id.m04_m_user_avatar);
		userName = (RichTextView) findViewById(R.id.m04_m_username);
	}

	@Override
	public <T> void setData(ArrayList<T> lst) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.m04_m_meshview;
	}

	@Override
	public void changeZoomFocus() {
	}

	@Override
	public void loadData(View view) {
	}

	@Override
	protected int getMapId() {
		return R.id.m04m_mapView;
	}

	/**
	 * Read only inside loadUserProfile, so calling this afterwards leaves an already attached
	 * click listener unchanged.
	 */
	public void setAuthConfig(Boolean isAuth) {
		this.isAuth = isAuth;
	}

	public void loadUserProfile(User user, final User uData) {
		mUser = user;
		try {
			// A name part counts only if it is non-null and non-blank after trimming. For example,
			// first name "  " with a null last name falls through to the user name.
			if ((user.getFirst_name() != null && user.getFirst_name().trim()
					.length() > 0)
					|| (user.getLast_name() != null && user.getLast_name()
							.trim().length() > 0)) {
				// Each part is URL-decoded and stripped of line breaks, and a missing part becomes
				// "". The parts are joined with one space and passed to validString with 16.
				String displayName = StringUtil.validString(StringUtil
						.removeFeedLine(URLDecoder.decode(
								user.getFirst_name() != null ? user.getFirst_name() : "", "UTF-8"))
						+ " "
						+ StringUtil.removeFeedLine(URLDecoder.decode(
								user.getLast_name() != null ? user.getLast_name() : "", "UTF-8")),
						16);

				userName.setText(displayName);
			} else {
				// Decode or null failures here end up in the catch below. The avatar and its
				// listener are then not set.
				userName.setText(StringUtil.validString(URLDecoder.decode(
						user.getUser_name(), "UTF-8"),
						16));
			}

			// is Private
			final Boolean isAccess = !mUser.isIs_private()
					|| (mUser.isIs_private() && mUser.isIs_following())
					|| isAuth ? true : false;

			// isAccess is true for public profiles, for followed private ones, or when isAuth is
			// set. The listener captures this single value.
			image.setImageUrl(user.getUrl_image());
			image.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (isAccess) {
						// mContext is cast to Activity, so a view built with any other context
						// throws ClassCastException on click.
						M04MDialog dialog = new M04MDialog(mContext,
								(Activity) mContext, uData);
						dialog.show();
					} else {
						privateAlert();
					}
				}
			});

		} catch (Exception e) {
		}
	}

	private void privateAlert() {
		// Display a message and "Close" Button
		AlertDialog.Builder builder;
		// When the activity is embedded in a parent activity, the alert is built on the parent
		// instead.
		if (((Activity) mContext).getParent() != null) {
			builder = new AlertDialog.Builder(((Activity) mContext).getParent());
		} else {
			builder = new AlertDialog.Builder(mContext);
		}

		builder.setTitle("");
		builder.setMessage(mContext
				.getString(R.string.m04_private_click));
		builder.setPositiveButton(mContext.getString(R.string.common_close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		// The dialog cannot be cancelled, so only the Close button dismisses it.
		builder.setCancelable(false);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * @return the curentFragment
	 */
	public M04Fragment getCurentFragment() {
		return curentFragment;
	}

	/**
	 * @param curentFragment
	 *            the curentFragment to set
	 */
	public void setCurentFragment(M04Fragment curentFragment) {
		this.curentFragment = curentFragment;
	}

    public void recycle() {
    	try {
            // Only requests garbage collection and releases none of this view's own references.
            System.gc();
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
