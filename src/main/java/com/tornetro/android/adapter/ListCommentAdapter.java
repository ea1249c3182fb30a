/*
 * Binds a list of Comment entities into rows showing avatar, decoded name and content, and
 * relative post time, and reads gestures on those rows. Each row's touch listener first records
 * the touched row and position in shared fields, then feeds the event to one GestureDetector whose
 * callbacks are this adapter's own on* methods. On release, a plain tap appends an "@name "
 * mention to M05Activity's comment box. A horizontal fling on a comment the viewer may delete
 * reveals its delete button. Pressing that button queues a delete request and refreshes the
 * activity. The code casts the context to M05Activity wherever it deletes or flings, so it expects
 * to be hosted there.
 */
package com.tornetro.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M04FragmentActivity;
import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.Comment;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListCommentAdapter extends BaseAdapter implements
		GestureDetector.OnGestureListener {

	/**
	 * A fling counts as horizontal only if X travels over 120 px at over 200 px/s while Y drifts
	 * no more than 250 px.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * True while some row shows its delete button; the next ACTION_DOWN on any row hides it
	 * through btnDelete and tvtime.
	 */
	private boolean btnVisible = false;
	/**
	 * Set in onTouch to the last touched row and its position, and read by onFling and the
	 * ACTION_UP branch.
	 */
	private View curentItem;
	private Button btnDelete;
	private TextView tvtime;
	private int mPosition;
	/**
	 * Replaced on every getView call, so every row's touch listener feeds the most recently
	 * created detector.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Mode none
	 */
	private static final int NONE = 0;
	/**
	 * Mode down
	 */
	private static final int DOWN = 1;
	/**
	 * Mode fling
	 */
	private static final int FLING = 2;
	/**
	 * Mode scroll
	 */
	private static final int SCROLL = 3;
	/**
	 * DOWN on press, then SCROLL or FLING from the gesture callbacks; ACTION_UP inserts a mention
	 * only if it is still DOWN.
	 */
	private int mode = NONE;

	/**
	 * Lists of Comment
	 */
	private ArrayList<Comment> mListComment;
	/**
	 * Inflater
	 */
	private LayoutInflater mInflater;
	/*
	 * Context
	 */
	private Activity mContext;
	/**
	 * Compared against each comment's owner in onFling, and sent as user_id when a photo comment
	 * is deleted.
	 */
	private String currentUserID;
	/**
	 * Chooses which analytics event a delete sends and whether M05Activity.m05IsChange is set.
	 */
	private int screenID;
	/**
	 * Comment type
	 */
	public static final int COMMENT_TYPE_PHOTO = 1;
	/**
	 * Matched against M05Activity.viewType to choose the photo or club delete endpoint.
	 */
	public static final int COMMENT_TYPE_CLUB = 2;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param listComment
	 */
	public ListCommentAdapter(Activity context,
			ArrayList<Comment> listComment, String userid, int scrID) {
		mListComment = listComment;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		currentUserID = userid;
		screenID = scrID;
	}

	/**
	 * Get size of ListComment
	 * 
	 * @return the size of list
	 */
	@Override
	public int getCount() {
		return mListComment.size();
	}

	/**
	 * Get the comment at the given position
	 * 
	 * @param position
	 * @return the object in list view
	 */
	@Override
	public Object getItem(int position) {
		return mListComment.get(position);
	}

	/**
	 * position
	 * 
	 * @param position
	 * @return the current position
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	/**
	 * Implements view with holder
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return current view
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		gestureDetector = new GestureDetector(mContext, this);

		final Comment comment = mListComment.get(position);
		View vi = convertView;
		try {
			ViewHolder holder;
			// Only a freshly inflated row looks up its child views; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				vi = mInflater.inflate(R.layout.m05_item_comment, null);
				holder = new ViewHolder();
				holder.imgAvatar = (SmartImageView) vi
						.findViewById(R.id.m05_imgAvar);
				holder.txtUserName = (RichTextView) vi
						.findViewById(R.id.m05_tvUserName);
				holder.txtComment = (RichTextView) vi
						.findViewById(R.id.m05_tvComment);
				holder.txtTimePost = (TextView) vi
						.findViewById(R.id.m05_tvTimePost);
				holder.btnDelete = (Button) vi.findViewById(R.id.m05_btnDelete);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			holder.imgAvatar.setImageUrl(comment.getUrl_image());
			holder.txtTimePost.setText(TimeUtil.getTimeCount(comment.getTime_post(), mContext));
			

			// Names and content arrive URL-encoded; for example "a%20b" or "a+b" both show as "a
			// b".
			try {
				holder.txtUserName.setText(URLDecoder.decode(
						comment.getUser_name(), "UTF-8"));
				
				holder.txtComment.setText(URLDecoder.decode(
						comment.getContent(), "UTF-8"));
				

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				System.out.print(e.getMessage());
			}

			// Listeners are set on every bind, because a recycled row must act on its new position
			// and comment.
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// viewType is read when the button is clicked and captured for the worker
					// task.
					final int type = ((M05Activity) mContext).viewType;
					// The delete call runs on the request queue's worker; the list is refreshed
					// when it answers.
					((M05Activity) mContext).getGlobalState().getRequestQueue().addRequest(new RequestUI("m05_delete", mContext) {
						private boolean isSuccess = false;

						@Override
						public void execute() {
							if (type == COMMENT_TYPE_PHOTO) {
								isSuccess = deleteComment(mListComment.get(position)
										.getComment_id(), currentUserID);
							} else if (type == COMMENT_TYPE_CLUB) {

								isSuccess = deleteClubComment(mListComment
										.get(position).getComment_id());
							}
						}

						@Override
						public void executeUI(Exception ex) {
							// executeUI learns the outcome through isSuccess, which execute set;
							// on failure nothing changes.
							if (isSuccess) {
								// Only these screen IDs raise M05Activity.m05IsChange; every
								// success refreshes the activity.
								if (screenID == 101 || screenID == 105
										|| screenID == 102 || screenID == 103
										|| screenID == 16 || screenID == 605 || screenID == 603) {
									M05Activity.m05IsChange = true;

								}
								((M05Activity) mContext).refresh();
							}
						}
					});
				}
			});
			// The avatar and the name both open the comment author's profile, passed as
			// viewed_user_id.
			holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,M04FragmentActivity.class);
					intent.putExtra("viewed_user_id", comment.getUser_id());
					mContext.startActivity(intent);
				}

			});

			holder.txtUserName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,M04FragmentActivity.class);
					intent.putExtra("viewed_user_id", comment.getUser_id());
					mContext.startActivity(intent);

				}

			});

			// Records which row and position were touched before the gesture callbacks, which have
			// no row of their own, read them.
			vi.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					curentItem = v;
					mPosition = position;
					// ACTION_MASK drops the pointer index bits so multi-touch downs and ups still
					// match.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:
						mode = DOWN;

						//Check visible of button delete
						if (btnVisible == true) {
							// The first press after a reveal only hides the button and returns
							// without reaching the detector, so that tap cannot also insert a
							// mention.
							btnDelete.setVisibility(View.GONE);
							tvtime.setVisibility(View.VISIBLE);
							btnVisible = false;
							return false;

						}
						break;

					case MotionEvent.ACTION_UP:
						// For example, user "bob" gives "@bob "; if the box is not empty, a
						// leading space is added. The name is decoded as the row shows it.
						String name = mListComment.get(mPosition).getUser_name();
						try {
							name = URLDecoder.decode(name, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String content = "@"
								+ name
								+ " ";
						// Any onScroll or onFling since the press has moved mode off DOWN, so
						// drags and swipes add no mention.
						if (btnVisible == false && mode == DOWN) {

							if (M05Activity.mEditComment.getText().length() == 0) {
								M05Activity.mEditComment.append(content);
							} else if (M05Activity.mEditComment.getText()
									.length() > 0) {
								M05Activity.mEditComment.append(" " + content);
							}
						}
						// Reset before the detector sees the up event, which may still call
						// onFling.
						mode = NONE;

						break;
					}
					// Passes the event to the detector, which calls back into onDown, onScroll and
					// onFling below.
					return gestureDetector.onTouchEvent(event);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return vi;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true makes the row consume the down, so it keeps receiving the move and up
		// events of the gesture.
		mode = DOWN;
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		

		// The views come from the last touched row, and those fields are what the next ACTION_DOWN
		// hides.
		btnDelete = (Button) curentItem.findViewById(R.id.m05_btnDelete);
		tvtime = (TextView) curentItem.findViewById(R.id.m05_tvTimePost);
		// The owner of the root comment may delete any reply as well as their own comments.
		String rootUserId = ((M05Activity) mContext).getRootCommentUserId();
		try {
			// horizontal fling ------>
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				mode = FLING;

				// Check visible
				if ((mListComment.get(mPosition).getUser_id().equals(currentUserID) || currentUserID.equals(rootUserId))
						&& mListComment.get(mPosition).getComment_id() != null) {
					btnDelete.setVisibility(View.VISIBLE);
					tvtime.setVisibility(View.GONE);
					btnVisible = true;

				} else {
					return true;
				}
				return true;
				// left to right swipe
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				mode = FLING;

				// Check visible
				if ((mListComment.get(mPosition).getUser_id().equals(currentUserID) || currentUserID.equals(rootUserId))
						&& mListComment.get(mPosition).getComment_id() != null) {
					btnDelete.setVisibility(View.VISIBLE);
					tvtime.setVisibility(View.GONE);
					btnVisible = true;
				} else {
					return true;
				}
				return true;
			}
		} catch (Exception e) {
			System.out.print(e.getMessage());
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Marks a drag so that ACTION_UP skips the mention.
		mode = SCROLL;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	/**
	 * Object ViewHolder
	 * 
	 */
	static class ViewHolder {
		SmartImageView imgAvatar;
		RichTextView txtUserName;
		RichTextView txtComment;
		TextView txtTimePost;
		Button btnDelete;
	}

	/**
	 * Do task delete comment
	 * 
	 * 
	 */
	public boolean deleteComment(String comment_id, String user_id) {
		// Photo comments are deleted by comment_id plus the viewer's user_id; the request runs on
		// the calling thread, which here is the request queue's worker.
		List<NameValuePair> listParams = new ArrayList<NameValuePair>(2);
		listParams.add(new BasicNameValuePair("comment_id", comment_id));
		listParams.add(new BasicNameValuePair("user_id", user_id));

		ApiConnect api = new ApiConnect(mContext);
		// Sent as a GET to the "View" endpoint's deleteComment action; the parsed report's success
		// flag is the result.
		String str = api.execGet(mContext, "View", "deleteComment", listParams);

		JsonPaser json = new JsonPaser(mContext);
		ReportErrors report = json.getReport(str);
		
		// The analytics event is sent whether or not the delete succeeded; screens not listed send
		// none.
		if (screenID == 101) {
			GAUtil.sendEvent(mContext, "M03-1", "Delete Comment",
					"Delete Comment", "Delete Comment");
		} else if (screenID == 105) {
			GAUtil.sendEvent(mContext, "M03", "Delete Comment",
					"Delete Comment", "Delete Comment");
		} else if (screenID == 102) {
			GAUtil.sendEvent(mContext, "M04L", "Delete Comment",
					"Delete Comment", "Delete Comment");
		} else if (screenID == 103) {
			GAUtil.sendEvent(mContext, "T02", "Delete Comment",
					"Delete Comment", "Delete Comment");
		} else if (screenID == 16) {
			GAUtil.sendEvent(mContext, "F01", "Delete Comment",
					"Delete Comment", "Delete Comment");
		} else if (screenID == 603) {
			GAUtil.sendEvent(mContext, "U22-1", "Delete Comment",
					"Delete Comment", "Delete Comment");
		}
		return report.isIs_success();
	}

	/**
	 * Do task delete club comment
	 * 
	 * 
	 */
	public boolean deleteClubComment(String comment_id) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>(2);
		// Club comments are authorized with the logged-in user's access token rather than a user
		// id.
		User user = UserUtil.getInfoUserLogin(mContext);
		listParams.add(new BasicNameValuePair("comment_id", comment_id));
		listParams.add(new BasicNameValuePair("access_token", user
				.getAccess_token()));

		ApiConnect api = new ApiConnect(mContext);
		String str = api.execGet(mContext, "Trend", "deleteCommentClub",
				listParams);

		JsonPaser json = new JsonPaser(mContext);
		ReportErrors report = json.getReport(str);

		// Only screen 605 logs an event for club deletes.
		if (screenID == 605) {
			GAUtil.sendEvent(mContext, "U22-1", "Delete Comment",
					"Delete Comment", "Delete Comment");
		}
		return report.isIs_success();
	}
}
