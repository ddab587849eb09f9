/*
 * Couples the zone screen and its presenter: the presenter loads all zones and requests a switch
 * to one zone. The view hears about the loaded list, the moment a switch request goes out, and the
 * id of the zone that is armed afterwards.
 */
package com.dorvivo.modulesmart.zone.contract;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 防区：列表和切换布防的防区
 */
public interface ZoneEditContract {

    interface View extends IView {
        void onGetAllZone(List<Zone> zones);

        /**
         * 已发出切换请求
         */
        void onZoneSwitchReq();

        /**
         * @param zoneId 现在唯一布防的防区
         */
        void onZoneSwitch(int zoneId);
    }

    interface Ptr extends IPresenter {
        void getAllZone();

        void switchZone(int zoneId);
    }
}
