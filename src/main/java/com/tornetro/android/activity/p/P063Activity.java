/*
 * Lets the user pick friends from two sources, Facebook friends and users they follow, and returns
 * the picks to the calling screen. Both sources are merged into commonUserList, which builList
 * splits into A–Z sections plus a "#" section and hands to a sectioned adapter. An index strip of
 * letters on the side scrolls the list to a section, and a search box filters the merged list by
 * name. The toggles and the server responses rebuild the list: the Facebook list is loaded by a
 * queued request, and the following list comes back through onSuccess. Done and Back both return
 * the picks made here together with the picks passed in.
 */
package com.tornetro.android.activity.p;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.GetListUserFollowing;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.service.SearchFriendsFaceFlowing;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity is the ResponseListener for both network clients, and the item callback of every
 * section adapter, so list taps land in onItemClick.
 */
public class P063Activity extends MeshBaseActivity implements ResponseListener,P06_3Adapter.ICallSelecedListFriends {
	public static final int GET_FRIEND=123;
	private ToggleButton imvFriendFaceBook;
	private ToggleButton imvFriendFlowing;
	private Button buttonDone;
	private P06SeparatedListAdapter adapter;
	private ListView p063ListView;
	private int numpost = 0;
	/**
	 * Users ticked on this screen, in tap order.
	 */
	private ArrayList<User> listSelectedUser = new ArrayList<User>();
	/**
	 * Users already chosen before this screen opened, read from the "listFriend" extra; they are
	 * shown ticked and are dropped from here when un-ticked.
	 */
	private ArrayList<User> listBindSelectedUser = new ArrayList<User>();
	/**
	 * The result list rebuilt on Done or Back: the picks from this screen first, then the ones
	 * passed in.
	 */
	private ArrayList<User> lstSelectedUser = new ArrayList<User>();
	private EditText mEditText;
	private DatabaseHelper databaseUntil;
	private FacebookUser currentFacebookUser;
	private User currentUser;
	private String accessToken="YOUR_FACEBOOK_ACCESS_TOKEN";
	public SearchFriendsFaceFlowing searchFriendsFaceFlowing;
	private String listFaceId;
	private int PAGE_INDEX = 1;
	private String keyWord = "";
	private Bundle bundle;
	
	public GetListUserFollowing getListUserFollowing;
	/**
	 * Filled by LoadFacebookFriend; it stays empty until that request completes.
	 */
	private ArrayList<User> listFacebookUsers;
	public static final int REQUEST_FACEBOOK=125;
	private boolean statusFace;
	private boolean statusMesh;
	private boolean FACEBOOK;
	private MeshProgressBar showProgressBar;
	/**
	 * One flag per row of the list passed to builList, set when the row fell into a letter
	 * section. Every caller must allocate it at that list's size just before calling builList.
	 */
	private boolean[] listSetUser;
	private boolean flagLoginFace;
	
	public ArrayList<User> newUserFollowingList;
	/**
	 * The merged list currently shown: the Facebook friends, then the followed users, depending on
	 * statusFace and statusMesh.
	 */
	private ArrayList<User> commonUserList = new ArrayList<User>();
	
	@Override
	@SuppressLint("UseValueOf")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p063_layout);
		
		GAUtil.sendTrackerView(this, "P06-3");
		initParameter();
		
		// When the screen is hosted inside a parent activity, the dialog is attached to the
		// parent. It is dismissed by the first list rebuild in onSuccess or in a toggle handler.
		this.showProgressBar = MeshProgressBar.show((this.getParent() != null) ? this.getParent() : this, getString(R.string.common_loading));
		// Builds 27 labels for the index strip: i 0..25 gives chars 65..90 ('A'..'Z'), and i 26
		// gives '#'. Each label's tag holds its Character, which the touch listener uses as the
		// key into alphaIndexer.
		for(int i = 0 ; i <= 26 ; i++){
			Character chance = null;
			if( i < 26){
				chance = new Character((char) (i + 65));
			}else{
				chance = new Character((char) ( '#'));
			}
			TextView textViewItem = new TextView(this) ;
			textViewItem.setTag(chance);
			textViewItem.setText(chance.toString());
			textViewItem.setTextColor(Color.BLACK);
			textViewItem.setGravity(1);
			textViewItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			textViewItem.setTextSize(getResources().getDimension(R.dimen.p063SlideTextSize));
			textViewItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textList.addView(textViewItem);
		}
		// set status on off facebook
		setToggleButtonDefaultState(imvFriendFaceBook, currentUser.getUser_id());
		setUIEvent();
	}
	
	
	public void initParameter() {
		searchFriendsFaceFlowing = new SearchFriendsFaceFlowing(getApplicationContext(), this);
		getListUserFollowing = new GetListUserFollowing(getApplicationContext(), this);
		alphaIndexer = new HashMap<String, Integer>();
		textList = (LinearLayout)findViewById(R.id.textList);
	    mEditText=(EditText)findViewById(R.id.p063_editText);
	    imvFriendFaceBook=(ToggleButton)findViewById(R.id.imv_large_status_on_off_face);	    
		imvFriendFlowing=(ToggleButton)findViewById(R.id.imv_large_status_on_off_flowing);		
		buttonDone=(Button)findViewById(R.id.p063_buttonDone);
		adapter = new P06SeparatedListAdapter(this);
		p063ListView=(ListView)findViewById(R.id.p063_listView);
		p063ListView.setCacheColorHint(0);
		bundle = getIntent().getExtras();

		// The following source starts on, and the Facebook source starts on only if the caller
		// says the account is linked.
		statusMesh = true;
		imvFriendFlowing.setChecked(true);
		flagLoginFace = bundle.getBoolean("status_on_facebook");
		
		if (listBindSelectedUser != null) {
			listBindSelectedUser.clear();
		}
		
		// This replaces the list object rather than filling it, so the earlier clear has no
		// lasting effect. The field is null when the extra is missing, and the code checks for
		// null wherever it reads the field.
		listBindSelectedUser =(ArrayList<User>) bundle.getSerializable("listFriend");
		listFacebookUsers = new ArrayList<User>();
		databaseUntil = new DatabaseHelper(getApplicationContext());
		currentUser = UserUtil.getInfoUserLogin(getApplicationContext());
		// A stored Facebook row for the logged-in user supplies the token; without one the field
		// keeps its initial value.
		currentFacebookUser = databaseUntil.getFacebookUser(currentUser.getUser_id());
		if(currentFacebookUser!=null){
			accessToken = currentFacebookUser.getAccessToken();
		}
	}
	private HashMap<String, Integer> alphaIndexer;
	private LinearLayout textList;
	/**
	 * Consumes every touch on the given view and returns true, so the strip never passes touches
	 * on to anything else.
	 */
	public void setOnTouchListener(View viewTouch){
		viewTouch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {	
					textList.setBackgroundColor(getResources().getColor(R.color.gray));
					// Maps the finger's Y position to the label it falls on, using the laid-out
					// bounds of each label. The label's tag holds its character.
					int posChac = -1;
					for (int c = 0; c < textList.getChildCount(); c++) {
						if (event.getY() >= textList.getChildAt(c).getTop() && event.getY() < textList.getChildAt(c).getBottom()) {
							posChac = c;
						}
					}
					// 0..26 covers the 27 labels; a finger between or outside the labels leaves
					// posChac at -1 and nothing scrolls. Letters with no users have no
					// alphaIndexer entry and are ignored.
					if(posChac >= 0 && posChac <= 26){
						Character chance = (Character) textList.getChildAt(posChac).getTag();
						if(alphaIndexer.containsKey(chance.toString())){
							p063ListView.setSelectionFromTop ( alphaIndexer.get(chance.toString()), 0 ) ;
						}
					}
					// Past the last label the touch jumps to the "#" section.
					if(event.getY() >= textList.getChildAt(textList.getChildCount() - 1).getBottom()){
						if(alphaIndexer.containsKey("#")){
							p063ListView.setSelectionFromTop ( alphaIndexer.get("#"), 0 ) ;
						}
			        }
								
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					textList.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
				return true;
			}
	    });
	}
	
	View view;
	View viewItem;
	
	/**
	 * Wires the index strip, the two source toggles, the search box and the Done button. It must
	 * run after initParameter, since it uses the views found there.
	 */
	public void setUIEvent(){
		setOnTouchListener(textList);
		// Both branches do the same work except for the statusMesh value. The list is redrawn at
		// once from the data already held, and redrawn again when the new following response
		// arrives in onSuccess.
		imvFriendFlowing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				User currentUser1 = UserUtil.getInfoUserLogin(P063Activity.this);
				if(imvFriendFlowing.isChecked()){
					imvFriendFlowing.setChecked(true);
					if(imvFriendFaceBook.isChecked()){
						GAUtil.sendEvent(P063Activity.this,"P06-3","Choose Friends Tornetro And Facebook","Choose Friends Tornetro And Facebook","Choose Friends Tornetro And Facebook");
					}else{
						GAUtil.sendEvent(P063Activity.this,"P06-3","Choose Friend Tornetro","Choose Friend Tornetro", "Choose Friend Tornetro");
					}
					statusMesh = true;
					// PAGE_INDEX is passed as the page for every request made on this screen.
					getListUserFollowing.getUserFollowing(currentUser1.getUser_id(), true, PAGE_INDEX);
					getListFriendsFace();
					updateListFriends();
					if (commonUserList != null) {
						listSetUser = new boolean[commonUserList.size()];
						builList(commonUserList);
						if (showProgressBar != null) {
							showProgressBar.dismiss();
						}
					}
				}else{
					imvFriendFlowing.setChecked(false);
					statusMesh = false;
					
					getListUserFollowing.getUserFollowing(currentUser1.getUser_id(), true, PAGE_INDEX);
					getListFriendsFace();
					updateListFriends();
					if (commonUserList != null) {
						listSetUser = new boolean[commonUserList.size()];
						builList(commonUserList);
						if (showProgressBar != null) {
							showProgressBar.dismiss();
						}
					}
				}
		}
	});
	// The Facebook toggle first offers linking when no link is recorded. The toggle's own checked
	// state then decides statusFace and the rebuild, whatever the link screen later returns.
	imvFriendFaceBook.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View arg0) {
		// Opens the link screen with SCREEN_ID 316; its answer arrives in onActivityResult under
		// REQUEST_FACEBOOK.
		if(!flagLoginFace){
			GAUtil.sendEvent(P063Activity.this,"P06-3","Link Facebook","Link Facebook","Link Facebook");
			Bundle b = new Bundle();
			b.putInt("SCREEN_ID", 316);
			b.putBoolean("link state", false);
			Intent i = new Intent(P063Activity.this.getBaseContext(), S03_2Activity.class);
			i.putExtras(b);
			startActivityForResult(i, REQUEST_FACEBOOK);
		}
		// getListFriendsFace must run before updateListFriends: the first resets the list to the
		// Facebook friends, and the second appends, replaces or clears according to the two flags.
		if(imvFriendFaceBook.isChecked()){
			if(imvFriendFlowing.isChecked()){
				GAUtil.sendEvent(P063Activity.this,"P06-3","Choose Friends Tornetro And Facebook","Choose Friends Tornetro And Facebook","Choose Friends Tornetro And Facebook");
			}else{
				GAUtil.sendEvent(P063Activity.this,"P06-3","Choose Friend Tornetro","Choose Friend Tornetro", "Choose Friend Tornetro");
			}
			imvFriendFaceBook.setChecked(true);
			statusFace = true;
			
			getListFriendsFace();
			updateListFriends();
			if (commonUserList != null) {
				listSetUser = new boolean[commonUserList.size()];
				builList(commonUserList);
				if (showProgressBar != null) {
					showProgressBar.dismiss();
				}
			}
		}else{
			imvFriendFaceBook.setChecked(false);
			statusFace = false;
			getListFriendsFace();
			updateListFriends();
			if (commonUserList != null) {
				listSetUser = new boolean[commonUserList.size()];
				builList(commonUserList);
				if (showProgressBar != null) {
					showProgressBar.dismiss();
				}
			}
		}
	  }
	 });

	// Filters on every edit with a case-insensitive substring match. For example, the term "an"
	// becomes "AN" and matches a user named "Joanna" because "JOANNA" contains it.
	mEditText.addTextChangedListener(new TextWatcher() {
	@Override
	public void onTextChanged(CharSequence term, int start, int before, int count) {
		if (term.length() > 0) {
			String key = term.toString().toUpperCase(Locale.getDefault());
			ArrayList<User> tempArrayList = new ArrayList<User>();
			// When both sources are off the merged list is empty, so a search refills it from the
			// Facebook and following lists.
			if (commonUserList.size() == 0 && !statusMesh && !statusFace) {
				if (listFacebookUsers.size() > 0) {
					for (User mUser : listFacebookUsers) {
						commonUserList.add(mUser);
					}
				}
				if (newUserFollowingList != null && newUserFollowingList.size() > 0) {
					for (User mUser1 : newUserFollowingList) {
						commonUserList.add(mUser1);
					}
				}
			}
			
			// Only the name is matched. The matches are drawn as a fresh list, so commonUserList
			// itself is not narrowed.
			for (int k = 0; k < commonUserList.size(); k++) {
				if (commonUserList.get(k).getUser_name().toUpperCase(Locale.getDefault()).contains(key)) {
					tempArrayList.add(commonUserList.get(k));
				}
			}
			
			listSetUser = new boolean[tempArrayList.size()];
			builList(tempArrayList);
		} else {
			// Clearing the box restores the full merged list. When a source is on, the strip is
			// shown again, but builList hides it once more if the list has fewer than 50 users.
			if (!statusFace && !statusMesh) {
				commonUserList.clear();
			} else {
				textList.setVisibility(View.VISIBLE);
				setOnTouchListener(textList);
			}
			listSetUser = new boolean[commonUserList.size()];
			builList(commonUserList);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	  }
	 });
	
	 // Done and Back share the same logic. The result is RESULT_OK with the combined list under
	 // "listFriend" when at least one user is picked; otherwise it is RESULT_CANCELED with the
	 // incoming extras.
	 buttonDone.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (lstSelectedUser != null) {
				lstSelectedUser.clear();
			}

			for (User selectUser : listSelectedUser) {
				lstSelectedUser.add(selectUser);
			}
			if (listBindSelectedUser != null) {
				for (User bindUser : listBindSelectedUser) {
						lstSelectedUser.add(bindUser);
				}
			}
			if (lstSelectedUser.size() > 0) {
				setResultForUser();
				finish();
			}else{
				Intent intent = getIntent();
				intent.putExtras(bundle);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
	    }
		});
	}
	
	/**
	 * Resets the merged list to the Facebook friends alone. updateListFriends then adjusts it for
	 * the following source.
	 */
	private void getListFriendsFace() {
		if (commonUserList != null) {
			commonUserList.clear();
		}
		for (User user : listFacebookUsers) {
			commonUserList.add(user);
		}
	}
	
	/**
	 * Both sources on appends the followed users after the Facebook friends. Only following
	 * replaces the list with the followed users, and neither empties it. Only Facebook falls
	 * through and keeps the list that getListFriendsFace left.
	 */
	private void updateListFriends() {
		if (statusMesh && statusFace ) {
			if (newUserFollowingList != null)
			for (User user1 : newUserFollowingList) {
				commonUserList.add(user1);
			}
		}else if (statusMesh && !statusFace ) {
			commonUserList.clear();
			if (newUserFollowingList != null)
			for (User user1 : newUserFollowingList) {
				commonUserList.add(user1);
			}
		}else if(!statusMesh && !statusFace){
			commonUserList.clear();
		}
	}
	
	// set status of toggle button on/off
	private void setToggleButtonDefaultState(ToggleButton btn, String userId) {
		try {
					
			// Only the Facebook toggle's id is handled; any other button leaves its state
			// unchanged.
			switch (btn.getId()) {
			case R.id.imv_large_status_on_off_face:
				// set state for status face
				if (flagLoginFace) {
					GAUtil.sendEvent(getApplicationContext(),"P06-3","Link Social Networking","Link Facebook","Link Facebook");
					btn.setChecked(true);
					statusFace = flagLoginFace;
					LoadFacebookFriend myRequestUI = new LoadFacebookFriend("LoadFriend", P063Activity.this);
					this.getGlobalState().getRequestQueue().addRequest(myRequestUI);
				} else {
					btn.setChecked(false);
					statusFace = false;
					User currentUser1 = UserUtil.getInfoUserLogin(P063Activity.this);
					getListUserFollowing.getUserFollowing(currentUser1.getUser_id(), true, PAGE_INDEX);
				}
				
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
	/**
	 * Writes the combined picks into the incoming bundle, so any other extras the caller sent go
	 * back with them.
	 */
	public void setResultForUser(){
		Intent intent = getIntent();
		bundle.putSerializable("listFriend", lstSelectedUser);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Same result rules as the Done button: Back returns the picks instead of simply cancelling.
	 */
	@Override
	public void onBackPressed() {
		if (lstSelectedUser != null) {
			lstSelectedUser.clear();
		}
		for (User selectUser : listSelectedUser) {
				lstSelectedUser.add(selectUser);
		}
		if (listBindSelectedUser != null) {
			for (User bindUser : listBindSelectedUser) {
					lstSelectedUser.add(bindUser);
			}
		}
		if (lstSelectedUser.size() > 0) {
			setResultForUser();
			finish();
		}else{
			Intent intent = getIntent();
			intent.putExtras(bundle);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			Bundle bdata = new Bundle();
			
			// FACEBOOK keeps the value set by an earlier result when a later result does not match
			// this test.
			if (resultCode == RESULT_OK && resultCode == RESULT_OK && requestCode == REQUEST_FACEBOOK) {
				FACEBOOK = data.getExtras().getBoolean("link state");
			}
			// A successful link turns the Facebook source on, records it in the bundle that is
			// returned to the caller, queues the friend load, and starts a server search as well.
			if (FACEBOOK) {
				imvFriendFaceBook.setChecked(true);
				statusFace = true;
				
				flagLoginFace = true;
				bundle.putBoolean("status_on_facebook", flagLoginFace);

				LoadFacebookFriend myRequestUI = new LoadFacebookFriend("LoadFriend", P063Activity.this);
				this.getGlobalState().getRequestQueue().addRequest(myRequestUI);
				
				// search user on face flowing
				searchFriendsFaceFlowing.getDataSearchFriendFaceFlowing(statusFace, statusMesh, listFaceId, keyWord, PAGE_INDEX);

			} else {
				imvFriendFaceBook.setChecked(false);
				statusFace = false;
				
				flagLoginFace = true;
				bundle.putBoolean("status_on_facebook", flagLoginFace);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A queued request that shows its own progress dialog while it runs. execute fetches the
	 * Facebook friends, and executeUI then updates the list state.
	 */
	class LoadFacebookFriend extends RequestUI {
		private Activity context;
		private MeshProgressBar showProgressBar;
		
		public LoadFacebookFriend(Object key, Activity context) {
			super(key, context);
			this.context = context;
			showProgressBar = MeshProgressBar.show((context.getParent() != null) ? context.getParent() : context, context.getString(R.string.common_loading));
		}
	   
		/**
		 * Only stores the friend list; all view work is left to executeUI.
		 */
		@Override
		public void execute() throws Exception {
			SocialUntil helper = new SocialUntil(getApplicationContext());
			listFacebookUsers = helper.getFriendsFacebook();
		}

		/**
		 * Puts the Facebook friends into the merged list and then requests the following list. The
		 * visible list is redrawn when that request's response reaches onSuccess.
		 */
		@Override
		public void executeUI(Exception ex) {
			getListFriendsFace();
			getListUserFollowing.getUserFollowing(currentUser.getUser_id(), true, PAGE_INDEX);
			if (showProgressBar != null) {
				showProgressBar.dismiss();
			}
		}
	}

	
	@Override
	public void onStart(MeshClient client) {
	}

	@Override
	public void onFinish(MeshClient client) {
	}

	@Override
	public void onFailure(MeshClient client, JSONObject message) {
	}

	/**
	 * Any client that is not a SearchFriendsFaceFlowing is treated as the following client. A
	 * search response is only parsed and does not redraw the list.
	 */
	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		if (client instanceof SearchFriendsFaceFlowing) {
			SearchFriendsFaceFlowing getFriendsFaceFlowing = (SearchFriendsFaceFlowing) client;
			getFriendsFaceFlowing.parseJson(jsonObject);
		} else {
			// Only a response that parses successfully updates the following list. It rebuilds the
			// merged list by the same steps as the toggles and then closes the loading dialog
			// opened in onCreate.
			GetListUserFollowing getListUserFollowing = (GetListUserFollowing) client;
			if (getListUserFollowing.parseJson(jsonObject)) {
				newUserFollowingList = getListUserFollowing.mListUserFollowing;
				getListFriendsFace();
				updateListFriends();
				listSetUser = new boolean[commonUserList.size()];
				builList(commonUserList);
				if (showProgressBar != null) {
					showProgressBar.dismiss();
				}
			}
		}
	}
	
	/**
	 * Rebuilds every adapter section from the given list. alphaIndexer maps each non-empty letter
	 * to the list position of its section. For example, with 3 users under A and 2 under C, A maps
	 * to 0, C to 4 (0+3+1) and "#" to 7 (4+2+1); the +1 is the section's header row.
	 */
	public void builList(List<User> listFriendUsers){
		numpost = 0;
		adapter.removeAllSection();
		alphaIndexer.clear();
		// The index strip is only worth showing for long lists; with under 50 users it is hidden.
		if(listFriendUsers.size() < 50){
			textList.setVisibility(View.INVISIBLE);
		}else if(!textList.isShown()){
			textList.setVisibility(View.VISIBLE);
		}
		if(listFriendUsers != null){
			// Loops over the codes 65..90, 'A'..'Z'. Each user whose upper-cased name starts with
			// that letter joins the section and has its row flagged in listSetUser. Each section
			// is kept sorted by User's natural order.
			for (int i = 65; i <= 90; i++) {
				List<User> tempList = new ArrayList<User>();
				for (int j = 0; j < listFriendUsers.size(); j++) {
					if (listFriendUsers.get(j).getUser_name().toUpperCase(Locale.getDefault()).startsWith(String.valueOf((char) i))) {
						tempList.add(listFriendUsers.get(j));
						listSetUser[j] = true;
						Collections.sort(tempList);
					}
				}
				if (tempList.size() > 0) {
					alphaIndexer.put(String.valueOf((char) i).toString(),numpost);
					numpost = numpost + tempList.size() + 1;
					P06_3Adapter adapter1 = new P06_3Adapter(tempList, getApplicationContext(), this);
					adapter.addSection(String.valueOf((char) i).toString(),adapter1);
				}
			}
			
			// user No English char
			List<User> tempList = new ArrayList<User>();
			// Every unflagged user, meaning a name not starting with A–Z, goes into the "#"
			// section. The same pass ticks each user whose id matches one passed in, so those
			// picks show as selected.
			for (int i = 0; i < listFriendUsers.size(); i++) {
				if (!listSetUser[i]) {
					tempList.add(listFriendUsers.get(i));
				}
				if (listBindSelectedUser != null && listBindSelectedUser.size() > 0) {
					for (User mUser : listBindSelectedUser) {
						if (listFriendUsers.get(i).getUser_id().equals(mUser.getUser_id())) {
							listFriendUsers.get(i).setChecked(true);
						}
					}
				}
			}
			// The "#" section is always added, even when empty, so the strip's last label and a
			// touch below the strip always have a target.
			alphaIndexer.put("#",numpost);
			numpost = numpost+tempList.size()+1;
			P06_3Adapter adapter1 = new P06_3Adapter(tempList,getApplicationContext(),this);
			adapter.addSection("#",adapter1 );
			p063ListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Toggles a user's tick. Un-ticking removes the user both from this screen's picks and from
	 * the picks passed in, matched by user id, so the user is dropped from the result entirely.
	 */
	@Override
	public void onItemClick(View item, User user) {
		try {
			User friendUserLocal = user;
			// The tick lives on the User object itself, so every adapter holding that object shows
			// the change after notifyDataSetChanged.
			if (friendUserLocal.isChecked()) {
				if (listBindSelectedUser != null) {
					Iterator<User> bindIterator = listBindSelectedUser.iterator();
					while (bindIterator.hasNext()) {
						User mUser = bindIterator.next();
						String bindIdName = mUser.getUser_id();
						String idName = user.getUser_id();
						if (bindIdName.equals(idName)) {
							mUser.setChecked(false);
							bindIterator.remove();
						}
					}
				}
				friendUserLocal.setChecked(false);
				listSelectedUser.remove(friendUserLocal);
			} else {
				friendUserLocal.setChecked(true);
				listSelectedUser.add(friendUserLocal);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
