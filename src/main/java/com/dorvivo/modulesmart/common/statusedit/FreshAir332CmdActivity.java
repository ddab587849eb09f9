/*
 * Narrows the fresh-air command to off, low and high by overriding the two option arrays the
 * parent passes to its single fan-speed choice.
 */
package com.dorvivo.modulesmart.common.statusedit;

/**
 * HV332 新风的指令：没有中风速，{"fan_mode":"off"|"low"|"high"}
 */
public class FreshAir332CmdActivity extends FreshAirCmdActivity {

    @Override
    protected String[] getNames() {
        return new String[]{"关闭", "低风速", "高风速"};
    }

    @Override
    protected String[] getValues() {
        return new String[]{"off", "low", "high"};
    }
}
