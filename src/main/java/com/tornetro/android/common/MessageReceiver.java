/*
 * Turns a push broadcast carrying a JSON payload into a localized message, a status-bar
 * notification and stored values. onReceive reads the payload extra, and parserMessage fills the
 * badge and mMessage fields from aps.badge and the aps.alert loc-key and loc-args.
 * createNotification, saveBadgeNumber and sendMessage then use those fields. The id and
 * notification counters are static, so they persist for the process, while the parsed fields are
 * overwritten on each broadcast.
 */
package com.tornetro.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tornetro.android.R;
import com.tornetro.android.activity.l.L01Activity;
import com.tornetro.android.activity.u.U21_22FragmentActivity;
import com.tornetro.android.entity.User;
import com.tornetro.android.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver
{
  /**
   * Used as the notification id and increased after each handled push, so consecutive
   * notifications get distinct ids.
   */
  static int id = 0;
  /**
   * Counts notifications created in this process; above 1 createNotification switches to a summary
   * text, and nothing in this class resets it.
   */
  public static int numberNotify = 0;
  int badge;
  NotificationManager notificationManager;
  Notification notification;
  /**
   * Assigned in onReceive and read by createNotification to choose the activity to open, so it
   * must be set before a notification is built.
   */
  SharedPreferences sett;
  
  String contentTitle = "message";
  String contentText = "";
  String mMessage = "";
  String payload;

  String error = "";
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    
    String action = intent.getAction();
    sett = context.getSharedPreferences("MeshtilePrefs", Context.MODE_PRIVATE);
    
    contentTitle = context.getString(R.string.MSG_U0001);
    
    if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
    {
      payload = intent.getStringExtra("payload");
      
      try
      {
        parserMessage(context, payload);
      }
      catch (JSONException e)
      {
        // Parsing stops at the first missing or malformed key; fields assigned before it keep
        // their new values and the rest keep their previous ones.
        error = e.getMessage();
      }

      User user = UserUtil.getInfoUserLogin(context);
      // A zero badge, including one left from a failed parse, shows no notification and saves no
      // badge, but the message is still stored below.
      if(badge != 0 && user.getUser_id() != null )
      {
        createNotification(context, mMessage);
        saveBadgeNumber(context, badge);
      }

      // Runs for every handled push even if parsing failed, in which case the stored text is the
      // previous mMessage.
      sendMessage(context, mMessage);
      id++;
    }
  }
  /**
   * Writes the text under "payload" in the default preferences; commit writes synchronously before
   * returning.
   */
  private void sendMessage(Context context, String message) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString("payload", message);
    edit.commit();
  }

  /**
   * Keeps only the latest badge count, overwriting any earlier value in File_RegisterID.
   */
  private void saveBadgeNumber(Context context, int badgenUmber) {
    SharedPreferences registerID_Pref = context.getSharedPreferences(
        "File_RegisterID", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = registerID_Pref.edit();
    edit.putInt("badge_number", badgenUmber);
    edit.commit();
  }
  
  public void createNotification(Context context, String message)
  {
    numberNotify++;
    
    notification = new Notification(R.drawable.iconmessage, context.getResources().getString(R.string.notify_newmsd), System.currentTimeMillis());
    // From the second notification on, earlier ones are cancelled and replaced by one count
    // summary, e.g. numberNotify 3 gives notify_tornetro with 3.
    if (numberNotify > 1)
    {
      message = context.getResources().getString(R.string.notify_tornetro, numberNotify);
      notificationManager.cancelAll();
    }
    
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    Intent notificationIntent;
    
    // A missing user_id yields the literal string "null", which routes the tap to L01Activity; any
    // stored id routes to U21_22FragmentActivity.
    if (sett.getString("user_id","null").equals("null"))
      notificationIntent = new Intent(context, L01Activity.class);
     else
       notificationIntent = new Intent(context, U21_22FragmentActivity.class);
    
    notificationIntent.putExtra("payload", message);
    // Request code 0 on every call; FLAG_UPDATE_CURRENT replaces the extras of a reused
    // PendingIntent with the latest ones.
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    notification.setLatestEventInfo(context, contentTitle, message, contentIntent);
       
    notificationManager.notify(id, notification);
   
  }
  
  /**
   * Expects {aps:{badge, alert:{loc-key, loc-args:[name, ...]}}}; any missing key or empty
   * loc-args throws JSONException, and badge is set before the alert is read.
   */
  public void  parserMessage(Context ctx, String content) throws JSONException {
    JSONObject json = new JSONObject(content);
    JSONObject aps = json.getJSONObject("aps");
    JSONObject alert = aps.getJSONObject("alert");
    badge = aps.getInt("badge");
    String mess = alert.getString("loc-key");
    JSONArray args = alert.getJSONArray("loc-args");
    String name = args.getString(0);
    
    // The suffix picks the reaction word, e.g. MSG-U0002Like formats MSG_U0002 with Common_Like
    // and the sender name; any other suffix leaves mMessage unchanged.
    if (mess.startsWith("MSG-U0002"))
    {
      if(mess.endsWith("Like"))
        mMessage = ctx.getString(R.string.MSG_U0002, ctx.getString(R.string.Common_Like), name);
      else if(mess.endsWith("Cute"))
        mMessage = ctx.getString(R.string.MSG_U0002, ctx.getString(R.string.Common_Cute), name);
      else if(mess.endsWith("Cool"))
        mMessage = ctx.getString(R.string.MSG_U0002, ctx.getString(R.string.Common_Cool), name);
      else if(mess.endsWith("Yummy"))
        mMessage = ctx.getString(R.string.MSG_U0002, ctx.getString(R.string.Common_Yummy), name);
      
      // Returning keeps reaction keys away from the checks below.
      return;
    }
    
    if (mess.equals("MSG-U0003"))// comment for scrapbook
    {
      String comment = args.getString(1);
      mMessage = ctx.getString(R.string.MSG_U0003, comment, name);
    }
    else if (mess.equals("MSG-U0004")) // follow
    {
      mMessage = ctx.getString(R.string.MSG_U0004, name);
    }
    else if (mess.equals("MSG-U0005")) // unfollow
    {
      mMessage = ctx.getString(R.string.MSG_U0005, name);
    }
    else if (mess.equals("MSG-U0026")) // send request meshdih scrapbook
    {
      String scrapbook = args.getString(1);
      mMessage = ctx.getString(R.string.MSG_U0026, name, scrapbook);
    }
    // A separate if, but keys are compared for equality so at most one branch sets mMessage; an
    // unrecognized key leaves it unchanged.
    if (mess.equals("MSG-U0023")) // an existing user change in their profile
    {
      mMessage = ctx.getString(R.string.u21_MSG_U0023, name);
    }
    
  }
}
