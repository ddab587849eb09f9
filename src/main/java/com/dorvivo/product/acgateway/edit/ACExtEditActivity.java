/*
 * Edits one air-conditioner extension device that arrives as the Parcelable "device" extra, which
 * ACGWManageActivity sends from its child list. Each editor writes straight into the held `device`
 * object: the name through an edit dialog, the room through ChooseRoomActivity's result, and the
 * outdoor and indoor addresses through a 0–63 picker. Nothing is sent until save, from the button
 * or the title confirm icon. Save validates the object and passes it to the presenter. Delete asks
 * for confirmation and sends only the device id. The presenter's request and done callbacks show a
 * progress dialog and close the screen once it is dismissed.
 */
package com.dorvivo.product.acgateway.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dorvivo.R;
import com.dorvivo.product.acgateway.contract.ACExtEditContract;
import com.dorvivo.product.acgateway.ptr.ACExtEditPtr;
import com.dorvivo.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class ACExtEditActivity extends BaseMvpActivity<ACExtEditContract.Ptr> implements ACExtEditContract.View {

    private ImageView mIvEditRemarkName;
    private ImageView mIvEditRoom;
    private ImageView mIvEditOut;
    private ImageView mIvEditIn;
    protected Button mBtnSave;
    protected Button mBtnDel;

    /**
     * The single working copy of the device: every editor mutates it in place, and editDevice
     * sends it whole.
     */
    private Device device;
    private TextView mTvRemarkName;
    private TextView mTvRoomName;
    private TextView mTvOutAddress;
    private TextView mTvInAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        // Dumps the received device as JSON to the error log.
        LogHelper.e(GlobalGson.GSON.toJson(device));
        setContentView(R.layout.app_activity_acext_edit);
        setTitle(device.getDeviceName());
        // The title confirm icon runs the same validation and save path as the save button.
        addTitleConfirmIcon(v -> {
            editDevice(device);
        });
    }

    // Ui
    @Override
    protected void initView() {
        mTvRemarkName = (TextView) findViewById(R.id.tv_remark_name);
        mTvRoomName = (TextView) findViewById(R.id.tv_room_name);
        mTvOutAddress = (TextView) findViewById(R.id.tv_out_address);
        mTvInAddress = (TextView) findViewById(R.id.tv_in_address);
        mIvEditRemarkName = (ImageView) findViewById(R.id.iv_edit_remark_name);
        mIvEditRoom = (ImageView) findViewById(R.id.iv_edit_room);
        mIvEditOut = (ImageView) findViewById(R.id.iv_edit_out_address);
        mIvEditIn = (ImageView) findViewById(R.id.iv_edit_in_address);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnDel = (Button) findViewById(R.id.btn_delete);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);
    }

    @Override
    protected void refreshUi() {
        setTextValue(mTvRemarkName, device.getDeviceName());
        setTextValue(mTvRoomName, device.getRoomName());
        // Unset addresses are stored as -1, so String.valueOf shows them as "-1" until one is
        // picked.
        setTextValue(mTvOutAddress, String.valueOf(device.getAcGWOutId()));
        setTextValue(mTvInAddress, String.valueOf(device.getAcGwId()));
    }

    @Override
    protected void initListener() {

        mIvEditRemarkName.setOnClickListener(v -> showDeviceEditDialog());

        mIvEditRoom.setOnClickListener(v -> toChooseRoom());

        mIvEditOut.setOnClickListener(v -> showChooseNumber(mTvOutAddress, true));

        mIvEditIn.setOnClickListener(v -> showChooseNumber(mTvInAddress, false));

        mBtnDel.setOnClickListener(v -> {
            showDelTip(device);
        });

        mBtnSave.setOnClickListener(v -> {
            editDevice(device);
        });
    }

    /**
     * 编辑设备
     * @param device
     */
    private void editDevice(Device device) {
        // Checks run in a fixed order and stop at the first failure with a toast. For a device
        // with a name and room but outdoor address -1, only the outdoor-address toast shows.
        if (device == null) {
            return;
        }
        if (device.getDeviceName() == null) {
            showToast(getString(R.string.please_input_device_name));
            return;
        }
        if (TextUtils.isEmpty(device.getRoomName())) {
            showToast(getString(R.string.please_choose_room));
            return;
        }
        // -1 marks an address that was never chosen; ACGWManageActivity uses the same value to
        // choose which edit screen to open.
        if (device.getAcGWOutId() == -1) {
            showToast("请输入室外分机地址");
            return;
        }
        if (device.getAcGwId() == -1) {
            showToast("请输入室内分机地址");
            return;
        }
        // Reached only when all checks pass; progress and closing are driven by onDeviceEditReq
        // and onDeviceCommit.
        getPresenter().editDevice(device);
    }

    /**
     * 显示选择地址的pickerview
     */
    private void showChooseNumber(TextView textView, boolean isOut) {
        // Builds the 64 choices "0" to "63", so a picker index equals the address it shows: index
        // 5 gives "5" and then address 5.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            list.add(i + "");
        }
        // The callback updates both the label and the device field; isOut picks the outdoor field
        // (true) or the indoor one (false).
        OptionsPickerView pvOptions = new OptionsPickerBuilder(ACExtEditActivity.this, (int option1, int option2, int options3, View view) -> {
            String s = list.get(option1);
            setTextValue(textView, s);
            if (isOut) {
                device.setAcGWOutId(Integer.parseInt(s));
            } else {
                device.setAcGwId(Integer.parseInt(s));
            }
        }).setTitleText("地址选择").setCancelColor(getResources().getColor(R.color.app_themeColor)).setSubmitColor(getResources().getColor(R.color.app_themeColor)).setLabels(null, null, null).build();
        // Only the first column is filled, giving a single-column picker.
        pvOptions.setNPicker(list, null, null);
        pvOptions.show();
    }

    /**
     * 显示是否移除设备的Tip
     *
     * @param device
     */
    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(ACExtEditActivity.this, getString(R.string.tip), getString(R.string.app_if_to_del_device) + device.getDeviceName(), getString(R.string.cancel), getString(R.string.confirm), (di, which) -> {
            di.dismiss();
        }, (di, which) -> {
            di.dismiss();
            // Removal goes by device id; the progress dialog and finish come through
            // onDeviceDelReq and onDeviceDel.
            getPresenter().delDevice(device.getDeviceId());
        }).show();
    }

    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", device.getRoomId());
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    private void showDeviceEditDialog() {
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(this);
        editPopDialog.setTitle(getString(R.string.remark_name)).setTip(getString(R.string.no_more_than_12)).setEditText(device.getDeviceName()).setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        }).setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
            String edit = editPopDialog.getEditStr();
            // Only when checkInputToText returns true is the name stored and the dialog closed;
            // otherwise the dialog stays open.
            if (checkInputToText(mTvRemarkName, edit)) {
                // The trimmed text is stored, so surrounding spaces never reach the device.
                device.setDeviceName(edit.trim());
                setTextValue(mTvRemarkName, device.getDeviceName());
                dialog.dismiss();
            }
        });
        editPopDialog.show();
    }

    // Presenter
    @Override
    public void onDeviceAdd(Device device) {
    }

    @Override
    public void onDeviceAddRequest() {

    }

    @Override
    public void onDeviceDelReq() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // The screen closes only after the progress dialog has been dismissed.
        dismissProgress(dialog -> {
            finish();
        });
    }

    @Override
    public void onDeviceEditReq() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onDeviceCommit() {
        // Called once the edit is committed; it closes the screen the same way deletion does.
        dismissProgress(dialog -> {
            finish();
        });
    }

    @Override
    public ACExtEditContract.Ptr bindPresenter() {
        return new ACExtEditPtr(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both codes must match: 1000 is the room-chooser request, and 2000 is the result code
        // this screen accepts as a chosen room.
        if (resultCode == 2000 && requestCode == 1000) {
            onChooseRoomBack(intent);
        }
    }

    private void onChooseRoomBack(Intent intent) {
        if (intent == null) {
            return;
        }
        // The room id falls back to -1 when the extra is absent.
        int roomId = intent.getIntExtra("roomId", -1);
        String roomName = intent.getStringExtra("roomName");
        // The room is written into the local device only; it is saved with the rest on the next
        // save.
        device.setRoomId(roomId);
        device.setRoomName(roomName);
        setTextValue(mTvRoomName, roomName);
    }

}
