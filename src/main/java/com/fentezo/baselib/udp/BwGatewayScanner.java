/*
 * Finds gateways on the local network by broadcasting a gateway_discovery request over UDP and
 * collecting replies until a timer ends the scan. scanGateway clears earlier results, installs a
 * receive listener on the UDPHelper singleton, starts the periodic send and arms a timer that
 * calls stopScan after scanTime milliseconds. Each parsed reply is added to the shared list and
 * passed to the callback at once. stopScan releases UDP, hands the list to GatewayScanCache,
 * cancels the timer and calls onStopScan. The callback, timer and list are static, so a new scan
 * takes over those of one still running.
 */
package com.fentezo.baselib.udp;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.cache.GatewayScanCache;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.message.core.ProtocolWrapper;
import com.fentezo.baselib.utils.SPUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BwGatewayScanner {
    private static final String ADDRESS = "255.255.255.255";
    private static final int SEND_PORT = 7103;
    private static final int REC_PORT = 7102;

    private static ScanCallBack scanCallBack;
    /**
     * Holds the pending auto-stop timer; null between scans.
     */
    public static Timer timer;
    /**
     * Written by the UDP receive thread and read by stopScan, so additions take the class lock
     * that the synchronized static methods also hold.
     */
    private static List<Gateway> scannedGateway = new ArrayList<>();

    // 默认扫描6秒，每2秒发送一次广播
    public static void scanGateway(ScanCallBack scanCallBack) {
        scanGateway(6000, 2000, scanCallBack);
    }

    public static synchronized void scanGateway(int scanTime, int spaceTime,
                                                final ScanCallBack scanCallBack) {
        scannedGateway.clear();
        BwGatewayScanner.scanCallBack = scanCallBack;
        byte[] boardcastData = getBoardCastData();
        UDPHelper.getInstance().setUdpListener(new UDPHelper.UDPListener() {
            @Override
            public void onReceive(String rec) {
                // One datagram may hold several items separated by "@#$%" or "====";
                // "abcd{...}@#$%abcd{...}" splits into two items. Each item loses its first four
                // characters before parsing, so items under five characters have nothing left and
                // are skipped.
                rec = rec.replace("@#$%", "====");
                String[] recList = rec.split("====");
                for (String recItem : recList) {
                    if(TextUtils.isEmpty(recItem) || recItem.length() < 5){
                        continue;
                    }
                    Gateway gateway = parseToGateway(recItem.substring(4));
                    if(gateway == null){
                        // An item that fails to parse is skipped. Later items in this datagram
                        // are still read.
                        continue;
                    }
                    synchronized (BwGatewayScanner.class) {
                        scannedGateway.add(gateway);
                    }
                    if (scanCallBack != null) {
                        scanCallBack.onScanGateway(gateway);
                    }
                }
            }
        });
        // The "server_info" setting "scan_address" can point discovery at another address.
        String address = SPUtils.getSp("server_info").getString("scan_address", ADDRESS);
        // The receive socket is bound to REC_PORT before the first send, and the request repeats
        // every spaceTime milliseconds until stopScan releases the helper.
        UDPHelper.getInstance().sendData(address, SEND_PORT, REC_PORT, boardcastData, spaceTime);

        // A timer still pending from a previous scan is cancelled and replaced. stopScan cancels it
        // and sets it to null.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so onStopScan is called from that thread.
                stopScan();//内部回调scanCallback
            }
        }, scanTime);
    }

    private static Gateway parseToGateway(String str) {
        try {
            JSONObject object = new JSONObject(str);
            // The reply's "gateway" member holds JSON that Gson maps to a Gateway; reply text that
            // is not valid JSON yields null.
            String gatewayStr = object.optString("gateway");
            if(gatewayStr == null){
                return null;
            }
            return GlobalGson.GSON.fromJson(gatewayStr,Gateway.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized void stopScan() {
        // release also drops the UDPHelper singleton, so the next scan gets a fresh helper with a
        // new thread pool.
        UDPHelper.getInstance().release();
        // The results are handed to the cache before the callback is told the scan ended.
        GatewayScanCache.getInstance().cacheScannedGateway(scannedGateway);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (scanCallBack != null) {
            scanCallBack.onStopScan();
        }
        // Clearing it means a second stopScan does not call onStopScan again; reply notifications
        // stop because release dropped the UDP listener.
        scanCallBack = null;
    }

    public static boolean isScanning(){
        // True once a datagram has been sent and until release resets it, so it is still false
        // just before the first send.
        return UDPHelper.getInstance().isSend();
    }

    private static byte[] getBoardCastData() {
        // The discovery request carries empty from, to and token fields; it is serialized with
        // Gson, wrapped by ProtocolWrapper and encoded as UTF-8.
        BaseMsg baseMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<BaseMsg>() {
            @Override
            protected BaseMsg createDetailMsg() {
                BaseMsg baseMsg = new BaseMsg();
                baseMsg.setFrom("");
                baseMsg.setTo("");
                baseMsg.setToken("");
                baseMsg.setMsgClass("gateway_mgmt");
                baseMsg.setMsgName("gateway_discovery");
                baseMsg.setMsgType("get");
                return baseMsg;
            }
        });
        return ProtocolWrapper.wrapMsg(GlobalGson.GSON.toJson(baseMsg)).getBytes(Charset.forName("UTF-8"));
    }

    public interface ScanCallBack {
        void onScanGateway(Gateway gateway);

        void onStopScan();
    }

}
