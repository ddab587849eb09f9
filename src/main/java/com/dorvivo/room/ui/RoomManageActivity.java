/*
 * Shows every room and lets the user add, rename or delete one. Add and rename both open a name
 * screen under one request code, and a 2000 result from either triggers a fresh queryAllRoom.
 * Delete goes through a confirm dialog and then the presenter's deleteRoom; onRoomDeleteReq shows
 * progress, and onRoomDelete closes it, shows a toast and reloads. A 'room_mgmt' report received
 * in onMsgReport also reloads the list, and every reload ends in onGetAllRoom, which refills the
 * list the adapter shows.
 */
package com.dorvivo.room.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.dorvivo.R;
import com.dorvivo.room.adapter.RoomListAdapter;
import com.dorvivo.room.contract.RoomManageContract;
import com.dorvivo.room.ptr.RoomManagePtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理：房间列表，添加（RoomNameCreateActivity）、改名（RoomNameEditActivity）、删除
 */
public class RoomManageActivity extends BaseMvpActivity<RoomManageContract.Ptr> implements RoomManageContract.View {
    /**
     * 新建与改名界面的请求码，它们成功时返回 2000
     */
    private static final int REQUEST_ROOM_NAME = 1000;

    private RecyclerView mRvRoom;
    private EmptyView mEmptyView;
    private final List<Room> mData = new ArrayList<>();
    private RoomListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_room_manage);
        setTitle("房间管理");
        addTitleAddIcon(v -> toCreateRoom());
    }

    @Override
    protected void initView() {
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setTip("暂无房间，点击右上角添加");
        mRvRoom = findViewById(R.id.rv_room);
        mRvRoom.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RoomListAdapter(this, mData, false);
        mRvRoom.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            if (checkIndexValid(mData, position)) {
                toEditRoom(mData.get(position));
            }
        });
        // Only the delete view inside a row opens the delete prompt; a tap elsewhere on the row
        // opens rename.
        mAdapter.addChildClickListener(R.id.tv_room_delete, (adapter, holder, view, position) -> {
            if (checkIndexValid(mData, position)) {
                showDeleteTip(mData.get(position));
            }
        });
    }

    @Override
    protected void refreshUi() {
        getPresenter().queryAllRoom();
    }

    private void toCreateRoom() {
        startActivityForResult(new Intent(this, RoomNameCreateActivity.class), REQUEST_ROOM_NAME);
    }

    private void toEditRoom(Room room) {
        Intent intent = new Intent(this, RoomNameEditActivity.class);
        intent.putExtra("roomId", room.getRoomId());
        intent.putExtra("roomName", room.getRoomName());
        startActivityForResult(intent, REQUEST_ROOM_NAME);
    }

    /**
     * The confirm callback captures the Room object rather than the row position, so the id sent
     * to deleteRoom belongs to the room named in the prompt even if the list reloads while the
     * dialog is open.
     */
    private void showDeleteTip(Room room) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                "删除房间“" + room.getRoomName() + "”后，房间内的设备将移到默认房间，是否删除？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().deleteRoom(room.getRoomId());
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because create and rename share one request code, success from either reloads the whole
        // list; other result codes, such as a cancelled screen, leave the list as it is.
        if (requestCode == REQUEST_ROOM_NAME && resultCode == 2000) {
            getPresenter().queryAllRoom();
        }
    }

    @Override
    public RoomManageContract.Ptr bindPresenter() {
        return new RoomManagePtr(this);
    }

    @Override
    public void onGetAllRoom(List<Room> rooms) {
        mData.clear();
        // A null rooms list is treated as no rooms: mData stays empty, the empty view is shown and
        // the list is hidden.
        if (rooms != null) {
            mData.addAll(rooms);
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
        mRvRoom.setVisibility(mData.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRoomDeleteReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onRoomDelete(int roomId) {
        // The toast and reload wait for the progress dialog's dismiss callback, so they run only
        // after the dialog closes.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast("删除成功");
                getPresenter().queryAllRoom();
            }
        });
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // 其他手机增删改房间时刷新
        if ("room_mgmt".equals(module)) {
            // Posted through runOnUiThread so the query starts on the main thread, whatever thread
            // delivers the report.
            runOnUiThread(() -> getPresenter().queryAllRoom());
        }
    }

    @Override
    protected void releaseResources() {

    }
}
