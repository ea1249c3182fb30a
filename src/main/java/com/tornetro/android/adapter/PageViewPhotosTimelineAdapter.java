/*
 * Pages a user's photo timeline three thumbnails at a time, with an image and a relative post time
 * in each slot. The page count comes from the user's post count, while the photos come from the
 * user's loaded list. A page beyond that list triggers a GetLastestPhotoUser request keyed on the
 * last loaded photo id. The adapter is its own ResponseListener: onSuccess fills the three views
 * saved when the request started, then appends the batch to mListPhoto, which moves later page
 * calculations forward. Tapping a filled thumbnail opens photo detail with its photo_id.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M031Fragment;
import com.tornetro.android.service.GetLastestPhotoUser;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PageViewPhotosTimelineAdapter extends PagerAdapter implements ResponseListener {

	private Context mContext;
	private User mUser;
	private GetLastestPhotoUser mGetLastestPhotoUser;
	/**
	 * Page count, computed once in the constructor and not changed after a fetch.
	 */
	private int mPagePhoto;
	/**
	 * Loaded photos in page order; onSuccess appends each fetched batch here.
	 */
	private List<Photo> mListPhoto;


	public PageViewPhotosTimelineAdapter(Context context,
			User info) {
		super();
		mContext = context;
		mUser = info;
		int totalPhotoOfUser = mUser.getNumber_post();

		mGetLastestPhotoUser = new GetLastestPhotoUser(mContext, this);
		// Pages are the post count divided by three and rounded up, or 0 with no posts: 7 posts
		// gives 7/3 = 2, plus 1 for the remainder, so 3 pages.
		mPagePhoto = 0;
		// three photos per page
		if (totalPhotoOfUser != 0){
			if (totalPhotoOfUser < 3) {
				mPagePhoto = 1;
			} else {
				if ((totalPhotoOfUser % 3) == 0) {
					mPagePhoto = totalPhotoOfUser / 3;
				} else {
					mPagePhoto = (totalPhotoOfUser / 3) + 1;
				}
			}
		}
		// Keeps the list returned by getPhotos, so the appends in onSuccess go to that same list.
		mListPhoto = mUser.getPhotos();

	}

	@Override
	public int getCount() {
		return mPagePhoto;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_item_timeline_pageview, null);
		// These arrays are fields shared by every page. After this runs they point at the views of
		// the most recently created page; onSuccess writes into the views saved when a fetch starts.
		imgThumb[0] = (SmartImageView) view.findViewById(R.id.f01_img1);
		tvDate[0] = (TextView) view.findViewById(R.id.f01_date1);
		imgThumb[1] = (SmartImageView) view.findViewById(R.id.f01_img2);
		tvDate[1] = (TextView) view.findViewById(R.id.f01_date2);
		imgThumb[2] = (SmartImageView) view.findViewById(R.id.f01_img3);
		tvDate[2] = (TextView) view.findViewById(R.id.f01_date3);
		
		// Page 0 always shows the first three loaded photos and clears the slots that have none.
		if (position == 0) {//case: inital view pager
			for (int i = 0; i < 3; i++) {
				if (i < mListPhoto.size()) {
					// set picture
					imgThumb[i].setImageUrl(mListPhoto.get(i).getUrl_thumb());
					// Set date
					tvDate[i].setText(TimeUtil.getTimeCount(mListPhoto.get(i).getTime_post(), mContext));
					// Copied to a final local so each listener keeps its own slot's photo index.
					final int index = i;
					imgThumb[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Any exception during navigation is caught and ignored, so a failed
							// tap leaves the screen as it is.
							try{
								String photoId= mListPhoto.get(index).getPhoto_id();
								// The photo id goes under the key photo_id, either to M031Fragment
								// through the support fragment manager or, with a context that is
								// not a BaseFragmentActivity, as extras of a started intent.
								Bundle bundle = new Bundle();
								bundle.putString("photo_id", photoId);
								//navigate to photo detail
								if (mContext instanceof BaseFragmentActivity){
									FragmentUtil.navigateTo(
											((BaseFragmentActivity)mContext)
											.getSupportFragmentManager(),
											new M031Fragment(), null, bundle);
								}else{
									Intent intent = new Intent();
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								}
							}catch(Exception e){}
						}
					});
				} else {
					// Empty slots get no listener and an empty date.
					imgThumb[i].setOnClickListener(null);
					tvDate[i].setText("");
				}
			}
		} else {// case: view pager scroll
			int pageLoaded = 0 ;
			int index = 0;
			// pageLoaded is the index of the last page that loaded photos can fill. index is how
			// many photos sit on that page. For example, 7 photos gives pageLoaded 2 and index 1.
			// Slot 0 gets photo 7-1 = 6, and slots 1 and 2 are cleared.
			if (mListPhoto.size() % 3 == 0){
				pageLoaded = (mListPhoto.size()/3) -1;
				index = 3;
			}else{
				pageLoaded = mListPhoto.size()/3;
				index = mListPhoto.size() % 3;
			}
			if (pageLoaded == position) {// the last page whose photos are already loaded
				for (int i = 0; i < 3; i++) {
					// The checks stop once index reaches zero or the slot count exceeds the
					// list size.
					if (i < mListPhoto.size() && index > 0) {
						final int indexCurrent = mListPhoto.size() - index;// index of photo in current page
						imgThumb[i].setImageUrl(mListPhoto.get(indexCurrent).getUrl_thumb());
						tvDate[i].setText(TimeUtil.getTimeCount(mListPhoto.get(indexCurrent).getTime_post(), mContext));
						
						imgThumb[i].setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								try{
									String photoId= mListPhoto.get(indexCurrent).getPhoto_id();
									Bundle bundle = new Bundle();
									bundle.putString("photo_id", photoId);
									//navigate to photo detail
									if (mContext instanceof BaseFragmentActivity){
										FragmentUtil.navigateTo(
												((BaseFragmentActivity)mContext)
												.getSupportFragmentManager(),
												new M031Fragment(), null, bundle);
									}else{
										Intent intent = new Intent();
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									}
								}catch(Exception e){}
							}
						});
						// Decrementing index moves to the next photo: with 6 loaded, pageLoaded is
						// 1 with index 3, so slots read photos 3, 4 and 5.
						index--;
					} else {
						imgThumb[i].setOnClickListener(null);
						tvDate[i].setText("");
					}
				}
			} else if (pageLoaded < position){// Start connect server and get photo continue
				// The current page's view arrays are cloned into the fetch fields, so onSuccess
				// fills this page even if another page is instantiated before the response;
				// cloning copies the arrays, not the views.
				mFetchThumb = imgThumb.clone();
				mFetchDate = tvDate.clone();
				// The request asks for photos following the last loaded one.
				String photoId= mListPhoto.get(mListPhoto.size() - 1).getPhoto_id();
				mGetLastestPhotoUser.getLastestPhoto(mUser.getUser_id(), photoId);
			} else if (pageLoaded > position) {// navigate back
				// t is set so that size - t - 1 equals position*3, the first photo of this page;
				// with 7 photos and position 1, t runs 3, 2, 1 and the slots get photos 3, 4 and
				// 5.
				int t = mListPhoto.size() - 1 - position * 3;
				for (int i = 0; i < 3; i++) {
					if (i < mListPhoto.size() && t >= 0) {
						final int indexCurrent = mListPhoto.size() - t - 1;// index of photo in current page
						imgThumb[i].setImageUrl(mListPhoto.get(indexCurrent).getUrl_thumb());
						tvDate[i].setText(TimeUtil.getTimeCount(mListPhoto.get(indexCurrent).getTime_post(), mContext));
						
						imgThumb[i].setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								try{
									String photoId= mListPhoto.get(indexCurrent).getPhoto_id();
									Bundle bundle = new Bundle();
									bundle.putString("photo_id", photoId);
									//navigate to photo detail
									if (mContext instanceof BaseFragmentActivity){
										FragmentUtil.navigateTo(
												((BaseFragmentActivity)mContext)
												.getSupportFragmentManager(),
												new M031Fragment(), null, bundle);
									}else{
										Intent intent = new Intent();
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									}
								}catch(Exception e){}
							}
						});
						t--;
					} else {
						imgThumb[i].setOnClickListener(null);
						tvDate[i].setText("");
					}
				}
			}
		}
		((ViewPager) collection).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so pages are rebuilt from mListPhoto when they are recreated.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	static class ViewHolder {
		SmartImageView[] imgThumb = new SmartImageView[3];
		TextView[] tvDate = new TextView[3];
	}
	private SmartImageView[] imgThumb = new SmartImageView[3];
	private TextView[] tvDate = new TextView[3];
	/**
	 * Views of the page that started the latest fetch; onSuccess writes into these, and a newer
	 * fetch replaces them.
	 */
	private SmartImageView[] mFetchThumb = new SmartImageView[3];
	private TextView[] mFetchDate = new TextView[3];

	@Override
	public void onStart(MeshClient call) {
	}

	@Override
	public void onFinish(MeshClient call) {
	}

	@Override
	public void onSuccess(MeshClient call, JSONObject response) {
		// Only GetLastestPhotoUser responses are handled, and only when parseJson returns true;
		// otherwise nothing changes.
		if (call instanceof GetLastestPhotoUser){
			final GetLastestPhotoUser getLastestPhotoUser = (GetLastestPhotoUser) call;
			if(getLastestPhotoUser.parseJson(response)){
				SmartImageView[] imgThumb = mFetchThumb;
				TextView[] tvDate = mFetchDate;
				// The batch is copied into a local list, so each listener indexes this batch by
				// its slot number.
				final List<Photo> lstPhotos = new ArrayList<Photo>();
				lstPhotos.addAll(getLastestPhotoUser.mListPhoto);
				// At most three fetched photos are shown, but the whole batch is still appended
				// below.
				for (int i=0;i<3;i++){
					if (i < lstPhotos.size()){
						imgThumb[i].setImageUrl(lstPhotos.get(i).getUrl_thumb());
						// Set date
						tvDate[i].setText(TimeUtil.getTimeCount(lstPhotos.get(i).getTime_post(), mContext));
						
						final int index = i;
						imgThumb[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try{
									String photoId= lstPhotos.get(index).getPhoto_id();
									Bundle bundle = new Bundle();
									bundle.putString("photo_id", photoId);
									//navigate to photo detail
									if (mContext instanceof BaseFragmentActivity){
										FragmentUtil.navigateTo(
												((BaseFragmentActivity)mContext)
												.getSupportFragmentManager(),
												new M031Fragment(), null, bundle);
									}else{
										Intent intent = new Intent();
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									}
								}catch(Exception e){}
							}
						});
					}else{
						imgThumb[i].setOnClickListener(null);
						tvDate[i].setText("");
					}
				}
				// Appending grows mListPhoto, so the next scroll computes pageLoaded from the
				// larger list.
				this.mListPhoto.addAll(lstPhotos);
			}
		}
		
	}

	/**
	 * A failed fetch leaves the waiting page's views as they were inflated.
	 */
	@Override
	public void onFailure(MeshClient call, JSONObject response) {
		
	}
}
