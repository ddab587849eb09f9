/*
 * Holds the state behind the single-choice security-zone tab: the chosen zone id, a synthetic room
 * (id -2) whose placeholder devices stand for the four fixed zones, and the conversion of the
 * checked placeholder back into a Zone. setChosenZoneId must be called before generateZoneRoom for
 * a preselection to show, and getSelectedZone returns null until generateZoneRoom has run.
 */
package com.dorvivo.modulesmart.common;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.smart.ISmartBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 防区选择工具
 */
public class ZoneChooseHandler {

    private Room zoneRoom;
    private int chosenZoneId = -1;
    /**
     * Differs from the -1 that DeviceChooseActivity gives its other room, so the two synthetic
     * rooms are never confused.
     */
    private int zoneRoomId = -2;

    public int getChosenZoneId() {
        return chosenZoneId;
    }

    void setChosenZoneId(int chosenZoneId) {
        this.chosenZoneId = chosenZoneId;
    }

    boolean isZoneRoom(Room room) {
        return room != null && room.getRoomId() == zoneRoomId;
    }

    /**
     * The first checked placeholder wins, and its device id and name become the zone's id and
     * name.
     */
    Zone getSelectedZone() {
        Zone zone = null;
        if (zoneRoom != null) {
            List<Device> deviceList = zoneRoom.getDeviceList();
            for (Device device : deviceList) {
                if (device.isChecked()) {
                    zone = new Zone();
                    zone.setZoneId(device.getDeviceId());
                    zone.setZoneName(device.getDeviceName());
                    break;
                }
            }
        }
        return zone;
    }

    /**
     * Parallel arrays: index i pairs zoneIds[i] with zoneNames[i].
     */
    int[] zoneIds = {1, 2, 3, 4};
    String[] zoneNames = {"在家", "外出", "睡眠", "一键撤防"};

    Room generateZoneRoom() {
        zoneRoom = new Room();
        zoneRoom.setRoomName("防区");
        zoneRoom.setRoomId(zoneRoomId);
        List<Device> devices = new ArrayList<>();
        for (int i = 0, length = zoneIds.length; i < length; i++) {
            Device device = new Device();
            device.setDeviceId(zoneIds[i]);
            device.setDeviceName(zoneNames[i]);
            // A chosen id of -1 matches none of 1 to 4, so no zone is checked.
            if(zoneIds[i] == chosenZoneId){
                device.setChecked(true);
            }
            devices.add(device);
        }
        zoneRoom.setDeviceList(devices);
        return zoneRoom;
    }

    /**
     * Radio behaviour: with position 0 checked, a click on 2 checks 2 and clears 0. A click on the
     * checked item leaves no zone chosen.
     */
    void onZoneClick(List<ISmartBase> data, int position){
        for (int i1 = 0, size = data.size(); i1 < size; i1++) {
            if(i1 == position){
                ISmartBase item = data.get(i1);
                item.setChecked(!item.isChecked());
            } else {
                data.get(i1).setChecked(false);
            }
        }

    }

}
