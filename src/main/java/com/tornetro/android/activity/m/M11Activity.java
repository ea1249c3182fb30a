/*
 * Lets the user pick or type a hashtag and hands it, with a chosen mode, back to the parent
 * activity group. On creation it queues a TagRequest that fetches the user's favourite and
 * frequent tags and shows them as two sections of a separated list. Typing then either sends
 * TagSearch requests for recommended tags or, while the first character stays the same, filters
 * the last results held in commonTags locally. Both request classes fetch in execute and update
 * the list in executeUI, sharing the tag, commonTags, favourite and frequent fields with the
 * activity. Tapping a row fills the text box, and Done validates the text, pushes mode and tag
 * back and pops this screen.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tornetro.android.R;
import com.tornetro.android.activity.p.P06SeparatedListAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.CheckValidate;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M11Activity extends MeshBaseActivity {
	
	/**
	 * Flat adapter for search or filter results; whenever it is set on the list it replaces the
	 * sectioned adapter.
	 */
	private SimpleAdapter listTag;
	/**
	 * Map keys used by createItem and by every SimpleAdapter's from-array: TAG_NAME holds the
	 * '#'-prefixed tag name, TAG_POST its post count as text.
	 */
	public static final String TAG_NAME = "title";
	public static final String TAG_POST = "post";

	private P06SeparatedListAdapter adapter;
	/**
	 * Rows of the current search result; TagSearch.execute creates a new list each time, while
	 * filterTags clears and refills this same list.
	 */
	private List<Map<String, ?>> tag;
	/**
	 * Text from the previous onTextChanged call, compared with the new text to choose between
	 * repeating a search, filtering locally or searching anew.
	 */
	private String lastText;
	private ListView m11ListView;
	/**
	 * Rows for the favourite and frequent sections; getFromServer replaces each list only when its
	 * request returned data, so they start empty.
	 */
	private List<Map<String, ?>> favourite  = new LinkedList<Map<String,?>>();
	private List<Map<String, ?>> frequent = new LinkedList<Map<String,?>>();
	private TagRequest tagRequest;
	private TagSearch tagSearch;
	private EditText mEditTag;
	private User user = new User();
	int textlength = 0;
	/**
	 * Mode values sent back as the 'mode' string; SELECTED_BUTTON holds one of them and is
	 * NO_BUTTON while neither toggle is active.
	 */
	public static final int NO_BUTTON = 6;
	public static final int YOU_BUTTON = 9;
	public static final int POPULATE_BUTTON = 12;
	public int SELECTED_BUTTON = NO_BUTTON;
	/**
	 * Every tag from the latest recommendation search; filterTags narrows this list without a new
	 * request, rebuilding filterTags as scratch space on each call.
	 */
	private List<Tag> commonTags = new ArrayList<Tag>();
	private List<Tag> filterTags = new ArrayList<Tag>();
	private Button buttonDone;
	private Button youButton;
	private Button populateButton;
	MeshGroupActivity activityGroup;
	/**
	 * Arguments of the previous onTextChanged call, compared with the next call's arguments.
	 */
	private int lastCount = 0;
	private int lastStart = 0;
	private int lastBefore = 0;
	/**
	 * Last tag confirmed with Done; being static, it is shared across instances.
	 */
	public static String TAG_TYPED;
	
	/**
	 * Raw responses of the last favourite and frequent requests, null when a request returned
	 * nothing.
	 */
	private String favouristsTagResult;
	private String frequentsTagResults;
	
	

	/**
	 * Builds one list row keyed by TAG_NAME and TAG_POST, e.g. ("#sun", "12"); every row this
	 * screen shows is built here.
	 */
	public Map<String, ?> createItem(String title, String caption) {
		Map<String, String> item = new HashMap<String, String>();
		item.put(TAG_NAME, title);
		item.put(TAG_POST, caption);
		return (Map<String, ?>) item;
	}
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m11fake);

		// Logged-in user whose id is sent as 'user_id' with every tag request.
		user = UserUtil.getInfoUserLogin(M11Activity.this);
		
		adapter = new P06SeparatedListAdapter(getApplicationContext());
		m11ListView = (ListView) findViewById(R.id.m11_listView);
		populateButton = (Button)findViewById(R.id.m11_populate_button);
		youButton = (Button)findViewById(R.id.m11_you_button);
		mEditTag = (EditText) findViewById(R.id.m11_editText1);
		buttonDone = (Button) findViewById(R.id.m11_buttonDone);
		activityGroup = (MeshGroupActivity) getParent();
		mEditTag.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setOnTextChange(mEditTag);
		mEditTag.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				// Only key-down is handled, so Enter queues one search rather than one per press
				// and release; returning true consumes the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						tagSearch = new TagSearch("M11_ClickSearch",
								getParent(), mEditTag.getText().toString());
						getGlobalState().getRequestQueue().addRequest(
								tagSearch);

						return true;
					default:
						break;
					}
				}

				return false;
			}
		});
		
		populateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setButtonSelected(M11Activity.POPULATE_BUTTON);
			}
		});
		
		youButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setButtonSelected(M11Activity.YOU_BUTTON);
			}
		});
		
		buttonDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Done does nothing when the field is empty or only whitespace.
				if (mEditTag.getText() != null && !mEditTag.getText().toString().trim().equals("")) {
					
					// Text failing CheckValidate.checkAlphabetOrNumber gets a message instead;
					// accepted text is trimmed before it is sent back.
					if(!CheckValidate.checkAlphabetOrNumber(mEditTag.getText().toString())) {
						showDialog(M11Activity.this.getResources().getString(R.string.keyTagNameFormat));
					} else {
						TAG_TYPED = mEditTag.getText().toString().trim();
						activityGroup = (MeshGroupActivity) getParent();
						// Old 'mode' and 'tag' values are deleted before pushing, so the previous
						// intent carries only this result; the mode goes as text, e.g. "9" after
						// selecting the you button.
						activityGroup.deleteValue("mode");
						activityGroup.deleteValue("tag");
						activityGroup.pushDataForLastIntent("mode", SELECTED_BUTTON+ "");
						activityGroup.pushDataForLastIntent("tag", TAG_TYPED);
						activityGroup.pop(true);
					}
				}
				
			}
		});

		m11ListView.setAdapter(adapter);
		

		m11ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Rows are maps built by createItem; substring(1) drops the leading '#', so '#sun'
				// puts 'sun' in the field.
				Map map= (Map)arg0.getItemAtPosition(arg2);
				String tagName = map.get(TAG_NAME).toString().substring(1);
				// setText("") first runs the watcher's empty-text branch, which queues a
				// TagRequest; append then runs the watcher again with the chosen name.
				m11ListView.setAdapter(null);
				mEditTag.setText("");
				mEditTag.append(tagName);
				
			}
		});
		m11ListView.setCacheColorHint(0);

		// Queues the first load of favourite and frequent tags; until it completes the list shows
		// the empty sectioned adapter.
		tagRequest = new TagRequest("m11", getParent());
		getGlobalState().getRequestQueue().addRequest(tagRequest);
	}

	private void setOnTextChange(EditText edt) {
		edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Empty text resets lastCount and reloads favourite and frequent tags, which
				// brings back the sectioned list.
				if (s.toString().length() > 0) {
					// For identical text, a search is sent again only if start and before also
					// match the previous call.
					if (lastText != null && s.toString().equals(lastText)) {
						
						if (lastText != null && s.toString().equals(lastText)
								&& lastStart == start
								&& lastBefore == before) {
							tagSearch = new TagSearch("M11_TextNotChange",
									getParent(), s.toString());
							getGlobalState().getRequestQueue().addRequest(
									tagSearch);
						}
					} else {
						// When the text changed but its first character matches the previous
						// text's first character, the rows are filtered locally from commonTags,
						// e.g. 'su' after 's'.
						if (lastText != null && lastText.length() >= 1
								&& mEditTag.getText().toString().charAt(0) == lastText
										.charAt(0)) {
							filterTags(s.toString());
						} else {
							// With a new first character or no previous text, a search goes out
							// only if count differs from the last call; typing a first letter
							// gives count 1 against the starting lastCount of 0, so it searches.
							if (count != lastCount) {
								tagSearch = new TagSearch("M11_CountIsChanged",
										getParent(), s.toString());
								getGlobalState().getRequestQueue().addRequest(
										tagSearch);
							}
						}
					}
					
					// Saved after every non-empty change so the next call compares against this
					// one.
					lastText = s.toString();
					lastCount = count;
					lastStart = start;
					lastBefore = before;
				} else {
					lastCount = 0;
					tagRequest = new TagRequest("m11", getParent());
					getGlobalState().getRequestQueue().addRequest(tagRequest);
					
				}

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Request for recommended tags matching keyword: execute fetches and parses them, and
	 * executeUI shows them as a flat list. The first constructor argument is passed to RequestUI
	 * as its key.
	 */
	class TagSearch extends RequestUI {

		private Activity context;
		private String keyword;

		public TagSearch(Object key, Activity context, String keyword) {
			super(key, context);
			this.context = context;
			this.keyword = keyword;
		}

		@Override
		public void execute() throws Exception {
			List<NameValuePair> tagList = new ArrayList<NameValuePair>();
			tagList.add(new BasicNameValuePair("user_id", user.getUser_id()));
			tagList.add(new BasicNameValuePair("keyword", keyword));

			ApiConnect api = new ApiConnect(context);
			String tagListResult = api.execGetWithTimeout(context, "Photo",
					"getListTagsRecommend", tagList);

			// A new list on every search, so executeUI shows only this search's rows; on a null
			// response it stays empty and executeUI leaves the current adapter in place.
			tag = new LinkedList<Map<String, ?>>();

			if (tagListResult != null) {

				JsonPaser jsonPaser = new JsonPaser(getApplicationContext());
				commonTags = jsonPaser.getTags(tagListResult);

				// Rows are built only when the field's first character equals the first returned
				// tag's first character; commonTags is replaced either way.
				if (mEditTag.getText().toString().charAt(0) == commonTags.get(0)
						.getTag_name().charAt(0)) {

					int n = commonTags.size();

					/*
					 * display maximum 10 tags
					 */
					if (n > 10) {
						// commonTags still keeps every returned tag, so local filtering can show
						// more than ten rows.
						n = 10;
					}
					for (int i = 0; i < n; i++) {
						tag.add(createItem("#"
								+ commonTags.get(i)
										.getTag_name(),
								commonTags.get(i).getNumber_post()
										+ ""));
					}

				}

			}

		}

		@Override
		public void executeUI(Exception ex) {
			// An empty result leaves the list on whatever adapter it already had.
			if (tag != null && tag.size() > 0) {
				listTag = new SimpleAdapter(M11Activity.this, tag,
						R.layout.p061_new_list_complex, new String[] {
								TAG_NAME, TAG_POST }, new int[] {
								R.id.list_complex_title,
								R.id.list_complex_caption });

				m11ListView.setAdapter(listTag);
			}
		}
	}

	/**
	 * Rebuilds the list from commonTags entries whose name starts with filter, with no server call
	 * and no row limit. It does nothing when the last search returned no tags. The match is
	 * case-sensitive against names without '#', e.g. tags sun, sunset and sky with filter 'sun'
	 * give rows #sun and #sunset.
	 */
	public void filterTags(String filter) {
		if (commonTags.size() > 0) {
			filterTags.clear();

			for (int i = 0; i < commonTags.size(); i++) {
				
				if (commonTags.get(i).getTag_name().startsWith(filter)) {
					filterTags.add(commonTags.get(i));
				}
			}
			tag.clear();
			int n = filterTags.size();
			for (int i = 0; i < n; i++) {
				tag.add(createItem("#" + filterTags.get(i).getTag_name(),
						filterTags.get(i).getNumber_post() + ""));
			}
			listTag = new SimpleAdapter(this, tag,
					R.layout.p061_new_list_complex, new String[] { TAG_NAME,
							TAG_POST }, new int[] {

					R.id.list_complex_title, R.id.list_complex_caption });

			m11ListView.setAdapter(listTag);
			listTag.notifyDataSetChanged();
		}

	}

	/**
	 * Loads favourite and frequent tags through getFromServer and shows them as two sections of
	 * the shared separated adapter.
	 */
	class TagRequest extends RequestUI {
		private Activity context;


		public TagRequest(Object key, Activity context) {
			super(key, context);
			this.context = context;
		}

		@Override
		public void execute() throws Exception {
			getFromServer();
		}

		@Override
		public void executeUI(Exception ex) {
			// Sections are cleared before being re-added so repeated loads don't stack them; the
			// adapter is set again because searches replace it with listTag.
			adapter.removeAllSection();

			adapter.addSection("favorite", new SimpleAdapter(context, favourite,
					R.layout.p061_new_list_complex, new String[] { TAG_NAME,
							TAG_POST }, new int[] {

					R.id.list_complex_title, R.id.list_complex_caption }));
			adapter.addSection("frequent", new SimpleAdapter(context, frequent,
					R.layout.p061_new_list_complex, new String[] { TAG_NAME,
							TAG_POST }, new int[] {

					R.id.list_complex_title, R.id.list_complex_caption }));
			

			m11ListView.setAdapter(adapter);
			m11ListView.setCacheColorHint(0);
			
		}
	}

	/**
	 * Makes two calls in turn, favourites then frequent tags, each with the user's id. Each parsed
	 * list becomes '#name'/count rows and replaces its field only when its call returned non-null,
	 * so if one call fails the other section is still updated.
	 */
	public void getFromServer() {
		List<NameValuePair> favouriteApi = new ArrayList<NameValuePair>();
		favouriteApi.add(new BasicNameValuePair("user_id", user.getUser_id()));
		ApiConnect api = new ApiConnect(getParent());

		favouristsTagResult = api.execGetWithTimeout(getApplicationContext(),
				"Photo", "getFavouristTags", favouriteApi);
		if (favouristsTagResult != null) {

			JsonPaser jsonPaser = new JsonPaser(getApplicationContext());
			List<Tag> tags = jsonPaser.getTags(favouristsTagResult);
			List<Map<String, ?>> favouriteItems = new LinkedList<Map<String,?>>();
			for (int i = 0; i < tags.size(); i++) {
				favouriteItems.add(createItem("#" + tags.get(i).getTag_name(), tags
						.get(i).getNumber_post()
						+ ""));

			}
			favourite = favouriteItems;
		}
		List<NameValuePair> frequentApi = new ArrayList<NameValuePair>();
		frequentApi.add(new BasicNameValuePair("user_id", user.getUser_id()));

		frequentsTagResults = api.execGetWithTimeout(getApplicationContext(),
				"Photo", "getFrequentTags", frequentApi);
		if (frequentsTagResults != null) {
			JsonPaser jsonPaser = new JsonPaser(getApplicationContext());
			List<Tag> tags = jsonPaser.getTags(frequentsTagResults);
			List<Map<String, ?>> frequentItems = new LinkedList<Map<String,?>>();
			for (int i = 0; i < tags.size(); i++) {
				frequentItems.add(createItem("#" + tags.get(i).getTag_name(), tags
						.get(i).getNumber_post()
						+ ""));

			}
			frequent = frequentItems;
		}

	}
	
	/**
	 * Toggles the two mode buttons. Both backgrounds are reset first; pressing the already
	 * selected button returns to NO_BUTTON, otherwise the pressed button is selected and
	 * highlighted. E.g. you then you gives NO_BUTTON, while you then populate gives
	 * POPULATE_BUTTON.
	 */
	public void setButtonSelected(int buttonId) {
		youButton.setBackgroundResource(R.drawable.m11_you_button_bg);
		populateButton.setBackgroundResource(R.drawable.m11_star_button_bg);
		
		if (buttonId == SELECTED_BUTTON) {
			SELECTED_BUTTON = NO_BUTTON;
		} else {
			SELECTED_BUTTON = buttonId;
			if (buttonId == YOU_BUTTON) {
				youButton.setBackgroundResource(R.drawable.m11_you_button_bg_active);
			}
			if (buttonId == POPULATE_BUTTON) {
				populateButton.setBackgroundResource(R.drawable.m11_star_button_bg_active);
			}
		}
	}
	
	/**
	 * Builds the alert on the parent activity when hosted in a group, otherwise on this activity;
	 * the single OK button only cancels it.
	 */
	@Override
	public void showDialog(String msg) {
		AlertDialog.Builder builder = null;
		if (getParent() != null) {
			builder = new AlertDialog.Builder(getParent());
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setMessage(msg)
				.setCancelable(true)
				.setNegativeButton(
								getResources().getString(R.string.common_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
