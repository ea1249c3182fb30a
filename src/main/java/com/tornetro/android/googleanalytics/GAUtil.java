/*
 * Reports screen views and events to Google Analytics through the EasyTracker instance for the
 * given context. The five-argument sendEvent stores the screen name on that tracker, so later hits
 * carry it too.
 */
package com.tornetro.android.googleanalytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class GAUtil {
    
    public static void sendTrackerView(Context context,String nameScreen) {
    	Tracker myTracker = EasyTracker.getInstance(context);
    	myTracker.set(Fields.SCREEN_NAME, nameScreen);
    	myTracker.send(MapBuilder.createAppView().build());
    }
    
    public static void sendEvent(Context context, String nameScreen,String event, String location, String label) {
    	EasyTracker.getInstance(context).set(Fields.SCREEN_NAME, nameScreen);
    	sendEvent(context, event, location, label);
    }
    
    public static void sendEvent(Context context, String event, String location, String label) {
    	if(event != null && label != null){	
	        Tracker tracker = EasyTracker.getInstance(context);
	        // Hits with a null event or label are dropped. The label fills the action slot and the
	        // location fills the label slot.
	        tracker.send(MapBuilder.createEvent(event, label, location, null).build());
    	}
    }
    
}
