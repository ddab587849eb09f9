/*
 * Binds one gateway row of the account. It combines the server's online flag with the local scan
 * cache to build the state text and its colour.
 */
package com.dorvivo.login.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.cache.GatewayScanCache;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;

import java.util.List;

/**
 * 账号下的网关列表：名称、MAC、服务器在线状态、是否在局域网内、用户权限
 */
public class GatewayListAdapter extends BaseQuickAdapter<Gateway, BaseViewHolder> {

    public GatewayListAdapter(Context context, int layoutId, List<Gateway> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Gateway item, int position) {
        // A null or empty name falls back to "网关".
        holder.setText(R.id.tv_gw_name, TextUtils.isEmpty(item.getDeviceName()) ? "网关" : item.getDeviceName());
        holder.setText(R.id.tv_gw_mac, "MAC：" + item.getMac());
        // Privilege 0 shows the administrator label; any other value shows the member label.
        holder.setText(R.id.tv_gw_privilege, item.getPrivilege() == 0 ? "管理员" : "成员");

        // 在线看服务器状态，局域网看最近一次扫描结果
        boolean onLine = item.getOnLine() == 1;
        // Counts as in the LAN when the last scan cache holds an entry for this MAC.
        boolean inLan = GatewayScanCache.getInstance().getScannedGateway(item.getMac()) != null;
        // For example, a gateway that is offline on the server but was scanned shows "离线 · 局域网"
        // and is still coloured as online, because either flag is enough.
        String state = onLine ? "在线" : "离线";
        if (inLan) {
            state += " · 局域网";
        }
        TextView tvState = holder.getView(R.id.tv_gw_state);
        tvState.setText(state);
        tvState.setTextColor(mContext.getResources().getColor(onLine || inLan ? R.color.app_gw_online : R.color.app_gw_offline));
    }
}
