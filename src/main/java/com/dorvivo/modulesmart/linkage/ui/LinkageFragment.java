/*
 * Home tab that lists all linkages with an on/off switch per item. Loading needs two flags: the
 * views must be built and the fragment must be visible. initData does nothing until both hold, and
 * setUserVisibleHint retries it when the fragment becomes visible. Presenter results land in
 * mData, which refreshUI shows either in the list or as the no-data view. A switch tap asks the
 * presenter to flip the state, and onLinkageSwitch and onLinkageSwitchChange bracket that request
 * with a progress dialog and update the matching item.
 */
package com.dorvivo.modulesmart.linkage.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageHomeListAdapter;
import com.dorvivo.modulesmart.linkage.contract.LinkageHomeContract;
import com.dorvivo.modulesmart.linkage.presenter.LinkageHomePtr;

import java.util.ArrayList;
import java.util.List;

/**
 * describte:联动界面
 */
public class LinkageFragment extends BaseMvpFragment<LinkageHomeContract.Ptr> implements LinkageHomeContract.View
{

    private LinearLayout mLlNoData;
    private RecyclerView mRvLinkageList;
    private LinkageHomeListAdapter mAdapter;
    private List<Linkage> mData=new ArrayList<>();
    /**
     * Set at the end of initView so the views and adapter are built only once, even if initView is
     * called again.
     */
    private boolean hasInitView=false;
    /**
     * Last visibility hint; initData reads it together with hasInitView.
     */
    private boolean isVisibleToUser=false;

    @Override
    protected int getLayout() {
        return R.layout.smart_fragment_linkage;
    }

    @Override
    protected void initView(View view) {
        if (hasInitView){
            return;
        }
        mLlNoData=findViewById(R.id.ll_no_data);
        mRvLinkageList=findViewById(R.id.rv_linkage_list);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        mRvLinkageList.setLayoutManager(linearLayoutManager);
        mAdapter=new LinkageHomeListAdapter(getContext(),R.layout.smart_list_item_home_linkage,mData);
        mRvLinkageList.setAdapter(mAdapter);
        hasInitView=true;
    }

    @Override
    protected void initListener() {
        //给联动绑定开关
        mAdapter.addChildClickListener(R.id.iv_linkage_switch, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // Sends the inverse of the item's current state. The local item changes only when
                // onLinkageSwitchChange reports back.
                Linkage linkage=mData.get(position);
                int linkageId=linkage.getLinkageId();
                boolean isEnable=linkage.isEnable();
                getPresenter().linkageSwitch(linkageId,!isEnable);
            }
        });
        //给item条目添加点击事件
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        if (isVisibleToUser){
            // The hint can arrive before initView has run. In that case initData skips the query
            // and a later call must trigger it.
            initData();
        }
    }

    @Override
    public void initData() {
        if (hasInitView&&isVisibleToUser){
            getPresenter().getAllLinkage();
        }
    }

    @Override
    public void refreshUI() {
        // With an empty list only visibility changes; the adapter is not notified because the list
        // view is hidden.
        if (mData!=null&&mData.size()>0){
            mLlNoData.setVisibility(View.GONE);
            mRvLinkageList.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }else {
            mRvLinkageList.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public LinkageHomeContract.Ptr bindPresenter() {
        return new LinkageHomePtr(this);
    }

    @Override
    public void onGetAllLinkage(List<Linkage> linkages) {
        // A null result keeps the previous items, while an empty list clears them and shows the
        // no-data view.
        if (linkages==null){
            return;
        }
        mData.clear();
        mData.addAll(linkages);
        refreshUI();
    }

    @Override
    public void onLinkageSwitch() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onLinkageSwitchChange(int linkageId, boolean isEnable) {
        // Closes the dialog opened by onLinkageSwitch, then updates only the first item with a
        // matching id. An unknown id changes nothing but still refreshes the view.
        dismissProgress(null);
        for (Linkage linkage : mData) {
            if (linkage.getLinkageId()==linkageId){
                linkage.setEnable(isEnable);
                break;
            }
        }
        refreshUI();
    }
}
