/*
 * Base DialogFragment that receives MeshClient request callbacks. Start, finish and success do
 * nothing. A failure is turned into a message by getErrorMessage and handed to
 * displayErrorMessage, an empty hook that subclasses can override.
 */
package com.tornetro.android.dialog;

import android.support.v4.app.DialogFragment;

import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;

import org.json.JSONObject;

public class DialogFragmentBase extends DialogFragment implements ResponseListener {

    @Override
    public void onStart(MeshClient client) {
    }

    @Override
    public void onFinish(MeshClient client) {
    }

    @Override
    public void onFailure(MeshClient client, JSONObject response) {
        String errMsg = getErrorMessage(client, response);
        displayErrorMessage(errMsg);
    }
    
    
    @Override
    public void onSuccess(MeshClient client, JSONObject jsonObject) {
        
    }

    /**
     * Uses client.errorMessage when parseErrorJson accepts the response; otherwise it falls back
     * to the fixed text "Unexpected error".
     */
    protected String getErrorMessage(MeshClient client, JSONObject response) {
        String errMsg;
        if (client.parseErrorJson(response)) {
            errMsg = client.errorMessage;
        } else {
            errMsg = "Unexpected error";
        }
        return errMsg;
    }

    protected void displayErrorMessage(String errorMessage) {
        // can be overriden by child classes to provide error message on request failure 
    }

    /**
     * Nested callback type whose single method takes an untyped argument.
     */
    public interface OnCompleteListener {
        /**
         * Called on completion with the argument passed in the oncomplete method
         */
        public void onComplete(Object arg);
    }
}
