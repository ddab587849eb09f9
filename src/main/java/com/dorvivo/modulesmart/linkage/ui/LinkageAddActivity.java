/*
 * Builds a new linkage from user input. The activity holds one Linkage plus a condition list and a
 * result list, and the user fills them through child screens started for a result and through
 * small dialogs. Each child screen has its own request code, and onActivityResult routes the
 * returned data into the linkage or into the list entry last tapped, then calls refreshUi to
 * redraw the name, delay, validity period and grouped list. Committing runs the name, time,
 * condition and result checks in order and passes the linkage to the presenter; a successful
 * commit closes the screen once the progress dialog is dismissed.
 */
package com.dorvivo.modulesmart.linkage.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.smart.SmartSupportHelper;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;
import com.dorvivo.modulesmart.linkage.beans.LinkageInfoGroup;
import com.dorvivo.modulesmart.linkage.contract.LinkageAddEditContract;
import com.dorvivo.modulesmart.linkage.presenter.LinkageAddEditPtr;
import com.dorvivo.modulesmart.linkage.utils.DeviceCmdStatusUIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the View side of the add/edit contract; subclasses can change the title, the starting
 * linkage and the commit action by overriding the protected hooks getTitleName, initParam and
 * onLinkageCommit.
 */
public class LinkageAddActivity extends BaseMvpActivity<LinkageAddEditContract.Ptr> implements LinkageAddEditContract.View{


    protected TextView mTvLinkageName;
    protected ImageView mIvEditName;
    protected TextView mTvDelay;
    protected ImageView mIvEditDelay;
    protected TextView mTvPeriod;
    protected ImageView mIvEditTime;
    protected RecyclerView mRvLinkageInfo;
    /**
     * After initView this holds two groups, conditions first and results second, and is the data
     * the adapter draws.
     */
    protected List<LinkageInfoGroup> groups = new ArrayList<>();
    /**
     * Handed to the condition group in initView; entries are appended or edited in place, and the
     * adapter is then told to redraw.
     */
    public List<LinkageCondition> conditionList = new ArrayList<>();
    public List<LinkageResult> resultList = new ArrayList<>();

    /**
     * The linkage being built; its delay is kept in milliseconds, since refreshUi divides it by
     * 1000 and showTimeChooseDialog multiplies seconds by 1000.
     */
    protected Linkage linkage;
    protected LinkageConditionResultListAdapter mAdapter;

    /**
     * Child position of the condition row last tapped; onConditionCmdEditBack writes the edited
     * status back to the entry at this position.
     */
    protected int clickedConditionIndex;
    /**
     * Child position of the result row last tapped; onResultCmdEditBack writes the edited status
     * back to the entry at this position.
     */
    protected int clickedResultIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout and title are set, so the linkage already exists when later setup
        // code reads it.
        initParam();
        setContentView(R.layout.smart_activity_linkage_add);
        setTitle(getTitleName());
        // The confirm icon in the title bar is the only trigger for the commit chain.
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitLinkage();
            }
        });
    }

    /**
     * Title string resource; a subclass can return a different one for its own screen.
     */
    protected int getTitleName() {
        return R.string.smart_add_linkage;
    }

    /**
     * Starts from a blank linkage with a zero delay, so refreshUi shows 0 seconds until the user
     * picks a delay.
     */
    protected void initParam() {
        linkage = new Linkage();
        linkage.setDelay(0);
    }


    /**
     * 新增联动信息
     */
    private void commitLinkage() {
        // The checks stop at the first failure, so only one toast shows; checkTime, checkCondition
        // and checkResult also write the timer, conditions and results into the linkage, so it is
        // complete only after all of them pass.
        if(!checkName()) { return; }
        if(!checkTime()) { return; }
        if(!checkCondition()) { return; }
        if(!checkResult()) { return; }
        // Enabled is set only once every check has passed.
        linkage.setEnable(true);

        onLinkageCommit(linkage);
    }

    /**
     * Default commit sends the linkage to the presenter's add call; the progress dialog and
     * closing are handled by the View callbacks further down.
     */
    protected void onLinkageCommit(Linkage linkage){
        getPresenter().addLinkage(linkage);
    }

    /**
     * An empty list fails; device results (type 0) need a status, while scene results (type 1)
     * skip that test. Example: a scene plus a device with a null status fails on the device with
     * the missing-command toast.
     */
    private boolean checkResult() {
        int length = resultList.size();
        if(length == 0){
            showToast("请选择联动结果");
            return false;
        }
        for (LinkageResult result : resultList) {
            JsonObject status = result.getDeviceStatus();
            int type = result.getType();
            if(type == 0 && status == null){
                showToast("未设置结果指令");
                return false;
            }
        }

        linkage.setResults(resultList);
        return true;
    }

    /**
     * 检查设备的联动条件
     * @return 检查结果
     */
    private boolean checkCondition() {
        // Every condition needs a status, whatever its device type; the first one without a status
        // stops the check.
        int length = conditionList.size();
        if(length == 0){
            showToast("请选择联动条件");
            return false;
        }

        for (LinkageCondition condition : conditionList) {
            JsonObject deviceStatus = condition.getDeviceStatus();
            if(deviceStatus == null){
                showToast("未设置条件指令");
                return false;
            }
        }
        linkage.setConditions(conditionList);

        return true;
    }

    /**
     * 检查与填充定时信息
     */
    private boolean checkTime() {
        // Time mode 0 means permanent, so any timer chosen earlier is dropped; any other mode
        // requires a timer to be set.
        if(linkage.getTimeMode() == 0){
            linkage.setLinkageTimer(null);
        }else if(linkage.getLinkageTimer() == null){
            showToast("未设置时间");
            return false;
        }
        return true;
    }

    /**
     * 检查用户输入的名称
     * @return true 为通过检验，false表示不通过
     */
    private boolean checkName() {
        // Fails only on a null or empty name; a name made only of spaces passes this test.
        String linkageName = linkage.getLinkageName();
        if(TextUtils.isEmpty(linkageName)){
            showToast("请输入联动名称");
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        mTvLinkageName = findViewById(R.id.tv_linkage_name);
        mTvDelay = findViewById(R.id.tv_delay_time);
        mTvPeriod = findViewById(R.id.tv_valid_period);
        mIvEditName = findViewById(R.id.iv_edit_name);
        mIvEditTime = findViewById(R.id.iv_edit_time);
        mIvEditDelay = findViewById(R.id.iv_edit_delay);

        mRvLinkageInfo = findViewById(R.id.rv_linkage);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        mRvLinkageInfo.setLayoutManager(lm);
        // Group type codes 1 and 2 mark the condition and result groups, and the add order decides
        // which one is drawn first.
        LinkageInfoGroup conditionGroup = new LinkageInfoGroup(1);
        conditionGroup.setConditions(conditionList);
        LinkageInfoGroup resultGroup = new LinkageInfoGroup(2);
        resultGroup.setResults(resultList);

        groups.add(conditionGroup);
        groups.add(resultGroup);
        mAdapter = new LinkageConditionResultListAdapter(this,groups);
        mRvLinkageInfo.setAdapter(mAdapter);
    }

    @Override
    protected void refreshUi() {
        // When there is no linkage the labels are left alone, but the list adapter is still
        // refreshed below.
        if(linkage != null){
            String linkageName = linkage.getLinkageName();
            setTextValue(mTvLinkageName,linkageName);

            int delay = linkage.getDelay();
            // Integer division drops leftover milliseconds, e.g. 90500 ms shows as 90 seconds.
            delay = delay/1000;
            setTextValue(mTvDelay,delay+getString(R.string.unit_sec));

            int timeMode = linkage.getTimeMode();
            // Mode 1 shows the timer summary in smaller text over two lines; every other mode
            // shows the permanent label in normal size.
            if(timeMode == 1){
                LinkageTimer linkageTimer = linkage.getLinkageTimer();
                mTvPeriod.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.bw_text_size_12sp));
                parseToSetTimer(linkageTimer);
            }else{
                mTvPeriod.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.bw_text_size_normal));
                mTvPeriod.setText("永久");
            }
        }
        mAdapter.notifyDataChanged();
    }

    private void parseToSetTimer(LinkageTimer linkageTimer) {
        // Type 0 is a one-off window shown as start date and time, then end date and time on a
        // second line; any other type is a weekly repeat.
        int type = linkageTimer.getType();
        String text = "";
        if(type == 0){
            text = "单次";
            text += " " +linkageTimer.getStartDate()+" "+linkageTimer.getStartTime();
            text += "\n——"+linkageTimer.getEndDate()+" "+ linkageTimer.getEndTime();
        }else{
            text = "每周 ";
            int repeat = linkageTimer.getRepeat();
            // 重复位：1为周日，2~64依次为周一至周六
            if((repeat&2) == 2){
                text += "一";
            }
            if((repeat&4) == 4){
                text += "二";
            }
            if((repeat&8) == 8){
                text += "三";
            }
            if((repeat&16) == 16){
                text += "四";
            }
            if((repeat&32) == 32){
                text += "五";
            }
            if((repeat&64) == 64){
                text += "六";
            }
            if((repeat&1) == 1){
                text += "日";
            }
            // The weekly form shows only start and end times, without dates.
            text += "\n"+ linkageTimer.getStartTime()+"——"+linkageTimer.getEndTime();
        }
        mTvPeriod.setText(text);
    }

    @Override
    protected void initListener() {
        mIvEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNameEditActivity();
            }
        });
        mIvEditTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSetTime();
            }
        });
        mIvEditDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeChooseDialog();
            }
        });

        // The add buttons in each group header open the condition or result device pickers.
        mAdapter.setHeadChildClickListener(new LinkageConditionResultListAdapter.GroupHeadChildClickListener() {
            @Override
            public void onAddConditionClick() {
                toChooseCondition();
            }

            @Override
            public void onAddResultClick() {
                toChooseResult();
            }
        });

        mAdapter.setChildCommonClickListener(new LinkageConditionResultListAdapter.ChildCommonClickListener() {
            @Override
            public void onDelClick(List list, int groupPosition, int childPosition) {
                showDelTip(list, groupPosition, childPosition);
            }

            @Override
            public void onConditionClick(LinkageCondition bean) {
                showConditionDialog(bean);
            }

            @Override
            public void onConditionItemClick(LinkageCondition bean, int groupPosition, int childPosition) {
                // The index is stored before the device check, so it changes even when no editor
                // is opened.
                clickedConditionIndex = childPosition;
                Device device = bean.getDevice();
                if(device == null){
                    return;
                }
                JsonObject deviceStatus = bean.getDeviceStatus();
                toEditConditionDeviceStatus(device,deviceStatus);
            }

            @Override
            public void onResultItemClick(LinkageResult bean, int groupPosition, int childPosition) {
                // Scene results (type 1) have no device command editor, so tapping them only
                // records the index.
                clickedResultIndex = childPosition;
                int type = bean.getType();
                if(type == 1){
                    return;
                }
                Device device = bean.getDevice();
                if(device == null){
                    return;
                }
                JsonObject deviceStatus = bean.getDeviceStatus();
                toEditResultDeviceStatus(device,deviceStatus);
            }

            @Override
            public void onDoorCondition(LinkageCondition bean, JsonObject deviceStatus) {
                // Door-type conditions toggle between "on" and "out"; any state other than "on"
                // becomes "on", and a status without a state key is left unchanged.
                JsonElement stateE = deviceStatus.get("state");
                if(stateE != null){
                    String state = stateE.getAsString();
                    if("on".equals(state)){
                        deviceStatus.addProperty("state","out");
                    }else{
                        deviceStatus.addProperty("state","on");
                    }
                    bean.setDeviceStatus(deviceStatus);
                    mAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onConditionSwitch(LinkageCondition bean, JsonObject deviceStatus) {
                // Switch conditions toggle between "on" and "off" in the same JSON object, then
                // the object is set back on the condition.
                JsonElement stateE = deviceStatus.get("state");
                if(stateE != null){
                    String state = stateE.getAsString();
                    if("on".equals(state)){
                        deviceStatus.addProperty("state","off");
                    }else{
                        deviceStatus.addProperty("state","on");
                    }
                    bean.setDeviceStatus(deviceStatus);
                    mAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onResultSwitch(LinkageResult bean, boolean isChecked, JsonObject deviceStatus) {
                // A result without a status gets a new object; only the state key is overwritten,
                // so other keys in an existing status are kept.
                if(deviceStatus == null){
                    deviceStatus = new JsonObject();
                }
                deviceStatus.addProperty("state",isChecked?"on":"off");
                bean.setDeviceStatus(deviceStatus);
                mAdapter.notifyDataChanged();
            }
        });

    }

    /**
     * 跳转名称编辑
     */
    private void toNameEditActivity() {
        // The current name is passed in, and the reply comes back under request code 1028, handled
        // by onNameEditBack.
        Intent intent = new Intent(this, LinkageNameEditActivity.class);
        intent.putExtra("name",linkage.getLinkageName());
        startActivityForResult(intent,1028);
    }

    /**
     * 设备指令删除提示框
     */
    private void showDelTip(final List list, final int groupPosition, final int childPosition) {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                "该操作会移除设备指令，是否继续？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The item is removed from the list the adapter passed in only after the
                        // user confirms, then only that child row is told to disappear.
                        list.remove(childPosition);
                        mAdapter.notifyChildRemoved(groupPosition,childPosition);
                    }
                }).show();
    }

    /**
     * 条件方式选择dialog
     * @param bean 当前条件
     */
    private void showConditionDialog(final LinkageCondition bean) {
        // Item ids 1 to 5 follow the operator order =, <, >, <=, >=.
        List<DialogListItem> items = new ArrayList<>();
        DialogListItem item = new DialogListItem("1", "=", false);
        items.add(item);
        item = new DialogListItem("2", "<", false);
        items.add(item);
        item = new DialogListItem("3", ">", false);
        items.add(item);
        item = new DialogListItem("4", "<=", false);
        items.add(item);
        item = new DialogListItem("5", ">=", false);
        items.add(item);

        PopViewHelper.getListDialog(this, "条件", items).setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The click position is zero-based, so choosing "<" at position 1 stores 2,
                // matching the item ids; this dialog never stores 0.
                bean.setCondition(which+1);
                mAdapter.notifyDataChanged();
            }
        }).show();

    }

    private void toSetTime() {
        Intent intent = new Intent(this, LinkageTimeSettingActivity.class);
        // The current timer and mode are passed in so the settings screen can start from them; its
        // reply returns under request code 1008.
        intent.putExtra("linkageTimer",linkage.getLinkageTimer());
        intent.putExtra("timeMode",linkage.getTimeMode());
        startActivityForResult(intent,1008);
    }

    private void toEditResultDeviceStatus(Device device,JsonObject lastDeviceStatus) {
        String productType = device.getProductType();
        String deviceAttr = device.getDeviceAttr();
        String deviceModel = device.getDeviceModel();
        String irTypeId = device.getIrTypeId();
        // The helper picks an editor screen from the device type fields, including the IR type id;
        // a null class means there is no editor and nothing happens.
        Class c = DeviceCmdStatusUIHelper.getResultStatusSettingActivity(productType,deviceAttr,deviceModel,irTypeId);
        if(c == null){
            return;
        }
        Intent intent = new Intent(this, c);
        intent.putExtra("device", device);
        if(lastDeviceStatus != null){
            // The status goes over as JSON text and comes back as text that onResultCmdEditBack
            // parses.
            intent.putExtra("deviceStatus", lastDeviceStatus.toString());
        }
        startActivityForResult(intent, 1007);
    }

    private void toEditConditionDeviceStatus(Device device, JsonObject deviceStatus) {
        String productType = device.getProductType();
        String deviceAttr = device.getDeviceAttr();
        String deviceModel = device.getDeviceModel();
        // Conditions choose their editor without the IR type id; a null class again means the tap
        // does nothing.
        Class c = DeviceCmdStatusUIHelper.getConditionStatusSettingActivity(productType,deviceAttr,deviceModel);
        if(c == null){
            return;
        }
        Intent intent = new Intent(this, c);
        intent.putExtra("device", device);
        if(deviceStatus != null){
            intent.putExtra("deviceStatus", deviceStatus.toString());
        }
        startActivityForResult(intent, 1006);
    }

    /**
     * 延时时间选择dialog
     */
    private void showTimeChooseDialog() {
        PopViewHelper.showTimeChoose(this, new PopViewHelper.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int minutes, int seconds) {
                // Example: 2 minutes 5 seconds gives 125 seconds, shown as 125 and stored as
                // 125000 ms.
                int second = minutes * 60 + seconds;
                setTextValue(mTvDelay,second+getString(R.string.unit_sec));
                linkage.setDelay(second*1000);
            }
        });
    }

    /**
     * 修改名称的dialog
     */
    private void showLinkageNameEditDialog() {
        final EditDialog dialog = PopViewHelper.getEditPopDialog(this);
        dialog.setTitle(getString(R.string.smart_linkage_name))
                .setTip(getString(R.string.smart_please_input_linkage_name))
                .setEditText(linkage.getLinkageName())
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        String editStr = dialog.getEditStr();
                        // The name is saved and the dialog closed only when checkInputToText
                        // accepts the input; spaces are removed from the stored name.
                        if(checkInputToText(mTvLinkageName,editStr)){
                            linkage.setLinkageName(editStr.replace(" ",""));
                            di.dismiss();
                        }
                    }
                });
        dialog.show();
    }

    private void toChooseCondition(){
        Intent intent = new Intent(this,LinkageConditionDevChooseActivity.class);
        // The device ids of the conditions already in the list go to the picker under
        // "choseDeviceIds"; the reply returns under request code 1010.
        ArrayList<Integer> choseDeviceIds = new ArrayList<>();
        for (LinkageCondition condition : conditionList) {
            choseDeviceIds.add(condition.getDeviceId());
        }
        intent.putIntegerArrayListExtra("choseDeviceIds",choseDeviceIds);
        startActivityForResult(intent,1010);
    }

    private void toChooseResult(){
        Intent intent = new Intent(this, LinkageResultDevChooseActivity.class);
        ArrayList<Integer> deviceIds = new ArrayList<>();
        ArrayList<Integer> sceneIds = new ArrayList<>();
        // Existing results are split by type: device results add their device id, skipped when the
        // device is null, and all others add their scene id.
        for (LinkageResult result : resultList) {
            int type = result.getType();
            if(type == 0){
                Device device = result.getDevice();
                if(device != null){
                    deviceIds.add(device.getDeviceId());
                }
            }else{
                sceneIds.add(result.getSceneId());
            }
        }

        intent.putIntegerArrayListExtra("choseDeviceIds",deviceIds);
        intent.putIntegerArrayListExtra("choseSceneIds",sceneIds);
        startActivityForResult(intent,1009);
    }

    @Override
    public LinkageAddEditContract.Ptr bindPresenter() {
        return new LinkageAddEditPtr(this);
    }

    @Override
    protected void setTextValue(TextView tv, String value) {
        // A null value shows the not-set text in red, so missing fields stand out; any other value
        // is shown in black.
        if(tv == null){
            return;
        }
        if(value == null){
            tv.setText(R.string.no_setting);
            tv.setTextColor(Color.RED);
        }else{
            tv.setText(value);
            tv.setTextColor(Color.BLACK);
        }

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onLinkageInfo(Linkage bean) {

    }

    @Override
    public void onLinkageCommitReq() {
        // Shows the busy indicator while the commit request is in flight.
        loadProgress(R.string.executing);
    }

    @Override
    public void onLinkageCommitSuccess() {
        // The screen closes only after the progress dialog has been dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes not listed here fall through and are ignored.
        switch (requestCode) {
            case 1028://名字修改返回
                onNameEditBack(resultCode,data);
                break;
            case 1007://联动结果编辑返回
                onResultCmdEditBack(resultCode,data);
                break;
            case 1006://联动条件编辑返回
                onConditionCmdEditBack(resultCode,data);
                break;
            case 1009://选择结果设备返回
                onChooseDeviceBack(resultCode,data);
                break;
            case 1010://选择联动设备条件返回
                onChooseConditionBack(resultCode,data);
                break;
            case 1008://定时器返回
                onTimeSettingBack(resultCode,data);
                break;
        }
    }

    private void onNameEditBack(int resultCode, Intent data) {
        // Each handler returns early when the base class reports the result code or data as
        // unusable.
        if(resultDataInValid(resultCode,data)){
            return;
        }
        String name = data.getStringExtra("name");
        linkage.setLinkageName(name);
        setTextValue(mTvLinkageName,name);
    }


    private void onChooseConditionBack(int resultCode, Intent data) {
        if(resultDataInValid(resultCode,data)){
            return;
        }
        // Each returned device becomes a new condition appended to the list; no check against
        // entries already present is made here.
        List<Device> devices = data.getParcelableArrayListExtra("devices");
        if(devices!=null){
            for(Device device : devices){
                LinkageCondition condition = new LinkageCondition();
                condition.setDevice(device);
                condition.setDeviceId(device.getDeviceId());
                String productType = device.getProductType();
                // Air box and temperature/humidity sensor conditions start with comparison 1,
                // every other device with 0.
                if("Air Box".equals(productType) || "Temperature Humidity Sensor".equals(productType)){
                    condition.setCondition(1);
                }else{
                    condition.setCondition(0);
                }
                // A default status from the helper is set on each new entry, so it can pass
                // checkCondition without opening the editor.
                JsonObject defaultStatus = SmartSupportHelper.getDeviceDefaultStatus(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel());
                condition.setDeviceStatus(defaultStatus);
                conditionList.add(condition);
            }
        }
        refreshUi();
    }

    private void onChooseDeviceBack(int resultCode, Intent data) {
        if(resultDataInValid(resultCode,data)){
            return;
        }
        List<Device> devices = data.getParcelableArrayListExtra("devices");
        if(devices!=null){
            for(Device device : devices){
                LinkageResult result = new LinkageResult();
                // Type 0 marks a device result; the device and its id are both stored.
                result.setType(0);
                result.setDevice(device);
                result.setDeviceId(device.getDeviceId());
                JsonObject defaultStatus = SmartSupportHelper.getDeviceDefaultStatus(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel());
                result.setDeviceStatus(defaultStatus);
                resultList.add(result);
            }
        }

        List<Scene> scenes = data.getParcelableArrayListExtra("scenes");
        if(scenes!=null){
            for(Scene scene : scenes){
                LinkageResult result = new LinkageResult();
                // Type 1 marks a scene result, which stores only the scene name and id, with no
                // device or status; scenes are appended after the devices.
                result.setType(1);
                result.setSceneName(scene.getSceneName());
                result.setSceneId(scene.getSceneId());
                resultList.add(result);
            }
        }


        refreshUi();
    }

    private void onTimeSettingBack(int resultCode, Intent data) {
        if(resultDataInValid(resultCode,data)){
            return;
        }
        LinkageTimer linkageTimer = data.getParcelableExtra("linkageTimer");
        // Any returned timer switches the linkage to mode 1, so refreshUi shows the timer summary
        // and checkTime requires a timer.
        linkage.setTimeMode(1);
        linkage.setLinkageTimer(linkageTimer);
        refreshUi();
    }

    private void onResultCmdEditBack(int resultCode, Intent data){
        if(resultDataInValid(resultCode, data)){
            return;
        }
        String deviceStatus = data.getStringExtra("deviceStatus");
        // The returned JSON text is parsed and applied to the result at the position recorded when
        // its row was tapped.
        JsonObject statusJsonObject = JsonParser.parseString(deviceStatus).getAsJsonObject();

        LinkageResult linkageResult = resultList.get(clickedResultIndex);
        linkageResult.setDeviceStatus(statusJsonObject);

        refreshUi();
    }

    private void onConditionCmdEditBack(int resultCode, Intent data){
        if(resultDataInValid(resultCode, data)){
            return;
        }
        String deviceStatus = data.getStringExtra("deviceStatus");
        // The returned JSON text is parsed and applied to the condition at the position recorded
        // when its row was tapped.
        JsonObject statusJsonObject = JsonParser.parseString(deviceStatus).getAsJsonObject();
        LinkageCondition condition = conditionList.get(clickedConditionIndex);
        condition.setDeviceStatus(statusJsonObject);

        refreshUi();
    }
}
