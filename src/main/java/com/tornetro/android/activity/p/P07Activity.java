/*
 * Builds a result screen from the tag news list of the Photo passed in the launching intent. It
 * fills up to two tag panels and up to two pennant panels, then sends the user on to A02Activity
 * when OK is pressed. onCreate walks the list once. Entries of type 1, 2, 3, 5 or 6 share one
 * counter: the first fills the primary panel of its type and the second fills that type's "_2"
 * panel. Type 4 entries use a separate pennant counter. After the loop, the shared counter picks
 * the header text, and the OK handler uses the "SHARING_URI" preference to choose how to leave the
 * screen.
 */
package com.tornetro.android.activity.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.TagNews;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Back presses are ignored (see onBackPressed), so the OK button's listener is the only exit this
 * class sets up.
 */
public class P07Activity extends MeshBaseActivity {

    protected final String TAG = getClass().getName();
    TextView mTvHeader;
    /**
     * Scratch span buffer reused by every highlight step; each step builds a fresh SpannableString
     * from the text just set, then puts it back into the same view.
     */
    Spannable WordtoSpan;
    ImageView mImgCountDown;
    ImageView mImgIcon;
    Button mBtnOK, mBtnTagType1, mBtnTagType2, mBtnTagType3, mBtnTagType56, mBtnHighType1, mBtnHighType2;
    TextView mTvScoreType1, mTvScoreType2, mTvScoreType3, mTvScoreType56, mTvMSGType1, mTvMSGType2;
    TextView mTvMSGType3, mTvMSGType4, mTvMSGType56, mTvType1, mTvType2, mTvType3, mTvType56;
    LinearLayout mLayoutType1, mLayoutType2, mLayoutType56, mLayoutType3, mLayoutType4, mLayoutCount, mLayoutNotag;
    Button mBtnHighType3, mBtnHighType56;
    MeshImageView mImgPennant;
    List<TagNews> mListTag;
    /**
     * Hold the positions of the first and last '#' in the most recently formatted text. Both start
     * at -1, are overwritten before each use and carry no meaning between steps.
     */
    int index = -1, indexLast = -1;
    /**
     * List positions of the first and second counted tag entries. They are set only when numberTag
     * reaches 1 or 2, so they are meaningful only for that many tags; otherwise they keep their
     * default of 0. Pennant entries never change them.
     */
    private int firstIndex, secondIndex;
    /**
     * Static, so the value outlives this activity instance. Only the sharing branch of the OK
     * handler sets it to true; nothing in this class clears it.
     */
    public static boolean isShared = false;

    /**
     * Count-down drawable names, looked up by name at runtime. A type 3 message value n from 1 to
     * 5 selects entry n - 1.
     */
    String[] mNameImage = {"p07_count_down1", "p07_count_down2", "p07_count_down3", "p07_count_down4",
            "p07_count_down5"};
    /**
     * Counts entries of types 1, 2, 3, 5 and 6 together. It can end above 2, but only the first
     * two counted entries get a panel.
     */
    private int numberTag = 0;
    /**
     * Counts type 4 entries only; panels exist for the first two.
     */
    private int numberPennants = 0;

    /**
     * Opened in onCreate and later read and edited by the OK handler, so it must be set before
     * that listener runs.
     */
    protected SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside this try. An exception anywhere prints a stack trace and skips
        // every later step, including attaching the OK listener at the end.
        try {
            setContentView(R.layout.p07);
            // Mode 0 is Context.MODE_PRIVATE.
            settings = getSharedPreferences("MeshtilePrefs", 0);
            // initial component
            mTvHeader = (TextView) findViewById(R.id.P07_tvHeaderMSG);
            mBtnOK = (Button) findViewById(R.id.p07_btnOK);
            mImgPennant = (MeshImageView) findViewById(R.id.p07_type4ImgPennant);
            mImgIcon = (ImageView) findViewById(R.id.p07_type56_imgIcon);
            mImgCountDown = (ImageView) findViewById(R.id.p07_type3ImgCountDown);
            mLayoutType1 = (LinearLayout) findViewById(R.id.p07_layoutType1);
            mLayoutType2 = (LinearLayout) findViewById(R.id.p07_layoutType2);
            mLayoutType3 = (LinearLayout) findViewById(R.id.p07_layoutType3);
            mLayoutType4 = (LinearLayout) findViewById(R.id.p07_layoutType4);
            mLayoutType56 = (LinearLayout) findViewById(R.id.p07_layoutType56);
            mLayoutNotag = (LinearLayout) findViewById(R.id.p07_layoutNotag);
            mLayoutCount = (LinearLayout) findViewById(R.id.P07_type3LayoutCount);
            mBtnTagType1 = (Button) findViewById(R.id.p07_type1BtnTag);
            mBtnTagType2 = (Button) findViewById(R.id.p07_type2BtnTag);
            mBtnTagType3 = (Button) findViewById(R.id.p07_type3BtnTag);
            mBtnTagType56 = (Button) findViewById(R.id.p07_type56BtnTag);
            mTvMSGType1 = (TextView) findViewById(R.id.p07_type1TvMSG);
            mTvMSGType2 = (TextView) findViewById(R.id.p07_type2TvMSG);
            mTvMSGType3 = (TextView) findViewById(R.id.p07_type3TvMSG);
            mTvMSGType4 = (TextView) findViewById(R.id.p07_type4TvMSG);
            mTvMSGType56 = (TextView) findViewById(R.id.p07_type56TvMSG);
            mBtnHighType1 = (Button) findViewById(R.id.p07_type1BtnHigh);
            mBtnHighType2 = (Button) findViewById(R.id.p07_type2BtnHigh);
            mBtnHighType3 = (Button) findViewById(R.id.p07_type3BtnHigh);
            mBtnHighType56 = (Button) findViewById(R.id.p07_type56BtnHigh);
            mTvScoreType1 = (TextView) findViewById(R.id.p07_type1TvScore);
            mTvScoreType2 = (TextView) findViewById(R.id.p07_type2TvScore);
            mTvScoreType3 = (TextView) findViewById(R.id.p07_type3TvScore);
            mTvScoreType56 = (TextView) findViewById(R.id.p07_type56TvScore);
            mTvType1 = (TextView) findViewById(R.id.p07_type1tv);
            mTvType2 = (TextView) findViewById(R.id.p07_type2tv);
            mTvType3 = (TextView) findViewById(R.id.p07_type3tv);
            mTvType56 = (TextView) findViewById(R.id.p07_type56tv);
            mListTag = new ArrayList<TagNews>();
            // get the tag news list from the photo
            Photo photo = (Photo) getIntent().getSerializableExtra("photo");
            // The intent must carry a Photo under "photo". Without it, this call throws and the
            // catch below ends setup.
            mListTag = photo.getNews();

            // The type checks are separate ifs, but the types are exclusive, so each entry runs at
            // most one block. numberTag is incremented before it is tested, so the == 1 branch
            // handles the first counted entry and the == 2 branch the second.
            for (int i = 0; i < mListTag.size(); i++) {
                TagNews tagNews = mListTag.get(i);
                if (tagNews.getType() == 1) {
                    numberTag++;
                    if (numberTag == 1) {
                        firstIndex = i;
                        mLayoutType1.setVisibility(View.VISIBLE);
                        String tag = tagNews.getTag();
                        // Tags longer than 7 characters get the long button background and pass
                        // through StringUtil.validString with 13 before being shown on the button.
                        // The message and its highlight below use getTag() directly, not this
                        // button text.
                        if (tag.length() > 7) {
                            mBtnTagType1.setBackgroundResource(R.drawable.common_bg_tag_long);
                            tag = StringUtil.validString(tag, 13);
                        }
                        mBtnTagType1.setText("#" + tag);
                        // The format argument includes the '#', which the highlight step below
                        // relies on to find the tag in the finished message.
                        mTvMSGType1.setText(getString(R.string.p07_MSG_P0005, "#" + tagNews.getTag()));
                        mBtnHighType1.setText("high " + tagNews.getHighscore());
                        mTvScoreType1.setText("" + tagNews.getScore());
                        // The bar splits into a score part weighted score/highscore and a rest
                        // part weighted 1 minus that. For example, score 30 and highscore 120 give
                        // weights 0.25 and 0.75. The float cast keeps the ratio fractional; with
                        // whole-number operands, 30/120 would be 0.
                        mTvScoreType1.setLayoutParams(getParam((float) tagNews.getScore() / tagNews.getHighscore()));
                        mTvType1.setLayoutParams(getParam(1 - (float) tagNews.getScore() / tagNews.getHighscore()));
                        // Colours the tag in blue: the span starts at the first '#' in the
                        // formatted message and runs for the tag length plus one, to cover the
                        // '#'. For example, in "Your #cafe score" the '#' is at 5 and "cafe" has
                        // length 4, so the span is [5, 10). This relies on the inserted '#' being
                        // the first one in the text.
                        index = mTvMSGType1.getText().toString().indexOf("#");
                        WordtoSpan = new SpannableString(mTvMSGType1.getText().toString());
                        WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), index, index
                                + mListTag.get(i).getTag().toString().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvMSGType1.setText(WordtoSpan);
                    }
                    // For the second counted entry, the fields are rebound to the "_2" views so
                    // the same steps fill a second panel. They stay rebound afterwards. The "_2"
                    // panel of this type is used even when the first counted entry was of another
                    // type.
                    if (numberTag == 2) {
                        secondIndex = i;
                        mLayoutType1 = (LinearLayout) findViewById(R.id.p07_layoutType1_2);
                        mBtnTagType1 = (Button) findViewById(R.id.p07_type1_2BtnTag);
                        mTvMSGType1 = (TextView) findViewById(R.id.p07_type1_2TvMSG);
                        mBtnHighType1 = (Button) findViewById(R.id.p07_type1_2BtnHigh);
                        mTvScoreType1 = (TextView) findViewById(R.id.p07_type1_2TvScore);
                        mTvType1 = (TextView) findViewById(R.id.p07_type1_2tv);

                        mLayoutType1.setVisibility(View.VISIBLE);
                        String tag = tagNews.getTag();
                        if (tag.length() > 7) {
                            mBtnTagType1.setBackgroundResource(R.drawable.common_bg_tag_long);
                            tag = StringUtil.validString(tag, 13);
                        }
                        mBtnTagType1.setText("#" + tag);
                        mTvMSGType1.setText(getString(R.string.p07_MSG_P0005, "#" + tagNews.getTag()));
                        mBtnHighType1.setText("high " + tagNews.getHighscore());
                        mTvScoreType1.setText("" + tagNews.getScore());
                        mTvScoreType1.setLayoutParams(getParam((float) tagNews.getScore() / tagNews.getHighscore()));
                        mTvType1.setLayoutParams(getParam(1 - (float) tagNews.getScore() / tagNews.getHighscore()));
                        index = mTvMSGType1.getText().toString().indexOf("#");
                        WordtoSpan = new SpannableString(mTvMSGType1.getText().toString());
                        WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), index, index
                                + mListTag.get(i).getTag().toString().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvMSGType1.setText(WordtoSpan);
                    }
                }
                // Type 2 follows the same steps as type 1, but with message text p07_MSG_P0004.
                if (tagNews.getType() == 2) {
                    numberTag++;
                    if (numberTag == 1) {
                        firstIndex = i;
                        mLayoutType2.setVisibility(View.VISIBLE);
                        String tag = tagNews.getTag();
                        if (tag.length() > 7) {
                            mBtnTagType2.setBackgroundResource(R.drawable.common_bg_tag_long);
                            tag = StringUtil.validString(tag, 13);
                        }
                        mBtnTagType2.setText("#" + tag);
                        mTvMSGType2.setText(getString(R.string.p07_MSG_P0004, "#" + tagNews.getTag()));
                        mBtnHighType2.setText("high " + tagNews.getHighscore());
                        mTvScoreType2.setText("" + tagNews.getScore());
                        mTvScoreType2.setLayoutParams(getParam((float) tagNews.getScore() / tagNews.getHighscore()));
                        mTvType2.setLayoutParams(getParam(1 - (float) tagNews.getScore() / tagNews.getHighscore()));
                        index = mTvMSGType2.getText().toString().indexOf("#");
                        WordtoSpan = new SpannableString(mTvMSGType2.getText().toString());
                        WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), index, index
                                + mListTag.get(i).getTag().toString().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvMSGType2.setText(WordtoSpan);
                    }
                    // Same rebinding as the type 1 second-entry branch, using the type 2 "_2"
                    // views.
                    if (numberTag == 2) {
                        secondIndex = i;
                        mLayoutType2 = (LinearLayout) findViewById(R.id.p07_layoutType2_2);
                        mBtnTagType2 = (Button) findViewById(R.id.p07_type2_2BtnTag);
                        mTvMSGType2 = (TextView) findViewById(R.id.p07_type2_2TvMSG);
                        mBtnHighType2 = (Button) findViewById(R.id.p07_type2_2BtnHigh);
                        mTvScoreType2 = (TextView) findViewById(R.id.p07_type2_2TvScore);
                        mTvType2 = (TextView) findViewById(R.id.p07_type2_2tv);
                        mLayoutType2.setVisibility(View.VISIBLE);
                        String tag = tagNews.getTag();
                        if (tag.length() > 7) {
                            mBtnTagType2.setBackgroundResource(R.drawable.common_bg_tag_long);
                            tag = StringUtil.validString(tag, 13);
                        }
                        mBtnTagType2.setText("#" + tag);
                        mTvMSGType2.setText(getString(R.string.p07_MSG_P0004, "#" + tagNews.getTag()));
                        mBtnHighType2.setText("high " + tagNews.getHighscore());
                        mTvScoreType2.setText("" + tagNews.getScore());
                        mTvScoreType2.setLayoutParams(getParam((float) tagNews.getScore() / tagNews.getHighscore()));
                        mTvType2.setLayoutParams(getParam(1 - (float) tagNews.getScore() / tagNews.getHighscore()));
                        index = mTvMSGType2.getText().toString().indexOf("#");
                        WordtoSpan = new SpannableString(mTvMSGType2.getText().toString());
                        WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), index, index
                                + mListTag.get(i).getTag().toString().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvMSGType2.setText(WordtoSpan);
                    }
                }
                // Type 3 adds a count-down image chosen from the entry's message.
                if (tagNews.getType() == 3) {
                    numberTag++;
                    if (numberTag == 1) {
                        firstIndex = i;
                        mLayoutType3.setVisibility(View.VISIBLE);
                        String tag = tagNews.getTag();
                        if (tag.length() > 7) {
                            mBtnTagType3.setBackgroundResource(R.drawable.common_bg_tag_long);
                            tag = StringUtil.validString(tag, 13);
                        }
                        mBtnTagType3.setText("#" + tag);
                        // The message is parsed as an integer. A value of 1 to 5 selects
                        // p07_MSG_P0007 and a count-down image; for example, "3" gives
                        // mNameImage[2], "p07_count_down3", resolved by getIdentifier. Any other
                        // number uses p07_MSG_P0006 and hides the count area. A non-numeric
                        // message throws NumberFormatException, which ends setup through the outer
                        // catch.
                        if (Integer.parseInt(tagNews.getMessage()) > 0 && Integer.parseInt(tagNews.getMessage()) <= 5) {
                            mTvMSGType3.setText(getString(R.string.p07_MSG_P0007, "#" + tagNews.getTag()));
                            mImgCountDown.setImageResource(getResources().getIdentifier(
                                    mNameImage[Integer.parseInt(tagNews.getMessage()) - 1], "drawable",
                                    getPackageName()));
                            mImgCountDown.setVisibility(View.VISIBLE);
                        } else {
                            mTvMSGType3.setText(getString(R.string.p07_MSG_P0006, "#" + tagNews.getTag()));
                            // GONE removes the count area from layout entirely, so it takes no
                            // space in the panel.
                            mLayoutCount.setVisibility(View.GONE);
                            mImgCountDown.setVisibility(View.GONE);
                        }
                        mBtnHighType3.setText("high " + tagNews.getHighscore());
                        mTvScoreType3.setText("" + tagNews.getScore());
                        mTvScoreType3.setLayoutParams(getParam((float) tagNews.getScore() / tagNews.getHighscore()));
                        mTvType3.setLayoutParams(getParam(1 - (float) tagNews.getScore() / tagNews.getHighscore()));
                        index = mTvMSGType3.getText().toString().indexOf("#");
                        WordtoSpan = new SpannableString(mTvMSGType3.getText().toString());
                        WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), index, index
                                + mListTag.get(i).getTag().toString().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvMSGType3.setText(WordtoSpan);
                    }
                    // The second type 3 entry also rebinds the count layout and count-down image,
                    // so the hide and show steps act on the "_2" panel.
                    if (numberTag == 2) {
                        secondIndex = i;
                        mLayoutType3 = (LinearLayout) findViewById(R.id.p07_layoutType3_2);
                        mLayoutCount = (LinearLayout) findViewById(R.id.P07_type3_2LayoutCount);
                        mImgCountDown = (ImageView) findViewById(R.id.p07_type3_2ImgCountDown);
                        mBtnTagType3 = (Button) findViewById(R.id.p07_type3_2BtnTag);
                        mTvMSGType3 = (TextView) findViewById(R.id.p07_type3_2TvMSG);
                        mBtnHighType3 = (Button) findViewById(R.id.p07_type3_2BtnHigh);
                        mTvScoreType3 = (TextView) findViewById(R.id.p07_type3_2TvScore);
                        mTvType3 = (TextView) findViewById(R.id.p07_type3_2tv);
                        mLayoutType3.setVisibility(View.VISIBLE);
                        String tag = tagNews.getTag();
                        if (tag.length() > 7) {
                            mBtnTagType3.setBackgroundResource(R.drawable.common_bg_tag_long);
                            tag = StringUtil.validString(tag, 13);
                        }
                        mBtnTagType3.setText("#" + tag);
                        if (Integer.parseInt(tagNews.getMessage()) > 0 && Integer.parseInt(tagNews.getMessage()) <= 5) {
                            mTvMSGType3.setText(getString(R.string.p07_MSG_P0007, "#" + tagNews.getTag()));
                            mImgCountDown.setImageResource(getResources().getIdentifier(
                                    mNameImage[Integer.parseInt(tagNews.getMessage()) - 1], "drawable",
                                    getPackageName()));
                            mImgCountDown.setVisibility(View.VISIBLE);
                        } else {
                            mTvMSGType3.setText(getString(R.string.p07_MSG_P0006, "#" + tagNews.getTag()));
                            mLayoutCount.setVisibility(View.GONE);
                            mImgCountDown.setVisibility(View.GONE);
                        }
                        mBtnHighType3.setText("high " + tagNews.getHighscore());
                        mTvScoreType3.setText("" + tagNews.getScore());
                        mTvScoreType3.setLayoutParams(getParam((float) tagNews.getScore() / tagNews.getHighscore()));
                        mTvType3.setLayoutParams(getParam(1 - (float) tagNews.getScore() / tagNews.getHighscore()));
                        index = mTvMSGType3.getText().toString().indexOf("#");
                        WordtoSpan = new SpannableString(mTvMSGType3.getText().toString());
                        WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), index, index
                                + mListTag.get(i).getTag().toString().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvMSGType3.setText(WordtoSpan);
                    }
                }
                // Pennants use their own counter, so they never change firstIndex, secondIndex,
                // the header or the TAG_NAME sent on OK. The tag is formatted without a '#' and is
                // not highlighted, and the message is handed to the pennant view's loadImage.
                if (tagNews.getType() == 4) {
                    numberPennants++;
                    if (numberPennants == 1) {
                        // for mLayout 4
                        mLayoutType4.setVisibility(View.VISIBLE);
                        mTvMSGType4.setText(getString(R.string.P07_MSG_P0016, tagNews.getTag()));
                        mImgPennant.loadImage(tagNews.getMessage(), true);
                    }
                    // The second pennant rebinds the three pennant fields to the "_2" views before
                    // filling them.
                    if (numberPennants == 2) {
                        mLayoutType4 = (LinearLayout) findViewById(R.id.p07_layoutType4_2);
                        mTvMSGType4 = (TextView) findViewById(R.id.p07_type4_2TvMSG);
                        mImgPennant = (MeshImageView) findViewById(R.id.p07_type4_2ImgPennant);
                        mLayoutType4.setVisibility(View.VISIBLE);
                        mTvMSGType4.setText(getString(R.string.P07_MSG_P0016, tagNews.getTag()));
                        mImgPennant.loadImage(tagNews.getMessage(), true);
                    }
                }
                // Types 5 and 6 share one panel. The message is the first format argument and the
                // '#'-prefixed tag the second, and the type picks the icon further down.
                if (tagNews.getType() == 5 || tagNews.getType() == 6) {
                    numberTag++;
                    if (numberTag == 1) {
                        firstIndex = i;
                        mLayoutType56.setVisibility(View.VISIBLE);
                        String tag = tagNews.getTag();
                        if (tag.length() > 7) {
                            mBtnTagType56.setBackgroundResource(R.drawable.common_bg_tag_long);
                            tag = StringUtil.validString(tag, 13);
                        }
                        mBtnTagType56.setText("#" + tag);
                        mTvMSGType56.setText(getString(R.string.p07_MSG_P0014, tagNews.getMessage(), "#"
                                + tagNews.getTag()));
                        mBtnHighType56.setText("high " + tagNews.getHighscore());
                        mTvScoreType56.setText("" + tagNews.getScore());
                        mTvScoreType56.setLayoutParams(getParam((float) tagNews.getScore() / tagNews.getHighscore()));
                        mTvType56.setLayoutParams(getParam(1 - (float) tagNews.getScore() / tagNews.getHighscore()));
                        // Only the icon differs between types 5 and 6; the text and bar steps are
                        // shared.
                        if (tagNews.getType() == 5) {
                            mImgIcon.setImageResource(R.drawable.p07_icon_master);
                        }
                        if (tagNews.getType() == 6) {
                            mImgIcon.setImageResource(R.drawable.p07_icon_vangua);
                        }
                        index = mTvMSGType56.getText().toString().indexOf("#");
                        WordtoSpan = new SpannableString(mTvMSGType56.getText().toString());
                        WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), index, index
                                + mListTag.get(i).getTag().toString().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvMSGType56.setText(WordtoSpan);
                    }
                    // The second type 5 or 6 entry rebinds all panel fields, including the icon
                    // view, to the "_2" panel.
                    if (numberTag == 2) {
                        secondIndex = i;
                        mLayoutType56 = (LinearLayout) findViewById(R.id.p07_layoutType56_2);
                        mBtnTagType56 = (Button) findViewById(R.id.p07_type56_2BtnTag);
                        mTvMSGType56 = (TextView) findViewById(R.id.p07_type56_2TvMSG);
                        mBtnHighType56 = (Button) findViewById(R.id.p07_type56_2BtnHigh);
                        mTvScoreType56 = (TextView) findViewById(R.id.p07_type56_2TvScore);
                        mTvType56 = (TextView) findViewById(R.id.p07_type56_2tv);
                        mImgIcon = (ImageView) findViewById(R.id.p07_type56_2_imgIcon);
                        mLayoutType56.setVisibility(View.VISIBLE);
                        String tag = tagNews.getTag();
                        if (tag.length() > 7) {
                            mBtnTagType56.setBackgroundResource(R.drawable.common_bg_tag_long);
                            tag = StringUtil.validString(tag, 13);
                        }
                        mBtnTagType56.setText("#" + tag);
                        mTvMSGType56.setText(getString(R.string.p07_MSG_P0014, tagNews.getMessage(), "#"
                                + tagNews.getTag()));
                        mBtnHighType56.setText("high " + tagNews.getHighscore());
                        mTvScoreType56.setText("" + tagNews.getScore());
                        mTvScoreType56.setLayoutParams(getParam((float) tagNews.getScore() / tagNews.getHighscore()));
                        mTvType56.setLayoutParams(getParam(1 - (float) tagNews.getScore() / tagNews.getHighscore()));
                        if (tagNews.getType() == 5) {
                            mImgIcon.setImageResource(R.drawable.p07_icon_master);
                        }
                        if (tagNews.getType() == 6) {
                            mImgIcon.setImageResource(R.drawable.p07_icon_vangua);
                        }
                        index = mTvMSGType56.getText().toString().indexOf("#");
                        WordtoSpan = new SpannableString(mTvMSGType56.getText().toString());
                        // tagNews is the same object as mListTag.get(i), so this span matches the
                        // one built in the first-entry branch.
                        WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), index,
                                (index + tagNews.getTag().toString().length()) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvMSGType56.setText(WordtoSpan);
                    }
                }
            }
            // The header depends only on the counted tags; pennants have no effect here. With
            // three or more counted tags, the default case leaves the header as the layout defines
            // it.
            switch (numberTag) {
                case 0:
                    // No counted tags: the no-tag header text is shown and the no-tag panel is
                    // made visible.
                    mTvHeader.setText(getString(R.string.p07_MSG_P0003));
                    mLayoutNotag.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // one tag
                    mTvHeader.setText(getString(R.string.p07_MSG_P0001, "#" + mListTag.get(firstIndex).getTag()));
                    index = mTvHeader.getText().toString().indexOf("#");
                    WordtoSpan = new SpannableString(mTvHeader.getText().toString());
                    WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), index,
                            (index + mListTag.get(firstIndex).getTag().toString().length()) + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvHeader.setText(WordtoSpan);
                    break;
                case 2:
                    // two tag
                    mTvHeader.setText(getString(R.string.p07_MSG_P0002, "#" + mListTag.get(firstIndex).getTag(), "#"
                            + mListTag.get(secondIndex).getTag()));
                    index = mTvHeader.getText().toString().indexOf("#");
                    indexLast = mTvHeader.getText().toString().lastIndexOf("#");
                    WordtoSpan = new SpannableString(mTvHeader.getText().toString());
                    WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), index,
                            (index + mListTag.get(firstIndex).getTag().toString().length()) + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), indexLast,
                            (indexLast + mListTag.get(secondIndex).getTag().toString().length()) + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvHeader.setText(WordtoSpan);
                    break;
                default:
                    break;
            }
            // set event for button OK
            mBtnOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // reset global location
                    P01Activity.lonlat = null;
                    Intent go = new Intent(getApplicationContext(), A02Activity.class);
                    // The default "" is returned when the key is absent. A null or empty value
                    // takes the first branch; anything stored there takes the sharing branch.
                    String sharedUri = settings.getString("SHARING_URI", "");
                    if (sharedUri == null || sharedUri.equals("")) {
                        if (numberTag > 0) {
                            // The first counted tag's full name is sent on. A screen with only
                            // pennants, or no entries, sends an empty name.
                            go.putExtra("TAG_NAME", mListTag.get(firstIndex).getTag());
                        } else {
                            go.putExtra("TAG_NAME", "");
                        }
                        go.putExtra("SCREEN_ID", 30);
                        // NEW_TASK with CLEAR_TOP is set here, and this activity is not finished
                        // in this branch.
                        startActivity(go.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else {
                        // The key is removed with commit, which writes synchronously, so a later
                        // visit to this screen takes the first branch.
                        SharedPreferences.Editor editor = settings.edit();
                        editor.remove("SHARING_URI");
                        editor.commit();

                        // This branch adds only NEW_TASK, without CLEAR_TOP. It also sends
                        // RESET_P01 and sets isShared before starting the activity.
                        go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        go.putExtra("RESET_P01", true);
                        if (numberTag > 0) {
                            go.putExtra("TAG_NAME", mListTag.get(firstIndex).getTag());
                        } else {
                            go.putExtra("TAG_NAME", "");
                        }
                        go.putExtra("SCREEN_ID", 30);
                        isShared = true;
                        startActivity(go);

                        // Closes this screen so the user does not come back to it from
                        // A02Activity.
                        finish();
                    }
                }
            });
        } catch (Exception ex) {
            // The error is only printed. The screen keeps whatever was set before the failure, and
            // the OK button has no listener if the failure came before it was attached.
            ex.printStackTrace();
        }
    }

    /**
     * The empty body drops the back key, so the user must leave with the OK button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds child params with a fixed width from R.dimen.witdh, parent height, and the given
     * weight. The parent LinearLayout shares its leftover space among weighted children in
     * proportion to their weights, so the 0.25 and 0.75 pair from the score bar get a quarter and
     * three quarters of it.
     */
    private LinearLayout.LayoutParams getParam(float weight) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.witdh),
                LinearLayout.LayoutParams.MATCH_PARENT);
        param.weight = weight;
        return param;

    }

}
