package com.dorvivo.modulesmart.common.statusedit;

/**
 * 红外设备（含红外空调、自定义红外）的指令：从学习过的按键中选一个
 */
public class IRCmdSelectActivity extends CmdListSelectActivity {
}
