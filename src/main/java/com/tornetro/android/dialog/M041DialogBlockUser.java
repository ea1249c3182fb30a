/*
 * Dialog of actions on a viewed user: block or unblock, report, or cancel. The block button opens
 * a confirm dialog and the report button opens a message dialog. Both pass this instance back, and
 * those dialogs call doBlockUser or doReportUser. Each of these queues a request on the hosting
 * activity's request queue; the block request later flips the linked M04Fragment's blocked state
 * when the server reports success.
 */
package com.tornetro.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M041DialogBlockUser extends Dialog {
    /**
     * Must be a BaseFragmentActivity or a BaseFragmentActivityOutTab; the queueing methods cast to
     * one or the other.
     */
    public Activity mContext;
    private String currentUserId, blockId;
    private M04Fragment currentFragment;
    /**
     * Blocked state captured when the dialog is built; it is passed to the confirm dialog and
     * inverted on a successful block request.
     */
    private Boolean isBlocked;

    public M041DialogBlockUser(Context group, Activity context, final Boolean isBlocked, String currentUserId,
            String mViewedUserId) {
        super(group);
        mContext = context;
        GAUtil.sendTrackerView(context,"M04-1");
        this.isBlocked = isBlocked;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.m041_block_user);

        Button btnBlock = (Button) findViewById(R.id.m041_block_user);
        this.currentUserId = currentUserId;
        this.blockId = mViewedUserId;
        // When the user is not blocked the button shows the block label; otherwise it keeps the
        // text from the layout.
        if (!isBlocked) {
            btnBlock.setText(mContext.getString(R.string.m041_block_user));
        }
        Button btnReportUser = (Button) findViewById(R.id.m041_report_user);
        Button btnCancel = (Button) findViewById(R.id.m041_cancel);
        btnBlock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                // This dialog is dismissed first and then passed on, so the confirm dialog can
                // still call doBlockUser on it.
                final M041DialogUnblockUser dialogUnblockUser = new M041DialogUnblockUser(M041DialogBlockUser.this.mContext,M041DialogBlockUser.this,isBlocked);
                dialogUnblockUser.show();
            }
        });

        btnReportUser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                final M041DialogReportUser reportUserDialog = new M041DialogReportUser(M041DialogBlockUser.this.mContext,
                        M041DialogBlockUser.this);
                reportUserDialog.show();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Any activity that is not a BaseFragmentActivity falls to the second cast, which throws
     * ClassCastException if it is not a BaseFragmentActivityOutTab either.
     */
    public void doReportUser(String message) {
        ReportUserRequest report = new ReportUserRequest("m04block", mContext,message);
        if (mContext instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) mContext).getGlobalState().getRequestQueue().addRequest(report);
        } else {
            ((BaseFragmentActivityOutTab) mContext).getGlobalState().getRequestQueue().addRequest(report);
        }
    }

    /**
     * isBlock is the string "true" or "false" sent as is_block. This request uses the same
     * "m04block" key as the report request.
     */
    public void doBlockUser(String isBlock) {
        BlockUserRequest block = new BlockUserRequest("m04block", mContext, isBlock);
        if (mContext instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) mContext).getGlobalState().getRequestQueue().addRequest(block);
        } else {
            ((BaseFragmentActivityOutTab) mContext).getGlobalState().getRequestQueue().addRequest(block);
        }
    }

    public class BlockUserRequest extends RequestUI {
        private ReportErrors report;
        private String isBlock;

        public BlockUserRequest(Object key, Activity activity, String isBlock) {
            super(key, activity);
            this.isBlock = isBlock;
        }

        @Override
        public void execute() throws Exception {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("current_user_id", currentUserId));
            nameValuePairs.add(new BasicNameValuePair("blocker_id", blockId));
            nameValuePairs.add(new BasicNameValuePair("is_block", isBlock));
            ApiConnect api = new ApiConnect(mContext);

            String result = api.execGet(mContext, "View", "blockUser", nameValuePairs);
            JsonPaser jP = new JsonPaser(mContext);
            report = jP.getReport(result);
        }

        @Override
        public void executeUI(Exception ex) {
            // ex is not consulted; a null report or a failed result leaves the fragment untouched.
            // The fragment is updated only if setCurrentFragment was called.
            if (report != null) {
                if (report.isIs_success() && currentFragment != null) {
                    currentFragment.setIsBlocked(!isBlocked);
                }
            }
        }
    }

    // //////////////////Report User //////////////////////////////////
    class ReportUserRequest extends RequestUI {
        private String message;

        public ReportUserRequest(Object key, Activity activity, String mesage) {
            super(key, activity);
            this.message = mesage;
        }

        @Override
        public void execute() throws Exception {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id_report", currentUserId));
            nameValuePairs.add(new BasicNameValuePair("report_type", "1"));
            nameValuePairs.add(new BasicNameValuePair("report_message", message));
            nameValuePairs.add(new BasicNameValuePair("user_id_reported", blockId));
            nameValuePairs.add(new BasicNameValuePair("user_name_reported", "user_name_reported"));
            nameValuePairs.add(new BasicNameValuePair("photo_id_reported", "photo_id_reported"));
            nameValuePairs.add(new BasicNameValuePair("photo_name_reported", "photo_name_reported"));
            ApiConnect api = new ApiConnect(mContext);

            String result = api.execPost(mContext, "View", "report", nameValuePairs);
            JsonPaser jP = new JsonPaser(mContext);
            jP.getReport(result);

        }

        @Override
        public void executeUI(Exception ex) {
        }
    }

    public M04Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(M04Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }
}
