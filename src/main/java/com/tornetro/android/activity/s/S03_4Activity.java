package com.tornetro.android.activity.s;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.oauth.tumblr.NoBlogException;
import com.tornetro.android.tech.oauth.tumblr.NoCredentialsException;
import com.tornetro.android.util.UserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Links a Tumblr account by its e-mail and password (what SocialUntil.postToTumblr posts with),
 * checked with Tumblr first, then routes back by SCREEN_ID.
 */
public class S03_4Activity extends MeshBaseActivity {

	private static final String AUTHENTICATE_URL = "https://www.tumblr.com/api/authenticate";

	private Bundle bund = new Bundle();
	private int screenID;
	private String isSignIn;
	private RelativeLayout topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s03_1_2_3_4_7);
		GAUtil.sendTrackerView(this, "S03-4");
		// Without extras, bund stays an empty Bundle, which cancelling or linking writes to.
		if(getIntent().getExtras()!=null){
			bund = getIntent().getExtras();
			screenID = bund.getInt("SCREEN_ID");
			isSignIn = bund.getString("is_SignIn");
		}
		topBar = (RelativeLayout) findViewById(R.id.s03_12347_bg_top);
		topBar.setVisibility(View.GONE);

		final EditText email = new EditText(this);
		email.setHint("E-mail");
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final EditText password = new EditText(this);
		password.setHint("Password");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(email);
		form.addView(password);
		// Cancelling, by button or back key, reports the link as failed.
		new AlertDialog.Builder(this).setTitle("Tumblr").setView(form)
				.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						link(email.getText().toString(), password.getText().toString());
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						bund.putBoolean("link state", false);
						finishAc();
					}
				}).show();
	}

	private void link(final String email, final String password) {
		showProgress(getString(R.string.common_loading));
		getGlobalState().getRequestQueue().addRequest(new RequestUI("S03-4", this) {
			@Override
			public void execute() throws Exception {
				authenticate(email, password);
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				db.addTumblrUser(UserUtil.getInfoUserLogin(S03_4Activity.this).getUser_id(), email, password);
				db.close();
			}

			@Override
			public void executeUI(Exception ex) {
				dismissProgress();
				bund.putBoolean("link state", ex == null);
				if (ex instanceof NoCredentialsException) {
					Toast.makeText(S03_4Activity.this, "Wrong e-mail or password. Try again.", Toast.LENGTH_LONG).show();
				} else if (ex instanceof NoBlogException) {
					Toast.makeText(S03_4Activity.this, "This Tumblr account has no blog.", Toast.LENGTH_LONG).show();
				} else if (ex != null) {
					Toast.makeText(S03_4Activity.this, "Can not connect tumblr.Check your Internet connection.", Toast.LENGTH_LONG).show();
				}
				finishAc();
			}
		});
	}

	/**
	 * Tumblr answers 403 to a wrong e-mail or password, and lists the blogs ("tumblelog") of the
	 * account otherwise.
	 */
	private void authenticate(String email, String password)
			throws IOException, NoCredentialsException, NoBlogException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		HttpPost post = new HttpPost(AUTHENTICATE_URL);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(post);
		int status = response.getStatusLine().getStatusCode();
		if (status == HttpStatus.SC_FORBIDDEN) throw new NoCredentialsException();
		if (status != HttpStatus.SC_OK) throw new IOException(response.getStatusLine().toString());
		if (!EntityUtils.toString(response.getEntity()).contains("<tumblelog")) throw new NoBlogException();
	}

	public void finishAc() {
		switch (screenID) {
		case 303:
			Intent ii = new Intent(getApplicationContext(), S03Activity.class);
			ii.putExtra("is_SignIn", isSignIn);
			startActivity(ii);
			finish();
			break;
		case 106:
		case 307:
		case 313:
			Intent in = getIntent();
			in.putExtras(bund);
			setResult(RESULT_OK, in);
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
