/*
 * Confirmation dialog for blocking or unblocking a user. Confirming sends an analytics event and
 * calls doBlockUser on the opening dialog with "false" when the user is blocked or "true" when
 * not, then closes. Cancel just closes.
 */
package com.tornetro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.googleanalytics.GAUtil;

public class M041DialogUnblockUser extends Dialog {
    private Dialog mBlock;
    
    public M041DialogUnblockUser(Context context,final Dialog block,final Boolean isBlock) {
        super(context);
        // isBlock is the current state: true unblocks the user, false blocks
        mBlock = block;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.m041_unblock_user);

        Button btnCancel = (Button) findViewById(R.id.m041_unblock_btn_cancel);
        Button btnSure = (Button) findViewById(R.id.m041_unblock_btn_sure);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mBlock is cast to M041DialogBlockUser with no type check, so any other opener
                // throws ClassCastException here.
                if (isBlock) {
                    GAUtil.sendEvent(getContext(),"M04-1","Unlock User","Unlock User","Unlock User");
                    ((M041DialogBlockUser)mBlock).doBlockUser("false");
                    
                }
                else{
                    GAUtil.sendEvent(getContext(),"M04-1","Block User","Block User","Block User");
                    ((M041DialogBlockUser)mBlock).doBlockUser("true");
                }
                // Dismissal follows the call, which only queues the request, so the dialog closes
                // before the server replies.
                dismiss();
            }
        });
    }
}
