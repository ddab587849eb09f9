/*
 * Shared logic for button-style remotes: it wires the layout keys, records the tapped key and
 * fills cmd and text before subclasses act on them. onClick opens the custom-key sheet for the
 * more key. For any other key it stores the id and dispatches to clickPinDao for channel keys or
 * to clickView otherwise. The direction pad calls clickFanView directly. Subclasses supply the
 * device type, key ids and per-key commands, and override the three click hooks after calling
 * super so that cmd and text are already set. When a key list arrives, the sheet's adapter is
 * refreshed because the list it shows was changed in place.
 */
package com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase;

import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.common.util.CmdUtil;
import com.fentezo.common.widgets.FanView;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;

import java.util.List;

/**
 * 按键类码库设备（电视、机顶盒、网络机顶盒、投影仪、遥控灯）：点按键时算出 cmd（码库指令）和 text（按键名称），
 * 再交给 clickView / clickPinDao / clickFanView，子类在其后发送或返回。“更多”弹出自定义按键
 */
public abstract class IRCodeLib_BaseKeyActivity extends IRCodeLib_BaseActivity implements View.OnClickListener {

    /**
     * Stays null until a subclass creates it in initBottomSheetCmdListDialog. Both the more key
     * and the list refresh check for null.
     */
    protected CommonBottomSheetDialogGridRecyclerView commonBottomSheetDialogGridRecyclerView;
    /**
     * 当前按键的名称，如“音量+”
     */
    protected String text;
    /**
     * Written by onClick before dispatch and read by clickView and clickPinDao.
     */
    private int clickedViewId;

    /**
     * CmdUtil 的设备类型：2 电视，3 机顶盒，4 网络机顶盒，5 投影仪，6 遥控灯
     */
    protected abstract int getKeyType();

    /**
     * 布局中的普通按键（不含频道键、方向盘和“更多”）
     */
    protected abstract int[] getKeyViewIds();

    /**
     * 普通按键的码库指令
     */
    protected abstract String getKeyCmd(int viewId);

    @Override
    protected void doInitSelfView() {
        // Ids absent from the current layout are skipped, so a layout may omit some keys.
        for (int id : getKeyViewIds()) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        // Channel and more keys are handled here for every key layout, whatever getKeyViewIds
        // returns.
        for (int id : new int[]{R.id.tv_ch_up, R.id.tv_ch_down, R.id.tv_more}) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        FanView fanView = findViewById(R.id.fan_view);
        if (fanView != null) {
            fanView.setOnPositionClickListener(new FanView.OnPositionClickListener() {
                @Override
                public void onPositionClick(FanView.Position position) {
                    clickFanView(position);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns before clickedViewId is written, so opening the sheet keeps the previous key id.
        if (id == R.id.tv_more) {
            if (commonBottomSheetDialogGridRecyclerView != null) {
                commonBottomSheetDialogGridRecyclerView.show();
            }
            return;
        }
        clickedViewId = id;
        if (id == R.id.tv_ch_up || id == R.id.tv_ch_down) {
            clickPinDao();
        } else {
            clickView();
        }
    }

    /**
     * 普通按键：cmd 和 text 取自刚点的按键
     */
    protected void clickView() {
        // Null when getKeyCmd has no entry for the id.
        cmd = getKeyCmd(clickedViewId);
        View view = findViewById(clickedViewId);
        // Falls back to an empty name when the key is not a TextView.
        text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /**
     * 频道加减
     */
    protected void clickPinDao() {
        // Any id other than tv_ch_up counts as channel down.
        boolean up = clickedViewId == R.id.tv_ch_up;
        cmd = CmdUtil.cmdChannelUpOrDown(getKeyType(), up);
        text = up ? "频道+" : "频道-";
    }

    /**
     * 方向盘：上下左右和中间的确定
     */
    protected void clickFanView(FanView.Position position) {
        int type = getKeyType();
        switch (position) {
            case TOP:
                cmd = CmdUtil.cmdUp(type);
                text = "上";
                break;
            case BOTTOM:
                cmd = CmdUtil.cmdDown(type);
                text = "下";
                break;
            case LEFT:
                cmd = CmdUtil.cmdLeft(type);
                text = "左";
                break;
            case RIGHT:
                cmd = CmdUtil.cmdRight(type);
                text = "右";
                break;
            // Covers the center and any position other than the four edges, sending OK.
            default:
                cmd = CmdUtil.cmdOK(type);
                text = "确定";
                break;
        }
    }

    /**
     * 子类在此创建自定义按键弹窗
     */
    protected void initBottomSheetCmdListDialog() {
    }

    /**
     * 列表内容更新后刷新弹窗，需要时弹出
     */
    @Override
    public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isSHowBottomSheet) {
        super.onGetCmdList(cmdList, isSHowBottomSheet);
        // Refreshed after super, because super has just changed the contents of the list the
        // adapter shows.
        if (commonBottomSheetDialogGridRecyclerView != null) {
            commonBottomSheetDialogGridRecyclerView.getIRCmdListAdapter().notifyDataSetChanged();
            if (isSHowBottomSheet) {
                commonBottomSheetDialogGridRecyclerView.show();
            }
        }
    }
}
