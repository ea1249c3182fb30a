/*
 * Tag picker: an input field over a list that shows the user's favourite and frequent tags in two
 * sections, or search suggestions while text is typed. onCreate builds the view once and queues
 * TagRequest, which fetches both tag groups and then fills the sectioned adapter. Typing a new
 * first letter asks TagsSearch for suggestions, which onSuccess stores in commonTags; further
 * letters filter commonTags locally by prefix. Done validates the text and passes the tag and the
 * selected filter button to the host MeshFragmentActivity before closing.
 */
package com.tornetro.android.fragment.m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tornetro.android.R;
import com.tornetro.android.activity.p.P06SeparatedListAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.CheckValidate;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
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

public class M11Fragment extends BaseFragment implements ResponseListener{
	
	private Button buttonDone, youButton, populateButton;
	private EditText mEditTag;
	private SimpleAdapter listTag;
	/**
	 * Rows of the favourite and frequent sections; getFromServer clears and refills them with maps
	 * made by createItem.
	 */
	private List<Map<String, ?>> favourite=new LinkedList<Map<String, ?>>();
	private List<Map<String, ?>> frequent=new LinkedList<Map<String, ?>>();;
	private String favouristsTagResult,frequentsTagResults;
	private User user=new User();
	
	private P06SeparatedListAdapter adapter;
	private MeshFragmentActivity activityGroup;
	/**
	 * Keys of each row map; SimpleAdapter binds TAG_NAME to the title view and TAG_POST to the
	 * caption view.
	 */
	public static final String TAG_NAME = "title";
	public static final String TAG_POST = "post";
	/**
	 * Static, so the last tag confirmed with Done is shared by every instance of this class.
	 */
	public static String TAG_TYPED;
	/**
	 * Rows of the current suggestion list, rebuilt by filterTags and onSuccess.
	 */
	private List<Map<String, ?>> tag=new ArrayList<Map<String, ?>>();
	private ListView m11ListView;
	/**
	 * Holds NO_BUTTON, YOU_BUTTON or POPULATE_BUTTON; the value is only compared and sent as the
	 * mode text, e.g. "12" while the star button is on.
	 */
	public int SELECTED_BUTTON = 6;
	public static final int NO_BUTTON = 6;
	private TagsSearch mTagsSearchService;
	/**
	 * Last suggestions returned by TagsSearch; filterTags narrows within them.
	 */
	private List<Tag> commonTags=new ArrayList<Tag>();
	private List<Tag> filterTags=new ArrayList<Tag>();
	
	/**
	 * Text and change count from the previous non-empty edit; onTextChanged compares against them
	 * to choose between local filtering and a new search.
	 */
	private String lastText;
	private int lastCount=0;
    
	private List<Tag> favouriteTags=new ArrayList<Tag>();
	private List<Tag> frequentTags=new ArrayList<Tag>();

	public static final int YOU_BUTTON = 9;
	public static final int POPULATE_BUTTON = 12;
	
	int textlength = 0;

	/**
	 * Builds one list row, e.g. ("#sun", "42") gives {title=#sun, post=42}.
	 */
	public Map<String, ?> createItem(String title, String caption) {
		Map<String, String> item = new HashMap<String, String>();
		item.put(TAG_NAME, title);
		item.put(TAG_POST, caption);
		return item;
	}
  
	private TagRequest tagRequest;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		// Sent on every onCreate, outside the null check below.
		GAUtil.sendTrackerView(this.getActivity(),"M11");
		if (this.containerView == null) {
			this.containerView = this.inflater.inflate(R.layout.m11fake, null, false);
		user = UserUtil.getInfoUserLogin(this.getActivity());
		adapter = new P06SeparatedListAdapter(getActivity());
		m11ListView = (ListView) containerView.findViewById(R.id.m11_listView);
		populateButton = (Button) containerView.findViewById(R.id.m11_populate_button);
		youButton = (Button) containerView.findViewById(R.id.m11_you_button);
		mEditTag = (EditText)containerView.findViewById(R.id.m11_editText1) ;
		buttonDone = (Button)containerView.findViewById(R.id.m11_buttonDone);
		mTagsSearchService=new TagsSearch(this.getActivity(), this);
		
		mEditTag.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setOnTextChange(mEditTag);
		mEditTag.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // If the event is a key-down event on the "enter" button
		        if ((event.getAction() == KeyEvent.ACTION_DOWN)
		                ) {
		            switch (keyCode) {
		                case KeyEvent.KEYCODE_ENTER:
		                    // Perform action on key press
		                    String txtSearch = mEditTag.getText().toString();
	                        if (txtSearch != null && txtSearch.length() > 0) {
	                            showProgress(getString(R.string.common_loading));
	                            mTagsSearchService.getListTagsRecommend(txtSearch, null, 0);
	                        }
		                    // Enter is consumed even when the field is empty, in which case no
		                    // search runs.
		                    return true;
		                default:
		                    break;
		            }
		        }
		        return false;
		    }
		});
		populateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setButtonSelected(POPULATE_BUTTON);
			}
		});
		
		youButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				setButtonSelected(YOU_BUTTON);
			}
		});

		buttonDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Blank or whitespace-only text is ignored without any message.
				if (mEditTag.getText() != null
						&& !mEditTag.getText().toString().trim().equals("")) {
					
					// The untrimmed text is validated here, while the trimmed text is what gets
					// stored.
					if(!CheckValidate.checkAlphabetOrNumber(mEditTag.getText().toString()))
					{
						showDialog(M11Fragment.this.getResources().getString(R.string.keyTagNameFormat));
						
					}
					else
					{
					
					TAG_TYPED=mEditTag.getText().toString().trim();
					
					// The host must be a MeshFragmentActivity or this cast throws; old keys are
					// removed before pushing, and mode is SELECTED_BUTTON as text, e.g. "6" when
					// neither button is on.
					activityGroup = (MeshFragmentActivity)(M11Fragment.this.getActivity());
					activityGroup.deleteValue("mode");
					activityGroup.deleteValue("tag");
					activityGroup.pushDataForLastIntent("mode", SELECTED_BUTTON+"");
					activityGroup.pushDataForLastIntent("tag", TAG_TYPED);
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditTag.getWindowToken(), 0);
					finishx();
				}
			}
			}
		});
		
		
		m11ListView.setAdapter(adapter);
	
		
		m11ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row titles carry a leading '#', which substring(1) strips, e.g. "#sunset"
				// becomes "sunset".
				String tagName = ((Map)arg0.getItemAtPosition(arg2)).get("title").toString().substring(1);
				// Clearing and then appending leaves the cursor after the tag; both edits pass
				// through onTextChanged.
				mEditTag.setText("");
				mEditTag.append(tagName);
			}
			
		});
		
		m11ListView.setCacheColorHint(0);
		
		showProgress(getString(R.string.common_loading));
		tagRequest = new TagRequest("m11", M11Fragment.this.getActivity());
		this.getGlobalState().getRequestQueue().addRequest(tagRequest);
	}
	}
	
	private void setOnTextChange(EditText edt){
	    
	    edt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length()>0){
                    if(lastText==null || !s.toString().equals(lastText) || (s.toString().equals(lastText) && mEditTag.getText()
                            .toString().charAt(0) == lastText.charAt(0))){
                        // Same first letter as the previous text: the earlier results in
                        // commonTags are narrowed locally. Example: typing "s" searches the
                        // server, then "su" only filters those results.
                        if(lastText!=null && lastText.length() >= 1
                                && mEditTag.getText().toString().charAt(0) == lastText.charAt(0)){
                            filterTags(s.toString());
                        }else if(count!=lastCount){
                            showProgress(getString(R.string.common_loading));
                            mTagsSearchService.getListTagsRecommend(s.toString(), null, 0);
                        }
                    }
                    // lastText is not cleared when the field empties, so retyping with the same
                    // first letter filters the old results instead of searching again.
                    lastText=s.toString();
                    lastCount=count;
                }else{
                    lastCount=0;
                    // With an empty field the two sections come back, but only when both have
                    // rows.
                    if (favourite != null && favourite.size() > 0 && frequent != null
                            && frequent.size() > 0) {
                        initSeparatedListAdapter(M11Fragment.this.getActivity(),favourite, frequent);
                        m11ListView.setAdapter(adapter);
                        m11ListView.setCacheColorHint(0);
                    }
                }
                
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
	}
	
	 class TagRequest extends RequestUI {
         private Activity context;

         public TagRequest(Object key,Activity context) {
             super(key,context);
             this.context = context;
             
         }

         @Override
         public void execute() throws Exception {
             getFromServer();
         }

         @Override
         public void executeUI(Exception ex) {
           
         
             // Runs even when both fetches failed, showing whatever rows the two lists still hold,
             // and dismisses the spinner shown in onCreate.
             initSeparatedListAdapter(this.context,favourite, frequent);
     		
             m11ListView.setAdapter(adapter);
     		m11ListView.setCacheColorHint(0);	
     		dismissProgress();
     		       
            
         }

     }
	public void filterTags(String text){
	    // With no earlier suggestions nothing changes and the list keeps its current adapter.
	    if(commonTags.size()>0){
            filterTags.clear();
            for(int i=0;i<commonTags.size();i++){
                // Case-sensitive prefix match with no cap on the row count. Example: with sun,
                // sunset and sky, "sun" keeps sun and sunset.
                if(commonTags.get(i).getTag_name().startsWith(text) ){
                    filterTags.add(commonTags.get(i));
                }
            }
            
            tag.clear();
            int size=filterTags.size();
            
            for(int i=0;i<size;i++){
                tag.add(createItem("#"+filterTags.get(i).getTag_name(),""+filterTags.get(i).getNumber_post()));
            }
            listTag = new SimpleAdapter(M11Fragment.this.getActivity(), tag,
                    R.layout.p061_new_list_complex, new String[] { TAG_NAME,
                            TAG_POST }, new int[] { R.id.list_complex_title,
                            R.id.list_complex_caption });
            
            m11ListView.setAdapter(listTag);  
            listTag.notifyDataSetChanged();

        }
	}
	 public void getFromServer() {

			 List<NameValuePair> favouriteApi = new ArrayList<NameValuePair>(); 
			 favouriteApi.add(new BasicNameValuePair("user_id", user.getUser_id()));
			 ApiConnect api = new ApiConnect(this.getActivity());

				   // The two calls run one after the other; a null response leaves that group's
				   // previous rows in place.
				   favouristsTagResult = api.execGet(this.getActivity(), "Photo", "getFavouristTags",favouriteApi);
			if (favouristsTagResult != null) {

							JsonPaser jsonPaser = new JsonPaser(this.getActivity());
							favouriteTags = jsonPaser.getTags(favouristsTagResult);
							favourite.clear();
							for(int i=0;i<favouriteTags.size();i++){
								favourite.add(createItem("#"+favouriteTags.get(i).getTag_name(),""+favouriteTags.get(i).getNumber_post()));
							}

	} 
			List<NameValuePair> frequentApi = new ArrayList<NameValuePair>(); 
			frequentApi.add(new BasicNameValuePair("user_id", user.getUser_id()));
			frequentsTagResults = api.execGetWithTimeout(this.getActivity(), "Photo", "getFrequentTags",frequentApi);
			if (frequentsTagResults != null) {

				JsonPaser jsonPaser = new JsonPaser(this.getActivity());
				frequentTags = jsonPaser.getTags(frequentsTagResults);
				frequent.clear();
				for(int j=0;j<frequentTags.size();j++){
					frequent.add(createItem("#"+frequentTags.get(j).getTag_name(),""+frequentTags.get(j).getNumber_post()));
				}
				
				}

			}

		
	 
	 /**
	  * Rebuilds the sectioned adapter from the given lists: a "favorite" section then a "frequent"
	  * section; removing all sections first keeps repeated calls from stacking duplicates.
	  */
	 public void initSeparatedListAdapter(Context context,List<Map<String, ?>> favourite, List<Map<String, ?>> frequent){
		
		 adapter.removeAllSection();
		 adapter.addSection("favorite", new SimpleAdapter(context, favourite,
					R.layout.p061_new_list_complex, new String[] { TAG_NAME,
							TAG_POST }, new int[] { R.id.list_complex_title,
							R.id.list_complex_caption }));
		 adapter.addSection("frequent", new SimpleAdapter(context, frequent,
					R.layout.p061_new_list_complex, new String[] { TAG_NAME,
							TAG_POST }, new int[] { R.id.list_complex_title,
							R.id.list_complex_caption }));
	 }

	public void setButtonSelected(int buttonId) {
		
		// Both buttons are reset to their inactive look first, so at most one is highlighted.
		youButton
				.setBackgroundResource(R.drawable.m11_you_button_bg);
		populateButton
				.setBackgroundResource(R.drawable.m11_star_button_bg);
		// Pressing the active button again turns the filter off. Example: with You on (9),
		// pressing You sets NO_BUTTON (6) and both buttons show inactive.
		if (buttonId == SELECTED_BUTTON) {
			SELECTED_BUTTON = NO_BUTTON;
		}
		else
		{
		SELECTED_BUTTON = buttonId;

			if (buttonId == YOU_BUTTON) {
			youButton
			.setBackgroundResource(R.drawable.m11_you_button_bg_active);
		} else if (buttonId == POPULATE_BUTTON) {
			populateButton
			.setBackgroundResource(R.drawable.m11_star_button_bg_active);
		}
		}
	}
	public void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(M11Fragment.this.getActivity());
		builder.setMessage(msg).setCancelable(true)
				.setNegativeButton(this.getResources().getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}





	@Override
	public void onStart(MeshClient client) {
		
	}



	@Override
	public void onFinish(MeshClient client) {
		
		
		
	}



	@Override
	public void onFailure(MeshClient client, JSONObject jsonObject) {
		// Clears the spinner shown before a tag search that failed.
		dismissProgress();
	}



	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		// Only TagsSearch results are handled; other clients are ignored.
		if (client instanceof TagsSearch) {
            TagsSearch mTagsSearch = (TagsSearch) client;
            dismissProgress();
            if (mTagsSearch.parseJson(jsonObject)) {
                
                // commonTags is replaced whenever parsing succeeds, even if the rows below are not
                // rebuilt.
                commonTags=mTagsSearch.tagsList;
                
                // Rows are rebuilt only if the first result starts with the same letter as the
                // current text, which skips results for a first letter since changed; at most ten
                // are shown, so 25 tags give 10 rows.
                if(commonTags.size()>0 && mEditTag.getText().length()>0
                        && mEditTag.getText().toString().charAt(0)==commonTags.get(0).getTag_name().charAt(0)){
                    int size=commonTags.size();
                    if(size>10){
                        size=10;
                    }
                    tag.clear();
                    for(int i=0;i<size;i++){
                        tag.add(createItem("#"+commonTags.get(i).getTag_name(),""+commonTags.get(i).getNumber_post()));
                    }
                }
                
                // If the rows were not rebuilt, tag still holds the previous suggestions and those
                // are shown again.
                if (tag != null && tag.size() > 0) {
                    
                    if (tag != null && tag.size() > 0) {
                        // A detached fragment has no activity, so no adapter is created then.
                        if (this.getActivity() != null) {
                        	listTag = new SimpleAdapter(this.getActivity(), tag,
            	                    R.layout.p061_new_list_complex, new String[] { TAG_NAME,
            	                            TAG_POST }, new int[] { R.id.list_complex_title,
            	                            R.id.list_complex_caption });
            	            
            	            m11ListView.setAdapter(listTag);
                        }
                    }
                }

            }
            
        }
		
	}


 

}
