/*
 * Binds a gateway found by a LAN scan, showing its MAC and its address.
 */
package com.dorvivo.login.adpter;

import android.content.Context;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;

import java.util.List;

/**
 * 局域网扫描到的网关：MAC 与地址
 */
public class ScannedGwListAdapter extends BaseQuickAdapter<Gateway, BaseViewHolder> {

    public ScannedGwListAdapter(Context context, int layoutId, List<Gateway> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Gateway item, int position) {
        holder.setText(R.id.tv_gw_mac, item.getMac());
        // Joined as ip + ":" + port; a null ip prints "null".
        holder.setText(R.id.tv_gw_ip, item.getIp() + ":" + item.getPort());
    }
}
