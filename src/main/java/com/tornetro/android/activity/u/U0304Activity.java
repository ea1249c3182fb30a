/*
 * Shows and edits the logged-in user's account profile and personal data in two panels, switched
 * by doElement and doProfile, and saves them through a chain of server requests. Loading starts in
 * onCreate with getYOUData, and each reply in onSuccess sends the next request: user data, then
 * profile, then status with tags, then the country list, which fills the data panel and closes the
 * progress dialog. Saving starts from Done with a check-mode updateUserProfile. If the reply
 * passes the field checks, a second update is sent in update mode, then registerYOUData and
 * registerYOurTags, and the screen finishes. Tag edits made on another screen come back through
 * the "tag_preferent" preferences read in onResume, and the Done and copy buttons stay disabled
 * while a save request is in flight.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.activity.p.P061Activity;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.adapter.TagAdapter;
import com.tornetro.android.common.CheckValidate;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.ExternalStorageState;
import com.tornetro.android.common.IMeshYouControl;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.common.Spinners;
import com.tornetro.android.entity.Country;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.TagInfo;
import com.tornetro.android.entity.User;
import com.tornetro.android.entity.UserStatus;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.GetListCountry;
import com.tornetro.android.service.GetUserProfile;
import com.tornetro.android.service.GetUserStatus;
import com.tornetro.android.service.GetYOUData;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.RegisterYOUData;
import com.tornetro.android.service.RegisterYOurTags;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.service.TagsSearch;
import com.tornetro.android.service.UpdateUserProfile;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.ui.widget.RichEditText;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the ResponseListener for every service it creates, so all replies arrive in onSuccess or
 * onFailure and are told apart by the client's type.
 */
public class U0304Activity extends MeshBaseActivity implements IMeshYouControl,
		OnClickListener, OnFocusChangeListener,
		ResponseListener {
	/**
	 * Static, so it is shared by every instance; onResume reads it and sets it back to false once
	 * it has queued a Facebook fetch for a linked account.
	 */
	public static Boolean fromFacebook = false;
	private Spinner mSpnYear = null;
	private Spinner mSpnMonth = null;
	private Spinner mSpnDay = null;
	private Button mBtnShowBirthDate ;
	private Button mBtnShowGender ;
	private Spinner mSpnGender;
	private Spinner mSpnInterest;
	private Spinner mSpnBloodType;
	private Spinner mSpnCountry;
	private Button mBtnFacebookCopy;
	private Button mBtnDone;
	private EditText mEditCity;
	protected Button mBtnProfile;
	protected Button mBtnElement;
	private TagAdapter1 favoriteTagAdapter;

	private ListView favoriteTagList;
	private ListView frequentTagList;
	private TagAdapter frequentTagAdapter ;

	private RichEditText mEditFirstName;
	private RichEditText mEditLastName;
	private EditText mEditEmail;
	private EditText mEditUserName;
	private EditText mEditPassword;
	private EditText mEditPhoneNumber;

	private RichEditText mEditBio;

	private U03EMeshCustomeView mElementView;
	private U04PMeshCustomeView mProfileView;

	private Spinners mSpinners;

	private ExternalStorageState mExternalStorageState;
	private BroadcastReceiver mExternalStorageReceiver;
	/**
	 * Visibility flags for birth date and gender, "1" or "0". They stay empty until server data
	 * sets them, and onClick toggles them only when non-empty; their values are sent with
	 * registerYOUData.
	 */
	private String publicBirhdate = "";
	private String publicGender = "";
	/**
	 * The gender listener's first onItemSelected call only clears this flag, so the interest
	 * spinner built from stored data is not rebuilt with a default list by that first callback.
	 */
	public Boolean isFirstTime = true;
	/**
	 * Starts true and is set false when the load chain ends or any request fails; onCreate shows
	 * the loading dialog only while it is true.
	 */
	private Boolean isFirst = true;            
	
	private UpdateUserProfile mUpdateUserProfile;
	private RegisterYOurTags mRegisterYOurTags;
	private  RegisterYOUData  mRegisterYOUData;
	private  GetYOUData mGetYOUData;
	
	private GetUserProfile mGetUserProfile;
	private GetUserStatus mGetUserStatus;
	private GetListCountry mGetListCountry;
	private TagsSearch mTagsSearch;
	private String userId;

	User user = new User();
	/**
	 * Queried through isFacebookLinked to decide whether Facebook data can be fetched or the
	 * linking screen must open.
	 */
	public DatabaseHelper db = new DatabaseHelper(this);
	/**
	 * View that held focus when doProfile ran, kept so doElement can hide the keyboard for it even
	 * after focus moved.
	 */
	public View currentFocus = null;
	/**
	 * Replaced by the server's favourites in the GetUserStatus reply. Tag edits update, append or
	 * remove entries by index, and RegisterYOUData joins the names into one string. The favourites
	 * adapter holds this same list, so changes show after notifyDataSetChanged.
	 */
	private List<TagInfo> mFavoriteTags = new ArrayList<TagInfo>();
	private User userData;
	private User userProfile;
	private UserStatus userStatus;
	/**
	 * Tag name and list index taken from "tag_preferent" in onResume. editTag stays set for the
	 * asynchronous TagsSearch reply, while tagId goes back to -1 at the end of onResume.
	 */
	private String editTag="";
	private int tagId=-1;
	/**
	 * Filled by the GetListCountry reply and handed to createListCountry to build the country
	 * spinner.
	 */
	List<Country> lstCountry = new ArrayList<Country>();
	/**
	 * Success flag of the latest save reply, read to decide whether the save chain continues or
	 * finishes the screen.
	 */
	private Boolean report;
	/**
	 * Bio text with line breaks removed, kept by the text watcher. It is null until the bio text
	 * first changes.
	 */
	private String strNumberOfAbout;
	/**
	 * Suffix of the bio counter label, giving e.g. "42/150" for 42 counted characters.
	 */
	private final String maxAbout = "/150";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u03_04);
		// Keeps the soft keyboard hidden when the screen opens, even though text fields exist on
		// the profile panel.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The locally stored login supplies userId, which every request in this screen sends.
		user  = UserUtil.getInfoUserLogin(U0304Activity.this);
		userId = user.getUser_id();
		mExternalStorageState = new ExternalStorageState(getApplicationContext());
		// Each service receives this activity as its listener, so its replies come back to
		// onSuccess or onFailure here.
		mTagsSearch = new TagsSearch(U0304Activity.this,this);
		mUpdateUserProfile = new UpdateUserProfile(this, this);
		mRegisterYOUData = new RegisterYOUData(U0304Activity.this, this);
		mRegisterYOurTags = new RegisterYOurTags(U0304Activity.this, this);
		mGetYOUData  = new GetYOUData(U0304Activity.this, this);
		mGetUserProfile= new GetUserProfile(U0304Activity.this, this);
		mGetUserStatus= new GetUserStatus(U0304Activity.this, this);
		mGetListCountry = new GetListCountry(U0304Activity.this, this);
		mElementView = (U03EMeshCustomeView) findViewById(R.id.u_element_view);
		mProfileView = (U04PMeshCustomeView) findViewById(R.id.u_profile_view);
		mSpnYear = (Spinner) findViewById(R.id.u03_spnYear);
		mSpnMonth = (Spinner) findViewById(R.id.u03_spnMonth);
		mSpnDay = (Spinner) findViewById(R.id.u03_spnDay);
		mBtnShowBirthDate =(Button)findViewById(R.id.u03_btnShowBirthDate);
		mBtnShowBirthDate.setOnClickListener(this);
		mBtnShowGender =(Button)findViewById(R.id.u03_btnShowGender);
		mBtnShowGender.setOnClickListener(this);
		mSpnGender = (Spinner) findViewById(R.id.u03_spnGender);
		mSpnInterest = (Spinner) findViewById(R.id.u03_spnInterest);
		mSpnBloodType = (Spinner) findViewById(R.id.u03_spnBloodType);
		mSpnCountry = (Spinner) findViewById(R.id.u03_spnCountry);
		mEditCity = (EditText) findViewById(R.id.u03_editCity);
		mEditFirstName = (RichEditText) findViewById(R.id.u04_editFirstName);
		Button emoji = (Button)findViewById(R.id.emoji_btn);
		// The emoji button is bound only to the first-name field here; the other rich fields show
		// the emoji panel through onFocusChange.
		mEditFirstName.bindKeyBoard(emoji,false);
		mEditLastName = (RichEditText) findViewById(R.id.u04_editLastName);
		mEditEmail = (EditText) findViewById(R.id.u04_editEmail);
		mEditUserName = (EditText) findViewById(R.id.u04_editUserName);
		mEditPassword = (EditText) findViewById(R.id.u04_editPassword);
		mEditPhoneNumber = (EditText) findViewById(R.id.u04_editPhoneNumber);
		mEditBio = (RichEditText) findViewById(R.id.u04_editBio);
		mBtnDone = (Button) findViewById(R.id.common_btnDone);
		mBtnDone.setOnClickListener(this);
		// Done and copy start disabled; onResume, which runs right after onCreate, and the load
		// and save callbacks turn them back on.
		mBtnDone.setClickable(false);
		mBtnFacebookCopy = (Button) findViewById(R.id.u03_btnFacebookCopy);
		mBtnFacebookCopy.setOnClickListener(this);
		mBtnFacebookCopy.setClickable(false);
		mTvAbout = (TextView)findViewById(R.id.u04_tvAboutLength);
		mBtnElement = (Button) findViewById(R.id.common_btnYou);
		mBtnProfile = (Button) findViewById(R.id.common_btnProfile);
		// Keeps strNumberOfAbout and the counter label in step with every bio edit; Done checks
		// strNumberOfAbout before saving.
		mEditBio.addTextChangedListener(mTextEditorWatcher);
		String status = getIntent().getExtras().getString("btnId");
		// "youdata" opens the personal-data panel; any other value opens the profile panel and
		// swaps the tab backgrounds and text colours so the profile tab looks active.
		if (status.equals("youdata")) {
			doElement();
		} else {
			mBtnElement.setBackgroundResource(R.drawable.common_btn_top_1);
			mBtnProfile.setBackgroundResource(R.drawable.common_btn_top_active_1);
			mBtnElement.setTextColor(getResources().getColor(R.color.white));
			mBtnProfile.setTextColor(getResources().getColor(R.color.orange));
			doProfile();
		}
		// Builds default gender ("0") and interest ("M") lists so the spinners have entries before
		// server data arrives.
		mSpinners = new Spinners(U0304Activity.this);
		mSpinners.createListGender(mSpnGender, "0");
		mSpinners.createListInterest(mSpnInterest, "M");

		if (isFirst == true) {
			showProgress(getString(R.string.common_loading));
		}

		// Starts the load chain; the replies continue it in onSuccess through profile, status and
		// country list.
		mGetYOUData.getYOUData(userId);
		bindFocusChange();
	}
	
	/**
	 * Sends focus changes of every text field to onFocusChange, which shows the emoji panel for
	 * rich fields and hides it for plain ones.
	 */
	private void bindFocusChange() {
		mEditFirstName.setOnFocusChangeListener(this);
		mEditLastName.setOnFocusChangeListener(this);
		mEditEmail.setOnFocusChangeListener(this);
		mEditUserName.setOnFocusChangeListener(this);
		mEditPassword.setOnFocusChangeListener(this);
		mEditPhoneNumber.setOnFocusChangeListener(this);
		mEditBio.setOnFocusChangeListener(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Re-enables Done and copy each time the screen returns to the foreground.
		mBtnDone.setClickable(true);
		mBtnFacebookCopy.setClickable(true);
		// Only when the flag is set and the account is linked, a GetInfoFB request is queued on
		// the app-wide request queue; the flag is cleared only in that branch.
		if(fromFacebook == true){
			if(db.isFacebookLinked(userId) == true){
				GetInfoFB getInfoFB = new GetInfoFB("U0304",U0304Activity.this);
				getGlobalState().getRequestQueue().addRequest(getInfoFB);
				fromFacebook = false;
			}
		}
		// Reads the handed-back tag edit, then clears the whole preferences file so the same edit
		// is not applied again on a later resume.
		SharedPreferences tag_preferent = getBaseContext().getSharedPreferences("tag_preferent", 0);
		if(tag_preferent!=null){
			editTag = tag_preferent.getString("TAG_NAME", "");
			tagId = tag_preferent.getInt("tag_id",-1);
			tag_preferent.getInt("tag_post",0);
			tag_preferent.getInt("my_post",0);
			Editor mE = tag_preferent.edit();
			mE.clear().commit();
			// A non-empty name with a valid index is an added or renamed tag. If the name is not
			// already a favourite, TagsSearch fetches its post counts, and the reply writes the
			// result at the index carried by the search client.
			if(editTag.length()>0 && tagId>=0){
				Boolean dupicate = false;
				for(int i=0;i<mFavoriteTags.size();i++){
					if(editTag.equals(mFavoriteTags.get(i).getTag_name())){
						dupicate = true;
						break;
					}
				}
				if(dupicate ==false){
					showProgress(getString(R.string.common_loading));
					mTagsSearch.getListTagsRecommend(editTag, user.getUser_id(),tagId);
				}
			}
			// An empty name with a valid index removes the favourite at that index; with tagId 2
			// and five favourites, the third entry is removed and four remain.
			if(editTag.length()==0 && tagId>=0){
				for(int i=0;i<mFavoriteTags.size();i++){
					if(i==tagId){
						mFavoriteTags.remove(i);
					}
				}
				favoriteTagAdapter.notifyDataSetChanged();
				favoriteTagList.postDelayed(new Runnable() { 
					@Override
					public void run() {
					} 
		        }, 500);
			}								
		}
		// Clearing the index makes a resume with nothing handed back leave the favourites
		// unchanged; the pending search reply uses its own tagsSearch.tagId.
		tagId = -1;
	}

	@Override
	public void doElement() {

		try {
			// Hides the keyboard both for the view doProfile remembered and for the view focused
			// now, because either may still own the keyboard window.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (currentFocus != null) {
				inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
			if (getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			mElementView.setVisibility(View.VISIBLE);
			mProfileView.setVisibility(View.GONE);
			// Turning focus off and then back on for touch drops any focus the city field holds,
			// while leaving it tappable.
			mEditCity.setFocusable(false);
			mEditCity.setFocusableInTouchMode(true);
			currentFocus = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the focused view before hiding the keyboard, so a later switch to the data panel can
	 * close the keyboard for that same view.
	 */
	@Override
	public void doProfile() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				currentFocus = getCurrentFocus();
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
			}
			mElementView.setVisibility(View.GONE);
			mProfileView.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Fills the personal-data panel from a User. Each field is applied only when its value is
	 * non-null, so a partial user, such as the Facebook result, leaves the other controls as they
	 * were. A null user does nothing.
	 */
	private void displayUserElement(User user,Boolean fromFacebook) {
		if (user != null) {
			String string;

			// Birth date
			string = user.getBirthday();

			if (user.getBirthday() != null) {
				mSpinners.createBirthDatePic(mSpnYear, mSpnMonth, mSpnDay, string);
			}
			if (user.getPublic_birthday() != null) {
				publicBirhdate = user.getPublic_birthday();
				mSpinners.setButtonState(0, mBtnShowBirthDate, publicBirhdate);
			}
			
			// Gender
			if (user.getMale() != null) {
				string = user.getMale();
				mSpinners.createListGender(mSpnGender, string);

				// Selecting position 0 rebuilds the interest list with "M" and position 1 with
				// "F"; other positions change nothing.
				mSpnGender.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
						switch (position) {
							case 0:
								if (isFirstTime == false) {
									mSpinners.createListInterest(mSpnInterest, "M");
								} else {
									isFirstTime = false;
								}
		
								break;
							case 1:
								if (isFirstTime == false) {
									mSpinners.createListInterest(mSpnInterest, "F");
								} else {
									isFirstTime = false;
								}
								break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			}
			
			if (user.getPublic_gender() != null) {
				publicGender = user.getPublic_gender();
				mSpinners.setButtonState(1, mBtnShowGender, publicGender);
			}

			// Interest
			if (user.getInterested() != null) {
				string = user.getInterested();
				mSpinners.createListInterest(mSpnInterest, string);
			}

			// Blood Type
			if (user.getBlood_type() != null) {
				string = user.getBlood_type();
				mSpinners.createListBloodType(mSpnBloodType, string);
			}

			// Country
			if (user.getCurrent_country() != null) {
				string = user.getCurrent_country();
				mSpinners.createListCountry(mSpnCountry, string,lstCountry);
			}

			// City
			string = user.getCurrent_city();
			// The city is URL-decoded only when a country is also present. For Facebook data, text
			// from the last comma on is dropped: "Osaka%2C+Japan" decodes to "Osaka, Japan" and is
			// shown as "Osaka".
			if (string != null) {
				if (user.getCurrent_country() != null) {
					try {
						string = URLDecoder.decode(string, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if(fromFacebook==true){
						int index = string.lastIndexOf(",");
						if(index!=-1) string = string.substring(0,index);
					}
				}
				mEditCity.setText(string);
			}
		}
	}

	/**
	 * Fills the profile panel. Server names, email, username and bio are URL-decoded, with a null
	 * first or last name shown as empty. The password field is taken from the locally stored
	 * login, and the phone number is shown undecoded.
	 */
	private void displayUserProfile(User userData) {
		if (userData != null) {
			try {
				mEditFirstName.setText(URLDecoder.decode(userData.getFirst_name() != null ? userData.getFirst_name() : "","UTF-8"));
				mEditLastName.setText(URLDecoder.decode(userData.getLast_name() != null ? userData.getLast_name() : "","UTF-8"));
				mEditEmail.setText(URLDecoder.decode(userData.getEmail(),"UTF-8"));
				mEditUserName.setText(URLDecoder.decode(userData.getUser_name(),"UTF-8"));
				User user = UserUtil.getInfoUserLogin(U0304Activity.this);
				mEditPassword.setText(user.getPassword());
				mEditPhoneNumber.setText(userData.getPhone());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String string = userData.getAbout();
			// The bio is set only when it is non-empty, so an empty server bio leaves the field
			// unchanged.
			if (string != null && string.length() != 0) {
				try {
					string = URLDecoder.decode(string, "UTF-8");
					mEditBio.setText(string);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds fresh adapters on each call. The favourites adapter keeps the list it receives, so
	 * later in-place edits to mFavoriteTags appear after notifyDataSetChanged.
	 */
	private void displayTag(List<TagInfo> favorTagList, List<TagInfo> frequentTags) {
		favoriteTagAdapter = new TagAdapter1(U0304Activity.this,favorTagList);
		favoriteTagList = (ListView) findViewById(R.id.u01_listFavoriteTag);
		favoriteTagList.setAdapter( favoriteTagAdapter);
		frequentTagAdapter = new TagAdapter(U0304Activity.this,frequentTags);
		frequentTagList = (ListView) findViewById(R.id.u01_listFrequentTag);
		frequentTagList.setAdapter(frequentTagAdapter);
	}

	@Override
	public void onClick(View view) {
		// Toggles the birth-date visibility only after it has been loaded: "1" becomes "0", and
		// any other non-empty value becomes "1". The button and an analytics event follow, and the
		// new value is saved only when the Done chain reaches registerYOUData.
		if(view == mBtnShowBirthDate){
			if(publicBirhdate.length()!=0){
				if(publicBirhdate.equals("1")){
					mSpinners.setButtonState(0, mBtnShowBirthDate, "0");
					GAUtil.sendEvent(U0304Activity.this, "U03", "Setting Profile", "Off Birth Year In Profile", "Off Birth Year In Profile");
					publicBirhdate = "0";
				}
				else{
					mSpinners.setButtonState(0, mBtnShowBirthDate, "1");
					GAUtil.sendEvent(U0304Activity.this, "U03", "Setting Profile", "Show Birth Year In Profile", "Show Birth Year In Profile");
					publicBirhdate = "1";
				}
			}
		}
		else if(view==mBtnShowGender){
			if(publicGender.length()!=0){
				if(publicGender.equals("1")){
					mSpinners.setButtonState(1, mBtnShowGender, "0");
					GAUtil.sendEvent(U0304Activity.this, "U03", "Setting Profile", "Off Gender In Profile", "Off Gender In Profile");
					publicGender = "0";
				}
				else{
					mSpinners.setButtonState(1, mBtnShowGender, "1");
					GAUtil.sendEvent(U0304Activity.this, "U03", "Setting Profile", "Show Gender In Profile", "Show Gender In Profile");
					publicGender = "1";
				}
			}
		}
		else if (view == mBtnDone) {

			// Both buttons are disabled so repeated taps cannot start parallel saves; every ending
			// of the save chain turns them back on.
			mBtnDone.setClickable(false);
			mBtnFacebookCopy.setClickable(false);
			
			// The bio limit is checked here on the line-break-free text measured by
			// StringUtil.sizeString. The same check is repeated after the server's first reply.
			if (StringUtil.sizeString(this.strNumberOfAbout) <= 150) {
				String firstName = mEditFirstName.getRichText().toString();
				String lastName = mEditLastName.getRichText().toString();
				String email = mEditEmail.getText().toString();
				String username = mEditUserName.getText().toString();
				String password = mEditPassword.getText().toString();
				String phone = mEditPhoneNumber.getText().toString();
				String about = mEditBio.getRichText().toString();
				// Only one leading newline is removed; for example "\n\nhi" is sent as "\nhi".
				if(about.startsWith("\n")){
					about =about.substring(1,about.length());
				}
				// The first, check-mode request sends the stored login password as well as the
				// typed password. In onSuccess, a reply whose userProfileInfo is not
				// UpdateUserProfile.updateUserProfile goes to the field-by-field validation
				// branch.
				mUpdateUserProfile.updateUserProfile(userId,firstName, lastName,  email, username,UserUtil.getInfoUserLogin(this).getPassword() , phone, about, password,UpdateUserProfile.checkUserProfile);
			} else {
				showErrorDialog(getString(R.string.ERR5003,getString(R.string.u04_bio),"150"));
				mEditBio.requestFocus();
				mBtnDone.setClickable(true);
				mBtnFacebookCopy.setClickable(true);
			}
		} else if (view == mBtnFacebookCopy) {
			// Copying from Facebook requires writable external storage; otherwise a toast is shown
			// and nothing is requested.
			if (mExternalStorageState
					.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver)) {
				GAUtil.sendEvent(U0304Activity.this, "U03", "Link Social Networking", "Link Facebook", "Link Facebook");
				copyFacebook(userId);
			} else {
				Toast.makeText(getApplicationContext(),"Not use External Storage", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Maps the localized spinner label to a code: the male label gives "M", the female label "F",
	 * and any other label "A".
	 */
	private String getInterest(String string) {
		String interest = "";
		if (string.equals(getString(R.string.S02_male))) {
			interest = "M";
		} else if (string.equals(getString(R.string.S02_female))) {
			interest = "F";
		} else {
			interest = "A";
		}
		return interest;
	}
	
	/**
	 * Returns "1" only for the localized male label; every other label, including an unexpected
	 * one, gives "0".
	 */
	private String getGender(String string) {
		String gender = "0";
		if (string.equals(getString(R.string.S02_male))) {
			gender = "1";
		}
		return gender;
	}

	/**
	 * "A", "B" and "O" pass through, "AB" becomes "X", and any other label becomes "S".
	 */
	private String getBloodType(String string) {
		String bloodType = "S";
		if(string.equals("A")){
			bloodType = "A";
		}else if(string.equals("B")){
			bloodType = "B";
		}else if(string.equals("O")){
			bloodType = "O";
		}else if(string.equals("AB")){
			bloodType = "X";
		}
		return bloodType;
	}

	private void copyFacebook(String userId) {
		// A linked account gets a confirmation dialog whose OK button queues GetInfoFB. An
		// unlinked account opens S03_2Activity with SCREEN_ID 2012 instead.
		if (db.isFacebookLinked(userId)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.S02_MSG_S0001)).setCancelable(false)
					.setNegativeButton(getResources().getString(R.string.common_calcel),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					}).setPositiveButton(getResources().getString(R.string.common_ok),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							GetInfoFB getInfoFB = new GetInfoFB("U0304",U0304Activity.this);
							getGlobalState().getRequestQueue().addRequest(getInfoFB);
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			Intent i = new Intent(U0304Activity.this,S03_2Activity.class);
			i.putExtra("SCREEN_ID",2012);
			startActivity(i);
		}
	}

	/**
	 * The progress dialog appears as soon as the request object is built, because it is a field
	 * initializer. execute fetches the Facebook user, and executeUI always dismisses the dialog.
	 * executeUI ignores any exception, and a null userInfo leaves the data panel unchanged.
	 */
	private class GetInfoFB extends RequestUI{
		private User userInfo;
		private MeshProgressBar progress= MeshProgressBar.show(U0304Activity.this,U0304Activity.this.getResources().getString(R.string.common_loading));
		public GetInfoFB(Object key, Activity activity) {
			super(key, activity);
		}
		@Override
		public void execute() throws Exception {
			SocialUntil social = new SocialUntil(U0304Activity.this);
			userInfo = social.userInfoFB();
		}
		@Override
		public void executeUI(Exception ex) {
			progress.dismiss();
		
			displayUserElement(userInfo,true);
		}
	}

	/**
	 * The OK button closes the dialog and forces the soft keyboard open, because callers move
	 * focus to the field in error.
	 */
	public void showErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(true)
				.setNegativeButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						InputMethodManager inputMethodManager =  (InputMethodManager)U0304Activity.this.getSystemService(Activity.INPUT_METHOD_SERVICE); 
						inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Writes the username and password to the private "MeshtilePrefs" file under "LOGIN_USER_NAME"
	 * and "password", committing synchronously.
	 */
	public void saveInfoLastUser(String username,String password){
		SharedPreferences settings = getSharedPreferences("MeshtilePrefs",Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("LOGIN_USER_NAME", username);
		editor.putString("password", password);
		editor.commit();					
	}
	
	/**
	 * True only when both values are 4 to 16 characters long and pass
	 * CheckValidate.checkAlphabetOrNumber. A 3-character username such as "abc" gives false
	 * whatever the password.
	 */
	private Boolean checkOriginalUsernameAndPassword(String username,String passwordEnterEditText){
		if(username.length()>0){
			if(username.length()>=4 && username.length()<=16){
				if(passwordEnterEditText.length()>0){
					if(passwordEnterEditText.length()>=4 && passwordEnterEditText.length()<=16){
						
						if(CheckValidate.checkAlphabetOrNumber(username)){
							if(CheckValidate.checkAlphabetOrNumber(passwordEnterEditText)){
								return true;
							}
						}
					}
					
				}
			}
		}
		return false;
	}

	private TextView mTvAbout;
	/**
	 * On each bio change, carriage returns and newlines are stripped before measuring, so line
	 * breaks never count toward the 150 limit. The label is the size plus "/150".
	 */
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				strNumberOfAbout = mEditBio.getRichText().toString().replaceAll("(\\r|\\n)", "");
				mTvAbout.setText(StringUtil.sizeString(strNumberOfAbout) + maxAbout);
		}
		public void afterTextChanged(Editable s) { }
	};

	@Override
	public void onStart(MeshClient client) {}

	@Override
	public void onFinish(MeshClient client) {}

	/**
	 * Any failed request ends the progress dialog and re-enables both buttons. The load chain
	 * stops here, because each next request is sent only from onSuccess.
	 */
	@Override
	public void onFailure(MeshClient client, JSONObject response) {
		dismissProgress();
		isFirst = false;
		mBtnDone.setClickable(true);
		mBtnFacebookCopy.setClickable(true);
	}

	@Override
	public void onSuccess(MeshClient client, JSONObject response) {
		// The load chain goes GetYOUData, GetUserProfile, GetUserStatus and then GetListCountry.
		// Each branch sends the next request whether or not its own reply parsed.
		if (client instanceof GetYOUData) {
			GetYOUData getUser = (GetYOUData) client;
			// userData is replaced only when the reply parses; otherwise it stays null, and the
			// country step then skips filling the data panel.
			if (getUser.parseJson(response)) {
				userData = new User();	
				userData = null;
				userData = getUser.mUser;
			}
			mGetUserProfile.getUserProfile(userId);

		}
		
		if (client instanceof GetUserProfile) {
			GetUserProfile getUserProfile = (GetUserProfile) client;
			if (getUserProfile.parseJson(response)) {
				userProfile = null;
				userProfile = getUserProfile.mUser;
				if (userProfile != null) {
					displayUserProfile(userProfile);
				}
			}
			mGetUserStatus.getUserStatus(userId);
		}
		
		if (client instanceof GetUserStatus) {
			GetUserStatus getUserStatus = (GetUserStatus) client;
			if (getUserStatus.parseJson(response)) {
				userStatus = getUserStatus.mUserStatus;
				if (userStatus != null) {
					// The server's favourites replace the local list. If a tag edit is pending
					// with a valid index, the entry at tagId is overwritten with the edited name
					// before the lists are shown.
					mFavoriteTags = userStatus.getFavourist_tags();
					if(editTag.length()>0 && tagId>=0){
						TagInfo tag = new TagInfo();
						tag.setTag_name(editTag);
						if(mFavoriteTags.size()>tagId){
							tag.setMy_post(mFavoriteTags.get(tagId).getMy_post());
							tag.setNumber_post(mFavoriteTags.get(tagId).getMy_post());
						} 
						else {
							tag.setMy_post(0);
							tag.setNumber_post(0);
						}
						mFavoriteTags.set(tagId,tag);
					}
					displayTag(mFavoriteTags, userStatus.getFrequent_tags());
				}
			}
			mGetListCountry.getListCountry(userId);
		}		
		
		// Last step of the load chain: it fills the data panel when user data parsed and
		// re-enables the buttons. It also adds 47 dp of top padding without clipping, so content
		// scrolls through the padded area.
		if (client instanceof GetListCountry) {
			GetListCountry getListCountry = (GetListCountry) client;
			if (getListCountry.parseJson(response)) {
				lstCountry = getListCountry.mListCountry;
				if(userData!=null){
					displayUserElement(userData,false);
					mBtnDone.setClickable(true);
					mBtnFacebookCopy.setClickable(true);
				}
			}
			isFirst = false;
			mBtnDone.setClickable(true);
			mBtnFacebookCopy.setClickable(true);
			final ScrollView main = (ScrollView) findViewById(R.id.u03_scroll);
			main.setPadding(0,ViewUtils.convertDpiPixel(47.0F,this), 
					0,0);
			main.setClipToPadding(false);
			// The scroll back to the top is posted so it runs after the new padding and content
			// have been laid out.
			main.post(new Runnable() { 
				@Override
				public void run() { 
					main.scrollTo(0, 0);
				} 
	        });
			dismissProgress();
		}
		
		// Starts from the edited name with zero counts, and copies counts from any search result
		// whose name matches exactly, with the last match winning. The entry at the search's index
		// is updated in place; a higher index appends instead, so tagId 4 with three favourites
		// adds a fourth entry.
		if (client instanceof TagsSearch) {
			TagsSearch tagsSearch = (TagsSearch) client;
			dismissProgress();
			if (tagsSearch.parseJson(response)) {
				List<TagInfo> tagList = new ArrayList<TagInfo>();
				TagInfo mTag = new TagInfo();
				List<Tag> tagListSearch = tagsSearch.tagsList;
				mTag.setTag_name(editTag);
				mTag.setMy_post(0);
				mTag.setNumber_post(0);
				for(int i = 0 ; i < tagListSearch.size() ; i++){
					if(tagListSearch.get(i).getTag_name().equals(editTag)){
						Tag hitTag = tagListSearch.get(i);
						mTag.setTag_name(hitTag.getTag_name());
						mTag.setMy_post(hitTag.getMy_post());
						mTag.setNumber_post(hitTag.getNumber_post());
					}					
				}
				int tagId = tagsSearch.tagId; 
				if(mFavoriteTags.size()>tagId){
					mFavoriteTags.get(tagId).setTag_name(mTag.getTag_name());
					mFavoriteTags.get(tagId).setNumber_post(mTag.getNumber_post());
					mFavoriteTags.get(tagId).setMy_post(mTag.getMy_post());
					favoriteTagAdapter.notifyDataSetChanged();
					favoriteTagList.postDelayed(new Runnable() { 
						@Override
						public void run() {
						} 
			        }, 500);
				} else {
					TagInfo mtagInfo = new TagInfo(); 
					mtagInfo.setTag_name(mTag.getTag_name());
					mtagInfo.setNumber_post(mTag.getNumber_post());
					mtagInfo.setMy_post(mTag.getMy_post());
					mFavoriteTags.add(mFavoriteTags.size(), mtagInfo);
					favoriteTagAdapter.notifyDataSetChanged();
					favoriteTagList.postDelayed(new Runnable() { 
						@Override
						public void run() {
						} 
			        }, 500);
				}
			}
		}
		
		if (client instanceof UpdateUserProfile) {
			UpdateUserProfile updateUserProfile = (UpdateUserProfile) client;
			if (updateUserProfile.parseJson(response)) {
				ReportErrors reportError = updateUserProfile.mReportErrors;
				int userProfileInfo = updateUserProfile.userProfileInfo;
				String username = updateUserProfile.username;
				String passwordEnterEditText = updateUserProfile.passwordEnterEditText;
				// An update-mode reply with success maps the spinner labels to codes and sends
				// registerYOUData. The birthday is built as month/day/year with slashes, and the
				// location comes from the stored login.
				if(userProfileInfo==UpdateUserProfile.updateUserProfile){
					reportError = updateUserProfile.mReportErrors;
					report = reportError.isIs_success();
					if(report == true){
						String city = mEditCity.getText().toString();
						String male = mSpnGender.getSelectedItem().toString();
						String interested = getInterest(mSpnInterest.getSelectedItem().toString());
						String bloodType =  getBloodType(mSpnBloodType.getSelectedItem().toString());
						String country = mSpnCountry.getSelectedItem().toString();
						// The birthday is read from the Spinners helper, which keeps the pieces
						// selected in the three date spinners.
						String birthday = mSpinners.getBirMonth() + "/"+ mSpinners.getBirDay() + "/"+ mSpinners.getBirYear();
						mRegisterYOUData.registerYOUData(userId, getGender(male), interested, city, country, bloodType, birthday, publicBirhdate, publicGender, 
							String.valueOf(UserUtil.getInfoUserLogin(U0304Activity.this).getLongitude()), 
							String.valueOf(UserUtil.getInfoUserLogin(U0304Activity.this).getLatitude()),username,passwordEnterEditText);
					}
					else if(report==true){
						saveInfoLastUser(username,passwordEnterEditText);
						InputMethodManager inputMethodManager =  (InputMethodManager)U0304Activity.this.getSystemService(Activity.INPUT_METHOD_SERVICE); 
						inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
						dismissProgress();
						isFirst = false;
						mBtnDone.setClickable(true);
						mBtnFacebookCopy.setClickable(true);
						U0304Activity.this.finish();
					}else {
						isFirst = false;
						mBtnDone.setClickable(true);
						mBtnFacebookCopy.setClickable(true);
					}
				}
				else {
					// Check-mode reply. isOK becomes true only when the email is non-empty and
					// well formed, the username and password pass the local check, and the server
					// reported success.
					String email = updateUserProfile.email;
					String firstName = updateUserProfile.firstName;
					String lastName = updateUserProfile.lastName;
					String phone = updateUserProfile.phone;
					String about = updateUserProfile.about;
					Boolean isOK = false;
					
					if (email.length() > 0 && CheckValidate.checkEmailFormat(email)) {
						if (checkOriginalUsernameAndPassword(username,passwordEnterEditText) == true) {
							reportError = updateUserProfile.mReportErrors;
							isOK = reportError.isIs_success();
						}
					}
					try {
						// Kiem tra cac truong nhap vao
						// First Name co len hon 16 ky tu khong
						if (firstName.length() > 16) {
							mEditFirstName.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							showErrorDialog(getString(R.string.ERR5003,getString(R.string.u04_first_name),"16"));
							return;
		
						}

						// Last Name co len hon 16 ky tu khong
						if (lastName.length() > 16) {
							showErrorDialog(getString(R.string.ERR5003,getString(R.string.u04_last_first),"16"));
							mEditLastName.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}

						// Email co bi rong khong
						if (email.length() == 0) {
							showErrorDialog(getString(R.string.ERR5001,
									getString(R.string.u04_email)));
							mEditEmail.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}
						
						if (!CheckValidate.checkEmailFormat(email)) {
							showErrorDialog(getString(R.string.ERR5005,getString(R.string.u04_email)));
							mEditEmail.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}
						
						// "API-ERR-S0001" from the server is shown as an email error, but only
						// when isOK is false.
						if (!isOK && reportError.getMessage().equals("API-ERR-S0001")) {
							showErrorDialog(getString(R.string.ERR5007,getString(R.string.S01_email)));
							mEditEmail.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}

						if (username.length() == 0) {
							showErrorDialog(getString(R.string.ERR5001,getString(R.string.u04_user_name)));
							mEditUserName.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}

						if (username.length() < 4) {
							showErrorDialog(getString(R.string.ERR5002,getString(R.string.u04_user_name),"4"));
							mEditUserName.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}

						if (username.length() > 16) {
							showErrorDialog(getString(R.string.ERR5003,getString(R.string.u04_user_name),"16"));
							mEditUserName.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}

						if (!CheckValidate.checkAlphabetOrNumber(username)) {
							showErrorDialog(getString(R.string.ERR5004,getString(R.string.u04_user_name)));
							mEditUserName.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}

						// Past the local username checks, a failed server result returns here.
						// Only the message "API-ERR-S0002" shows a username dialog, while every
						// failure re-enables the buttons.
						if (!isOK) {
							if (reportError.getMessage().equals("API-ERR-S0002")) {
								dismissProgress();
								showErrorDialog(getString(R.string.ERR5007,getString(R.string.S01_user_name)));
								mEditUserName.requestFocus();
							}
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}

						if (passwordEnterEditText.length() == 0) {
							showErrorDialog(getString(R.string.ERR5001,getString(R.string.u04_password)));
							mEditPassword.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}

						if (passwordEnterEditText.length() < 4) {
							showErrorDialog(getString(R.string.ERR5002,getString(R.string.u04_password),"4"));
							mEditPassword.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}

						if (passwordEnterEditText.length() > 16) {
							showErrorDialog(getString(R.string.ERR5003,getString(R.string.u04_password),"16"));
							mEditPassword.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}

						if (!CheckValidate.checkAlphabetOrNumber(passwordEnterEditText)) {
							showErrorDialog(getString(R.string.ERR5004,getString(R.string.u04_password)));
							mEditPassword.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}
						
						if (phone.length() > 32) {
							showErrorDialog(getString(R.string.ERR5003,getString(R.string.u04_phone_number),"32"));
							mEditPhoneNumber.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}
						
						// The bio limit is checked again against the watcher's latest text, so an
						// edit made while the first request was in flight is still caught.
						if (StringUtil.sizeString(this.strNumberOfAbout) > 150) {
							showErrorDialog(getString(R.string.ERR5003,getString(R.string.u04_bio),"150"));
							mEditBio.requestFocus();
							dismissProgress();
							isFirst = false;
							mBtnDone.setClickable(true);
							mBtnFacebookCopy.setClickable(true);
							return;
						}
						
						mUpdateUserProfile.updateUserProfile(userId,firstName, lastName,  email, username, passwordEnterEditText , phone, about, passwordEnterEditText,UpdateUserProfile.updateUserProfile);
		
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}
		
		if (client instanceof RegisterYOUData) {
			RegisterYOUData registerYOUData = (RegisterYOUData) client;
			if (registerYOUData.parseJson(response)) {
				String listTag = "";
				Boolean OK = true;
				// Favourite names are joined with commas, skipping null names and the placeholder
				// "tag": ["cats", "tag", "dogs"] gives "cats,dogs". The comma is added only after
				// the first kept name.
				if (mFavoriteTags != null && mFavoriteTags.size() > 0) {
					for (int i = 0; i < mFavoriteTags.size(); i++) {
						String tag = mFavoriteTags.get(i).getTag_name();
						if (tag != null && !tag.equals("tag")) {
							if (OK == true) {
								listTag += tag;
							} else {
								listTag += "," + tag;
							}
							OK = false;
						}
					}

					if (listTag != "") {
						mRegisterYOurTags.registerYOurTags(userId,listTag);
					}
					// report is re-read from this reply only when favourites exist; otherwise it
					// keeps the success value that led here from the update step.
					report = false;
					ReportErrors reportErrors = registerYOUData.mReportErrors;
					report = reportErrors.isIs_success();
				}
				// On success the credentials are stored and the screen finishes without waiting
				// for the registerYOurTags reply.
				if(report==true){
					saveInfoLastUser(registerYOUData.username,registerYOUData.passwordEnterEditText);
					InputMethodManager inputMethodManager =  (InputMethodManager)U0304Activity.this.getSystemService(Activity.INPUT_METHOD_SERVICE); 
					inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					dismissProgress();
					isFirst = false;
					mBtnDone.setClickable(true);
					mBtnFacebookCopy.setClickable(true);
					U0304Activity.this.finish();
				}else{
					isFirst = false;
					mBtnDone.setClickable(true);
					mBtnFacebookCopy.setClickable(true);
				}
			}
			
		}
	}
	
	/**
	 * Adapter for the favourite-tag list. It keeps the list it is given rather than a copy, always
	 * reports five rows, and fills rows past the list end with placeholders.
	 */
	public static class TagAdapter1 extends BaseAdapter implements Filterable {
		private List<TagInfo> mFilterItems = new ArrayList<TagInfo>();
		private LayoutInflater mInflater;
		private int selectedPos = -1;
		Context context;
		public TagAdapter1(Context context,List<TagInfo> mFavoriteTags) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.context = context;
			this.mFilterItems = mFavoriteTags;
		}

	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are inflated only when no recycled view is given, and their holder is cached as
			// the view's tag; even positions get a white background only at that moment.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.u03_tag_item, null);
				holder = new ViewHolder();
				holder.tagName=(TextView) convertView.findViewById(R.id.u01_tvFavouriteTagName1);
				holder.yourTag=(TextView) convertView.findViewById(R.id.u01_tvFavouriteTagYourPost1);
				holder.allPost=(TextView) convertView.findViewById(R.id.u01_tvFavouriteTagAllPost1);			
				convertView.setTag(holder);
				if(position%2==0){
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
		
			} else {
				
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each row is first reset to the unregistered placeholder, "tag" with zero counts,
			// because recycled rows still show their previous tag.
			holder.tagName.setText("tag");
			holder.yourTag.setText("0");
			holder.allPost.setText("0");
			holder.tagName.setBackgroundResource(R.drawable.common_unregisted_tag);
			if(mFilterItems!=null && mFilterItems.size()!=0){
				if(mFilterItems.size()>position){
					TagInfo item = mFilterItems.get(position);
					// The name is passed through StringUtil.validString with 6, and both counts
					// are formatted by StringUtil.getPostCount.
					holder.tagName.setText(StringUtil.validString(item.getTag_name(), 6));
					holder.yourTag.setText(StringUtil.getPostCount(item.getMy_post()));
					holder.allPost.setText(StringUtil.getPostCount(item.getNumber_post()));
					holder.tagName.setBackgroundResource(R.drawable.common_registed_tag);
				
				}
			}

			// Tapping a row opens P061Activity with the tag name, or "" for a placeholder, plus
			// SCREEN_ID 2012. It also sends the row position as "tag_id", and onResume treats a
			// "tag_id" it reads back as an index into the favourites.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TagInfo item = (TagInfo) getItem(position);
					Intent intent = new Intent(context, P061Activity.class);
					if (item != null) {
						intent.putExtra("TAG_NAME",item.getTag_name());
					} else {
						intent.putExtra("TAG_NAME", "");
					}
					intent.putExtra("SCREEN_ID",2012);
					intent.putExtra("tag_id", position);
					context.startActivity(intent);

				}
			});

			return convertView;
		}

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for positions past the end of the list, which the click handler turns
			// into an empty tag name.
			return mFilterItems.size() > position ? mFilterItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPos(int selectedPos) {
			this.selectedPos = selectedPos;
		}

		public int getSelectedPos() {
			return selectedPos;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		/**
		 * Holds the three text views of a row, so getView looks them up only once per inflated
		 * view.
		 */
		static class ViewHolder {
			TextView tagName;
			TextView yourTag;
			TextView allPost;
		}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing a rich text field opens the emoji panel, but only once a keyboard height above
		// zero is known. Focusing any plain field hides the panel.
		if(v instanceof RichEditText) {
			if(hasFocus && keyboardHeight > 0) {
				showEmojiPanel(keyboardHeight);
			}
		} else {
			if(hasFocus) {
				hideEmojiPanel();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the external storage watcher before the activity is torn down.
		mExternalStorageState.stopWatchingExternalStorage();
		super.onDestroy();
	}
}
