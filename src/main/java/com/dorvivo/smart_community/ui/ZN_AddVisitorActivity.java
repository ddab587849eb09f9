/*
 * Collects a visitor invitation (name, phone, head count, optional plate number and a visit
 * window) and passes it to the presenter once every field checks out. ButterKnife binding in
 * initView fills the view fields and routes clicks on the two time fields and the save button to
 * onViewClicked. Each time picker stores the chosen Date next to its formatted text. The save path
 * compares those Dates, so it depends on both pickers having been confirmed. The presenter answers
 * through the three onAddVisitor callbacks, and only a success closes the screen.
 */
package com.dorvivo.smart_community.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dorvivo.R;
import com.dorvivo.smart_community.bean.Visitor;
import com.dorvivo.smart_community.contract.ZN_AddVisitorContract;
import com.dorvivo.smart_community.ptr.ZN_AddVisitorPtr;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ZN_AddVisitorActivity extends BaseMvpActivity<ZN_AddVisitorContract.Ptr> implements ZN_AddVisitorContract.View {

    @BindView(R.id.etVisitorName)
    EditText etVisitorName;
    @BindView(R.id.etVisitorPhone)
    EditText etVisitorPhone;
    @BindView(R.id.etVisitorNum)
    EditText etVisitorNum;
    @BindView(R.id.switchDrive)
    SwitchCompat switchDrive;
    @BindView(R.id.etPlateNum)
    EditText etPlateNum;
    @BindView(R.id.llPlateNum)
    LinearLayout llPlateNum;
    @BindView(R.id.tvVisitTime)
    TextView tvVisitTime;
    @BindView(R.id.tvEndTime)
    TextView tvEndTime;
    @BindView(R.id.btnSave)
    Button btnSave;


    /**
     * Both picker ranges start at the moment the activity object is created, not when a picker
     * opens. Each range end is recomputed on every opening as that start plus one day.
     */
    Calendar startDateOfStartPicker = Calendar.getInstance();
    Calendar endDateOfStartPicker = Calendar.getInstance();

    Calendar startDateOfEndPicker = Calendar.getInstance();
    Calendar endDateOfEndPicker = Calendar.getInstance();

    /**
     * Set only in the picker callbacks, together with the text of tvVisitTime or tvEndTime. Each
     * stays null until its picker confirms an accepted time.
     */
    Date selectedStartDate;
    Date selectedEndDate;
    /**
     * Minute precision with no seconds. The save path appends ":00" to the text produced here.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorvivo_activity_add_visitor);
        setTitle("访客邀请");
    }

    @Override
    public ZN_AddVisitorContract.Ptr bindPresenter() {
        return new ZN_AddVisitorPtr(this);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // The plate row is visible only while driving is on. Its text is kept when hidden but is
        // not sent, because save substitutes an empty string.
        switchDrive.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                llPlateNum.setVisibility(View.VISIBLE);
            }else {
                llPlateNum.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {

    }

    @OnClick({R.id.tvVisitTime, R.id.tvEndTime, R.id.btnSave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvVisitTime:
                showVisitTimeChoose();
                break;
            case R.id.tvEndTime:
                showEndTimeChoose();
                break;
            case R.id.btnSave:
                // Checks run in order and stop at the first failure, so one tap shows at most one
                // message.
                if (!checkString(etVisitorName.getText().toString().trim(),"访客姓名")){
                    return;
                }
                if (phoneInvalid(etVisitorPhone.getText().toString().trim())){
                    return;
                }
                // Input that is not a number, or is too large for int, throws and leaves 0. The
                // next check rejects that along with negatives: "3" passes, while "abc" and "-1"
                // both show the tip.
                int visitorNum = 0;
                try {
                    visitorNum = Integer.parseInt(etVisitorNum.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                }
                if (TextUtils.isEmpty(etVisitorNum.getText().toString().trim()) || visitorNum <= 0){
                    showTipDialog("访客人数不能为空或为0");
                    return;
                }
                if (switchDrive.isChecked()){
                    if (!checkString(etPlateNum.getText().toString().trim(),"车牌号")){
                        return;
                    }
                }

                // In this class the time texts are filled only together with selectedStartDate and
                // selectedEndDate, so passing these two checks means the comparison below has both
                // dates.
                if (TextUtils.isEmpty(tvVisitTime.getText().toString().trim())){
                    ToastUtil.getInstance().showToast(getApplicationContext(),"请选择到访时间！！！");
                    return;
                }
                if (TextUtils.isEmpty(tvEndTime.getText().toString().trim())){
                    ToastUtil.getInstance().showToast(getApplicationContext(),"请选择结束时间！！！");
                    return;
                }

                if (selectedEndDate.getTime() < selectedStartDate.getTime()){
                    showTipDialog("结束时间不能早于开始时间!!!");
                    return;
                }

                // The count is parsed again here, which cannot throw because the same text parsed
                // above. The phone loses its spaces as in phoneInvalid. Each time gains ":00" so
                // it reads as yyyy-MM-dd HH:mm:ss.
                getPresenter().addVisitor(etVisitorName.getText().toString().trim(),
                        etVisitorPhone.getText().toString().trim().replace(" ", ""),Integer.parseInt(etVisitorNum.getText().toString().trim()),
                        switchDrive.isChecked()?etPlateNum.getText().toString():"",tvVisitTime.getText().toString()+":00",
                        tvEndTime.getText().toString()+":00");

                break;
        }
    }
    /**
     * Returns true when the caller must stop. Spaces are removed before matching exactly 11
     * digits, so "123 4567 8901" passes, while a 10-digit number or one with a "+" fails.
     */
    private boolean phoneInvalid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showTipDialog(R.string.app_tip_input_phone);
            return true;
        } else {
            phone = phone.replace(" ","");
            if (!phone.matches("\\d{11}")) {
                showTipDialog(R.string.app_tip_input_right_phone);
                return true;
            }
        }
        return false;
    }

    private void showVisitTimeChoose() {


        // Resetting from the start on each opening keeps the window at one day. Adding to the
        // previous end would widen it every time.
        endDateOfStartPicker.setTimeInMillis(startDateOfStartPicker.getTimeInMillis());
        endDateOfStartPicker.add(Calendar.DAY_OF_MONTH, 1);


        // The type array shows year, month, day, hour and minute and hides seconds. A time in the
        // range that has already passed, such as the range start after the screen has been open a
        // while, is refused, and the earlier selection stays.
        TimePickerView timePickerView = new TimePickerBuilder(this, (date, v) -> {
            if (!date.after(new Date())) {
                showTipDialog("选择的时间不能早于当前时间");
            } else {
                selectedStartDate = date;
                tvVisitTime.setText(timeFormat.format(date.getTime()));
            }

        }).setTitleText("选择到访时间")
                .setCancelColor(this.getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(this.getResources().getColor(R.color.app_themeColor))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(startDateOfStartPicker, endDateOfStartPicker)
                .build();
        timePickerView.show();

    }

    private void showEndTimeChoose() {


        endDateOfEndPicker.setTimeInMillis(startDateOfEndPicker.getTimeInMillis());
        endDateOfEndPicker.add(Calendar.DAY_OF_MONTH, 1);


        TimePickerView timePickerView = new TimePickerBuilder(this, (date, v) -> {
            // With no visit time chosen yet, any end in range is accepted, and the order is
            // checked again on save. An end equal to the start passes here.
            if (selectedStartDate != null && date.getTime() < selectedStartDate.getTime()) {
                showTipDialog("选择的时间不能早于到访时间");
            } else {
                selectedEndDate = date;
                tvEndTime.setText(timeFormat.format(date.getTime()));
            }

        }).setTitleText("选择结束时间")
                .setCancelColor(this.getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(this.getResources().getColor(R.color.app_themeColor))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(startDateOfEndPicker, endDateOfEndPicker)
                .build();
        timePickerView.show();

    }


    @Override
    protected void releaseResources() {

    }

    @Override
    public void onAddVisitorLoading() {
        loadProgress("执行中");
    }

    @Override
    public void onAddVisitorSuccess(Visitor visitor, String message) {
        // Success closes the screen once the progress dialog is gone. On failure the form stays
        // filled for another try.
        dismissProgress(dialog -> {
            ToastUtil.getInstance().showToast(getApplicationContext(),message);
            finish();
        });
    }

    @Override
    public void onAddVisitorFailure(String message) {
        dismissProgress(dialog -> {
            ToastUtil.getInstance().showToast(getApplicationContext(),message);
        });
    }

    @Override
    public boolean useBaseTitle() {
        return true;
    }
}
