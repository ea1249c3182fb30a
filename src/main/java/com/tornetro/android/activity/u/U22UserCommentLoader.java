/*
 * Builds and drives a single comment row: user image, name, decoded text, reply, delete and a
 * "view all" link. It checks club membership before a reply is allowed. loadCommentInfo binds one
 * Comment and wires every click. A reply click shows a progress indicator and sends
 * CheckJoinClubInfo. onSuccess then opens the reply screen for members, or a join dialog whose
 * confirm button sends RegisterClub; a successful registration also opens the reply screen.
 * setCommentRoot, and for replies setTagName, must be called before loadCommentInfo, because the
 * bindings dereference mCommentRoot and send mTagName.
 */
package com.tornetro.android.activity.u;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M04FragmentActivity;
import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.common.IProgress;
import com.tornetro.android.entity.Comment;
import com.tornetro.android.entity.User;
import com.tornetro.android.service.CheckJoinClubInfo;
import com.tornetro.android.service.DeleteClubComment;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.RegisterClub;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.UserUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class U22UserCommentLoader implements ResponseListener{
	private Context mContext;	
	private LayoutInflater layoutInflater;
	private View innerView;
	private SmartImageView imgvUserImage;
	private TextView tvUsername;
	private Button btnReply;
	private RichTextView richContent;
	private TextView tvViewAllComments;
	private Comment mComment;
	private Comment mCommentRoot;
	private String mCurrentUserId;
	private Button btnDelete;
	private String mTagName;
	private User mUser;
	private OnCommentDeleted mOnCommentDeleted;
	private OnMoveToCommentView mOnMoveToCommentView;
	private DeleteClubComment deleteClubComment;
	/**
	 * Static, so a successful join through any instance sets it for the whole process; nothing in
	 * this code sets it back to false.
	 */
	public static boolean isbtnRedeyJoinClubActive = false;
	private boolean isRoot;
	
	
	private RegisterClub mRegisterClub;
	private CheckJoinClubInfo  mCheckJoinClubInfo;
	/**
	 * rc.result is compared against this value; any other result leaves the join dialog open and
	 * opens no reply screen.
	 */
	private int mSuccessRegisterClub = 1;
	/**
	 * Created in showJoinDialog. It is only cancelled on a RegisterClub success, and that request
	 * is only sent from this dialog's confirm button, so it is set by then.
	 */
	AlertDialog mAlert;
	
	
	/**
	 * Requires a logged-in user, because the user id is read at once and later compared with
	 * ==-free equals calls; the delete requester gets no listener, so its replies never reach
	 * onSuccess or onFailure here.
	 */
	public U22UserCommentLoader(Context context){
		mContext = context;
		mRegisterClub = new RegisterClub(mContext, this);
		mCheckJoinClubInfo = new CheckJoinClubInfo(mContext, this);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		innerView = layoutInflater.inflate(R.layout.u221_user_comment, null);
		mCurrentUserId = UserUtil.getInfoUserLogin(context).getUser_id();
		imgvUserImage = (SmartImageView) innerView.findViewById(R.id.u221_cm_image_user);
		tvUsername = (TextView) innerView.findViewById(R.id.u221_cm_tv_username);
		btnReply = (Button) innerView.findViewById(R.id.u221_cm_btn_reply);
		richContent = (RichTextView) innerView.findViewById(R.id.u221_cm_content);
		tvViewAllComments = (TextView) innerView.findViewById(R.id.u221_tv_view_all_comments);
		btnDelete = (Button) innerView.findViewById(R.id.u221_cm_btn_delete);
		mUser = UserUtil.getInfoUserLogin(context);
		deleteClubComment = new DeleteClubComment(mContext, null);
	}
	public void setTagName(String tagName){
		mTagName = tagName;
	}
	public void setCommentRoot(Comment commentRoot){
		mCommentRoot = commentRoot;
	}




	public View getInnerView(){
		return innerView;
	}
	
	/**
	 * The click handlers read the fields mComment and mCommentRoot at click time, not the
	 * argument, so rebinding the loader redirects earlier listeners to the newest comment.
	 */
	public void loadCommentInfo(final Comment comment){
		mComment = comment;
		imgvUserImage.setImageUrl(comment.getUrl_image());
		tvUsername.setText(comment.getUser_name());
		try {
			// The content is stored URL-encoded; for example "a%20b" or "a+b" both show as "a b".
			// If decoding fails, the text is left as it was.
			richContent.setText(URLDecoder.decode(comment.getContent(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		imgvUserImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewUserProfile(mComment.getUser_id());
			}
		});
		tvUsername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewUserProfile(mComment.getUser_id());
			}
		});
		// Hides reply on the user's own comments; no branch here makes it visible again.
		if(mCurrentUserId.equals(comment.getUser_id())){
			btnReply.setVisibility(View.GONE);
		}
		innerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentUserId = mUser.getUser_id();
				
				int checkV = btnDelete.getVisibility();
				
				// The delete button toggles only for the author of the root comment, who may
				// delete any reply in the thread, or the author of this comment; any other user's
				// tap forces it hidden.
				if(currentUserId.equals(mCommentRoot.getUser_id())){
					if(checkV == View.VISIBLE){
						btnDelete.setVisibility(View.GONE);
					} else {
						btnDelete.setVisibility(View.VISIBLE);
					}
				}else if (currentUserId.equals(mComment.getUser_id())) {
					if(checkV == View.VISIBLE){
						btnDelete.setVisibility(View.GONE);
					} else {
						btnDelete.setVisibility(View.VISIBLE);
					}
				}  else {
					
					
					btnDelete.setVisibility(View.GONE);
				}
				
			}
		});
		btnReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress(mContext.getString(R.string.common_loading));
				mCheckJoinClubInfo.checkJoin(mTagName);
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// needReload is true when the deleted comment is the root, telling the listener
				// that the whole thread is gone rather than one reply; the listener is called
				// right after the request is sent, not after a server reply.
				isRoot = mComment.getComment_id().equals(mCommentRoot.getComment_id());
				deleteClubComment.delete(mComment.getComment_id());
				btnDelete.setVisibility(View.GONE);
				if(mOnCommentDeleted != null){
					mOnCommentDeleted.onDelete(mComment.getComment_id(),isRoot);
				}
				
			}
		});

		// Only the root row can show the link: with 6 replies it is visible, and with 5 or fewer
		// it is hidden, though its text is still formatted with the count.
		if(mCommentRoot.getComment_id().equals(comment.getComment_id())){
			int numOfReplies = comment.getNumber_comment();
			if(numOfReplies > 5){
				tvViewAllComments.setVisibility(View.VISIBLE);
			} else {
				tvViewAllComments.setVisibility(View.GONE);
			}
			String formatStr = mContext.getString(R.string.view_all_number_comments);
			tvViewAllComments.setText(String.format(formatStr, numOfReplies));
			
			tvViewAllComments.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					if(mOnMoveToCommentView != null){
						mOnMoveToCommentView.onMove();
					}
					M05Activity.m05IsChange = false;
					// The application context is enough to build the intent; the activity is
					// started through mContext, which still needs to be able to launch activities.
					Intent intent = new Intent(mContext.getApplicationContext(), M05Activity.class);
    				intent.putExtra("ID_BUTTON", "ViewAllComment");
    				intent.putExtra("TAG_NAME", mTagName);
    				intent.putExtra("comment_id", mCommentRoot.getComment_id());
    				intent.putExtra("root_comment_user_id", mCommentRoot.getUser_id());
    				intent.putExtra("SCREEN_ID", 605);
    				mContext.startActivity(intent);
					
				}
			});
			
		} else {
			tvViewAllComments.setVisibility(View.GONE);
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the profile screen start even when mContext is not an Activity.
	 */
	private void viewUserProfile(String viewedUserId) {
		Intent intent = new Intent(mContext, M04FragmentActivity.class);
		intent.putExtra("viewed_user_id", viewedUserId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	public interface OnCommentDeleted{
		public void onDelete(String commentId, boolean needReload);
	}
	public void setOnCommentDeletedListener(OnCommentDeleted onCommentDeleted){
		mOnCommentDeleted = onCommentDeleted;
	}
	public interface OnMoveToCommentView{
		public void onMove();
	}
	public void setOnMoveToCommentView(OnMoveToCommentView onMoveToCommentView){
		mOnMoveToCommentView = onMoveToCommentView;
	}
	/**
	 * Opens the reply screen addressed to this row's author, but threaded under the root comment's
	 * id and author, so replies to nested comments still attach to the root.
	 */
	private void commentM05Activity(){
		
		if(mOnMoveToCommentView != null){
			mOnMoveToCommentView.onMove();
		}
		M05Activity.m05IsChange = false;
        Intent intent = new Intent(mContext.getApplicationContext(), M05Activity.class);
		intent.putExtra("ID_BUTTON", "Reply");
		intent.putExtra("viewed_user_name", mComment.getUser_name());
	    intent.putExtra("viewed_user_id", mComment.getUser_id());
	    intent.putExtra("TAG_NAME", mTagName);
	    intent.putExtra("comment_id", mCommentRoot.getComment_id());
	    intent.putExtra("root_comment_user_id", mCommentRoot.getUser_id());
	    intent.putExtra("SCREEN_ID", 605);
	    mContext.startActivity(intent);
	}
	
	
	

	/**
	 * Confirming keeps the dialog open while RegisterClub runs; onSuccess cancels it on success,
	 * and cancel closes it directly.
	 */
	private void showJoinDialog(){
	     String func = mContext.getString(R.string.please_join_club_first);
	     String user_action = mContext.getString(R.string.join);
	     String cancel_action = mContext.getString(R.string.common_calcel);
	     
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(func)
				.setCancelable(false)
				.setPositiveButton(user_action,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							showProgress(mContext.getString(R.string.common_loading));
							mRegisterClub.registerClub(mTagName);
						}
					});
		builder.setNegativeButton(cancel_action, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mAlert.cancel();
			}
		});
		mAlert = builder.create();
		mAlert.show();
	}
	



	/**
	 * Only works when the context implements IProgress; otherwise the ClassCastException is caught
	 * and printed, and no indicator appears.
	 */
	private void showProgress(String msg){
		try {
			((IProgress)mContext).showProgress(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void dismissProgress(){
		try {
			((IProgress)mContext).dismissProgress();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	public void onStart(MeshClient connector) {
		
		
	}
	@Override
	public void onFinish(MeshClient connector) {
		
		
	}
	@Override
	public void onFailure(MeshClient connector, JSONObject exception) {
		// Any failed request, join check or registration, ends the loading state; no message is
		// shown.
		dismissProgress();
		
		
	}
	/**
	 * The progress indicator of the join check is dismissed only when its response parses; a
	 * registration reply always dismisses it.
	 */
	@Override
	public void onSuccess(MeshClient connector, JSONObject response) {
		if (connector instanceof CheckJoinClubInfo) {
			CheckJoinClubInfo cjci = (CheckJoinClubInfo) connector;
			if(cjci.parseJson(response)){
				dismissProgress();
				if(cjci.isJoin) {
					// Members go straight to the reply screen; non-members are asked to join
					// first.
					commentM05Activity();
				}else{
					showJoinDialog();		     		
				}
			}
		
		}
		
		if (connector instanceof RegisterClub) {
			RegisterClub rc = (RegisterClub) connector;
			// Dismissed before parsing, so even a reply that cannot be parsed or reports failure
			// clears the indicator, leaving the dialog open for another try.
			dismissProgress();
			if(rc.parseJson(response)) {
				if(rc.result == mSuccessRegisterClub){
					isbtnRedeyJoinClubActive = true;
					mAlert.cancel();
					commentM05Activity();
				}
			}
		}
		
	}
	
	
}
