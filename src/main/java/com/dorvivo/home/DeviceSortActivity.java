/*
 * Lists one room's devices so the user can reorder them by dragging a handle, then saves the new
 * order. The room id from the intent goes to the presenter, whose reply arrives in
 * onGetAllSortedDevice and refills mData. Each drag step swaps two mData entries and moves the
 * matching row. When the drag is released, the whole current order is sent to the presenter.
 */
package com.dorvivo.home;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;
import com.dorvivo.R;
import com.dorvivo.home.adapter.DeviceSortListAdapter;
import com.dorvivo.home.contract.DeviceSortContract;
import com.dorvivo.home.ptr.DeviceSortPtr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: DeviceSortActivity
 * @Description: 房间设备排序界面
 */
public class DeviceSortActivity extends BaseMvpActivity<DeviceSortContract.Ptr> implements DeviceSortContract.View {

    /**
     * Room whose devices are listed; it is -1 when the intent has no "roomId" extra, and that
     * value is still passed to both presenter calls.
     */
    private int roomId;

    /**
     * Backing list given to the adapter; it is cleared and refilled in place and reordered by
     * swaps, so its order at release is the order committed.
     */
    private List<Device> mData = new ArrayList<>();

    private DeviceSortListAdapter mAdapter;
    private SwipeRecyclerView mSrvDeviceList;
    private TextView mTvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_device_sort);
        setTitle(R.string.app_device_sort);
    }

    @Override
    protected void initView() {
        mTvTip = findViewById(R.id.tv_tip);
        roomId = getIntent().getIntExtra("roomId", -1);
        mSrvDeviceList = findViewById(R.id.srv_device_list);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mSrvDeviceList.setLayoutManager(manager);
        mAdapter = new DeviceSortListAdapter(this, R.layout.app_list_item_device_sort, mData);
        mSrvDeviceList.setAdapter(mAdapter);

        // 获取列表
        getPresenter().queryAllSortDevice(roomId);
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    protected void initListener() {
        mSrvDeviceList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Positions are read from the holders at each move, so they already reflect
                // earlier swaps in the same drag.
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // Example: with A, B, C, moving the row at 0 onto 1 gives B, A, C; notifyItemMoved
                // then moves the same row so the view matches the data.
                Collections.swap(mData, fromPosition, toPosition);
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });

        mSrvDeviceList.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // 拖拽结束后提交排序
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    getPresenter().commitSort(roomId, mData);
                }
            }
        });

        mAdapter.addChildTouchListener(R.id.iv_drag, new BaseQuickAdapter.OnItemTouchListener() {
            @Override
            public boolean onItemTouch(BaseQuickAdapter adapter, BaseViewHolder holder, View view, MotionEvent event, int position) {
                // Only a press on the drag handle starts a drag; returning true consumes every
                // event on the handle.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSrvDeviceList.startDrag(holder);
                }
                return true;
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public DeviceSortContract.Ptr bindPresenter() {
        return new DeviceSortPtr(this);
    }

    @Override
    public void onGetAllSortedDevice(List<Device> result) {
        // Clearing before the null check means a null result leaves the list empty.
        mData.clear();
        if(result != null) {
            mData.addAll(result);
        }

        mAdapter.notifyDataSetChanged();
        // The tip is shown only when at least one device is listed.
        if(mData != null && mData.size() > 0) {
            mTvTip.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.GONE);
        }
    }
}
