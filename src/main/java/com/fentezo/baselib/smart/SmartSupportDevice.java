/*
 * Base device model for smart features: linkage conditions and results, scenes and timers. Its
 * identity getters return null or 0, and each support check passes the product type and attribute,
 * or the object itself, to a helper. getDeviceStatus returns a status only when at least one check
 * passes, building a default on first use and keeping it. The checked flag and the status are the
 * only state; the Parcel form writes a checked byte, a presence byte and, when present, the status
 * as JSON text.
 */
package com.fentezo.baselib.smart;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentezo.baselib.functionmodule.smart.SmartSupportHelper;
import com.fentezo.baselib.functionmodule.smart.linkage.LinkageSupportHelper;
import com.fentezo.baselib.functionmodule.smart.scene.SceneSupportHelper;
import com.fentezo.baselib.functionmodule.smart.timer.TimerSupportHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SmartSupportDevice implements Parcelable,
        ILinConditionSupport, ILinResultSupport, ISceneSupport, ITimerSupport {

    private boolean isChecked;
    private JsonObject deviceStatus;

    public SmartSupportDevice() {
    }

    /**
     * Must read in the same order writeToParcel writes: checked byte, then presence byte, then the
     * JSON string only when that byte is 1.
     */
    protected SmartSupportDevice(Parcel in) {
        isChecked = in.readByte() != 0;

        if (in.readByte() == 1){
            String status = in.readString();
            if (status != null){
                // The stored text is the JsonObject's JSON form, so parsing it as an object
                // restores the same members.
                deviceStatus = JsonParser.parseString(status).getAsJsonObject();
            }
        }

    }

    @Override
    public String getDeviceProductType() {
        return null;
    }

    @Override
    public String getDeviceModel() {
        return null;
    }

    @Override
    public String getDeviceAttr() {
        return null;
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public String getIrTypeId() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public int getIdInSmartSupport() {
        return 0;
    }

    @Override
    public boolean isSupportMultiStatus() {
        // Depends only on product type and attribute, which are null in this class unless a
        // subclass overrides them.
        return SmartSupportHelper.isMultiStatusSupport(getDeviceProductType(), getDeviceAttr());
    }

    @Override
    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    @Override
    public JsonObject getDeviceStatus() {
        // Returns null for a device with no smart support of any kind, so only devices usable in a
        // linkage, scene or timer expose a status.
        if (isSupportLinkageCondition() || isSupportLinkageResult() || isSupportScene() || isSupportTimer()) {
            return getStatus();
        }
        return null;
    }

    private JsonObject getStatus() {
        // Lazily filled: the first call without a set or parcelled status asks the helper for a
        // default by product type, attribute and model, and later calls reuse it;
        // setDeviceStatus(null) makes the next call rebuild the default.
        if (deviceStatus == null) {
            deviceStatus = SmartSupportHelper.getDeviceDefaultStatus(getDeviceProductType(),
                    getDeviceAttr(), getDeviceModel());
        }
        return deviceStatus;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean isSupportLinkageCondition() {
        return LinkageSupportHelper.linkageConditionSupport(getDeviceProductType(), getDeviceAttr());
    }

    @Override
    public int getCondition() {
        return 0;
    }

    @Override
    public boolean isSupportLinkageResult() {
        return LinkageSupportHelper.linkageResultSupport(this);
    }

    @Override
    public int getControlDelay() {
        return 0;
    }

    @Override
    public boolean isSupportScene() {
        return SceneSupportHelper.isSceneSupport(this);
    }

    @Override
    public boolean isSupportTimer() {
        return TimerSupportHelper.isTimerSupport(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isChecked ? 1 : 0));
        // Presence byte 0 means no status string follows; the Parcel constructor relies on it to
        // decide whether to read one.
        if (deviceStatus == null){
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(deviceStatus.toString());
        }
    }

    public static final Creator<SmartSupportDevice> CREATOR = new Creator<SmartSupportDevice>() {
        @Override
        public SmartSupportDevice createFromParcel(Parcel in) {
            return new SmartSupportDevice(in);
        }

        @Override
        public SmartSupportDevice[] newArray(int size) {
            return new SmartSupportDevice[size];
        }
    };
}
