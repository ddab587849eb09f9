package com.dorvivo.modulesmart.common.statusedit;

/**
 * 华尔思背景音乐的指令，与背景音乐相同：开关机和播放/暂停
 */
public class HuaersMusicCmdActivity extends BgMusicCmdSelectActivity {
}
