/*
 * Dialog that offers to send or discard log files kept in the app's internal files directory whose
 * names start with stack-tornetro-error. Cancel deletes every such file and closes the dialog.
 * Send starts a background thread that posts the first listed file as a multipart request with
 * user and device details, deletes all the files, and closes the dialog without waiting for the
 * upload. GetErrorFileList supplies the names to both paths, and convertStreamToString turns the
 * server reply into text for JSON parsing.
 */
package com.tornetro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.common.Constant;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.util.UserUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class C01Dialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Absolute path of the app's internal files directory, set in the constructor; every log path
     * is built as FilePath + "/" + name.
     */
    String FilePath;
    Context mContext;
    Button mBtnCancel, mBtnSend;

    public C01Dialog(Context context) {
        super(context);
        mContext = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.c01);
        setCancelable(true);

        mBtnCancel = (Button) findViewById(R.id.c01_btnCancel);
        mBtnCancel.setOnClickListener(this);
        mBtnSend = (Button) findViewById(R.id.c01_btnSend);
        mBtnSend.setOnClickListener(this);
        // Both buttons and the list lookup rely on this path, so it must be set before any click
        // can arrive.
        FilePath = context.getFilesDir().getAbsolutePath();
        // This overrides the setCancelable(true) above, so back and outside taps do not close the
        // dialog; only the two buttons do.
        setCancelable(false);
        
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnCancel) {
            // Deletion runs on the UI thread and ignores the boolean result of delete().
            String[] ErrorFileList = GetErrorFileList();
            for (String curString : ErrorFileList) {
                File curFile = new File(FilePath + "/" + curString);
                curFile.delete();
            }
            dismiss();
        } else if (v == mBtnSend) {
            //Send error
            // The upload runs on a thread of its own; the dialog closes at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The analytics event is sent once per Send click, before any file is
                        // read.
                        GAUtil.sendEvent(mContext,"Log Error","Log Error","Log Error","Send Log Error");
                        String[] ErrorFileList = GetErrorFileList();
                        // Only the first file is uploaded; every file is deleted
                        int curIndex = 0;
                        for (String curString : ErrorFileList) {
                            // curIndex is 0 for the first name, so that file is uploaded and
                            // curIndex becomes 6. Every later name fails this test and only
                            // increments it. With three files, the first is posted and curIndex
                            // then goes 6, 7, 8 while the other two are only deleted.
                            if (curIndex <= 5) {
                                String filePath = FilePath + "/" + curString;

                                HttpClient httpclient = new DefaultHttpClient();
                                // A new client and POST are built for each uploaded file, aimed at
                                // the reportErrors endpoint.
                                HttpPost httppost = new HttpPost(API_REPORT_ERROR);
                                httppost.getParams().setParameter("timeoutConnection", 20000); // 20
                                                                                               // second

                                MultipartEntity entity = new MultipartEntity();

                                // get user id
                                String userId = "-1";
                                // check is user login
                                if (UserUtil.getInfoUserLogin(mContext).getUser_id().length() != 0)
                                    userId = UserUtil.getInfoUserLogin(mContext).getUser_id();
                                // user_id is "-1" unless the stored login info has a non-empty id,
                                // in which case that id is sent.
                                entity.addPart("user_id", new StringBody(userId));
                                // A failure while attaching the file is printed and the request is
                                // still sent without the log_file part.
                                try {
                                    if (filePath.length() != 0) {
                                        File f = new File(filePath);
                                        ContentBody cbFile = new FileBody(f, "text/plain");
                                        entity.addPart("log_file", cbFile);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // If this lookup throws, the outer catch ends the whole loop, so
                                // this file and any later ones are neither posted nor deleted.
                                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                                String version = pInfo.versionName;
                                entity.addPart("level", new StringBody("E"));
                                entity.addPart("title_error", new StringBody("Error"));
                                entity.addPart("phone_type", new StringBody("Android"));
                                entity.addPart("phone_os_version", new StringBody("" + android.os.Build.VERSION.RELEASE));
                                entity.addPart("phone_model", new StringBody("" + android.os.Build.MODEL));
                                entity.addPart("app_os_version", new StringBody(version));
                                httppost.setEntity(entity);

                                // Any failure in sending or parsing the reply is printed and
                                // swallowed; the file is still deleted below.
                                try {
                                    HttpResponse response = httpclient.execute(httppost);

                                    InputStream is = response.getEntity().getContent();
                                    String result = convertStreamToString(is);
                                    JSONObject json = new JSONObject(result);

                                    // Only the is_success flag is read, and it is only logged.
                                    if (json != null) {
                                        Boolean status = json.getBoolean("is_success");
                                        Log.d("success", "" + status);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Setting curIndex past 5 blocks every further upload in this run.
                                curIndex = 6;
                            } else {
                                curIndex++;
                            }

                            // Each listed file is deleted whether or not it was uploaded or the
                            // upload succeeded.
                            File curFile = new File(FilePath + "/" + curString);
                            curFile.delete();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // dismiss() runs right after start(), so the dialog closes while the thread may still
            // be working.
            dismiss();
        }
    }

    /**
     * Creates the files directory if it is missing, then lists only names starting with
     * stack-tornetro-error; both buttons act on exactly this set.
     */
    private String[] GetErrorFileList() {
        File dir = new File(FilePath + "/");
        dir.mkdir();
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith("stack-tornetro-error");
            }
        };
        String[] children = dir.list(filter);
        return children;
    }

    /**
     * This field initializer runs before the constructor body, so the URL is fixed when the dialog
     * is created.
     */
    String API_REPORT_ERROR = Constant.API_ROOT + "Start/reportErrors";

    /*
     * To convert the InputStream to String we use the
     * BufferedReader.readLine() method. We iterate until the BufferedReader
     * return null which means there's no more data to read. Each line will
     * appended to a StringBuilder and returned as String.
     */
    private static String convertStreamToString(InputStream inputStream) {

        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing "\n". On a read error the text
                // gathered so far is returned.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the stream it was given, so callers must not use it afterwards.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
