/*
 * Base screen for editing a name, with a text field prefilled from the "name" extra and a flow of
 * suggestion tags that copy into the field when tapped. The confirm icon trims the text, runs it
 * through checkInputAndToast and the subclass's isNameExist, and returns it with result code 2000
 * under "name". Subclasses supply the title, the field label, the tag strings in mData and the
 * duplicate check.
 */
package com.dorvivo.modulesmart.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.widget.FlowLayoutManager;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.common.adapter.TagListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class NameEditActivity extends BaseActivity {

    private TextView mTvName;
    protected EditText mEtName;
    private RecyclerView mRecyclerView;
    protected List<String> mData = new ArrayList<>();
    private String name;
    protected TagListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate, so name is already set if the base class builds the views
        // during its own onCreate.
        initIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_name_edit);
        setTitle(getTitleStr());
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = mEtName.getText().toString().trim();
                checkToCommit(newName);
            }
        });
        initData();
    }

    protected void initIntentData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");

    }

    /**
     * Stops at the first failing check. A true from isNameExist aborts with no message here, so
     * any notice must come from the subclass.
     */
    private void checkToCommit(String newName) {

        if (!checkInputAndToast(newName)) {
            return;
        }
        if (isNameExist(newName)) {
            return;
        }
        doCommit(newName);
    }

    /**
     * Protected so a subclass can save the name another way instead of returning it to the caller.
     */
    protected void doCommit(String newName) {
        Intent intent = new Intent();
        intent.putExtra("name", newName);
        setResult(2000, intent);
        finish();
    }

    protected abstract boolean isNameExist(String newName);

    protected abstract void initData();

    protected abstract String getTitleStr();

    protected abstract String getNameTag();

    @Override
    protected void initView() {
        mTvName = findViewById(R.id.tv_tag);
        mTvName.setText(getNameTag());
        mEtName = findViewById(R.id.et_name);
        // A null or empty name leaves the field blank; otherwise the cursor goes to the end of the
        // text.
        if(!TextUtils.isEmpty(name)){
            mEtName.setText(name);
            mEtName.setSelection(name.length());
        }
        mRecyclerView = findViewById(R.id.rv_tag);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        mRecyclerView.setLayoutManager(flowLayoutManager);
        mAdapter = new TagListAdapter(this, R.layout.layout_list_item_name_tag, mData);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void refreshUi() {

    }


    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                String name = mData.get(position);
                onTagNameClick(name);
            }
        });
    }

    /**
     * Replaces the whole text rather than appending, then puts the cursor at the end.
     */
    private void onTagNameClick(String name) {
        mEtName.setText(name);
        mEtName.setSelection(name.length());
    }
}
