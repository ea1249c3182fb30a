/*
 * Binds a list of User objects to rows of item_list_user_title. Depending on a screen id fixed at
 * construction, it shows and wires accept, ignore, request, follow and badge buttons. getView
 * reuses rows through a ViewHolder, hides every action button, fills the avatar and names, then
 * branches on mScreenId: 2, 3, 4 and 5 each get their own controls, and any other value shows only
 * the names. Each click handler forwards to either a screen-specific activity or a fragment stored
 * through a setter, chosen by whether the host is a BaseFragmentActivity or
 * BaseFragmentActivityOutTab. In the fragment-hosted case the matching fragment setter must be
 * called before any click.
 */
package com.tornetro.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M042Activity;
import com.tornetro.android.activity.s.S042Activity;
import com.tornetro.android.activity.t.T03Activity;
import com.tornetro.android.activity.u.U11Activity;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M042Fragment;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.fragment.s.S042Fragment;
import com.tornetro.android.fragment.t.T03Fragment;
import com.tornetro.android.fragment.u.U11Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.ui.widget.RichTextView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.UserUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * @func : list adapter for users with follow / request actions depending on the screen
 * @name: ListUserTitleAdapter
 */

public class ListUserTitleAdapter extends BaseAdapter{

	/**
	 * The context
	 */
	Activity mContext;

	/**
	 * list user title
	 */
	ArrayList<User> mListUserTitle;

	/**
	 * value screen id
	 */
	int mScreenId;

	/**
	 * Login user name captured in the constructor; in screens 3 to 5, a row whose user_name equals
	 * it shows no follow, request, accept or ignore button.
	 */
	String currentUserName;
	
	/**
	 * Obtained once in the constructor and reused for every row inflation.
	 */
	LayoutInflater inflater;
	/**
	 * Click targets used only when the host activity is fragment-based; each stays null until its
	 * setter runs. Only the one matching mScreenId is called: u11Fragment for 2, t03Fragment for
	 * 3, m042Fragment for 4 and s042Fragment for 5.
	 */
	M042Fragment m042Fragment;
	S042Fragment s042Fragment;
	T03Fragment t03Fragment;
	U11Fragment u11Fragment;
	

	/**
	 * @name: ListUserTitleAdapter
	 * @func: constructer method
	 * @param: Activity paramContext, ArrayList<User> paramListUserTitle, int paramScreenId
	 */
	public ListUserTitleAdapter(Activity paramContext, ArrayList<User> paramListUserTitle, int paramScreenId) {
		// The list is held by reference, not copied, so rows always read the caller's current
		// contents by position.
		mListUserTitle = paramListUserTitle;
		mContext = paramContext;
		mScreenId = paramScreenId;
		// The login user is read only once here, so a later change of the logged-in account is
		// seen only through setCurrentUserName.
		currentUserName =UserUtil.getInfoUserLogin(paramContext).getUser_name();
		
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}

	@Override
	public int getCount() {
		// Row count follows the shared list, so it changes as soon as the caller adds or removes
		// users.
		return mListUserTitle.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; the click handlers read users straight from
		// mListUserTitle instead of through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the list is reordered.
		return position;
	}
	
	/**
	 * Caches the row's child views after the first lookup; it is stored as the row view's tag and
	 * read back when the view is recycled.
	 */
	static class ViewHolder {
		SmartImageView imgAvatar;
		TextView tvName;
	    TextView tvUserName;
	    Button btnFollow;
	    Button btnAbout;
	    Button btnAccept;
	    Button btnIgnore;
	    Button btnCancelRequest;
	    Button btnRequest;
	    LinearLayout llProfileInfo;   
	}

	@Override
	public View getView(final int position, View convetView, ViewGroup parent) {
		// Reuses the recycled row when one is passed in, so every bound field below must be reset
		// or overwritten on each call.
		View vi=convetView;
		ViewHolder holder;
		// Only a fresh row pays for inflation and findViewById; a recycled row takes its holder
		// from the tag.
		if(convetView==null){
			vi = inflater.inflate(R.layout.item_list_user_title, null);
			holder=new ViewHolder();
			holder.imgAvatar=(SmartImageView)vi.findViewById(R.id.t03_img_friend_avatar);
			holder.tvName=(RichTextView)vi.findViewById(R.id.t03_tv_Name);
			holder.tvUserName=(TextView)vi.findViewById(R.id.t03_tv_UserName);
			holder.llProfileInfo=(LinearLayout)vi.findViewById(R.id.t03_profile_info);
			holder.btnFollow=(Button)vi.findViewById(R.id.t03_btn_follow);
			holder.btnAbout=(Button)vi.findViewById(R.id.t03_btn_about);
			holder.btnAccept=(Button)vi.findViewById(R.id.t03_btn_accept);
			holder.btnIgnore=(Button)vi.findViewById(R.id.t03_btn_ignore);
			holder.btnRequest=(Button)vi.findViewById(R.id.t03_btn_request);
			// Stores the holder so later calls with this recycled view skip the lookups.
			vi.setTag(holder);
		}else{
			holder=(ViewHolder)vi.getTag();
		}
	    
	
		// Every action button is hidden first because a recycled row may still show buttons from
		// the user it displayed before; each screen branch then turns on only what applies.
		holder.btnFollow.setVisibility(View.GONE);
		holder.btnAbout.setVisibility(View.GONE);
		holder.btnAccept.setVisibility(View.GONE);
		holder.btnIgnore.setVisibility(View.GONE);
		holder.btnRequest.setVisibility(View.GONE);

		// Fetched by position, so the position must be below the list size at bind time.
		User user = mListUserTitle.get(position);
		
		holder.imgAvatar.setImageUrl(user.getUrl_image());

		/* set name */
		if((user.getFirst_name().length()==0)&&(user.getLast_name().length()==0)){
			// With both first and last name empty, the user name is shown instead, passed through
			// StringUtil.validString with a limit of 12.
			String displayName=StringUtil.validString(user.getUser_name(), 12);
			holder.tvName.setText(displayName);
		}else{
			try {
				// Each part is URL-decoded before joining with a space. For example, first name
				// "Ann" with an empty last name is not the both-empty case, so "Ann " goes through
				// validString with 12.
				String displayName = StringUtil.validString(
						URLDecoder.decode(user.getFirst_name(), "UTF-8") + " "
								+ URLDecoder.decode(user.getLast_name(), "UTF-8"), 12);
				holder.tvName.setText(displayName);
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not reached in
				// practice; if it were, tvName would keep the recycled row's previous text.
				e.printStackTrace();
			}
		}
		
	    // mScreenId was fixed in the constructor, so every row of this adapter takes the same
	    // branch.
	    switch (mScreenId) {
				case 2:
					// In screen 2 the whole row is clickable, not just the profile area.
					vi.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
                           
							Bundle mBundle =new Bundle();
							String viewed_user_id=mListUserTitle.get(position).getUser_id();
	                        mBundle.putString("viewed_user_id", viewed_user_id);
	                        // Navigation happens only in a fragment-hosted activity; in any other
	                        // host the tap does nothing.
	                        if (mContext instanceof BaseFragmentActivity || mContext instanceof BaseFragmentActivityOutTab) {
								FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M04Fragment(), null, mBundle);
							}
						}
		            });	
			        holder.btnAbout.setVisibility(View.GONE);
			        
			        // Screen 2 always shows Accept and Ignore, with no blocked or own-user check.
			        holder.btnAccept.setVisibility(View.VISIBLE);
			        holder.btnIgnore.setVisibility(View.VISIBLE);
			        
			        // Ignore passes "1" as the third argument of confirmRequestFollow, and Accept
			        // passes "0".
			        holder.btnIgnore.setOnClickListener(new OnClickListener() {			
			        	
						@Override
						public void onClick(View v) {
							User u = (User) mListUserTitle.get(position);
							String following_user_id=u.getUser_id();
							if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
								((U11Activity)mContext).confirmRequestFollow(position,following_user_id,"1");
							}else{
								// Requires setU11Fragment to have been called before this click.
								u11Fragment.confirmRequestFollow(position,following_user_id,"1");
							}	
						}
					});
			        
			        // Same dispatch as Ignore, but with "0".
			        holder.btnAccept.setOnClickListener(new OnClickListener() {	
			        	
						@Override
						public void onClick(View v) {
							User u = (User) mListUserTitle.get(position);
							String following_user_id=u.getUser_id();
							if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
								((U11Activity)mContext).confirmRequestFollow(position,following_user_id,"0");
							}else{
								u11Fragment.confirmRequestFollow(position,following_user_id,"0");
							}
						}
					});
			        
			        break;
			        
		        // Screen 3 adds a badge button plus the shared follow/request rules, and
		        // dispatches to T03Activity or t03Fragment.
		        case 3:
		        	// An about value of "M" selects the master icon and anything else selects
		        	// vanguard; getAbout must not return null here.
		        	if(user.getAbout().equals("M")){
		        		holder.btnAbout.setBackgroundResource(R.drawable.common_title_icon_master);
		        	}else{
		        		holder.btnAbout.setBackgroundResource(R.drawable.common_title_icon_vanguard);
		        	}
		        	holder.btnAbout.setVisibility(View.VISIBLE);
			        /* check is blocked or currentUser*/			        
			        if(user.isIs_blocked()||currentUserName.equals(user.getUser_name())){			        		
			        }else{ 			        	
			        	// A pending request from a private user shows only Request with the
			        	// waiting text. For example, is_request and is_private both true gives
			        	// Request "waiting" and no Accept or Ignore.
			        	if(user.isIs_request()&& user.isIs_private()){
			        		holder.btnRequest.setVisibility(View.VISIBLE);
			        		holder.btnRequest.setText(mContext.getString(R.string.common_waiting));
					    }else{
					            // Accept and Ignore can appear together with the Request or Follow
					            // button chosen just below. For example, is_request true,
					            // is_private false and is_following false shows Accept, Ignore and
					            // Follow with the plain follow text.
					            if(user.isIs_request()){
							        	holder.btnAccept.setVisibility(View.VISIBLE);
							            holder.btnIgnore.setVisibility(View.VISIBLE);
							    }
					            // A private user not yet followed gets Request, labelled by
					            // is_waitting; every other case gets Follow, styled by
					            // is_following.
					            if(user.isIs_private()&&!user.isIs_following()){
					    			holder.btnRequest.setVisibility(View.VISIBLE);
					    			 if(user.isIs_waitting()){
					                     holder.btnRequest.setText(mContext.getString(R.string.common_waiting));
					    			 } else {
					                     holder.btnRequest.setText(mContext.getString(R.string.t03_btn_request));
					    			 }		     					    			   				    			
					    		}else{
					    			/* layout follow */
								    holder.btnFollow.setVisibility(View.VISIBLE);
					    			 if(user.isIs_following()){
								         holder.btnFollow.setText(mContext.getString(R.string.common_btn_following));
								         holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow_active);
								     }else{
								         holder.btnFollow.setText(mContext.getString(R.string.common_btn_follow));
								         holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow);
								     }
					    		}  	
					    } 
			        }
			        
			        holder.btnAbout.setOnClickListener(new OnClickListener() {				 
						@Override
						public void onClick(View v) {							
						}
					});
			      
			        // Follow works as a toggle: the status sent is the opposite of the user's
			        // current is_following flag.
			        holder.btnFollow.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							User u=(User)mListUserTitle.get(position);
					        String following_user_id=u.getUser_id();
					        String status;
					        // "false" means the user is already followed, so the call asks to
					        // stop; "true" asks to start.
					        if(u.isIs_following()){
					        	status="false";
					        }else{
					        	status="true";
					        }
					        
					        // In a plain activity the host is cast to T03Activity; otherwise
					        // t03Fragment must already be set.
					        if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
								// call activity
								((T03Activity) mContext).regFollow(position, following_user_id, status);
							} else {
								// call fragment
								t03Fragment.regFollow(position, following_user_id, status);
							}
				            
						}
					});
			        
			        // Opens M04Fragment with the row's user_id under "viewed_user_id", but only in
			        // a fragment-hosted activity.
			        holder.llProfileInfo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle mBundle =new Bundle();
							String viewed_user_id=mListUserTitle.get(position).getUser_id();
	                        mBundle.putString("viewed_user_id", viewed_user_id);
	                        if (mContext instanceof BaseFragmentActivity || mContext instanceof BaseFragmentActivityOutTab) {
								FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M04Fragment(), null, mBundle);
							}
						}
		            }); 
			        break;
			        
	            // Screen 4 uses the same visibility rules as screen 3 without the badge, and
	            // dispatches to M042Activity or m042Fragment.
	            case 4:
	            	 holder.btnAbout.setVisibility(View.GONE);
	            	/* check is blocked or currentUser*/			        
				        if(user.isIs_blocked()||currentUserName.equals(user.getUser_name())){			        		
				        }else{ 			        	
				        	// Same decision table as screen 3: a blocked user or the login user
				        	// gets no action buttons.
				        	if(user.isIs_request()&& user.isIs_private()){
				        		holder.btnRequest.setVisibility(View.VISIBLE);
				        		holder.btnRequest.setText(mContext.getString(R.string.common_waiting));
						    }else{
						            if(user.isIs_request()){
								        	holder.btnAccept.setVisibility(View.VISIBLE);
								            holder.btnIgnore.setVisibility(View.VISIBLE);
								    }
						            if(user.isIs_private()&&!user.isIs_following()){
						    			holder.btnRequest.setVisibility(View.VISIBLE);
						    			 if(user.isIs_waitting()){
						                     holder.btnRequest.setText(mContext.getString(R.string.common_waiting));
						    			 } else {
						                     holder.btnRequest.setText(mContext.getString(R.string.t03_btn_request));
						    			 }		     					    			   				    			
						    		}else{
						    			/* layout follow */
									    holder.btnFollow.setVisibility(View.VISIBLE);
						    			 if(user.isIs_following()){
									         holder.btnFollow.setText(mContext.getString(R.string.common_btn_following));
									         holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow_active);
									     }else{
									         holder.btnFollow.setText(mContext.getString(R.string.common_btn_follow));
									         holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow);
									     }
						    		}  	
						    } 
				        }
				        
				      // Request logs an analytics event labelled "M04-2", then sends regFollow
				      // with a status taken from is_following, as Follow does.
				      holder.btnRequest.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {		
								GAUtil.sendEvent(mContext, "M04-2", "Request Users", "Active Request User", "Active Request User");
								User u=(User)mListUserTitle.get(position);
						        String following_user_id=u.getUser_id();
						        String status;
						        if(u.isIs_following()){
						        	status="false";
						        }else{
						        	status="true";
						        }
								
							    if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
									// call activity
									((M042Activity) mContext).regFollow(position,following_user_id,status);
								} else {
									// call fragment
									m042Fragment.regFollow(position,following_user_id,status);
								}
					            
								// The waiting text is set right after regFollow returns. The next
								// getView for this row recomputes the label from the User's flags.
								holder.btnRequest.setText(mContext.getString(R.string.common_waiting));
							}
						});
				        
				      // Both directions call regFollow, but each logs a different analytics event
				      // before the call.
				      holder.btnFollow.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								User u=(User)mListUserTitle.get(position);
						        String following_user_id=u.getUser_id();
						        String status;
						        if(u.isIs_following()){
						        	status="false";
						        	/* GA */
						        	GAUtil.sendEvent(mContext, "M04-2", "Follow Users", "Active Follow User", "Active Follow User");
						        }else{
						        	status="true";
						        	/* GA */
						        	GAUtil.sendEvent(mContext, "M04-2", "Following Users", "Active Following User", "Active Following User");
						        }
						        
							    if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
									// call activity
									((M042Activity) mContext).regFollow(position,following_user_id,status);
								} else {
									// call fragment
									m042Fragment.regFollow(position,following_user_id,status);
								}
					            
							}
						});
				       // Same profile navigation as screen 3.
				       holder.llProfileInfo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle mBundle =new Bundle();
								String viewed_user_id=mListUserTitle.get(position).getUser_id();
		                        mBundle.putString("viewed_user_id", viewed_user_id);
		                        if (mContext instanceof BaseFragmentActivity || mContext instanceof BaseFragmentActivityOutTab) {
									FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M04Fragment(), null, mBundle);
								}
							}
			            }); 
				       
				      // Ignore ("1") and Accept ("0") go to M042Activity or m042Fragment by the
				      // same host check.
				      holder.btnIgnore.setOnClickListener(new OnClickListener() {			
				        	
							@Override
							public void onClick(View v) {
								User u = (User) mListUserTitle.get(position);
								String following_user_id=u.getUser_id();
								if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
									((M042Activity)mContext).confirmRequestFollow(position,following_user_id,"1");
								}else{
									m042Fragment.confirmRequestFollow(position,following_user_id,"1");
								}	
							}
						});
				        
				        holder.btnAccept.setOnClickListener(new OnClickListener() {	
				        	
							@Override
							public void onClick(View v) {
								User u = (User) mListUserTitle.get(position);
								String following_user_id=u.getUser_id();
								if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
									((M042Activity)mContext).confirmRequestFollow(position,following_user_id,"0");
								}else{
									m042Fragment.confirmRequestFollow(position,following_user_id,"0");
								}
							}
						});
	            // Ends screen 4, so its listeners never combine with screen 5's.
	            break;
				
	            // Screen 5 repeats screen 4 with "S04-2" analytics labels and dispatches to
	            // S042Activity or s042Fragment.
	            case 5:
	            	holder.btnAbout.setVisibility(View.GONE);
	            	/* check is blocked or currentUser*/			        
				        if(user.isIs_blocked()||currentUserName.equals(user.getUser_name())){			        		
				        }else{ 			        	
				        	if(user.isIs_request()&& user.isIs_private()){
				        		holder.btnRequest.setVisibility(View.VISIBLE);
				        		holder.btnRequest.setText(mContext.getString(R.string.common_waiting));
						    }else{
						            if(user.isIs_request()){
								        	holder.btnAccept.setVisibility(View.VISIBLE);
								            holder.btnIgnore.setVisibility(View.VISIBLE);
								    }
						            if(user.isIs_private()&&!user.isIs_following()){
						    			holder.btnRequest.setVisibility(View.VISIBLE);
						    			 if(user.isIs_waitting()){
						                     holder.btnRequest.setText(mContext.getString(R.string.common_waiting));
						    			 } else {
						                     holder.btnRequest.setText(mContext.getString(R.string.t03_btn_request));
						    			 }      					    			   				    			
						    		}else{
						    			/* layout follow */
									    holder.btnFollow.setVisibility(View.VISIBLE);
						    			 if(user.isIs_following()){
									         holder.btnFollow.setText(mContext.getString(R.string.common_btn_following));
									         holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow_active);
									     }else{
									         holder.btnFollow.setText(mContext.getString(R.string.common_btn_follow));
									         holder.btnFollow.setBackgroundResource(R.drawable.common_btn_follow);
									     }
						    		}  	
						    } 
				        }
				        
				        // Same as screen 4's Request handler, with the S04-2 label and the S042
				        // targets.
				        holder.btnRequest.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {	
								GAUtil.sendEvent(mContext, "S04-2", "Request Users", "Active Request User", "Active Request User");
								User u=(User)mListUserTitle.get(position);
						        String following_user_id=u.getUser_id();
						        String status;
						        if(u.isIs_following()){
						        	status="false";
						        }else{
						        	status="true";
						        }
								
							    if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
									// call activity
									((S042Activity) mContext).regFollow(position,following_user_id,status);
								} else {
									// call fragment
									 s042Fragment.regFollow(position,following_user_id,status);
								}
					            
								// Shows the waiting label as soon as regFollow returns; a later
								// rebind recomputes it.
								holder.btnRequest.setText(mContext.getString(R.string.common_waiting));
							}
						});
				        
				        // Follow toggle for screen 5; s042Fragment must be set when
				        // fragment-hosted.
				        holder.btnFollow.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								User u=(User)mListUserTitle.get(position);
						        String following_user_id=u.getUser_id();
						        String status;
						        if(u.isIs_following()){
						        	status="false";
						        	/* GA */
						        	GAUtil.sendEvent(mContext, "S04-2", "Follow Users", "Active Follow User", "Active Follow User");
						        }else{
						        	status="true";
						        	/* GA */
						        	GAUtil.sendEvent(mContext, "S04-2", "Following Users", "Active Following User", "Active Following User");
						        }
						        
							    if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
									// call activity
									((S042Activity) mContext).regFollow(position,following_user_id,status);
								} else {
									// call fragment
									s042Fragment.regFollow(position,following_user_id,status);
								}
					            
							}
						});
				        // Profile navigation as in the other screens, active only for
				        // fragment-hosted activities.
				        holder.llProfileInfo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle mBundle =new Bundle();
								String viewed_user_id=mListUserTitle.get(position).getUser_id();
		                        mBundle.putString("viewed_user_id", viewed_user_id);
		                        if (mContext instanceof BaseFragmentActivity || mContext instanceof BaseFragmentActivityOutTab) {
									FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M04Fragment(), null, mBundle);
								}
							}
			            }); 
				        
				        // Ignore ("1") and Accept ("0") for screen 5, using the S042 targets.
				        holder.btnIgnore.setOnClickListener(new OnClickListener() {			
				        	
							@Override
							public void onClick(View v) {
								User u = (User) mListUserTitle.get(position);
								String following_user_id=u.getUser_id();
								if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
									((S042Activity)mContext).confirmRequestFollow(position,following_user_id,"1");
								}else{
									s042Fragment.confirmRequestFollow(position,following_user_id,"1");
								}	
							}
						});
				        
				        holder.btnAccept.setOnClickListener(new OnClickListener() {	
				        	
							@Override
							public void onClick(View v) {
								User u = (User) mListUserTitle.get(position);
								String following_user_id=u.getUser_id();
								if (!(mContext instanceof BaseFragmentActivity) && !(mContext instanceof BaseFragmentActivityOutTab)) {
									((S042Activity)mContext).confirmRequestFollow(position,following_user_id,"0");
								}else{
									s042Fragment.confirmRequestFollow(position,following_user_id,"0");
								}
							}
						});
	            break;
				
	            // Any other screen id shows no action buttons and attaches no listeners.
	            default:
				break;
	    }
	
		// The user name line is always filled, after any screen branch, with a limit of 7 rather
		// than the 12 used for the display name.
		String username=StringUtil.validString(user.getUser_name(), 7);
		holder.tvUserName.setText(username);
		
		// Returns the bound row, which is either freshly inflated or the recycled one passed in.
		return vi;
	}

	public M042Fragment getM042Fragment() {
		return m042Fragment;
	}

	/**
	 * Must be called before any screen 4 click in a fragment-hosted activity.
	 */
	public void setM042Fragment(M042Fragment m042Fragment) {
		this.m042Fragment = m042Fragment;
	}

	public String getCurrentUserName() {
		return currentUserName;
	}

	/**
	 * Replaces the name used for the own-row check; rows already bound change only when they are
	 * next rebound.
	 */
	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}

	public T03Fragment getT03Fragment() {
		return t03Fragment;
	}

	/**
	 * Must be called before any screen 3 Follow click in a fragment-hosted activity.
	 */
	public void setT03Fragment(T03Fragment t03Fragment) {
		this.t03Fragment = t03Fragment;
	}

	public U11Fragment getU11Fragment() {
		return u11Fragment;
	}

	/**
	 * Must be called before any screen 2 Accept or Ignore click in a fragment-hosted activity.
	 */
	public void setU11Fragment(U11Fragment u11Fragment) {
		this.u11Fragment = u11Fragment;
	}
	
	/**
	 * Must be called before any screen 5 click in a fragment-hosted activity.
	 */
	public void setS042Fragment(S042Fragment s042Fragment){
		this.s042Fragment=s042Fragment;
	}

	public S042Fragment getS042Fragment() {
		return s042Fragment;
	}
	
}
