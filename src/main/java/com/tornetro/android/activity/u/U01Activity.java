/*
 * Shows a user's statistics screen. onCreate queues a UserStatusRequest. Its execute posts the
 * stored userId to the User/getUserStatus API and parses the reply into the activity's userStatus
 * and topPhotos fields. Its executeUI then passes each part of that object to one display method,
 * which finds its views and writes counts. Those methods also turn counts into percentage layout
 * weights for horizontal bars, load up to five top-photo thumbnails, fill the tag and filter
 * lists, and pick a drawable for each weekday. onClick reads topPhotos again by position, so the
 * photo links work only after executeUI has shown those images.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M03_1Activity;
import com.tornetro.android.adapter.FilterAdapter;
import com.tornetro.android.adapter.TagAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.entity.PostsOfWeek;
import com.tornetro.android.entity.RatingTotal;
import com.tornetro.android.entity.RatingWeeks;
import com.tornetro.android.entity.TagInfo;
import com.tornetro.android.entity.TopPhotos;
import com.tornetro.android.entity.UserStatus;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener, so the five top-photo images share one onClick that tells them
 * apart by object identity.
 */
public class U01Activity extends MeshBaseActivity implements View.OnClickListener {

  /**
   * These view fields are null until the display method that owns them runs from executeUI; each
   * display method looks its views up again on every call.
   */
  TextView mTvAllPhotos;
  TextView mTvFollowers;
  TextView mTvFollowing;
  TextView mTvFollowBoth;

  TextView mTvTotalComment;

  TextView mTvAverageComment;

  TextView mTvTotalReCommend;
  TextView mTvCommendIn2Week;

  TextView mTvAvg2Week;
  TextView mTvAvgDay;

  TextView mViewLikeIn2Week;
  TextView mViewLike;
  TextView mViewCuteIn2Week;
  TextView mViewCute;
  TextView mViewBeautyIn2Week;
  TextView mViewBeauty;
  TextView mViewYummyIn2Week;
  TextView mViewYummy;

  TextView mTvNoFilter;
  TextView mTvFilter;

  TextView mTvButtonTypeTop1;
  TextView mTvButtonTypeTop2;
  TextView mTvButtonTypeTop3;
  TextView mTvButtonTypeTop4;
  TextView mTvButtonTypeTop5;

  MeshImageView mImgTop1;
  MeshImageView mImgTop2;
  MeshImageView mImgTop3;
  MeshImageView mImgTop4;
  MeshImageView mImgTop5;

  TextView mTvFavoriteName1;
  TextView mTvFavoriteAllPost1;
  TextView mTvFavoriteYourPost1;

  TextView mTvFrequenTagName1;
  TextView mTvFrequenTagAllPost1;
  TextView mTvFrequenTagYourPost1;

  private FilterAdapter filterAdapter;
  /**
   * Starts empty and is replaced by the parsed list in execute; onClick indexes it 0 to 4 to match
   * mImgTop1 to mImgTop5.
   */
  List<TopPhotos> topPhotos = new ArrayList<TopPhotos>();
  private TagAdapter frequentTagAdapter;
  private TagAdapter favoriteTagAdapter;

  /**
   * Written by execute and set to null when the API returns an empty string; executeUI displays
   * nothing while it is null.
   */
  UserStatus userStatus;
  private ListView filterList;
  private ListView frequentTagList;
  private ListView favoriteTagList;

  /**
   * Read by execute as the user_id request parameter, so it must be set before the request is
   * queued.
   */
  String userId = "";
  
  // true until the first request has finished: shows the progress dialog
  private Boolean isFirst = true;

  /**
   * Returning true without adding items lets the options menu be shown, but it holds nothing.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.u01);

    GAUtil.sendTrackerView(this, "U01");

    userId = UserUtil.getInfoUserLogin(this).getUser_id();
    // Expects this activity to be hosted inside a MeshGroupActivity; if getParent returns another
    // type, the cast throws ClassCastException. The request receives the parent as its activity.
    MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
    UserStatusRequest request = new UserStatusRequest("u01", activityStack);
    // Results return through UserStatusRequest.executeUI, so none of the statistic views are
    // filled when onCreate returns.
    getGlobalState().getRequestQueue().addRequest(request);

  }

  // 総投稿数
  private void displayTotalPhotos(int allPhotos) {
    mTvAllPhotos = (TextView) findViewById(R.id.u01_tvTotalPhotos);
    // Writes the raw number, while the other counts on this screen go through
    // StringUtil.getPostCount.
    mTvAllPhotos.setText(String.valueOf(allPhotos));
  }

  // displayFollow - フォー数、フォロー中、両再フォー
  private void displayFollow(int followers, int following, int followBoth) {
    mTvFollowers = (TextView) findViewById(R.id.u01_tvFollowers);
    mTvFollowers.setText(StringUtil.getPostCount(followers));

    mTvFollowing = (TextView) findViewById(R.id.u01_tvFollowing);
    mTvFollowing.setText(StringUtil.getPostCount(following));

    mTvFollowBoth = (TextView) findViewById(R.id.u01_tvFollowBoth);
    mTvFollowBoth.setText(StringUtil.getPostCount(followBoth));

  }

  // 計算　投稿一日コメント数
  private void displayComment(int total, Double average) {
    mTvTotalComment = (TextView) findViewById(R.id.u01_tvTotalComment);
    mTvTotalComment.setText(StringUtil.getPostCount(total));

    mTvAverageComment = (TextView) findViewById(R.id.u01_tvAverageComment);
    String aver = String.valueOf(average);
    // Keeps one digit after the decimal point by cutting the text, not by rounding: 2.37 becomes
    // "2.37", indexOf(".") is 1, and substring(0, 3) gives "2.3".
    aver = aver.substring(0, aver.indexOf(".") + 2);
    mTvAverageComment.setText(aver);
  }

  // 再推す数
  private void displayReCommend(int total, int recommendIn2Week, List<RatingTotal> ratingTotal,
      List<RatingWeeks> ratingWeek, double numbRatingWeekPerDay, double numbRatingPerDay) {

    // The whole recommendation section is filled only when total is positive; this also keeps the
    // later division by total away from zero.
    if (total > 0) {
      int rateLike;
      int rateCute;
      int rateBeauty;
      int rateYummy;

      mTvTotalReCommend = (TextView) findViewById(R.id.u01_tvTotalRecommend);
      mTvTotalReCommend.setText(StringUtil.getPostCount(total));

      mTvCommendIn2Week = (TextView) findViewById(R.id.u01_tvRecommendIn2Week);
      mTvCommendIn2Week.setText(StringUtil.getPostCount(recommendIn2Week));

      mTvAvg2Week = (TextView) findViewById(R.id.u01_tvTwoWeekAvgNumb);
      mTvAvgDay = (TextView) findViewById(R.id.u01_tvTotalAvgNumb);

      // Shows only the first three characters of each double's text form, so 1.2345 shows as
      // "1.2".
      mTvAvg2Week.setText(("" + numbRatingWeekPerDay).substring(0, 3));
      mTvAvgDay.setText(("" + numbRatingPerDay).substring(0, 3));

      // 2週間以内
      mViewLikeIn2Week = (TextView) findViewById(R.id.u01_viewLike2Week);
      mViewCuteIn2Week = (TextView) findViewById(R.id.u01_viewCute2Week);
      mViewBeautyIn2Week = (TextView) findViewById(R.id.u01_viewBeaty2Week);
      mViewYummyIn2Week = (TextView) findViewById(R.id.u01_viewYummy2Week);

      // 全投稿
      mViewLike = (TextView) findViewById(R.id.u01_viewLike);
      mViewCute = (TextView) findViewById(R.id.u01_viewCute);
      mViewBeauty = (TextView) findViewById(R.id.u01_viewBeauty);
      mViewYummy = (TextView) findViewById(R.id.u01_viewYummy);

      // 全投稿
      int ratingType = ratingTotal.size();
      // Each entry is matched on button_type 0 to 3, which setImageButtonType draws as like, cute,
      // beautiful and yummy. Other types are ignored, a repeated type keeps its last count, and a
      // missing type stays 0.
      if (ratingType > 0) {
        rateLike = 0;
        rateCute = 0;
        rateBeauty = 0;
        rateYummy = 0;
        for (int i = 0; i < ratingType; i++) {
          RatingTotal rate = ratingTotal.get(i);
          int buttonType = rate.getButton_type();
          if (buttonType == 0) {
            rateLike = rate.getNumber_post();
          } else if (buttonType == 1) {
            rateCute = rate.getNumber_post();
          } else if (buttonType == 2) {
            rateBeauty = rate.getNumber_post();
          } else if (buttonType == 3) {
            rateYummy = rate.getNumber_post();
          }
        }

        // set number of booton type
        mViewLike.setText(StringUtil.getPostCount(rateLike));
        mViewCute.setText(StringUtil.getPostCount(rateCute));
        mViewBeauty.setText(StringUtil.getPostCount(rateBeauty));
        mViewYummy.setText(StringUtil.getPostCount(rateYummy));

        // Display rate of booton type
        {
          // Each weight is the integer percentage of total, and a width of 0 lets the weight alone
          // set the bar size. For example, with total 7 and counts 3, 2, 1 and 1, the weights are
          // 42, 28 and 14.
          rateLike = (rateLike * 100) / total;
          mViewLike.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
              rateLike));
        }

        {
          rateCute = (rateCute * 100) / total;
          mViewCute.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
              rateCute));
        }

        {
          rateBeauty = (rateBeauty * 100) / total;
          mViewBeauty.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
              rateBeauty));
        }

        // Yummy takes the remainder, so the four weights add up to 100 and absorb the truncation:
        // in the example above it gets 100 - 84 = 16. When the yummy count is 0, its view keeps
        // its current layout params.
        if (rateYummy > 0) {
          rateYummy = 100 - (rateLike + rateCute + rateBeauty);
          mViewYummy.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
              rateYummy));
        }
      }

      // rating by week
      // 2週間公開
      ratingType = ratingWeek.size();
      // Repeats the same matching and weighting for the two-week list, with percentages taken
      // against recommendIn2Week instead of total.
      if (ratingType > 0) {
        rateLike = 0;
        rateCute = 0;
        rateBeauty = 0;
        rateYummy = 0;
        for (int i = 0; i < ratingType; i++) {
          RatingWeeks rate = ratingWeek.get(i);
          int buttonType = rate.getButton_type();
          if (buttonType == 0) {
            rateLike = rate.getNumber_post();
          } else if (buttonType == 1) {
            rateCute = rate.getNumber_post();
          } else if (buttonType == 2) {
            rateBeauty = rate.getNumber_post();
          } else if (buttonType == 3) {
            rateYummy = rate.getNumber_post();
          }
        }

        // set number of booton type
        mViewLikeIn2Week.setText(StringUtil.getPostCount(rateLike));
        mViewCuteIn2Week.setText(StringUtil.getPostCount(rateCute));
        mViewBeautyIn2Week.setText(StringUtil.getPostCount(rateBeauty));
        mViewYummyIn2Week.setText(StringUtil.getPostCount(rateYummy));

        {
          // Display rate of booton type
          rateLike = (rateLike * 100) / recommendIn2Week;
          mViewLikeIn2Week.setLayoutParams(new LinearLayout.LayoutParams(0,
              LinearLayout.LayoutParams.MATCH_PARENT, rateLike));
        }

        {
          rateCute = (rateCute * 100) / recommendIn2Week;
          mViewCuteIn2Week.setLayoutParams(new LinearLayout.LayoutParams(0,
              LinearLayout.LayoutParams.MATCH_PARENT, rateCute));
        }

        {
          rateBeauty = (rateBeauty * 100) / recommendIn2Week;
          mViewBeautyIn2Week.setLayoutParams(new LinearLayout.LayoutParams(0,
              LinearLayout.LayoutParams.MATCH_PARENT, rateBeauty));
        }

        // As above, the yummy bar takes whatever is left of 100 after the other three two-week
        // weights.
        if (rateYummy > 0) {
          rateYummy = 100 - (rateLike + rateCute + rateBeauty);
          mViewYummyIn2Week.setLayoutParams(new LinearLayout.LayoutParams(0,
              LinearLayout.LayoutParams.MATCH_PARENT, rateYummy));
        }

      }
    }
  }

  // 処理一.ユーザーが一番人気の写真 TOP1~TOP5を表示する
  private void displayTopPhotos(List<TopPhotos> topPhotos) {

    // Only the first five entries are shown; the loop index picks the slot, and entries past index
    // 4 fall to the default branch.
    int numTop = topPhotos.size();

    if (numTop > 0) {

      for (int i = 0; i < numTop; i++) {
        TopPhotos topPhoto = topPhotos.get(i);
        // button_type arrives as a string here. Integer.parseInt throws NumberFormatException if
        // it is not numeric.
        int buttonType = Integer.parseInt(topPhoto.getButton_type());
        String photoUrl = topPhoto.getUrl_thumb();
        switch (i) {
          case 0:
            mImgTop1 = (MeshImageView) findViewById(R.id.u01_imgTop1);
            // A click listener is set only on slots that received a photo, and onClick then opens
            // topPhotos at the same index.
            mImgTop1.setOnClickListener(this);
            mImgTop1.loadImage(photoUrl);

            mTvButtonTypeTop1 = (TextView) findViewById(R.id.u01_tvButtonTypeTop1);
            // set number of the button type
            mTvButtonTypeTop1.setText(StringUtil.getPostCount(topPhoto.getNumber_clicked()));
            setImageButtonType(buttonType, mTvButtonTypeTop1);
            break;
          case 1:
            mImgTop2 = (MeshImageView) findViewById(R.id.u01_imgTop2);
            mImgTop2.setOnClickListener(this);
            mImgTop2.loadImage(photoUrl);

            mTvButtonTypeTop2 = (TextView) findViewById(R.id.u01_tvButtonTypeTop2);
            mTvButtonTypeTop2.setText(StringUtil.getPostCount(topPhoto.getNumber_clicked()));
            setImageButtonType(buttonType, mTvButtonTypeTop2);

            break;
          case 2:
            mImgTop3 = (MeshImageView) findViewById(R.id.u01_imgTop3);
            mImgTop3.setOnClickListener(this);
            mImgTop3.loadImage(photoUrl);
            mTvButtonTypeTop3 = (TextView) findViewById(R.id.u01_tvButtonTypeTop3);
            mTvButtonTypeTop3.setText(StringUtil.getPostCount(topPhoto.getNumber_clicked()));
            setImageButtonType(buttonType, mTvButtonTypeTop3);
            break;
          case 3:
            mImgTop4 = (MeshImageView) findViewById(R.id.u01_imgTop4);
            mImgTop4.setOnClickListener(this);
            mImgTop4.loadImage(photoUrl);
            mTvButtonTypeTop4 = (TextView) findViewById(R.id.u01_tvButtonTypeTop4);
            mTvButtonTypeTop4.setText(StringUtil.getPostCount(topPhoto.getNumber_clicked()));
            setImageButtonType(buttonType, mTvButtonTypeTop4);
            break;
          case 4:
            mImgTop5 = (MeshImageView) findViewById(R.id.u01_imgTop5);
            mImgTop5.setOnClickListener(this);
            mImgTop5.loadImage(photoUrl);
            mTvButtonTypeTop5 = (TextView) findViewById(R.id.u01_tvButtonTypeTop5);
            mTvButtonTypeTop5.setText(StringUtil.getPostCount(topPhoto.getNumber_clicked()));
            setImageButtonType(buttonType, mTvButtonTypeTop5);
            break;
          default:
            break;
        }

      }

    }
  }

  /**
   * set image button type icon
   * 
   * @param buttonType
   * @param textView
   */
  private void setImageButtonType(int buttonType, TextView textView) {
    // Puts the icon at the left of the count text; any type other than 0 to 3 leaves the view's
    // drawables unchanged.
    switch (buttonType) {
      case 0:
        // check like button
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u01_like_1, 0, 0, 0);
        break;
      case 1:
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u01_cute_1, 0, 0, 0);
        break;
      case 2:
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u01_beautiful_1, 0, 0, 0);
        break;
      case 3:
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u01_yummy_1, 0, 0, 0);
        break;
      default:
        break;
    }
  }

  private void displayTag(List<TagInfo> favoriteTags, List<TagInfo> frequenTags) {
    // For favorite tag
    favoriteTagAdapter = new TagAdapter(this, userStatus.getFavourist_tags());
    favoriteTagList = (ListView) findViewById(R.id.u01_listFavoriteTag);
    favoriteTagList.setAdapter(favoriteTagAdapter);

    // For frequent in tag
    frequentTagAdapter = new TagAdapter(this, userStatus.getFrequent_tags());
    frequentTagList = (ListView) findViewById(R.id.u01_listFrequentTag);
    frequentTagList.setAdapter(frequentTagAdapter);

  }

  // set user setting of photos
  private void displayFilter(int numPhotos, int numPhotoNoFilter) {
    // Called only when numPhotos is positive, which keeps the division below away from zero.
    mTvNoFilter = (TextView) findViewById(R.id.u01_tvNoFilter);
    mTvFilter = (TextView) findViewById(R.id.u01_tvFilter);

    mTvNoFilter.setText(StringUtil.getPostCount(numPhotoNoFilter));
    mTvFilter.setText(StringUtil.getPostCount(numPhotos - numPhotoNoFilter));

    // For example, 10 photos with 3 unfiltered give weights 30 and 70, and the filtered count
    // shows 7.
    int rateNoFilter = (numPhotoNoFilter * 100) / numPhotos;
    mTvNoFilter.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
        rateNoFilter));
    int rateFilter = 100 - rateNoFilter;
    mTvFilter.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateFilter));

  }

  // 規則的な投稿
  private void displayDailyPost(List<PostsOfWeek> postOfWeek) {
    // Entry i is written to the i-th id in the Monday-to-Sunday arrays, so the list is expected to
    // hold at most seven entries in that order.
    int numPost = postOfWeek.size();

    if (numPost > 0) {
      int[] images = { R.id.u01_imgMonday, R.id.u01_imgTuesday, R.id.u01_imgWednesday, R.id.u01_imgThursday,
          R.id.u01_imgFriday, R.id.u01_imgSaturday, R.id.u01_imgSunday };
      int[] texView = { R.id.u01_tvMonday, R.id.u01_tvTuesday, R.id.u01_tvWednesday, R.id.u01_tvThursday,
          R.id.u01_tvFriday, R.id.u01_tvSaturday, R.id.u01_tvSunday };

      // find max: for finding distance
      int max = 0;
      for (int i = 0; i < numPost; i++) {
        PostsOfWeek post = postOfWeek.get(i);
        int dailyPost = post.getNumber_post();

        // check max
        if (max < dailyPost) {
          max = dailyPost;
        }
      }

      // max / 5 is float division, so small maxima still give a non-zero bucket width. For
      // example, max 12 gives a bucket width of 2.4, and a day with 9 posts gets ratio 3.
      float distance = (max) / 5f;
      for (int i = 0; i < numPost; i++) {
        PostsOfWeek post = postOfWeek.get(i);
        int dailyPost = post.getNumber_post();

        // find inage
        int ratio = (int) ((dailyPost) / distance);
        if (ratio > 4) {
          ratio = 4;
        }

        // The drawable is found by name at runtime through getIdentifier, so resources named
        // u01_post_daily_0 to u01_post_daily_4 must exist.
        String imageName = "u01_post_daily_".concat(String.valueOf(ratio));
        ImageView image = (ImageView) findViewById(images[i]);

        TextView tv = (TextView) findViewById(texView[i]);
        tv.setText(StringUtil.getPostCount(post.getNumber_post()));

        image.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

      }

    }
  }

  /**
   * An inner class, so execute and executeUI read and write the activity's userId, userStatus,
   * topPhotos and isFirst fields directly.
   */
  class UserStatusRequest extends RequestUI {
    private Activity context;

    public UserStatusRequest(Object key, Activity activity) {
      super(key, activity);
      this.context = activity;

      // isFirst is checked when the request is built, and executeUI clears it. Because of that,
      // only the first request shows the loading dialog, while every request dismisses it.
      if (isFirst) {
        showProgress(context.getString(R.string.common_loading));
      }
    }

    @Override
    public void execute() {
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
      nameValuePairs.add(new BasicNameValuePair("user_id", userId));

      ApiConnect api = new ApiConnect(context);

      String result = api.execPost(context, "User", "getUserStatus", nameValuePairs);
      JsonPaser jP = new JsonPaser(getApplicationContext());
      // The fresh UserStatus is replaced in both branches. An empty result gives null, and
      // topPhotos then keeps its previous list.
      userStatus = new UserStatus();
      if (result.length() > 0) {
        userStatus = jP.getUserStatus(result);
        topPhotos = userStatus.getTop_photos();

      } else {
        userStatus = null;
      }

    }

    // update UI
    @Override
    public void executeUI(Exception ex) {

      // ----------------------- Update UI here -----------------------------

      // Hide Progress Dialog
      dismissProgress();

      int allPhoto = 0;
      // The exception passed to executeUI is not checked; whether anything is shown depends only
      // on userStatus being non-null.
      if (userStatus != null) {
        displayTotalPhotos(userStatus.getNumber_photos());

        // Display number of followers
        displayFollow(userStatus.getNumber_follower(), userStatus.getNumber_following(),
            userStatus.getNumber_follow_both());

        displayComment(userStatus.getNumber_comment(), userStatus.getNumber_comment_per_day());

        displayReCommend(userStatus.getNumber_rating(), userStatus.getNumber_rating_weeks(),
            userStatus.getRating_total(), userStatus.getRating_weeks(),
            userStatus.getNumber_rating_weeks_per_day(), userStatus.getNumber_rating_per_day());

        // Uses the topPhotos field that execute copied from userStatus, and onClick indexes the
        // same list.
        displayTopPhotos(topPhotos);

        displayTag(userStatus.getFavourist_tags(), userStatus.getFrequent_tags());

        allPhoto = userStatus.getNumber_photos();
        // Skipping displayFilter when there are no photos avoids its percentage division by zero.
        if (allPhoto > 0) {
          displayFilter(allPhoto, userStatus.getNumber_photo_no_filter());
        }

        // A new FilterAdapter is attached on each call, and the list views take their rows from
        // userStatus.getFilter.
        filterAdapter = new FilterAdapter(context, userStatus.getFilter());
        filterList = (ListView) findViewById(R.id.u01_listFilter);
        filterList.setAdapter(filterAdapter);

        displayDailyPost(userStatus.getPosts());
      }

      // Cleared even when loading failed, so a later UserStatusRequest from this activity never
      // shows the dialog.
      isFirst = false;

      // scroll view to top of top view before opening
      final ScrollView main = (ScrollView) findViewById(R.id.u01_scroll);

      // setting scroll view to top of top view
      main.post(new Runnable() {
        @Override
        public void run() {
          // Posting the scroll runs it after the layout changes made above have been queued, so
          // the screen opens at its top instead of where the new content pushed it.
          main.scrollTo(0, 0);
        }
      });

    }

  }

  /**
   * Each image field is matched by identity, and the photo at the same index of topPhotos is
   * opened in M03_1Activity through the "photo_id" extra.
   */
  @Override
  public void onClick(View v) {
    // redirect to the top photo when clicking
    if (v == mImgTop1) {
      // the top photo 1
      Intent intent = new Intent(this, M03_1Activity.class);
      intent.putExtra("photo_id", topPhotos.get(0).getPhoto_id());
      startActivity(intent);

    } else if (v == mImgTop2) {
      // the top photo 2
      Intent intent = new Intent(this, M03_1Activity.class);
      intent.putExtra("photo_id", topPhotos.get(1).getPhoto_id());
      startActivity(intent);

    } else if (v == mImgTop3) {
      // the top photo 3
      Intent intent = new Intent(this, M03_1Activity.class);
      intent.putExtra("photo_id", topPhotos.get(2).getPhoto_id());
      startActivity(intent);

    } else if (v == mImgTop4) {
      // the top photo 4
      Intent intent = new Intent(this, M03_1Activity.class);
      intent.putExtra("photo_id", topPhotos.get(3).getPhoto_id());
      startActivity(intent);

    } else if (v == mImgTop5) {
      // the top photo 5
      Intent intent = new Intent(this, M03_1Activity.class);
      intent.putExtra("photo_id", topPhotos.get(4).getPhoto_id());
      startActivity(intent);

    }
  }

}
