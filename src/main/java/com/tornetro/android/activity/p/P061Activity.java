package com.tornetro.android.activity.p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.CheckValidate;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.User;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.service.TagsSearch;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class P061Activity extends MeshBaseActivity implements
		ResponseListener {
	private final String TAG_NAME = "title";
	private final String TAG_POST = "post";

	private P06SeparatedListAdapter adapter;

	private Bundle extras;
	private EditText mEditTag;
	private ListView p06ListView;
	private Button mBtnDone;

	private List<Map<String, ?>> favourite = new LinkedList<Map<String, ?>>();
	private List<Map<String, ?>> frequent = new LinkedList<Map<String, ?>>();

	private String favouristsTagResult;
	private String frequentsTagResults;

	private List<Tag> favouriteTags = new ArrayList<Tag>();
	private List<Tag> frequentTags = new ArrayList<Tag>();
	private List<Tag> commonTags = new ArrayList<Tag>();;
	private List<Tag> filterTags = new ArrayList<Tag>();;

	private TagRequest tagRequest;
	private SimpleAdapter listTag;

	private List<Map<String, ?>> tag = new ArrayList<Map<String, ?>>();;
	private String lastText;
	private int lastCount;
	private User user = new User();

	private TagsSearch mTagsSearchService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This will disable auto showing up keyboard
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.p061_layout);

		user = UserUtil.getInfoUserLogin(this);

		this.extras = getIntent().getExtras();
		// Every later screen id check reads extras, so a missing bundle is replaced by an empty
		// one; getInt then returns 0 and the default branch runs.
		if (extras == null) {
			extras = new Bundle();
		}

		mTagsSearchService = new TagsSearch(getApplicationContext(), this);

		// Set click button event
		this.mBtnDone = (Button) findViewById(R.id.p061_btnDone);
		setOnButtonClick(this.mBtnDone);

		// empty adapter
		this.adapter = new P06SeparatedListAdapter(this);

		this.p06ListView = (ListView) findViewById(R.id.p061_listView);
		this.p06ListView.setTextFilterEnabled(true);
		// Set click event when item clicking.
		this.setOnItemClick(this.p06ListView);

		// Init edit text
		this.mEditTag = (EditText) findViewById(R.id.p061_editText);
		this.mEditTag
				.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Set on text change event for the tag edittext.
		this.setOnTextChange(this.mEditTag);
		
		this.mEditTag
				.setOnKeyListener(new android.view.View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {

						// Only key-down is handled, so one Enter press searches once. Enter is
						// consumed even when the field is empty.
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_ENTER:
								String txtSearch = mEditTag.getText().toString();
								if(txtSearch != null
									&& txtSearch.length() > 0){
									showProgress(P061Activity.this.getString(R.string.common_loading));
									mTagsSearchService.getListTagsRecommend(txtSearch, null,
											0);
								}
								return true;
							default:
								break;
							}
						}
						return false;
					}
				});
		
		// Screen 302 only pre-fills the field; no request is sent and the list gets no adapter
		// here.
		if (extras.getInt("SCREEN_ID") == 302) {
			this.mEditTag.append(extras.getString("TAG_NAME"));
		} else if (extras.getInt("SCREEN_ID") == 2012) {
			this.mEditTag.append(extras.getString("TAG_NAME"));
			String editText = mEditTag.getText().toString();
			if (editText != null && editText.length() > 0) {
				showProgress(P061Activity.this.getString(R.string.common_loading));
				mTagsSearchService.getListTagsRecommend(editText, null, 0);

			} else {
				this.showProgress(P061Activity.this
						.getString(R.string.common_loading));
				tagRequest = new TagRequest("p061", this);
				getGlobalState().getRequestQueue().addRequest(tagRequest);
			}
		} else {
			// getString may return null here, so it is checked before appending.
			if (extras.getString("TAG_NAME") != null) {
				this.mEditTag.append(extras.getString("TAG_NAME"));
			}
			this.p06ListView.setAdapter(this.adapter);
			this.p06ListView.setCacheColorHint(0);
			this.showProgress(P061Activity.this
					.getString(R.string.common_loading));
			tagRequest = new TagRequest("p061", this);
			getGlobalState().getRequestQueue().addRequest(tagRequest);
		}
	}

	/**
	 * Hien thi du lieu trong list view
	 * 
	 * @param title
	 * @param caption
	 * @return
	 */
	private Map<String, ?> createItem(String title, String caption) {
		Map<String, String> item = new HashMap<String, String>();
		item.put(TAG_NAME, title);
		item.put(TAG_POST, caption);
		return item;
	}

	private int findMyPost(String tagName) {
		List<List<Tag>> lists = new ArrayList<List<Tag>>();
		lists.add(commonTags);
		lists.add(favouriteTags);
		lists.add(frequentTags);
		for (List<Tag> list : lists) {
			for (Tag t : list) {
				if (t.getTag_name().equals(tagName)) {
					return t.getMy_post();
				}
			}
		}
		return 0;
	}

	/**
	 * Set click event when clicking the button.
	 * 
	 * @param btn
	 *            Button need set event for it.
	 */
	private void setOnButtonClick(Button btn) {
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// hide soft keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
				imm.hideSoftInputFromWindow(mEditTag.getWindowToken(), 0);

				if (extras.getInt("SCREEN_ID") == 2012) {
					if (CheckValidate.checkAlphabetOrNumber(mEditTag.getText()
							.toString())) {
						SharedPreferences settings = getSharedPreferences(
								"tag_preferent", 0);
						SharedPreferences.Editor edit = settings.edit();
						int myPost = 0, allPost = 0, n;
						edit.putString("TAG_NAME", mEditTag.getText()
								.toString());
						edit.putInt("tag_id", extras.getInt("tag_id"));
						// Each non-empty list overwrites my_post and tag_post in turn, so frequent
						// wins over favourite, which wins over common. allPost ends as the count
						// of the matching tag in the last list that has one.
						if (commonTags.size() > 0) {
							n = commonTags.size();
							// Scans only the first ten, the same rows shown after a search.
							if (n > 10) {
								n = 10;
							}
							for (int j = 0; j < n; j++) {
								if (commonTags.get(j).getTag_name()
										.equals(mEditTag.getText().toString())) {
									myPost = commonTags.get(j).getMy_post();
									allPost = commonTags.get(j).getNumber_post();
								}
							}

							edit.putInt("my_post", myPost);
							edit.putInt("tag_post", allPost);
							edit.commit();
						}
						if (favouriteTags.size() > 0) {
							n = favouriteTags.size();
							for (int j = 0; j < n; j++) {
								if (favouriteTags.get(j).getTag_name()
										.equals(mEditTag.getText().toString())) {
									myPost = favouriteTags.get(j).getMy_post();
									allPost = favouriteTags.get(j).getNumber_post();
								}
							}
							edit.putInt("my_post", myPost);
							edit.putInt("tag_post", allPost);
							edit.commit();
						}

						if (frequentTags.size() > 0) {
							n = frequentTags.size();
							for (int j = 0; j < n; j++) {
								if (frequentTags.get(j).getTag_name()
										.equals(mEditTag.getText().toString())) {
									myPost = frequentTags.get(j).getMy_post();
									allPost = frequentTags.get(j).getNumber_post();
								}
							}

							edit.putInt("my_post", myPost);
							edit.putInt("tag_post", allPost);
							edit.commit();
						}
						edit.commit();
						finish();
					} else {
						showDialog(getResources().getString(
								R.string.keyTagNameFormat));
					}
				} else if (extras.getInt("SCREEN_ID") == 313) {
					// For screen 313 an empty field is accepted, so the caller can clear the tag.
					if (CheckValidate
							.checkAlphabetOrNumber(mEditTag.getText()
									.toString())
							|| mEditTag.getText().length() == 0) {
						Intent i = getIntent();
						extras.putString("TAG_NAME", mEditTag.getText()
								.toString());
						i.putExtras(extras);
						setResult(RESULT_OK, i);
						finish();
					} else {
						showDialog(getResources().getString(
								R.string.keyTagNameFormat));
					}
				} else {
					if (CheckValidate
							.checkAlphabetOrNumber(mEditTag.getText()
									.toString())) {
						extras.putString("TAG_NAME", mEditTag.getText()
								.toString());
						Intent i = getIntent();
						i.putExtras(extras);
						setResult(RESULT_OK, i);
						finish();
					} else {
						showDialog(getResources().getString(
								R.string.keyTagNameFormat));
					}
				}

			}
		});
	}

	/**
	 * Lay dữ liệu từ server về
	 */
	private void getFromServer() {
		// favourite post
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("user_id", user.getUser_id()));

		ApiConnect api = new ApiConnect(this);
		// Runs on the request thread from TagRequest.execute. A null response keeps the previous
		// list and rows.
		favouristsTagResult = api.execGet(getApplicationContext(), "Photo",
				"getFavouristTags", valuePairs);

		if (this.favouristsTagResult != null) {
			JsonPaser paser = new JsonPaser(getApplicationContext());
			this.favouriteTags = paser.getTags(favouristsTagResult);

			List<Map<String, ?>> favouriteItems = new LinkedList<Map<String, ?>>();
			for (int i = 0; i < this.favouriteTags.size(); i++) {
				favouriteItems.add(this.createItem(
						"#" + this.favouriteTags.get(i).getTag_name(),
						"" + this.favouriteTags.get(i).getNumber_post()));
			}
			this.favourite = favouriteItems;
		}
		// frequents post

		List<NameValuePair> valuePairsFrequents = new ArrayList<NameValuePair>();
		valuePairsFrequents.add(new BasicNameValuePair("user_id", user
				.getUser_id()));

		// The frequent tags use the timeout variant, unlike the favourite tags.
		frequentsTagResults = api.execGetWithTimeout(getApplicationContext(), "Photo",
				"getFrequentTags", valuePairsFrequents);

		if (this.frequentsTagResults != null) {
			JsonPaser paser = new JsonPaser(getApplicationContext());
			List<Map<String, ?>> frequentItems = new LinkedList<Map<String, ?>>();
			this.frequentTags = paser.getTags(frequentsTagResults);
			for (int i = 0; i < this.frequentTags.size(); i++) {
				frequentItems.add(this.createItem(
						"#" + this.frequentTags.get(i).getTag_name(),
						"" + this.frequentTags.get(i).getNumber_post()));
			}
			this.frequent = frequentItems;
		}

	}

	/**
	 * Khoi tao Adapter cho listview
	 * 
	 * @param context
	 * @param listTagFirst
	 * @param listTagSeconds
	 */
	public void initSeparatedListAdapter(Context context,
			List<Map<String, ?>> listTagFirst, List<Map<String, ?>> listTagSeconds) {
		// Sections are cleared first so repeated loads do not add duplicate favourite and frequent
		// sections.
		this.adapter.removeAllSection();
		this.adapter.addSection(
				"favorite",
				new SimpleAdapter(context, listTagFirst,
						R.layout.p061_new_list_complex, new String[] {
								this.TAG_NAME, this.TAG_POST }, new int[] {
								R.id.list_complex_title,
								R.id.list_complex_caption }));
		this.adapter.addSection(
				"frequent",
				new SimpleAdapter(context, listTagSeconds,
						R.layout.p061_new_list_complex, new String[] {
								this.TAG_NAME, this.TAG_POST }, new int[] {
								R.id.list_complex_title,
								R.id.list_complex_caption }));
	}

	/**
	 * Set on click listioner for item of list view
	 * 
	 * @param listView
	 */
	private void setOnItemClick(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, ?> tag = (Map<String, ?>) parent.getItemAtPosition(position);
				// Row titles are built as "#" plus the tag name, so dropping the first character
				// gives the tag name back; the "post" value was built from an int, so parseInt
				// reads it back.
				String tagName = tag.get("title").toString().substring(1);
				int tagPost = Integer.parseInt(tag.get("post").toString());
				// The screen id passed in by the caller decides the result: 2012 only fills the
				// field, 313 returns the name, any other id also returns the post counts.
				if (extras.getInt("SCREEN_ID") == 2012) {
					String mTagName = ((Map<String, ?>) parent
							.getItemAtPosition(position)).get("title")
							.toString().substring(1);
					mEditTag.setText("");
					mEditTag.append(mTagName);
				} else if (extras.getInt("SCREEN_ID") == 313) {
					extras.putString("TAG_NAME", tagName);
					Intent i = getIntent();
					i.putExtras(extras);
					setResult(RESULT_OK, i);
					finish();
				} else {
					Intent i = getIntent();
					// Looks the clicked tag up by name in the loaded lists.
					int myPost = findMyPost(tagName);
					extras.putString("TAG_NAME", tagName);
					extras.putInt("all_post", tagPost);
					extras.putInt("your_post", myPost);
					i.putExtras(extras);
					setResult(RESULT_OK, i);
					finish();
				}

			}
		});
	}

	private void setOnTextChange(EditText text) {
		text.addTextChangedListener(new TextWatcher() {
			/**
			 * This method is called to notify you that, somewhere within
			 * <code>s</code>, the text has been changed.
			 * 
			 * @see TextWatcher#beforeTextChanged
			 * @see TextWatcher#onTextChanged
			 */
			@Override
			public void afterTextChanged(Editable s) {

			}

			/**
			 * This method is called to notify you that, within
			 * <code>s</code>, the <code>count</code> characters beginning at
			 * <code>start</code> are about to be replaced by new text with
			 * length <code>after</code>. It is an error to attempt to make any
			 * changes to <code>s</code> from this callback.
			 * 
			 * @see TextWatcher#afterTextChanged
			 * @see TextWatcher#onTextChanged
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			/**
			 * This method is called to notify you that, within
			 * <code>s</code>, the <code>count</code> characters beginning at
			 * <code>start</code> have just replaced old text that had length
			 * <code>before</code>. It is an error to attempt to make any
			 * changes to <code>s</code> from this callback.
			 * 
			 * @see TextWatcher#beforeTextChanged
			 * @see TextWatcher#afterTextChanged
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// if user type something in the tag edittext
				if (s.toString().length() > 0) {
					// get information of tag if number tag character >= 1
					// other way
					if ((lastText == null || !s.toString().equals(lastText))
							|| s.toString().equals(lastText)
							&& mEditTag.getText().toString().charAt(0) == lastText
									.charAt(0)) {
						// Local filtering only narrows the last server result; typing more never
						// fetches tags that were not in it.
						if (lastText != null && lastText.length() >= 1
								&& mEditTag.getText().toString().charAt(0) == lastText
										.charAt(0)) {
							// Do a filter for tags by the text from
							// parameter "s"
							filterTags(s.toString());
						} else if (count != lastCount) {
							showProgress(P061Activity.this
									.getString(R.string.common_loading));
							mTagsSearchService.getListTagsRecommend(s.toString(), null, 0);
						}

					}
					// Remembered for every non-empty change, so the next call compares against
					// this text and count.
					lastText = s.toString();
					lastCount = count;
				} else {
					lastCount = 0;
					// Clearing the field shows the favourite and frequent sections again; both
					// must be non-empty, otherwise they are reloaded from the server.
					if (favourite != null && favourite.size() > 0
							&& frequent != null && frequent.size() > 0) {
						initSeparatedListAdapter(P061Activity.this, favourite,
								frequent);
						p06ListView.setAdapter(adapter);
						p06ListView.setCacheColorHint(0);
					} else {
						showProgress(P061Activity.this
								.getString(R.string.common_loading));
						tagRequest = new TagRequest("P06_1",
								P061Activity.this);
						getGlobalState().getRequestQueue()
								.addRequest(tagRequest);
					}
				}
			}

		});
	}

	/**
	 * Work split for the request queue: execute fetches both lists off the UI thread, executeUI
	 * builds the sections and hides the progress shown before queueing.
	 */
	class TagRequest extends RequestUI {
		private Context context;

		public TagRequest(Object key, Activity activity) {
			super(key, activity);
			this.context = activity;
		}

		/** execute, we process request in this function */
		public void execute() throws Exception {
			// get favourite, frequent tag from server and store
			// into 2 lists
			P061Activity.this.getFromServer();
		}

		/** executeUI, we display our screen in this function */
		public void executeUI(Exception e) {
			// Get 2 previous list to init list adapter
			// for list view and display them.
			P061Activity.this.initSeparatedListAdapter(context,
					P061Activity.this.favourite, P061Activity.this.frequent);
			p06ListView.setAdapter(P061Activity.this.adapter);
			p06ListView.setCacheColorHint(0);
			P061Activity.this.dismissProgress();
		}
	}

	/**
	 * Case-sensitive prefix match on the tag name without the "#". Nothing changes when commonTags
	 * is empty, so the previous rows stay.
	 */
	private void filterTags(String sText) {
		if (commonTags.size() > 0) {
			int n = commonTags.size(), size;
			filterTags.clear();

			for (int j = 0; j < n; j++) {
				if (commonTags.get(j).getTag_name().startsWith(sText)) {
					filterTags.add(commonTags.get(j));
				}
			}
			tag.clear();
			size = filterTags.size();
			for (int i = 0; i < size; i++) {
				tag.add(createItem("#" + filterTags.get(i).getTag_name(), ""
						+ filterTags.get(i).getNumber_post()));
			}

			listTag = new SimpleAdapter(this, tag,
					R.layout.p061_new_list_complex, new String[] { TAG_NAME,
							TAG_POST }, new int[] { R.id.list_complex_title,
							R.id.list_complex_caption });

			this.p06ListView.setAdapter(listTag);
			this.listTag.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart(MeshClient c) {

	}

	@Override
	public void onFinish(MeshClient c) {
		
	}
	
	@Override
	public void onFailure(MeshClient c, JSONObject jsonObject) {
		dismissProgress();
		
	}

	/**
	 * Search responses from Enter, the initial 2012 search and typing all come here. The progress
	 * is dismissed here for every reply.
	 */
	@Override
	public void onSuccess(MeshClient c, JSONObject jsonObject) {
		if (c instanceof TagsSearch) {
			TagsSearch mTagsSearch = (TagsSearch) c;
			dismissProgress();
			if(mTagsSearch.parseJson(jsonObject)){
				// Replaces the list that filterTags and the item click handler read, so later
				// local filtering works on these results.
				commonTags = mTagsSearch.tagsList;
				
				// An empty field or a search that found no tag (a new tag) leaves
				// the rows as they are. The list is rebuilt only when the first
				// typed character matches the first result's first character, so a stale response
				// for an older prefix leaves the current rows in place.
				if (!this.commonTags.isEmpty() && this.mEditTag.getText().length() > 0
						&& this.mEditTag.getText().toString().charAt(0) == this.commonTags
						.get(0).getTag_name().charAt(0)) {
					// At most the first ten results are shown, e.g. 25 results give 10 rows.
					int n = this.commonTags.size();
					if (n > 10) {
						n = 10;
					}
					this.tag.clear();
					for (int i = 0; i < n; i++) {
						this.tag.add(this.createItem(
								"#" + this.commonTags.get(i).getTag_name(), ""
										+ this.commonTags.get(i)
												.getNumber_post()));
					}
				}
				
				// When nothing matched, the adapter already set on the list is left as it was.
				if (this.tag != null && this.tag.size() > 0) {
					this.listTag = new SimpleAdapter(this, this.tag,
								R.layout.p061_new_list_complex, new String[] {
										this.TAG_NAME, this.TAG_POST }, new int[] {
										R.id.list_complex_title,
										R.id.list_complex_caption });
					
					this.p06ListView.setAdapter(this.listTag);
				}
			}	
		}
	}
}
