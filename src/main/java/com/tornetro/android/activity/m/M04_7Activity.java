/*
 * Screen that shows a photo from the local cache, takes a comment and lets the user choose social
 * networks, then posts the photo with a per-network message through a queued request. onCreate
 * copies the starting intent's extras into the shared bundle, decodes the cached image for the
 * thumbnail and sets each network button from the database's link records. Five boolean flags hold
 * the current choices: clicks toggle them through setBtnState, results from linking screens set
 * them in onActivityResult, and postToSocialNetwork and RequestPost.executeUI read them. Each
 * network's text comes from a string resource filled with the comment and bundle values. onDestroy
 * stops the storage watch that setup started.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.activity.s.S03_3Activity;
import com.tornetro.android.activity.s.S03_4Activity;
import com.tornetro.android.activity.s.S03_7Activity;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.ExternalStorageState;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.dialog.MeshPosting;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.entity.FlickrUser;
import com.tornetro.android.entity.TumblrUser;
import com.tornetro.android.entity.TwitterUser;
import com.tornetro.android.entity.User;
import com.tornetro.android.entity.WeiboUser;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.ui.widget.RichEditText;
import com.tornetro.android.util.UserUtil;

public class M04_7Activity extends MeshBaseActivity {
	private RichEditText mEditComment;
	private ImageView mImg;
	private Button mBtnPost;
	private Button mBtnFacebook;
	private Button mBtnTwitter;
	private Button mBtnFlickr;
	private Button mBtnTumblr;
	private Button mBtnWeibo;
	/**
	 * Per-network choice flags, true meaning the next post goes to that network. They are seeded
	 * from the database in setButtonDefaultState and changed only by setBtnState and
	 * onActivityResult. The button icons are kept matching them.
	 */
	private boolean FACEBOOK, FLICKR, TWITTER, WEIBO, TUMBLR;
	/**
	 * Extras from the starting intent, plus the values added in onCreate and postToSocialNetwork.
	 * The message builders read place, tagged friend, tag_numbers, the tag names and url from it.
	 * It is only assigned when the intent has extras.
	 */
	private Bundle bundle;

	private User user;
	private DatabaseHelper mDb;
	private BroadcastReceiver mExternalStorageReceiver;
	private ExternalStorageState mExternalStorageState;
	/**
	 * Local file path for the photo. It is decoded for the thumbnail and passed to the Facebook,
	 * Twitter, Flickr and Weibo posts, while Tumblr gets the original url_photo value.
	 */
	private String imageUrl;
	private Bitmap bm;

	/**
	 * Request codes for the linking screens that setBtnState starts. onActivityResult matches them
	 * to decide which flag the returned "link state" sets, so each code must stay distinct.
	 */
	public static final int REQUEST_FACEBOOK = 125;
	public static final int REQUEST_TWITTER = 126;
	public static final int REQUEST_TUMBLR = 127;
	public static final int REQUEST_FLICKR = 128;
	public static final int REQUEST_WEIBO = 129;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.m04_7);
			GAUtil.sendTrackerView(this, "M04-7");
			user = UserUtil.getInfoUserLogin(getBaseContext());
			mExternalStorageState = new ExternalStorageState(this);
			mDb = new DatabaseHelper(this.getBaseContext());
			if (this.getIntent().getExtras() != null) {
				// The logged-in user's name is added under "tornetro_username" so the Facebook,
				// Tumblr and Flickr messages can include it.
				bundle = this.getIntent().getExtras();
				bundle.putString("tornetro_username", user.getUser_name());
			}
			ImageLoader imageLoader = getmImgLoader();
			imageUrl = imageLoader.getImageFromSD(bundle.getString("url_photo"));
			// BitmapFactory.decodeFile returns null when the file cannot be decoded, and the
			// thumbnail then shows nothing.
			bm = BitmapFactory.decodeFile(imageUrl);
			mImg = (ImageView) findViewById(R.id.m04_7_imgvThumbnail);
			mImg.setImageBitmap(bm);

			mEditComment = (RichEditText) findViewById(R.id.m04_7_editComment);

			mBtnPost = (Button) findViewById(R.id.m04_7_btnPost);
			mBtnPost.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The RequestPost constructor shows the progress dialog right away, so each
					// tap shows a dialog and queues a separate request on the shared request
					// queue.
					RequestPost request = new RequestPost("M04-7", M04_7Activity.this);
					getGlobalState().getRequestQueue().addRequest(request);
				}
			});

			mBtnFacebook = (Button) findViewById(R.id.m04_7_btnLinkFacebook);
			// Each button's flag and icon are set from the database before any click, so a network
			// that is already linked starts selected.
			setButtonDefaultState(mBtnFacebook, user.getUser_id());
			mBtnFacebook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setOnClick(v);
				}
			});

			mBtnFlickr = (Button) findViewById(R.id.m04_7_btnLinkFlickr);
			setButtonDefaultState(mBtnFlickr, user.getUser_id());
			mBtnFlickr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passing the field instead of v reaches the same button, because this
					// listener is only attached to mBtnFlickr.
					setOnClick(mBtnFlickr);
				}
			});
			mBtnTwitter = (Button) findViewById(R.id.m04_7_btnLinkTwitter);
			setButtonDefaultState(mBtnTwitter, user.getUser_id());
			mBtnTwitter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setOnClick(v);
				}
			});
			mBtnTumblr = (Button) findViewById(R.id.m04_7_btnLinkTumblr);
			setButtonDefaultState(mBtnTumblr, user.getUser_id());
			mBtnTumblr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setOnClick(mBtnTumblr);
				}
			});
			mBtnWeibo = (Button) findViewById(R.id.m04_7_btnLinkWeibo);
			setButtonDefaultState(mBtnWeibo, user.getUser_id());
			mBtnWeibo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setOnClick(mBtnWeibo);
				}
			});
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queued posting job. The constructor shows the progress dialog at once. execute() does the
	 * posting, and executeUI() closes the dialog and, when the posting did not fail, logs one
	 * analytics event per enabled network and returns to A02Activity.
	 */
	class RequestPost extends RequestUI {
		private MeshPosting progressbar;
		/**
		 * Kept so executeUI can send the analytics events with the activity that created the
		 * request.
		 */
		private Activity context;

		public RequestPost(Object token, Activity context) {
			super(token, context);
			this.context = context;
			progressbar = new MeshPosting(context);
			progressbar.show();
		}

		@Override
		public void execute() throws Exception {
			// The posting flags are only acted on while external storage is available and
			// writable. Otherwise the request shows a toast, posts nothing and fails.
			if (mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver)) {
				postToSocialNetwork();
			} else {
				Toast.makeText(M04_7Activity.this, "Not use External Storage", Toast.LENGTH_SHORT).show();
				throw new Exception("Not use External Storage");
			}
		}

		@Override
		public void executeUI(Exception ex) {
			// The dialog is made cancelable before dismissing. It is dismissed on every path; a
			// failed post stays on this screen.
			progressbar.setCancelable(true);
			progressbar.dismiss();
			if (ex != null)
				return;
			if (FACEBOOK)
				GAUtil.sendEvent(context, "M04-7", "Link Social Networking", "Post Photo Link Facebook", "Post Photo Link Facebook");
			if (TWITTER)
				GAUtil.sendEvent(context, "M04-7", "Link Social Networking", "Post Photo Link Twitter", "Post Photo Link Twitter");
			if (TUMBLR)
				GAUtil.sendEvent(context, "M04-7", "Link Social Networking", "Post Photo Link Tumblr", "Post Photo Link Tumblr");
			if (FLICKR)
				GAUtil.sendEvent(context, "M04-7", "Link Social Networking", "Post Photo Link Flickr", "Post Photo Link Flickr");
			if (WEIBO)
				GAUtil.sendEvent(context, "M04-7", "Link Social Networking", "Post Photo Link Weibo", "Post Photo Link Weibo");
			Intent intent = new Intent(M04_7Activity.this.getBaseContext(), A02Activity.class);
			// SCREEN_ID 106 is the same value that setBtnState puts in the bundle for the linking
			// screens.
			intent.putExtra("SCREEN_ID", 106);
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing A02Activity in the
			// task, so this screen is removed when A02Activity was below it.
			M04_7Activity.this.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		new Bundle();
		// Only a RESULT_OK result changes a flag. The flag takes the linking screen's "link state"
		// extra, so a screen that returns false leaves the network off. A result with any other
		// code leaves every flag as it was. For these request codes, a result intent with extras
		// is expected. Example: TWITTER is off and S03_1Activity returns RESULT_OK for code 126
		// with link state true, so TWITTER becomes true.
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_TWITTER) {
				TWITTER = intent.getExtras().getBoolean("link state");
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_FACEBOOK) {
				FACEBOOK = intent.getExtras().getBoolean("link state");
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_FLICKR) {
				FLICKR = intent.getExtras().getBoolean("link state");
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_TUMBLR) {
				TUMBLR = intent.getExtras().getBoolean("link state");
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_WEIBO) {
				WEIBO = intent.getExtras().getBoolean("link state");
			}
		}
		// All five icons are repainted from the flags here, because a linking result can change a
		// flag without a click on its button.
		setSocialBtnState();
	}

	/**
	 * Sets each of the five buttons to its active or inactive icon by its flag and does not touch
	 * the database.
	 */
	private void setSocialBtnState() {
		if (FACEBOOK)
			mBtnFacebook.setBackgroundResource(R.drawable.common_icon_facebook_active);
		else
			mBtnFacebook.setBackgroundResource(R.drawable.common_icon_facebook_deactive);

		if (TWITTER)
			mBtnTwitter.setBackgroundResource(R.drawable.common_icon_twitter_active);
		else
			mBtnTwitter.setBackgroundResource(R.drawable.common_icon_twitter_deactive);

		if (FLICKR)
			mBtnFlickr.setBackgroundResource(R.drawable.common_icon_flickr_active);
		else
			mBtnFlickr.setBackgroundResource(R.drawable.common_icon_flickr_deactive);

		if (TUMBLR)
			mBtnTumblr.setBackgroundResource(R.drawable.common_icon_tumblr_active);
		else
			mBtnTumblr.setBackgroundResource(R.drawable.common_icon_tumblr_deactive);

		if (WEIBO)
			mBtnWeibo.setBackgroundResource(R.drawable.common_icon_weibo_active);
		else
			mBtnWeibo.setBackgroundResource(R.drawable.common_icon_weibo_deactive);
	}

	/**
	 * Maps a button id to its flag. Any id outside the five link buttons gives false.
	 */
	private boolean getBtnState(Button btn) {
		switch (btn.getId()) {
			case R.id.m04_7_btnLinkFacebook:
				return FACEBOOK;
			case R.id.m04_7_btnLinkTwitter:
				return TWITTER;
			case R.id.m04_7_btnLinkTumblr:
				return TUMBLR;
			case R.id.m04_7_btnLinkFlickr:
				return FLICKR;
			case R.id.m04_7_btnLinkWeibo:
				return WEIBO;
		}
		return false;
	}

	/**
	 * Toggles one network. When the flag is on, it is turned off with no database or storage
	 * check. When the flag is off, external storage must be writable, or a toast appears and the
	 * flag stays off. With writable storage, a network linked in the database for user_id is
	 * turned on at once. Otherwise its linking screen opens and the flag waits for
	 * onActivityResult. Example: FLICKR is off, storage is writable and no Flickr link exists, so
	 * S03_3Activity starts with code 128.
	 */
	private void setBtnState(Button btn, String user_id) {
		boolean status = getBtnState(btn);
		if (status)
			switch (btn.getId()) {
				case R.id.m04_7_btnLinkFacebook:
					btn.setBackgroundResource(R.drawable.common_icon_facebook_deactive);
					FACEBOOK = false;
					break;
				case R.id.m04_7_btnLinkTwitter:
					btn.setBackgroundResource(R.drawable.common_icon_twitter_deactive);
					TWITTER = false;
					break;
				case R.id.m04_7_btnLinkFlickr:
					btn.setBackgroundResource(R.drawable.common_icon_flickr_deactive);
					FLICKR = false;
					break;
				case R.id.m04_7_btnLinkTumblr:
					btn.setBackgroundResource(R.drawable.common_icon_tumblr_deactive);
					TUMBLR = false;
					break;
				case R.id.m04_7_btnLinkWeibo:
					btn.setBackgroundResource(R.drawable.common_icon_weibo_deactive);
					WEIBO = false;
					break;
			}
		else if (!status) {
			// These extras go to whichever linking screen is started below: screen id 106 and a
			// link state of false.
			Bundle b = new Bundle();
			b.putInt("SCREEN_ID", 106);
			b.putBoolean("link state", false);
			boolean isExternalStorageAvailableAndWriteable = mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver);
			switch (btn.getId()) {
				case R.id.m04_7_btnLinkFacebook:
					if (isExternalStorageAvailableAndWriteable)
						if (mDb.isFacebookLinked(user_id)) {
							btn.setBackgroundResource(R.drawable.common_icon_facebook_active);
							FACEBOOK = true;
						} else {
							Intent intent = new Intent(getBaseContext(), S03_2Activity.class);
							intent.putExtras(b);
							startActivityForResult(intent, REQUEST_FACEBOOK);
						}
					else {
						Toast.makeText(this, "Not use External Storage", Toast.LENGTH_SHORT).show();

					}
					break;
				case R.id.m04_7_btnLinkTwitter:
					if (isExternalStorageAvailableAndWriteable)
						if (mDb.isTwitterLinked(user_id)) {
							btn.setBackgroundResource(R.drawable.common_icon_twitter_active);
							TWITTER = true;
						} else {
							Intent intent = new Intent(getBaseContext(), S03_1Activity.class);
							intent.putExtras(b);
							startActivityForResult(intent, REQUEST_TWITTER);
						}
					else {
						Toast.makeText(this, "Not use External Storage", Toast.LENGTH_SHORT).show();

					}
					break;
				case R.id.m04_7_btnLinkFlickr:
					if (isExternalStorageAvailableAndWriteable)
						if (mDb.isFlickrLinked(user_id)) {
							btn.setBackgroundResource(R.drawable.common_icon_flickr_active);
							FLICKR = true;
						} else {
							Intent intent = new Intent(getBaseContext(), S03_3Activity.class);
							intent.putExtras(b);
							startActivityForResult(intent, REQUEST_FLICKR);
						}
					else {
						Toast.makeText(this, "Not use External Storage", Toast.LENGTH_SHORT).show();

					}
					break;
				case R.id.m04_7_btnLinkTumblr:
					if (isExternalStorageAvailableAndWriteable)
						if (mDb.isTumblrLinked(user_id)) {
							btn.setBackgroundResource(R.drawable.common_icon_tumblr_active);
							TUMBLR = true;
						} else {
							Intent intent = new Intent(getBaseContext(), S03_4Activity.class);
							intent.putExtras(b);
							startActivityForResult(intent, REQUEST_TUMBLR);
						}
					else {
						Toast.makeText(this, "Not use External Storage", Toast.LENGTH_SHORT).show();

					}
					break;
				case R.id.m04_7_btnLinkWeibo:
					if (isExternalStorageAvailableAndWriteable)
						if (mDb.isWeiboLinked(user_id)) {
							btn.setBackgroundResource(R.drawable.common_icon_weibo_active);
							WEIBO = true;
						} else {
							Intent intent = new Intent(getBaseContext(), S03_7Activity.class);
							intent.putExtras(b);
							startActivityForResult(intent, REQUEST_WEIBO);
						}
					else {
						Toast.makeText(this, "Not use External Storage", Toast.LENGTH_SHORT).show();

					}
					break;
			}
		}
	}

	/**
	 * Set default state for Social network button
	 * 
	 * @param btn
	 * @param user_id
	 */
	private void setButtonDefaultState(Button btn, String user_id) {
		// Unlike setBtnState, this reads the database without checking external storage and sets
		// the flag both on and off. onCreate calls it once per button.
		switch (btn.getId()) {
			case R.id.m04_7_btnLinkFacebook:
				if (mDb.isFacebookLinked(user_id)) {
					FACEBOOK = true;
					btn.setBackgroundResource(R.drawable.common_icon_facebook_active);
				} else {
					FACEBOOK = false;
					btn.setBackgroundResource(R.drawable.common_icon_facebook_deactive);
				}
				break;
			case R.id.m04_7_btnLinkTwitter:
				if (mDb.isTwitterLinked(user_id)) {
					TWITTER = true;
					btn.setBackgroundResource(R.drawable.common_icon_twitter_active);
				} else {
					TWITTER = false;
					btn.setBackgroundResource(R.drawable.common_icon_twitter_deactive);
				}
				break;
			case R.id.m04_7_btnLinkTumblr:
				if (mDb.isTumblrLinked(user_id)) {
					TUMBLR = true;
					btn.setBackgroundResource(R.drawable.common_icon_tumblr_active);
				} else {
					TUMBLR = false;
					btn.setBackgroundResource(R.drawable.common_icon_tumblr_deactive);
				}
				break;
			case R.id.m04_7_btnLinkFlickr:
				if (mDb.isFlickrLinked(user_id)) {
					FLICKR = true;
					btn.setBackgroundResource(R.drawable.common_icon_flickr_active);
				} else {
					FLICKR = false;
					btn.setBackgroundResource(R.drawable.common_icon_flickr_deactive);
				}
				break;
			case R.id.m04_7_btnLinkWeibo:
				if (mDb.isWeiboLinked(user_id)) {
					WEIBO = true;
					btn.setBackgroundResource(R.drawable.common_icon_weibo_active);
				} else {
					WEIBO = false;
					btn.setBackgroundResource(R.drawable.common_icon_weibo_deactive);
				}
				break;
		}
	}

	private void setOnClick(View v) {
		// The cast holds because only the five link buttons route their clicks here.
		Button button = (Button) v;
		setBtnState(button, user.getUser_id());
	}

	/**
	 * Runs inside RequestPost.execute. It posts in a fixed order (Facebook, Tumblr, Twitter,
	 * Flickr, Weibo) for each network whose flag is set, and reads that network's stored
	 * credentials for the current user from the database.
	 */
	private void postToSocialNetwork() {
		SocialUntil social = new SocialUntil(this);

		if (FACEBOOK) {
			FacebookUser fu = mDb.getFacebookUser(user.getUser_id());
			// If no Facebook record is stored, Facebook is skipped without an error and the other
			// networks still post.
			if (fu != null) {
				String fullName = fu.getUsername();
				// Written into the shared bundle just before the Facebook message is built from
				// that bundle.
				bundle.putString("facebook_1st_name", fullName);
				social.postToFB(imageUrl, getFacebookMessage(bundle), null);
			}
		}

		if (TUMBLR) {
			TumblrUser tu = mDb.getTumblrUser(user.getUser_id());
			String username = tu.getUsername();
			String password = tu.getPassword();
			// Tumblr receives the url_photo value and stored username and password, while the
			// other networks receive the local file path.
			social.postToTumblr(bundle.getString("url_photo"), getTumblrMessage(bundle), username, password);
		}

		if (TWITTER) {
			TwitterUser tu = mDb.getTwitterUser(user.getUser_id());
			String token = tu.getTwitterToken();
			String secret = tu.getTwitterSecret();
			social.postToTwitter(imageUrl, getTwitterMessage(bundle), token, secret);
		}

		if (FLICKR) {
			FlickrUser fu = mDb.getFlickrUser(user.getUser_id());
			String token = fu.getAccessToken();
			social.postToFlickr(imageUrl, getFlickrMessage(bundle), "", token);
		}

		if (WEIBO) {
			WeiboUser fu = mDb.getWeiboUser(user.getUser_id());
			String token = fu.getWeiboToken();
			String secret = fu.getWeiboSecret();
			social.postToWeibo(imageUrl, getWeiboMessage(bundle), "", "", token, secret);
		}
		// Drops the activity's reference to the decoded bitmap, but the ImageView still holds it.
		bm = null;
	}

	/**
	 * Chooses one of six templates by tag_numbers (1, 2 or anything else) and by whether the
	 * comment is empty. city and trip carry their own leading space and stay empty when their
	 * extra is missing or empty. Bundle.getInt returns 0 for a missing key, so no tag_numbers, or
	 * a count of 3, uses the 0-tag template and ignores the tag names. Example: comment "Hi",
	 * place "Paris", tagged friend "team" and tag_numbers 1 fill FACEBOOK_1TAG_MESSAGE with ("Hi",
	 * tag_name1, " Paris", " with team", user name, url).
	 */
	private String getFacebookMessage(Bundle bundle) {
		String message = mEditComment.getRichText().toString();
		String city = "", trip = "";
		if ((bundle.getString("place") != null) && (bundle.getString("place").length() > 0))
			city = " " + bundle.getString("place");
		if ((bundle.getString("tagged friend") != null) && (bundle.getString("tagged friend").length() > 0))
			trip = " with " + bundle.getString("tagged friend");
		switch (bundle.getInt("tag_numbers")) {
			case 1:
				if (message.length() > 0)
					return getResources().getString(
							R.string.M04_7_FACEBOOK_1TAG_MESSAGE,
							message,
							bundle.getString("tag_name1"),
							city,
							trip,
							bundle.getString("tornetro_username"),
							bundle.getString("url"));
				else
					return getResources().getString(
							R.string.M04_7_FACEBOOK_1TAG,
							bundle.getString("tag_name1"),
							city,
							trip, bundle.getString("tornetro_username"),
							bundle.getString("url"));

			case 2:
				if (message.length() > 0)
					return getResources().getString(
							R.string.M04_7_FACEBOOK_2TAGS_MESSAGE,
							message,
							bundle.getString("tag_name1"),
							bundle.getString("tag_name2"),
							city,
							trip, bundle.getString("tornetro_username"),
							bundle.getString("url"));
				else
					return getResources().getString(
							R.string.M04_7_FACEBOOK_2TAGS,
							bundle.getString("tag_name1"),
							bundle.getString("tag_name2"),
							city,
							trip, bundle.getString("tornetro_username"),
							bundle.getString("url"));
			default:
				if (message.length() > 0)
					return getResources().getString(R.string.M04_7_FACEBOOK_0TAG_MESSAGE, message, city, trip, bundle.getString("tornetro_username"),
							bundle.getString("url"));
				else
					return getResources().getString(R.string.M04_7_FACEBOOK_0TAG, city, trip, bundle.getString("tornetro_username"),
							bundle.getString("url"));
		}
	}

	/**
	 * Follows the same structure as getFacebookMessage: the same city and trip rules and the same
	 * branches, filled into the Tumblr templates.
	 */
	private String getTumblrMessage(Bundle bundle) {
		String message = mEditComment.getRichText().toString();
		String city = "", trip = "";
		if ((bundle.getString("place") != null) && (bundle.getString("place").length() > 0))
			city = " " + bundle.getString("place");
		if ((bundle.getString("tagged friend") != null) && (bundle.getString("tagged friend").length() > 0))
			trip = " with " + bundle.getString("tagged friend");
		switch (bundle.getInt("tag_numbers")) {
			case 1:
				if (message.length() > 0)
					return getResources().getString(
							R.string.M04_7_TUMBLR_1TAG_MESSAGE,
							message,
							bundle.getString("tag_name1"),
							city,
							trip,
							bundle.getString("tornetro_username"),
							bundle.getString("url"));
				else
					return getResources().getString(
							R.string.M04_7_TUMBLR_1TAG,
							bundle.getString("tag_name1"),
							city,
							trip, bundle.getString("tornetro_username"),
							bundle.getString("url"));

			case 2:
				if (message.length() > 0)
					return getResources().getString(
							R.string.M04_7_TUMBLR_2TAGS_MESSAGE,
							message,
							bundle.getString("tag_name1"),
							bundle.getString("tag_name2"),
							city,
							trip,
							bundle.getString("tornetro_username"),
							bundle.getString("url"));
				else
					return getResources().getString(
							R.string.M04_7_TUMBLR_2TAGS,
							bundle.getString("tag_name1"),
							bundle.getString("tag_name2"),
							city,
							trip,
							bundle.getString("tornetro_username"),
							bundle.getString("url"));
			default:
				if (message.length() > 0)
					return getResources().getString(R.string.M04_7_TUMBLR_0TAG_MESSAGE, message, city, trip, bundle.getString("tornetro_username"),
							bundle.getString("url"));
				else
					return getResources().getString(R.string.M04_7_TUMBLR_0TAG, city, trip, bundle.getString("tornetro_username"), bundle.getString("url"));
		}
	}

	private String getFlickrMessage(Bundle bundle) {
		String message = mEditComment.getRichText().toString();
		String city = "", trip = "";
		if ((bundle.getString("place") != null) && (bundle.getString("place").length() > 0))
			city = "at " + bundle.getString("place") + " ";
		if ((bundle.getString("tagged friend") != null) && (bundle.getString("tagged friend").length() > 0))
			trip = " with " + bundle.getString("tagged friend");
		switch (bundle.getInt("tag_numbers")) {
			case 1:
				if (message.length() > 0)
					return getResources().getString(
							R.string.M04_7_FLICKR_1TAG_MESSAGE,
							message,
							bundle.getString("tag_name1"),
							city,
							trip,
							bundle.getString("tornetro_username"),
							bundle.getString("url"));
				else
					return getResources().getString(
							R.string.M04_7_FLICKR_1TAG,
							bundle.getString("tag_name1"),
							city,
							trip, bundle.getString("tornetro_username"),
							bundle.getString("url"));

			case 2:
				if (message.length() > 0)
					return getResources().getString(
							R.string.M04_7_FLICKR_2TAGS_MESSAGE,
							message,
							bundle.getString("tag_name1"),
							bundle.getString("tag_name2"),
							city,
							trip,
							bundle.getString("tornetro_username"),
							bundle.getString("url"));
				else
					return getResources().getString(
							R.string.M04_7_FLICKR_2TAGS,
							bundle.getString("tag_name1"),
							bundle.getString("tag_name2"),
							city,
							trip,
							bundle.getString("tornetro_username"),
							bundle.getString("url"));
			default:
				if (message.length() > 0)
					return getResources().getString(R.string.M04_7_FLICKR_0TAG_MESSAGE, message, city, trip, bundle.getString("tornetro_username"),
							bundle.getString("url"));
				else
					return getResources().getString(R.string.M04_7_FLICKR_0TAG, city, trip, bundle.getString("tornetro_username"),
							bundle.getString("url"));
		}
	}

	/**
	 * The Twitter text uses neither the tagged friend nor the user name, and the place is written
	 * as " @ " + place. It fills four templates with fewer arguments than the Facebook ones.
	 */
	private String getTwitterMessage(Bundle bundle) {
		String message = mEditComment.getRichText().toString();
		String city = "";
		if ((bundle.getString("place") != null) && (bundle.getString("place").length() > 0))
			city = " @ " + bundle.getString("place");
		switch (bundle.getInt("tag_numbers")) {
			case 1:
				if (message.length() > 0)
					return getResources().getString(
							R.string.M04_7_TWITTER_1TAG_MESSAGE,
							message,
							bundle.getString("tag_name1"),
							city,
							bundle.getString("url"));
				else
					return getResources().getString(
							R.string.M04_7_TWITTER_1TAG,
							bundle.getString("tag_name1"),
							city, bundle.getString("url"));

			case 2:
				if (message.length() > 0)
					return getResources().getString(
							R.string.M04_7_TWITTER_2TAGS_MESSAGE,
							message,
							bundle.getString("tag_name1"),
							bundle.getString("tag_name2"),
							city,
							bundle.getString("url"));
				else
					return getResources().getString(R.string.M04_7_TWITTER_2TAGS, bundle.getString("tag_name1"), bundle.getString("tag_name2"), city,
							bundle.getString("url"));
			default:
				if (message.length() > 0) {
					// This applies only with a comment and no tags. " @ Paris" becomes " ( @
					// Paris)" before formatting, while the no-comment template gets the unwrapped
					// value.
					if (city.length() > 0)
						city = " (" + city + ")";
					return getResources().getString(R.string.M04_7_TWITTER_0TAG_MESSAGE, message, city, bundle.getString("url"));
				} else
					return getResources().getString(R.string.M04_7_TWITTER_0TAG, city, bundle.getString("url"));
		}
	}

	/**
	 * Built like getTwitterMessage, with the same " @ " place rule and parenthesised place for an
	 * untagged comment, but filled into the Weibo templates.
	 */
	private String getWeiboMessage(Bundle bundle) {
		String message = mEditComment.getRichText().toString();
		String city = "";
		if ((bundle.getString("place") != null) && (bundle.getString("place").length() > 0))
			city = " @ " + bundle.getString("place");

		switch (bundle.getInt("tag_numbers")) {
			case 1:
				if (message.length() > 0)
					return getResources().getString(
							R.string.M04_7_WEIBO_1TAG_MESSAGE,
							message,
							bundle.getString("tag_name1"),
							city,
							bundle.getString("url"));
				else
					return getResources().getString(
							R.string.M04_7_WEIBO_1TAG,
							bundle.getString("tag_name1"),
							city,
							bundle.getString("url"));

			case 2:
				if (message.length() > 0)
					return getResources().getString(
							R.string.M04_7_WEIBO_2TAGS_MESSAGE,
							message,
							bundle.getString("tag_name1"),
							bundle.getString("tag_name2"),
							city,
							bundle.getString("url"));
				else
					return getResources().getString(R.string.M04_7_WEIBO_2TAGS, bundle.getString("tag_name1"), bundle.getString("tag_name2"), city,
							bundle.getString("url"));
			default:
				if (message.length() > 0) {
					if (city.length() > 0)
						city = " (" + city + ")";
					return getResources().getString(R.string.M04_7_WEIBO_0TAG_MESSAGE, message, city, bundle.getString("url"));
				} else
					return getResources().getString(R.string.M04_7_WEIBO_0TAG, city, bundle.getString("url"));
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the watch on external storage state before the activity is torn down. The
		// ExternalStorageState object was created in onCreate.
		mExternalStorageState.stopWatchingExternalStorage();
		super.onDestroy();
	}
}
