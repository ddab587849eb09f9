/*
 * Callback contract for smart-list rows. It reports delay taps, scene and timer item taps,
 * deletions and switch toggles, and each call carries the row's adapter position.
 */
package com.dorvivo.modulesmart.scene.common;

import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.TimerInstruct;
import com.google.gson.JsonObject;

import java.util.List;

public interface ISmartListClickListener {
    public void onDelayClick(int position);
    public void onSceneItemClick(List<SceneInstruct> sceneInstructs, int position);
    public void onTimerItemClick(List<TimerInstruct> timerInstruct, int position);
    public void onDelClick(List listInstruct, int position);
    public void onSwitch(JsonObject status, boolean isCheck,int position);
}
