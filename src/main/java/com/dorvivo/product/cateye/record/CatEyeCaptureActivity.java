/*
 * Lists the images captured for one cat eye, grouped by day, and deletes one or all of them after
 * a confirmation. The presenter reads the files and calls onCaptureList, which rebuilds mData and
 * redraws. After a delete succeeds, the whole list is requested again instead of being edited in
 * place. The extra is passed unchanged to the presenter as the folder key.
 */
package com.dorvivo.product.cateye.record;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.cateye.adapter.CaptureListAdapter;
import com.dorvivo.product.cateye.beans.CaptureImage;
import com.dorvivo.product.cateye.beans.DateGroupCapture;
import com.dorvivo.product.cateye.contract.CatEyeCaptureContract;
import com.dorvivo.product.cateye.ptr.CatEyeCapturePtr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通话中抓拍的图片：按日期分组（新的在前），点一张删除该张，标题栏“清空”删除全部。
 * 打开时带 "catEyeMac"（猫眼名称，抓拍按它存放）。
 */
public class CatEyeCaptureActivity extends BaseMvpActivity<CatEyeCaptureContract.Ptr> implements CatEyeCaptureContract.View {
    private String catEyeMac;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned.
     */
    private final List<DateGroupCapture> mData = new ArrayList<>();
    private CaptureListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catEyeMac = getIntent().getStringExtra("catEyeMac");
        setContentView(R.layout.app_activity_cat_eye_capture);
        setTitle("抓拍图片");
        // The images are collected when the button is tapped, so the dialog deletes what was on
        // screen at that moment.
        addRightText("清空", v -> showDelTip(allImages(), "是否清空全部抓拍图片？"));
    }

    @Override
    public CatEyeCaptureContract.Ptr bindPresenter() {
        return new CatEyeCapturePtr(this);
    }

    @Override
    protected void initView() {
        mTvEmpty = findViewById(R.id.tv_empty);
        mRecyclerView = findViewById(R.id.rv_capture);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CaptureListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        getPresenter().getCaptureList(catEyeMac);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            CaptureImage image = mData.get(groupPosition).getCaptureImageList().get(childPosition);
            List<CaptureImage> images = new ArrayList<>();
            // Wrapped in a one-item list because the delete call takes CaptureImage objects, and
            // the presenter deletes each by its path.
            images.add(image);
            showDelTip(images, "是否删除这张抓拍图片？");
        });
    }

    @Override
    protected void refreshUi() {
        boolean empty = mData.isEmpty();
        mTvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataChanged();
    }

    @Override
    protected void releaseResources() {

    }

    private List<CaptureImage> allImages() {
        List<CaptureImage> images = new ArrayList<>();
        for (DateGroupCapture group : mData) {
            images.addAll(group.getCaptureImageList());
        }
        return images;
    }

    private void showDelTip(List<CaptureImage> images, String msg) {
        // An empty list shows no dialog, so clearing an already empty screen does nothing.
        if (images.isEmpty()) {
            return;
        }
        PopViewHelper.getTipDialog(this, getString(R.string.tip), msg, getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().deleteCaptureMsg(catEyeMac, images);
                }).show();
    }

    // 逻辑层回调

    /**
     * 按抓拍日期分组，日期新的在前；同一天内新的在前
     */
    @Override
    public void onCaptureList(List<CaptureImage> captureImageList) {
        // Groups by the date string the presenter set on each image. The LinkedHashMap order is
        // only a starting point, because the sort below decides the final group order.
        Map<String, List<CaptureImage>> byDate = new LinkedHashMap<>();
        for (CaptureImage image : captureImageList) {
            List<CaptureImage> images = byDate.get(image.getDate());
            if (images == null) {
                images = new ArrayList<>();
                byDate.put(image.getDate(), images);
            }
            // Inserting at index 0 reverses the presenter's order within a day: images a, b, c
            // arrive and show as c, b, a.
            images.add(0, image);
        }
        // Cleared only after grouping, so the list is rebuilt in one pass just before refreshUi.
        mData.clear();
        for (Map.Entry<String, List<CaptureImage>> entry : byDate.entrySet()) {
            DateGroupCapture group = new DateGroupCapture();
            group.setDate(entry.getKey());
            group.setCaptureImageList(entry.getValue());
            mData.add(group);
        }
        Collections.sort(mData);
        refreshUi();
    }

    @Override
    public void onDelReq() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDelSuccess() {
        dismissProgress(null);
        // Reads the folder again rather than removing items locally, so the screen shows exactly
        // the files that remain.
        getPresenter().getCaptureList(catEyeMac);
    }
}
