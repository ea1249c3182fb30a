/*
 * Dialog that collects a free-text report and sends it to the dialog that opened it. The send
 * action checks the opener's runtime type. A M041DialogBlockUser gets doReportUser and a
 * M04_5Dialog gets doReportPhoto, each after its own analytics event. Any other opener gets
 * nothing, and the dialog closes in every case.
 */
package com.tornetro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tornetro.android.R;
import com.tornetro.android.googleanalytics.GAUtil;

public class M041DialogReportUser extends Dialog {
    private EditText content;
    private Dialog mBlock;

    public M041DialogReportUser(Context context, Dialog block) {
        super(context);
        mBlock = block;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.m041_report_user);
        Button btnCancel = (Button) findViewById(R.id.m041_report_btn_cancel);
        Button btnSend = (Button) findViewById(R.id.m041_report_btn_send);
        content = (EditText) findViewById(R.id.m041_edit_report_user);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The two type checks are separate ifs, and the text is read at click time, so an
                // empty report is still sent.
                if (mBlock instanceof M041DialogBlockUser) {
                    GAUtil.sendEvent(getContext(),"M04-1","Report This User","Report This User","Report This User");
                    ((M041DialogBlockUser) mBlock).doReportUser(content.getText().toString());
                }

                if (mBlock instanceof M04_5Dialog) {
                    GAUtil.sendEvent(getContext(),"M04-5","Report Photo","Report Photo","Report Photo");
                    ((M04_5Dialog) mBlock).doReportPhoto(content.getText().toString());
                }
                dismiss();
            }
        });
    }
}
