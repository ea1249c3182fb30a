package com.tornetro.android.tech.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;

/**
 * A header above a refreshable view. The header is kept above the top edge by a negative top
 * padding; pulling down while the view is at its top shows it, and releasing once it is fully
 * shown starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	// The header follows the finger at half speed.
	static final float FRICTION = 2.0f;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadmoreListener {
		public void onLoadmore();
	}

	private TextView mHeaderText;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private int mState = PULL_TO_REFRESH;
	private int mTouchSlop;
	private float mInitialY;
	private boolean mIsBeingDragged = false;

	private T mRefreshableView;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		header.setPadding(0, padding, 0, padding);
		mHeaderText = new TextView(context);
		mHeaderTime = new TextView(context);
		header.addView(mHeaderText);
		header.addView(mHeaderTime);

		mRefreshableView = createRefreshableView(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
			header.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
		}
		if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
			ColorStateList color = a.getColorStateList(R.styleable.PullToRefresh_headerTextColor);
			mHeaderText.setTextColor(color);
			mHeaderTime.setTextColor(color);
		}
		if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
			mRefreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground));
		}
		a.recycle();

		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = header.getMeasuredHeight();
		resetHeader();
	}

	/**
	 * Builds the view that is refreshed; called from the constructor, before subclass fields are set.
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * True when the refreshable view shows its top, so a pull down belongs to the header.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * Puts the view in its refreshing state without calling the listener; doScroll also shows the
	 * header.
	 */
	public void setRefreshingInternalx(boolean doScroll) {
		mState = REFRESHING;
		mHeaderText.setText(R.string.common_loading);
		if (doScroll) {
			setPadding(0, 0, 0, 0);
		}
	}

	public void onRefreshComplete() {
		mState = PULL_TO_REFRESH;
		resetHeader();
	}

	private void resetHeader() {
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		setPadding(0, -mHeaderHeight, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState != REFRESHING && event.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
				mIsBeingDragged = true;
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsBeingDragged) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int distance = (int) Math.max(0, (event.getY() - mInitialY) / FRICTION);
			setPadding(0, distance - mHeaderHeight, 0, 0);
			int state = distance >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			if (state != mState) {
				mState = state;
				mHeaderText.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (mState == RELEASE_TO_REFRESH) {
				setRefreshingInternalx(true);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				onRefreshComplete();
			}
			break;
		}
		return true;
	}
}
