package com.dorvivo.modulesmart.common.statusedit;

/**
 * 透传设备的指令：从设备的指令列表中选一条
 */
public class DTCmdSelectActivity extends CmdListSelectActivity {
}
