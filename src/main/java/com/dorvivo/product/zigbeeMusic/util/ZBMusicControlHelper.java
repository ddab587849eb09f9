/*
 * Builds the DeviceStatusInfo payloads sent to a music device. On first use of the class, a static
 * block reads the music.json asset, a JSON array of objects with name and cmd, into a name-to-code
 * map. Every builder then creates a new DeviceStatusInfo carrying the device id and a status
 * object {"cmd": code}. The code is looked up by a fixed name or, for source, song and volume, by
 * a name chosen or built from an int. The map is only read after loading, and it is the only state
 * the builders share.
 */
package com.dorvivo.product.zigbeeMusic.util;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.FileUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.application.ZNApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * ZigBee音乐设备控制命令
 */
public class ZBMusicControlHelper
{
    /**
     * Filled once during class initialization and only read afterwards. A name repeated in
     * music.json keeps the cmd of its last entry, since put replaces the earlier value.
     */
    private static Map<String, String> cmdMap = new HashMap<>();

    static
    {
        // Runs when the class is first initialized, which needs the application instance to be
        // available already. If the asset is not a JSON array, or an entry lacks name or cmd, an
        // exception escapes this block and the class fails to initialize, so every later builder
        // call throws.
        String jsonString = FileUtil.loadStringFromAssets(ZNApplication.getApplication(), "music.json");
        JsonArray array = JsonParser.parseString(jsonString).getAsJsonArray();
        for (JsonElement element : array)
        {
            JsonObject jsonObject = element.getAsJsonObject();
            String cmdName = jsonObject.get("name").getAsString();
            String cmdCode = jsonObject.get("cmd").getAsString();
            cmdMap.put(cmdName, cmdCode);
        }
    }

    /**
     * Used by ZigBeeMusicPtr.queryStatus; the other builders follow the same steps and differ only
     * in which name they look up.
     */
    public static DeviceStatusInfo queryCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        // A name absent from the map gives null, which addProperty stores as a JSON null cmd
        // rather than failing.
        object.addProperty("cmd", cmdMap.get("查询状态"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo sourceCmd(int deviceId, int sourceType)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        // Only 0, 1 and 2 pick SD卡, 蓝牙 and FM. Every other value, such as 3 or -1, falls through
        // to AUX.
        object.addProperty("cmd", sourceType == 0 ? cmdMap.get("SD卡") :
                sourceType == 1 ? cmdMap.get("蓝牙") :
                sourceType == 2 ? cmdMap.get("FM") :
                        cmdMap.get("AUX")
        );
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo powerOnCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmdMap.get("开机"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo powerOffCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmdMap.get("关机"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo playPauseCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmdMap.get("暂停/播放"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo soundOffOnCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmdMap.get("静音/取消"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo preSongCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmdMap.get("上一曲"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo nextSongCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmdMap.get("下一曲"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo chooseSongCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmdMap.get("选歌"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo playSongCmd(int deviceId, int songNumber)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        // The key is the name followed by the decimal number, so songNumber 7 looks up 歌曲7. Only
        // numbers that music.json lists give a code; any other number gives a null cmd.
        object.addProperty("cmd", cmdMap.get("歌曲" + songNumber));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo exitChooseSongCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmdMap.get("退出选歌"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo prePageCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmdMap.get("上翻歌曲"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo nextPageCmd(int deviceId)
    {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmdMap.get("下翻歌曲"));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }

    public static DeviceStatusInfo volumeCmd(int deviceId,int volume){
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        // Same scheme as playSongCmd: volume 15 looks up 音量15, so the usable values are exactly
        // the volume names the asset defines.
        object.addProperty("cmd", cmdMap.get("音量"+volume));
        deviceStatusInfo.setDeviceStatus(object);
        return deviceStatusInfo;
    }
}
