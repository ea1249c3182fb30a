/*
 * Shows the find-friends menu and sends the user to a search screen for each button. onCreate
 * reads SCREEN_ID from the launching intent and loads the logged-in user's id. When external
 * storage is writable, it also loads that user's stored Facebook and Twitter records from
 * DatabaseHelper. All buttons share one listener that switches on the clicked view's id. ScreenID
 * and the two social records decide each click: with SCREEN_ID 309 the next screen is pushed onto
 * the MeshGroupActivity parent, otherwise it is started as a normal activity, and a missing social
 * record routes to a linking screen instead of S041Activity.
 */
package com.tornetro.android.activity.s;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.ExternalStorageState;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.dialog.S04Dialog;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.entity.TwitterUser;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.util.UserUtil;

/**
 * Find friends 01.
 */
public class S04Activity extends Activity {
    Button btnNext;
    Button btnSugges;
    Button btnSearchFormContact;
    Button btnSearchFromFacebook;
    Button btnSearchFromTwitter;
    Button btnSearchFromUserRegister;
    /**
     * Defaults to 0 and stays 0 when the intent has no extras; only the value 309 changes the
     * layout and the routing below.
     */
    int ScreenID = 0;

    /**
     * Both stay null when no record is stored or when external storage was not writable in
     * onCreate; a null value routes the matching button to S03_2Activity or S03_1Activity.
     */
    FacebookUser currentFacebookUser;
    TwitterUser currentTwitterUser;
    /**
     * Stays empty when no logged-in user is found, and the database lookups then run with the
     * empty id.
     */
    String user_id = "";
    // check Fb and Twitter is or not
    DatabaseHelper db;

    // SD card
    private ExternalStorageState mExternalStorageState;
    private BroadcastReceiver mExternalStorageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s04_layout);
        GAUtil.sendTrackerView(this, "S04");
        btnNext = (Button) findViewById(R.id.s04_btn_next);
        btnSugges = (Button) findViewById(R.id.s04_btnSugges);

        // Get value from previous Activity
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a bundle without SCREEN_ID behaves like
            // a plain launch.
            ScreenID = bundle.getInt("SCREEN_ID");
            // For 309 the Next button is swapped for the suggestion button, whose handler works
            // only through the parent stack.
            if (ScreenID == 309) {
                btnNext.setVisibility(View.GONE);
                btnSugges.setVisibility(View.VISIBLE);
            }
        }

        // Get UserID LoginUser
        User user = UserUtil.getInfoUserLogin(getApplicationContext());
        if (user != null) {
            user_id = user.getUser_id();
        }

        // for getting social
        mExternalStorageState = new ExternalStorageState(getApplicationContext());
        db = new DatabaseHelper(S04Activity.this);
        // The social records are read only when storage is available and writable; otherwise both
        // stay null and a toast is shown.
        if (mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver)) {
            // Check FB and Twitter Available
            currentFacebookUser = db.getFacebookUser(user_id);
            currentTwitterUser = db.getTwitterUser(user_id);
        } else {
            Toast.makeText(this.getApplicationContext(), "Not use External Storage", Toast.LENGTH_SHORT).show();
        }

        // Get Button
        btnSearchFormContact = (Button) findViewById(R.id.s04_btn_find_from_contact);
        btnSearchFromFacebook = (Button) findViewById(R.id.s04_btn_find_from_facebook);
        btnSearchFromTwitter = (Button) findViewById(R.id.s04_btn_find_from_twitter);
        btnSearchFromUserRegister = (Button) findViewById(R.id.s04_btn_find_from_user);

        // Set OnClick on Button
        onClick(btnSearchFormContact);
        onClick(btnSearchFromFacebook);
        onClick(btnSearchFromTwitter);
        onClick(btnSearchFromUserRegister);
        onClick(btnNext);
        onClick(btnSugges);
    }

    /**
     * Registers a listener on v rather than handling a click itself; each button gets its own
     * anonymous listener, but all of them run the same switch keyed on the clicked view's id.
     */
    private void onClick(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Go S07
                    case R.id.s04_btn_next: {
                        Intent intentS07Activity = new Intent(getApplicationContext(), S07Activity.class);
                        startActivity(intentS07Activity);
                        break;
                    }
                    case R.id.s04_btn_find_from_contact: {
                        GAUtil.sendEvent(S04Activity.this, "S04", "Search User", "Find Friends My Contact List",
                                "Find Friends My Contact List");
                        if (ScreenID == 309) {
                            // In the 309 case the dialog is built on the parent, which must be a
                            // MeshGroupActivity or the cast throws ClassCastException.
                            MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
                            S04Dialog mS04Dialog = new S04Dialog(activityStack);
                            mS04Dialog.show();
                        } else {
                            S04Dialog mS04Dialog = new S04Dialog(S04Activity.this);
                            mS04Dialog.show();
                        }
                        break;
                    }
                    case R.id.s04_btn_find_from_facebook: {
                        GAUtil.sendEvent(S04Activity.this, "S04", "Search User", "Find Friends From FaceBook", "Find Friends From FaceBook");
                        // A stored Facebook record opens S041Activity with ID_BUTTON btnFB;
                        // without one, S03_2Activity opens with SCREEN_ID 97 and the same
                        // ID_BUTTON. Each branch either pushes onto the parent for 309 or starts
                        // the activity directly.
                        if (currentFacebookUser != null) {
                            if (ScreenID == 309) {
                                Intent intent = new Intent();
                                intent.setClass(getParent(), S041Activity.class);
                                intent.putExtra("ID_BUTTON", "btnFB");
                                ((MeshGroupActivity) getParent()).push("s041", intent);
                            } else {
                                Intent intentS041Activity = new Intent(getApplicationContext(), S041Activity.class);
                                intentS041Activity.putExtra("ID_BUTTON", "btnFB");
                                startActivity(intentS041Activity);
                            }
                        } else {
                            if (ScreenID == 309) {
                                Intent intent = new Intent();
                                intent.setClass(getParent(), S03_2Activity.class);
                                intent.putExtra("SCREEN_ID", 97);
                                intent.putExtra("ID_BUTTON", "btnFB");
                                ((MeshGroupActivity) getParent()).push("s03_2", intent);
                            } else {
                                Intent intentS03_2Activity = new Intent(getApplicationContext(), S03_2Activity.class);
                                intentS03_2Activity.putExtra("SCREEN_ID", 97);
                                intentS03_2Activity.putExtra("ID_BUTTON", "btnFB");
                                startActivity(intentS03_2Activity);
                            }
                        }
                        break;
                    }
                    case R.id.s04_btn_find_from_twitter: {
                        GAUtil.sendEvent(S04Activity.this, "S04", "Search User", "Find Friends From FaceBook", "Find Friends From FaceBook");
                        // Same routing as the Facebook case, keyed on the Twitter record, using
                        // ID_BUTTON btnTwit and S03_1Activity as the fallback screen.
                        if (currentTwitterUser != null) {
                            if (ScreenID == 309) {
                                Intent intent = new Intent();
                                intent.setClass(getParent(), S041Activity.class);
                                intent.putExtra("ID_BUTTON", "btnTwit");
                                ((MeshGroupActivity) getParent()).push("s041", intent);
                            } else {
                                Intent intentS041Activity = new Intent(getApplicationContext(), S041Activity.class);
                                intentS041Activity.putExtra("ID_BUTTON", "btnTwit");
                                startActivity(intentS041Activity);
                            }
                        } else {
                            if (ScreenID == 309) {
                                Intent intent = new Intent();
                                intent.setClass(getParent(), S03_1Activity.class);
                                intent.putExtra("SCREEN_ID", 97);
                                intent.putExtra("ID_BUTTON", "btnTwit");
                                ((MeshGroupActivity) getParent()).push("s03_1", intent);
                            } else {
                                Intent intentS03_1Activity = new Intent(getApplicationContext(), S03_1Activity.class);
                                intentS03_1Activity.putExtra("SCREEN_ID", 97);
                                intentS03_1Activity.putExtra("ID_BUTTON", "btnTwit");
                                startActivity(intentS03_1Activity);
                            }
                        }
                        break;
                    }
                    // List user search by keyword
                    case R.id.s04_btn_find_from_user: {
                        GAUtil.sendEvent(S04Activity.this, "S04", "Search User", "Find Friends Search Name", "Find Friends Search Name");
                        // This search screen needs no linked account, so only ScreenID decides
                        // between pushing onto the parent and starting S042Activity directly.
                        if (ScreenID == 309) {
                            Intent intent = new Intent();
                            intent.setClass(getParent(), S042Activity.class);
                            ((MeshGroupActivity) getParent()).push("s042", intent);
                        } else {
                            Intent intentS042Activity = new Intent(getApplicationContext(), S042Activity.class);
                            startActivity(intentS042Activity);
                        }
                        break;
                    }
                    case R.id.s04_btnSugges: {
                        // There is no ScreenID check here; the button is only made visible for
                        // SCREEN_ID 309, the case in which the parent is used as a
                        // MeshGroupActivity.
                        Intent intent = new Intent();
                        intent.setClass(getParent(), S05Activity.class);
                        ((MeshGroupActivity) getParent()).push("s05", intent);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mExternalStorageState is assigned unconditionally in onCreate, so it is always set when
        // this runs.
        mExternalStorageState.stopWatchingExternalStorage();
        super.onDestroy();
    }
}
