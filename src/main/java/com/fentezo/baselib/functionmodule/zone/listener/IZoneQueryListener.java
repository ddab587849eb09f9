package com.fentezo.baselib.functionmodule.zone.listener;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 防区列表查询结果
 */
public interface IZoneQueryListener extends IRespListener {
    /**
     * @param zones 网关上的全部防区（含传感器），按防区编号排序
     */
    void onZoneList(List<Zone> zones);
}
