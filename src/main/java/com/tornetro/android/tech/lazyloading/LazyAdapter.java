/*
 * Binds a list of Photo objects to list rows. Each row shows the photo with a load progress bar,
 * the poster's avatar and name, the location, the decoded caption, clickable hashtags and tagged
 * friends, the post time, like/comment/scrapbook buttons and the photo's stored comments. Taps
 * navigate by fragment transaction when the host is a BaseFragmentActivity, and otherwise start an
 * activity. Liking goes through recommend() or a double tap on the photo. Both update the Photo
 * and the row at once, send a GAUtil event labelled by keyScreen, and pass the request to
 * ButtonClick, whose responses come back to this adapter's onSuccess. When the parsed report says
 * ERR-BLOCKED, onSuccess reverses the like by calling recommend() again. Unlike requests run on
 * their own background thread. The static itemNumber records the row whose comment or option
 * screen was opened last.
 */
package com.tornetro.android.tech.lazyloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M042FragmentActivity;
import com.tornetro.android.activity.m.M04FragmentActivity;
import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.activity.t.T02FragmentActivity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.dialog.M04_5Dialog;
import com.tornetro.android.dialog.M04_6Dialog;
import com.tornetro.android.dialog.U24DialogPhotoScrapbook;
import com.tornetro.android.entity.Comment;
import com.tornetro.android.entity.Friend;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M042Fragment;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.fragment.m.M06Fragment;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.ButtonClick;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.RemovePhotoScrapbook;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The adapter is also its own ResponseListener, so ButtonClick results for like requests land in
 * onSuccess below.
 */
public class LazyAdapter extends BaseAdapter implements ResponseListener {

    /**
     * The host activity. It serves as Context for views, dialogs and API calls, and is cast to
     * FragmentActivity for every fragment navigation.
     */
    private Activity activity;

    /**
     * The live backing list. getView, recommend and the click listeners all index into it by row
     * position, so its order must match what the ListView shows.
     */
    private List<Photo> listPhotos;

    /**
     * Static, so every adapter instance shares it, and each constructor call overwrites it with
     * the inflater of the newest activity.
     */
    private static LayoutInflater inflater = null;

    /**
     * Holds the error report taken from the last ButtonClick response handled in onSuccess.
     */
    private ReportErrors report;

    /**
     * The logged-in user as returned by UserUtil when the adapter is built.
     */
    private User user;

    /**
     * Read once in the constructor. It is compared with photo owners and commenters to choose
     * dialogs and hide reply buttons, and it is sent as user_id in API calls.
     */
    private String currentUserId;
    /**
     * A screen code chosen by the caller. 103 keeps the first row's divider, 101 reloads comments
     * and hides "view all", and the codes 16, 101, 102, 103, 105 and 603 pick the analytics label
     * strings. It is also passed on as SCREEN_ID.
     */
    private int keyScreen;

    /**
     * Passed to M04_6Dialog when the user opens the options of one of their own photos.
     */
    private Fragment mCurrentFragment;

    /**
     * Supplies the width used for the square photo and the dp unit used for its top margin.
     */
    private LayoutParamsUtils lpu;
    /**
     * Sends removal requests when a photo already in the scrapbook is toggled off.
     */
    private RemovePhotoScrapbook removePhotoScrapbook;
    /**
     * Built with this adapter as listener, so the responses to like requests reach onSuccess.
     */
    private ButtonClick mButtonClick;
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Only affects M04_6Dialog instances created after the call; dialogs already open keep the old
     * fragment.
     */
    public void setCurrentFragment(Fragment mFragment) {
        this.mCurrentFragment = mFragment;
    }

    /**
     * The key argument becomes keyScreen. The list is kept by reference, not copied, so later
     * edits made by the caller show up on the next getView.
     */
    public LazyAdapter(Activity a, List<Photo> listPhotos, int key, Fragment mCurrentFragment) {
        activity = a;
        this.listPhotos = listPhotos;
        keyScreen = key;
        this.mCurrentFragment = mCurrentFragment;
        user = new User();
        // The login info is read only here, so currentUserId stays fixed for the life of this
        // adapter.
        user = UserUtil.getInfoUserLogin(activity);
        currentUserId = user.getUser_id();

        // Replaces the shared static inflater, which all instances then use.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lpu = new LayoutParamsUtils(activity);
        removePhotoScrapbook = new RemovePhotoScrapbook(a, null);
        mButtonClick = new ButtonClick(a, this);
        // Mode 0 is Context.MODE_PRIVATE. The field this assigns is declared near the end of the
        // class.
        scrapbookSettings = a.getSharedPreferences("prefs_scrapbook_info", 0);
    }

    /**
     * Swaps in a new list without calling notifyDataSetChanged, so the caller must do that.
     * Gesture listeners bound earlier still hold the old list until their rows are bound again.
     */
    public void setmListPhoto(List<Photo> mListPhoto) {
        this.listPhotos = mListPhoto;
    }

    /**
     * Returns the same list object the adapter reads from, so changes made through it affect the
     * rows directly.
     */
    public List<Photo> getmListPhoto() {
        return listPhotos;
    }

    public int getCount() {
        return listPhotos.size();
    }

    /**
     * Returns the boxed position, not the Photo. Callers of getItem get an Integer equal to the
     * position they passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared across all instances. It is written when the comment, reply or view-all screen is
     * opened, and when the option dialog for one's own photo is opened, so other screens can tell
     * which row was acted on.
     */
    public static int itemNumber;

    /**
     * Uses the ViewHolder pattern: a recycled convertView keeps its holder in its tag, and only
     * the data binding runs again. All binding sits in one try block. If an exception or
     * OutOfMemoryError occurs, it is printed and the row is returned as far as it was bound.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewItemListPhotos = convertView;
        try {

            final ViewHolder holder;

            // A new row is inflated only when there is no view to recycle. Every view lookup below
            // is done once and cached in the holder.
            if (convertView == null) {

                holder = new ViewHolder();
                // The parent is passed as null, so the row root's XML layout params are not
                // applied by the inflater.
                viewItemListPhotos = inflater.inflate(R.layout.common_item_listphotos, null);

                holder.cm_listphotos_devieder = (ImageView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_devieder);

                holder.myProgressBar = (ProgressBar) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_progressbar);

                holder.cm_listphotos_imageview = (MeshImageView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_imageview);

                // Makes the photo square, lpu.width on each side, centred in the row with a top
                // margin of 20 dp units. For example, a width of 720 and dp of 2 give a 720x720
                // image 40 pixels below the top.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lpu.width,
                        lpu.width);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.setMargins(0, lpu.dp * 20, 0, 0);
                holder.cm_listphotos_imageview.setLayoutParams(lp);

                holder.cm_listphotos_imageProfile = (SmartImageView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_imageProfile);
                holder.cm_listphotos_userName = (TextView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_userName);
                holder.place_icon = (ImageView) viewItemListPhotos
                        .findViewById(R.id.place_icon);
                holder.cm_listphotos_postFrom = (TextView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_postFrom);
                holder.cm_listphotos_commentOfPhoto = (RichTextView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_commentOfPhoto);
                holder.cm_listphotos_tagUser = (TextView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_tagUser);
                holder.cm_listphotos_withUser = (TextView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_withUser);
                holder.cm_listphotos_timepost = (TextView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_timepost);

                holder.cm_listphotos_totalLike = (TextView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_totalLike);
                holder.cm_listphotos_btnLike = (Button)viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_btnLike);
                holder.cm_listphotos_totalComment = (TextView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_totalComment);
                holder.cm_listphotos_btnComment = (Button) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_btnComment);

                holder.cm_listphotos_btnPhotoOption = (ImageButton) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_btnPhotoOption);
                holder.cm_listphotos_usercm = (LinearLayout) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_usercm);
                holder.cm_listphotos_allComment = (TextView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_allComment);
                holder.cm_listphotos_imgliked = (ImageView) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_imgliked);
                holder.cm_listphotos_btnScrapbook = (Button) viewItemListPhotos
                        .findViewById(R.id.cm_listphotos_btnScrapbook);
                // Stores the holder so a later recycle of this view skips the lookups.
                viewItemListPhotos.setTag(holder);
            } else {
                holder = (ViewHolder) viewItemListPhotos.getTag();
            }

            // Only the first row hides its divider, except when keyScreen is 103, where every row
            // shows it.
            if (position == 0 && keyScreen != 103) {
                holder.cm_listphotos_devieder.setVisibility(View.GONE);
            } else {
                holder.cm_listphotos_devieder.setVisibility(View.VISIBLE);
            }

            // Collects the place, tag names and tagged-friend text during binding. It is then
            // handed to M04_6Dialog as b when the owner opens the photo options.
            Bundle bundle = new Bundle();

            // Resets the progress bar first so a recycled row doesn't show the previous photo's
            // progress while the new image loads.
            holder.myProgressBar.setProgress(0);
            holder.cm_listphotos_imageview.loadImage(listPhotos.get(position).getUrl_photo(),
                    holder.myProgressBar);

            // //////////////// GET PHOTO && USER INFORMATION AREA
            // ////////////////////////

            // User Photo
            holder.cm_listphotos_imageProfile.setImageUrl(listPhotos.get(position).getUser()
                    .getUrl_image());
            // Opens the poster's profile, passing the poster's id as viewed_user_id, either as an
            // M04Fragment or by starting M04FragmentActivity.
            holder.cm_listphotos_imageProfile.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Fragment navigation needs the support FragmentManager, which is why only
                    // BaseFragmentActivity hosts take this path.
                    if (activity instanceof BaseFragmentActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("viewed_user_id", listPhotos.get(position)
                                .getUser().getUser_id());

                        FragmentUtil.navigateTo(((FragmentActivity) activity)
                                .getSupportFragmentManager(), new M04Fragment(), null, bundle);
                    } else {
                        Intent intent = new Intent(activity.getApplicationContext(),
                                M04FragmentActivity.class);
                        intent.putExtra("viewed_user_id", listPhotos.get(position)
                                .getUser().getUser_id());
                        activity.startActivity(intent);// M04FragmentActivity
                    }
                }
            });

            // User Name
            holder.cm_listphotos_userName.setText(listPhotos.get(position).getUser().getUser_name());
            // Same navigation as the avatar click, so the name and the avatar lead to the same
            // profile.
            holder.cm_listphotos_userName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (activity instanceof BaseFragmentActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("viewed_user_id", listPhotos.get(position)
                                .getUser().getUser_id());

                        FragmentUtil.navigateTo(((BaseFragmentActivity) activity)
                                .getSupportFragmentManager(), new M04Fragment(), null, bundle);
                    } else {
                        Intent intent = new Intent(activity.getApplicationContext(),
                                M04FragmentActivity.class);
                        intent.putExtra("viewed_user_id", listPhotos.get(position)
                                .getUser().getUser_id());
                        activity.startActivity(intent);// M04FragmentActivity
                    }

                }
            });

            // Post Form
            if (listPhotos.get(position).getLocation_text().length() > 0) {
                // Only a non-empty location is added to the bundle, and only then are the place
                // text and icon made visible.
                bundle.putString("place", listPhotos.get(position).getLocation_text());
                holder.cm_listphotos_postFrom.setVisibility(View.VISIBLE);
                holder.place_icon.setVisibility(View.VISIBLE);
            } else {
                holder.place_icon.setVisibility(View.GONE);
                holder.cm_listphotos_postFrom.setVisibility(View.GONE);
            }
            // The text is set even when the views are hidden, so a recycled row never keeps
            // another photo's place.
            holder.cm_listphotos_postFrom.setText(listPhotos.get(position).getLocation_text());
            // Passes the location text, id and both coordinate pairs to M06Fragment. The activity
            // is cast to FragmentActivity here without an instanceof check.
            holder.cm_listphotos_postFrom.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("location_text", listPhotos.get(position).getLocation_text());
                    bundle.putString("location_id", listPhotos.get(position).getLocation_id());
                    bundle.putDouble("longitude", listPhotos.get(position).getLongitude());
                    bundle.putDouble("latitude", listPhotos.get(position).getLatitude());
                    bundle.putDouble("location_longitude", listPhotos.get(position).getLocation_longitude());
                    bundle.putDouble("location_latitude", listPhotos.get(position).getLocation_latitude());

                    FragmentUtil.navigateTo(((FragmentActivity) activity).getSupportFragmentManager(),
                            new M06Fragment(), null, bundle);
                }
            });

            // Comment of Photo
            holder.cm_listphotos_commentOfPhoto.setText(URLDecoder.decode(listPhotos
                    .get(position).getCaption(), "UTF-8"));

            // Tag People in Photo
            holder.cm_listphotos_tagUser.setText("");
            // The tag line is cleared above before any tags are appended, because a recycled row
            // would otherwise keep the previous photo's tags.
            String listTags = listPhotos.get(position).getList_tags(); // get user tag
            if (listTags != null && listTags.length() > 0) {
                // Tags are comma-separated. For example, "cat,dog" shows as "#cat, #dog" and puts
                // tag_numbers 2, tag_name1 "cat" and tag_name2 "dog" into the bundle.
                String[] str_tags = listTags.split(",");
                String Tags1 = "";

                bundle.putInt("tag_numbers", str_tags.length);
                // Individual tag names go into the bundle only for one or two tags. With three or
                // more, only tag_numbers is stored.
                if (str_tags.length == 1) {

                    bundle.putString("tag_name1", str_tags[0]);

                }
                if (str_tags.length == 2) {
                    bundle.putString("tag_name1", str_tags[0]);
                    bundle.putString("tag_name2", str_tags[1]);
                }

                for (int i = 0; i < str_tags.length; i++) {
                    // Each tag gets its own span text and a final copy of its name, so every click
                    // span opens its own tag.
                    Tags1 = "#" + str_tags[i];
                    final String tag = str_tags[i];
                    Spannable WordtoSpan = new SpannableString(Tags1);
                    // The clickable span covers the whole "#tag" text, including the '#'. A click
                    // opens T02Fragment or T02FragmentActivity with TAG_NAME and SCREEN_ID.
                    WordtoSpan.setSpan(new StringUtil.NonUnderlinedClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (activity instanceof BaseFragmentActivity) {
                                Bundle bundle = new Bundle();
                                bundle.putString("TAG_NAME", tag);
                                bundle.putInt("SCREEN_ID", keyScreen);
                                FragmentUtil.navigateTo(((FragmentActivity) activity)
                                        .getSupportFragmentManager(), new T02Fragment(), null,
                                        bundle);
                            } else {
                                Intent intent = new Intent(activity.getApplicationContext(),
                                        T02FragmentActivity.class);
                                intent.putExtra("TAG_NAME", tag);
                                intent.putExtra("SCREEN_ID", keyScreen);

                                activity.startActivity(intent);// T02FragmentActivity
                            }

                        }

                    }, 0, Tags1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The ", " separator is added as plain text between spans, so it is not
                    // clickable.
                    if (i == 0) {
                        holder.cm_listphotos_tagUser.append(WordtoSpan);
                    } else {
                        holder.cm_listphotos_tagUser.append(", ");
                        holder.cm_listphotos_tagUser.append(WordtoSpan);
                    }
                }
                // Spans take the colour set by setLinkTextColor. The LinkMovementMethod on the
                // next line is what delivers taps to the ClickableSpans at all.
                holder.cm_listphotos_tagUser.setLinkTextColor(activity.getResources().getColor(
                        R.color.common_text_isclick));
                holder.cm_listphotos_tagUser.setMovementMethod(LinkMovementMethod.getInstance());

            }

            // With User
            holder.cm_listphotos_withUser.setText("");
            // The friends line is cleared above first, for the same recycling reason as the tags.
            if (listPhotos.get(position).getFriend() != null
                    && listPhotos.get(position).getFriend().size() > 0) {
                int count;

                for (count = 0; count < listPhotos.get(position).getFriend().size(); count++) {
                    String userNameFriend = listPhotos.get(position).getFriend().get(count)
                            .getUser_name();
                    final String userIDFriend = listPhotos.get(position).getFriend().get(count)
                            .getUser_id();
                    String word = "";
                    // From the second friend on, the word is prefixed with ", ". For "Ann" then
                    // "Bo", the words are "Ann" and ", Bo", and the click span of ", Bo" runs from
                    // 4-2=2 to 4, so only the name is clickable.
                    if (count != 0) {
                        word = ", " + userNameFriend;
                    } else {
                        word = userNameFriend;
                    }
                    // A friend whose id is "-1" is shown without a click span. All other friends
                    // open their M04Fragment profile.
                    if (!userIDFriend.equals("-1")) {

                        final Spannable WordSpan = new SpannableString(word);
                        WordSpan.setSpan(new StringUtil.NonUnderlinedClickableSpan() {

                            public void onClick(View widget) {
                                Bundle bundle = new Bundle();
                                bundle.putString("viewed_user_id", userIDFriend);
                                FragmentUtil.navigateTo(
                                        ((FragmentActivity) activity).getSupportFragmentManager(),
                                        new M04Fragment(), null, bundle);// M04F
                            }
                        }, word.length() - userNameFriend.length(), word.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The colour span covers the whole word, separator included, while the
                        // click span covers only the name.
                        WordSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.common_text_isclick)), 0, word.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.cm_listphotos_withUser.append(WordSpan);
                    } else {
                        // Only this branch URL-decodes the text; the clickable branch shows the
                        // name exactly as stored.
                        final Spannable WordSpanNoClick = new SpannableString(URLDecoder.decode(word, "UTF-8"));
                        // The colour span starts after the undecoded ", " and ends at the end of
                        // the decoded text.
                        WordSpanNoClick.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.black)),
                                word.length() - userNameFriend.length(), WordSpanNoClick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.cm_listphotos_withUser.append(WordSpanNoClick);
                    }

                }
                // Needed for the friend ClickableSpans to respond to taps.
                holder.cm_listphotos_withUser.setMovementMethod(LinkMovementMethod.getInstance());
                // Stores the plain text of the whole friends line, separators included, under the
                // key "tagged friend".
                bundle.putString("tagged friend", holder.cm_listphotos_withUser.getText()
                        .toString());
            }

            // Time post
            holder.cm_listphotos_timepost.setText(TimeUtil.getTimeCount(listPhotos.get(position)
                    .getTime_post(), viewItemListPhotos.getContext()));

            // Total Recommended
            holder.cm_listphotos_totalLike.setText(Integer.toString(listPhotos.get(position)
                    .getNumber_click()));
            // Tapping the like count opens M042, either as a fragment or as an activity, with the
            // photo_id.
            holder.cm_listphotos_totalLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity instanceof BaseFragmentActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("photo_id", listPhotos.get(position)
                                .getPhoto_id());
                        FragmentUtil.navigateTo(((BaseFragmentActivity) activity)
                                .getSupportFragmentManager(), new M042Fragment(), null, bundle);
                    } else {
                        Intent intent = new Intent(activity.getApplicationContext(),
                                M042FragmentActivity.class);
                        intent.putExtra("photo_id", listPhotos.get(position)
                                .getPhoto_id());
                        activity.startActivity(intent);
                    }
                }
            });

            // Button Recommended
            switch (listPhotos.get(position).getButton_type()) {
                // button_type 0 to 3 picks the like, cute, cool or yummy drawable, active when the
                // current user has clicked it and normal otherwise. Any other value leaves the
                // background the recycled row already had.
                case 0:
                    if (listPhotos.get(position).isIs_clicked()) {
                        holder.cm_listphotos_btnLike
                                .setBackgroundResource(R.drawable.btn_active_like);

                    } else {
                        holder.cm_listphotos_btnLike
                                .setBackgroundResource(R.drawable.btn_normal_like);
                    }
                    break;
                case 1:
                    if (listPhotos.get(position).isIs_clicked()) {
                        holder.cm_listphotos_btnLike.setBackgroundResource(R.drawable.btn_active_cute);

                    } else {
                        holder.cm_listphotos_btnLike.setBackgroundResource(R.drawable.btn_normal_cute);
                    }
                    break;
                case 2:
                    if (listPhotos.get(position).isIs_clicked()) {
                        holder.cm_listphotos_btnLike.setBackgroundResource(R.drawable.btn_active_cool);

                    } else {
                        holder.cm_listphotos_btnLike.setBackgroundResource(R.drawable.btn_normal_cool);
                    }
                    break;
                case 3:
                    if (listPhotos.get(position).isIs_clicked()) {
                        holder.cm_listphotos_btnLike
                                .setBackgroundResource(R.drawable.btn_active_yummy);

                    } else {
                        holder.cm_listphotos_btnLike
                                .setBackgroundResource(R.drawable.btn_normal_yummy);
                    }
                    break;

            }
            // Local copies of this row's count and button views are captured by the click listener
            // below and handed to recommend().
            TextView cm_listphotos_totalLike1 = holder.cm_listphotos_totalLike;
            Button cm_listphotos_btnLike1 = holder.cm_listphotos_btnLike;

            holder.cm_listphotos_btnLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // recommend() toggles both ways: it likes when the photo is not clicked yet
                    // and unlikes when it is.
                    recommend(position, cm_listphotos_totalLike1, cm_listphotos_btnLike1);


                }
            });

            // Total Comments
            holder.cm_listphotos_totalComment.setText(Integer.toString(listPhotos.get(position)
                    .getNumber_comment()));
            if (listPhotos.get(position).isIs_commented()) // if login user is commented, this button is display yellow.
            {
                holder.cm_listphotos_btnComment.setBackgroundResource(R.drawable.btn_active_comment);
            } else {
                holder.cm_listphotos_btnComment.setBackgroundResource(R.drawable.btn_normal_comment);
            }

            // Button Comments
            holder.cm_listphotos_btnComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records the row before opening M05Activity, together with photo_id, the
                    // owner's id and SCREEN_ID.
                    itemNumber = position;
                    Intent intent = new Intent(activity.getApplicationContext(), M05Activity.class);
                    intent.putExtra("photo_id", listPhotos.get(position).getPhoto_id());
                    intent.putExtra("viewed_user_id", listPhotos.get(position).getUser()
                            .getUser_id());
                    intent.putExtra("SCREEN_ID", keyScreen);

                    activity.startActivity(intent);
                }
            });

            // Button Scrapbook
            if (listPhotos.get(position).isIs_scrapbook()) // if the photo is in the login user's scrapbook, this button is display yellow.
            {
                holder.cm_listphotos_btnScrapbook.setBackgroundResource(R.drawable.btn_active_scrapbook);
            } else {
                holder.cm_listphotos_btnScrapbook.setBackgroundResource(R.drawable.btn_normal_scrapbook);
            }

            // A final copy of the holder so the scrapbook listener can update this row's button.
            final ViewHolder holder1 = holder;

            holder.cm_listphotos_btnScrapbook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles scrapbook membership. Removal happens at once here; adding goes
                    // through the U24 dialog.
                    Photo photo = listPhotos.get(position);
                    String photoId = photo.getPhoto_id();
                    if (photo.isIs_scrapbook()) {
                        // Sends the removal, clears the flag and resets the button before the
                        // listener is told, so the row already looks removed.
                        removePhotoScrapbook.removePhoto(photoId);
                        photo.setIs_scrapbook(false);
                        holder1.cm_listphotos_btnScrapbook.setBackgroundResource(R.drawable.btn_normal_scrapbook);
                        if (mOnRemoveScrapPhoto != null) {
                            mOnRemoveScrapPhoto.onRemove(photoId);
                        } else {
                            // With no listener registered, the id is saved to SharedPreferences
                            // instead. Only the latest id is kept, since each save overwrites the
                            // same key.
                            markRemovePhotoFromScrapbook(photoId);
                        }
                    } else {
                        // The "u24" tag lookup prevents a second dialog when one is already
                        // showing. The dialog gets the button and the Photo, and this branch does
                        // not change the flag itself.
                        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                        Fragment mu24 = fm.findFragmentByTag("u24");
                        if (mu24 == null) {
                            U24DialogPhotoScrapbook m = U24DialogPhotoScrapbook.newInstance(photoId);
                            m.setScrapButton(holder1.cm_listphotos_btnScrapbook);
                            m.setPhoto(photo);
                            m.show(fm, "u24");
                        }


                    }

                }
            });

            // Button Dialog
            final Bundle b = bundle;
            // Other users' photos open M04_5Dialog. The current user's own photos open M04_6Dialog
            // with the collected bundle and the current fragment, after itemNumber is set.
            holder.cm_listphotos_btnPhotoOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewButtonPhotoOption) {
                    if (!currentUserId.equals(listPhotos.get(position).getUser().getUser_id())) {
                        M04_5Dialog M045dialog = new M04_5Dialog(activity, activity,
                                listPhotos.get(position));
                        M045dialog.show();
                    } else {
                        itemNumber = position;
                        M04_6Dialog M046dialog = new M04_6Dialog(activity, activity, listPhotos.get(position), b,
                                mCurrentFragment);
                        M046dialog.show();

                    }
                }
            });

            // ////////////////// Comments Area////////////////////////////

            holder.cm_listphotos_usercm.removeAllViews();

            // The comment container is emptied above on every bind, so recycled rows don't pile up
            // old comment views. A reload for keyScreen 101 only happens when the photo already
            // has stored comments.
            if (listPhotos.get(position).getComment().size() != 0) {
                // For M03-1 screen, reload the comments of the photo from the server
                if (keyScreen == 101) {
                    // The request sends user_id and photo_id. Its result string is used right
                    // away, so binding this row waits for the call to return.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                    nameValuePairs.add(new BasicNameValuePair("user_id",
                            currentUserId));
                    nameValuePairs.add(new BasicNameValuePair("photo_id", listPhotos
                            .get(position).getPhoto_id()));

                    ApiConnect api = new ApiConnect(activity);
                    String result = api.execGet(activity, "View",
                            "getCommentOfPhoto", nameValuePairs);
                    JsonPaser json = new JsonPaser(activity);
                    List<Comment> comment = json.getCommentOfPhoto(result);

                    List<Comment> newComment = new ArrayList<Comment>();

                    // The server list is stored reversed. The drawing loop below walks backwards,
                    // so the comments appear in the server's order. For example, [c1,c2,c3] is
                    // stored as [c3,c2,c1] and drawn c1, c2, c3.
                    for (int j = comment.size() - 1; j >= 0; j--) {
                        newComment.add(comment.get(j));
                    }

                    listPhotos.get(position).setComment(newComment);
                }
                // On other screens the stored list is drawn from its last element to its first.
                for (int i = listPhotos.get(position).getComment().size() - 1; i >= 0; i--) {
                    // Each comment gets a newly inflated layout. It is added to the container
                    // before its child views are filled in.
                    LayoutInflater vi = (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewlayoutCm = vi.inflate(R.layout.common_list_users_comment, null);

                    holder.cm_listphotos_usercm.addView(viewlayoutCm);

                    SmartImageView cm_listusercomment_imageUserCm = (SmartImageView) viewlayoutCm
                            .findViewById(R.id.cm_listusercomment_imageUserCm);
                    cm_listusercomment_imageUserCm.setImageUrl(listPhotos.get(position).getComment()
                            .get(i).getUrl_image());

                    final String userNameOfCm = listPhotos.get(position).getComment().get(i)
                            .getUser_name();
                    final String userIdOfCm = listPhotos.get(position).getComment().get(i)
                            .getUser_id();

                    // The click opens the commenter's profile (userIdOfCm). The guard compares
                    // currentUserId with the photo owner's id, not with the commenter's.
                    cm_listusercomment_imageUserCm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentUserId != listPhotos.get(position).getUser().getUser_id()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("viewed_user_id", userIdOfCm);

                                FragmentUtil.navigateTo(((FragmentActivity) activity).getSupportFragmentManager(),
                                        new M04Fragment(), null, bundle);
                            }
                        }
                    });

                    TextView cm_listusercomment_userNameCm = (TextView) viewlayoutCm
                            .findViewById(R.id.cm_listusercomment_userNameCm);
                    cm_listusercomment_userNameCm.setText(listPhotos.get(position).getComment()
                            .get(i).getUser_name());
                    cm_listusercomment_userNameCm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentUserId != listPhotos.get(position).getUser().getUser_id()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("viewed_user_id", userIdOfCm);

                                FragmentUtil.navigateTo(((FragmentActivity) activity).getSupportFragmentManager(),
                                        new M04Fragment(), null, bundle);
                            }
                        }
                    });

                    RichTextView cm_listusercomment_commentOfUser = (RichTextView) viewlayoutCm
                            .findViewById(R.id.cm_listusercomment_commentOfUser);
                    // Comment text is stored URL-encoded and decoded here with UTF-8, like the
                    // caption.
                    cm_listusercomment_commentOfUser.setText(URLDecoder.decode(listPhotos
                            .get(position).getComment().get(i).getContent(), "UTF-8"));

                    Button cm_listusercomment_btnReply = (Button) viewlayoutCm
                            .findViewById(R.id.cm_listusercomment_btnReply);
                    // Hides reply on the current user's own comments. The layout is freshly
                    // inflated, so other comments keep its default visibility.
                    if (currentUserId.equals(userIdOfCm)) {
                        cm_listusercomment_btnReply.setVisibility(View.GONE);
                    }
                    // Reply opens M05Activity with ID_BUTTON "Reply", the commenter's name as
                    // viewed_user_name and the photo owner's id as viewed_user_id.
                    cm_listusercomment_btnReply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemNumber = position;
                            Intent intent = new Intent(activity.getApplicationContext(), M05Activity.class);
                            intent.putExtra("photo_id", listPhotos.get(position)
                                    .getPhoto_id());
                            intent.putExtra("ID_BUTTON", "Reply");
                            intent.putExtra("viewed_user_name", userNameOfCm);
                            intent.putExtra("viewed_user_id", listPhotos.get(position)
                                    .getUser().getUser_id());
                            intent.putExtra("SCREEN_ID", keyScreen);

                            activity.startActivity(intent);
                        }
                    });
                }
            }

            // view all comment of this photo
            int sizeComment = listPhotos.get(position).getComment().size();
            // sizeComment counts the comments held in memory, while number_comment is the photo's
            // total count. The two can differ.
            int numberComment = listPhotos.get(position).getNumber_comment();
            // "View all" appears only when comments are shown, keyScreen is not 101 and the total
            // is at least 6. For example, a total of 8 with 3 stored shows "view all" formatted
            // with 8, while a total of 5 hides it.
            if (sizeComment > 0) {
                if ((keyScreen != 101) && (numberComment >= 6)) // don't display this option in M03-1 screen
                {
                    holder.cm_listphotos_allComment.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cm_listphotos_allComment.setVisibility(View.GONE);
                }
                String mM044 = activity.getString(R.string.view_all_number_comments, numberComment);

                holder.cm_listphotos_allComment.setText(mM044);
                holder.cm_listphotos_allComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemNumber = position;
                        Intent intent = new Intent(activity.getApplicationContext(),
                                M05Activity.class);
                        intent.putExtra("photo_id", listPhotos.get(position)
                                .getPhoto_id());
                        intent.putExtra("ID_BUTTON", "ViewAllComment");
                        intent.putExtra("SCREEN_ID", keyScreen);

                        activity.startActivity(intent);
                    }
                });
            } else {
                // With no stored comments the link is hidden whatever the total count is.
                holder.cm_listphotos_allComment.setVisibility(View.GONE);
            }

            // Handling Raw Image Gesture
            GestureListener gusture = new GestureListener(holder.cm_listphotos_imgliked,
                    holder.cm_listphotos_totalLike, holder.cm_listphotos_btnLike, listPhotos, position);

            // A new GestureDetector is built on every bind, tied to this row's overlay, count,
            // button and position.
            final GestureDetector gestureDetector = new GestureDetector(activity, gusture);

            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The return value comes from the detector. It consumes the touch because
                    // GestureListener.onDown returns true.
                    return gestureDetector.onTouchEvent(event);
                }
            };

            holder.cm_listphotos_imageview.setOnTouchListener(touchListener);

        } catch (OutOfMemoryError oome) {
            // On OutOfMemoryError the trace is printed, a collection is requested and the partly
            // bound row is still returned.
            oome.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a caught exception this may be a recycled view that still shows the previous row's
        // data.
        return viewItemListPhotos;
    }

    // Call to remove Recommened for Photo

    public void CancelLikeRequest(final String photo_id) {
        // The unlike call runs on a new thread and its result is ignored. It does not go through
        // ButtonClick, so onSuccess never sees it.
        Thread thread = new Thread() {
            @Override
            public void run() {
                List<NameValuePair> photoIdAndUserId = new ArrayList<NameValuePair>(2);
                photoIdAndUserId.add(new BasicNameValuePair("user_id", currentUserId));
                photoIdAndUserId.add(new BasicNameValuePair("photo_id", photo_id));

                ApiConnect api = new ApiConnect(activity);
                api.execGet(activity, "View", "cancelLikePhoto",
                        photoIdAndUserId);
            }
        };
        thread.start();
    }

    /**
     * Toggles the like, updating the TextView and the Photo before any request is sent. The new
     * count is derived from the displayed text, not from the Photo. For example, "12" becomes 13
     * on like and 11 on unlike. The text must parse as an integer, since Integer.parseInt throws
     * otherwise.
     */
    public void recommend(int position, TextView cm_listphotos_totalLike1, Button cm_listphotos_btnLike1) {
        if (!listPhotos.get(position).isIs_clicked()) {

            int totalLike1 = Integer.parseInt(cm_listphotos_totalLike1.getText().toString());
            totalLike1++;
            cm_listphotos_totalLike1.setText(Integer.toString(totalLike1));

            listPhotos.get(position).setNumber_click(totalLike1);
            listPhotos.get(position).setIs_clicked(true);
            // Sets the active drawable for the button type, then sends a "Like" event whose screen
            // label depends on keyScreen. Codes outside 16, 101, 102, 103, 105 and 603 send no
            // event.
            switch (listPhotos.get(position).getButton_type()) {
                case 0:
                    cm_listphotos_btnLike1.setBackgroundResource(R.drawable.btn_active_like);
                    if (keyScreen == 16) {
                        GAUtil.sendEvent(activity, "F01", "Like", "Active Like Photo", "Active Like Photo");
                    } else if (keyScreen == 103) {
                        GAUtil.sendEvent(activity, "T02", "Like", "Active Like Photo", "Active Like Photo");
                    }else if (keyScreen == 105) {
                        GAUtil.sendEvent(activity, "M03", "Like", "Active Like Photo", "Active Like Photo");
                    }else if (keyScreen == 101) {
                        GAUtil.sendEvent(activity, "M03-1", "Like", "Active Like Photo", "Active Like Photo");
                    } else if (keyScreen == 102) {
                        GAUtil.sendEvent(activity, "M04L", "Like", "Active Like Photo", "Active Like Photo");
                    } else if (keyScreen == 603) {
                        GAUtil.sendEvent(activity, "U24-2", "Like", "Active Like Photo", "Active Like Photo");
                    }
                    break;
                case 1:
                    cm_listphotos_btnLike1.setBackgroundResource(R.drawable.btn_active_cute);

                    if (keyScreen == 16) {
                        GAUtil.sendEvent(activity, "F01", "Like", "Active Cute Photo", "Active Cute Photo");
                    } else if (keyScreen == 103) {
                        GAUtil.sendEvent(activity, "T02", "Like", "Active Cute Photo", "Active Cute Photo");
                    }  else if (keyScreen == 105) {
                        GAUtil.sendEvent(activity, "M03", "Like", "Active Cute Photo", "Active Cute Photo");
                    }else if (keyScreen == 101) {
                        GAUtil.sendEvent(activity, "M03-1", "Like", "Active Cute Photo", "Active Cute Photo");
                    } else if (keyScreen == 102) {
                        GAUtil.sendEvent(activity, "M04L", "Like", "Active Cute Photo", "Active Cute Photo");
                    } else if (keyScreen == 603) {
                        GAUtil.sendEvent(activity, "U24-2", "Like", "Active Cute Photo", "Active Cute Photo");
                    }
                    break;
                case 2:
                    cm_listphotos_btnLike1.setBackgroundResource(R.drawable.btn_active_cool);

                    if (keyScreen == 16) {
                        GAUtil.sendEvent(activity, "F01", "Like", "Active Cool Photo", "Active Cool Photo");
                    } else if (keyScreen == 103) {
                        GAUtil.sendEvent(activity, "T02", "Like", "Active Cool Photo", "Active Cool Photo");
                    }   else if (keyScreen == 105) {
                        GAUtil.sendEvent(activity, "M03", "Like", "Active Cool Photo", "Active Cool Photo");
                    }else if (keyScreen == 101) {
                        GAUtil.sendEvent(activity, "M03-1", "Like", "Active Cool Photo", "Active Cool Photo");
                    } else if (keyScreen == 102) {
                        GAUtil.sendEvent(activity, "M04L", "Like", "Active Cool Photo", "Active Cool Photo");
                    } else if (keyScreen == 603) {
                        GAUtil.sendEvent(activity, "U24-2", "Like", "Active Cool Photo", "Active Cool Photo");
                    }
                    break;
                case 3:
                    cm_listphotos_btnLike1.setBackgroundResource(R.drawable.btn_active_yummy);

                    if (keyScreen == 16) {
                        GAUtil.sendEvent(activity, "F01", "Like", "Active Yummy Photo", "Active Yummy Photo");
                    } else if (keyScreen == 103) {
                        GAUtil.sendEvent(activity, "T02", "Like", "Active Yummy Photo", "Active Yummy Photo");
                    }  else if (keyScreen == 105) {
                        GAUtil.sendEvent(activity, "M03", "Like", "Active Yummy Photo", "Active Yummy Photo");
                    } else if (keyScreen == 101) {
                        GAUtil.sendEvent(activity, "M03-1", "Like", "Active Yummy Photo", "Active Yummy Photo");
                    } else if (keyScreen == 102) {
                        GAUtil.sendEvent(activity, "M04L", "Like", "Active Yummy Photo", "Active Yummy Photo");
                    } else if (keyScreen == 603) {
                        GAUtil.sendEvent(activity, "U24-2", "Like", "Active Yummy Photo", "Active Yummy Photo");
                    }
                    break;

            }

            // Passes the position and views to ButtonClick, so an ERR-BLOCKED answer can call
            // recommend() again on the same row and undo this like.
            mButtonClick.buttonClick(currentUserId, listPhotos.get(position).getPhoto_id(), position,
                    cm_listphotos_totalLike1, cm_listphotos_btnLike1);


        } else {
            // The unlike path. It decrements, clears the flag, starts CancelLikeRequest and resets
            // the drawable. Its event chain has no branch for keyScreen 603.
            int totalLike2 = Integer.parseInt(cm_listphotos_totalLike1.getText().toString());
            totalLike2--;
            cm_listphotos_totalLike1.setText(Integer.toString(totalLike2));

            listPhotos.get(position).setNumber_click(totalLike2);
            listPhotos.get(position).setIs_clicked(false);
            CancelLikeRequest(listPhotos.get(position).getPhoto_id());
            switch (listPhotos.get(position).getButton_type()) {
                case 0:
                    cm_listphotos_btnLike1
                            .setBackgroundResource(R.drawable.btn_normal_like);
                    if (keyScreen == 16) {
                        GAUtil.sendEvent(activity, "F01", "UnLike", "Active Like Photo", "Active Like Photo");
                    } else if (keyScreen == 103) {
                        GAUtil.sendEvent(activity, "T02", "UnLike", "Active Like Photo", "Active Like Photo");
                    }   else if (keyScreen == 105) {
                        GAUtil.sendEvent(activity, "M03", "UnLike", "Active Like Photo", "Active Like Photo");
                    } else if (keyScreen == 101) {
                        GAUtil.sendEvent(activity, "M03-1", "UnLike", "Active Like Photo", "Active Like Photo");
                    } else if (keyScreen == 102) {
                        GAUtil.sendEvent(activity, "M04L", "UnLike", "Active Like Photo", "Active Like Photo");
                    }
                    break;
                case 1:
                    cm_listphotos_btnLike1.setBackgroundResource(R.drawable.btn_normal_cute);

                    if (keyScreen == 16) {
                        GAUtil.sendEvent(activity, "F01", "UnLike", "Active Cute Photo", "Active Cute Photo");
                    } else if (keyScreen == 103) {
                        GAUtil.sendEvent(activity, "T02", "UnLike", "Active Cute Photo", "Active Cute Photo");
                    }  else if (keyScreen == 105) {
                        GAUtil.sendEvent(activity, "M03", "UnLike", "Active Cute Photo", "Active Cute Photo");
                    } else if (keyScreen == 101) {
                        GAUtil.sendEvent(activity, "M03-1", "UnLike", "Active Cute Photo", "Active Cute Photo");
                    } else if (keyScreen == 102) {
                        GAUtil.sendEvent(activity, "M04L", "UnLike", "Active Cute Photo", "Active Cute Photo");
                    }
                    break;
                case 2:
                    cm_listphotos_btnLike1.setBackgroundResource(R.drawable.btn_normal_cool);
                    if (keyScreen == 16) {
                        GAUtil.sendEvent(activity, "F01", "UnLike", "Active Cool Photo", "Active Cool Photo");
                    } else if (keyScreen == 103) {
                        GAUtil.sendEvent(activity, "T02", "UnLike", "Active Cool Photo", "Active Cool Photo");
                    } else if (keyScreen == 105) {
                        GAUtil.sendEvent(activity, "M03", "UnLike", "Active Cool Photo", "Active Cool Photo");
                    }  else if (keyScreen == 101) {
                        GAUtil.sendEvent(activity, "M03-1", "UnLike", "Active Cool Photo", "Active Cool Photo");
                    } else if (keyScreen == 102) {
                        GAUtil.sendEvent(activity, "M04L", "UnLike", "Active Cool Photo", "Active Cool Photo");
                    }
                    break;
                case 3:
                    cm_listphotos_btnLike1.setBackgroundResource(R.drawable.btn_normal_yummy);

                    if (keyScreen == 16) {
                        GAUtil.sendEvent(activity, "F01", "UnLike", "Active Yummy Photo", "Active Yummy Photo");
                    } else if (keyScreen == 103) {
                        GAUtil.sendEvent(activity, "T02", "UnLike", "Active Yummy Photo", "Active Yummy Photo");
                    }  else if (keyScreen == 105) {
                        GAUtil.sendEvent(activity, "M03", "UnLike", "Active Yummy Photo", "Active Yummy Photo");
                    } else if (keyScreen == 101) {
                        GAUtil.sendEvent(activity, "M03-1", "UnLike", "Active Yummy Photo", "Active Yummy Photo");
                    } else if (keyScreen == 102) {
                        GAUtil.sendEvent(activity, "M04L", "UnLike", "Active Yummy Photo", "Active Yummy Photo");
                    }
                    break;

            }
        }
    }

    // ////Set Gesture///
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The overlay image that flashes after a double-tap like.
         */
        ImageView img;
        TextView tv;
        List<Photo> photo;
        int item;
        Button btn;

        /**
         * Captures the list and the position at bind time, so the listener works on whichever
         * Photo occupied that position then.
         */
        public GestureListener(ImageView imgliked, TextView txtV,Button btn, List<Photo> listPhotos,
                int i) {
            img = imgliked;
            tv = txtV;
            photo = listPhotos;
            item = i;
            this.btn=btn;

        }

        /**
         * Returning true from onDown is what lets GestureDetector go on to detect the double tap.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }


        /**
         * A double tap only ever likes. If the photo is already liked, nothing changes and the tap
         * is still consumed.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            float x = e.getX();
            float y = e.getY();

            Log.d("Double Click", "Tapped at: (" + x + "," + y + ")");
            if (!photo.get(item).isIs_clicked()) {
                int totalLike3 = Integer.parseInt(tv.getText()
                        .toString());
                // As in recommend(), the view and the Photo's number_click both change.
                tv.setText(Integer.toString(totalLike3 + 1));
                photo.get(item).setNumber_click(totalLike3 + 1);
                photo.get(item).setIs_clicked(true);
                switch (photo.get(item).getButton_type()) {
                    case 0:
                        // Besides the button background, the overlay image is set to match the
                        // button type before being shown.
                        img
                                .setImageResource(R.drawable.m03_liked);
                        btn.setBackgroundResource(R.drawable.btn_active_like);
                        if (keyScreen == 16) {
                            GAUtil.sendEvent(activity, "F01", "Like", "Active Like Photo", "Active Like Photo");
                        } else if (keyScreen == 103) {
                            GAUtil.sendEvent(activity, "T02", "Like", "Active Like Photo", "Active Like Photo");
                        }   else if (keyScreen == 105) {
                            GAUtil.sendEvent(activity, "M03", "Like", "Active Like Photo", "Active Like Photo");
                        } else if (keyScreen == 101) {
                            GAUtil.sendEvent(activity, "M03-1", "Like", "Active Like Photo", "Active Like Photo");
                        } else if (keyScreen == 102) {
                            GAUtil.sendEvent(activity, "M04L", "Like", "Active Like Photo", "Active Like Photo");
                        } else if (keyScreen == 603) {
                            GAUtil.sendEvent(activity, "U24-2", "Like", "Active Like Photo", "Active Like Photo");
                        }
                        break;
                    case 1:
                        img
                                .setImageResource(R.drawable.m03_cuted);
                        btn.setBackgroundResource(R.drawable.btn_active_cute);
                        if (keyScreen == 16) {
                            GAUtil.sendEvent(activity, "F01", "Like", "Active Cute Photo", "Active Cute Photo");
                        } else if (keyScreen == 103) {
                            GAUtil.sendEvent(activity, "T02", "Like", "Active Cute Photo", "Active Cute Photo");
                        }   else if (keyScreen == 105) {
                            GAUtil.sendEvent(activity, "M03", "Like", "Active Cute Photo", "Active Cute Photo");
                        } else if (keyScreen == 101) {
                            GAUtil.sendEvent(activity, "M03-1", "Like", "Active Cute Photo", "Active Cute Photo");
                        } else if (keyScreen == 102) {
                            GAUtil.sendEvent(activity, "M04L", "Like", "Active Cute Photo", "Active Cute Photo");
                        } else if (keyScreen == 603) {
                            GAUtil.sendEvent(activity, "U24-2", "Like", "Active Cute Photo", "Active Cute Photo");
                        }
                        break;
                    case 2:
                        img
                                .setImageResource(R.drawable.m03_cooled);
                        btn.setBackgroundResource(R.drawable.btn_active_cool);
                        if (keyScreen == 16) {
                            GAUtil.sendEvent(activity, "F01", "Like", "Active Cool Photo", "Active Cool Photo");
                        } else if (keyScreen == 103) {
                            GAUtil.sendEvent(activity, "T02", "Like", "Active Cool Photo", "Active Cool Photo");
                        }   else if (keyScreen == 105) {
                            GAUtil.sendEvent(activity, "M03", "Like", "Active Cool Photo", "Active Cool Photo");
                        } else if (keyScreen == 101) {
                            GAUtil.sendEvent(activity, "M03-1", "Like", "Active Cool Photo", "Active Cool Photo");

                        } else if (keyScreen == 102) {
                            GAUtil.sendEvent(activity, "M04L", "Like", "Active Cool Photo", "Active Cool Photo");
                        } else if (keyScreen == 603) {
                            GAUtil.sendEvent(activity, "U24-2", "Like", "Active Cool Photo", "Active Cool Photo");
                        }
                        break;
                    case 3:
                        img
                                .setImageResource(R.drawable.m03_yummied);
                        btn.setBackgroundResource(R.drawable.btn_active_yummy);
                        if (keyScreen == 16) {
                            GAUtil.sendEvent(activity, "F01", "Like", "Active Yummy Photo", "Active Yummy Photo");
                        } else if (keyScreen == 103) {
                            GAUtil.sendEvent(activity, "T02", "Like", "Active Yummy Photo", "Active Yummy Photo");
                        }   else if (keyScreen == 105) {
                            GAUtil.sendEvent(activity, "M03", "Like", "Active Yummy Photo", "Active Yummy Photo");
                        } else if (keyScreen == 101) {
                            GAUtil.sendEvent(activity, "M03-1", "Like", "Active Yummy Photo", "Active Yummy Photo");
                        } else if (keyScreen == 102) {
                            GAUtil.sendEvent(activity, "M04L", "Like", "Active Yummy Photo", "Active Yummy Photo");
                        } else if (keyScreen == 603) {
                            GAUtil.sendEvent(activity, "U24-2", "Like", "Active Yummy Photo", "Active Yummy Photo");
                        }
                        break;

                }

                // Shows the overlay, and a Timer hides it after 2000 ms. Each double tap starts
                // its own Timer.
                img.setVisibility(View.VISIBLE);
                Timer t = new Timer(2000, 1000, img);
                t.start();

                // Sent like recommend()'s like path, so ERR-BLOCKED handling in onSuccess applies
                // to double taps too.
                mButtonClick.buttonClick(currentUserId, listPhotos.get(item).getPhoto_id(), item,
                        tv,btn);

            }

            return true;
        }
    }

    // Hides the "liked" overlay image when the countdown finishes
    public class Timer extends CountDownTimer {

        /**
         * The view made GONE when the countdown ends.
         */
        ImageView img;

        /**
         * The interval only drives onTick, which does nothing here. Only the total duration
         * matters.
         */
        public Timer(long millisInFuture, long countDownInterval, ImageView c) {
            super(millisInFuture, countDownInterval);
            img = c;
        }

        @Override
        public void onFinish() {

            img.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    // Holder
    static class ViewHolder {

        /**
         * Filled once per inflated row in getView and reused through the view tag on each recycle.
         */
        public ImageView cm_listphotos_devieder;
        public ProgressBar myProgressBar;
        /**
         * Loads the photo by URL and reports progress to myProgressBar.
         */
        public MeshImageView cm_listphotos_imageview;
        public SmartImageView cm_listphotos_imageProfile;
        public TextView cm_listphotos_userName;
        public ImageView place_icon;
        public TextView cm_listphotos_postFrom;
        public RichTextView cm_listphotos_commentOfPhoto;
        public TextView cm_listphotos_tagUser;
        public TextView cm_listphotos_withUser;
        public TextView cm_listphotos_timepost;

        public TextView cm_listphotos_totalLike;
        public Button cm_listphotos_btnLike;
        public TextView cm_listphotos_totalComment;
        public Button cm_listphotos_btnComment;

        public ImageButton cm_listphotos_btnPhotoOption;
        /**
         * Container that getView empties and refills with one inflated layout per comment on each
         * bind.
         */
        public LinearLayout cm_listphotos_usercm;
        public TextView cm_listphotos_allComment;
        /**
         * The double-tap overlay, hidden again by Timer.
         */
        public ImageView cm_listphotos_imgliked;
        public Button cm_listphotos_btnScrapbook;
    }

    // ResponseListener
    @Override
    public void onStart(MeshClient client) {

    }

    /**
     * Empty, like onStart, so request start and end have no visible effect on the rows.
     */
    @Override
    public void onFinish(MeshClient client) {

    }

    /**
     * Handles only ButtonClick responses that parseJson accepts. Anything else is ignored and the
     * optimistic like stays in place.
     */
    @Override
    public void onSuccess(MeshClient client, JSONObject object) {
        if (client instanceof ButtonClick) {
            ButtonClick buttonClick = (ButtonClick) client;
            if (buttonClick.parseJson(object)) {

                // The report comes from the same ButtonClick object that sent the request,
                // together with the row position and views it was given.
                report = buttonClick.mReportErrors;
                try {
                    if (report != null) {

                        if (report.getMessage() != null) {
                            if (report.getMessage().length() > 0) {
                                // ERR-BLOCKED shows a blocking message with a single OK button and
                                // then undoes the like.
                                if (report.getMessage().equals("ERR-BLOCKED")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setMessage(activity.getString(R.string.common_block_message));

                                    builder.setPositiveButton(activity.getResources().getString(
                                            R.string.common_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            dialog.dismiss();

                                        }
                                    });
                                    // The dialog cannot be dismissed with back, only with OK.
                                    builder.setCancelable(false);
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    // The photo is marked clicked at this point, so recommend()
                                    // takes its unlike path. That path decrements the count,
                                    // restores the normal drawable and sends cancelLikePhoto.
                                    recommend(buttonClick.item, buttonClick.cm_listphotos_totalLike, buttonClick.cm_listphotos_btnLike);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from building or showing the dialog are printed and otherwise
                    // ignored.
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * Opened in the constructor as "prefs_scrapbook_info". It only receives the id of the last
     * photo removed from the scrapbook when no listener is set.
     */
    private SharedPreferences scrapbookSettings;

    /**
     * Other screens can read "removed_scrap_photo_id" to learn which photo left the scrapbook.
     */
    private void markRemovePhotoFromScrapbook(String photoId) {
        SharedPreferences.Editor e = scrapbookSettings.edit();
        e.putString("removed_scrap_photo_id", photoId);
        // commit() writes synchronously on the calling thread, here the click handler.
        e.commit();
    }


    /**
     * Empty, so a failed like request leaves the count and button as recommend() set them.
     */
    @Override
    public void onFailure(MeshClient client, JSONObject object) {

    }

    /**
     * When set, scrapbook removals are reported here instead of being written to
     * SharedPreferences.
     */
    private OnRemoveScrapPhoto mOnRemoveScrapPhoto;

    /**
     * Passing null goes back to the SharedPreferences fallback.
     */
    public void SetOnRemoveScrapPhoto(OnRemoveScrapPhoto onRemoveScrapPhoto){
        mOnRemoveScrapPhoto = onRemoveScrapPhoto;
    }

    /**
     * Called with the photo id after the removal request has been sent and the row's button reset.
     */
    public interface OnRemoveScrapPhoto{
        void onRemove(String photoId);
    }
}
