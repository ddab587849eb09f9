/*
 * Queries the message module, passes the list to the view, and then marks every returned message
 * as read by its id. Failures and timeouts from both calls go to the view's error and timeout
 * handlers.
 */
package com.dorvivo.message.ptr;

import com.dorvivo.message.contract.MsgHomeContract;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.msg.bean.MsgRecord;
import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.baselib.functionmodule.msg.listener.IMsgListListener;
import com.fentezo.uilibs.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：查询消息，显示后全部设为已读（新的未读数存入 BwMsgCountCache，首页的消息红点据此刷新）
 */
public class MsgHomePtr extends BasePresenter<MsgHomeContract.View> implements MsgHomeContract.Ptr {
    public MsgHomePtr(MsgHomeContract.View view) {
        super(view);
    }

    @Override
    public void getMsgList() {
        BwSDK.getMsgModule().queryMsg(new IMsgListListener() {
            @Override
            public void onMsgList(List<MsgRecord> msgList) {
                // The view update is posted first; read-marking starts right after, without
                // waiting for the UI.
                notifyUi(() -> getView().onMsgList(msgList));
                List<Integer> ids = new ArrayList<>();
                // Collects every id in the returned list, so an empty list sends an empty id list.
                for (MsgRecord record : msgList) {
                    ids.add(record.getMsgId());
                }
                // Marks all returned messages read, including any that already were.
                setMsgRead(ids);
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    private void setMsgRead(List<Integer> ids) {
        BwSDK.getMsgModule().setMsgRead(ids, new IAllUnreadCountListener() {
            @Override
            public void onGetAllUnreadCount(int totalCount, int linkageCount, int scheduleCount) {
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
