/*
 * Lets the user pick one room from the full room list and returns the choice to the caller as the
 * activity result. The presenter from bindPresenter loads the rooms, and onGetAllRoom refills the
 * list that the adapter draws from. The title's add icon opens room creation, and a 2000 result
 * from that screen triggers a reload so the new room appears. Tapping a row finishes with result
 * 2000, carrying that row's roomId and roomName.
 */
package com.dorvivo.room.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.EmptyView;
import com.dorvivo.R;
import com.dorvivo.room.adapter.RoomListAdapter;
import com.dorvivo.room.contract.RoomManageContract;
import com.dorvivo.room.ptr.RoomManagePtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 为设备选择房间：extra "selectRoomId" 为当前房间；选中后以 2000 返回 "roomId" 与 "roomName"
 */
public class ChooseRoomActivity extends BaseMvpActivity<RoomManageContract.Ptr> implements RoomManageContract.View {
    private static final int REQUEST_ROOM_CREATE = 1000;

    private RecyclerView mRvRoom;
    private EmptyView mEmptyView;
    private final List<Room> mData = new ArrayList<>();
    private RoomListAdapter mAdapter;
    private int selectRoomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is set before any setup the base class runs; -1
        // is used when the caller passes no current room.
        selectRoomId = getIntent().getIntExtra("selectRoomId", -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_room_manage);
        setTitle("选择房间");
        addTitleAddIcon(v -> startActivityForResult(new Intent(this, RoomNameCreateActivity.class), REQUEST_ROOM_CREATE));
    }

    @Override
    protected void initView() {
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setTip("暂无房间，点击右上角添加");
        mRvRoom = findViewById(R.id.rv_room);
        mRvRoom.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RoomListAdapter(this, mData, true);
        mAdapter.setSelectRoomId(selectRoomId);
        mRvRoom.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            // The click is ignored unless checkIndexValid accepts the position for mData, so a
            // stale position never reaches mData.get.
            if (checkIndexValid(mData, position)) {
                Room room = mData.get(position);
                Intent intent = new Intent();
                intent.putExtra("roomId", room.getRoomId());
                intent.putExtra("roomName", room.getRoomName());
                // 2000 is the success code the caller checks, the same value this screen expects
                // back from room creation.
                setResult(2000, intent);
                finish();
            }
        });
    }

    @Override
    protected void refreshUi() {
        getPresenter().queryAllRoom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ROOM_CREATE && resultCode == 2000) {
            getPresenter().queryAllRoom();
        }
    }

    @Override
    public RoomManageContract.Ptr bindPresenter() {
        return new RoomManagePtr(this);
    }

    @Override
    public void onGetAllRoom(List<Room> rooms) {
        // Refilled in place rather than replaced, so mData stays the same list object given to the
        // adapter's constructor; a null rooms list leaves it empty, which shows the empty view and
        // hides the list.
        mData.clear();
        if (rooms != null) {
            mData.addAll(rooms);
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
        mRvRoom.setVisibility(mData.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRoomDeleteReq() {

    }

    @Override
    public void onRoomDelete(int roomId) {

    }

    @Override
    protected void releaseResources() {

    }
}
