/*
 * Turns a device command, given as a Gson JsonObject, into a short human-readable status string
 * built mostly from fixed Chinese labels and a few string resources. Callers enter through
 * parseCmdStatus, which picks a per-type parser from the product type string. It passes deviceAttr
 * or deviceModel on to the parsers that branch on them, and several public parsers can also be
 * called directly. Parsers take a fallback def and return it when cmd is null or a needed key is
 * absent, though some branches return an empty string instead. All methods are static and keep no
 * state, so calls can come in any order.
 */
package com.fentezo.uilibs.statusparse;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.fentezo.uilibs.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DeviceCmdParser {

    /**
     * Convenience overload: a null device yields def; otherwise the device's product type,
     * attribute and model are passed to the string-based overload.
     */
    public static String parseCmdStatus(Device device, JsonObject cmd, String def) {
        if (null == device) {
            return def;
        }
        return parseCmdStatus(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel(), cmd, def);
    }

    /**
     * Dispatches on the exact product type string, case-sensitively; any type not listed falls
     * through to parseCommonCmdStatus.
     */
    public static String parseCmdStatus(String deviceType, String deviceAttr, String deviceModel, JsonObject cmd, String def) {
        // Checked before the switch because switching on a null String throws
        // NullPointerException.
        if (deviceType == null) {
            return def;
        }
        String curStatus = null;
        switch (deviceType) {
            case "AC gateway":
                curStatus = parseACExtCmdStatus(cmd, def);
                break;
            case "Floor heat controller":
                curStatus = parseFloorHeatingCmdStatus(cmd, def);
                break;
            case "New wind controller":
                curStatus = parseFreshAirCmdStatus(cmd, def);
                break;
            case "Window Covering Device":
                curStatus = parseCurtainCmdStatus(deviceModel, cmd, def);
                break;
            case "Dimmable Light":
                curStatus = parseAdjustableLightStatus(deviceAttr, cmd, def);
                break;
            case "Thermostat":
                curStatus = parseThermostatCmdStatus(deviceAttr, deviceModel, cmd, def);
                break;
            case "IR":
                //模型库接口模式
                if(!TextUtils.isEmpty(deviceModel)&&deviceModel.contains("-")){
                    curStatus = parseIRCodeLibCmd(deviceAttr, cmd, def);
                }else{
                    curStatus = parseCommonCmdStatus(cmd, def);
                }
                break;
            default:
                curStatus = parseCommonCmdStatus(cmd, def);
                break;

        }
        return curStatus;
    }

    /**
     * A null cmd returns def, as in the other parsers.
     * An unrecognised deviceAttr returns def.
     */
    private static String parseAdjustableLightStatus(String deviceAttr, JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        // Four attribute values are handled. The two Driver variants treat any state other than
        // "off" as on, while DimmableL and DimmableLC treat any state other than "on" as off.
        if ("DimmableLDriver".equals(deviceAttr)) {
            JsonElement stateEm = cmd.get("state");
            if (stateEm == null) {
                return def;
            }
            // For example, state "on" with level 60 returns "亮度:60%", and state "on" with no level
            // key returns the plain on label "开".
            String state = stateEm.getAsString();
            if ("off".equals(state)) {
                return "关";
            } else {
                JsonElement levelEm = cmd.get("level");
                if (levelEm == null) {
                    return "开";
                } else {
                    int level = levelEm.getAsInt();
                    return "亮度:" + level + "%";
                }
            }
        } else if ("DimmableLCDriver".equals(deviceAttr)) {
            JsonElement stateEm = cmd.get("state");
            if (stateEm == null) {
                return def;
            }
            String state = stateEm.getAsString();
            if ("off".equals(state)) {
                return "关";
            } else {
                JsonElement levelEm = cmd.get("level");
                if (levelEm == null) {
                    return "开";
                } else {
                    int level = levelEm.getAsInt();
                    // A level of 0 while on is shown as the plain on label rather than "亮度:0%",
                    // and the colour temperature is then not read.
                    if (level == 0) {
                        return "开";
                    }
                    JsonElement temp = cmd.get("color_temp");
                    if (temp == null) {
                        return "亮度:" + level + "%";
                    } else {
                        // Math.max keeps the colour temperature at least 1, so color_temp 0 shows
                        // as 1; level 50 with color_temp 3 gives "亮度:50%,色温:3".
                        return "亮度:" + level + "%,色温:" + Math.max(temp.getAsInt(), 1);
                    }
                }
            }
        } else if ("DimmableL".equals(deviceAttr)) {
            JsonElement stateEm = cmd.get("state");
            if (stateEm == null) {
                return def;
            }
            String state = stateEm.getAsString();
            // The builder can stay empty: state "on" with no level key returns an empty string,
            // not def.
            StringBuilder statusBuilder = new StringBuilder();
            if ("on".equals(state)) {
                JsonElement levelEm = cmd.get("level");
                if (levelEm != null) {
                    statusBuilder.append("亮度:").append(levelEm.getAsInt()).append("%");
                }
            } else {
                statusBuilder.append("关");
            }
            return statusBuilder.toString();
        } else if ("DimmableLC".equals(deviceAttr)) {
            JsonElement stateEm = cmd.get("state");
            if (stateEm == null) {
                return def;
            }
            String state = stateEm.getAsString();
            StringBuilder statusBuilder = new StringBuilder();
            if ("on".equals(state)) {
                JsonElement levelEm = cmd.get("level");
                if (levelEm != null) {
                    statusBuilder.append("亮度:").append(levelEm.getAsInt()).append("%");
                }
                JsonElement switchEm = cmd.get("color_temp");
                if (switchEm != null) {
                    // The comma is added only when a brightness part precedes it, so level 40 with
                    // color_temp 20 gives "亮度:40%,色温:20%", while color_temp alone gives "色温:20%".
                    if (!TextUtils.isEmpty(statusBuilder.toString())) {
                        statusBuilder.append(",");
                    }
                    statusBuilder.append("色温:").append(switchEm.getAsInt()).append("%");
                }
            } else {
                statusBuilder.append("关");
            }
            return statusBuilder.toString();
        }
        // Reached for any deviceAttr outside the four above, including null.
        return def;
    }

    /**
     * 解析空调网关运行状态
     *
     * @param cmd 透传命令
     * @param def 默认值
     */
    public static String parseACExtCmdStatus(JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        // sys_mode is required here: without it def is returned, and the value "off" returns the
        // turn_off string resource instead of a composed status.
        JsonElement sysModeEm = cmd.get("sys_mode");
        if (null == sysModeEm) {
            return def;
        }
        String sysMode = sysModeEm.getAsString();
        if ("off".equals(sysMode)) {
            return CommonUtils.getString(R.string.turn_off);
        } else {
            // The pieces carry their own spacing: parseMode adds no space, the speed label starts
            // with a space and the temperature has none. For example, sys_mode "cool", wind_level
            // "h" and coolpoint 2600 give "制冷 高风速26" followed by the unit_celsius resource.
            String status = "";
            //解析空调模式
            status += parseMode(cmd);

            // Speed comes from wind_level here, unlike parseHV351Status, which reads fan_mode;
            // floor_heating_only skips the speed part.
            if (needParseSpeed(sysMode)) {
                //解析风速
                status += parseSpeedByWindLevel(cmd);
            }
            // Every mode other than fan_only reaches this point. Only "cool" reads coolpoint, so
            // heat, wind, dehumidify and the floor-heating modes all read heatpoint.
            if (needParseTemp(sysMode)) {
                //解析温度
                if ("cool".equals(sysMode)) {
                    //制冷温度
                    status += parseCoolTemp(cmd);
                } else {
                    //解析制热温度
                    status += parseHeatTemp(cmd);
                }
            }
            return status;
        }
    }

    /**
     * 根据风速解析风速
     *
     * @param cmd 透传命令
     */
    private static String parseSpeedByWindLevel(JsonObject cmd) {
        JsonElement windEm = cmd.get("wind_level");
        if (windEm != null) {
            String windMode = windEm.getAsString();
            // The wind_level codes l, m and h map to labels with a leading space; any other code,
            // or a missing key, adds nothing.
            switch (windMode) {
                case "l":
                    return " 低风速";
                case "m":
                    return " 中风速";
                case "h":
                    return " 高风速";
            }
        }
        return "";
    }

    public static String parseCommonCmdStatus(JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        // Key precedence is name, then state, then action, and the first key present decides the
        // result.
        JsonElement nameEm = cmd.get("name");
        if (nameEm != null) {
            //多张情景模式 or 少数红外协议 数据
            //{"name":"2"}
            return nameEm.getAsString();
        } else {//其他开关状态至此
            JsonElement stateEm = cmd.get("state");
            if (stateEm != null) {
                // Any state value other than "on" is shown as off, not only "off".
                String state = stateEm.getAsString();
                if ("on".equals(state)) {
                    return "开";
                } else {
                    return "关";
                }
            } else if(cmd.get("action")!=null){//多数红外协议数据
                //{"action":"play"}
                JsonElement musicNameEm = cmd.get("musicName");
                if (musicNameEm != null) {
                    return musicNameEm.getAsString();
                }
            }

            return def;
        }
    }

    /**
     * 解析可调亮度灯具的状态
     *
     * @param cmd 透传命令
     * @param def 默认值
     * @return 状态
     */
    public static String parseAdjustLightCmdStatus(JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        JsonElement stateEm = cmd.get("state");
        if (stateEm != null) {
            String state_ = stateEm.getAsString();
            // parseState returns null for anything but on and off, so such a state falls through
            // to def.
            String state = parseState(state_);
            if (state != null) {
                if ("on".equals(state_)) {
                    JsonElement levelEm = cmd.get("level");
                    JsonElement tempEm = cmd.get("color_temp");
                    StringBuilder builder = new StringBuilder();//形如:亮度:40%\n色温:6
                    if (levelEm != null) {
                        int level = levelEm.getAsInt();
                        // A level of 0 gives the plain on-light label and suppresses the colour
                        // temperature. Otherwise color_temp goes on a second line, raised to at
                        // least 1, so level 40 with color_temp 0 gives "亮度:40%\n色温:1".
                        if (level == 0) {
                            builder.append("开灯");
                        } else {
                            builder.append("亮度:").append(level).append("%");
                            if (tempEm != null) {
                                int temp = tempEm.getAsInt();
                                builder.append("\n色温:").append(Math.max(temp, 1));
                            }
                        }
                    } else {
                        builder.append("开灯");
                    }
                    return builder.toString();
                } else {
                    return "关灯";
                }
            }
        }
        return def;
    }

    /**
     * 解析窗帘状态
     *
     * @param cmd 透传命令
     */
    public static String parseCurtainCmdStatus(String deviceModel, JsonObject cmd, String def) {
        // Models for which CurtainTypeHelper reports progress control go to parseCurtainMT104,
        // which does its own null check. Other models show only on or off, and anything else gives
        // def.
        if (CurtainTypeHelper.canControlProgress(deviceModel)) {
            return parseCurtainMT104(cmd, def);
        } else {
            if (null == cmd) {
                return def;
            }
            JsonElement stateEm = cmd.get("state");
            if (stateEm != null) {
                String state_ = stateEm.getAsString();
                String state = parseState(state_);
                if (state != null) {
                    return state;
                }
            }
            return def;
        }
    }

    public static String parseCurtainMT104(JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        // state wins over level, so "state":"on" with "level":30 returns "开". The level is used
        // only when state is absent or not on/off; level 30 alone gives "进度:30%".
        JsonElement stateEm = cmd.get("state");
        if (stateEm != null) {
            String state_ = stateEm.getAsString();
            String state = parseState(state_);
            if (state != null) {
                return state;
            }
        }
        JsonElement levelEm = cmd.get("level");
        if (levelEm != null) {
            int level = levelEm.getAsInt();
            return "进度:" + level + "%";
        }
        return def;
    }

    /**
     * Maps only the two literal values, and callers read the null result as "not a switch state".
     */
    private static String parseState(String state) {
        switch (state) {
            case "on":
                return "开";
            case "off":
                return "关";
        }
        return null;
    }

    /**
     * 解析新风运行状态
     *
     * @param cmd 透传命令
     * @param def 默认值
     */
    public static String parseFreshAirCmdStatus(JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        // fan_mode drives the whole fresh-air status. off returns the turn_off resource, the three
        // speeds return labels without a leading space, and any other value returns def.
        JsonElement sysModeEm = cmd.get("fan_mode");
        if (null == sysModeEm) {
            return def;
        }
        String sysMode = sysModeEm.getAsString();
        switch (sysMode) {
            case "off":
                return CommonUtils.getString(R.string.turn_off);
            case "low":
                return "低风速";
            case "medium":
                return "中风速";
            case "high":
                return "高风速";
            default:
                return def;
        }
    }

    /**
     * 解析地暖控制器运行状态
     *
     * @param cmd 透传命令
     * @param def 默认值
     */
    public static String parseFloorHeatingCmdStatus(JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        String status = "";
        //解析模式
        JsonElement sysModeEm = cmd.get("sys_mode");
        // An off sys_mode short-circuits. A missing sys_mode is not an error here, unlike in
        // parseACExtCmdStatus, and parsing continues with work_mode.
        if (null != sysModeEm) {
            String sysMode = sysModeEm.getAsString();
            if ("off".equals(sysMode)) {
                return CommonUtils.getString(R.string.turn_off);
            }
        }
        JsonElement modeEm = cmd.get("work_mode");
        if (null == modeEm) {
            return def;
        }
        String mode = modeEm.getAsString();
        //解析模式
        if ("constant".equals(mode)) {
            status += "防冻";
        } else if ("leave_home".equals(mode)) {
            status += "离家";
        } else if ("normal".equals(mode)) {
            status += "正常";
        }

        JsonElement tempEm = cmd.get("heatpoint");
        if (null != tempEm) {
            // heatpoint is in hundredths of a degree and integer division truncates, so 2550
            // becomes 25, followed by the unit_celsius resource.
            status += tempEm.getAsInt() / 100 + CommonUtils.getString(R.string.unit_celsius);
        }
        return status;
    }

    /**
     * 解析温控器运行状态
     *
     * @param cmd 透传命令
     * @param def 默认值
     */
    public static String parseThermostatCmdStatus(String deviceAttr, String deviceModel, JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        // Model checks come first, so an HV353, HV359 or HV351 main model uses parseHV351Status
        // whatever its deviceAttr. Otherwise FloorHeating selects the floor-heating parser, and
        // every other attribute, including null, uses the central-AC parser.
        String deviceMainModel = DeviceModelUtils.getDeviceMainModel(deviceModel);
        if ("HV353".equals(deviceMainModel)) {
            return parseHV351Status(cmd, def);
        } else if ("HV359".equals(deviceMainModel)) {
            return parseHV351Status(cmd, def);
        } else if ("HV351".equals(deviceMainModel)) {
            return parseHV351Status(cmd, def);
        } else if ("CentralAC".equals(deviceAttr)) {
            return parseThermostatACStatus(cmd, def);
        } else if ("FloorHeating".equals(deviceAttr)) {
            return parseThermostatFloorHeatingStatus(cmd, def);
        } else {
            return parseThermostatACStatus(cmd, def);
        }
    }

    /**
     * 解析温控器(地暖)运行状态
     *
     * @param cmd 透传命令
     * @param def 默认值
     */
    public static String parseThermostatFloorHeatingStatus(JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        String status = "";
        //解析模式
        JsonElement sysModeEm = cmd.get("sys_mode");
        if (null != sysModeEm) {
            String sysMode = sysModeEm.getAsString();
            if ("off".equals(sysMode)) {
                return CommonUtils.getString(R.string.turn_off);
            }
        }
        JsonElement modeEm = cmd.get("work_mode");
        if (null == modeEm) {
            return def;
        }
        String mode = modeEm.getAsString();
        //解析模式
        if ("normal".equals(mode)) {
            status += "节能";
        } else {
            if ("constant".equals(mode)) {
                status += "恒温";
            } else if ("leave_home".equals(mode)) {
                status += "离家";
            }
            return status;
        }

        JsonElement tempEm = cmd.get("heatpoint");
        if (null != tempEm) {
            // For example, work_mode normal with heatpoint 2200 gives "节能22" followed by the
            // unit_celsius resource.
            status += tempEm.getAsInt() / 100 + CommonUtils.getString(R.string.unit_celsius);
        }
        return status;
    }

    /**
     * 解析温控器(中央空调)运行状态
     *
     * @param cmd 透传命令
     * @param def 默认值
     */
    public static String parseThermostatACStatus(JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        String status = "";
        //解析模式
        JsonElement sysModeEm = cmd.get("sys_mode");
        if (null != sysModeEm) {
            String sysMode = sysModeEm.getAsString();
            if ("off".equals(sysMode)) {
                return CommonUtils.getString(R.string.turn_off);
            }
        }
        JsonElement modeEm = cmd.get("work_mode");
        if (null == modeEm) {
            return def;
        }
        String mode = modeEm.getAsString();
        //解析模式
        if ("normal".equals(mode)) {
            status += "节能";
        } else {
            if ("constant".equals(mode)) {
                status += "恒温";
            } else if ("leave_home".equals(mode)) {
                status += "离家";
            }
            return status;
        }

        // sys_mode is read again because the earlier block only checked for off. cool and heat add
        // a label, a newline and the matching setpoint, fan_only adds its label only, and other
        // modes add nothing.
        if (null != sysModeEm) {
            String sysMode = sysModeEm.getAsString();
            if ("cool".equals(sysMode)) {
                status += " 制冷\n";
                JsonElement tempEm = cmd.get("coolpoint");
                if (null != tempEm) {
                    status += tempEm.getAsInt() / 100 + CommonUtils.getString(R.string.unit_celsius);
                }
            } else if ("heat".equals(sysMode)) {
                status += " 制热\n";
                JsonElement tempEm = cmd.get("heatpoint");
                if (null != tempEm) {
                    status += tempEm.getAsInt() / 100 + CommonUtils.getString(R.string.unit_celsius);
                }
            } else if ("fan_only".equals(sysMode)) {
                status += " 送风\n";
            }
        }

        // A missing fan_mode returns what has been built so far rather than def. For example,
        // normal, cool, coolpoint 2400 and fan_mode high give "节能 制冷\n24", the unit_celsius
        // resource, then " 高风速".
        JsonElement fanModeEm = cmd.get("fan_mode");
        if (null == fanModeEm) {
            return status;
        }
        String fanMode = fanModeEm.getAsString();
        if ("high".equals(fanMode)) {
            status += " 高风速";
        } else if ("medium".equals(fanMode)) {
            status += " 中风速";
        } else if ("low".equals(fanMode)) {
            status += " 低风速";
        }

        return status;
    }

    /**
     * Works like parseACExtCmdStatus, except that the speed comes from fan_mode through
     * parseSpeedByFanMode, which also maps auto. The HV351, HV353 and HV359 main models use it.
     */
    public static String parseHV351Status(JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }
        JsonElement sysModeEm = cmd.get("sys_mode");
        if (null == sysModeEm) {
            return def;
        }
        String sysMode = sysModeEm.getAsString();
        if ("off".equals(sysMode)) {
            return CommonUtils.getString(R.string.turn_off);
        } else {
            String status = "";
            //解析空调模式
            status += parseMode(cmd);

            if (needParseSpeed(sysMode)) {
                //解析风速
                status += parseSpeedByFanMode(cmd);
            }
            if (needParseTemp(sysMode)) {
                //解析温度
                if ("cool".equals(sysMode)) {
                    //制冷温度
                    status += parseCoolTemp(cmd);
                } else {
                    //解析制热温度
                    status += parseHeatTemp(cmd);
                }
            }
            return status;
        }
    }

    /**
     * 是否需要解析温度
     *
     * @param sysMode 工作模式
     */
    private static boolean needParseTemp(String sysMode) {
        // Both callers have already returned on off, so in practice only fan_only suppresses the
        // temperature.
        return !"off".equals(sysMode) && !"fan_only".equals(sysMode);
    }

    /**
     * 是否需要解析风速
     *
     * @param sysMode 工作模式
     */
    private static boolean needParseSpeed(String sysMode) {
        // Likewise, for callers past the off check only floor_heating_only suppresses the speed
        // part.
        return !"off".equals(sysMode) && !"floor_heating_only".equals(sysMode);
    }

    /**
     * 获取模式(字符串)
     *
     * @param cmd 透传命令
     */
    private static String parseMode(JsonObject cmd) {
        JsonElement sysModeEm = cmd.get("sys_mode");
        if (null != sysModeEm) {
            String sysMode = sysModeEm.getAsString();
            // Guarded before the switch, since a null String in a switch throws.
            if (sysMode == null) {
                return "";
            }
            // Unlisted modes return an empty string, so the status then begins with the speed or
            // temperature part; fan_only and wind share one label.
            switch (sysMode) {
                case "fan_only":
                    return "送风";
                case "wind":
                    return "送风";
                case "cool":
                    return "制冷";
                case "dehumidify":
                    return "除湿";
                case "heat":
                    return "制热";
                case "floor_heating_only":
                    return "地暖";
                case "floor_heating_air":
                    return "双制热";
                case "fan_heating":
                    return "送风地暖";
                case "off":
                    return CommonUtils.getString(R.string.turn_off);
            }
        }
        return "";
    }

    /**
     * 获取制冷温度(字符串)
     *
     * @param cmd 透传命令
     */
    private static String parseCoolTemp(JsonObject cmd) {
        JsonElement coolpointEm = cmd.get("coolpoint");
        if (null != coolpointEm) {
            int coolpoint = coolpointEm.getAsInt();
            // coolpoint is in hundredths of a degree and truncated, so 2650 gives 26 followed by
            // the unit_celsius resource; a missing key gives an empty string.
            return coolpoint / 100 + CommonUtils.getString(R.string.unit_celsius);
        }
        return "";
    }

    /**
     * 获取制热温度(字符串)
     *
     * @param cmd 透传命令
     */
    private static String parseHeatTemp(JsonObject cmd) {
        JsonElement heatpointEm = cmd.get("heatpoint");
        if (null != heatpointEm) {
            int heatpoint = heatpointEm.getAsInt();
            // Uses the same scaling as parseCoolTemp, so heatpoint 1999 gives 19.
            return heatpoint / 100 + CommonUtils.getString(R.string.unit_celsius);
        }
        return "";
    }

    /**
     * 根据风速获取风速(字符串)
     *
     * @param cmd 透传命令
     */
    private static String parseSpeedByFanMode(JsonObject cmd) {
        JsonElement fanModeEm = cmd.get("fan_mode");
        if (null != fanModeEm) {
            // Unlike parseSpeedByWindLevel, this reads the full words used by fan_mode and also
            // maps auto; unmatched values add nothing.
            String fanMode = fanModeEm.getAsString();
            if ("high".equals(fanMode)) {
                return " 高风速";
            } else if ("medium".equals(fanMode)) {
                return " 中风速";
            } else if ("low".equals(fanMode)) {
                return " 低风速";
            } else if ("auto".equals(fanMode)) {
                return " 自动";
            }
        }
        return "";
    }

    public static String parseIRCodeLibCmd(String deviceAttr,JsonObject cmd,  String def) {
        if (null == cmd) {
            return def;
        }

        // resultStr takes precedence. Otherwise the common parser runs with def as its default.
        JsonElement nameEm = cmd.get("resultStr");
        if (nameEm != null) {
            return nameEm.getAsString();
        } else {
            return parseCommonCmdStatus(cmd, def);
        }

    }

    /**
     * Gives the same result as the overload above for the same cmd and def, for callers that have
     * no device attribute.
     */
    public static String parseIRCodeLibCmd(JsonObject cmd, String def) {
        if (null == cmd) {
            return def;
        }

        // Same rule as the overload above: resultStr first, then the common parser with def.
        JsonElement nameEm = cmd.get("resultStr");
        if (nameEm != null) {
            return nameEm.getAsString();
        }else{
            return parseCommonCmdStatus(cmd, def);
        }

    }
}
