/*
 * Reuses the create-room screen to rename an existing room. It reads "roomId" (default -1) and
 * "roomName" from the intent, pre-fills the field when a name is present, and commits through
 * `editRoomName` rather than `createNewRoom`.
 */
package com.dorvivo.room.ui;

import android.text.TextUtils;

public class RoomNameEditActivity extends RoomNameCreateActivity {
    private int roomId;
    private String mRoomName;
    @Override
    protected void initIntentData() {
        super.initIntentData();
        roomId = getIntent().getIntExtra("roomId",-1);
        mRoomName = getIntent().getStringExtra("roomName");
    }

    @Override
    protected void initView() {
        super.initView();
        if(!TextUtils.isEmpty(mRoomName)){
            mEtName.setText(mRoomName);
            mEtName.setSelection(mRoomName.length());
        }
    }

    @Override
    protected void doCommit(String roomName) {
        getPresenter().editRoomName(roomId,roomName);
    }

}
