/*
 * Sends recognised speech text to a remote language analysis service and carries out the commands
 * it returns. parseSpeech posts the text with the current gateway's MAC and signed user headers.
 * On success, parseCmdToControl walks the returned "data" array and dispatches each entry by its
 * "operate" field to a gateway, scene or device control call through BwSDK. The raw array is then
 * handed to the view. Results and failures reach the view through notifyUi.
 */
package com.dorvivo.voice;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.utils.ShaHelper;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoicePtr extends BasePresenter<VoiceContract.View> implements VoiceContract.Ptr {

    public VoicePtr(VoiceContract.View view) {
        super(view);
    }

    @Override
    public void parseSpeech(String word) {
        // Without a gateway the method returns at once, and the view gets no callback at all.
        Config.GatewayInfo info = Config.getInstance().getGatewayInfo();
        if (info == null) {
            return;
        }
        String mac = info.getGatewayMac();

        HashMap<String, String> headers = new HashMap<>();
        String user = Config.getInstance().getCurrentUser();
        // The token is the SHA-1 of the current user string joined with the server token, so the
        // server token itself is not sent.
        String token = ShaHelper.getStringSha1(user + Config.getInstance().getServerToken());
        headers.put("phone", user);
        headers.put("token", token);

        HashMap<String, String> params = new HashMap<>();
        params.put("sn", mac);
        params.put("word", word);
        HttpUtils.postForm("https://voice-service.example/nlp/v1/analysis", headers, params, new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception e) {
                notifyUi(() -> getView().onParseFailed(e.getMessage()));
            }

            @Override
            public void onResponse(String resp) {
                try {
                    JSONObject object = new JSONObject(resp);
                    int code = object.optInt("code");
                    // A non-zero code is not routed to onParseFailed: the server's message text
                    // goes to onParseData, the same callback used for successful results.
                    if (code != 0) {
                        String msg = object.optString("message");
                        notifyUi(() -> getView().onParseData(msg));
                    } else {
                        // getJSONArray throws when "data" is missing or not an array, which lands
                        // in the catch below and reports onParseFailed. Commands are executed
                        // before the view is notified.
                        JSONArray json = object.getJSONArray("data");
                        parseCmdToControl(json);
                        notifyUi(() -> getView().onParseData(json.toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyUi(() -> getView().onParseFailed(e.getMessage()));
                }
            }
        });
    }

    /**
     * Each entry has its own try, so a malformed element is logged and skipped while the remaining
     * commands still run.
     */
    private void parseCmdToControl(JSONArray json) {
        int len = json.length();
        for (int i = 0; i < len; i++) {
            try {
                parseSingleCmdToControl(json.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseSingleCmdToControl(JSONObject json) {
        String operate = json.optString("operate");
        // Missing IDs default to -1, and that value is passed on to the control calls unchanged.
        int deviceId = json.optInt("deviceId", -1);
        int sceneId = json.optInt("sceneId", -1);
        // optString yields an empty string when "operate" is absent, so the switch never sees
        // null. Unknown operations, including the empty one, are ignored. The case labels must
        // match the server's spelling exactly, including "trunOn" and "trunOff".
        switch (operate) {
            case "openZbNet":
                openZigBeeNet();
                break;
            case "closeZbNet":
                closeZigBeeNet();
                break;
            case "trunOn":
                turnOnDevice(deviceId);
                break;
            case "trunOff":
                turnOffDevice(deviceId);
                break;
            case "trunOnScene":
                exeScene(sceneId);
                break;
        }
    }

    private void closeZigBeeNet() {
        // Closing uses the same SDK call as opening, with 0 in place of 250.
        BwSDK.getGatewayModule().openZigBeeNet(0, null);
    }

    private void openZigBeeNet() {
        BwSDK.getGatewayModule().openZigBeeNet(250, null);
    }

    private void exeScene(int sceneId) {
        BwSDK.getSceneModule().exeScene(sceneId, null);
    }

    /**
     * Unlike SpeechStatusInfoHelper, these send a plain state field for every device type and pass
     * a null callback, so the outcome is not reported back.
     */
    private void turnOffDevice(int deviceId) {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("state", "off");
        statusInfo.setDeviceStatus(object);
        BwSDK.getControlModule().controlDevice(statusInfo, null);
    }

    private void turnOnDevice(int deviceId) {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("state", "on");
        statusInfo.setDeviceStatus(object);
        BwSDK.getControlModule().controlDevice(statusInfo, null);
    }

}
