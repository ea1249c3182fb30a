/*
 * Lets the user switch Facebook and Twitter posting on or off, then posts a sign-up message and
 * moves to A02Activity. The FACEBOOK and TWITTER flags hold the chosen state and are seeded in
 * onCreate from DatabaseHelper's link checks. Turning a switch on for an unlinked account starts
 * S03_2Activity or S03_1Activity for a result. onActivityResult copies the returned link state
 * into the matching flag and redraws both buttons. When Get Started is tapped, postMessage reads
 * the flags.
 */
package com.tornetro.android.activity.s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.entity.TwitterUser;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.util.UserUtil;

import java.util.Locale;

public class S07Activity extends Activity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to decide
     * which flag a returned link state belongs to.
     */
    public static final int REQUEST_FACEBOOK = 250;
    public static final int REQUEST_TWITTER = 251;
    private User mUser;
    private TextView mTvMsg;
    private Button mBtnStart;
    private Button mBtnFacebook;
    private Button mBtnTwitter;
    /**
     * Chosen posting state for each network; the ON/OFF button text mirrors them, and
     * changeButtonState reads that text rather than these fields.
     */
    private boolean FACEBOOK;
    private boolean TWITTER;
    private DatabaseHelper mDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s07);
        GAUtil.sendTrackerView(this, "S07");
        mUser = UserUtil.getInfoUserLogin(getBaseContext());
        mDb = new DatabaseHelper(S07Activity.this);
        mTvMsg = (TextView) findViewById(R.id.s07_msg);
        // With a Japanese display language the message is sized to 24 pixels. setTextSize takes
        // sp, so at density 2.0 this gives 12 sp, which is 24 px at a font scale of 1.
        if (Locale.getDefault().getDisplayLanguage().equals("日本語")) {
            float desiredPixel = 24;
            float displayDensity = getApplicationContext().getResources().getDisplayMetrics().density;
            float ja_sp = desiredPixel / displayDensity;
            mTvMsg.setTextSize(ja_sp);
        }
        mBtnStart = (Button) findViewById(R.id.s07_btnStart);
        mBtnStart.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAUtil.sendEvent(S07Activity.this, "S07", "Login", "Get Started", "Get Started");
                // post message
                postMessage();
                Intent intent = new Intent(S07Activity.this, A02Activity.class);
                intent.putExtra("SCREEN_ID", 314);
                // If an A02Activity instance already exists in the task, FLAG_ACTIVITY_CLEAR_TOP
                // closes the activities above it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        mBtnFacebook = (Button) findViewById(R.id.s07_btnFacebook);
        mBtnFacebook.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeButtonState(mBtnFacebook);
            }
        });
        mBtnTwitter = (Button) findViewById(R.id.s07_btnTwitter);
        mBtnTwitter.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeButtonState(mBtnTwitter);
            }
        });
        // Runs last because it reads mDb and mUser and sets both buttons, all of which are
        // assigned above.
        setBtnDefaultState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or unmatched result leaves both flags unchanged, yet setSocialBtnState below
        // still redraws both buttons from them.
        Bundle extras = new Bundle();
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_TWITTER) {
            // data is read only on RESULT_OK. getBoolean returns false when "link state" is
            // absent, so such a result leaves the switch off.
            extras = data.getExtras();
            TWITTER = extras.getBoolean("link state");
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_FACEBOOK) {
            extras = data.getExtras();
            FACEBOOK = extras.getBoolean("link state");
        }
        setSocialBtnState();
    }

    /**
     * Unlike setBtnDefaultState, this sends an On analytics event for every flag that is true,
     * each time it runs.
     */
    private void setSocialBtnState() {
        // set Facebook button state
        if (FACEBOOK) {
            mBtnFacebook.setBackgroundResource(R.drawable.common_btn_bg_on);
            mBtnFacebook.setText("ON");
            GAUtil.sendEvent(S07Activity.this, "S07", "Link Social Networking", "On Facebook", "On Facebook");
        } else {
            mBtnFacebook.setBackgroundResource(R.drawable.common_btn_bg_off);
            mBtnFacebook.setText("OFF");
        }
        // set Twitter button state
        if (TWITTER) {
            mBtnTwitter.setBackgroundResource(R.drawable.common_btn_bg_on);
            mBtnTwitter.setText("ON");
            GAUtil.sendEvent(S07Activity.this, "S07", "Link Social Networking", "On Twitter", "On Twitter");
        } else {
            mBtnTwitter.setBackgroundResource(R.drawable.common_btn_bg_off);
            mBtnTwitter.setText("OFF");
        }
    }

    /**
     * The initial state comes only from whether the database has a link for the user. This calls
     * mUser.getUser_id(), so a logged-in user is required.
     */
    private void setBtnDefaultState() {
        // set Facebook button state
        if (mDb.isFacebookLinked(mUser.getUser_id())) {
            FACEBOOK = true;
            mBtnFacebook.setBackgroundResource(R.drawable.common_btn_bg_on);
            mBtnFacebook.setText("ON");
        } else {
            FACEBOOK = false;
            mBtnFacebook.setBackgroundResource(R.drawable.common_btn_bg_off);
            mBtnFacebook.setText("OFF");
        }
        // set Twitter button state
        if (mDb.isTwitterLinked(mUser.getUser_id())) {
            TWITTER = true;
            mBtnTwitter.setBackgroundResource(R.drawable.common_btn_bg_on);
            mBtnTwitter.setText("ON");
        } else {
            TWITTER = false;
            mBtnTwitter.setBackgroundResource(R.drawable.common_btn_bg_off);
            mBtnTwitter.setText("OFF");
        }
    }

    /**
     * The current state is taken from the button text, so this works only while the text is
     * exactly ON or OFF. Switching off is always local. Switching on is local only when the
     * account is already linked; otherwise a linking screen is started with link state false, and
     * the flag is set later in onActivityResult.
     */
    private void changeButtonState(Button btn) {
        if (btn.getText().toString().equals("ON")) {
            switch (btn.getId()) {
                case R.id.s07_btnFacebook:
                    FACEBOOK = false;
                    mBtnFacebook.setBackgroundResource(R.drawable.common_btn_bg_off);
                    mBtnFacebook.setText("OFF");
                    GAUtil.sendEvent(S07Activity.this, "S07", "Link Social Networking", "Off Facebook", "Off Facebook");
                    break;
                case R.id.s07_btnTwitter:
                    TWITTER = false;
                    mBtnTwitter.setBackgroundResource(R.drawable.common_btn_bg_off);
                    mBtnTwitter.setText("OFF");
                    GAUtil.sendEvent(S07Activity.this, "S07", "Link Social Networking", "OFF Twitter", "OFF Twitter");
                    break;
            }
        } else if (btn.getText().toString().equals("OFF")) {
            switch (btn.getId()) {

                case R.id.s07_btnFacebook:
                    if (mDb.isFacebookLinked(mUser.getUser_id())) {
                        FACEBOOK = true;
                        mBtnFacebook.setBackgroundResource(R.drawable.common_btn_bg_on);
                        mBtnFacebook.setText("ON");
                        GAUtil.sendEvent(S07Activity.this, "S07", "Link Social Networking", "On Facebook", "On Facebook");
                    } else {
                        Intent intent = new Intent(getBaseContext(), S03_2Activity.class);
                        intent.putExtra("SCREEN_ID", 314);
                        intent.putExtra("link state", false);
                        startActivityForResult(intent, REQUEST_FACEBOOK);
                    }
                    break;
                case R.id.s07_btnTwitter:

                    if (mDb.isTwitterLinked(mUser.getUser_id())) {
                        TWITTER = true;
                        mBtnTwitter.setBackgroundResource(R.drawable.common_btn_bg_on);
                        mBtnTwitter.setText("ON");
                        GAUtil.sendEvent(S07Activity.this, "S07", "Link Social Networking", "On Twitter", "On Twitter");
                    } else {
                        Intent intent = new Intent(getBaseContext(), S03_1Activity.class);
                        intent.putExtra("SCREEN_ID", 314);
                        intent.putExtra("link state", false);
                        startActivityForResult(intent, REQUEST_TWITTER);
                    }
                    break;
            }
        }
    }

    /**
     * Posts only to networks whose flag is set and whose account record is still in the database.
     * The message is R.string.S07_MSG_S0010 formatted with that account's username, and Twitter
     * also receives the stored token and secret.
     */
    private void postMessage() {
        SocialUntil social = new SocialUntil(S07Activity.this);
        if (FACEBOOK) {
            FacebookUser fbUser = mDb.getFacebookUser(mUser.getUser_id());
            if (fbUser != null) {
                String username = fbUser.getUsername();
                String facebookMsg = getResources().getString(R.string.S07_MSG_S0010, username);
                social.signUpPostToFacebook("", facebookMsg);
            }
        }
        if (TWITTER) {
            TwitterUser twiUser = mDb.getTwitterUser(mUser.getUser_id());
            if (twiUser != null) {
                String username = twiUser.getTwitterUsername();
                String token = twiUser.getTwitterToken();
                String secret = twiUser.getTwitterSecret();
                String twitterMsg = getResources().getString(R.string.S07_MSG_S0010, username);
                social.postToTwitter("", twitterMsg, token, secret);
            }
        }

    }
}
