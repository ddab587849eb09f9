/*
 * Room list adapter with a mode fixed at construction. Manage mode shows a delete button on every
 * row. Choose mode hides it and marks the row whose room id equals selectRoomId.
 */
package com.dorvivo.room.adapter;

import android.content.Context;
import android.view.View;

import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;

import java.util.List;

/**
 * 房间列表：管理时每行带删除按钮，选择时标出当前选中的房间
 */
public class RoomListAdapter extends BaseQuickAdapter<Room, BaseViewHolder> {
    private final boolean chooseMode;
    /**
     * Starts at -1 and is only read during binding. Setting it does not refresh rows by itself, so
     * rows already bound keep their old mark until they are rebound.
     */
    private int selectRoomId = -1;

    public RoomListAdapter(Context context, List<Room> data, boolean chooseMode) {
        super(context, R.layout.app_list_item_room, data);
        this.chooseMode = chooseMode;
    }

    public void setSelectRoomId(int selectRoomId) {
        this.selectRoomId = selectRoomId;
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Room room, int position) {
        holder.setText(R.id.tv_room_name, room.getRoomName());
        // Example: in choose mode, room 3 with selectRoomId 3 hides delete and shows the check
        // mark; in manage mode the same room shows delete and no check.
        holder.getView(R.id.tv_room_delete).setVisibility(chooseMode ? View.GONE : View.VISIBLE);
        holder.getView(R.id.tv_room_checked).setVisibility(
                chooseMode && room.getRoomId() == selectRoomId ? View.VISIBLE : View.GONE);
    }
}
