/*
 * A base screen for picking one whole number in a range, by dragging a seek bar or by stepping
 * with the minus and plus buttons. Subclasses supply the range, the default, the unit, the title
 * and the label text, and they receive each change and the final value. A SeekBar starts at zero,
 * so the bar holds the value minus getMinVal() and each read adds it back. This means the
 * absProgress argument and onCommit get real values.
 */
package com.dorvivo.modulesmart.linkage.ui.conditionedit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.modulesmart.R;

/**
 * 温湿度编辑页面
 */
public abstract class ValueChooseActivity extends BaseActivity {

    protected abstract String getUnit();
    protected abstract int getDefaultVal();
    protected abstract int getMinVal();
    protected abstract int getMaxVal();

    protected abstract int getTitleName();

    protected abstract void onProgressChange(SeekBar seekBar, int progress, int absProgress, TextView tvValueChanged);
    protected abstract void setDefaultText(TextView tvValueChanged);
    protected abstract void onCommit(int value);
    protected abstract void initIntentData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data is read first, so subclasses can base the range, default and title on it
        // before those getters are called.
        initIntentData();
        setContentView(R.layout.smart_activity_value_choose);
        setTitle(getTitleName());
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the bar position back into the real value. With a minimum of -10, position
                // 35 commits 25.
                int value = mSeekBar.getProgress();
                value += getMinVal();
                onCommit(value);
            }
        });
    }

    private Button mBtnSub, mBtnAdd;
    private TextView mTvValue;
    private SeekBar mSeekBar;

    @Override
    protected void initView() {
        mBtnSub = findViewById(R.id.btn_sub);
        mBtnAdd = findViewById(R.id.btn_add);
        mTvValue = findViewById(R.id.tv_value);
        mSeekBar = findViewById(R.id.seek_bar);

        /*
        seek bar的最大值为技术参数中的最大值减去最小值（因为该值有负值、负值不能设置为seekbar的最小值，所以采用这种方式）
        设置seek bar的当前位置时，也需要使用当前值减去最小值的位置
         */
        mSeekBar.setMax(getMaxVal() - getMinVal());
        // For a range of -10 to 50, the bar max is 60, and a default of 25 sits at position 35.
        // SeekBar clamps a default outside the range to 0 or to the max.
        mSeekBar.setProgress(getDefaultVal() - getMinVal());
        // The subclass fills the starting label here, because onProgressChange runs only when the
        // bar reports a change.
        setDefaultText(mTvValue);
    }

    @Override
    protected void initListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int absProgress = progress + getMinVal();
                onProgressChange(seekBar, progress, absProgress, mTvValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mBtnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = mSeekBar.getProgress();
                // Stops at position 0, which is the minimum value. setProgress makes the bar call
                // onProgressChanged, so the label updates just as it does when the bar is dragged.
                if(progress > 0){
                    mSeekBar.setProgress(progress - 1);
                }
            }
        });

        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = mSeekBar.getProgress();
                if(progress < mSeekBar.getMax()){
                    mSeekBar.setProgress(progress + 1);
                }
            }
        });

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}
