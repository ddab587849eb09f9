/*
 * Shows a list of houses in a full-width popup that slides in from the top and marks the selected
 * house id. A tapped item is reported to the listener and then the popup dismisses itself.
 * getTopListDialog creates the view, stores the data and configures it through an XPopup builder,
 * but it does not show the popup. Data and the selected id set before creation are applied when
 * onCreate builds the RecyclerView; later changes must go through notifyDataSetChange.
 */
package com.dorvivo.smart_community.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.util.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.PositionPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;
import com.dorvivo.R;
import com.dorvivo.smart_community.adapter.HouseAdapter;
import com.dorvivo.smart_community.bean.ZN_House;

import java.util.ArrayList;
import java.util.List;

public class ListPopDialog extends PositionPopupView {
    /**
     * Starts as an empty list, so a popup created without setData shows no rows instead of
     * failing.
     */
    private List<ZN_House> mData = new ArrayList<>();
    private HouseAdapter houseAdapter;
    /**
     * setData and setSelectHId only matter if called before onCreate. After that, use
     * notifyDataSetChange.
     */
    private String hId = "";
    private RecyclerView mRecyclerView;
    private TextView mTvSpace;
    private OnHouseItemClickListener onHouseItemClickListener;

    public ListPopDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvSpace = findViewById(R.id.tv_space);
        // Sizing the spacer to the status bar height keeps the first row below the status bar.
        mTvSpace.setHeight(StatusBarUtil.getStatusBarHeight());
        mRecyclerView = findViewById(R.id.rv_dialog);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        houseAdapter = new HouseAdapter("");
        mRecyclerView.setAdapter(houseAdapter);
        houseAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (onHouseItemClickListener != null) {
                onHouseItemClickListener.clickHouseItem(adapter,position);
            }
            // The popup dismisses after every tap, whether or not a listener is set.
            dismiss();
        });
        // Applies the data and selected id stored before creation; without this call the list
        // would stay empty.
        houseAdapter.setList(mData, hId);
    }

    @Override
    protected int getPopupWidth() {
        return XPopupUtils.getWindowWidth(getContext());
    }

    public void notifyDataSetChange(List<ZN_House> list, String hId) {
        // Does nothing while the adapter is still null, that is, before onCreate has run.
        if (houseAdapter != null)
            houseAdapter.setList(list, hId);
    }

    public void setData(List<ZN_House> data) {
        this.mData = data;
    }

    public void setSelectHId(String hId) {
        this.hId = hId;
    }

    public void setOnHouseItemClickListener(OnHouseItemClickListener onHouseItemClickListener) {
        this.onHouseItemClickListener = onHouseItemClickListener;
    }

    /**
     * Uses wrap-content height and the full window width.
     */
    public static ListPopDialog getTopListDialog(Context context, List<ZN_House> data) {
        int width = XPopupUtils.getWindowWidth(context);
        return getTopListDialog(context, data, ViewGroup.LayoutParams.WRAP_CONTENT, width);
    }

    public static ListPopDialog getTopListDialog(Context context, List<ZN_House> data, int height, int width) {
        ListPopDialog topListDialog = new ListPopDialog(context);
        topListDialog.setData(data);
        // The builder's return value is discarded because asCustom applies the settings to
        // topListDialog; the caller still has to show the returned popup.
        new XPopup.Builder(context)
                .maxWidth(width)
                .maxHeight(height)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(topListDialog);
        return topListDialog;
    }

    public interface OnHouseItemClickListener {
        void clickHouseItem(BaseQuickAdapter adapter, int position);
    }
}
