/*
 * No-op base for ISmartListClickListener. Every callback has an empty body, so a subclass
 * overrides only the events it handles.
 */
package com.dorvivo.modulesmart.scene.common;

import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.TimerInstruct;
import com.google.gson.JsonObject;

import java.util.List;

public abstract class SmartListClickListener implements ISmartListClickListener {
    @Override
    public void onDelayClick(int position) {

    }

    @Override
    public void onSceneItemClick(List<SceneInstruct> sceneInstructs, int position) {

    }

    @Override
    public void onTimerItemClick(List<TimerInstruct> timerInstruct, int position) {

    }

    @Override
    public void onDelClick(List listInstruct, int position) {

    }

    /**
     * LayoutCmdTypeSwitch passes the inverted current selection as isCheck, so an override
     * receives the requested new state.
     */
    @Override
    public void onSwitch(JsonObject status, boolean isCheck, int position) {

    }
}
