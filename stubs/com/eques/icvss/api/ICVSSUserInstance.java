// Stand-in for the Eques cat-eye cloud SDK (com.eques.icvss), not on Maven Central: only the members this project calls.
package com.eques.icvss.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eques.icvss.core.iface.ICVSSRoleType;
import com.eques.icvss.core.module.user.Buddy;
import com.eques.icvss.utils.ELog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cat-eye client. There is no cat-eye cloud here: nothing is contacted, no buddy (device) is
 * ever known, and a login is answered on the main thread with a failed "login" reply (its "code"
 * is not the success code 4000).
 */
public class ICVSSUserInstance {

    /** Code carried by the login reply: the cloud cannot be reached. */
    public static final int CODE_NO_SERVICE = -1;

    private static final String TAG = "ICVSSUserInstance";

    private final ICVSSRoleType roleType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ICVSSListener listener;

    ICVSSUserInstance(ICVSSRoleType roleType, ICVSSListener listener) {
        this.roleType = roleType;
        this.listener = listener;
    }

    /**
     * Starts a login. The answer comes later through ICVSSListener.onMeaasgeResponse as
     * {"method":"login","code":-1,"reason":"..."}.
     */
    public void equesLogin(Context context, String serverAddress, String userName, String appKey) {
        ELog.e(TAG, "login of " + userName + " as " + roleType + ": no cat-eye cloud service here");
        final JSONObject reply = new JSONObject();
        try {
            reply.put("method", "login");
            reply.put("code", CODE_NO_SERVICE);
            reply.put("reason", "no cat-eye cloud service here");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICVSSListener target = listener;
                if (target != null) {
                    target.onMeaasgeResponse(reply);
                }
            }
        });
    }

    /** Nothing is logged in, so there is nothing to end. */
    public void equesUserLogOut() {
    }

    /** No device is ever known to the stand-in. */
    public Buddy getBuddyByUid(String uid) {
        return null;
    }

    void shutdown() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
