/*
 * Builds the command strings for infrared key presses from fixed four-character codes. Each
 * per-key method takes an int device type and accepts only the values listed in its switch. For an
 * accepted type it calls cmdNonAirconditioner, which joins three parts in order: a leading "0000"
 * prefix, the key code, and the trailing cmd3 "0001", giving twelve characters. Any other type
 * throws NullPointerException with the same fixed message. Air-conditioner commands are instead
 * joined from caller-supplied parts by cmdAirconditioner. The class has only constants and static
 * methods, so there is no shared state and no required call order.
 */
package com.fentezo.common.util;

/**
 * 替代 红外编码表
 */
public class CmdUtil {
    /**
     * 开关机
     */
    public static final String CMD_Power = "0011";

    /**
     * 两个频道键
     */
    public static final String CMD_Channel_Up = "0012";
    public static final String CMD_Channel_Down = "0013";

    /**
     * 两个音量键
     */
    public static final String CMD_Vol_Up = "0014";
    public static final String CMD_Vol_Down = "0015";

    /**
     * 其它
     */
    public static final String CMD_OK = "0016";
    public static final String CMD_Del = "0017";
    public static final String CMD_mute = "0018";

    public static final String CMD_Back = "0021";

    public static final String CMD_Menu = "0022";

    public static final String CMD_AV_TV = "0023";
    public static final String CMD_Home = "0024";
    public static final String CMD_Up = "0025";
    public static final String CMD_Down = "0026";
    public static final String CMD_Left = "0027";
    public static final String CMD_Right = "0028";

    public static final String CMD_Play_Pause = "0029";

    /**
     * Codes are not declared in numeric order: these two fill the gap between CMD_mute "0018" and
     * CMD_Back "0021". Check a new code against the whole list to keep the values distinct.
     */
    public static final String CMD_Auto_Play = "0019";
    public static final String CMD_Manual = "0020";

    public static final String CMD_Play = "0030";
    public static final String CMD_Pause = "0031";
    public static final String CMD_On = "0032";
    public static final String CMD_Off = "0033";

    public static final String CMD_Computer = "0034";
    public static final String CMD_Video = "0035";
    public static final String CMD_Signal = "0036";
    /**
     * 投影仪 像素调整
     */
    public static final String CMD_Zoom_Up = "0037";
    public static final String CMD_Zoom_Down = "0038";
    public static final String CMD_Pictrue_Up = "0039";
    public static final String CMD_Pictrue_Down = "0040";
    public static final String CMD_Auto = "0041";

    //投影仪
    public static final String CMD_Brighter = "0042";
    public static final String CMD_Brighter_Up = "0043";
    public static final String CMD_Brighter_Down = "0044";
    public static final String CMD_Pattern = "0045";
    public static final String CMD_Set = "0046";
    public static final String CMD_Time_Up = "0047";
    public static final String CMD_Time_Down = "0048";
    public static final String CMD_Color_Up = "0049";
    public static final String CMD_Color_Down = "0050";

    /**
     * Prefix placed first by every per-key method in this class. It has the same value as
     * cmdChannelNum, so the two prefixes produce identical text.
     */
    public static final String cmdButton = "0000";

    /**
     * Always appended as the last four characters of a command built by cmdNonAirconditioner.
     */
    public static final String cmd3 = "0001";

    /**
     * Used by cmdChannelNum as the middle part, after the caller's code rather than before it.
     */
    public static final String cmdChannelNum = "0000";

    /**
     * 按顺序拼接空调命令，跳过 null
     */
    public static String cmdAirconditioner(String... strings) {
        // A call with no arguments gives an empty varargs array, so the loop does not run and ""
        // is returned. A lone untyped null argument is taken by Java as a null array, and
        // strings.length then throws.
        StringBuffer commander = new StringBuffer();
        String str;
        // Null parts are skipped rather than kept as placeholders, so the parts after them move
        // left. For example, ("A1", null, "B2") yields "A1B2".
        for (int i = 0; i < strings.length; i++) {
            /**不为空才追加*/
            if (strings[i] != null) {
                commander.append(strings[i]);
            }
        }
        str = commander.toString();
        // str was already produced by toString, so emptying the buffer here does not change the
        // value returned.
        commander.delete(0, commander.length());
        return str;
    }

    /**非空调的命令*/
    public static String cmdNonAirconditioner(String cmd1, String cmd2) {
        // No null check is made: StringBuffer.append writes the text "null" for a null String. For
        // example, (null, "0011") would give "null00110001".
        StringBuffer commander = new StringBuffer();

        commander.append(cmd1);
        commander.append(cmd2);
        // The order is prefix, then key code, then cmd3. For example, cmdPower(2) gives "0000" +
        // "0011" + "0001" = "000000110001".
        commander.append(cmd3);

        return commander.toString();
    }

    /**对方无命令的设置成0000*/
    public static String cmdChannelNum(String cmd1) {
        // The caller's code goes first, unlike in the per-key methods. For example,
        // cmdChannelNum("0005") gives "0005" + "0000" + "0001" = "000500000001".
        return cmdNonAirconditioner(cmd1,cmdChannelNum);
    }

    /**电源 电视机 机顶盒 网络机顶盒*/
    public static String cmdPower(int deviceType) {
        // Types 2, 3 and 4 fall through to one return; any other value, including 5, reaches
        // default and throws. Callers that need to handle an unsupported type must catch
        // NullPointerException, the type thrown here and in every per-key method below.
        switch (deviceType) {
            case 2://电视机
            case 3://机顶盒
            case 4:// 网络机顶盒
                return cmdNonAirconditioner(cmdButton,CMD_Power);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**频道 +/-* 电视机 机顶盒 网络机顶盒*/
    public static String cmdChannelUpOrDown(int deviceType, boolean isAdd) {
        // isAdd only picks the up or down code. Both branches accept the same types 2 to 4, so an
        // unsupported type throws whichever direction is asked for.
        if (isAdd) {
            switch (deviceType) {
                case 2:
                case 3:
                case 4:
                    return cmdNonAirconditioner(cmdButton,CMD_Channel_Up);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        } else {
            switch (deviceType) {
                case 2:
                case 3:
                case 4:
                    return cmdNonAirconditioner(cmdButton,CMD_Channel_Down);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        }

    }

    /**音量 +/-* 电视机 机顶盒 网络机顶盒 音响 音箱*/
    public static String cmdVolumeUpOrDown(int deviceType, boolean isAdd) {
        // Type 5 is accepted here as well as 2 to 4, unlike the channel keys.
        if (isAdd) {
            switch (deviceType) {
                case 2:
                case 3:
                case 4:
                case 5:
                    return cmdNonAirconditioner(cmdButton,CMD_Vol_Up);

                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        } else {
            switch (deviceType) {
                case 2:
                case 3:
                case 4:
                case 5:
                    return cmdNonAirconditioner(cmdButton,CMD_Vol_Down);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        }
    }

    /**OK 电视机 机顶盒 网络机顶盒 音箱*/
    public static String cmdOK(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_OK);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**静音 电视机 网络机顶盒 音箱 */
    public static String cmdVolOff(int deviceType) {
        // Type 3 is missing from this list, although cmdOK and cmdBack accept it. So cmdVolOff(3)
        // throws.
        switch (deviceType) {
            case 2:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_mute);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**返回 电视机 机顶盒 网络机顶盒 音箱*/
    public static String cmdBack(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Back);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**菜单 电视机 机顶盒 网络机顶盒 音箱*/
    public static String cmdMenu(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Menu);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**信号源*/
    public static String cmdAvOrTv(int deviceType) {
        // Only type 2 is accepted.
        switch (deviceType) {
            case 2:
                return cmdNonAirconditioner(cmdButton,CMD_AV_TV);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**HOME 电视机 机顶盒 网络机顶盒*/
    public static String cmdHome(int deviceType) {
        // Type 5 is not accepted here, although the arrow keys below accept it.
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
                return cmdNonAirconditioner(cmdButton,CMD_Home);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**UP 电视机 机顶盒 网络机顶盒 音箱*/
    public static String cmdUp(int deviceType) {
        // The four arrow-key methods share the same accepted types, 2 to 5.
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Up);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**DOWN 电视机 机顶盒 网络机顶盒 音箱*/
    public static String cmdDown(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Down);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**Left 电视机 机顶盒 网络机顶盒 音箱*/
    public static String cmdLeft(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Left);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**Right 电视机 机顶盒 网络机顶盒 音箱*/
    public static String cmdRight(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Right);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**DVD 播放/暂停**/
    public static String cmdPlayOrPause(int deviceType) {
        // Only type 4 is accepted.
        switch (deviceType) {
            case 4:
                return cmdNonAirconditioner(cmdButton,CMD_Play_Pause);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**投影仪 暂停 投影仪*/
    public static String cmdPause(int deviceType) {
        // Only type 5 is accepted.
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Pause);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**投影仪/红外灯 开机*/
    public static String cmdOn(int deviceType) {
        // Both type 5 and type 6 are accepted; cmdOff uses the same list.
        switch (deviceType) {
            case 5:
            case 6:
                return cmdNonAirconditioner(cmdButton,CMD_On);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**投影仪/红外灯 关机*/
    public static String cmdOff(int deviceType) {
        switch (deviceType) {
            case 5:
            case 6:
                return cmdNonAirconditioner(cmdButton,CMD_Off);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**投影仪 计算机*/
    public static String cmdComputer(int deviceType) {
        // From here to cmdAuto, each method accepts only type 5.
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Computer);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**投影仪 影像*/
    public static String cmdVideo(int deviceType) {
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Video);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**投影仪 信号设置*/
    public static String cmdSignal(int deviceType) {
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Signal);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**投影仪 放大+/-*/
    public static String cmdZoom(int deviceType, boolean isAdd) {
        // Each direction accepts only type 5, so an unsupported type throws whatever isAdd is.
        if (isAdd) {
            switch (deviceType) {
                case 5:
                    return cmdNonAirconditioner(cmdButton,CMD_Zoom_Up);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        } else {
            switch (deviceType) {
                case 5:
                    return cmdNonAirconditioner(cmdButton,CMD_Zoom_Down);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        }

    }

    /**投影仪 像素+/-*/
    public static String cmdPicture(int deviceType, boolean isAdd) {
        if (isAdd) {
            switch (deviceType) {
                case 5:
                    return cmdNonAirconditioner(cmdButton,CMD_Pictrue_Up);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        } else {
            switch (deviceType) {
                case 5:
                    return cmdNonAirconditioner(cmdButton,CMD_Pictrue_Down);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        }
    }

    /**投影仪 自动*/
    public static String cmdAuto(int deviceType) {
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Auto);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**投影仪 亮度*/
    public static String cmdBright(int deviceType) {
        // This one-argument overload accepts type 5, while the two-argument cmdBright below
        // accepts only type 6. The overload chosen must match the device type passed.
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdButton,CMD_Brighter);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**亮度加减 投影仪*/
    public static String cmdBright(int deviceType, boolean isAdd) {
        // Only type 6 is accepted in either direction.
        if (isAdd) {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdButton,CMD_Brighter_Up);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        } else {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdButton,CMD_Brighter_Down);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        }
    }

    /**投影仪 模式*/
    public static String cmdPattern(int deviceType) {
        // From here to cmdColor, each method accepts only type 6.
        switch (deviceType) {
            case 6:
                return cmdNonAirconditioner(cmdButton,CMD_Pattern);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**投影仪 模式"亮度"，"色温"，"定时"，"色调"，"锐度"*/
    public static String cmdSet(int deviceType) {
        switch (deviceType) {
            case 6:
                return cmdNonAirconditioner(cmdButton,CMD_Set);
            default:
                throw new NullPointerException("设备类型不匹配！！！");
        }
    }

    /**投影仪 时间加减*/
    public static String cmdTime(int deviceType, boolean isAdd) {
        // isAdd chooses between CMD_Time_Up and CMD_Time_Down; the accepted type is 6 in both
        // branches.
        if (isAdd) {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdButton,CMD_Time_Up);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        } else {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdButton,CMD_Time_Down);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        }

    }

    /**投影仪 色调加减*/
    public static String cmdColor(int deviceType, boolean isAdd) {
        // As with cmdTime, both directions accept only type 6. For example, cmdColor(6, false)
        // gives "000000500001".
        if (isAdd) {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdButton,CMD_Color_Up);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        } else {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdButton,CMD_Color_Down);
                default:
                    throw new NullPointerException("设备类型不匹配！！！");
            }
        }

    }

}
