/*
 * Shows message records in a list. initView sets up an adapter over mData, shows a progress dialog
 * and asks the presenter for the list. onMsgList swaps in the records once that dialog is
 * dismissed. Each row reuses a device-name item layout: the message text goes in the name view and
 * the time in the room view.
 */
package com.dorvivo.message;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvivo.R;
import com.dorvivo.message.contract.MsgHomeContract;
import com.dorvivo.message.ptr.MsgHomePtr;
import com.fentezo.baselib.functionmodule.msg.bean.MsgRecord;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：网关的报警、门锁和事件消息（内容与时间），打开后设为已读
 */
public class MsgHomeActivity extends BaseMvpActivity<MsgHomeContract.Ptr> implements MsgHomeContract.View {
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final List<MsgRecord> mData = new ArrayList<>();
    private BaseQuickAdapter<MsgRecord, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息中心");
        setContentView(R.layout.app_activity_msg_home);
    }

    @Override
    public MsgHomeContract.Ptr bindPresenter() {
        return new MsgHomePtr(this);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_msg);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The name view gets the message text and the room view gets the time.
        mAdapter = new BaseQuickAdapter<MsgRecord, BaseViewHolder>(this, R.layout.app_list_item_simple_device_name, mData) {
            @Override
            protected void refreshUi(BaseViewHolder holder, MsgRecord item, int position) {
                holder.setText(R.id.tv_device_name, item.getMsg()).setText(R.id.tv_room_name, item.getTime());
            }
        };
        recyclerView.setAdapter(mAdapter);
        // Shows the progress dialog before the request; onMsgList dismisses it.
        loadProgress("加载中");
        getPresenter().getMsgList();
    }

    @Override
    public void onMsgList(List<MsgRecord> msgList) {
        // The data changes inside the dismiss callback, so the rows update after the dialog
        // closes.
        dismissProgress(dialog -> {
            mData.clear();
            // Replaces the whole list; an empty result leaves the list empty.
            mData.addAll(msgList);
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    protected void releaseResources() {
    }
}
