/*
 * Runs the screen for naming a new room, where the name is either typed or picked from a row of
 * preset tags. On confirm, the trimmed name must pass a length check and must not exactly match a
 * name among the rooms the presenter returned. It is then handed to `doCommit`, which subclasses
 * override to change which presenter call is made. The presenter reports progress through
 * `onRoomNameCommitRequest` and success through `onRoomNameCommit`. On success, the name goes back
 * to the caller and the screen closes. `initData` calls `mAdapter.notifyDataSetChanged`, so it
 * depends on `initView` having already built the adapter.
 */
package com.dorvivo.room.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.InputCheck;
import com.fentezo.uilibs.widget.FlowLayoutManager;
import com.dorvivo.R;
import com.dorvivo.room.adapter.RoomTagListAdapter;
import com.dorvivo.room.contract.RoomNameContract;
import com.dorvivo.room.ptr.RoomNamePtr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoomNameCreateActivity extends BaseMvpActivity<RoomNameContract.Ptr> implements RoomNameContract.View {
    private List<String> mData = new ArrayList<>();
    /**
     * Holds the rooms the presenter returned in `initData`. It is used only for the duplicate-name
     * check, which compares names with `equals`, so the match is exact and case-sensitive.
     */
    private List<Room> exitRooms = new ArrayList<>();
    private RoomTagListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTvName;
    protected EditText mEtName;


    /**
     * This hook runs before `super.onCreate`, so a subclass can read its intent extras before the
     * base class starts building views. It does nothing here.
     */
    protected void initIntentData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call has to come before `super.onCreate`. Otherwise subclass fields read from the
        // intent would still be unset when the base setup uses them.
        initIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_room_create);
        setTitle("房间名称");
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes " 客厅 " and "客厅" count as the same name for both the length check
                // and the duplicate check.
                String name = mEtName.getText().toString().trim();
                checkToCommit(name);
            }
        });
        initData();
    }

    /**
     * Validates the name first, then scans `exitRooms`. The first exact match shows a toast and
     * returns, so `doCommit` runs only for a valid name that is not already taken.
     */
    private void checkToCommit(String roomName) {
        if (checkInputToCreateRoom(roomName)) {
            for (Room exitRoom : exitRooms) {
                if(exitRoom.getRoomName().equals(roomName)){
                    showToast("房间已存在，请重新输入！");
                    return;
                }
            }
            doCommit(roomName);
        }
    }

    protected void doCommit(String roomName) {
        getPresenter().createNewRoom(roomName);
    }

    /**
     * 检查数据是否正确
     *
     * @param name
     * @return true --- 合法
     */
    private boolean checkInputToCreateRoom(String name) {
        // `checkLength` reports `EMPTY`, `OVER_LENGTH` or `NONE`. Only `NONE` passes, and any
        // other value falls through to the final `return false`.
        InputCheck.InputError error = InputCheck.checkLength(name);
        switch (error) {
            case EMPTY:
                showToast(getString(R.string.app_room_name_not_null));
                return false;
            case OVER_LENGTH:
                showToast(getString(R.string.no_more_than_12));
                return false;
            case NONE:
                return true;
        }
        return false;
    }

    /**
     * Refreshes the existing-room snapshot and the preset tags. A null result from `queryAllRoom`
     * leaves `exitRooms` empty, so no name counts as a duplicate.
     */
    private void initData() {
        exitRooms.clear();
        List<Room> mRooms = getPresenter().queryAllRoom();
        if(mRooms != null){
            exitRooms.addAll(mRooms);
        }
        mData.clear();
        List<String> names = Arrays.asList("客厅", "主卧", "次卧", "餐厅",
                "厨房","书房", "玄关","阳台","儿童房","衣帽间");
        mData.addAll(names);
        // This needs `mAdapter`, which `initView` creates.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        mEtName = findViewById(R.id.et_name);
        mRecyclerView = findViewById(R.id.rv_tag);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is given the same `mData` list that `initData` fills, and `initData` then
        // notifies the adapter of the change.
        mAdapter = new RoomTagListAdapter(this,R.layout.layout_list_item_name_tag,mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // The clicked position indexes `mData`, the list of tag names.
                String name = mData.get(position);
                onTagNameClick(name);
            }
        });
    }

    private void onTagNameClick(String name) {
        mEtName.setText(name);
        // Places the cursor after the inserted tag text.
        mEtName.setSelection(name.length());
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public RoomNameContract.Ptr bindPresenter() {
        return new RoomNamePtr(this);
    }

    @Override
    public void onRoomNameCommitRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onRoomNameCommit(String roomName) {
        // The result is set only once the progress dialog is dismissed. It uses result code 2000
        // and puts the name in the "roomName" extra.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.putExtra("roomName", roomName);
                setResult(2000, intent);
                finish();
            }
        });
    }
}
