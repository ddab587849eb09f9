// Stand-in for the Eques cat-eye cloud SDK (com.eques.icvss), not on Maven Central: only the members this project calls.
package com.eques.icvss.api;

import org.json.JSONObject;

/**
 * Receives everything the cat-eye client reports. Every reply arrives in onMeaasgeResponse as a
 * JSON object whose "method" field names the request it answers.
 */
public interface ICVSSListener {

    void onDisconnect(int code);

    void onPingPong(int code);

    void onMeaasgeResponse(JSONObject receive);
}
