package com.dorvivo.product.datatransport.edit.music;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 透传背景音乐的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class DTMusicEditActivity extends BaseDeviceEditActivity {
}
