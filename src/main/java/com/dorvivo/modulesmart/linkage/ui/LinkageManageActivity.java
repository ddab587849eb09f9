/*
 * Lists all linkages in their saved order and lets the user reorder, edit, add and delete them.
 * The list is always reloaded from the presenter: refreshUi queries, and onGetAllSortedLinkage
 * replaces mData and switches between the list and the empty view. Drag sorting works for
 * everyone, while add, edit and delete are wired only when Config reports a gateway admin.
 * Reordering swaps items in mData as the drag moves and sends the whole new order when the drag
 * ends. Deletion shows a confirm dialog, then a progress dialog while the request runs, then
 * reloads the list.
 */
package com.dorvivo.modulesmart.linkage.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageManageListAdapter;
import com.dorvivo.modulesmart.linkage.contract.LinkageManageContract;
import com.dorvivo.modulesmart.linkage.presenter.LinkageManagePtr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * describe: 联动管理界面
 */
@Route(path = "/smart/linkage/manage")
public class LinkageManageActivity extends BaseMvpActivity<LinkageManageContract.Ptr> implements LinkageManageContract.View {

    private TextView mTvTip;
    private SwipeRecyclerView mSrvLinkage;
    private List<Linkage> mData = new ArrayList<>();
    private LinkageManageListAdapter mAdapter;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_linkage_manage);
        setTitle(R.string.smart_linakge_manage);
        // Non-admins get no add icon at all.
        if (Config.getInstance().isGatewayAdmin()) {
            addTitleAddIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLinkageAddActivity();
                }
            });
        }
    }

    /**
     * 进入联动添加页面
     */
    private void toLinkageAddActivity() {
        Intent intent = new Intent(this, LinkageAddActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        emptyView=findViewById(R.id.empty_view);
        emptyView.setTip(getString(R.string.linkage_is_empty));
        mTvTip = findViewById(R.id.tv_tip);
        mSrvLinkage = findViewById(R.id.srv_linkage);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mSrvLinkage.setLayoutManager(layoutManager);
        // The delete icon visibility is fixed when the adapter is built, using needShowDelIcon.
        mAdapter = new LinkageManageListAdapter(this, R.layout.smart_list_item_manage_linkage, mData).setShowDelIcon(needShowDelIcon());
        mSrvLinkage.setAdapter(mAdapter);
    }

    /**
     * 是否显示右侧删除图标
     *
     * @return
     */
    protected boolean needShowDelIcon() {
        // Defaults to the admin flag. Subclasses can override it to change the icon independently
        // of the listeners wired in initListener.
        return Config.getInstance().isGatewayAdmin();
    }

    @Override
    protected void refreshUi() {
        // Refreshing means requesting the sorted list again; the view changes only when
        // onGetAllSortedLinkage answers.
        getPresenter().queryAllLinkageSorted();

    }

    @Override
    protected void initListener() {
        initSortListener();
        // Item and delete clicks are registered only for admins, so for others tapping does
        // nothing while drag sorting still works.
        if (Config.getInstance().isGatewayAdmin()) {
            initClickListener();
        }
    }

    /**
     * 给点击事件做初始化
     */
    private void initClickListener() {
        //给列表项目添加点击事件
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Linkage linkage = mData.get(position);
                toLinkageEditActivity(linkage);
            }
        });
        //给删除按钮添加点击事件
        mAdapter.addChildClickListener(R.id.iv_del, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Linkage linkage = mData.get(position);
                showDelTip(linkage);
            }
        });

    }

    /**
     * 进入编辑联动界面
     *
     * @param linkage
     */
    private void toLinkageEditActivity(Linkage linkage) {
        Intent intent = new Intent(this, LinkageEditActivity.class);
        // The edit screen reads this "linkageId" extra to load the linkage.
        intent.putExtra("linkageId", linkage.getLinkageId());
        startActivity(intent);
    }

    /**
     * 删除提示dialog
     *
     * @param linkage
     */
    private void showDelTip(Linkage linkage) {
        // The message is the confirm prompt with the linkage name appended. Cancel only closes the
        // dialog; confirm closes it and asks the presenter to delete by id.
        PopViewHelper.getTipDialog(
                this,
                getString(R.string.tip),
                getString(R.string.smart_if_to_del_linkage)+linkage.getLinkageName(),
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().deleteLinkage(linkage.getLinkageId());
                    }
                }
        ).show();
    }

    /**
     * 拖动排序
     */
    private void initSortListener() {
        mSrvLinkage.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int srcPosition = srcHolder.getAdapterPosition();
                int targetPosition = targetHolder.getAdapterPosition();
                // Each move event swaps the two positions. A drag from 0 to 2 reported as moves
                // 0→1 then 1→2 turns [A,B,C] into [B,C,A].
                Collections.swap(mData, srcPosition, targetPosition);
                mAdapter.notifyItemMoved(srcPosition, targetPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });
        mSrvLinkage.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                    // Fires each time the item state returns to idle, sending the full current
                    // order of mData to the presenter.
                    getPresenter().sortLinkage(mData);
                }
            }
        });
        mAdapter.addChildTouchListener(R.id.iv_drag, new BaseQuickAdapter.OnItemTouchListener() {
            @Override
            public boolean onItemTouch(BaseQuickAdapter adapter, BaseViewHolder holder, View view, MotionEvent e, int position) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // Dragging starts only from the drag handle on a press. Returning true reports
                    // the touch as handled.
                    mSrvLinkage.startDrag(holder);
                }
                return true;
            }
        });
    }


    @Override
    protected void releaseResources() {

    }

    @Override
    public LinkageManageContract.Ptr bindPresenter() {
        return new LinkageManagePtr(this);
    }

    @Override
    public void onGetAllSortedLinkage(List<Linkage> linkages) {
        // A null result is treated as an empty list.
        mData.clear();
        if (linkages != null) {
            mData.addAll(linkages);
        }
        mAdapter.notifyDataSetChanged();
        // The tip text is shown only together with a non-empty list.
        if (mData.size()>0){
            mTvTip.setVisibility(View.VISIBLE);
            mSrvLinkage.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            mTvTip.setVisibility(View.GONE);
            mSrvLinkage.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLinkageDelReq() {
        // Called when the delete request starts; the dialog stays open until onLinkageDel.
        loadProgress(R.string.executing);
    }

    @Override
    public void onLinkageDel(List<Integer> linkageIds) {
        // The list is reloaded only after the progress dialog has closed, so the reload follows
        // the delete response.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshUi();
            }
        });
    }
}
