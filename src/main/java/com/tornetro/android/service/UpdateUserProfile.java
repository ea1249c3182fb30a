/*
 * Sends a profile update to the server and reads back an error report. updateUserProfile first
 * copies its arguments into the public fields. It then URL-encodes the free-text fields, adds
 * everything to the security parameters from createParamsWithSecurityInfo and posts to
 * "User/updateUserProfile". parseJson maps the reply into mReportErrors with Gson.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UpdateUserProfile extends MeshClient {
    public ReportErrors mReportErrors ;
    public String password ;
    public String firstName;
    public String lastName ;

    public int userProfileInfo ;
    public String phone ;
    public String email ;
    public String username ;
    public String about ;
    public String passwordEnterEditText ;
    /**
     * Neither constant is read here; updateUserProfile stores its flag argument in userProfileInfo
     * unchanged.
     */
    public static int checkUserProfile = 0 ;
    public static int updateUserProfile = 1 ;

    public UpdateUserProfile(Context context, ResponseListener responseListener) {
        super(context, responseListener);
    }

    public void updateUserProfile(String user_id, String first_name, String last_name, String email, String user_name, String password, String phone, String about, String passwordNew, int flag) {
        passwordEnterEditText = passwordNew ;
        this.email = email ;

        this.username = user_name ;
        this.phone = phone ;
        this.firstName = first_name ;
        this.lastName = last_name ;
        userProfileInfo = flag ;
        this.about = about ;
        // Encode URL rỗi thêm vào mới đúng.
        try {
            // first_name, last_name and about must be non-null. URLEncoder writes a space as '+',
            // so the replace calls below turn "a b" into "a+b" and then "a%20b". A '+' typed by
            // the user is already encoded as %2B, so it survives.
            first_name = URLEncoder.encode(first_name, "UTF-8");
            last_name = URLEncoder.encode(last_name, "UTF-8");
            about = URLEncoder.encode(about, "UTF-8");

            RequestParams params = createParamsWithSecurityInfo();
            params.put("user_id", user_id);
            params.put("first_name",first_name.replace("+", "%20"));
            params.put("last_name",last_name.replace("+", "%20"));
            params.put("email",email);
            params.put("user_name",user_name);
            // Only the MD5 form of password is sent; passwordNew is kept in passwordEnterEditText
            // but is not posted. Email, user name and phone go in without URL encoding.
            params.put("password", StringUtil.md5(password));
            params.put("phone", phone);
            params.put("about", about.replace("+", "%20"));
            post(params, "User/updateUserProfile");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this branch is not expected to run; if
            // it did, nothing would be posted.
            e.printStackTrace();
        }


    }

    @Override
    public boolean parseJson(JSONObject result) {
        Gson gson = new Gson();
        // If Gson throws, this fresh empty ReportErrors stays in the field rather than the
        // previous reply's report.
        mReportErrors = new ReportErrors();
        try {
            mReportErrors = gson.fromJson(result.toString(),
                    ReportErrors.class);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
