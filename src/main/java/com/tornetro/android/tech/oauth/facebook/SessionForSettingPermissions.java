/*
 * Opens a Facebook SDK session for reading with a caller-given permission list and status
 * callback, started from either an Activity or a support Fragment. Each static method builds a
 * fresh Session and checks its state. It makes that session active and opens it only when a cached
 * token was loaded or login UI is allowed. Otherwise it returns null.
 */
package com.tornetro.android.tech.oauth.facebook;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.List;

/**
 * Session，打开时使用指定的权限。
 */
public class SessionForSettingPermissions extends Session {
    private static final long serialVersionUID = 1L;

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback,
            List<String> permissions) {
        OpenRequest openRequest = new OpenRequest( activity ).setPermissions( permissions ).setCallback( callback );
        Session session = new Builder( activity ).build();
        // When allowLoginUI is false and no token was loaded, the session is neither opened nor
        // made active, and the caller gets null.
        if ( SessionState.CREATED_TOKEN_LOADED.equals( session.getState() ) || allowLoginUI ) {
            setActiveSession( session );
            session.openForRead( openRequest );
        } else {
            session = null;
        }
        return session;
    }

    public static Session openActiveSession(Context context, Fragment fragment, boolean allowLoginUI,
            Session.StatusCallback callback, List<String> permissions) {
        // The OpenRequest is tied to the Fragment, while the Context is used only to build the
        // Session; the state check that follows matches the Activity variant.
        OpenRequest openRequest = new OpenRequest( fragment ).setPermissions( permissions ).setCallback( callback );
        Session session = new Builder( context ).build();
        if ( SessionState.CREATED_TOKEN_LOADED.equals( session.getState() ) || allowLoginUI ) {
            setActiveSession( session );
            session.openForRead( openRequest );
        } else {
            session = null;
        }
        return session;
    }

    public SessionForSettingPermissions(Context currentContext) {
        super(currentContext);
    }

}
