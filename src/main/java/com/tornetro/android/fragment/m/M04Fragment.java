/*
 * Shows a user's profile and photos in grid, list or map form, either for the signed-in user or
 * for another user. onCreate sends up to four asynchronous requests (YOU data, profile details, a
 * page of photos, block status), or first resolves a username when opened from rich text. Every
 * reply comes back through onSuccess, which stores the result in a field and pushes it to
 * whichever of the three views control.getCurrentMode() selects. refresh, loadmore and reload
 * re-request profile details and photos, paging through pageIndex and isLoadmore.
 */
package com.tornetro.android.fragment.m;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M04GMeshCustomeView;
import com.tornetro.android.activity.m.M04LMeshCustomeView;
import com.tornetro.android.activity.m.M04MMeshCustomeView;
import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.activity.m.MCommonMeshTopControlView;
import com.tornetro.android.adapter.ImageGridAdapter;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.IBack;
import com.tornetro.android.common.IMeshControl;
import com.tornetro.android.common.IReload;
import com.tornetro.android.dialog.M041DialogBlockUser;
import com.tornetro.android.dialog.M04_6Dialog;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.u.U02Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.CheckUserIsBlocked;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.service.SearchUserByUsername2;
import com.tornetro.android.service.UserPhotoRequest;
import com.tornetro.android.service.UserViewDetailInfo;
import com.tornetro.android.service.UserYOUDataInfo;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class M04Fragment extends BaseFragment implements IMeshControl, IReload, IBack, ResponseListener {
    private UserYOUDataInfo userYOUDataInfo;
    private UserViewDetailInfo userViewDetailInfo;
    private UserPhotoRequest userPhotoRequest;
    private CheckUserIsBlocked checkUserIsBlocked;
    private SearchUserByUsername2 searchUserByUsername;

    private MCommonMeshTopControlView control;
    private M04GMeshCustomeView gridView;
    private M04LMeshCustomeView listView;
    /**
     * Id of the profile being shown; starts as the signed-in user's id and is replaced by the
     * viewed_user_id argument or by a username lookup result.
     */
    private String mViewedUserId;
    private String currentUserId;

    /**
     * True only when the viewed id equals the signed-in id; it picks between the block dialog and
     * the settings screen and is passed to all three views.
     */
    private Boolean isAuth = false;
    /**
     * Photos shown in every mode; a page-1 reply replaces the list and later pages are appended.
     */
    private ArrayList<Photo> listPhoto = new ArrayList<Photo>();
    /**
     * Page to request: refresh resets it to 1 and loadmore increments it before requesting.
     */
    private Integer pageIndex = 1;
    /**
     * True while a next-page request is pending; it suppresses the loading dialog, keeps pageIndex
     * and makes the reply append rather than replace, and is cleared when a photo reply is
     * handled.
     */
    private Boolean isLoadmore = false;
    /**
     * Latest block status from CheckUserIsBlocked, handed to the block dialog when it opens.
     */
    private Boolean isBlocked = false;
    /**
     * Together with userName, marks a profile opened by username rather than id, which triggers a
     * username lookup before anything else loads.
     */
    private Boolean isRichText = false;
    private String userName = null;

    private ArrayList<Photo> tmpList;
    /**
     * Profile from UserViewDetailInfo, or the SearchUserByUsername2 result until details arrive;
     * paired with uData, the YOU data, in loadUserProfile.
     */
    private User user;
    private User uData;

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    private String currentUserName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated in onCreate so that every view field exists before the requests
        // below are sent; onCreateView only returns this view.
        containerView = inflater.inflate(R.layout.m04, null, false);
        final Bundle box = getArguments();
        final User user = getCurrentUser();
        currentUserId = user.getUser_id();
        // Defaults to the signed-in user's own profile; when arguments exist, viewed_user_id
        // replaces it.
        mViewedUserId = currentUserId;
        if (box != null) {
            mViewedUserId = box.getString("viewed_user_id");
            isRichText = box.getBoolean("isRichText", false);
            userName = box.getString("LOGIN_USER_NAME");
        }
        // currentLocal, txtAddressSearch and m04MapView are inherited fields, not declared in this
        // class.
        currentLocal = (RelativeLayout) containerView.findViewById(R.id.current_location);
        txtAddressSearch = (EditText) containerView.findViewById(R.id.search);
        // Each service client gets this fragment as its ResponseListener, so every reply lands in
        // onSuccess.
        userYOUDataInfo = new UserYOUDataInfo(getActivity(), this);
        userViewDetailInfo = new UserViewDetailInfo(getActivity(), this);
        userPhotoRequest = new UserPhotoRequest(getActivity(), this);
        checkUserIsBlocked = new CheckUserIsBlocked(getActivity(), this);
        searchUserByUsername = new SearchUserByUsername2(getActivity(), this);
        control = (MCommonMeshTopControlView) containerView.findViewById(R.id.m04_control_view);
        gridView = (M04GMeshCustomeView) containerView.findViewById(R.id.m04_grid_view);
        listView = (M04LMeshCustomeView) containerView.findViewById(R.id.m04_list_view);
        m04MapView = (M04MMeshCustomeView) containerView.findViewById(R.id.m04_map_view);
        // The map view starts hidden; doGrid, doList and doMap switch between the three views.
        m04MapView.setVisibility(View.GONE);
        control.setCurrentFragment(this);
        listView.setCurentFragment(this);
        listView.bindFragment(this);
        gridView.setCurentFragment(this);
        ((M04MMeshCustomeView) m04MapView).setCurentFragment(this);

        // Only the username is known on this path, so the normal loading sequence is deferred
        // until onSuccess resolves it to an id.
        if (isRichText && userName != null) {
            showProgress(getString(R.string.common_loading));
            searchUserByUsername.search(userName, currentUserId);
        } else {
            userYOUDataInfo.getYOUData(mViewedUserId);
            userViewDetailInfo.getDetails(currentUserId, mViewedUserId);
            try {
                // isLoadmore is still false on first creation, so the loading dialog is shown and
                // page 1 is requested.
                if (!isLoadmore) {
                    showProgress(getActivity().getString(R.string.common_loading));
                }
                gridView.getmPullRefreshGridView().removeNoHit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!isLoadmore) {
                pageIndex = 1;
            }
            userPhotoRequest.getPhotoOfUser(currentUserId, mViewedUserId, pageIndex);
            checkUserIsBlocked.check(mViewedUserId, mViewedUserId);
            // For example, signed-in id 42 viewing id 42 sets isAuth, so the top-right button
            // opens settings instead of the block dialog.
            if (currentUserId.equals(mViewedUserId)) {
                isAuth = true;
            }
            control.showReport();
            MCommonMeshTopControlView.IReportConfig reportConfig = new MCommonMeshTopControlView.IReportConfig() {
                /*
                 * if the login user view another user's profile, then action on
                 * top right button is "Report" functionality And use can be
                 * blocked. If the login user view the login user's profile, then
                 * action on top right button is "config" functionality.
                 */
                @Override
                public void doAction() {
                    if (!isAuth) {
                        M041DialogBlockUser block = new M041DialogBlockUser(getActivity(), getActivity(), isBlocked,
                                currentUserId, mViewedUserId);
                        block.setCurrentFragment(M04Fragment.this);
                        block.show();
                    } else {
                        // Google Analytics
                        GAUtil.sendEvent(getActivity(), "M04", "User Profile Active", "User Profile Active",
                                "User Profile Active");
                        // Click on config case will redirect to User settings
                        // screen
                        Bundle bundle = new Bundle();
                        FragmentUtil.navigateTo(getActivity().getSupportFragmentManager(), new U02Fragment(), null,
                                bundle);
                    }
                }
            };
            control.setReportOrConfigAction(reportConfig);
            // All three views get isAuth now, since the user can switch modes later without this
            // code running again.
            listView.setAuthConfig(isAuth);
            gridView.setAuthConfig(isAuth);
            ((M04MMeshCustomeView) m04MapView).setAuthConfig(isAuth);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built in onCreate; only the report button and badge numbers are
        // refreshed each time the view is created.
        super.onCreateView(inflater, container, savedInstanceState);
        control.showReport();
        gridView.displayBadgeNumber();
        listView.displayBadgeNumber();
        return containerView;

    }

    /**
     * Forces a page-1 reload whose reply replaces the photo list.
     */
    public void refresh() {
        isLoadmore = false;
        load();
    }

    /**
     * Re-requests profile details and the current photo page; unlike onCreate it skips the YOU
     * data and the block check.
     */
    public void load() {
        try {
            userViewDetailInfo.getDetails(currentUserId, mViewedUserId);
            try {
                if (!isLoadmore)
                    showProgress(getActivity().getString(R.string.common_loading));
                gridView.getmPullRefreshGridView().removeNoHit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Without load-more the page resets; after pages 1 to 3 were loaded, a refresh asks
            // for page 1 again.
            if (!isLoadmore) {
                pageIndex = 1;
            }
            userPhotoRequest.getPhotoOfUser(currentUserId, mViewedUserId, pageIndex);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With pageIndex 2 this requests page 3 with no loading dialog, and onSuccess appends its
     * photos to listPhoto.
     */
    public void loadmore() {
        isLoadmore = true;
        pageIndex++;
        load();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getmViewedUserId() {
        return mViewedUserId;
    }

    public void setmViewedUserId(String mViewedUserId) {
        this.mViewedUserId = mViewedUserId;
    }

    /**
     * Shows the grid, hides the other views and re-pushes the cached profile and photos with no
     * new request; the data goes to the view that control.getCurrentMode() names, so that mode
     * must already be grid (likewise for doList and doMap).
     */
    @Override
    public void doGrid() {
        dismissProgress();
        gridView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        m04MapView.setVisibility(View.GONE);
        loadUserProfile();
        loadDataView();
    }

    @Override
    public void doList() {
        dismissProgress();
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        m04MapView.setVisibility(View.GONE);
        loadUserProfile();
        loadDataView();
    }

    @Override
    public void doMap() {
        dismissProgress();
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        m04MapView.setVisibility(View.VISIBLE);
        loadUserProfile();
        loadDataView();
    }

    private void loadUserProfile() {
        // Mode codes are 1 grid, 2 list, 3 map; any other value updates nothing. It can run while
        // user or uData is still null, since the two replies arrive separately.
        int mode = this.control.getCurrentMode();
        switch (mode) {
        case 1: // grid
            // Ends the grid's pull-to-refresh spinner, which only the grid branch does here.
            gridView.getmPullRefreshGridView().onRefreshComplete();
            gridView.loadUserProfile(user, uData);
            break;
        case 2: // list
            listView.loadUserProfile(user, uData);
            break;
        case 3: // map
            ((M04MMeshCustomeView) m04MapView).loadUserProfile(user, uData);
            break;
        }
    }

    public void loadDataView() {
        int mode = this.control.getCurrentMode();
        switch (mode) {
        case 1: // grid
            // The grid cell listener only logs the click.
            gridView.loadData(listPhoto, new ImageGridAdapter.GridListenner() {

                @Override
                public void cellClick(View v, Photo photo) {
                    Log.d("grid click", "clicked");

                }
            });
            break;
        case 2: // list
            listView.loadData(listPhoto);
            break;
        case 3: // map
            m04MapView.loadImage(listPhoto);
            break;
        }
    }

    public Boolean getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(Boolean isAuth) {
        this.isAuth = isAuth;
    }

    public Boolean getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(Boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    @Override
    public void reload() {
        // The static change flags are set by other screens. When either is set in list mode, only
        // the list item is refreshed instead of a full reload.
        if ((M05Activity.m05IsChange || M04_6Dialog.isChange) && control.getCurrentMode() == 2) {
            reloadItem();
        } else {
            control.showReport();
            refresh();
        }
    }

    @Override
    public void doBackPress() {
        // Back re-requests profile details, and in list mode consumes only the M05Activity flag to
        // reload the list item; M04_6Dialog.isChange is left for reloadItem.
        updateOnBack();
        if (control.getCurrentMode() == 2) {
            if (M05Activity.m05IsChange) {
                M05Activity.m05IsChange = false;
                listView.reloadItem();
            }
        }

    }

    private void updateOnBack() {
        userViewDetailInfo.getDetails(currentUserId, mViewedUserId);
    }

    @Override
    public void onResume() {
        // Each resume checks the change flags, so edits made on another screen refresh the list
        // item.
        reloadItem();
        super.onResume();
    }

    /**
     * Only list mode reacts; both flags are cleared before reloading so the same change is not
     * applied twice, and in grid or map mode they stay set until list mode is active.
     */
    public void reloadItem() {
        if (control.getCurrentMode() == 2) {
            if (M05Activity.m05IsChange || M04_6Dialog.isChange) {
                M05Activity.m05IsChange = false;
                M04_6Dialog.isChange = false;
                listView.reloadItem();
            }
        }

    }

    /**
     * Start, finish and failure callbacks do nothing; all screen updates come from onSuccess.
     */
    @Override
    public void onStart(MeshClient client) {

    }

    @Override
    public void onFinish(MeshClient client) {

    }

    @Override
    public void onFailure(MeshClient client, JSONObject message) {

    }

    @SuppressWarnings("static-access")
    @Override
    public void onSuccess(MeshClient client, JSONObject jsonObject) {
        // Replies are told apart by client type, and each block is independent; photo and username
        // replies whose parseJson returns false are ignored.
        if (client instanceof UserYOUDataInfo) {
            UserYOUDataInfo clientTmp = (UserYOUDataInfo) client;

            clientTmp.parseJson(jsonObject);
            // Each profile reply (YOU data here, details below) stores its half and redraws the
            // profile with whatever the other half holds so far.
            uData = clientTmp.uData;
            try {

                loadUserProfile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (client instanceof UserViewDetailInfo) {
            UserViewDetailInfo clientTmp = (UserViewDetailInfo) client;
            clientTmp.parseJson(jsonObject);
            user = clientTmp.user;
            try {

                loadUserProfile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (client instanceof UserPhotoRequest) {
            UserPhotoRequest userPhotoRequest = (UserPhotoRequest) client;
            if (userPhotoRequest.parseJson(jsonObject)) {
                tmpList = userPhotoRequest.tmpList;

                try {

                    // Load-more replies append; 20 photos plus a 20-photo page gives 40. A page-1
                    // reply replaces the list and records the refresh time through
                    // TimeUtil.setLastRefresh.
                    if (isLoadmore) {
                        if (listPhoto != null) {
                            listPhoto.addAll(tmpList);
                        }

                    } else {
                        listPhoto = tmpList;
                        TimeUtil.setLastRefresh(getActivity(), 308);
                    }
                    // Clearing the flag here makes the next refresh-driven reply replace the list
                    // again.
                    isLoadmore = false;

                    gridView.getmPullRefreshGridView().setVisible(false);

                    dismissProgress();

                    // The list is pushed to the current view before mode-specific finishing: grid
                    // toggles its no-hit marker on an empty list and ends its spinner, list ends
                    // its spinner, and map needs neither.
                    loadDataView();
                    switch (control.getCurrentMode()) {
                    case 1: // grid

                        if (listPhoto.size() == 0) {
                            gridView.getmPullRefreshGridView().setNoHit();
                        } else {
                            gridView.getmPullRefreshGridView().removeNoHit();
                        }

                        gridView.getmPullRefreshGridView().onRefreshComplete();
                        gridView.getHeader().setVisibility(View.VISIBLE);
                        break;
                    case 2: // list

                        listView.getRefreshList().onRefreshComplete();
                        listView.getHeader().setVisibility(View.VISIBLE);
                        break;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        }
        if (client instanceof CheckUserIsBlocked) {
            CheckUserIsBlocked checkUserIsBlocked = (CheckUserIsBlocked) client;
            checkUserIsBlocked.parseJson(jsonObject);
            // Only stored here; the block dialog reads it when it is opened.
            isBlocked = checkUserIsBlocked.isBlocked;
        }

        if (client instanceof SearchUserByUsername2) {
            SearchUserByUsername2 searchUserByUsername = (SearchUserByUsername2) client;
            if (searchUserByUsername.parseJson(jsonObject)) {
                user = searchUserByUsername.user;
                dismissProgress();
                try {
                    // When the lookup has no user id, acknowledging the alert closes the screen;
                    // when the returned name differs from the requested one (exact, case-sensitive
                    // equals), the alert only dismisses and the empty screen stays open.
                    if (user.getUser_id() != null) {

                        Boolean isOk = false;
                        if (user.getUser_name().equals(userName)) {
                            isOk = true;
                            // The resolved id replaces mViewedUserId before the same loading
                            // sequence as onCreate runs.
                            mViewedUserId = user.getUser_id();
                        }
                        if (isOk.booleanValue()) {

                            userYOUDataInfo.getYOUData(mViewedUserId);
                            userViewDetailInfo.getDetails(currentUserId, mViewedUserId);
                            try {
                                // isLoadmore is normally false here, so the dialog dismissed above
                                // is shown again for the profile load.
                                if (!isLoadmore) {
                                    showProgress(getActivity().getString(R.string.common_loading));
                                }

                                gridView.getmPullRefreshGridView().removeNoHit();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (!isLoadmore) {
                                pageIndex = 1;
                            }
                            userPhotoRequest.getPhotoOfUser(currentUserId, mViewedUserId, pageIndex);
                            checkUserIsBlocked.check(mViewedUserId, mViewedUserId);
                            if (currentUserId.equals(mViewedUserId)) {
                                isAuth = true;
                            }
                            control.showReport();
                            // Same report/config choice as in onCreate, except that the config
                            // branch sends no Analytics event.
                            MCommonMeshTopControlView.IReportConfig reportConfig = new MCommonMeshTopControlView.IReportConfig() {
                                @Override
                                public void doAction() {
                                    if (!isAuth) {
                                        M041DialogBlockUser block = new M041DialogBlockUser(getActivity(),
                                                getActivity(), isBlocked, currentUserId, mViewedUserId);
                                        block.setCurrentFragment(M04Fragment.this);
                                        block.show();
                                    } else {
                                        // Click on config case will redirect to
                                        // User settings screen
                                        Bundle bundle = new Bundle();
                                        FragmentUtil.navigateTo(getActivity().getSupportFragmentManager(),
                                                new U02Fragment(), null, bundle);
                                    }
                                }
                            };
                            control.setReportOrConfigAction(reportConfig);

                            listView.setAuthConfig(isAuth);
                            gridView.setAuthConfig(isAuth);
                            ((M04MMeshCustomeView) m04MapView).setAuthConfig(isAuth);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.username_not_exist));
                            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {

                                    dialog.dismiss();

                                }
                            });
                            // Non-cancelable, so the user has to press ok to close the alert.
                            builder.setCancelable(false);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.username_not_exist));
                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                M04Fragment.this.finishx();
                                dialog.dismiss();

                            }
                        });
                        builder.setCancelable(false);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        }

    }
}
