/*
 * Shows a user's profile header above a scrollable list of scrapbooks, with pull-to-refresh and
 * load-more. The constructor inflates the layout, adds a separately inflated header as the list's
 * first row and attaches an adapter that starts empty. loadUserProfile fills the header from a
 * User, and loadData puts a fetched page of scrapbooks into the adapter. Refresh and load-more
 * gestures are handed to the U241Fragment given to setCurrentFragment, which must be called before
 * either gesture and before loadUserProfile, since both read from it. Header taps go to onClick,
 * which checks privacy and then opens the follower, following, tag or pennant screens or the
 * avatar dialog.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M042FragmentActivity;
import com.tornetro.android.activity.m.M044FragmentActivity;
import com.tornetro.android.adapter.ImageGridAdapter;
import com.tornetro.android.adapter.ScrapbookAdapter;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.dialog.M04MDialog;
import com.tornetro.android.entity.Scrapbook;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M042Fragment;
import com.tornetro.android.fragment.m.M044Fragment;
import com.tornetro.android.fragment.u.U241Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * [U241/大Grid画面].
 */
public class U241GMeshCustomView extends LinearLayout implements View.OnClickListener {
    /**
     * [Grid].
     */
    private ScrapbookAdapter mGridAdapter;
    /**
     * [Grid].
     */
    private ArrayList<Scrapbook> mScrapbookList;
    /**
     * [StateScroll].
     */
    private int                  stateScroll;
    /**
     * The pull-to-refresh wrapper; mGrid is the ListView inside it that holds the header row and
     * the scrapbook rows.
     */
    private PullToRefreshListView mPullRefreshGridView;
    private ListView mGrid;

    /**
     * [Current Fragment].
     */
    private U241Fragment mCurrentFragment;

    /**
     * [isMe].
     */
    private Boolean isAuth = false;

    /**
     * [User]
     */
    private User uData;

    /**
     * Some paths cast this context to Activity (the block dialog and the avatar dialog), so it is
     * expected to be an Activity.
     */
    private Context mContext;

    /**
     * [View]
     */
    private View header;
    /**
     * Root returned by inflating into this view; loadUserProfile hides it entirely for a blocked
     * user.
     */
    private View view;
    /**
     * Top area inside the layout, made visible again at the start of each pull-to-refresh.
     */
    private View viewTop;
    /* Header */
    private MeshImageView avatar;
    /**
     * Header widgets, looked up inside the header in the constructor; only the follower and
     * following counts, the three tag buttons and the avatar get click handling.
     */
    private RichTextView userName;
    private TextView posts;
    private TextView followers, following;
    private TextView vanguard, master, pennant;
    private ImageView vanguardBtn, masterBtn, pennantBtn;

    /**
     * Both ids are copied from the fragment in loadUserProfile; mViewedUserId is what every
     * navigation from onClick passes on as "viewed_user_id".
     */
    private String mViewedUserId;
    private String currentUserId;
    /**
     * The profile being shown, set by loadUserProfile; until then it is null and onClick ignores
     * every tap.
     */
    private User mUser;

    /**
     * [U241GMeshCustomView].
     *
     * @param context
     *            [Context]
     * @param attrs
     *            [AttributeSet]
     */
    public U241GMeshCustomView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout to this view, so the findViewById
        // calls below can find the pull list and top view.
        view = layoutInflater.inflate(R.layout.u241_g_meshview, this);
        mContext = context;
        // Inflated with no parent because it is added to the list as a header row below rather
        // than placed in this layout.
        header = layoutInflater.inflate(R.layout.u241_header, null);
        viewTop = findViewById(R.id.top_view_u241_g);
        mPullRefreshGridView =  (PullToRefreshListView) findViewById(R.id.pull_list_fake_grid);

        mPullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mPullRefreshGridView.setVisible(true);
        mGrid = mPullRefreshGridView.getRefreshableView();
        // The header is added before setAdapter is called; older Android versions throw if
        // addHeaderView comes after the adapter is set.
        mGrid.addHeaderView(header);
        header.setVisibility(View.VISIBLE);

        mGrid.setDivider(null);
        // A transparent cache hint keeps the list from painting a solid background while it
        // scrolls.
        mGrid.setCacheColorHint(0);
        final ArrayList<Scrapbook> scrapList = new ArrayList<Scrapbook>();
        mGridAdapter = new ScrapbookAdapter(context, scrapList);
        mGrid.setAdapter(mGridAdapter);

        // A transparent selector means tapped rows show no highlight.
        mGrid.setSelector(new ColorDrawable(0));

        // Inside a tabbed host the list gets 57dp of bottom padding, and with clipToPadding off
        // the last rows can scroll up past it instead of being clipped. In any other context the
        // padding from the layout is left unchanged.
        if (mContext instanceof BaseFragmentActivity) {
            mGrid.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57, mContext));
        } else if (mContext instanceof BaseFragmentActivityOutTab) {
            mGrid.setPadding(0, 0, 0, 0);
        }
        mGrid.setClipToPadding(false);

        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On refresh the visible data is cleared first: the header is made invisible,
                // which keeps its space, the adapter gets a fresh empty list, and the fragment is
                // then asked to reload. If setCurrentFragment was never called, mCurrentFragment
                // is null and the refresh throws a NullPointerException.
                if (viewTop.getVisibility() != View.VISIBLE) {
                    viewTop.setVisibility(View.VISIBLE);
                }
                mPullRefreshGridView.setVisible(true);
                mPullRefreshGridView.setTime(TimeUtil.getLastRefresh(mContext, 601));
                /* Header */
                header.setVisibility(View.INVISIBLE);
                mGridAdapter.setScrapbookList(new ArrayList<Scrapbook>());
                mGridAdapter.notifyDataSetChanged();
                mCurrentFragment.refresh();
            }
        });

        mPullRefreshGridView.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                // Fetching the next page is left to the fragment, which is expected to call
                // loadData with the result.
                mCurrentFragment.loadMore();
            }
        });

        // The lookups search the header itself because it is a separate view tree added to the
        // list, not a child of this layout.
        avatar = (MeshImageView) header.findViewById(R.id.u241_avatar);
        userName = (RichTextView) header.findViewById(R.id.u241_user_name);

        /* Status */
        posts = (TextView) header.findViewById(R.id.u241_posts);
        followers = (TextView) header.findViewById(R.id.u241_followers);
        following = (TextView) header.findViewById(R.id.u241_folllowing);
        vanguard = (TextView) header.findViewById(R.id.u241_vangard);
        master = (TextView) header.findViewById(R.id.u241_master);
        pennant = (TextView) header.findViewById(R.id.u241_pennant);
        vanguardBtn = (ImageView) header.findViewById(R.id.u241_vangard_btn);
        masterBtn = (ImageView) header.findViewById(R.id.u241_master_btn);
        pennantBtn = (ImageView) header.findViewById(R.id.u241_pennant_btn);

        // The post count and the name have no listener, so tapping them does nothing.
        followers.setOnClickListener(this);
        following.setOnClickListener(this);
        vanguardBtn.setOnClickListener(this);
        masterBtn.setOnClickListener(this);
        pennantBtn.setOnClickListener(this);
        avatar.setOnClickListener(this);

        mContext.getSharedPreferences("File_RegisterID", 0);
    }

    /**
     * [loadData].
     *
     * @param mListData
     *            [List Scrapbook]
     */
    public void loadData(final ArrayList<Scrapbook> mListData, ImageGridAdapter.GridListenner listener) {
        // Since the header has just been made visible, the check below always passes and
        // setVisible(false) always runs, reversing the setVisible(true) made in the constructor
        // and on refresh.
        header.setVisibility(View.VISIBLE);
        if (header.getVisibility() == View.VISIBLE) {
            mPullRefreshGridView.setVisible(false);
        }
        mScrapbookList = mListData;
        // With an empty page only the no-hit state is shown and the adapter keeps its current
        // rows, which after a refresh is the empty list set there. A null list throws a
        // NullPointerException.
        if (mScrapbookList.size() == 0) {
            mPullRefreshGridView.setNoHit();
        } else {
            // The constructor always creates the adapter, so the normal path is the else branch,
            // which swaps in the caller's list and redraws.
            if (mGridAdapter == null) {
                mGridAdapter = new ScrapbookAdapter(mContext, mListData);
                mGrid.setAdapter(mGridAdapter);
            } else {
                mGridAdapter.setScrapbookList(mListData);
                mGridAdapter.notifyDataSetChanged();
            }
        }

    }

    public PullToRefreshListView getPullRefreshGridView() {
        return mPullRefreshGridView;
    }

    public View getHeader() {
        return header;
    }

    /**
     * [setCurentFragment].
     *
     * @param mCurrentFragment
     *            [U241Fragment]
     */
    public void setCurrentFragment(final U241Fragment mCurrentFragment) {
        this.mCurrentFragment = mCurrentFragment;

        // The adapter is given the viewed user's id from the fragment at the same time, so it must
        // be set before any rows depend on it.
        this.mGridAdapter.setViewedUserId(mCurrentFragment.getViewedUserId());
    }

    public void loadUserProfile(final User mu, User ud) {
        header.setVisibility(View.VISIBLE);
        // The ids are read from the fragment here, so setCurrentFragment must already have been
        // called or this line throws.
        currentUserId = mCurrentFragment.getCurrentUserId();
        mViewedUserId = mCurrentFragment.getViewedUserId();
        mUser = mu;
        uData = ud;
        // check block
        if (mu != null && mu.isIs_blocked()) {
            // For a blocked user the whole layout is hidden and a dialog that cannot be cancelled
            // is shown. Its only button pops the fragment stack in a tabbed host and otherwise
            // finishes the activity. The header below is still filled in.
            view.setVisibility(View.GONE);
            final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setMessage(mContext.getString(R.string.common_block_message));
            alert.setPositiveButton(mContext.getResources().getString(R.string.common_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Any host that is not a BaseFragmentActivity is cast to Activity
                            // here.
                            if(mContext instanceof BaseFragmentActivity) {
                                ((BaseFragmentActivity)mContext).pop();
                            } else {
                                ((Activity)mContext).finish();
                            }
                            dialog.dismiss();
                        }
                    });
            alert.setCancelable(false);
            AlertDialog dialog = alert.create();
            dialog.show();
        }
        // A null mu throws at the first getter. The catch below swallows it, so the header keeps
        // whatever it showed before.
        try {
            // A name counts as present only if it has non-blank text after trimming. If only one
            // part is set, the other is still decoded, and a null part is treated as empty.
            if ((mu.getFirst_name() != null && mu.getFirst_name().trim().length() > 0)
                    || (mu.getLast_name() != null && mu.getLast_name().trim().length() > 0)) {
                // Each part is URL-decoded before it is joined, so a first name of "Jo+Ann"
                // becomes "Jo Ann". The parts are always joined with one space, even if one of
                // them is empty.
                String displayName = StringUtil.validString(
                        StringUtil.removeFeedLine(URLDecoder.decode(mu.getFirst_name() != null ? mu.getFirst_name() : "", "UTF-8")) + " "
                                + StringUtil.removeFeedLine(URLDecoder.decode(mu.getLast_name() != null ? mu.getLast_name() : "", "UTF-8")),
                        16);

                userName.setText(displayName);
            } else {
                // Used only when neither name part has text. A null user name makes URLDecoder
                // throw, which skips every counter below.
                userName.setText(StringUtil.validString(URLDecoder.decode(mu.getUser_name(), "UTF-8"),
                        16));
            }

            posts.setText(String.valueOf(mu.getNumber_post()));
            followers.setText(String.valueOf(mu.getNumber_follower()));
            following.setText(String.valueOf(mu.getNumber_following()));
            vanguard.setText(String.valueOf(mu.getNumber_Vangard()));
            master.setText(String.valueOf(mu.getNumber_Master()));
            pennant.setText(String.valueOf(mu.getNumber_Pennant()));


            // The avatar image comes last, so a failure in any earlier step leaves the old image
            // in place.
            avatar.loadImage(mu.getUrl_image());

        } catch (Exception e) {
            // Any exception stops the remaining header updates and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Tells the user that a private profile's lists are closed to them. The dialog cannot be
     * cancelled, so only its close button dismisses it.
     */
    private void privateAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

        alert.setTitle("");
        alert.setMessage(mContext.getString(R.string.m04_private_click));

        alert.setPositiveButton(mContext.getString(R.string.common_close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.setCancelable(false);
        AlertDialog mAlert = alert.create();
        mAlert.show();
    }

    @Override
    public void onClick(View v) {
        // The logged-in user is looked up fresh on every tap and compared by id with the shown
        // profile.
        User info = UserUtil.getInfoUserLogin(mContext);
        // This requires loadUserProfile to have set mUser. A click before that is ignored.
        if (mUser == null) {
            return;
        }
        // isAuth is recomputed on each click and is true only when the shown profile is the
        // logged-in user's own.
        if (mUser.getUser_id().equals(info.getUser_id())) {
            isAuth = true;
        } else {
            isAuth = false;
        }

        try {
            // private
            Boolean isAccess = true;
            // Access is granted for a public profile, a private profile the viewer follows, or the
            // viewer's own profile. For example, a private profile that is not followed and
            // belongs to someone else gives false, so every tap shows privateAlert.
            if (!mUser.isIs_private() || (mUser.isIs_private() && mUser.isIs_following()) || isAuth) {
                isAccess = true;
            } else {
                isAccess = false;
            }

            // Followers and following open the same M042 screen and differ only in the string flag
            // "is_following", which is "false" here and "true" below. A tabbed host navigates by
            // fragment, and any other host starts M042FragmentActivity.
            if (v == followers) {
                if (isAccess) {
                    GAUtil.sendEvent(mContext, "U24-1", "Search User", "Show List User Followers",
                            "Show List User Followers");
                    Intent intent = new Intent();
                    if (mContext instanceof BaseFragmentActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("is_following", "false");
                        bundle.putString("viewed_user_id", mViewedUserId);
                        FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(), new M042Fragment(), null, bundle);
                    } else {
                        intent.setClass(mContext, M042FragmentActivity.class);
                        intent.putExtra("is_following", "false");
                        intent.putExtra("viewed_user_id", mViewedUserId);
                        mContext.startActivity(intent);
                    }
                } else {
                    privateAlert();
                }
            } else if (v == following) {
                if (isAccess) {
                    GAUtil.sendEvent(mContext, "U24-1", "Search User", "Show List User Following",
                            "Show List User Following");
                    Intent intent = new Intent();
                    if (mContext instanceof BaseFragmentActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("is_following", "true");
                        bundle.putString("viewed_user_id", mViewedUserId);
                        FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(), new M042Fragment(), null, bundle);
                    } else {
                        intent.setClass(mContext, M042FragmentActivity.class);
                        intent.putExtra("is_following", "true");
                        intent.putExtra("viewed_user_id", mViewedUserId);

                        mContext.startActivity(intent);
                    }
                } else {
                    privateAlert();
                }

            } else if (v == vanguardBtn) {
                if (isAccess) {
                    GAUtil.sendEvent(mContext, "U24-1", "Search Tag", "Show List Vanguard Of User",
                            "Show List Vanguard Of User");
                    if (mContext instanceof BaseFragmentActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "v");
                        bundle.putString("viewed_user_id", mViewedUserId);
                        FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(), new M044Fragment(), null, bundle);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, M044FragmentActivity.class);
                        intent.putExtra("title", "v");
                        intent.putExtra("viewed_user_id", mViewedUserId);
                        mContext.startActivity(intent);
                    }
                } else {
                    privateAlert();
                }
            } else if (v == masterBtn) {
                if (isAccess) {
                    GAUtil.sendEvent(mContext, "U24-1", "Search Tag", "Show List Master Of User",
                            "Show List Master Of User");
                    Intent intent = new Intent();
                    if (mContext instanceof BaseFragmentActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "m");
                        bundle.putString("viewed_user_id", mViewedUserId);
                        FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(), new M044Fragment(), null, bundle);
                    } else {
                        intent.setClass(mContext, M044FragmentActivity.class);
                        intent.putExtra("title", "m");
                        intent.putExtra("viewed_user_id", mViewedUserId);
                        mContext.startActivity(intent);
                    }
                } else {
                    privateAlert();
                }
            } else if (v == pennantBtn) {
                // Unlike the other targets, pennants always start U09FragmentActivity, even inside
                // a tabbed host.
                if (isAccess) {
                    GAUtil.sendEvent(mContext, "U24-1", "Show Pennants Of User", "Show Pennants Of User",
                            "Show Pennants Of User");
                    Intent i = new Intent(mContext, U09FragmentActivity.class);
                    i.putExtra("viewed_user_id", mViewedUserId);
                    mContext.startActivity(i);
                } else {
                    privateAlert();
                }

            } else if (v == avatar) {
                if (isAccess) {
                    // The dialog receives uData, the second User passed to loadUserProfile, not
                    // mUser. If mContext is not an Activity, the cast throws and the catch below
                    // swallows it.
                    M04MDialog dialog = new M04MDialog(mContext, (Activity) mContext, uData);
                    dialog.show();
                } else {
                    privateAlert();
                }
            }
        } catch (Exception errO) {
            // Any failure during a tap is printed and the tap has no other effect.
            errO.printStackTrace();
        }
    }
}
