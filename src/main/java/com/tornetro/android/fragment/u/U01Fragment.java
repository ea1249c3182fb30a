/*
 * Shows a user's statistics screen built from a single "getUserStatus" API response. onCreate
 * inflates the layout once, sends an analytics view and queues a UserStatusRequest that posts the
 * current user id. The request's execute makes the call, parses the JSON and stores the result in
 * the shared userStatus and topPhotos fields. Its executeUI then fills each section through the
 * display helpers, which re-find their views in containerView and turn counts into text and into
 * LinearLayout weights for proportional bars. Tapping a top photo opens M031Fragment for that
 * photo.
 */
package com.tornetro.android.fragment.u;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.FilterAdapter;
import com.tornetro.android.adapter.TagAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.PostsOfWeek;
import com.tornetro.android.entity.RatingTotal;
import com.tornetro.android.entity.RatingWeeks;
import com.tornetro.android.entity.TagInfo;
import com.tornetro.android.entity.TopPhotos;
import com.tornetro.android.entity.UserStatus;
import com.tornetro.android.fragment.m.M031Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class U01Fragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Assigned in displayTopPhotos only for positions that have data; onClick compares the clicked
	 * view against these by identity, so a slot never filled stays null and never matches.
	 */
	MeshImageView  mImgTop1, mImgTop2, mImgTop3, mImgTop4, mImgTop5;
	
	/**
	 * Each display method re-finds its views in containerView before writing, so these hold
	 * nothing until the matching section has been filled.
	 */
	TextView mTvAllPhotos, mTvFollowers, mTvFollowing, mTvFollowBoth, mTvTotalComment, mTvAverageComment,
	mTvTotalReCommend, mTvCommendIn2Week, mTvAvg2Week, mTvAvgDay, mViewLike,
	mViewCute, mViewBeauty, mViewYummy, mViewLikeIn2Week, mViewCuteIn2Week, mViewBeautyIn2Week,
	mViewYummyIn2Week, mTvNoFilter, mTvFilter, mTvButtonTypeTop1, mTvButtonTypeTop2 , mTvButtonTypeTop3,
	mTvButtonTypeTop4, mTvButtonTypeTop5, mTvFrequenTagName1, mTvFrequenTagAllPost1, mTvFrequenTagYourPost1, 
	mTvFavoriteName1, mTvFavoriteAllPost1, mTvFavoriteYourPost1;
	
	/**
	 * Replaced by the parsed list in execute; onClick indexes it by position 0 to 4, the same
	 * position displayTopPhotos used to choose the image slot.
	 */
	List<TopPhotos> topPhotos = new ArrayList<TopPhotos>();
	
	private ListView favoriteTagList, frequentTagList, filterList;
	
	private TagAdapter favoriteTagAdapter, frequentTagAdapter;
	
	private FilterAdapter filterAdapter;
	
	/**
	 * Written by the request's execute and read by executeUI and displayTag; set to null when the
	 * response text is empty, which makes executeUI skip every data section.
	 */
	UserStatus userStatus;
	
	String userId = "";
	
	/**
	 * Decides whether the request shows a loading progress; executeUI clears it whether or not
	 * data arrived.
	 */
	private Boolean isFirst = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflation, tracking and the request run only while containerView is still null, so a
		// re-created fragment that already holds its view skips all three.
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.u01, null, false);

			GAUtil.sendTrackerView(getActivity(), "U01");
			
			// Must be set before the request is queued, because execute reads this field when it
			// builds the request parameters.
			userId = getCurrentUser().getUser_id();
			UserStatusRequest request = new UserStatusRequest("u01", getActivity());
			getGlobalState().getRequestQueue().addRequest(request);
		}
		
	}
	
	private void displayTotalPhotos(int allPhotos) {
		mTvAllPhotos = (TextView)containerView.findViewById(R.id.u01_tvTotalPhotos);
		mTvAllPhotos.setText(String.valueOf(allPhotos));
	}
	
	private void displayFollow(int followers, int following, int followBoth) {
		mTvFollowers = (TextView)containerView.findViewById(R.id.u01_tvFollowers);
		mTvFollowers.setText(StringUtil.getPostCount(followers));
		
		mTvFollowing = (TextView)containerView.findViewById(R.id.u01_tvFollowing);
		mTvFollowing.setText(StringUtil.getPostCount(following));
		
		mTvFollowBoth = (TextView)containerView.findViewById(R.id.u01_tvFollowBoth);
		mTvFollowBoth.setText(StringUtil.getPostCount(followBoth));
	}
	
	private void displayComment(int total, Double average) {
		mTvTotalComment = (TextView)containerView.findViewById(R.id.u01_tvTotalComment);
		mTvTotalComment.setText(StringUtil.getPostCount(total));
		
		mTvAverageComment = (TextView)containerView.findViewById(R.id.u01_tvAverageComment);
		// Truncates rather than rounds to one decimal digit: 3.476 becomes "3.476", indexOf(".")
		// is 1, substring(0, 3) gives "3.4".
		String aver = String.valueOf(average);
		aver = aver.substring(0, aver.indexOf(".")+2);
		mTvAverageComment.setText(aver);
	}
	
	private void displayReCommend (int total, int recommendIn2Week,
			List<RatingTotal> ratingTotal, List<RatingWeeks> ratingWeek,
			double numbRatingWeekPerDay, double numbRatingPerDay) {
		// The whole section is left as laid out when total is 0, which also keeps the later
		// divisions by total from running.
		if (total > 0) {
			mTvTotalReCommend = (TextView)containerView.findViewById(R.id.u01_tvTotalRecommend);
			mTvTotalReCommend.setText(StringUtil.getPostCount(total));
			
			mTvCommendIn2Week = (TextView)containerView.findViewById(R.id.u01_tvRecommendIn2Week);
			mTvCommendIn2Week.setText(StringUtil.getPostCount(recommendIn2Week));
			
			mTvAvg2Week = (TextView)containerView.findViewById(R.id.u01_tvTwoWeekAvgNumb);
			mTvAvgDay = (TextView)containerView.findViewById(R.id.u01_tvTotalAvgNumb);
			// Keeps the first three characters of the text form, so 2.567 is shown as "2.5".
			mTvAvg2Week.setText(String.valueOf(numbRatingWeekPerDay).substring(0, 3));
			mTvAvgDay.setText(String.valueOf(numbRatingPerDay).substring(0, 3));
			
			mViewLikeIn2Week = (TextView)containerView.findViewById(R.id.u01_viewLike2Week);
			mViewCuteIn2Week = (TextView)containerView.findViewById(R.id.u01_viewCute2Week);
			mViewBeautyIn2Week = (TextView)containerView.findViewById(R.id.u01_viewBeaty2Week);
			mViewYummyIn2Week = (TextView)containerView.findViewById(R.id.u01_viewYummy2Week);
			
			mViewLike = (TextView)containerView.findViewById(R.id.u01_viewLike);
			mViewCute = (TextView)containerView.findViewById(R.id.u01_viewCute);
			mViewBeauty = (TextView)containerView.findViewById(R.id.u01_viewBeauty);
			mViewYummy = (TextView)containerView.findViewById(R.id.u01_viewYummy);
			
			// Each entry's button_type 0 to 3 selects like, cute, beauty or yummy; a later entry
			// of the same type overwrites an earlier one, and other types are ignored.
			int ratingType = ratingTotal.size();
			int rateLike = 0;
			int rateCute = 0;
			int rateBeauty = 0;
			int rateYummy = 0;
			
			if (ratingType > 0) {
				for (int i = 0; i < ratingType; i++) {
					RatingTotal rate = ratingTotal.get(i);
					int buttonType = rate.getButton_type();
					if (buttonType == 0) {
						rateLike = rate.getNumber_post();
					}
					else if (buttonType == 1) {
						rateCute = rate.getNumber_post();
					}
					else if (buttonType == 2) {
						rateBeauty = rate.getNumber_post();
					}
					else if (buttonType == 3) {
						rateYummy = rate.getNumber_post();
					}
				}
				mViewLike.setText(StringUtil.getPostCount(rateLike));
				mViewCute.setText(StringUtil.getPostCount(rateCute));
				mViewBeauty.setText(StringUtil.getPostCount(rateBeauty));
				mViewYummy.setText(StringUtil.getPostCount(rateYummy));
				
				// Each weight is the integer percentage of total, truncated. Yummy instead gets
				// 100 minus the other three, so the truncation remainder lands in the last bar.
				// Example: total 7 with 2, 2, 2, 1 gives 28, 28, 28 and yummy 100 - 84 = 16. A
				// yummy count of 0 leaves its view's layout untouched.
				rateLike = (int)(rateLike*100/total);
				mViewLike.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateLike));
				rateCute = (int)(rateCute*100/total);
				mViewCute.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateCute));
				rateBeauty = (int)(rateBeauty*100/total);
				mViewBeauty.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateBeauty));
				if (rateYummy > 0) {
					rateYummy = 100 - (rateLike+rateCute+rateBeauty);
					mViewYummy.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateYummy));
				}
			}
			
			// Reset so the two-week figures do not inherit all-time counts for button types absent
			// from ratingWeek.
			rateLike = 0;
			rateCute = 0;
			rateBeauty = 0;
			rateYummy = 0;
			
			ratingType = ratingWeek.size();
			if (ratingType > 0) {
				for (int i = 0; i < ratingType; i++) {
					RatingWeeks rate = ratingWeek.get(i);
					int buttonType = rate.getButton_type();
					if (buttonType == 0) {
						rateLike = rate.getNumber_post();
					}
					else if (buttonType == 1) {
						rateCute = rate.getNumber_post();
					}
					else if (buttonType == 2) {
						rateBeauty = rate.getNumber_post();
					}
					else if (buttonType == 3) {
						rateYummy = rate.getNumber_post();
					}
				}
				mViewLikeIn2Week.setText(StringUtil.getPostCount(rateLike));
				mViewCuteIn2Week.setText(StringUtil.getPostCount(rateCute));
				mViewBeautyIn2Week.setText(StringUtil.getPostCount(rateBeauty));
				mViewYummyIn2Week.setText(StringUtil.getPostCount(rateYummy));
				
				// Same percentage scheme as above, but relative to the two-week rating count.
				rateLike = (int)(rateLike*100/recommendIn2Week);
				mViewLikeIn2Week.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateLike));
				rateCute = (int)(rateCute*100/recommendIn2Week);
				mViewCuteIn2Week.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateCute));
				rateBeauty = (int)(rateBeauty*100/recommendIn2Week);
				mViewBeautyIn2Week.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateBeauty));
				if (rateYummy > 0) {
					rateYummy = 100 - (rateLike+rateCute+rateBeauty);
					mViewYummyIn2Week.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateYummy));
				}
			}
		}
	}
	
	/**
	 * Only the first five entries are drawn; the loop index picks the fixed slot, and any further
	 * entries fall into the default case.
	 */
	private void displayTopPhotos(List<TopPhotos> topPhotos) {
		int numTop = topPhotos.size();
		if (numTop > 0) {
			for (int i = 0; i < numTop; i++) {
				TopPhotos topPhoto = topPhotos.get(i);
				// button_type arrives as text; a non-numeric value throws, and executeUI's catch
				// then stops the sections that come after this one.
				int buttonType = Integer.parseInt(topPhoto.getButton_type());
				String photoUrl = topPhoto.getUrl_thumb();
				switch (i) {
				case 0:
					mImgTop1 = (MeshImageView)containerView.findViewById(R.id.u01_imgTop1);
					// Registering the fragment as listener is what routes taps on this image into
					// onClick.
					mImgTop1.setOnClickListener(this);
					mImgTop1.loadImage(photoUrl);
					mTvButtonTypeTop1 = (TextView)containerView.findViewById(R.id.u01_tvButtonTypeTop1);
					mTvButtonTypeTop1.setText(StringUtil.getPostCount(topPhoto.getNumber_clicked()));
					setImageButtonType(buttonType, mTvButtonTypeTop1);
					break;
				case 1:
					mImgTop2 = (MeshImageView)containerView.findViewById(R.id.u01_imgTop2);
					mImgTop2.setOnClickListener(this);
					mImgTop2.loadImage(photoUrl);
					mTvButtonTypeTop2= (TextView)containerView.findViewById(R.id.u01_tvButtonTypeTop2);
					mTvButtonTypeTop2.setText(StringUtil.getPostCount(topPhoto.getNumber_clicked()));
					setImageButtonType(buttonType, mTvButtonTypeTop2);
					break;
					
				case 2:
					mImgTop3 = (MeshImageView)containerView.findViewById(R.id.u01_imgTop3);
					mImgTop3.setOnClickListener(this);
					mImgTop3.loadImage(photoUrl);
					mTvButtonTypeTop3 = (TextView)containerView.findViewById(R.id.u01_tvButtonTypeTop3);
					mTvButtonTypeTop3.setText(StringUtil.getPostCount(topPhoto.getNumber_clicked()));
					setImageButtonType(buttonType, mTvButtonTypeTop3);
					break;
				case 3:
					mImgTop4 = (MeshImageView)containerView.findViewById(R.id.u01_imgTop4);
					mImgTop4.setOnClickListener(this);
					mImgTop4.loadImage(photoUrl);
					mTvButtonTypeTop4 = (TextView)containerView.findViewById(R.id.u01_tvButtonTypeTop4);
					mTvButtonTypeTop4.setText(StringUtil.getPostCount(topPhoto.getNumber_clicked()));
					setImageButtonType(buttonType, mTvButtonTypeTop4);
					break;
				case 4:
					mImgTop5 = (MeshImageView)containerView.findViewById(R.id.u01_imgTop5);
					mImgTop5.setOnClickListener(this);
					mImgTop5.loadImage(photoUrl);
					mTvButtonTypeTop5 = (TextView)containerView.findViewById(R.id.u01_tvButtonTypeTop5);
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
	 * Puts the icon for the reaction type at the left of the count text; a type outside 0 to 3
	 * leaves the view's drawables as they were.
	 */
	private void setImageButtonType(int buttonType, TextView textView) {
		switch (buttonType) {
		case 0:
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
	
	/**
	 * Both adapters are built from the favourite and frequent tag lists held in userStatus.
	 */
	private void displayTag(List<TagInfo> favoriteTags, List<TagInfo> frequenTags) {
		favoriteTagAdapter = new TagAdapter(getActivity(), userStatus.getFavourist_tags());
		favoriteTagList = (ListView)containerView.findViewById(R.id.u01_listFavoriteTag);
		favoriteTagList.setAdapter(favoriteTagAdapter);
		
		frequentTagAdapter = new TagAdapter(getActivity(), userStatus.getFrequent_tags());
		frequentTagList = (ListView)containerView.findViewById(R.id.u01_listFrequentTag);
		frequentTagList.setAdapter(frequentTagAdapter);
	}
	
	/**
	 * Called only when numPhotos is above 0, which keeps the division below from dividing by zero.
	 */
	private void displayFilter(int numPhotos, int numPhotoNoFilter) {
		mTvNoFilter = (TextView)containerView.findViewById(R.id.u01_tvNoFilter);
		mTvFilter = (TextView)containerView.findViewById(R.id.u01_tvFilter);
		mTvNoFilter.setText(StringUtil.getPostCount(numPhotoNoFilter));
		mTvFilter.setText(StringUtil.getPostCount(numPhotos - numPhotoNoFilter));
		
		// Example: 8 photos with 3 unfiltered gives weight 3*100/8 = 37 and the filtered bar gets
		// 63, with count text 5.
		int rateNoFilter = (int)(numPhotoNoFilter*100/numPhotos);
		mTvNoFilter.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateNoFilter));
		int rateFilter = 100 - rateNoFilter;
		mTvFilter.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rateFilter));
	}
	
	/**
	 * The i-th entry fills the i-th weekday slot starting at Monday; the id arrays hold seven
	 * slots.
	 */
	private void displayDailyPost(List<PostsOfWeek> postOfWeek) {
		int numPost = postOfWeek.size();
		
		if (numPost > 0) {
			int[] images = {R.id.u01_imgMonday, R.id.u01_imgTuesday, R.id.u01_imgWednesday, R.id.u01_imgThursday,
					R.id.u01_imgFriday, R.id.u01_imgSaturday, R.id.u01_imgSunday};
			int[] texView = {R.id.u01_tvMonday, R.id.u01_tvTuesday, R.id.u01_tvWednesday, R.id.u01_tvThursday,
					R.id.u01_tvFriday, R.id.u01_tvSaturday, R.id.u01_tvSunday};
			int max = 0;
			for (int i = 0; i < numPost; i++) {
				PostsOfWeek post = postOfWeek.get(i);
				int dailyPost = post.getNumber_post();
				if (max < dailyPost) {
					max = dailyPost;
				}
			}
			
			// Buckets each day into levels 0 to 4 by fifths of the week's maximum. With max 10,
			// distance is 2, so 7 posts give 3.5 and then level 3, and 10 posts give 5, clamped to
			// 4. When max is 0, 0/0f is NaN and the int cast yields 0, so every day shows level 0.
			float distance = max/5f;
			for (int i = 0; i < numPost; i++) {
				PostsOfWeek post = postOfWeek.get(i);
				int dailyPost = post.getNumber_post();
				
				int ratio = (int)(dailyPost/distance);
				if (ratio > 4) {
					ratio = 4;
				}
				
				// The drawable is looked up by name at runtime, so resources named
				// u01_post_daily_0 through u01_post_daily_4 must exist in the app package.
				String drawableName = "u01_post_daily_".concat(String.valueOf(ratio));
				
				ImageView image = (ImageView)containerView.findViewById(images[i]);
				TextView tv = (TextView)containerView.findViewById(texView[i]);
				tv.setText(StringUtil.getPostCount(post.getNumber_post()));
				image.setImageResource(getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName()));
			}
		}
	}
	
	/**
	 * Each top image opens the photo detail fragment, passing the photo_id of the topPhotos entry
	 * at the same index it was drawn from.
	 */
	@Override
	public void onClick(View v) {
		if (v == mImgTop1) {
			Bundle bundle = new Bundle();
			bundle.putString("photo_id", topPhotos.get(0).getPhoto_id());
			FragmentUtil.navigateTo(((BaseFragmentActivity)getActivity()).getSupportFragmentManager(),
   					new M031Fragment(), null, bundle);
		}
		else if (v == mImgTop2) {
			Bundle bundle = new Bundle();
			bundle.putString("photo_id", topPhotos.get(1).getPhoto_id());
			FragmentUtil.navigateTo(((BaseFragmentActivity)getActivity()).getSupportFragmentManager(),
   					new M031Fragment(), null, bundle);
		}
		else if (v == mImgTop3) {
			Bundle bundle = new Bundle();
			bundle.putString("photo_id", topPhotos.get(2).getPhoto_id());
			FragmentUtil.navigateTo(((BaseFragmentActivity)getActivity()).getSupportFragmentManager(),
   					new M031Fragment(), null, bundle);
		}
		else if (v == mImgTop4) {
			Bundle bundle = new Bundle();
			bundle.putString("photo_id", topPhotos.get(3).getPhoto_id());
			FragmentUtil.navigateTo(((BaseFragmentActivity)getActivity()).getSupportFragmentManager(),
   					new M031Fragment(), null, bundle);
		}
		else if (v == mImgTop5) {
			Bundle bundle = new Bundle();
			bundle.putString("photo_id", topPhotos.get(4).getPhoto_id());
			FragmentUtil.navigateTo(((BaseFragmentActivity)getActivity()).getSupportFragmentManager(),
   					new M031Fragment(), null, bundle);
		}
	}
	
	/**
	 * Inner class, so execute and executeUI read and write the fragment's fields directly.
	 */
	class UserStatusRequest extends RequestUI {
		
		private Activity context;

		public UserStatusRequest(Object key, Activity context) {
			super(key, context);
			this.context = context;
			
			// The progress is shown only for the first request, while isFirst is still true.
			if (isFirst) {
				showProgress(context.getString(R.string.common_loading));
			}
		}
		
		@Override
		public void execute() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("user_id", userId));				
				
				ApiConnect api = new ApiConnect(context);
			    // Posts user_id to the "User" module's "getUserStatus" action; the result is the
			    // JSON text parsed below.
			    String result = api.execPost(context, "User", "getUserStatus", nameValuePairs);
			    
				JsonPaser jP = new JsonPaser(getActivity().getApplicationContext());
				// If the call or the parse throws, the exception is only printed, and userStatus
				// keeps whatever value it held at the point of failure.
				userStatus = new UserStatus();
				if (result.length() > 0) {
					userStatus = jP.getUserStatus(result);
					// topPhotos is taken from the same parsed object, so onClick indexes the list
					// that was displayed.
					topPhotos = userStatus.getTop_photos();
				}
				else {
					userStatus = null;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void executeUI(Exception ex) {
			// The progress is dismissed before rendering, so it closes even if a display step
			// throws.
			dismissProgress();
			
			try {
				if (userStatus != null) {
					displayTotalPhotos(userStatus.getNumber_photos());
					
					displayFollow(userStatus.getNumber_follower(), userStatus.getNumber_following(),
							userStatus.getNumber_follow_both());
					
					displayComment(userStatus.getNumber_comment(), userStatus.getNumber_comment_per_day());
					
					displayReCommend(userStatus.getNumber_rating(), userStatus.getNumber_rating_weeks(), userStatus.getRating_total(),
							userStatus.getRating_weeks(), userStatus.getNumber_rating_weeks_per_day(), userStatus.getNumber_rating_per_day());
					
					displayTopPhotos(topPhotos);
					
					displayTag(userStatus.getFavourist_tags(), userStatus.getFrequent_tags());
					
					int allPhoto = userStatus.getNumber_photos();
					// A zero photo count skips the filter bars, avoiding the division in
					// displayFilter.
					if (allPhoto > 0) {
						displayFilter(allPhoto,
								userStatus.getNumber_photo_no_filter());
					}
					
					filterAdapter = new FilterAdapter(context, userStatus.getFilter());
					filterList = (ListView)containerView.findViewById(R.id.u01_listFilter);
					filterList.setAdapter(filterAdapter);
					
					displayDailyPost(userStatus.getPosts());
				}
				
				isFirst = false;
				
				// A 47dp top padding combined with clipToPadding false lets content start below
				// that gap and still scroll into it. The posted scrollTo runs after the queued
				// updates from the filled sections, returning the view to the top.
				final ScrollView main = (ScrollView)containerView.findViewById(R.id.u01_scroll);
				main.setPadding(0, ViewUtils.convertDpiPixel((float)47, getActivity()), 0, 0);
				main.setClipToPadding(false);
				main.post(new Runnable() {
					@Override
					public void run() {
						main.scrollTo(0, 0);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
