/*
 * Shows the comments of either a photo or a club thread and lets the user post one, with the mode
 * chosen in onCreate from the intent extras. Loading and posting go through ListCommentRequest and
 * PostCommentRequest on the shared request queue: execute fills mListComment from the server, then
 * executeUI rebuilds the list adapter and calls getListCopyListComment to refill mListUser with
 * one entry per commenter. The view button swaps the list between those two lists. Enter on the
 * rich-text field posts once, guarded by numberEnter, and the emoji panel state in panel and
 * isKeyBoardShow is shared by the emoji button, the layout listener and back handling.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ListCommentAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.Comment;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.richtext.keyboard.M05FloatPanel;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.ui.widget.M05RichText;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.UserUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M05Activity extends MeshBaseActivity {

	private M05FloatPanel	panel			= null;
	/**
	 * Tracks the emoji panel, not the soft keyboard; only showEmojiPanel and hideEmojiPanel and
	 * onBackPressed change it.
	 */
	private Boolean			isKeyBoardShow	= false;

	private ListView				mList;
	/**
	 * Public and static, so it holds the field of whichever instance ran onCreate last.
	 */
	public static M05RichText		mEditComment;
	private ArrayList<Comment>		mListComment;
	/**
	 * One Comment per distinct commenter, rebuilt by getListCopyListComment after each load, shown
	 * when the view button is active.
	 */
	private ArrayList<Comment>		mListUser;
	private String					mUserID;
	private String					mPhotoID;
	private String					mTagName;
	private String					mCommentId; // id comment
	private String					mRootCommentUserId;
	private Button					mbtnView;
	/**
	 * True while the list shows mListUser instead of the comment adapter.
	 */
	private boolean					isActivate	= false;
	private String					mButtonClick;
	private String					mUserNameView;
	private ListCommentAdapter		adapter		= null;
	private int						numberEnter = 0;
	private ReportErrors			report;
	private int						ScreenID;
	public static final int			VIEW_COMMENT_PHOTO	= 1;
	public static final int			VIEW_COMMENT_CLUB	= 2;

	/**
	 * Scroll position saved by the scroll listener and restored whenever the comment adapter is
	 * put back.
	 */
	public int indexList, topList;
	/**
	 * Stays 0 when the extras match neither mode; getListComment then sends no request and parses
	 * an empty string, and PostCommentRequest takes the club branch for any type other than photo.
	 */
	public int viewType = 0;

	public static boolean	m05IsChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m05);
		GAUtil.sendTrackerView(this, "M05");

		User user = UserUtil.getInfoUserLogin(this.getApplicationContext());
		if (user != null) {
			mUserID = user.getUser_id();
		}
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mPhotoID = extras.getString("photo_id");
			mTagName = extras.getString("TAG_NAME");
			mCommentId = extras.getString("comment_id");
			mRootCommentUserId = extras.getString("root_comment_user_id");

			// A photo id wins: if both photo_id and the club pair are present, the screen runs in
			// photo mode.
			if (mPhotoID != null) {
				viewType = VIEW_COMMENT_PHOTO;
			} else if (mTagName != null && mCommentId != null) {
				viewType = VIEW_COMMENT_CLUB;
			}
			mButtonClick = extras.getString("ID_BUTTON");
			mUserNameView = extras.getString("viewed_user_name");
			// Bundle.getInt returns 0 when the key is absent, which matches none of the screen ids
			// checked when posting.
			ScreenID = extras.getInt("SCREEN_ID");
		}

		mListComment = new ArrayList<Comment>();
		mListUser = new ArrayList<Comment>();
		mbtnView = (Button) findViewById(R.id.m05_btnView);
		mList = (ListView) findViewById(R.id.m05_listComment);
		mEditComment = (M05RichText) findViewById(R.id.m05_editComment);
		// Caps the text width at the natural width of the field's background image.
		mEditComment.setMaxWidth(getResources().getDrawable(R.drawable.m05_bg_edit).getIntrinsicWidth());

		final Button emoji = (Button) findViewById(R.id.emoji_btn);
		emoji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isKeyBoardShow) {
					showEmojiPanel();
				} else {
					hideEmojiPanel();
				}
			}
		});
		// The first load is queued here; mList gets its adapter only later in
		// ListCommentRequest.executeUI.
		showListComment();
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saved only when the scroll state changes, so the position reflects the last
				// scroll the user made.
				indexList = mList.getFirstVisiblePosition();
				View v = mList.getChildAt(0);
				topList = (v == null) ? 0 : v.getTop();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		this.mbtnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (!isActivate) {
						mbtnView.setBackgroundResource(R.drawable.m05_btn_activate);
						// A fresh adapter over mListUser each time; the comment adapter stays in
						// the adapter field so the other branch can reuse it.
						mList.setAdapter(new ListCommentAdapter(M05Activity.this, mListUser, mUserID, ScreenID));
						isActivate = true;
					} else {
						mList.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						mList.setSelectionFromTop(indexList, topList);
						mbtnView.setBackgroundResource(R.drawable.m05_btn);
						isActivate = false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		mEditComment.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// if the event is a key down event on the enter button

				if (event.getAction() == KeyEvent.ACTION_DOWN)
					switch (keyCode) {

					// Return pressed
						case KeyEvent.KEYCODE_ENTER:
							// numberEnter blocks repeat posts: only the first Enter sends, later
							// ones are swallowed until a dialog or a post's result resets it to
							// 0.
							numberEnter++;
							// Example: the first Enter makes numberEnter 1 and tries to post; a
							// second Enter before a reset makes it 2 and is consumed without
							// posting.
							if (numberEnter == 1) {
								String editComment = mEditComment.getRichText();
								// An empty comment or one over 500 by StringUtil.sizeString is
								// refused with a dialog; showDialog resets numberEnter so the user
								// can press Enter again.
								int sizeComment = StringUtil.sizeString(editComment);
								if (sizeComment == 0) {
									showDialog(getString(R.string.ERR5001, getString(R.string.Common_comment)));
									// Returning false on a refused comment leaves the Enter key
									// event to the field's own handling.
									return false;
								} else if (sizeComment > 500) {
									showDialog(getString(R.string.ERR5003, getString(R.string.Common_comment), "500"));
									return false;
								} else {
									M05Activity act = M05Activity.this;
									PostCommentRequest request = new PostCommentRequest("M05", act);
									M05Activity.this.getGlobalState().getRequestQueue().addRequest(request);
									return true;

								}

							}

							return true;

					}
				// Key-up events and keys other than Enter are not consumed.
				return false;
			}

		});

		mEditComment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Switches the field back to text input, undoing the TYPE_NULL set for
				// ViewAllComment, then passes the touch on by hand and consumes it.
				mEditComment.setInputType(InputType.TYPE_CLASS_TEXT);
				mEditComment.onTouchEvent(event);
				return true;
			}
		});
	}

	private void showListComment() {
		ListCommentRequest request = new ListCommentRequest("M05", this);
		M05Activity.this.getGlobalState().getRequestQueue().addRequest(request);
	}

	/**
	 * Sends user, photo and comment; the comment is URL-encoded with each plus turned into %20 so
	 * spaces go as %20. The parsed result is kept in report, which executeUI reads, and its
	 * success flag is returned.
	 */
	private boolean postComment(Activity context, String user_id, String photo_id, String comment) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		nameValuePairs.add(new BasicNameValuePair("photo_id", photo_id));
		try {
			nameValuePairs.add(new BasicNameValuePair("comment", URLEncoder.encode(comment, "UTF-8").replace("+", "%20")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiConnect api = new ApiConnect(context);
		String resultPost = api.execPost(this.getApplicationContext(), "View", "postComment", nameValuePairs);
		JsonPaser json = new JsonPaser(this.getApplicationContext());
		report = json.getReport(resultPost);
		return report.isIs_success();
	}

	/**
	 * Posts a reply to the club thread: mCommentId goes as reply_id, with the login user's access
	 * token. If no user is logged in, getAccess_token throws, and PostCommentRequest.execute
	 * catches it and sets ok to false.
	 */
	private boolean postCommentClub(Activity context, String tag_name, String comment) {
		User user = UserUtil.getInfoUserLogin(context);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("tag_name", tag_name));
		nameValuePairs.add(new BasicNameValuePair("access_token", user.getAccess_token()));
		nameValuePairs.add(new BasicNameValuePair("reply_id", mCommentId));
		try {
			nameValuePairs.add(new BasicNameValuePair("comment", URLEncoder.encode(comment, "UTF-8").replace("+", "%20")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiConnect api = new ApiConnect(context);
		String resultPost = api.execPost(this.getApplicationContext(), "Trend", "postCommentClub", nameValuePairs);
		JsonPaser json = new JsonPaser(this.getApplicationContext());
		report = json.getReport(resultPost);
		return report.isIs_success();
	}

	/**
	 * The user_id and photo_id parameters are used only in photo mode; club mode reads mTagName
	 * and mCommentId from the fields. mListComment is replaced by the parsed list, and an
	 * exception leaves the previous list in place.
	 */
	private void getListComment(Activity context, String user_id, String photo_id) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			String resultList = "";
			if (viewType == VIEW_COMMENT_PHOTO) {
				nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
				nameValuePairs.add(new BasicNameValuePair("photo_id", photo_id));
				ApiConnect api = new ApiConnect(context);
				resultList = api.execGet(this.getApplicationContext(), "View", "getCommentOfPhoto", nameValuePairs);
			} else if (viewType == VIEW_COMMENT_CLUB) {
				nameValuePairs.add(new BasicNameValuePair("tag_name", mTagName));
				nameValuePairs.add(new BasicNameValuePair("comment_id", mCommentId));
				nameValuePairs.add(new BasicNameValuePair("access_token", UserUtil.getInfoUserLogin(
						getApplicationContext()).getAccess_token()));
				ApiConnect api = new ApiConnect(context);
				resultList = api.execGet(this.getApplicationContext(), "Trend", "getListCommentByThread",
						nameValuePairs);
			}
			JsonPaser json = new JsonPaser(this.getApplicationContext());
			mListComment = json.getCommentOfPhoto(resultList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void refresh() {
		showListComment();
	}

	private class ListCommentRequest extends RequestUI {
		private Activity			context;
		private MeshProgressBar		mProgressDialog;

		public ListCommentRequest(Object obj, Activity activity) {
			super(obj, activity);
			context = activity;
			// When this screen runs inside a parent activity, the progress bar and API calls use
			// the parent as context.
			mProgressDialog = MeshProgressBar.show(context.getParent() != null ? context.getParent() : context,
					context.getString(R.string.common_loading));
		}

		@Override
		public void execute() throws Exception {
			try {
				getListComment(context.getParent() != null ? context.getParent() : context, mUserID, mPhotoID);

				// Clearing here lets getListCopyListComment in executeUI rebuild the commenter
				// list from the new comments alone.
				mListUser.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception ex) {
			// The adapter is rebuilt even if loading failed, showing whatever mListComment holds.
			adapter = new ListCommentAdapter(M05Activity.this, mListComment, mUserID, ScreenID);
			mList.setAdapter(adapter);
			mList.setSelectionFromTop(indexList, topList);
			mProgressDialog.dismiss();

			// ViewAllComment blocks typing until the field is touched; Reply fills in "@name " for
			// the viewed user.
			if (mButtonClick != null) {
				if (mButtonClick.equals("ViewAllComment")) {
					mEditComment.setInputType(InputType.TYPE_NULL);
				}
				if (mButtonClick.equals("Reply")) {
					mEditComment.append("@" + mUserNameView + " ");
				}
			}
			getListCopyListComment();

		}
	}

	/**
	 * Keeps the first comment of each user_id, so comments by A, B, A give entries for A and B.
	 * Each copy's content is first and last name, decoded, stripped of line feeds, re-encoded and
	 * joined with %20; if that throws, the entry is still added without content.
	 */
	private void getListCopyListComment() {

		boolean k;
		for (int i = 0; i < mListComment.size(); i++) {
			String user_id = mListComment.get(i).getUser_id();
			k = true;
			for (int j = 0; j < mListUser.size(); j++) {
				String user_id_copy = mListUser.get(j).getUser_id();
				if (user_id.equals(user_id_copy)) {
					k = false;
					break;
				}
			}
			if (k == true) {
				Comment cm = new Comment();

				cm.setUser_id(mListComment.get(i).getUser_id());
				cm.setUrl_image(mListComment.get(i).getUrl_image());
				cm.setUser_name(mListComment.get(i).getUser_name());
				try {
					String firstName = StringUtil.removeFeedLine(URLDecoder.decode(mListComment.get(i).getFirst_name(),
							"UTF-8"));
					String lastName = StringUtil.removeFeedLine(URLDecoder.decode(mListComment.get(i).getLast_name(),
							"UTF-8"));

					cm.setContent(URLEncoder.encode(firstName, "UTF-8") + "%20"
							+ URLEncoder.encode(lastName, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				cm.setTime_post(-1L);
				mListUser.add(cm);
			}
		}
	}

	private class PostCommentRequest extends RequestUI {
		private Activity			context;
		private MeshProgressBar		mProgressDialog;
		/**
		 * Starts true; set to false if execute throws before a post result is known, so executeUI
		 * follows the failure branch.
		 */
		boolean						ok = true;

		public PostCommentRequest(Object obj, Activity activity) {
			super(obj, activity);
			context = activity;
			mProgressDialog = MeshProgressBar.show(context.getParent() != null ? context.getParent() : context,
					context.getString(R.string.common_loading));
		}

		@Override
		public void execute() throws Exception {
			try {
				if (viewType == VIEW_COMMENT_PHOTO) {
					ok = postComment(context.getParent() != null ? context.getParent() : context, mUserID, mPhotoID,
							StringUtil.removeFeedLine(mEditComment.getRichText()));
				} else {
					ok = postCommentClub(context.getParent() != null ? context.getParent() : context, mTagName,
							StringUtil.removeFeedLine(mEditComment.getRichText()));
				}
				if (ok) {

					// Only these screen ids set the static m05IsChange flag; they are the same ids
					// that send an analytics event in executeUI.
					if (ScreenID == 101 || ScreenID == 105 || ScreenID == 102 || ScreenID == 103 || ScreenID == 16
							|| ScreenID == 605
							|| ScreenID == 603) {
						m05IsChange = true;
					}
					// Reloading after a successful post lets executeUI show the list with the new
					// comment.
					getListComment(context.getParent() != null ? context.getParent() : context, mUserID, mPhotoID);
					mListUser.clear();

				}
			} catch (Exception e) {
				ok = false;
				e.printStackTrace();
			}

		}

		@Override
		public void executeUI(Exception ex) {
			mProgressDialog.dismiss();
			try {

				// On failure numberEnter is reset; report may still hold an earlier call's result
				// when this post threw before being parsed.
				if (ok == false) {
					numberEnter = 0;
					if (report != null) {
						// Only a blocked account gets a dialog, and it closes the screen. Other
						// failures reset numberEnter, so the next Enter can post again.
						if (report.getMessage().equals("ERR-BLOCKED")) {

							numberEnter = 0;
							AlertDialog.Builder builder = new AlertDialog.Builder(M05Activity.this);
							builder.setMessage(getString(R.string.common_block_message));
							builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									// A blocked account closes this screen once the dialog is
									// confirmed.
									M05Activity.this.finish();
									dialog.dismiss();
								}
							});

							builder.setCancelable(false);
							AlertDialog alertDialog = builder.create();
							alertDialog.show();
						}
					}
				} else {

					// Each calling screen id maps to its own analytics screen name; other ids send
					// no event.
					if (ScreenID == 101) {
						GAUtil.sendEvent(getApplicationContext(), "M03-1", "Post Comment", "Post Comment",
								"Post Comment");
					} else if (ScreenID == 105) {
						GAUtil.sendEvent(getApplicationContext(), "M03", "Post Comment", "Post Comment", "Post Comment");
					} else if (ScreenID == 102) {
						GAUtil.sendEvent(getApplicationContext(), "M04L", "Post Comment", "Post Comment",
								"Post Comment");
					} else if (ScreenID == 103) {
						GAUtil.sendEvent(getApplicationContext(), "T02", "Post Comment", "Post Comment", "Post Comment");
					} else if (ScreenID == 16) {
						GAUtil.sendEvent(getApplicationContext(), "F01", "Post Comment", "Post Comment", "Post Comment");
					} else if (ScreenID == 605) {
						GAUtil.sendEvent(getApplicationContext(), "U22-1", "Post Comment", "Post Comment",
								"Post Comment");
					} else if (ScreenID == 603) {
						GAUtil.sendEvent(getApplicationContext(), "U24-2", "Post Comment", "Post Comment",
								"Post Comment");
					}

					numberEnter = 0;
					adapter = new ListCommentAdapter(M05Activity.this, mListComment, mUserID, ScreenID);
					mList.setAdapter(adapter);
					// The field is cleared only after a successful post, so a failed comment stays
					// for a retry.
					mEditComment.setText("");
					mList.setSelection(mListComment.size() - 1);
					getListCopyListComment();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(true)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		// Reset after any dialog, so every refused comment lets the next Enter post again.
		numberEnter = 0;
	}

	@Override
	public void bindKeyBoard() {
		final FrameLayout rootContent = (FrameLayout) this.findViewById(android.R.id.content);

		rootContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			Rect	r	= new Rect();

			@Override
			public void onGlobalLayout() {
				// Only changes in the visible frame's bottom are checked. Example: root height
				// 1920 and a visible bottom of 1100 leave 820, over 100, so the soft keyboard is
				// taken as open and the panel's emoji keyboard is hidden; isKeyBoardShow is left
				// unchanged.
				int currentBottom = r.bottom;
				rootContent.getWindowVisibleDisplayFrame(r);
				if (currentBottom != r.bottom) {
					if ((rootContent.getRootView().getHeight() - r.bottom) > 100) {
						// the soft keyboard is now visible, so hide the emoji keyboard
						if (panel != null) {
							panel.hideEmojiKeyBoard();
						}
					}
				}
			}
		});

	}

	/**
	 * Works only while the focused view is an M05RichText; the panel is created once, anchored to
	 * input_mss and bound to that field, and then reused.
	 */
	public void showEmojiPanel() {
		try {
			final View focusingView = this.getCurrentFocus();
			final View anchor = findViewById(R.id.input_mss);
			if (focusingView instanceof M05RichText) {
				if (panel == null) {
					panel = new M05FloatPanel(anchor, (M05RichText) focusingView);
					panel.showPanelOnTop();
					isKeyBoardShow = true;
				} else {
					panel.showPanelOnTop();
					isKeyBoardShow = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void hideEmojiPanel() {
		try {
			if (isKeyBoardShow) {
				panel.dismiss();
				isKeyBoardShow = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// Back closes things in steps: first the panel's emoji keyboard if it is visible, then
			// the panel itself, and only when neither is showing does the screen go back.
			if (isKeyBoardShow || (panel != null && panel.getKeyBoard() != null && !panel.getKeyBoard().isHide())) {
				if (panel.getKeyBoard() != null) {
					if (!panel.getKeyBoard().isHide()) {
						panel.getKeyBoard().dismiss();
					} else {
						panel.dismiss();
						isKeyBoardShow = false;
					}
				} else {
					panel.dismiss();
					isKeyBoardShow = false;
				}
			} else {
				super.onBackPressed();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getRootCommentUserId() {
		return mRootCommentUserId;
	}

}
