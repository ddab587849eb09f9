package com.fentezo.baselib.functionmodule.msg.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 未读消息数查询结果
 */
public interface IAllUnreadCountListener extends IRespListener {
    /**
     * @param totalCount    全部未读数
     * @param linkageCount  报警记录（防区与联动触发）未读数
     * @param scheduleCount 事件记录（定时与场景执行）未读数
     */
    void onGetAllUnreadCount(int totalCount, int linkageCount, int scheduleCount);
}
