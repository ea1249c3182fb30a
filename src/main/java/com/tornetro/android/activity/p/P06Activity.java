/*
 * Runs the last screen before a filtered photo is shared. The user picks one of four mutually
 * exclusive assessment buttons, up to two tags, an optional place, friends to tag, and the social
 * networks to post to. onCreate queues PostPhoto1, which uploads the image file early and keeps
 * the temporary photo id the server returns. Share then queues PostPhoto2 to send the details
 * against that id, or RequestPostPhoto to send the file and the details together once the early
 * upload has failed. When Share is pressed before the early upload finishes, isPostClick lets
 * PostPhoto1 queue the follow-up itself. Success saves an album copy, posts to the networks on a
 * background thread and opens P07Activity.
 */
package com.tornetro.android.activity.p;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.activity.s.S03_3Activity;
import com.tornetro.android.activity.s.S03_4Activity;
import com.tornetro.android.activity.s.S03_7Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.ExternalStorageState;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.dialog.MeshPosting;
import com.tornetro.android.entity.FilterLock;
import com.tornetro.android.entity.FlickrUser;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Place;
import com.tornetro.android.entity.TumblrUser;
import com.tornetro.android.entity.TwitterUser;
import com.tornetro.android.entity.User;
import com.tornetro.android.entity.WeiboUser;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.UserUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing MediaScannerConnectionClient lets startScan pass this activity as the scanner
 * client. The two callbacks at the end of the class scan the album copy named by savedFile and
 * then disconnect.
 */
public class P06Activity extends MeshBaseActivity implements
        MediaScannerConnection.MediaScannerConnectionClient {
    private LinearLayout p06_tag_1;
    private LinearLayout p06_tag_2;
    private LinearLayout p06_geotag;
    private LinearLayout p06_friend;

    /**
     * The logged-in user, read once in onCreate. Its id keys every link check, every stored
     * network credential and the user_id form fields.
     */
    private User mUser;
    /**
     * The incoming extras, changed in place and forwarded to each child screen and to P07Activity.
     * It carries "imagepath" and "filterID" into the upload, and after a successful post it also
     * carries "photo". It stays null when the activity starts without extras, until saveState
     * creates one.
     */
    private Bundle bundle;

    private Button mBtnGeotag, mBtnShare, mBtnLike, mBtnCute, mBtnCool,
            mBtnYummy, mBtnFacebook, mBtnFlickr, mBtnTumblr, mBtnTwitter,
            mBTnWeibo;

    private TextView mTvTag1, mTvTag2, mTvFriends, mTvLocation, mTvLocationText;

    private P06Edittext mEditComment;

    /**
     * LIKE starts true, so Like is the assessment when the bundle restores nothing. The assessment
     * listener keeps exactly one of the four assessment flags true. mTag1 and mTag2 record whether
     * each tag slot holds a tag. The five network flags mean "post to this network";
     * setButtonDefaultState and the link screens set them.
     */
    private boolean LIKE = true, CUTE = false, COOL = false, YUMMY = false,
            GEOTAG = false, mTag1 = false, mTag2 = false, FACEBOOK, TWITTER,
            FLICKR, TUMBLR, WEIBO;

    /**
     * Friends picked in P063Activity. It stays null until the friend screen is first opened or
     * returns. parseToJsonArray sends an empty array for null.
     */
    private ArrayList<User> mListFriends;

    private ArrayList<FilterLock> listLockedFilter;
    /**
     * Comma-joined display names of the picked friends, such as "Ann,Bob". Tumblr and Flickr
     * messages add it as " with Ann,Bob", and a non-empty value gates the friend text in the
     * Facebook message.
     */
    private String listFriends = "";
    private String listTagNameFriends = "";
    /**
     * Text holding a JSON array of tag_uid objects for the picked Facebook friends, handed to the
     * Facebook post. It is "" at start and after a cancelled friend pick, and null when a
     * confirmed pick held no Facebook friend.
     */
    String listFriendID = "";

    private MeshPosting dialog;

    /**
     * The place chosen in P062Activity. postToServer and postToServerNew overwrite it with a
     * placeholder place (name "", id "-1", coordinates 1000) when it is null or geotagging is off,
     * so later message builders see no place.
     */
    private Place place = null;
    private String tagsName = "";
    /**
     * url_id and photo_url are copied from the server's photo reply before the social thread
     * starts, so every network message can embed the share link.
     */
    private String url_id = "";
    private String photo_url = "";
    /**
     * Bare tag text without the leading '#'. An empty string means the slot is empty.
     */
    private String tag1 = "", tag2 = "";

    protected LocationManager lm;
    protected MyLocationListener locationListener;
    /**
     * 1000 marks "no coordinate". It lies outside every real latitude or longitude, and
     * postToServer compares against it to decide which source wins.
     */
    private double longitude = 1000, latitude = 1000;
    /**
     * Static, so it outlives this activity instance. p06SetNull recycles and clears it.
     */
    private static Bitmap bm;
    /**
     * The first fix delivered to MyLocationListener. postToServer reads it only when GEOTAG is on.
     */
    private Location location;
    /**
     * Path of the filtered image to upload. PostPhoto1 and postToServer read it from the bundle;
     * the album copy and the cleanup thread use it afterwards.
     */
    private String imagePath;

    private ExternalStorageState mExternalStorageState;
    private BroadcastReceiver mExternalStorageReceiver;

    private DatabaseHelper mDb;

    // for SDcard indexing.
    private MediaScannerConnection conn;
    /**
     * Path of the album copy. A request writes it, and onMediaScannerConnected reads it later, so
     * it must be set before startScan runs.
     */
    private String savedFile;

    // state of the two-step photo upload
    private boolean postOK = false;
    /**
     * Non-null once the first upload step has returned a photo id. Share then only needs the
     * second step.
     */
    private String tmpPhotoId = null;
    /**
     * Set when Share is pressed, so PostPhoto1's UI callback can queue the follow-up if the early
     * upload was still running. Both follow-up request constructors clear it.
     */
    private Boolean isPostClick = false;
    /**
     * True when the early upload finished without a photo id. Share then falls back to the
     * single-step RequestPostPhoto.
     */
    private Boolean isPost1Failed = false;

    // base URL of the shared photo page
    private String URL_START_BY = " http://photos.example/a/";

    /**
     * Created again by each upload request and used only to store the refreshed list of locked
     * filters.
     */
    private DatabaseHelper mDb1;
    /**
     * Request codes used to tell child-screen results apart in onActivityResult. Their values only
     * need to be distinct from each other.
     */
    public static final int GET_FRIEND = 123;
    public static final int REQUEST_TAG = 124;
    public static final int GET_GEOTAG = 321;
    public static final int REQUEST_FACEBOOK = 125;
    public static final int REQUEST_TWITTER = 126;
    public static final int REQUEST_TUMBLR = 127;
    public static final int REQUEST_FLICKR = 128;
    public static final int REQUEST_WEIBO = 129;

    /**
     * Builds the screen, restores the selection flags, wires every listener, and finally queues
     * the early upload. The whole body sits in one try block, so any exception is only printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Keeps the soft keyboard closed when the screen opens, even though the comment field
            // is on it.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            setContentView(R.layout.p06_layout);
            GAUtil.sendTrackerView(this, "P06");
            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
                // The caller's screen id is kept as pre_screen_id, and 313 is written as the
                // current one. Because this bundle is forwarded to child screens, they see 313 as
                // their caller.
                bundle.putInt("pre_screen_id", bundle.getInt("SCREEN_ID"));
                bundle.putInt("SCREEN_ID", 313);

                // restore LIKE, CUTE, COOL, YUMMY, GEOTAG and SNS states
                setBtnState(bundle);
            }

            mUser = UserUtil.getInfoUserLogin(this);

            mExternalStorageState = new ExternalStorageState(
                    getApplicationContext());
            mDb = new DatabaseHelper(this);

            // Starts a single location fix now, so a fix may already exist by the time the post is
            // built.
            getLocation();

            p06_tag_1 = (LinearLayout) findViewById(R.id.p06_linearLayout_tag1);
            p06_tag_2 = (LinearLayout) findViewById(R.id.p06_linearLayout_tag2);
            p06_geotag = (LinearLayout) findViewById(R.id.p06_linearLayout_geotag);
            p06_friend = (LinearLayout) findViewById(R.id.p06_linearLayout_friend);

            mBtnShare = (Button) findViewById(R.id.p06_shareButton);
            mBtnShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // An empty tag string asks for confirmation first. OK runs the same upload
                    // branching as the tagged path below and also logs analytics events for the
                    // geotag and the chosen assessment.
                    if (getTag().equals("")) {
                        new AlertDialog.Builder(P06Activity.this)
                                .setMessage(R.string.notag_confirm)
                                .setPositiveButton(R.string.common_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialogInf,
                                                    int which) {
                                                GAUtil.sendEvent(P06Activity.this, "P06", "Post Photo", "Post Photo", "Post Photo");
                                                if (GEOTAG) {
                                                    GAUtil.sendEvent(P06Activity.this, "P06", "Geo Tag, Get Location", "Geo Tag, Get Location", "Geo Tag, Get Location");
                                                }
                                                if (LIKE) {
                                                    GAUtil.sendEvent(P06Activity.this, "P06", "Active Like Photo", "Active Like Photo", "Active Like Photo");
                                                } else if (COOL) {
                                                    GAUtil.sendEvent(P06Activity.this, "P06", "Active Cool Photo", "Active Cool Photo", "Active Cool Photo");
                                                } else if (CUTE) {
                                                    GAUtil.sendEvent(P06Activity.this, "P06", "Active Cute Photo", "Active Cute Photo", "Active Cute Photo");
                                                } else if (YUMMY) {
                                                    GAUtil.sendEvent(P06Activity.this, "P06", "Active Yummy Photo", "Active Yummy Photo", "Active Yummy Photo");
                                                }
                                                // The progress dialog is created once and reused.
                                                // The request that finishes the post dismisses it in
                                                // executeUI.
                                                if (dialog == null)
                                                    dialog = new MeshPosting(P06Activity.this);
                                                dialog.show();
                                                
                                                // With no photo id yet and no recorded failure,
                                                // PostPhoto1 is still running and nothing is queued
                                                // here. isPostClick, set below, makes PostPhoto1's
                                                // executeUI queue the right follow-up.
                                                if (null == tmpPhotoId) {
                                                	if (isPost1Failed) {
                                                		RequestPostPhoto request = new RequestPostPhoto("p06", P06Activity.this);
                                                        getGlobalState().getRequestQueue().addRequest(request);
                                                	}
                                                } else {
                                                    PostPhoto2 request = new PostPhoto2("p06", P06Activity.this);
                                                    getGlobalState().getRequestQueue().addRequest(request);
                                                }

                                                // The request constructors reset isPostClick to
                                                // false, so it is raised after queuing. It then only
                                                // matters to a PostPhoto1 callback that has not run
                                                // yet.
                                                isPostClick = true;
                                            }
                                        }).setNegativeButton(R.string.common_calcel, null).show();
                    } else {
                        if (dialog == null)
                            dialog = new MeshPosting(P06Activity.this);
                        dialog.show();
                        if (null == tmpPhotoId) {
                        	if (isPost1Failed) {
                        		// Writable external storage is required before queuing, because a
                        		// successful post copies the image into an album folder there.
                        		// Otherwise only a toast is shown.
                        		if (mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver)) {
	                                RequestPostPhoto request = new RequestPostPhoto("p06", P06Activity.this);
	                                getGlobalState().getRequestQueue().addRequest(request);
	                            } else {
	                                Toast.makeText(getApplicationContext(), "Not use External Storage", Toast.LENGTH_SHORT).show();
	                            }
                        	}
                        } else {
	                        if (mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver)) {
	                            PostPhoto2 request = new PostPhoto2("p06", P06Activity.this);
	                            getGlobalState().getRequestQueue().addRequest(request);
	                        } else {
	                            Toast.makeText(getApplicationContext(), "Not use External Storage", Toast.LENGTH_SHORT).show();
	                        }
                        }

                        isPostClick = true;
                    }
                }
            });

            mBtnLike = (Button) findViewById(R.id.p06_btnLike);
            mBtnCute = (Button) findViewById(R.id.p06_btnCute);
            mBtnCool = (Button) findViewById(R.id.p06_btnCool);
            mBtnYummy = (Button) findViewById(R.id.p06_btnYummy);

            // Under Japanese display language the four assessment buttons use smaller text.
            // setTextSize takes scaled pixels, so 16 / density gives 8 on a density of 2.0 and
            // about 10.7 on 1.5. The padding values are in raw pixels.
            if (Locale.getDefault().getDisplayLanguage().equals("日本語")) {
                float scalDensity = 16 / getApplicationContext()
                        .getResources().getDisplayMetrics().density;
                mBtnLike.setTextSize(scalDensity);
                mBtnLike.setPadding(6, 0, 0, 2);
                mBtnCute.setTextSize(scalDensity);
                mBtnCute.setPadding(6, 0, 0, 2);
                mBtnCool.setTextSize(scalDensity);
                mBtnCool.setPadding(6, 0, 0, 2);
                mBtnYummy.setTextSize(scalDensity);
                mBtnYummy.setPadding(6, 0, 0, 2);
            }

            // Paints the assessment buttons from the flags restored out of the bundle, before the
            // click listeners take over.
            setAssessmentBtnState();
            setAssessmentButtonListener(mBtnLike);
            setAssessmentButtonListener(mBtnCute);
            setAssessmentButtonListener(mBtnCool);
            setAssessmentButtonListener(mBtnYummy);

            mBtnFacebook = (Button) findViewById(R.id.p06_btnFacebook);
            mBtnFlickr = (Button) findViewById(R.id.p06_btnFlickr);
            mBtnTumblr = (Button) findViewById(R.id.p06_btnTumblr);
            mBtnTwitter = (Button) findViewById(R.id.p06_btnTwitter);
            mBTnWeibo = (Button) findViewById(R.id.p06_btnWeibo);

            // Each call sets its network flag from the database link state, one way or the other.
            // This replaces any network value restored from the bundle by setBtnState.
            setButtonDefaultState(mBtnFacebook, mUser.getUser_id());
            setButtonDefaultState(mBtnFlickr, mUser.getUser_id());
            setButtonDefaultState(mBtnTumblr, mUser.getUser_id());
            setButtonDefaultState(mBtnTwitter, mUser.getUser_id());
            setButtonDefaultState(mBTnWeibo, mUser.getUser_id());

            setOnClick(mBtnFacebook);
            setOnClick(mBtnFlickr);
            setOnClick(mBtnTumblr);
            setOnClick(mBtnTwitter);
            setOnClick(mBTnWeibo);

            mTvTag1 = (TextView) findViewById(R.id.p06_tvTag1);
            mTvTag2 = (TextView) findViewById(R.id.p06_tvTag2);
            mTvFriends = (TextView) findViewById(R.id.p06_tvFriends);
            mTvLocation = (TextView) findViewById(R.id.p06_tvLocation);
            mTvLocationText = (TextView) findViewById(R.id.p06_tvLocation1);

            mEditComment = (P06Edittext) findViewById(R.id.p06_editComment);

            mBtnGeotag = (Button) findViewById(R.id.p06_btnGeotag);

            // Paints the geotag button and the location rows for the restored GEOTAG value.
            setGeotagBtn();

            mBtnGeotag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Turning geotagging on needs confirmation through a dialog. Turning it off
                    // takes effect immediately.
                    if (!GEOTAG) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                P06Activity.this);
                        builder.setMessage(
                                getBaseContext().getResources().getString(
                                        R.string.P06_geotag_message))
                                .setCancelable(true)
                                .setPositiveButton(
                                        getResources().getString(
                                                R.string.common_ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                GEOTAG = true;
                                                setGeotagBtn();
                                            }
                                        })
                                .setNegativeButton(
                                        getResources().getString(
                                                R.string.common_calcel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        GEOTAG = false;
                        setGeotagBtn();
                    }
                }
            });

            // The placeholder text for an empty tag slot. The tag handlers compare the slot text
            // against it to tell an empty slot from a real tag.
            final String p06_tag_text = getResources().getString(
                    R.string.p06_tag_text);

            p06_tag_1.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // mTag1 is refreshed from tag1 on every touch event. It also gets set again
                    // when the tag screen returns.
                    mTag1 = !tag1.equals("");
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On release, P061Activity opens for slot 1. The current tag is sent
                        // without its '#' ("#sunset" becomes "sunset"), or "" when the slot shows
                        // the placeholder. Returning true consumes ACTION_DOWN, so ACTION_UP is
                        // delivered.
                        p06_tag_1
                                .setBackgroundResource(R.drawable.p06_tag_up_bg);
                        Intent intent = new Intent(getApplicationContext(),
                                P061Activity.class);
                        bundle.putInt("tag_set", 1);
                        if (!mTvTag1.getText().toString()
                                .equals(p06_tag_text))
                            bundle.putString("TAG_NAME", mTvTag1.getText()
                                    .toString().substring(1));
                        else
                            bundle.putString("TAG_NAME", "");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_TAG);
                    }

                    return true;
                }
            });

            // Same flow as the first slot, but it writes tag_set 2, so setText fills the second
            // slot when the result returns.
            p06_tag_2.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTag2 = !tag2.equals("");
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        p06_tag_2
                                .setBackgroundResource(R.drawable.p06_tag_down_bg);
                        Intent intent = new Intent(getApplicationContext(),
                                P061Activity.class);
                        bundle.putInt("tag_set", 2);
                        if (!mTvTag2.getText().toString()
                                .equals(p06_tag_text))
                            bundle.putString("TAG_NAME", mTvTag2.getText()
                                    .toString().substring(1));
                        else
                            bundle.putString("TAG_NAME", "");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_TAG);
                    }
                    return true;
                }
            });

            p06_geotag.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // With geotagging on, releasing the row opens the place picker for a
                    // GET_GEOTAG result. With it off, pressing the row shows the same confirmation
                    // dialog as the geotag button.
                    if (GEOTAG) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            p06_geotag
                                    .setBackgroundResource(R.drawable.p06_tag_up_bg);
                            Intent intent = new Intent(getApplicationContext(),
                                    P062Activity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, GET_GEOTAG);
                        }
                    } else {
                        if (!GEOTAG) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        P06Activity.this);
                                builder.setMessage(
                                        getBaseContext()
                                                .getResources()
                                                .getString(
                                                        R.string.P06_geotag_message))
                                        .setCancelable(true)
                                        .setPositiveButton(
                                                getResources().getString(
                                                        R.string.common_ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        GEOTAG = true;
                                                        setGeotagBtn();
                                                    }
                                                })
                                        .setNegativeButton(
                                                getResources().getString(
                                                        R.string.common_calcel),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                    }

                    return true;
                }
            });

            p06_friend.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The Facebook link state is read from the database on each touch. A linked
                    // account opens the friend picker on release after saveState. An unlinked one
                    // opens it on press. Both pass the current list and the link state.
                    boolean statusOnFace = mDb.isFacebookLinked(mUser
                            .getUser_id());
                    if (statusOnFace) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            p06_friend
                                    .setBackgroundResource(R.drawable.p06_tag_down_bg);
                            Intent intent = new Intent(getApplicationContext(),
                                    P063Activity.class);
                            saveState();
                            if (mListFriends == null)
                                mListFriends = new ArrayList<User>();
                            bundle.putSerializable("listFriend", mListFriends);
                            bundle.putBoolean("status_on_facebook", statusOnFace);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, GET_FRIEND);
                        }
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mListFriends == null)
                                mListFriends = new ArrayList<User>();
                            bundle.putSerializable("listFriend", mListFriends);
                            bundle.putBoolean("status_on_facebook", statusOnFace);
                            Intent intent = new Intent(getApplicationContext(),
                                    P063Activity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, GET_FRIEND);
                        }
                    }
                    return true;
                }
            });

            // Queued last, so the image upload runs while the user is still choosing tags, place
            // and networks.
            PostPhoto1 request = new PostPhoto1("p06", this);
            getGlobalState().getRequestQueue().addRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies each child screen's result, matched by request code. Every path ends by repainting
     * the network buttons from their flags. The try block also catches a RESULT_OK that arrives
     * without data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            Bundle b = new Bundle();
            if (resultCode == RESULT_OK && requestCode == GET_FRIEND) {
                listFriends = "";
                listTagNameFriends = "";
                mListFriends = (ArrayList<User>) data.getExtras()
                        .getSerializable("listFriend");
                // Builds listFriendID by appending {"tag_uid":"<id>"}, for each Facebook friend,
                // then trims the last comma and closes the bracket. For ids 11 and 22 the result
                // is [{"tag_uid":"11"},{"tag_uid":"22"}]. With no Facebook friend only "["
                // remains, so the value becomes null.
                listFriendID = "[";
                for (int i = 0; i < mListFriends.size(); i++) {
                    User user = mListFriends.get(i);
                    if (listFriends.equals(""))
                        listFriends = user.getUser_name();
                    else
                        listFriends += "," + user.getUser_name();

                    if (user.getTypeUser() == User.USER_TYPE_FACE) {
                        String fbUser = String.format("{\"tag_uid\":\"%s\"},",
                                user.getUser_id());
                        listFriendID += fbUser;
                    }
                }
                if (listFriendID.length() > 1) {
                    String temp = listFriendID.substring(0,
                            listFriendID.length() - 1);
                    listFriendID = temp;
                    listFriendID += "]";
                } else {
                    listFriendID = null;
                }
                // The label changes only when at least one name was picked. It shows the names
                // through StringUtil.validString with 25 as its second argument.
                if (listFriends.length() > 0) {
                    mTvFriends.setText(StringUtil.validString(listFriends, 25));
                    mTvFriends.setTextColor(getResources().getColor(
                            R.color.black));
                }

                // The friend screen reports the Facebook link state, since linking can happen
                // there. The Facebook post flag follows that report.
                FACEBOOK = data.getExtras().getBoolean("status_on_facebook");
            } else if (resultCode == RESULT_CANCELED
                    && requestCode == GET_FRIEND) {
                // Cancel clears the whole friend selection and restores the grey placeholder. Here
                // listFriendID becomes "" rather than null.
                mListFriends = new ArrayList<User>();
                listFriends = "";
                listTagNameFriends = "";
                listFriendID = "";
                mTvFriends.setText(getResources().getString(
                        R.string.p06_friend_text));
                mTvFriends.setTextColor(getResources().getColor(R.color.grey));
                if (data != null && data.getExtras() != null)
                    FACEBOOK = data.getExtras().getBoolean("status_on_facebook");
            }

            if (resultCode == RESULT_OK && requestCode == GET_GEOTAG) {
                // Stores the picked place and repaints, so its name replaces the placeholder when
                // non-empty.
                place = (Place) data.getExtras().getSerializable("location");
                setGeotagBtn();
            }

            if (resultCode == RESULT_OK && requestCode == REQUEST_TAG) {
                b = data.getExtras();
                setText(b);
            }

            // The link screens return "link state" only with RESULT_OK. On cancel the flag keeps
            // its value, which is false because setBtnState opens a link screen only while the
            // flag is off.
            if (resultCode == RESULT_OK && requestCode == REQUEST_TWITTER) {
                TWITTER = data.getExtras().getBoolean("link state");
            }

            if (resultCode == RESULT_OK && requestCode == REQUEST_FACEBOOK) {
                FACEBOOK = data.getExtras().getBoolean("link state");
            }

            if (resultCode == RESULT_OK && requestCode == REQUEST_FLICKR) {
                FLICKR = data.getExtras().getBoolean("link state");
            }

            if (resultCode == RESULT_OK && requestCode == REQUEST_TUMBLR) {
                TUMBLR = data.getExtras().getBoolean("link state");
            }

            if (resultCode == RESULT_OK && requestCode == REQUEST_WEIBO) {
                WEIBO = data.getExtras().getBoolean("link state");
            }

            setSocialBtnState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /*
     * Restores the assessment, geotag and SNS selection states
     * passed in via the bundle.
     * */
    private void setBtnState(Bundle b) {
    	// Each key is applied only when present, so missing keys keep the field defaults, such as
    	// LIKE true.
    	if (null != b) {
    		try {
    			 if (b.get("like") != null) {
    	                LIKE = b.getBoolean("like");
    	            }
    	            if (b.get("cute") != null) {
    	                CUTE = b.getBoolean("cute");
    	            }
    	            if (b.get("cool") != null) {
    	                COOL = b.getBoolean("cool");
    	            }
    	            if (b.get("Yummy") != null) {
    	                YUMMY = b.getBoolean("yummy");
    	            }
    	            if (b.get("geotag") != null) {
    	                GEOTAG = b.getBoolean("geotag");
    	            }
    	            if (b.get("facebook") != null) {
    	                FACEBOOK = b.getBoolean("facebook");
    	            }
    	            if (b.get("twitter") != null) {
    	                TWITTER = b.getBoolean("twitter");
    	            }
    	            if (b.get("flickr") != null) {
    	                FLICKR = b.getBoolean("flickr");
    	            }
    	            if (b.get("tumblr") != null) {
    	                TUMBLR = b.getBoolean("tumblr");
    	            }
    	            if (b.get("weibo") != null) {
    	                WEIBO = b.getBoolean("weibo");
    	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
    	
    }

    /**
     * Fills or clears a tag slot from the tag screen's result. A non-empty tag is applied only if
     * it differs from the other slot; a duplicate leaves the slot unchanged. With tag1 "sea",
     * choosing "sea" for slot 2 changes nothing. A missing TAG_NAME throws inside the try and is
     * printed.
     */
    private void setText(Bundle b) {
        try {
            if (b != null) {
                int i = b.getInt("tag_set");
                if (b.get("TAG_NAME").toString().length() > 0) {
                    String tag = StringUtil.validString(b.get("TAG_NAME")
                            .toString(), 25);
                    if (i == 1 && !tag.equals(tag2)) {
                        mTvTag1.setText("#" + tag);
                        tag1 = tag;
                        mTvTag1.setTextColor(getResources().getColor(
                                R.color.black));
                        mTag1 = true;
                    } else if (i == 2 && !tag.equals(tag1)) {
                        mTvTag2.setText("#" + tag);
                        tag2 = tag;
                        mTvTag2.setTextColor(getResources().getColor(
                                R.color.black));
                        mTag2 = true;
                    }
                } else {
                    // An empty result clears slot 1 when tag_set is 1. Any other tag_set value
                    // clears slot 2.
                    if (i == 1) {
                        mTvTag1.setText(getResources().getString(
                                R.string.p06_tag_text));
                        mTvTag1.setTextColor(getResources()
                                .getColor(R.color.grey));
                        tag1 = "";
                        mTag1 = false;
                    } else {
                        mTvTag2.setText(getResources().getString(
                                R.string.p06_tag_text));
                        mTvTag2.setTextColor(getResources()
                                .getColor(R.color.grey));
                        mTag2 = false;
                        tag2 = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarantees a bundle exists before one is forwarded, and marks this screen as id 313 again.
     */
    private void saveState() {
        if (bundle == null)
            bundle = new Bundle();
        bundle.putInt("SCREEN_ID", 313);
    }

    /**
     * Off shows the grey "off" text and hides the hint row. On shows the place name if one is set;
     * otherwise it shows the placeholder and makes the hint row visible.
     */
    private void setGeotagBtn() {
        try {
            if (!GEOTAG) {
                mBtnGeotag.setBackgroundResource(R.drawable.p06_btn_geotag_off);
                mBtnGeotag.setText(getResources().getString(
                        R.string.p06_geo_tag_text_off));
                mTvLocation.setText(getResources().getString(
                        R.string.p06_geotag_off));
                mTvLocation.setTextColor(getResources().getColor(R.color.grey));
                mTvLocationText.setVisibility(View.GONE);
            } else {
                mBtnGeotag.setBackgroundResource(R.drawable.p06_btn_geotag_on);
                mBtnGeotag.setText(getResources()
                        .getString(R.string.p06_geotag_on));
                mTvLocation.setTextColor(getResources().getColor(R.color.black));
                mTvLocationText.setTextColor(getResources()
                        .getColor(R.color.black));
                if (place != null && place.getName().length() != 0) {
                    mTvLocation.setText(place.getName());
                    mTvLocationText.setVisibility(View.GONE);
                } else {
                    mTvLocation.setText(getResources().getString(
                            R.string.p06_geotag_off));
                    mTvLocationText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets one background for each assessment button from its flag. Only the Like button also gets
     * white text here; the others keep their layout colour until a click repaints them.
     */
    private void setAssessmentBtnState() {
        try {
            final int white = getResources().getColor(R.color.white);
            if (LIKE) {
                mBtnLike.setBackgroundResource(R.drawable.p06_button_good_active);
                mBtnLike.setTextColor(white);
            } else {
                mBtnLike.setBackgroundResource(R.drawable.p06_button_good);
            }
            if (CUTE) {
                mBtnCute.setBackgroundResource(R.drawable.p06_button_love_active);
            } else {
                mBtnCute.setBackgroundResource(R.drawable.p06_button_love);
            }
            if (COOL) {
                mBtnCool.setBackgroundResource(R.drawable.p06_button_star_active);
            } else {
                mBtnCool.setBackgroundResource(R.drawable.p06_button_star);
            }
            if (YUMMY) {
                mBtnYummy.setBackgroundResource(R.drawable.p06_button_food_active);
            } else {
                mBtnYummy.setBackgroundResource(R.drawable.p06_button_food);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every assessment button shares this listener, which switches on the view id. Each case sets
     * exactly one flag and gives the matching button the active background and white text, and the
     * other three the plain background and black text. The colours are looked up once, when the
     * listener is attached.
     */
    private void setAssessmentButtonListener(Button btn) {
        try {
            final int white = getResources().getColor(R.color.white);
            final int black = getResources().getColor(R.color.black);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.p06_btnLike:
                            LIKE = true;
                            CUTE = COOL = YUMMY = false;
                            mBtnLike.setBackgroundResource(R.drawable.p06_button_good_active);
                            mBtnLike.setTextColor(white);
                            mBtnCute.setBackgroundResource(R.drawable.p06_button_love);
                            mBtnCute.setTextColor(black);
                            mBtnCool.setBackgroundResource(R.drawable.p06_button_star);
                            mBtnCool.setTextColor(black);
                            mBtnYummy.setBackgroundResource(R.drawable.p06_button_food);
                            mBtnYummy.setTextColor(black);
                            break;
                        case R.id.p06_btnCute:
                            LIKE = COOL = YUMMY = false;
                            CUTE = true;
                            mBtnLike.setBackgroundResource(R.drawable.p06_button_good);
                            mBtnLike.setTextColor(black);
                            mBtnCute.setBackgroundResource(R.drawable.p06_button_love_active);
                            mBtnCute.setTextColor(white);
                            mBtnCool.setBackgroundResource(R.drawable.p06_button_star);
                            mBtnCool.setTextColor(black);
                            mBtnYummy.setBackgroundResource(R.drawable.p06_button_food);
                            mBtnYummy.setTextColor(black);
                            break;
                        case R.id.p06_btnCool:
                            LIKE = CUTE = YUMMY = false;
                            COOL = true;
                            mBtnLike.setBackgroundResource(R.drawable.p06_button_good);
                            mBtnLike.setTextColor(black);
                            mBtnCute.setBackgroundResource(R.drawable.p06_button_love);
                            mBtnCute.setTextColor(black);
                            mBtnCool.setBackgroundResource(R.drawable.p06_button_star_active);
                            mBtnCool.setTextColor(white);
                            mBtnYummy.setBackgroundResource(R.drawable.p06_button_food);
                            mBtnYummy.setTextColor(black);
                            break;
                        case R.id.p06_btnYummy:
                            LIKE = CUTE = COOL = false;
                            YUMMY = true;
                            mBtnLike.setBackgroundResource(R.drawable.p06_button_good);
                            mBtnLike.setTextColor(black);
                            mBtnCute.setBackgroundResource(R.drawable.p06_button_love);
                            mBtnCute.setTextColor(black);
                            mBtnCool.setBackgroundResource(R.drawable.p06_button_star);
                            mBtnCool.setTextColor(black);
                            mBtnYummy.setBackgroundResource(R.drawable.p06_button_food_active);
                            mBtnYummy.setTextColor(white);
                            break;
                        default:
                            break;
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a network button to its current post flag. An unknown id reads as false.
     */
    private boolean getBtnState(Button v) {
        boolean state;
        switch (v.getId()) {
            case R.id.p06_btnTwitter:
                state = TWITTER;
                break;
            case R.id.p06_btnFacebook:
                state = FACEBOOK;
                break;
            case R.id.p06_btnFlickr:
                state = FLICKR;
                break;
            case R.id.p06_btnTumblr:
                state = TUMBLR;
                break;
            case R.id.p06_btnWeibo:
                state = WEIBO;
                break;
            default:
                state = false;
                break;
        }
        return state;
    }

    /**
     * Toggles one network. An active network is switched off with no database check. An inactive
     * one logs an analytics event, then turns on at once if the database shows it linked.
     * Otherwise it opens that network's link screen with "link state" false, and onActivityResult
     * sets the flag from the result.
     */
    private void setBtnState(Button v, String userId) {
        try {
            bundle.putInt("SCREEN_ID", 313);
            boolean currentState = getBtnState(v);
            if (currentState) {
                switch (v.getId()) {
                    case R.id.p06_btnTwitter:
                        v.setBackgroundResource(R.drawable.common_icon_twitter_deactive);
                        TWITTER = false;
                        break;
                    case R.id.p06_btnFacebook:
                        v.setBackgroundResource(R.drawable.common_icon_facebook_deactive);
                        FACEBOOK = false;
                        break;
                    case R.id.p06_btnFlickr:
                        v.setBackgroundResource(R.drawable.common_icon_flickr_deactive);
                        FLICKR = false;
                        break;
                    case R.id.p06_btnTumblr:
                        v.setBackgroundResource(R.drawable.common_icon_tumblr_deactive);
                        TUMBLR = false;
                        break;
                    case R.id.p06_btnWeibo:
                        v.setBackgroundResource(R.drawable.common_icon_weibo_deactive);
                        WEIBO = false;
                        break;
                    default:
                        break;
                }
            } else if (!currentState) {
                Bundle b = new Bundle();
                // save screen id
                b.putInt("SCREEN_ID", 313);
                b.putBoolean("link state", false);
                switch (v.getId()) {
                    case R.id.p06_btnTwitter: {
                        GAUtil.sendEvent(P06Activity.this, "P06", "Link Social Networking", "Link Twitter", "Link Twitter");
                        if (mDb.isTwitterLinked(userId)) {
                            v.setBackgroundResource(R.drawable.common_icon_twitter_active);
                            TWITTER = true;
                        } else {
                            Intent i = new Intent(getBaseContext(),
                                    S03_1Activity.class);
                            i.putExtras(b);
                            startActivityForResult(i, REQUEST_TWITTER);
                        }
                        break;
                    }
                    case R.id.p06_btnFacebook: {
                        GAUtil.sendEvent(P06Activity.this, "P06", "Link Social Networking", "Link Facebook", "Link Facebook");
                        if (mDb.isFacebookLinked(userId)) {
                            v.setBackgroundResource(R.drawable.common_icon_facebook_active);
                            FACEBOOK = true;
                        } else {
                            Intent i = new Intent(getBaseContext(),
                                    S03_2Activity.class);
                            i.putExtras(b);
                            startActivityForResult(i, REQUEST_FACEBOOK);
                        }
                        break;
                    }
                    case R.id.p06_btnFlickr: {
                        GAUtil.sendEvent(P06Activity.this, "P06", "Link Social Networking", "Link Flickr", "Link Flickr");
                        if (mDb.isFlickrLinked(userId)) {
                            v.setBackgroundResource(R.drawable.common_icon_flickr_active);
                            FLICKR = true;
                        } else {
                            Intent i = new Intent(getBaseContext(),
                                    S03_3Activity.class);
                            i.putExtras(b);
                            startActivityForResult(i, REQUEST_FLICKR);
                        }
                        break;
                    }
                    case R.id.p06_btnTumblr: {
                        GAUtil.sendEvent(P06Activity.this, "P06", "Link Social Networking", "Link Tumblr", "Link Tumblr");
                        if (mDb.isTumblrLinked(userId)) {
                            v.setBackgroundResource(R.drawable.common_icon_tumblr_active);
                            TUMBLR = true;
                        } else {
                            Intent i = new Intent(getBaseContext(),
                                    S03_4Activity.class);
                            i.putExtras(b);
                            startActivityForResult(i, REQUEST_TUMBLR);
                        }
                        break;
                    }
                    case R.id.p06_btnWeibo: {
                        GAUtil.sendEvent(P06Activity.this, "P06", "Link Social Networking", "Link Weibo", "Link Weibo");
                        if (mDb.isWeiboLinked(userId)) {
                            v.setBackgroundResource(R.drawable.common_icon_weibo_active);
                            WEIBO = true;
                        } else {
                            Intent i = new Intent(getBaseContext(),
                                    S03_7Activity.class);
                            i.putExtras(b);
                            startActivityForResult(i, REQUEST_WEIBO);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each network flag and icon strictly from the database link state for this user. It is
     * called once per button in onCreate.
     */
    private void setButtonDefaultState(Button btn, String userId) {
        try {
            switch (btn.getId()) {
                case R.id.p06_btnTwitter:
                    if (mDb.isTwitterLinked(userId)) {
                        TWITTER = true;
                        btn.setBackgroundResource(R.drawable.common_icon_twitter_active);
                    } else {
                        TWITTER = false;
                        btn.setBackgroundResource(R.drawable.common_icon_twitter_deactive);
                    }
                    break;
                case R.id.p06_btnFacebook:
                    if (mDb.isFacebookLinked(userId)) {
                        FACEBOOK = true;
                        btn.setBackgroundResource(R.drawable.common_icon_facebook_active);
                    } else {
                        FACEBOOK = false;
                        btn.setBackgroundResource(R.drawable.common_icon_facebook_deactive);
                    }
                    break;
                case R.id.p06_btnFlickr:
                    if (mDb.isFlickrLinked(userId)) {
                        FLICKR = true;
                        btn.setBackgroundResource(R.drawable.common_icon_flickr_active);
                    } else {
                        FLICKR = false;
                        btn.setBackgroundResource(R.drawable.common_icon_flickr_deactive);
                    }
                    break;
                case R.id.p06_btnTumblr:
                    if (mDb.isTumblrLinked(userId)) {
                        TUMBLR = true;
                        btn.setBackgroundResource(R.drawable.common_icon_tumblr_active);
                    } else {
                        TUMBLR = false;
                        btn.setBackgroundResource(R.drawable.common_icon_tumblr_deactive);
                    }
                    break;
                case R.id.p06_btnWeibo:
                    if (mDb.isWeiboLinked(userId)) {
                        WEIBO = true;
                        btn.setBackgroundResource(R.drawable.common_icon_weibo_active);
                    } else {
                        WEIBO = false;
                        btn.setBackgroundResource(R.drawable.common_icon_weibo_deactive);
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints all five network icons from their flags. onActivityResult uses it after any result,
     * because a link screen may have changed a flag.
     */
    private void setSocialBtnState() {
        try {
            if (FACEBOOK) {
                mBtnFacebook
                        .setBackgroundResource(R.drawable.common_icon_facebook_active);
            } else {
                mBtnFacebook
                        .setBackgroundResource(R.drawable.common_icon_facebook_deactive);
            }
            if (TWITTER) {
                mBtnTwitter
                        .setBackgroundResource(R.drawable.common_icon_twitter_active);
            } else {
                mBtnTwitter
                        .setBackgroundResource(R.drawable.common_icon_twitter_deactive);
            }
            if (FLICKR) {
                mBtnFlickr
                        .setBackgroundResource(R.drawable.common_icon_flickr_active);
            } else {
                mBtnFlickr
                        .setBackgroundResource(R.drawable.common_icon_flickr_deactive);
            }
            if (TUMBLR) {
                mBtnTumblr
                        .setBackgroundResource(R.drawable.common_icon_tumblr_active);
            } else {
                mBtnTumblr
                        .setBackgroundResource(R.drawable.common_icon_tumblr_deactive);
            }
            if (WEIBO) {
                mBTnWeibo
                        .setBackgroundResource(R.drawable.common_icon_weibo_active);
            } else {
                mBTnWeibo
                        .setBackgroundResource(R.drawable.common_icon_weibo_deactive);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each network button routes its clicks to setBtnState with the logged-in user's id.
     */
    private void setOnClick(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setBtnState((Button) v, mUser.getUser_id());
            }
        });

    }

    /**
     * Counts the tag slots marked filled: 2 when both are set, 0 when neither is, otherwise 1. The
     * message builders choose their templates by this count.
     */
    private int getTagNum() {
        int count = (mTag1 && mTag2) ? 2 : ((!mTag1 && !mTag2) ? 0 : 1);
        return count;
    }

    /**
     * Reads the tags from the two labels, not from tag1 and tag2, and skips a slot that shows the
     * placeholder. "#a" and "#b" give "a,b". replaceAll strips every '#', including any inside the
     * tag text. The locals shadow the tag fields.
     */
    private String getTag() {
        String tag = "";
        String tg = getString(R.string.p06_tag_text);

        String tag1 = mTvTag1.getText().toString();
        if (tag1.length() > 0 && !tag1.equals(tg)) {
            tag = tag1;
        }

        String tag2 = mTvTag2.getText().toString();
        if (tag2.length() > 0 && !tag2.equals(tg)) {
            if (tag.length() > 0)
                tag += "," + tag2;
            else
                tag = tag2;
        }
        return tag.replaceAll("#", "");
    }

    /**
     * Assessment codes sent to the server: Like 0, Cute 1, Cool 2, Yummy 3. The checks run in that
     * order, and 0 is also returned when no flag is set.
     */
    private int getButtonType() {
        int btnType = 0;
        if (LIKE) {
            btnType = 0;
        } else if (COOL) {
            btnType = 2;
        } else if (CUTE) {
            btnType = 1;
        } else if (YUMMY) {
            btnType = 3;
        }
        return btnType;
    }

    /**
     * Builds and sends the single-step post, with the image file and every detail, to
     * Photo/postPhoto. It returns the raw reply, or null when building the form fails.
     */
    private String postToServer() {
        String s = null;

        // From here on the method needs a non-null place. With geotagging off, any picked place is
        // replaced as well, so no place is sent or shown in messages.
        if (place == null || !GEOTAG) {
            place = new Place();
            place.setLatitude(1000);
            place.setLongitude(1000);
            place.setName("");
            place.setIdPlace("-1");
        }

        if (location != null && GEOTAG) {
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
        } else {
            longitude = latitude = 1000;
        }
        // A placeholder place lets P01Activity.lonlat (index 0 latitude, index 1 longitude)
        // replace the device fix when lonlat is non-null. A real place always supplies the
        // coordinates. For a place at 35.6, 139.7, both the latitude fields and the location
        // fields carry 35.6 and 139.7.
        if (place.getLatitude() == 1000 && place.getLongitude() == 1000) {
            if (P01Activity.lonlat != null) {
                latitude = P01Activity.lonlat[0];
                longitude = P01Activity.lonlat[1];
            }
        } else {
            latitude = place.getLatitude();
            longitude = place.getLongitude();
        }
        tagsName = getTag();

        // Explicit UTF-8 applies only to the comment and friend parts. Every other part uses
        // StringBody's default charset.
        Charset chars = Charset.forName("UTF-8");
        MultipartEntity reqEntity = new MultipartEntity();
        try {
            // The path is read again from the bundle, because the album copy and the cleanup
            // thread use this field after the upload.
            imagePath = bundle.getString("imagepath");
            reqEntity.addPart("user_id", new StringBody(mUser.getUser_id()));
            reqEntity.addPart("photo_object", new FileBody(new File(imagePath)));
            reqEntity.addPart("button_type",
                    new StringBody("" + getButtonType()));
            reqEntity.addPart("longitude", new StringBody("" + longitude));
            reqEntity.addPart("latitude", new StringBody("" + latitude));
            // The comment is URL-encoded, then every '+' becomes "%20", so "hi there" is sent as
            // "hi%20there".
            reqEntity
                    .addPart(
                            "comment",
                            new StringBody(""
                                    + URLEncoder
                                    .encode(mEditComment.getRichText(),
                                            "UTF-8").replace("+", "%20"),
                                    chars));
            mEditComment.getRichText();
            reqEntity.addPart("filter_id", new StringBody(String
                    .valueOf(bundle.getInt("filterID"))));

            reqEntity.addPart("location_latitude",
                    new StringBody("" + place.getLatitude()));
            reqEntity.addPart("location_longitude",
                    new StringBody("" + place.getLongitude()));
            reqEntity.addPart("location_text", new StringBody(""
                    + URLEncoder.encode(place.getName(), "UTF-8").replace("+",
                    "%20")));
            reqEntity.addPart("location_id",
                    new StringBody("" + place.getIdPlace()));
            reqEntity.addPart("model", new StringBody(Build.MODEL));
            // Whole hours of the raw offset, using integer division. +9 hours is 32400000 ms,
            // giving 9; +5:30 gives 5. Daylight saving is not included in the raw offset.
            reqEntity.addPart("timezone", new StringBody(String
                    .valueOf(TimeZone.getDefault().getRawOffset() / 3600000)));
            // Sent as {"friend":[...]}, one object per picked user, with an empty array when none
            // were picked.
            reqEntity.addPart("friend", new StringBody("{\"friend\":"
                    + parseToJsonArray(mListFriends).toString() + "}", chars));
            reqEntity.addPart("list_tags", new StringBody("" + tagsName));
            // Local time formatted in the device's default date-time style.
            reqEntity.addPart(
                    "client_time",
                    new StringBody(
                            String.valueOf(DateFormat.getDateTimeInstance().format(
                                    Calendar.getInstance().getTime()))));
        } catch (OutOfMemoryError e) {
            // Force Garbage Collector
            Runtime.getRuntime().gc();
            System.gc();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return s;
        }

        s = new ApiConnect(this).execPostImg(this, "Photo", "postPhoto",
                reqEntity);
        return s;
    }

    /**
     * The second upload step. It uses the same coordinate and field rules as postToServer, but
     * sends photo_id from tmpPhotoId in place of user_id and the image file, to
     * Photo/postPhotoSecond. It is only queued once tmpPhotoId is non-null.
     */
    private String postToServerNew() {
        String s = null;

        if (place == null || !GEOTAG) {
            place = new Place();
            place.setLatitude(1000);
            place.setLongitude(1000);
            place.setName("");
            place.setIdPlace("-1");
        }

        if (location != null && GEOTAG) {
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
        } else {
            longitude = latitude = 1000;
        }
        if (place.getLatitude() == 1000 && place.getLongitude() == 1000) {
            if (P01Activity.lonlat != null) {
                latitude = P01Activity.lonlat[0];
                longitude = P01Activity.lonlat[1];
            }
        } else {
            latitude = place.getLatitude();
            longitude = place.getLongitude();
        }
        tagsName = getTag();

        Charset chars = Charset.forName("UTF-8");
        MultipartEntity reqEntity = new MultipartEntity();
        try {
	        reqEntity.addPart("photo_id", new StringBody(tmpPhotoId));
	        reqEntity.addPart("button_type", new StringBody("" + getButtonType()));
	        reqEntity.addPart("longitude", new StringBody("" + longitude));
	        reqEntity.addPart("latitude", new StringBody("" + latitude));
	        reqEntity.addPart("comment", new StringBody("" + URLEncoder.encode(mEditComment.getRichText(),
                    "UTF-8").replace("+", "%20"), chars));
	        mEditComment.getRichText();
	        reqEntity.addPart("filter_id", new StringBody(String.valueOf(bundle.getInt("filterID"))));
	        reqEntity.addPart("location_latitude", new StringBody("" + place.getLatitude()));
	        reqEntity.addPart("location_longitude", new StringBody("" + place.getLongitude()));
	        reqEntity.addPart("location_text", new StringBody("" + URLEncoder.encode(place.getName(), "UTF-8").replace("+", "%20")));
	        reqEntity.addPart("location_id", new StringBody("" + place.getIdPlace()));
	        reqEntity.addPart("model", new StringBody(Build.MODEL));
	        reqEntity.addPart("timezone", new StringBody(String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000)));
	        reqEntity.addPart("friend", new StringBody("{\"friend\":" + parseToJsonArray(mListFriends).toString() + "}", chars));
	        reqEntity.addPart("list_tags", new StringBody("" + tagsName));
	        reqEntity.addPart("client_time",
	                new StringBody(String.valueOf(DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()))));
        } catch (OutOfMemoryError e) {
            // Force Garbage Collector
            Runtime.getRuntime().gc();
            System.gc();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return s;
        }

        s = new ApiConnect(this).execPostImg(this, "Photo", "postPhotoSecond",
                reqEntity);
        return s;
    }

    /**
     * Posts to each selected network. With a named place, Facebook gets a queued check-in carrying
     * the photo URL, the place and the tagged friend ids. Without one, it gets a direct image
     * post. Tumblr receives the server photo URL, while Twitter, Flickr and Weibo upload the local
     * image file. This runs on a background thread, which deletes the image once this returns;
     * the path is read again from the bundle.
     */
    private void postToSocialNetwork() {
        try {
            // A local shadows the field, so this path comes straight from the bundle.
            String imagePath = bundle.getString("imagepath");
            SocialUntil social = new SocialUntil(this);
            if (FACEBOOK) {

                // The earlier upload replaced place with an unnamed placeholder whenever
                // geotagging was off. So a check-in only happens when geotagging is on and a named
                // place was picked.
                if (place != null && place.getName().toString().length() > 0)
                    getGlobalState().getRequestQueue().addRequest(
                            social.checkInToFB(photo_url, getFacebookMessage(),
                                    place, listFriendID, url_id));
                else
                    social.postToFB(imagePath, getFacebookMessage(),
                            listFriendID);

            }
            if (TUMBLR) {
                String email;
                String password;
                // Each network's credentials come from the database row stored for the logged-in
                // user.
                TumblrUser tumUser = mDb.getTumblrUser(mUser.getUser_id());
                email = tumUser.getUsername();
                password = tumUser.getPassword();

                social.postToTumblr(photo_url, getTumblrMessage(), email,
                        password).booleanValue();
            }
            if (TWITTER) {
                String token;
                String secret;
                TwitterUser twiUser = mDb.getTwitterUser(mUser.getUser_id());
                token = twiUser.getTwitterToken();
                secret = twiUser.getTwitterSecret();
                social.postToTwitter(imagePath, getTwitterMessage(), token,
                        secret);
            }
            if (FLICKR) {
                String token;
                FlickrUser flUser = mDb.getFlickrUser(mUser.getUser_id());
                token = flUser.getAccessToken();
                // Flickr gets the share page link as its own argument, built from the server's
                // url_id.
                social.postToFlickr(imagePath, getFlickrMessage(),
                        "http://photos.example/a/" + url_id, token);
            }
            if (WEIBO) {
                String token;
                String secret;
                WeiboUser weiUser = mDb.getWeiboUser(mUser.getUser_id());
                token = weiUser.getWeiboToken();
                secret = weiUser.getWeiboSecret();
                social.postToWeibo(imagePath, getWeiboMessage(), "", "", token,
                        secret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns each picked user into its JSON object, keeping list order. A null list gives an empty
     * array.
     */
    private JSONArray parseToJsonArray(List<User> fbUser) {
        JSONArray jArray = new JSONArray();

        if (fbUser != null) {
            for (int i = 0; i < fbUser.size(); i++) {
                JSONObject json = fbUser.get(i).parseToJsonObject();
                jArray.put(json);
            }
        } else {
            return jArray;
        }

        return jArray;
    }

    /**
     * Picks one of six Weibo templates by tag count and whether there is a comment, and fills it
     * with the tags, the place and url_id. With one tag, the filled slot supplies it. For tag1
     * "sea", no comment and place "Park", the template gets "sea", " @ Park" and url_id. Any
     * failure returns "".
     */
    private String getWeiboMessage() {
        String msg = "";
        try {
            String comment = mEditComment.getRichText();
            String tag;
            int tagNum = getTagNum();
            String place1 = "";
            if (place != null && place.getName().toString().length() > 0)
                place1 = " @ " + place.getName();
            switch (tagNum) {
                case 1:
                    if (mTag1)
                        tag = tag1;
                    else
                        tag = tag2;
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_WEIBO_1TAG_COMMENT, comment, tag,
                                place1, url_id);
                    } else {
                        msg = getResources().getString(
                                R.string.P06_WEIBO_1TAG, tag, place1, url_id);
                    }
                    break;
                case 2:
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_WEIBO_2TAG_COMMENT, comment, tag1,
                                tag2, place1, url_id);
                    } else {
                        msg = getResources().getString(R.string.P06_WEIBO_2TAG,
                                tag1, tag2, place1, url_id);
                    }
                    break;
                default:
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_WEIBO_0TAG_COMMENT, comment,
                                place1, url_id);
                    } else {
                        msg = getResources().getString(R.string.P06_WEIBO_0TAG,
                                place1, url_id);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * With a named place the post is a check-in, so each template gets "" where the friend text
     * goes; friends travel separately in listFriendID. Without a place, the friend text is used
     * when any friend was picked. Tags gain a '#', and the second one is written " & #b". Every
     * variant ends with URL_START_BY followed by url_id.
     */
    private String getFacebookMessage() {
        String msg = "";
        try {
            String comment = mEditComment.getRichText().toString();
            String tag;
            int tagNum = getTagNum();
            String friend = "";
            if (listFriends.length() > 0)
                friend = listTagNameFriends;

            if (place != null && place.getName().toString().length() > 0)
                switch (tagNum) {
                    case 1:
                        if (mTag1)
                            tag = tag1;
                        else
                            tag = tag2;
                        if (comment.length() > 0) {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_1TAG_COMMENT,
                                    comment, "#" + tag, "", "",
                                    URL_START_BY + url_id);
                        } else {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_1TAG, "#" + tag, "",
                                    "", URL_START_BY + url_id);
                        }
                        break;
                    case 2:
                        if (comment.length() > 0) {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_2TAG_COMMENT, comment,
                                    "#" + tag1, " & #" + tag2, "", "",
                                    URL_START_BY + url_id);
                        } else {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_2TAG, "#" + tag1,
                                    " & #" + tag2, "", "", URL_START_BY
                                            + url_id);
                        }
                        break;
                    default:
                        if (comment.length() > 0) {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_0TAG_COMMENT,
                                    comment, "", "", URL_START_BY + url_id);
                        } else {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_0TAG, "", "",
                                    URL_START_BY + url_id);
                        }
                        break;
                }
            else
                switch (tagNum) {
                    case 1:
                        if (mTag1)
                            tag = tag1;
                        else
                            tag = tag2;
                        if (comment.length() > 0) {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_1TAG_COMMENT,
                                    comment, "#" + tag, "", friend,
                                    URL_START_BY + url_id);
                        } else {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_1TAG, "#" + tag, "",
                                    friend, URL_START_BY + url_id);
                        }
                        break;
                    case 2:
                        if (comment.length() > 0) {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_2TAG_COMMENT, comment,
                                    "#" + tag1, " & #" + tag2, "", friend,
                                    URL_START_BY + url_id);
                        } else {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_2TAG, "#" + tag1,
                                    " & #" + tag2, "", friend, URL_START_BY
                                            + url_id);
                        }
                        break;
                    default:
                        if (comment.length() > 0) {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_0TAG_COMMENT,
                                    comment, "", friend, URL_START_BY + url_id);
                        } else {
                            msg = getResources().getString(
                                    R.string.P06_FACEBOOK_0TAG, "", friend,
                                    URL_START_BY + url_id);
                        }
                        break;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Tumblr templates take the comment, tags, " @ place", " with " plus the friend names, and
     * url_id. For friends "Ann,Bob" the friend part is " with Ann,Bob". The six variants again
     * depend on tag count and comment presence.
     */
    private String getTumblrMessage() {
        String msg = "";
        try {
            String comment = mEditComment.getRichText().toString();
            String tag;
            int tagNum = getTagNum();
            String friend = "";
            if (listFriends.length() > 0)
                friend = " with " + listFriends;

            String place1 = "";
            if (place != null && place.getName().toString().length() > 0)
                place1 = " @ " + place.getName();

            switch (tagNum) {
                case 1:
                    if (mTag1)
                        tag = tag1;
                    else
                        tag = tag2;
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_TUMBLR_1TAG_COMMENT, comment, tag,
                                place1, friend, url_id);
                    } else {
                        msg = getResources().getString(
                                R.string.P06_TUMBLR_1TAG, tag, place1, friend,
                                url_id);
                    }
                    break;
                case 2:
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_TUMBLR_2TAG_COMMENT, comment, tag1,
                                tag2, place1, friend, url_id);
                    } else {
                        msg = getResources().getString(R.string.P06_TUMBLR_2TAG,
                                tag1, tag2, place1, friend, url_id);
                    }
                    break;
                default:
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_TUMBLR_0TAG_COMMENT, comment,
                                place1, friend, url_id);
                    } else {
                        msg = getResources().getString(R.string.P06_TUMBLR_0TAG,
                                place1, friend, url_id);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Twitter messages carry no friend text. With no tags but a comment, the place part is wrapped
     * in brackets, so " @ Park" becomes " ( @ Park)".
     */
    private String getTwitterMessage() {
        String msg = "";
        try {
            String comment = mEditComment.getRichText().toString();
            String tag;
            int tagNum = getTagNum();

            String place1 = "";
            if (place != null && place.getName().toString().length() > 0)
                place1 = " @ " + place.getName();

            switch (tagNum) {
                case 1:
                    if (mTag1)
                        tag = tag1;
                    else
                        tag = tag2;
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_TWITTER_1TAG_COMMENT, comment,
                                tag, place1, url_id);
                    } else {
                        msg = getResources().getString(
                                R.string.P06_TWITTER_1TAG, tag, place1, url_id);
                    }
                    break;
                case 2:
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_TWITTER_2TAG_COMMENT, comment,
                                tag1, tag2, place1, url_id);
                    } else {
                        msg = getResources().getString(
                                R.string.P06_TWITTER_2TAG, tag1, tag2, place1,
                                url_id);
                    }
                    break;
                default:
                    if (comment.length() > 0) {
                        if (place1.length() > 0)
                            place1 = " (" + place1 + ")";
                        msg = getResources().getString(
                                R.string.P06_TWITTER_0TAG_COMMENT, comment,
                                place1, url_id);
                    } else {
                        msg = getResources().getString(
                                R.string.P06_TWITTER_0TAG, place1, url_id);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Flickr templates omit url_id, because postToSocialNetwork passes the share link to Flickr as
     * a separate argument.
     */
    private String getFlickrMessage() {
        String msg = "";
        try {
            String comment = mEditComment.getRichText().toString();
            String tag;
            int tagNum = getTagNum();
            String friend = "";
            if (listFriends.length() > 0)
                friend = " with " + listFriends;

            String place1 = "";
            if (place != null && place.getName().toString().length() > 0)
                place1 = " @ " + place.getName();

            switch (tagNum) {
                case 1:
                    if (mTag1)
                        tag = tag1;
                    else
                        tag = tag2;
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_FLICKR_1TAG_COMMENT, comment, tag,
                                place1, friend);
                    } else {
                        msg = getResources().getString(R.string.P06_FLICKR_1TAG,
                                tag, place1, friend);
                    }
                    break;
                case 2:
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_FLICKR_2TAG_COMMENT, comment,
                                tag1, tag2, place1, friend);
                    } else {
                        msg = getResources().getString(R.string.P06_FLICKR_2TAG,
                                tag1, tag2, place1, friend);
                    }
                    break;
                default:
                    if (comment.length() > 0) {
                        msg = getResources().getString(
                                R.string.P06_FLICKR_0TAG_COMMENT, comment,
                                place1, friend);
                    } else {
                        msg = getResources().getString(R.string.P06_FLICKR_0TAG,
                                place1, friend);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * The second upload step, queued once a temporary photo id exists. Its constructor clears
     * isPostClick.
     */
    class PostPhoto2 extends RequestUI {
        private Activity context;

        public PostPhoto2(Object key, Activity activity) {
            super(key, activity);
            context = activity;
            isPostClick = false;
        }

        @Override
        public void execute() throws Exception {
            try {
                // The reply is parsed into a Photo; a non-null url id counts as success. A failure
                // inside the try leaves postOK at its previous value, which starts false.
                String result = postToServerNew();
                JsonPaser jP = new JsonPaser(P06Activity.this);
                Photo photo = jP.postPhoto(result);
                if (photo.getUrl_id() != null) {
                    DatabaseHelper db = new DatabaseHelper(context);
                    Boolean isSetting = db.isSettingAlbum(UserUtil
                            .getInfoUserLogin(context).getUser_id());
                    // The name is made, and the folder created, even when the album setting skips
                    // the copy. Without a stored album setting the copy is made; with one, only
                    // when that setting allows saving.
                    savedFile = makeFilename("tornetro_");
                    if (isSetting) {
                        if (db.getSaveAlbumSetting(UserUtil
                                .getInfoUserLogin(context).getUser_id())) {
                            copyFile(imagePath, savedFile);
                            startScan();
                        }
                    } else {
                        copyFile(imagePath, savedFile);
                        startScan();
                    }

                    // These are set before the thread starts, because the network messages and the
                    // Tumblr and Facebook posts read them.
                    url_id = photo.getUrl_id();
                    photo_url = photo.getUrl_photo();
                    Thread myThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            postToSocialNetwork();
                            File file = new File(imagePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
                    myThread.start();
                    postOK = true;
                }
                else
                    postOK = false;
                // The locked-filter list is fetched and stored whether or not the post succeeded.
                // A null reply leaves the stored list unchanged.
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("user_id", mUser
                        .getUser_id()));
                ApiConnect apiConnect = new ApiConnect(context);
                String listFilterLocked = apiConnect.execGetWithTimeout(context,
                        "Photo", "getListFilterLocked", values);

                // insert to table FILTER_LOCK
                mDb1 = new DatabaseHelper(context);
                if (listFilterLocked != null) {
                    JsonPaser jsonPaser = new JsonPaser(context);
                    listLockedFilter = jsonPaser
                            .getListFilterLocked(listFilterLocked);
                    mDb1.updateFilterLock(listLockedFilter,
                            mUser.getUser_id());
                }

                // P07Activity receives the parsed photo through the forwarded bundle.
                bundle.putSerializable("photo", photo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void executeUI(Exception ex) {
            try {
                if (dialog != null) {
                    dialog.setCancelable(true);
                    dialog.dismiss();
                }
                // The crop file is removed here and the temporary image by the social thread, only
                // after success. On failure they stay in place so Share can retry with the same file.
                if (postOK) {
                    if (P01Activity.mImageCropUri != null) {
                        File f1 = new File(P01Activity.mImageCropUri.getPath());
                        if (f1.exists()) {
                            f1.delete();
                            P01Activity.mImageCropUri = null;
                        }
                    }
                    // Shared image state is released before P07Activity starts and this screen
                    // finishes.
                    p06SetNull();

                    Intent intent = new Intent(P06Activity.this,
                            P07Activity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * Single-step upload, used when the early upload returned no photo id. It sends the file and
     * the details together through postToServer, then follows the same success path as PostPhoto2.
     */
    class RequestPostPhoto extends RequestUI {
        private Activity context;

        public RequestPostPhoto(Object key, Activity activity) {
            super(key, activity);
            context = activity;
            isPostClick = false;
        }

        @Override
        public void execute() throws Exception {
            try {
                String result = postToServer();
                JsonPaser jP = new JsonPaser(P06Activity.this);
                Photo photo = jP.postPhoto(result);
                if (photo.getUrl_id() != null) {
                    DatabaseHelper db = new DatabaseHelper(context);
                    Boolean isSetting = db.isSettingAlbum(UserUtil
                            .getInfoUserLogin(context).getUser_id());
                    savedFile = makeFilename("tornetro_");
                    if (isSetting) {
                        if (db.getSaveAlbumSetting(UserUtil
                                .getInfoUserLogin(context).getUser_id())) {
                            copyFile(imagePath, savedFile);
                            startScan();
                        }
                    } else {
                        copyFile(imagePath, savedFile);
                        startScan();
                    }

                    url_id = photo.getUrl_id();
                    photo_url = photo.getUrl_photo();
                    Thread myThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            postToSocialNetwork();
                            File file = new File(imagePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
                    myThread.start();
                    postOK = true;
                }
                else
                    postOK = false;
                List<NameValuePair> values = new ArrayList<NameValuePair>();
                values.add(new BasicNameValuePair("user_id", mUser
                        .getUser_id()));
                ApiConnect apiConnect = new ApiConnect(context);
                String listFilterLocked = apiConnect.execGetWithTimeout(context,
                        "Photo", "getListFilterLocked", values);

                // insert to table FILTER_LOCK
                mDb1 = new DatabaseHelper(context);
                if (listFilterLocked != null) {
                    JsonPaser jsonPaser = new JsonPaser(context);
                    listLockedFilter = jsonPaser
                            .getListFilterLocked(listFilterLocked);
                    mDb1.updateFilterLock(listLockedFilter,
                            mUser.getUser_id());
                }

                bundle.putSerializable("photo", photo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Dismissing the dialog has its own try block, so a failure there still lets a successful
         * post move on to P07Activity.
         */
        @Override
        public void executeUI(Exception ex) {
            try {
                if (dialog != null) {
                    dialog.setCancelable(true);
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (postOK) {
                    if (P01Activity.mImageCropUri != null) {
                        File f1 = new File(P01Activity.mImageCropUri.getPath());
                        if (f1.exists()) {
                            f1.delete();
                            P01Activity.mImageCropUri = null;
                        }
                    }

                    Intent intent = new Intent(P06Activity.this,
                            P07Activity.class);
                    intent.putExtras(bundle);
                    p06SetNull();
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The early upload, queued from onCreate. It sends only user_id and the image file to
     * Photo/postPhotoFirst and keeps the photo_id from the JSON reply. A null or unparsable reply
     * leaves tmpPhotoId null.
     */
    class PostPhoto1 extends RequestUI {
        public PostPhoto1(Object key, Activity activity) {
            super(key, activity);
        }

        @Override
        public void execute() throws Exception {
            try {
            	MultipartEntity reqEntity = new MultipartEntity();
                imagePath = bundle.getString("imagepath");
                reqEntity.addPart("user_id", new StringBody(mUser.getUser_id()));
                reqEntity.addPart("photo_object", new FileBody(new File(imagePath)));
                ApiConnect apiConnect = new ApiConnect(P06Activity.this);
                String result = apiConnect.execPostImg(P06Activity.this, "Photo", "postPhotoFirst", reqEntity);
                JSONObject jObj = new JSONObject(result);
                if (null != jObj.opt("photo_id"))
                	tmpPhotoId = jObj.getString("photo_id");
            } catch (OutOfMemoryError e) {
                // Force Garbage Collector
                Runtime.getRuntime().gc();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * If Share was already pressed, this callback queues the next step itself. With an id it
         * queues PostPhoto2; without one it marks the failure and queues RequestPostPhoto, both
         * only when storage is writable. If Share was not pressed, only a failure is recorded.
         * isPostClick is then cleared, so a later Share decides again.
         */
        @Override
        public void executeUI(Exception ex) {
            try {
            	if (isPostClick) {
                    if (null != tmpPhotoId) {
                    	if (mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver)) {
                            PostPhoto2 request = new PostPhoto2("p06", P06Activity.this);
                            getGlobalState().getRequestQueue().addRequest(request);
                        } else {
                            Toast.makeText(getApplicationContext(), "Not use External Storage", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                    	if (mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver)) {
                            isPost1Failed = true;
                            RequestPostPhoto request = new RequestPostPhoto("p06", P06Activity.this);
                            getGlobalState().getRequestQueue().addRequest(request);
                        } else {
                            Toast.makeText(getApplicationContext(), "Not use External Storage", Toast.LENGTH_SHORT).show();
                        }
                    }
            	} else {
	            	if (null == tmpPhotoId) {
	            		isPost1Failed = true;
	            	}
            	}
				isPostClick = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the path of the public album copy as /tornetro/<prefix><millis>.jpg under external
     * storage, creating the folder if needed. For example, "tornetro_1700000000000.jpg". Two
     * calls in the same millisecond would produce the same name.
     */
    public String makeFilename(String prefix) {

        String directory = "/tornetro";
        File dir = new File(Environment.getExternalStorageDirectory()
                + directory);
        if (!dir.exists())
            dir.mkdir();
        File file = new File(dir, prefix + String.valueOf(System.currentTimeMillis()) + ".jpg");

        Uri uri = Uri.fromFile(file);
        return uri.getPath();
    }

    /**
     * Decodes the whole image and writes it again as a JPEG at quality 95, so the album copy is
     * re-encoded rather than copied byte for byte. An input that cannot be decoded ends in the
     * generic catch.
     */
    public void copyFile(String input, String output) {
        try {
            Bitmap b = BitmapFactory.decodeFile(input);
            // create a file to write bitmap data
            File f = new File(output);
            FileOutputStream fileOutputStream = new FileOutputStream(f);

            // write the bytes in file
            b.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            b.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Location listener
    class MyLocationListener implements LocationListener {

        /**
         * Keeps the first non-null fix and removes the listener at once, so only one location is
         * recorded per screen.
         */
        @Override
        public void onLocationChanged(Location loc) {
            if (loc != null) {
                location = loc;
                lm.removeUpdates(this);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }

    /**
     * Stops location updates if they are still registered, and stops the storage watcher before
     * the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (lm != null && locationListener != null) {
            lm.removeUpdates(locationListener);
        }
        mExternalStorageState.stopWatchingExternalStorage();
        super.onDestroy();
    }

    /**
     * Runs the provider lookup and registration on a new thread. The best enabled provider is
     * chosen with medium accuracy, and updates are requested with a 1 ms minimum interval and a 0
     * m minimum distance. The location manager and the listener are created only once.
     */
    public void getLocation() {
        try {
            Thread thread1 = new Thread() {
                @Override

                public void run() {
                    Looper.prepare();
                    if (lm == null)
                        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (locationListener == null)
                        locationListener = new MyLocationListener();
                    // pick the best enabled provider
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
                    String providerName = lm.getBestProvider(criteria, true);
                    if (providerName != null) {
                        if (lm.isProviderEnabled(providerName)) {
                            lm.requestLocationUpdates(providerName, 1, 0,
                                    locationListener, Looper.getMainLooper());
                        }
                    }
                    // Updates arrive on the main looper, so this looper is quit first and loop()
                    // returns at once.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            };
            thread1.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so other screens can call it. It clears P05ActivityNew's shared state, then recycles
     * and clears the shared bitmap.
     */
    public static void p06SetNull() {
        try {
            P05ActivityNew.p05SetNull();
            if (bm != null) {
                bm.recycle();
                bm = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any previous scanner connection is closed first, so at most one stays open. The scan itself
     * starts in onMediaScannerConnected.
     */
    private void startScan() {
        if (conn != null) {
            conn.disconnect();
        }
        conn = new MediaScannerConnection(this, this);
        conn.connect();
    }
    
    /**
     * Runs once the scanner service connects, and scans whatever path savedFile holds at that
     * moment.
     */
    @Override
    public void onMediaScannerConnected() {
        conn.scanFile(savedFile, null);
    }
    
    /**
     * Closes the scanner connection once the one file has been indexed.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        conn.disconnect();
    }

}
