/*
 * Builds the rows of a list of tag-related news items and shows at most the first 100 of them. One
 * layout is reused for every item, and getView switches parts of it on or off according to the
 * item's numeric type. Most types build a message whose user names and "#tag" text are tappable
 * and open a profile, tag or photo screen. Comment news (type 8) fills each row from a fixed pool
 * of comment loaders. Deleting a comment through a loader edits the shared list in place and
 * redraws the list. The row index last touched this way is left in indexToReload.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M03_1FragmentActivity;
import com.tornetro.android.activity.m.M04FragmentActivity;
import com.tornetro.android.activity.t.T02FragmentActivity;
import com.tornetro.android.activity.u.U22UserCommentLoader;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.entity.Comment;
import com.tornetro.android.entity.FavourisTagsNews;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavoristTagNewAdapter extends BaseAdapter {
	/**
	 * Size of the comment loader pool per row; a type 8 item shows at most this many of its root
	 * comment and replies.
	 */
	private static final int MAX_COMMENTS_PER_NEWS = 6;
	/**
	 * The backing list, shared by reference with whoever passed it in; the delete callbacks in
	 * getView remove items and replies from it directly.
	 */
	List<FavourisTagsNews> mListTag;

	LayoutInflater inflater;
	Context mContext;
	/**
	 * Position of the row whose comment was last deleted or opened, recorded by the type 8
	 * callbacks so the owner can find that row again; public and read from outside.
	 */
	public int indexToReload = 0;

	public FavoristTagNewAdapter(Context context,
			List<FavourisTagsNews> listTags) {
		mContext = context;
		mListTag = listTags;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		// Caps the row count at 100; for example a list of 150 items shows rows 0 to 99, and a
		// list of 40 shows all 40.
		return mListTag.size() <= 100 ? mListTag.size() : 100;
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the news item, so callers wanting the data must
		// index the list returned by getTagNewsList.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the master icon whatever the src attribute holds; the bounds are set to the
	 * intrinsic size because a drawable with empty bounds would render at zero size in the spanned
	 * text.
	 */
	private Html.ImageGetter imgGetterMaster = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.u21_master_icon);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};
	/**
	 * Same as imgGetterMaster but for the vanguard icon, used for type 7 messages.
	 */
	private Html.ImageGetter imgGetterVanguard = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.u21_vanguard_icon);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		int type = mListTag.get(position).getType();
		final FavourisTagsNews newsItem = mListTag.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// First use of a row view: inflate it and cache its child views, plus one comment
			// loader per pool slot, in a holder kept as the view's tag.
			vi = inflater.inflate(R.layout.u22_common_item, null);
			holder = new ViewHolder();
			holder.txtMessage = (TextView) vi.findViewById(R.id.U22_common_txtMSG);
			holder.txtTimePost = (TextView) vi.findViewById(R.id.U22_common_txtTime);
			holder.imgAvatar = (MeshImageView) vi.findViewById(R.id.U22_common_imgAvar);
			holder.imgThumbnail = (MeshImageView) vi.findViewById(R.id.U22_common_imgThumbnail);
			holder.commentWrapper = (LinearLayout) vi.findViewById(R.id.U22_list_user_comments);
			holder.richPhotoCaption = (RichTextView) vi.findViewById(R.id.u22_common_photoCaption);
			holder.captionWrapper = (LinearLayout) vi.findViewById(R.id.u22_caption_wrapper);
			holder.tvUsername = (TextView) vi.findViewById(R.id.u22_username);

			for (int i = 0; i < MAX_COMMENTS_PER_NEWS; i++) {
				holder.commentLoaders[i] = new U22UserCommentLoader(mContext);

			}
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Recycled rows may come from an item of another type, so every optional part is hidden
		// and the comment area emptied before this item's parts are turned back on.
		initViewHolder(holder);

		if (type == 1
				|| type == 2) {
			Drawable img = mContext.getResources().getDrawable(
					R.drawable.u21_vanguard_icon);
			img.setBounds(0, 0, 27, 27);
			new ImageSpan(img);

			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtTimePost.setVisibility(View.VISIBLE);
			// Type 1 and 2 text takes the "#tag" and the item content; the tag is made clickable
			// later, in the shared block near the end.
			holder.txtMessage
					.setText(mContext.getString(R.string.MSG_U0031, "#"
							+ newsItem.getTag_name(), newsItem.getContent()));

		}

		if (type == 3) {

			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtTimePost.setVisibility(View.VISIBLE);

			holder.imgThumbnail.setVisibility(View.VISIBLE);

			holder.txtMessage.setText(mContext.getString(R.string.MSG_U0032,
					"#" + newsItem.getTag_name()));
			
			holder.imgThumbnail.loadImage(mListTag.get(position)
					.getObject_url());


			// Tapping the thumbnail opens the photo screen for this item's object id;
			// FLAG_ACTIVITY_NEW_TASK is added because mContext may not be an activity.
			holder.imgThumbnail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, M03_1FragmentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("photo_id", newsItem.getObject_id());
					mContext.startActivity(intent);
				}
			});
		}

		if (type == 4
				|| type == 7) {

			boolean isNotJapanese = true;

			// The Japanese message puts its parts in a different order, so the display name of the
			// default locale's language is compared with Japanese to pick how the text is split
			// below.
			if (Locale.getDefault().getDisplayLanguage().equals("日本語")) {
				isNotJapanese = false;
			}

			holder.imgAvatar.setVisibility(View.VISIBLE);
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtTimePost.setVisibility(View.VISIBLE);

			holder.imgAvatar.loadImage(mListTag.get(position).getObject_url());
			// Cleared first because the message below is built with append; on a recycled row the
			// old text would otherwise remain in front.
			holder.txtMessage.setText("");

			// Opens the profile by fragment navigation when the context is a BaseFragmentActivity,
			// otherwise by starting the profile activity.
			holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mContext instanceof BaseFragmentActivity) {
						Bundle args = new Bundle();
						args.putString("viewed_user_id", newsItem.getObject_id());
						
						FragmentUtil.navigateTo(((BaseFragmentActivity) mContext).getSupportFragmentManager(), 
								new M04Fragment(), null, args);
					} else {
						Intent i = new Intent(mContext, M04FragmentActivity.class);
		    			i.putExtra("viewed_user_id", newsItem.getObject_id());
		    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			mContext.startActivity(i);
					}
				}
			});
			holder.imgThumbnail.setVisibility(View.GONE);
		 
			String str = null;
			if (type == 4) {
				str = mContext.getString(R.string.MSG_U0033, newsItem.getObject_name(), "#" + newsItem.getTag_name());
			} else {
				str = mContext.getString(R.string.MSG_U0036, newsItem.getObject_name(), "#" + newsItem.getTag_name());
			}
			if (isNotJapanese) {

				// Splits the formatted string around the role word so the icon can sit in front of
				// it. For a string such as "Ann became Master of #cat", userName_1 is "Ann",
				// master_1 is " became " and master_2 is "Master of ". The split assumes the
				// string starts with the object name and holds the role word and "#" after it. The
				// tag is rebuilt from getTag_name() rather than taken from str.
				String userName_1 = str.substring(0,
						newsItem.getObject_name().length());

				String master_1 = type == 4 ? str
						.substring(newsItem.getObject_name().length(), str
								.indexOf("Master", newsItem.getObject_name().length())) : str.substring(
						newsItem.getObject_name().length(), str
								.indexOf("Vanguard", newsItem.getObject_name().length()));
				String master_2 = type == 4 ? str
						.substring(str.indexOf("Master", newsItem.getObject_name().length()), str.indexOf("#", newsItem.getObject_name().length()))
						: str.substring(str.indexOf("Vanguard", newsItem.getObject_name().length()),
								str.indexOf("#", newsItem.getObject_name().length()));
				String tag_name_1 = "#" + newsItem.getTag_name();

				Spannable WordtoSpan = new SpannableString(userName_1);

				// Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The span covers the first
				// object-name-length characters, which is the whole user name string.
				WordtoSpan.setSpan(new StringUtil.NonUnderlinedClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (mContext instanceof BaseFragmentActivity) {
							Bundle args = new Bundle();
							args.putString("viewed_user_id", newsItem.getObject_id());
							
							FragmentUtil.navigateTo(((BaseFragmentActivity) mContext).getSupportFragmentManager(), 
									new M04Fragment(), null, args);
						} else {
							Intent i = new Intent(mContext, M04FragmentActivity.class);
			    			i.putExtra("viewed_user_id", newsItem.getObject_id());
			    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    			mContext.startActivity(i);
						}
					}
				}, 0, newsItem.getObject_name().toString().length(), 33); // 0
																			// is
																			// start
																			// position
				holder.txtMessage.append(WordtoSpan);
				holder.txtMessage.append(master_1);

				// Html.fromHtml with the matching image getter yields a single icon span inserted
				// between master_1 and master_2.
				if (type == 4) {
					holder.txtMessage.append(Html.fromHtml(
							"<img src=\"u21_master_icon.png\"/>",
							imgGetterMaster, null));
				} else {
					holder.txtMessage.append(Html.fromHtml(
							"<img src=\"u21_vanguard_icon.png\"/>",
							imgGetterVanguard, null));
				}
				holder.txtMessage.append(master_2);

				Spannable WordtoSpan2 = new SpannableString(tag_name_1);

				// Span length is tag length plus one so the leading "#" is clickable too;
				// SCREEN_ID 99 is passed with the tag name to the tag screen.
				WordtoSpan2.setSpan(new StringUtil.NonUnderlinedClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent i = new Intent(mContext, T02FragmentActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		i.putExtra("TAG_NAME", newsItem.getTag_name());
			    		i.putExtra("SCREEN_ID", 99);
			    		
						mContext.startActivity(i);
					}
				}, 0, newsItem.getTag_name().toString().length() + 1, 33); // 0
																			// is
																			// start
																			// position
				holder.txtMessage.append(WordtoSpan2);
			} else {

				// Japanese order is name, text up to "#", the tag up to the following "の", then
				// "の", the icon, and the role word through the end of the string. Each cut uses
				// the first matching character after the name.
				String userName_1 = str.substring(0,
						newsItem.getObject_name().length());

				String tag_name_1 = str
						.substring(userName_1.length(), str.indexOf("#", userName_1.length()));
				String tag_name_2 = str
						.substring(str.indexOf("#", userName_1.length()), str.indexOf("の", str.indexOf("#", userName_1.length())));
				String master = "の";
				String master_2 = type == 4 ? str
						.substring(str.indexOf("マスター"), str.length()) : str
						.substring(str.indexOf("ヴァンガード"), str.length());
				Spannable WordtoSpan = new SpannableString(userName_1);

				WordtoSpan.setSpan(new StringUtil.NonUnderlinedClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (mContext instanceof BaseFragmentActivity) {
							Bundle args = new Bundle();
							args.putString("viewed_user_id", newsItem.getObject_id());
							
							FragmentUtil.navigateTo(((BaseFragmentActivity) mContext).getSupportFragmentManager(), 
									new M04Fragment(), null, args);
						} else {
							Intent i = new Intent(mContext, M04FragmentActivity.class);
			    			i.putExtra("viewed_user_id", newsItem.getObject_id());
			    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    			mContext.startActivity(i);
						}
					}
				}, 0, newsItem.getObject_name().toString().length(), 33); // 0
																			// is
																			// start
																			// position
				holder.txtMessage.append(WordtoSpan);
				holder.txtMessage.append(tag_name_1);

				Spannable WordtoSpan2 = new SpannableString(tag_name_2);

				WordtoSpan2.setSpan(new StringUtil.NonUnderlinedClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent i = new Intent(mContext, T02FragmentActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		i.putExtra("TAG_NAME", newsItem.getTag_name());
			    		i.putExtra("SCREEN_ID", 99);
			    		
						mContext.startActivity(i);
					}
				}, 0, newsItem.getTag_name().toString().length() + 1, 33); // 0
																			// is
																			// start
																			// position
				holder.txtMessage.append(WordtoSpan2);
				holder.txtMessage.append(master);

				if (type == 4) {
					holder.txtMessage.append(Html.fromHtml(
							"<img src=\"u21_master_icon.png\"/>",
							imgGetterMaster, null));
				} else {
					holder.txtMessage.append(Html.fromHtml(
							"<img src=\"u21_vanguard_icon.png\"/>",
							imgGetterVanguard, null));
				}
				holder.txtMessage.append(master_2);

			}

		}
		if (type == 5) {
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtTimePost.setVisibility(View.VISIBLE);

			holder.txtMessage.setText(mContext.getString(R.string.MSG_U0034,
					"#" + newsItem.getTag_name()));
		}
		if (type == 6) {
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtTimePost.setVisibility(View.VISIBLE);
			holder.txtMessage.setText(mContext.getString(R.string.MSG_U0035,
					"#" + newsItem.getTag_name(), newsItem.getContent()));
		}

		// comment news: root comment followed by its replies
		if (type == 8) {
			// The loop below shows the root comment followed by its replies, at most
			// MAX_COMMENTS_PER_NEWS in all, so at most five replies. Each slot reuses this
			// holder's loader at the same index, and that loader's inner view is added again;
			// initViewHolder removed it first, since adding a view that still has a parent fails.
			holder.commentWrapper.setVisibility(View.VISIBLE);
			final FavourisTagsNews news = mListTag.get(position);
			final List<Comment> commentList = new ArrayList<Comment>();
			
			
			commentList.add(news.getComment_object());
			commentList.addAll(news.getComment_object().getComment_reply());
			final Comment rootComment = commentList.get(0);

			for (int i = 0; i < Math.min(commentList.size(), MAX_COMMENTS_PER_NEWS); i++) {
				final Comment comment = commentList.get(i);
				U22UserCommentLoader commentLoader = holder.commentLoaders[i];
				commentLoader.setTagName(news.getTag_name());
				commentLoader.setCommentRoot(rootComment);
				commentLoader.loadCommentInfo(comment);
				holder.commentWrapper.addView(commentLoader.getInnerView());

				// The position is captured at bind time; the callbacks run later and use it as the
				// index into mListTag.
				final int fPosition = position;

				commentLoader.setOnCommentDeletedListener(new U22UserCommentLoader.OnCommentDeleted() {

					@Override
					public void onDelete(String comment_id, boolean isRoot) {
						indexToReload = fPosition; // remember this for the future
						// A reply deletion removes the first reply whose id matches, lowers the
						// stored comment count by one and redraws; no match leaves everything
						// unchanged. Deleting the root removes the whole news item from the list.
						if (!isRoot) {
							FavourisTagsNews commentNews = mListTag.get(indexToReload);
							
							List<Comment> replies = commentNews.getComment_object().getComment_reply();
							Comment expectedDeleteComment = null;
							
							for (Comment temp : replies) {
								if (temp.getComment_id().equals(comment_id)) {
									expectedDeleteComment = temp;
									break;
								}
							}
							
							// remove object
							if (expectedDeleteComment!= null) {
								commentNews.getComment_object().getComment_reply().remove(expectedDeleteComment);
								int numOfReplies = commentNews.getComment_object().getNumber_comment();
								commentNews.getComment_object().setNumber_comment(numOfReplies-1);
								notifyDataSetChanged();
							}
							
						} else {
							// remove comment item from list
							mListTag.remove(indexToReload);
							notifyDataSetChanged();
						}
					}
				});

				commentLoader.setOnMoveToCommentView(new U22UserCommentLoader.OnMoveToCommentView() {
					
					@Override
					public void onMove() {
						// Opening the comment view only records this row as the one to reload;
						// nothing is refreshed here.
						indexToReload = fPosition;
					}
				});
			}
		}

		// photo caption news
		if (type == 9) {
			holder.imgAvatar.setVisibility(View.VISIBLE);
			holder.imgThumbnail.setVisibility(View.VISIBLE);
			holder.captionWrapper.setVisibility(View.VISIBLE);
			FavourisTagsNews news = mListTag.get(position);
			Photo photoObject = news.getPhoto_object();
			final User photoOwner = photoObject.getUser();
			holder.imgAvatar.loadImage(photoOwner.getUrl_image());
			
			try {
				// Captions are stored URL-encoded, so they are decoded as UTF-8; Java always
				// supports UTF-8, so the catch is not reached in practice.
				holder.richPhotoCaption.setText(URLDecoder.decode(photoObject.getCaption(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			holder.imgThumbnail.loadImage(news.getObject_url());
			
			holder.tvUsername.setText(photoOwner.getUser_name());
			holder.tvUsername.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both the name and the avatar go through viewUserProfile, which always starts
					// the profile activity rather than navigating by fragment.
					viewUserProfile(photoOwner.getUser_id());
				}
			});
			
			holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewUserProfile(photoOwner.getUser_id());
				}
			});
			
			holder.imgThumbnail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, M03_1FragmentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("photo_id", newsItem.getObject_id());
					mContext.startActivity(intent);
				}
			});
		}

		if (type == 1
				|| type == 2
				|| type == 3
				|| type == 5
				|| type == 6) {
			// For these types the message already holds its final plain text, so it is rebuilt as
			// a span with the last "#" and the tag after it made clickable. For tag "cat" with "#"
			// at index 10, the span covers indexes 10 to 14, which is "#cat". This picks the wrong
			// range if the content text ends with another "#".
			Spannable WordtoSpan = new SpannableString(holder.txtMessage.getText()
					.toString());

			int startPos = holder.txtMessage.getText().toString().lastIndexOf('#');

			WordtoSpan.setSpan(new StringUtil.NonUnderlinedClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent i = new Intent(mContext, T02FragmentActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("TAG_NAME", newsItem.getTag_name());
					mContext.startActivity(i);
				}
			}, startPos, startPos
					+ newsItem.getTag_name().toString().length() + 1, 33);
			holder.txtMessage.setText(WordtoSpan);
		}

		// Runs for every type, including unknown ones, so each row shows its relative time.
		holder.txtTimePost.setText(TimeUtil
				.getTimeCount(mListTag.get(position).getTime(),
						mContext));
		holder.txtMessage.setLinkTextColor(mContext.getResources().getColor(
				R.color.common_text_isclick));
		// LinkMovementMethod is what passes taps on to the clickable spans; without it the tag and
		// user name links would not react.
		holder.txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
		return vi;
	}

	public void setTagNewsList(List<FavourisTagsNews> list) {
		// Only swaps the reference; the caller must call notifyDataSetChanged for the rows to
		// change.
		mListTag = list;
	}

	public List<FavourisTagsNews> getTagNewsList() {
		return mListTag;
	}

	static class ViewHolder {
		TextView txtMessage;
		TextView txtTimePost;
		MeshImageView imgAvatar;
		MeshImageView imgThumbnail;
		
		RichTextView richPhotoCaption;
		TextView tvUsername;
		LinearLayout  commentWrapper, captionWrapper;

		/**
		 * One loader per possible comment slot, created with the row view and reused while it is
		 * recycled.
		 */
		U22UserCommentLoader[] commentLoaders = new U22UserCommentLoader[FavoristTagNewAdapter.MAX_COMMENTS_PER_NEWS];
	}

	private void initViewHolder(ViewHolder holder) {
		holder.imgAvatar.setVisibility(View.GONE);
		holder.imgThumbnail.setVisibility(View.GONE);
		holder.txtMessage.setVisibility(View.GONE);
		holder.txtTimePost.setVisibility(View.GONE);
		holder.commentWrapper.removeAllViews();
		holder.commentWrapper.setVisibility(View.GONE);
		holder.captionWrapper.setVisibility(View.GONE);
	}

	//MARK: helper for view user profile
	private void viewUserProfile(String viewedUserId) {
		Intent i = new Intent(mContext, M04FragmentActivity.class);
		i.putExtra("viewed_user_id", viewedUserId);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	public interface OnCommentNeedReloaded {
		public void reload();
	}
}
