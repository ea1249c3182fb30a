/*
 * Confirms unlinking one social service from the logged-in user, shown at the bottom of the
 * screen. The caller passes the radio button of the chosen service, the shared database helper and
 * an arrow image; on confirm, the button's id picks the service. Twitter and Facebook first read
 * the stored token, send a cancel registration to the server on a background thread, delete the
 * local row and clear the live session; Flickr, Tumblr and Weibo only delete the local row. Each
 * of these five paths needs writable external storage, then resets the radio drawable and reveals
 * the arrow, and the dialog closes whatever path ran.
 */
package com.tornetro.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.tornetro.android.R;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.ExternalStorageState;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.entity.User;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class S03_6Dialog extends Dialog {
    /**
     * Filled by setMessage; it is looked up in the constructor.
     */
    private TextView mTvMessage;
    private Activity activity;
    private ImageView arrows;
    private BroadcastReceiver mExternalStorageReceiver;
    private DatabaseHelper database;
    /**
     * Created in the constructor and stopped in onStop.
     */
    private ExternalStorageState mExternalStorageState;

    /**
     * radioButton identifies the service by its view id and has its drawable changed; arr is shown
     * once an account is unlinked.
     */
    public S03_6Dialog(Activity context, final RadioButton radioButton, final DatabaseHelper db, final ImageView arr)
    {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.s03_6);
        this.setCancelable(true);
        // Anchors the window to the bottom edge of the screen.
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.activity = context;

        mTvMessage = (TextView) findViewById(R.id.s03_6_tvLinkMessage);
        this.arrows = arr;
        mExternalStorageState = new ExternalStorageState(activity);
        this.database = db;

        Button btnCancel = (Button) findViewById(R.id.s03_6_btnCancel);
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                S03_6Dialog.this.dismiss();
            }
        });

        Button btnUnlink = (Button) findViewById(R.id.s03_6_btnLink);
        btnUnlink.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                User user = new User();
                // The user id from this login record keys every lookup and delete below.
                user = UserUtil.getInfoUserLogin(activity);
                
                // When this is false, each service branch only shows a toast and deletes nothing,
                // but the dialog still dismisses at the end.
                boolean isExternalStorageState = mExternalStorageState
                        .isExternalStorageAvailableAndWriteable(mExternalStorageReceiver);

                // The switch reads the button's id, not whether it is checked; an id outside these
                // five cases changes nothing apart from dismissal.
                switch (radioButton.getId()) {
                    case R.id.s03_radiobtnTwitter:
                        if (isExternalStorageState) {
                            // Token and secret are read before deleteTwitterUser below, since the
                            // row is removed afterward.
                            String token = database.getTwitterUser(user.getUser_id()).getTwitterToken();
                            String secret = database.getTwitterUser(user.getUser_id()).getTwitterSecret();

                            SocialUntil s = new SocialUntil(activity);
                            int id = s.getTwitterID(token, secret);
                            // registerLink returns at once and the request runs on its own thread,
                            // so the local delete does not wait for the server.
                            registerLink(user.getUser_id(), Integer.toString(id), "T", token, secret, true);

                            database.deleteTwitterUser(user.getUser_id());
                            // These static fields on S03_1Activity are shared with that screen;
                            // they are cleared only when a session with an access token exists.
                            if (S03_1Activity.mSession != null && S03_1Activity.mSession.getAccessToken() != null) {
                                S03_1Activity.mAccessToken = null;
                                S03_1Activity.mSession.resetAccessToken();

                                S03_1Activity.mTwitter = null;
                            }

                            // Switching to the not-selected drawable marks the service as unlinked
                            // on the caller's screen.
                            radioButton.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
                            arrows.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, "Not use External Storage", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.s03_radiobtnFacebook:
                        if (isExternalStorageState) {
                            String token = database.getFacebookUser(user.getUser_id()).getAccessToken();
                            String facebook_id = database.getFacebookUser(user.getUser_id()).getFacebookId();
                            // Facebook has no secret, so an empty string is sent in its place.
                            registerLink(user.getUser_id(), facebook_id, "F", token, "", true);

                            database.deleteFacebookUser(user.getUser_id());
                            // closeAndClearTokenInformation closes the active Facebook session and
                            // also drops its cached token.
                            if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                                Session.getActiveSession().closeAndClearTokenInformation();
                            }

                            radioButton.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
                            arrows.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, "Not use External Storage", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.s03_radiobtnFlickr:
                        if (isExternalStorageState) {
                            // No server call is made for this and the next two services; only the
                            // local row is deleted.
                            database.deleteFlickrUser(user.getUser_id());
                            radioButton.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
                            arrows.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, "Not use External Storage", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.s03_radiobtnTumblr:
                        if (isExternalStorageState) {
                            database.deleteTumblrUser(user.getUser_id());
                            radioButton.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
                            arrows.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, "Not use External Storage", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.s03_radiobtnWeibo:
                        if (isExternalStorageState) {
                            database.deleteWeiboUser(user.getUser_id());
                            radioButton.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
                            arrows.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, "Not use External Storage", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }

                // Runs after every case, including the toast and default paths.
                S03_6Dialog.this.dismiss();
            }
        });
    }

    /**
     * Relies on the constructor having found mTvMessage; the service name fills the string
     * resource's format argument and replaces any earlier text.
     */
    public void setMessage(String service)
    {
        String msg = "";
        msg = this.getContext().getResources().getString(R.string.S03_6_MSG_S0006, service);
        mTvMessage.setText(msg);
    }

    /**
     * Posts the link registration on a background thread.
     * 
     * @param is_cancel sent as "1" when true, "0" otherwise
     */
    public void registerLink(final String user_id, final String id, final String type, final String token,
            final String secret, final Boolean is_cancel)
    {
        // Each call starts a new thread, so repeated calls can send overlapping requests.
        Thread thread = new Thread() {
            @Override
            public void run()
            {
                // Capacity 6 matches the six pairs added below.
                List<NameValuePair> request = new ArrayList<NameValuePair>(6);
                request.add(new BasicNameValuePair("user_id", user_id));
                request.add(new BasicNameValuePair("id", id));
                request.add(new BasicNameValuePair("type", type));
                request.add(new BasicNameValuePair("token", token));
                request.add(new BasicNameValuePair("secret", secret));

                // is_cancel is unboxed here, so a null value would throw inside the thread; both
                // callers in this class pass true.
                if (!is_cancel) {
                    request.add(new BasicNameValuePair("is_cancel", "0"));
                } else {
                    request.add(new BasicNameValuePair("is_cancel", "1"));
                }

                ApiConnect api = new ApiConnect(activity);
                // The post's return value is not read, so the dialog learns nothing of success or
                // failure.
                api.execPost(activity, "SignUp", "registerLinkToOtherServices", request);
            }
        };

        thread.start();
    }

    @Override
    protected void onStop() {
        // Ends external storage watching through the object made in the constructor, before the
        // framework's own onStop runs.
        mExternalStorageState.stopWatchingExternalStorage();
        super.onStop();
    }
}
