/*
 * Builds the rows of a news feed list: each UserNews entry is drawn as a message with tappable
 * names, tags and images, picked by its numeric type. getView reuses a ViewHolder per row view,
 * resets shared widgets, then lets the type branch fill text, images and click handlers. Taps
 * mostly open a fragment through FragmentUtil when the host is a BaseFragmentActivityOutTab, or
 * start an activity. For type 11 rows a reply tap first asks the server, via CheckJoinClubInfo,
 * whether the user belongs to the tag's club, and may register them with RegisterClub. The adapter
 * is the ResponseListener for both calls, and the type11_ fields carry the tapped row's data
 * between the tap, the callbacks and the join dialog.
 */
package com.tornetro.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M04FragmentActivity;
import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.activity.t.T02FragmentActivity;
import com.tornetro.android.activity.u.U10Activity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.entity.User;
import com.tornetro.android.entity.UserNews;
import com.tornetro.android.fragment.m.M031Fragment;
import com.tornetro.android.fragment.m.M042Fragment;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.CheckJoinClubInfo;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.RegisterClub;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil.NonUnderlinedClickableSpan;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * List adapter and network callback target at once; both service clients are built in the
 * constructor with this adapter as their listener.
 */
public class UserNewAdapter extends BaseAdapter implements ResponseListener {

	/**
	 * Host activity, used for resources, strings, starting activities and, when it is a
	 * BaseFragmentActivityOutTab, fragment navigation.
	 */
	Activity mContext;
	List<UserNews> mListUser;
	LayoutInflater inflater;

	static int number = 0;

	/**
	 * Set on a type 11 tap and cleared by onFailure, by the onSuccess paths, or by the join
	 * dialog's cancel button; while set, further type 11 taps are ignored.
	 */
	private boolean type11_process_reply;
	private String type11_tagName;
	private String type11_viewed_user_name;
	private String type11_comment_id;

	private CheckJoinClubInfo checkJoinClubInfo;
	private RegisterClub registerClub;

	/**
	 * Logged-in user read once at construction; viewReplyComment sends this user's id.
	 */
	private User user;

	/**
	 * Ignores the img source and always returns the master icon, sized to its intrinsic bounds so
	 * Html.fromHtml can place it inline in the text.
	 */
	private Html.ImageGetter imgGetterMaster = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable d = mContext.getResources().getDrawable(R.drawable.u21_master_icon);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * Same as imgGetterMaster but always returns the vanguard icon.
	 */
	private Html.ImageGetter imgGetterVangua = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable d = mContext.getResources().getDrawable(R.drawable.u21_vanguard_icon);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	public UserNewAdapter(Activity context, List<UserNews> listTU) {
		mContext = context;
		mListUser = listTU;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		number = 0;

		// Read once here, so a change of logged-in user afterwards is not seen by this adapter.
		user = UserUtil.getInfoUserLogin(context);

		// Both clients report back through this adapter's onStart, onFinish, onSuccess and
		// onFailure.
		checkJoinClubInfo = new CheckJoinClubInfo(context, this);

		registerClub = new RegisterClub(context, this);
	}

	/**
	 * Caps the visible rows at 100: a list of 150 items shows 100 rows and one of 40 shows 40.
	 */
	@Override
	public int getCount() {
		return mListUser.size() <= 100 ? mListUser.size() : 100;
	}

	/**
	 * Returns the position itself, not the UserNews, so callers get an Integer back.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only swaps the list reference; rows redraw once notifyDataSetChanged is called on the
	 * adapter.
	 */
	public void setUserNewsList(List<UserNews> userNewsList) {
		mListUser = userNewsList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		try {
			// Position is below getCount, so at most 99 even when the list is longer.
			final UserNews userNew = mListUser.get(position);
			final int type = userNew.getType();
			ViewHolder holder = null;

			// A fresh view is inflated only when the list has none to recycle; otherwise the
			// holder stored in its tag is reused.
			if (vi == null) {
				vi = inflater.inflate(R.layout.u21_common_item, null);

				// init view for holder
				holder = new ViewHolder();
				holder.imgAvatar = (SmartImageView) vi
						.findViewById(R.id.U21_common_imgAvar);
				holder.imgPennants = (SmartImageView) vi
						.findViewById(R.id.U21_common_imgPennants);
				holder.txtMessage = (TextView) vi
						.findViewById(R.id.U21_common_txtMSG);
				holder.imgThumbnail = (SmartImageView) vi
						.findViewById(R.id.U21_common_imgThumbnail);
				holder.txtTimePost = (TextView) vi
						.findViewById(R.id.U21_common_txtTime);
				holder.btnReply = (Button) vi.findViewById(R.id.U21_common_btnReply);
				holder.txtComment = (RichTextView) vi.findViewById(R.id.U21_common_comment);
				holder.layoutComment = (RelativeLayout) vi.findViewById(R.id.U21_layout_comment);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			// init string message
			holder.txtMessage.setText("");
			// Recycled views keep the previous row's text and visibility, so these are cleared
			// first; cases 8, 9, 21 and 22 append to txtMessage and rely on the empty text set
			// just above.
			holder.txtComment.setVisibility(View.GONE);
			holder.btnReply.setVisibility(View.GONE);
			holder.layoutComment.setVisibility(View.GONE);

			String text = "";

			switch (type) {
			case 1:
				// Like / Cute / Cool / Yummy
				String text_U0020, text_U0030, text_count = "";

				holder.imgAvatar.setVisibility(View.VISIBLE);
				holder.imgPennants.setVisibility(View.GONE);
				holder.imgThumbnail.setVisibility(View.VISIBLE);
				holder.imgAvatar.setImageUrl(userNew.getUrl_avatar());
				holder.imgThumbnail.setImageUrl(userNew.getUrl_image());

				// Content holds the reaction kind as a number; non-numeric content throws and the
				// outer catch returns the row as built so far, while a number outside 0 to 3
				// leaves the reaction word empty.
				int kindOfMessage = Integer.valueOf(userNew.getContent()).intValue();

				switch (kindOfMessage) {
				case 0:
					text = mContext.getString(R.string.Common_Like);
					break;
				case 1:
					text = mContext.getString(R.string.Common_Cute);
					break;
				case 2:
					text = mContext.getString(R.string.Common_Cool);
					break;
				case 3:
					text = mContext.getString(R.string.Common_Yummy);
					break;
				}

				final ArrayList<String> list_id = new ArrayList<String>();
				// getNews holds the other users who reacted the same way; the row's own user is
				// always named first.
				final List<UserNews> tmpUser = mListUser.get(position).getNews();
				String list_name = "";

				// nếu chỉ có 1, 2 , 3 người viết
				if (tmpUser.size() < 4 && tmpUser.size() >= 0) {
					if (tmpUser.size() > 0) {
						for (int i = 0; i < tmpUser.size(); i++) {
							if (i == tmpUser.size() - 1) {
								list_name += tmpUser.get(i).getUser_name();
							} else {
								list_name += tmpUser.get(i).getUser_name()
										+ ", ";
							}
						}
						text_U0020 = mContext.getString(R.string.u21_MSG_U0020, mListUser.get(position).getUser_name() + ", " + list_name, text);
					} else {
						text_U0020 = mContext.getString(R.string.u21_MSG_U0020, mListUser.get(position).getUser_name(), text);
						
					}
					text = text_U0020;
				} else {
					// Four or more others: only the first two are named and the rest is passed as
					// a count, so six others give "4".
					String languague = Locale.getDefault().getLanguage();
					// nếu populrity có hơn 3 người viết
					text_U0030 = mContext.getString(R.string.u21_MSG_U0030, mListUser.get(position).getUser_name(), tmpUser.get(0).getUser_name(), tmpUser.get(1).getUser_name(), tmpUser.size() - 2 + "", text);

					// text_count rebuilds that same count phrase for the current language so the
					// link code below can find it with indexOf.
					text = text_U0030;

					// đối vs nhật bản phải đặt số sau người chứ k phải trước
					if(languague.equals("ja")){
						text_count = "他"+(tmpUser.size() - 2) + "人";
					}else if (languague.equals("vi")) {
						text_count = (tmpUser.size() - 2) + " người khác";
					} else {
						text_count = (tmpUser.size() - 2) + " others" ;
					}
				}
				// From here text is assumed to start with the row user's name, which the substring
				// below and the first link both depend on.
				Log.d("U21 message",text);
				
				final Spannable span = new SpannableString(text);
				// textSpan is the part of text not yet scanned; newText is the already scanned
				// prefix, so newText.length() plus an index in textSpan gives a position in text.
				String textSpan = text.substring(mListUser.get(position).getUser_name().length(), text.length());
				String newText =  mListUser.get(position).getUser_name();


				for (int i = 0; i < tmpUser.size(); i++) {
					// A name not found (-1), or found at the very start of the remaining text,
					// gets no link and leaves newText unchanged; in the count case only the first
					// two names appear in text, so the rest are skipped.
					int index = textSpan.indexOf(tmpUser.get(i).getUser_name());
					final String id1 = tmpUser.get(i).getUser_id();
					if (index > 0) {
						ClickableSpan clickableSpan = new NonUnderlinedClickableSpan() {

							@Override
							public void onClick(View widget) {
								if (mContext instanceof BaseFragmentActivityOutTab) {
									Bundle args = new Bundle();
									args.putString("viewed_user_id", id1);
									FragmentUtil.navigateTo(((BaseFragmentActivityOutTab) mContext).getSupportFragmentManager(), new M04Fragment(), null, args);
								}
							}
						};
						
						// Worked case: text "Ann, Bob, Cy liked" with row user "Ann" gives
						// textSpan ", Bob, Cy liked"; "Bob" is at 2, so the link covers 5 to 8 in
						// text.
						int start_positon_span = newText.length() + index;
						int end_positon_span = newText.length() + index;
						
						span.setSpan(clickableSpan, start_positon_span, end_positon_span + tmpUser.get(i).getUser_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Moves the scan past the linked name: newText becomes "Ann, Bob" (8
						// chars) and textSpan ", Cy liked", so "Cy" at 2 links 10 to 12 and a
						// repeated name is not matched twice.
						newText += textSpan.substring(0,tmpUser.get(i).getUser_name().length() + index);
						textSpan = text.substring(newText.length(), text.length());
					}
				}
				
				// When text_count is still empty (fewer than four others), indexOf returns 0,
				// which fails the > 0 test, so no count link is added.
				int index_text_count = text.indexOf(text_count);
				if (index_text_count > 0) {
					ClickableSpan clickableSpan = new NonUnderlinedClickableSpan() {

						@Override
						public void onClick(View arg0) {
							if (mContext instanceof BaseFragmentActivityOutTab) {
								Bundle args = new Bundle();
								args.putString("photo_id", mListUser.get(position).getObject_id());
								FragmentUtil.navigateTo(((BaseFragmentActivityOutTab) mContext).getSupportFragmentManager(), new M042Fragment(), null, args);
							}
						}
					};

					span.setSpan(clickableSpan, index_text_count, index_text_count + text_count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				// The row user's name occupies the start of text and links to their profile.
				span.setSpan(new NonUnderlinedClickableSpan() {

					@Override
					public void onClick(View widget) {
						if (mContext instanceof BaseFragmentActivityOutTab) {
							Bundle args = new Bundle();
							args.putString("viewed_user_id", mListUser.get(position).getUser_id());
							FragmentUtil.navigateTo(((BaseFragmentActivityOutTab) mContext).getSupportFragmentManager(), new M04Fragment(), null, args);
						}
					}
				}, 0, mListUser.get(position).getUser_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.txtMessage.setText(span);
					
				break;
			case 3:
			case 5:
				holder.imgAvatar.setVisibility(View.GONE);
				holder.imgPennants.setVisibility(View.GONE);
				holder.imgThumbnail.setVisibility(View.VISIBLE);
				holder.imgThumbnail.setImageUrl(userNew.getUrl_image());

				// The user name's position depends on the format string, so it is found by search
				// rather than assumed to be at the start.
				if (type == 3) {
					//MSG_U0022
					text = mContext.getString(R.string.u21_MSG_U0022, userNew.getTag_name(), userNew.getUser_name());
					int index = text.indexOf(userNew.getUser_name());
					Spannable span1 = new SpannableString(text);
					span1.setSpan(new NonUnderlinedClickableSpan() {
						@Override
						public void onClick(View widget) {
						}
					}, index, index + userNew.getUser_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.txtMessage.setText(span1);
				}
				if (type == 5)
					holder.txtMessage.setText(mContext.getString(R.string.u21_MSG_U0024));
				break;
			case 4:
				// pennant
				holder.imgAvatar.setVisibility(View.GONE);
				holder.imgPennants.setVisibility(View.VISIBLE);
				holder.imgThumbnail.setVisibility(View.GONE);
				holder.imgPennants.setImageUrl(userNew.getUrl_image());

				holder.txtMessage.setText(mContext.getString(R.string.u21_MSG_U0023, userNew.getContent()));
				break;
			case 6:
			case 7:
				// comment tren anh cua ban
				holder.imgAvatar.setVisibility(View.VISIBLE);
				holder.imgPennants.setVisibility(View.GONE);
				holder.layoutComment.setVisibility(View.VISIBLE);
				holder.txtComment.setVisibility(View.VISIBLE);
				holder.btnReply.setVisibility(View.VISIBLE);
				holder.imgThumbnail.setVisibility(View.VISIBLE);
				holder.imgThumbnail.setImageUrl(userNew.getUrl_image());

				try {
					// Comment content arrives URL-encoded and is shown decoded.
					holder.txtComment.setText(URLDecoder.decode(userNew.getContent(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (type == 6) {
					holder.imgAvatar.setImageUrl(userNew.getUrl_avatar());

					text = mContext.getString(R.string.u21_MSG_U0025, userNew.getUser_name());
					Spannable span3 = new SpannableString(text);
					span3.setSpan(new NonUnderlinedClickableSpan() {

						@Override
						public void onClick(View widget) {
							if (mContext instanceof BaseFragmentActivityOutTab) {
								Bundle args = new Bundle();
								args.putString("viewed_user_id",
										userNew.getUser_id());
								FragmentUtil
										.navigateTo(
												((BaseFragmentActivityOutTab) mContext)
														.getSupportFragmentManager(),
												new M04Fragment(), null, args);
							}
						}
					}, 0, userNew.getUser_name().length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.txtMessage.setText(span3);
				}

				// For type 7 the name, id and avatar fields each hold comma-separated values;
				// element 0 and element 1 are two different users, and the avatar shows element 0.
				if (type == 7) {
					Log.d("u21", "comment ve ban than");
					holder.imgAvatar.setImageUrl(Temp(userNew.getUrl_avatar())[0]);
					// Element 0 is linked at the start of text and element 1 wherever the format
					// places it; each link opens the profile of the id at the same index.
					text = mContext.getString(R.string.MSG_U0026,Temp(userNew.getUser_name())[0],Temp(userNew.getUser_name())[1]);
					Spannable span4 = new SpannableString(text);
					span4.setSpan(new NonUnderlinedClickableSpan() {

						@Override
						public void onClick(View widget) {
							if (mContext instanceof BaseFragmentActivityOutTab) {
								Bundle args = new Bundle();
								args.putString("viewed_user_id",
										Temp(userNew.getUser_id())[0]);
								FragmentUtil
										.navigateTo(
												((BaseFragmentActivityOutTab) mContext)
														.getSupportFragmentManager(),
												new M04Fragment(), null, args);
							}
						}
					}, 0, Temp(userNew.getUser_name())[0].length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					// If the second name also occurs inside the first, indexOf finds that earlier
					// spot and the link lands there.
					int index_3 = text.indexOf(Temp(userNew.getUser_name())[1]);
					span4.setSpan(new NonUnderlinedClickableSpan() {

						@Override
						public void onClick(View widget) {
							if (mContext instanceof BaseFragmentActivityOutTab) {
								Bundle args = new Bundle();
								args.putString("viewed_user_id",
										Temp(userNew.getUser_id())[1]);
								FragmentUtil
										.navigateTo(
												((BaseFragmentActivityOutTab) mContext)
														.getSupportFragmentManager(),
												new M04Fragment(), null, args);
							}
						}
					}, index_3, index_3 +Temp(userNew.getUser_name())[1].length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.txtMessage.setText(span4);

				}
				break;
			case 8:
			case 9:
				holder.imgAvatar.setVisibility(View.VISIBLE);
				holder.imgPennants.setVisibility(View.GONE);
				holder.imgThumbnail.setVisibility(View.GONE);

				holder.imgAvatar.setImageUrl(userNew.getUrl_avatar());

				if (type == 8) 
					text = mContext.getString(R.string.u21_MSG_U0027, userNew.getUser_name());
				if (type == 9)
					text = mContext.getString(R.string.u21_MSG_U0028, userNew.getUser_name());

				// Text is cut right after the row user's name: "Amy followed you" with user "Amy"
				// gives text_name "Amy" and text_last " followed you"; only the first part carries
				// the link.
				String text_name = text.substring(0, userNew.getUser_name().length());
				String text_last = text.substring(userNew.getUser_name().length(), text.length());

				Spannable span5 = new SpannableString(text_name);
				span5.setSpan(new NonUnderlinedClickableSpan() {

					@Override
					public void onClick(View widget) {
						if (mContext instanceof BaseFragmentActivityOutTab) {
							Bundle args = new Bundle();
							args.putString("viewed_user_id", userNew.getUser_id());
							FragmentUtil.navigateTo(((BaseFragmentActivityOutTab) mContext).getSupportFragmentManager(), new M04Fragment(), null, args);
						}
					}
				}, 0, text_name.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				holder.txtMessage.append(span5);
				holder.txtMessage.append(text_last);

				break;
			case 10:
				holder.imgAvatar.setVisibility(View.VISIBLE);
				holder.imgPennants.setVisibility(View.GONE);
				holder.imgThumbnail.setVisibility(View.GONE);

				// The image field is used here as a displayed string inside the message, and both
				// it and the user name link to the same user profile.
				text = mContext.getString(R.string.u21_MSG_U0029, userNew.getUrl_image(), userNew.getUser_name());
				int index = text.indexOf(userNew.getUrl_image());

				final Spannable span6 = new SpannableString(text);
				span6.setSpan(new NonUnderlinedClickableSpan() {

					@Override
					public void onClick(View widget) {
						if (mContext instanceof BaseFragmentActivityOutTab) {
							Bundle args = new Bundle();
							args.putString("viewed_user_id", userNew.getUser_id());
							FragmentUtil
									.navigateTo(
											((BaseFragmentActivityOutTab) mContext).getSupportFragmentManager(),
											new M04Fragment(), null, args);
						}
					}
				}, index, index + userNew.getUrl_image().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				int index1 = text.indexOf(userNew.getUser_name());
				span6.setSpan(
						new NonUnderlinedClickableSpan() {

							@Override
							public void onClick(View widget) {
								if (mContext instanceof BaseFragmentActivityOutTab) {
									Bundle args = new Bundle();
									args.putString("viewed_user_id",
											userNew.getUser_id());
									FragmentUtil
											.navigateTo(
													((BaseFragmentActivityOutTab) mContext)
															.getSupportFragmentManager(),
													new M04Fragment(), null, args);
								}
							}
						}, index1, index1 + userNew.getUser_name().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.txtMessage.setText(span6);

				break;
			case 11:
				holder.imgAvatar.setVisibility(View.VISIBLE);
				holder.imgPennants.setVisibility(View.GONE);
				holder.layoutComment.setVisibility(View.VISIBLE);
				holder.txtComment.setVisibility(View.VISIBLE);
				holder.imgThumbnail.setVisibility(View.VISIBLE);
				holder.imgThumbnail.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.thread_icon));

				holder.imgAvatar.setVisibility(View.VISIBLE);
				holder.imgPennants.setVisibility(View.GONE);
				holder.btnReply.setVisibility(View.VISIBLE);

				holder.imgAvatar.setImageUrl(userNew.getUrl_avatar());

				String message = "";
				final String tagNameTmp;
				final String userNameTmp;
				try {
					holder.txtComment.setText(URLDecoder.decode(userNew.getContent(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The name field holds "user, tag"; a value with no comma leaves name[1] missing,
				// the indexing throws, and the outer catch returns the row partly built.
				String[] name = userNew.getUser_name().split(",");
				userNameTmp = name[0].trim();
				tagNameTmp = name[1].trim();

				String msgFormat = mContext.getString(R.string.MSG_U0037);
				// The tag is shown with a leading "#", so its link below spans the tag length plus
				// one.
				message = String.format(msgFormat, userNameTmp, "#" + tagNameTmp);
				
				Spannable spanthread = new SpannableString(message);
				spanthread.setSpan(new NonUnderlinedClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mContext, M04FragmentActivity.class);
						intent.putExtra("viewed_user_id", userNew.getUser_id());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}, 0, userNameTmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				int index2 = message.indexOf("#" + tagNameTmp);
				spanthread.setSpan(new NonUnderlinedClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent i = new Intent(mContext, T02FragmentActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("TAG_NAME", tagNameTmp);
						mContext.startActivity(i);
					}
				}, index2, index2 + ("#" + tagNameTmp).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.txtMessage.setText(spanthread);
				
				// This listener and the reply listener below are only set for type 11, and the
				// shared listeners after the switch skip type 11, so neither overwrites the other
				// on a recycled view.
				holder.imgThumbnail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag blocks further taps while the club membership check is in
						// flight. It is cleared in onSuccess, onFailure or by the dialog's cancel
						// button. The three type11_ fields carry this row's data to those
						// callbacks, because only one request runs at a time.
						if (!type11_process_reply) {
							type11_process_reply = true;

							type11_tagName = tagNameTmp;
							type11_viewed_user_name = userNameTmp;
							type11_comment_id = userNew.getObject_id();

							checkJoinClubInfo.checkJoin(tagNameTmp);
						}
					}
				});

				holder.btnReply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!type11_process_reply) {
							type11_process_reply = true;

							type11_tagName = tagNameTmp;
							type11_viewed_user_name = userNameTmp;
							type11_comment_id = userNew.getObject_id();

							checkJoinClubInfo.checkJoin(tagNameTmp);
						}
					}
				});

				break;
			case 21:
			case 22:
				// Compares the display name of the default locale, unlike case 1, which compares
				// the language code.
				String languague = Locale.getDefault().getDisplayLanguage();
				holder.imgAvatar.setVisibility(View.GONE);
				holder.imgPennants.setVisibility(View.GONE);
				holder.imgThumbnail.setVisibility(View.VISIBLE);
				holder.imgThumbnail.setImageUrl(userNew.getUrl_image());

				// vanguard master
				if (languague.equals("日本語")) {
					// The Japanese text is assembled piece by piece: fixed words, the linked
					// "#tag", then the inline icon followed by the rest of the rank word.
					if (type == 21) {
						Spannable span8 = new SpannableString("#"+userNew.getContent());
						span8.setSpan(new NonUnderlinedClickableSpan() {

							@Override
							public void onClick(View widget) {
								if (mContext instanceof BaseFragmentActivityOutTab) {
									Bundle args = new Bundle();
									args.putString("TAG_NAME", userNew.getContent());
									FragmentUtil.navigateTo(((BaseFragmentActivityOutTab) mContext).getSupportFragmentManager(), new T02Fragment(), null, args);
								}
							}
						}, 0, userNew.getContent().toString().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						holder.txtMessage.append("あなたは");
						holder.txtMessage.append(span8);
						holder.txtMessage.append(" の");
						String _html = "<img src=\"u21_vanga_icon.png\"/>";
						holder.txtMessage.append( Html.fromHtml(_html,imgGetterVangua,null));
						holder.txtMessage.append("angaurdになりました。");
					}
					if (type == 22) {
						Spannable spanMaster = new SpannableString("#"+userNew.getContent());
						spanMaster.setSpan(new NonUnderlinedClickableSpan() {

							@Override
							public void onClick(View widget) {
								if (mContext instanceof BaseFragmentActivityOutTab) {
									Bundle args = new Bundle();
									args.putString("TAG_NAME", userNew.getContent());
									FragmentUtil.navigateTo(((BaseFragmentActivityOutTab) mContext).getSupportFragmentManager(), new T02Fragment(), null, args);
								}
							}
						}, 0, userNew.getContent().toString().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						holder.txtMessage.append("あなたは");
						holder.txtMessage.append(spanMaster);
						holder.txtMessage.append(" の");

						String _html = "<img src=\"u21_master_icon.png\"/>";

						holder.txtMessage.append(Html.fromHtml(_html, imgGetterMaster, null));
						holder.txtMessage.append("aster" + "になりました。");
					}

				} else {
					// The format gets "anguard" as a placeholder so its position can be found; the
					// icon is drawn where the character before it would be.
					if (type == 21) {
						text = mContext.getString(
								R.string.u21_MSG_U0021,"anguard", userNew.getContent());

						int i1 = text.indexOf("anguard");
						int i2 = text.indexOf(userNew.getContent());

						// Worked case: with i1 = 10 and i2 = 22, s1 is characters 0 to 8 and s2 is
						// 10 to 20; the character before each index is dropped and replaced by a
						// space, the icon or the linked tag.
						String s1 = text.substring(0, i1 - 1);
						String s2 = text.substring(i1, i2 - 1);

						Spannable span7 = new SpannableString("#"+userNew.getContent());
						span7.setSpan(new NonUnderlinedClickableSpan() {

							@Override
							public void onClick(View widget) {
								if (mContext instanceof BaseFragmentActivityOutTab) {
									Bundle args = new Bundle();
									args.putString("TAG_NAME",
											userNew.getContent());
									FragmentUtil
											.navigateTo(
													((BaseFragmentActivityOutTab) mContext)
															.getSupportFragmentManager(),
													new T02Fragment(), null,
													args);
								}
							}
						}, 0, userNew.getContent().toString().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						holder.txtMessage.append(s1 + " ");
						String _html = "<img src=\"u21_vanga_icon.png\"/>";
						holder.txtMessage.append(Html.fromHtml(_html,imgGetterVangua,null));

						holder.txtMessage.append(s2 + " ");
						holder.txtMessage.append(span7);
						
					}
					
					if (type == 22) {
						text = mContext.getString(
								R.string.u21_MSG_U0021,"aster", userNew.getContent());

						int i1 = text.indexOf("aster");
						int i2 = text.indexOf(userNew.getContent());

						String s1 = text.substring(0, i1 - 1);
						String s2 = text.substring(i1, i2 - 1);

						Spannable span9 = new SpannableString("#"+userNew.getContent());
						span9.setSpan(new NonUnderlinedClickableSpan() {

							@Override
							public void onClick(View widget) {
								if (mContext instanceof BaseFragmentActivityOutTab) {
									Bundle args = new Bundle();
									args.putString("TAG_NAME",
											userNew.getContent());
									FragmentUtil
											.navigateTo(
													((BaseFragmentActivityOutTab) mContext)
															.getSupportFragmentManager(),
													new T02Fragment(), null,
													args);
								}
							}
						}, 0, userNew.getContent().toString().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						holder.txtMessage.append(s1 + " ");
						String _html = "<img src=\"u21_master_icon.png\"/>";
						holder.txtMessage.append(Html.fromHtml(_html,
								imgGetterMaster, null));

						holder.txtMessage.append(s2 + " ");
						holder.txtMessage.append(span9);
					}
				}

				break;
			}

			// Set on every row since recycled views keep old listeners; type 7 holds several
			// comma-separated ids, so only the first one is used.
			holder.imgAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mContext instanceof BaseFragmentActivityOutTab) {
						Bundle args = new Bundle();
						if (type != 7) {
							args.putString("viewed_user_id",userNew.getUser_id());
						} else {
							args.putString("viewed_user_id",Temp(userNew.getUser_id())[0]);
						}
						FragmentUtil.navigateTo(((BaseFragmentActivityOutTab) mContext).getSupportFragmentManager(), new M04Fragment(), null, args);
					}
				}
			});

			// Every other type opens the photo detail with the row's object id.
			if (type != 11) {
				holder.imgThumbnail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mContext instanceof BaseFragmentActivityOutTab) {
							Bundle args = new Bundle();
							args.putString("photo_id", userNew.getObject_id());
							FragmentUtil.navigateTo(((BaseFragmentActivityOutTab) mContext).getSupportFragmentManager(), new M031Fragment(), null, args);
						}
					}
				});
			}
			// Set on every row, though the pennant image is only visible for type 4.
			holder.imgPennants.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, U10Activity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("PennantId", userNew.getObject_id());
					mContext.startActivity(i);

				}
			});

			// Reply for non-thread rows goes straight to the reply screen without a club check;
			// the name passed is the first comma-separated entry.
			if (type != 11) {
				holder.btnReply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext, M05Activity.class);
						i.putExtra("ID_BUTTON", "Reply");
						i.putExtra("photo_id", userNew.getObject_id());
						i.putExtra("viewed_user_name", Temp(userNew.getUser_name())[0]);
						i.putExtra("SCREEN_ID", 99);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
					}
				});
			}

			// LinkMovementMethod is what lets the ClickableSpans react to taps; without it the
			// links would only be coloured.
			holder.txtMessage.setLinkTextColor(mContext.getResources().getColor(R.color.common_text_isclick));
			holder.txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
			// Relative post time is shown for every type, including unknown types, which leave the
			// rest of the row cleared.
			holder.txtTimePost.setText(TimeUtil.getTimeCount(mListUser.get(position).getTime(), mContext));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return vi;
	}

	/**
	 * Splits on commas without trimming; a string with no comma gives a one-element array, so
	 * index 1 throws.
	 */
	public String[] Temp(String string) {
		String[] temp = null;
		temp = string.split(",");
		return temp;
	}

	@Override
	public void onStart(MeshClient client) {
		
	}

	@Override
	public void onFinish(MeshClient client) {
		
	}

	@Override
	public void onFailure(MeshClient client, JSONObject message) {
		type11_process_reply = false;
	}

	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		// Both clients share this callback, so the response type decides the branch.
		if (client instanceof CheckJoinClubInfo) {

			CheckJoinClubInfo clientTmp = (CheckJoinClubInfo) client;
			if (clientTmp.parseJson(jsonObject)) {

				boolean isJoin = clientTmp.isJoin;
				// When parsing fails the lock is released with no screen opened.
				if (isJoin) {
					viewReplyComment(type11_tagName, type11_viewed_user_name, type11_comment_id);
					type11_process_reply = false;
				} else {
					// Not a member: the lock stays set while the dialog is open, and is cleared by
					// its cancel button or by the register response.
					showJoinDialog();
				}
			} else {
				type11_process_reply = false;
			}
		} else if (client instanceof RegisterClub) {
			// The analytics event is sent on every register response, before the result is parsed.
			GAUtil.sendEvent(mContext, "U21", "Join Club", "Tag Join This Club", "Tag Join This Club");
			
			RegisterClub clientTmp = (RegisterClub) client;
			if (clientTmp.parseJson(jsonObject)) {
				viewReplyComment(type11_tagName, type11_viewed_user_name, type11_comment_id);
			}
			// Cleared whether or not registration succeeded; the reply screen only opens when the
			// response parses as success.
			type11_process_reply = false;
		}
	}

	private void showJoinDialog() {
		String message = mContext.getString(R.string.please_join_club_first);
		String joinStr = mContext.getString(R.string.join);
		String cancelStr = mContext.getString(R.string.common_calcel);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Not cancelable, so the dialog only closes through a button, and each button either
		// clears the lock or starts the register call whose response clears it.
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(joinStr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Join to club
						registerClub.registerClub(type11_tagName);
					}
				});
		builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				type11_process_reply = false;
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The logged-in user goes in as viewed_user_id, and comment_id is passed both as comment_id
	 * and as root_comment_user_id.
	 */
	private void viewReplyComment(String tagName, String viewed_user_name, String comment_id) {
		Intent intent = new Intent(mContext.getApplicationContext(), M05Activity.class);
		intent.putExtra("ID_BUTTON", "Reply");
		intent.putExtra("viewed_user_name", viewed_user_name);
		intent.putExtra("viewed_user_id", user.getUser_id());
		intent.putExtra("TAG_NAME", tagName);
		intent.putExtra("comment_id", comment_id);
		intent.putExtra("root_comment_user_id", comment_id);
		mContext.startActivity(intent);
	}

	/**
	 * Holds a row's views so they are looked up once at inflation and reused by each later bind of
	 * the same view.
	 */
	static class ViewHolder {
		SmartImageView imgAvatar;
		SmartImageView imgPennants;
		TextView txtMessage;
		RichTextView txtComment;
		SmartImageView imgThumbnail;
		TextView txtTimePost;
		Button btnReply;
		RelativeLayout layoutComment;
	}
}
