/*
 * Sends recognized speech to a remote language-analysis service and carries out the commands it
 * returns. parseSpeech posts the text with the gateway's MAC and a hashed token, reports the
 * returned data array through onParseSuccess, then passes the array to localDeal. localDeal sends
 * a single entry, or the first entry lacking a deviceId, to doOnceOperation; otherwise it filters
 * device entries with OperateHelper and hands each supported one to SpeechOperateHandler. Without
 * gateway info nothing is sent and no callback fires.
 */
package com.dorvivo.voice;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.utils.ShaHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音助手操作处理
 */
public class SpeechHandler {

    public void parseSpeech(final String speech, final ISpeechParse speechParse) {
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        // Returns without any callback, so a waiting caller only learns of it through its own
        // timeout.
        if (gatewayInfo == null) return;
        String gatewayMac = gatewayInfo.getGatewayMac();
        HashMap<String, String> header = new HashMap<>();
        String phone = Config.getInstance().getCurrentUser();
        // The token hashes the phone number, a fixed string and the server token joined in that
        // order, so it changes whenever the user or server token changes.
        String token = ShaHelper.getStringSha1(phone + "SALT_PLACEHOLDER" + Config.getInstance().getServerToken());
        header.put("phone", phone);
        header.put("token", token);
        HashMap<String, String> params = new HashMap<>();
        params.put("sn", gatewayMac);
        params.put("word", speech);
        HttpUtils.postForm("https://api.example/nlp/v1/analysis", header,
                params, new HttpUtils.ResponseListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (speechParse != null) {
                            speechParse.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String json) {
                        LogHelper.e(json);
                        try {
                            JSONObject rootObject = new JSONObject(json);
                            // A missing code reads as 0 and counts as success; a missing data
                            // array then throws and is reported as a parse failure.
                            int code = rootObject.optInt("code");
                            if (code == 0) {
                                JSONArray dataArray = rootObject.getJSONArray("data");
                                if (speechParse != null) {
                                    // The caller hears of the parsed data before any device is
                                    // touched; SpeechDialog uses this to switch the progress to
                                    // its execute stage.
                                    speechParse.onParseSuccess(dataArray.toString());
                                }
                                localDeal(dataArray, speechParse);
                            } else {
                                String message = rootObject.optString("message");
                                if (speechParse != null) {
                                    speechParse.onFailed(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (speechParse != null) {
                                speechParse.onFailed("服务器指令解析失败");
                            }
                        }
                    }
                });
    }

    /**
     * 本地处理
     *
     * @param dataArray   数据数组
     * @param speechParse 语音能力解析回调接口
     */
    private void localDeal(JSONArray dataArray, ISpeechParse speechParse) {
        List<SpeechControlCmd> multiControlDevices = new ArrayList<>();
        List<SpeechControlCmd> unSupportControlDevices = new ArrayList<>();
        int length = dataArray.length();
        // A single entry may target a device, a scene or neither, so it skips the support filter
        // and goes straight to doOnceOperation.
        if (length == 1) {
            try {
                JSONObject jsonObject = dataArray.getJSONObject(0);
                doOnceOperation(jsonObject, speechParse);
            } catch (JSONException e) {
                e.printStackTrace();
                if (speechParse != null) {
                    speechParse.onFailed("解析服务器指令失败");
                }
            }
        } else {
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    int deviceId = jsonObject.optInt("deviceId", -1);
                    // An entry without a deviceId ends the loop: it runs alone and any device
                    // entries collected so far are not executed.
                    if (deviceId == -1) {
                        doOnceOperation(jsonObject, speechParse);
                        return;
                    } else {
                        // Ids that match no local device are skipped without a message; they only
                        // affect the final error text.
                        Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
                        if (device != null) {
                            SpeechControlCmd cmd = new SpeechControlCmd();
                            cmd.setDevice(device);
                            String operate = jsonObject.optString("operate");
                            cmd.setOperate(operate);
                            Object targetValue = jsonObject.opt("targetValue");
                            cmd.setTargetVal(targetValue);
                            if (!OperateHelper.isSupportOperation(device, operate)) {
                                unSupportControlDevices.add(cmd);
                            } else {
                                multiControlDevices.add(cmd);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry reports a failure but the loop goes on, so later entries
                    // can still run.
                    e.printStackTrace();
                    if (speechParse != null) {
                        speechParse.onFailed("解析服务器指令失败");
                    }
                }
            }
            // Worked case: one entry with an unknown id plus one light asked for
            // setColorTemperature whose deviceAttr is neither dimmable-color value leave no
            // supported command and one unsupported, so the reply is the not-supported message; an
            // empty array gives the not-exist message.
            if (multiControlDevices.size() == 0) {
                if (speechParse != null) {
                    if (unSupportControlDevices.size() > 0) {
                        speechParse.onFailed("操作失败，设备不支持");
                    } else {
                        speechParse.onFailed("操作失败，设备不存在");
                    }
                }
                return;
            }
            for (SpeechControlCmd cmd : multiControlDevices) {
                // Each supported device gets its own call with 30000 as the timeout value, against
                // 10000 for a single operation.
                SpeechOperateHandler.handleOperate(30000, cmd, speechParse);
            }
        }
    }

    /**
     * 执行操作，（单次）
     *
     * @param jsonObject  语义解析后的JSONObject对象
     * @param speechParse 解析结果监听
     */
    private void doOnceOperation(JSONObject jsonObject, ISpeechParse speechParse) {
        SpeechControlCmd cmd = new SpeechControlCmd();
        String operate = jsonObject.optString("operate");
        cmd.setOperate(operate);
        Object targetValue = jsonObject.opt("targetValue");
        cmd.setTargetVal(targetValue);
        // Device and scene are looked up only when their ids are present, so one command may carry
        // either, both or neither.
        int deviceId = jsonObject.optInt("deviceId", -1);
        if (deviceId != -1) {
            Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
            cmd.setDevice(device);
        }
        int sceneId = jsonObject.optInt("sceneId", -1);
        if (sceneId != -1) {
            cmd.setScene(BwSDK.getSceneModule().querySceneInfo(sceneId, false));
        }
        SpeechOperateHandler.handleOperate(10000, cmd, speechParse);
    }
}
