/*
 * Ties the message centre screen to its presenter: the screen calls getMsgList, and the presenter
 * answers through onMsgList.
 */
package com.dorvivo.message.contract;

import com.fentezo.baselib.functionmodule.msg.bean.MsgRecord;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 消息中心
 */
public interface MsgHomeContract {

    interface Ptr extends IPresenter {
        /**
         * 查询网关的消息，显示后设为已读
         */
        void getMsgList();
    }

    interface View extends IView {
        void onMsgList(List<MsgRecord> msgList);
    }
}
