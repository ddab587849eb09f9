package com.fentezo.baselib.functionmodule.room;

import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.room.listener.IRoomAddListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomDelListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomEditListener;

import java.util.List;

/**
 * 房间模块：本地房间查询，房间的添加、改名、删除
 */
public interface IRoomModule {

    /**
     * 本地数据库中的全部房间，按房间编号排序；未登录网关时为空列表
     */
    List<Room> queryAllRoomFromDb();

    /**
     * 添加房间，成功后已写入本地数据库
     */
    void addRoom(String roomName, IRoomAddListener listener);

    /**
     * 房间改名，成功后已更新本地数据库
     */
    void editRoom(int roomId, String roomName, IRoomEditListener listener);

    /**
     * 删除房间，成功后已从本地数据库删除（房间内设备由网关的设备上报改为默认房间）
     */
    void deleteRoom(int roomId, IRoomDelListener listener);

    /**
     * 房间在房间排序中的位置
     *
     * @param roomId 房间 id（-1 为“全部设备”）
     * @return 没有排序记录或未登录网关时为 -1
     */
    int queryRoomSortId(int roomId);
}
