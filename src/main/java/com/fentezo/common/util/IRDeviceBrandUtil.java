/*
 * Loads the IR device categories and their brands from the asset ir_device.json, parses them with
 * Gson, and keeps them in one shared instance. getBrandTypeList reads and parses the asset on each
 * call and replaces the contents of the listBrandType cache. The two getBrandList overloads fill
 * the cache on first use when it is empty, then search it by category name or by id.
 * getImageResourceId and the two getDeviceAttr methods do not use the cache: they map a category
 * through fixed switch tables keyed on IRDeviceTypeConstant.
 */
package com.fentezo.common.util;

import android.content.Context;

import com.fentezo.baselib.beans.BrandType;
import com.fentezo.common.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class IRDeviceBrandUtil {
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands out an
     * instance that is only partly built.
     */
    private static volatile IRDeviceBrandUtil instance;
    /**
     * The application context is kept instead of the caller's context, so the singleton does not
     * keep a short-lived context alive.
     */
    private Context context;
    /**
     * This list object is never replaced; setListBrandType changes its contents in place. A
     * reference from getListBrandType therefore sees later reloads.
     */
    private ArrayList<BrandType> listBrandType = new ArrayList<>();

    /**
     * The constructor is public, so new IRDeviceBrandUtil(...) skips the singleton and starts with
     * its own empty cache.
     */
    public IRDeviceBrandUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    public static IRDeviceBrandUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (IRDeviceBrandUtil.class) {
                if (instance == null) {
                    instance = new IRDeviceBrandUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * @return 产品品牌分类 和 相对应的品牌信息列表
     */
    public ArrayList<BrandType> getBrandTypeList() {
        String brandJsonStr = LocalJsonUtil.getJson(context, "ir_device.json");
        //解析设备品牌信息
        ArrayList<BrandType> typeList = new Gson().fromJson(brandJsonStr, new TypeToken<ArrayList<BrandType>>() {
        }.getType());
        // The cache receives a copy of the list's references, so the returned list and the cache
        // are separate lists that share BrandType objects. If parsing gives null, the cache is
        // emptied and null is returned.
        setListBrandType(typeList);
        return typeList;
    }

    /**
     * @param typeName 对应 Ir设备类型名称（空调、电视、机顶盒、音响 等等）
     * @return 产品相对应品牌信息列表
     */
    public ArrayList<BrandType.Brand> getBrandList(String typeName) {
        // listBrandType starts empty and this class never sets it to null, so an empty list is
        // filled from the asset by getBrandTypeList before searching.
        if (listBrandType.isEmpty()) {
            getBrandTypeList();
        }
        for (BrandType brandType : listBrandType) {
            // Entries with a null or empty brand list are skipped, so a later entry can still
            // match.
            if (brandType.brandList != null && !brandType.brandList.isEmpty()) {
                // An entry whose typeName is null would throw here; a null typeName argument just
                // never matches.
                if (brandType.typeName.equals(typeName)) {
                    return brandType.brandList;
                }
            } else {
                continue;
            }
        }
        // Null is returned when no entry with brands matches. If the asset yields nothing, the
        // cache stays empty and each call reads the asset again.
        return null;
    }

    /**
     * @param typeId 对应 Ir设备类型ID（空调、电视、机顶盒、音响 等等）
     * @return 产品相对应品牌信息列表
     */
    public ArrayList<BrandType.Brand> getBrandList(int typeId) {
        if (listBrandType.isEmpty()) {
            getBrandTypeList();
        }
        for (BrandType brandType : listBrandType) {
            if (brandType.brandList != null && !brandType.brandList.isEmpty()) {
                // With duplicate ids, the first entry that has a non-empty brand list wins.
                if (brandType.typeId == typeId) {
                    return brandType.brandList;
                }
            } else {
                continue;
            }
        }
        return null;
    }

    public ArrayList<BrandType> getListBrandType() {
        return listBrandType;
    }

    public void setListBrandType(ArrayList<BrandType> listBrandType) {
        // The cache is cleared before adding, so a null argument leaves the cache empty rather
        // than unchanged.
        this.listBrandType.clear();
        if (listBrandType != null)
            this.listBrandType.addAll(listBrandType);
    }

    /**
     * @param brandType 获取Ir设备 图标
     *                  空调、电视、机顶盒、音响
     */
    public int getImageResourceId(BrandType brandType) {
        // A null brandType returns 0 instead of a resource id; an unmatched name returns the
        // R.drawable.app_shape_white placeholder.
        if (brandType != null) {
            int index = -1;
            // First the name is mapped to an index, which stays -1 when no case matches; the
            // second switch then maps the index to a resource. A non-null brandType with a null
            // typeName throws from this String switch. For example, IRDeviceTypeConstant.PROJECTOR
            // gives index 4, then R.mipmap.ic_projector.
            switch (brandType.typeName) {
                case IRDeviceTypeConstant.AIR_CONDITIONER:
                    index = 0;
                    break;
                case IRDeviceTypeConstant.TV:
                    index = 1;
                    break;
                case IRDeviceTypeConstant.TV_BOX:
                    index = 2;
                    break;
                case IRDeviceTypeConstant.IPTV:
                    index = 3;
                    break;
                case IRDeviceTypeConstant.PROJECTOR:
                    index = 4;
                    break;
                case IRDeviceTypeConstant.REMOTE_LAMP:
                    index = 5;
                    break;
                case IRDeviceTypeConstant.SOUND:
                    index = 6;
                    break;
                case IRDeviceTypeConstant.FAN:
                    index = 7;
                    break;
                case IRDeviceTypeConstant.DVD:
                    index = 8;
                    break;
                case IRDeviceTypeConstant.AIR_CLEANER:
                    index = 9;
                    break;
                case IRDeviceTypeConstant.WATER_HEATER:
                    index = 10;
                    break;
                case IRDeviceTypeConstant.SWEEPER:
                    index = 11;
                    break;
                case IRDeviceTypeConstant.CAMETA:
                    index = 12;
                    break;
                case IRDeviceTypeConstant.CUSTOM:
                    index = 13;
                    break;
                default:
                    break;
            }
            // Both -1 and any index not listed fall back to the same placeholder drawable.
            switch (index) {
                case -1:
                    return R.drawable.app_shape_white;
                case 0:
                    return R.mipmap.ic_airconditioner;
                case 1:
                    return R.mipmap.ic_tv;
                case 2:
                    return R.mipmap.ic_set_top_box;
                case 3:
                    return R.mipmap.ic_iptv;
                case 4:
                    return R.mipmap.ic_projector;
                case 5:
                    return R.mipmap.ic_remote_controlled_lighting;
                case 6:
                    return R.mipmap.ic_sound;
                case 7:
                    return R.mipmap.ic_fan;
                case 8:
                    return R.mipmap.ic_dvd_player;
                case 9:
                    return R.mipmap.ic_air_cleaner;
                case 10:
                    return R.mipmap.ic_water_heaters;
                case 11:
                    return R.mipmap.ic_sweeper;
                case 12:
                    return R.mipmap.ic_camera;
                case 13:
                    return R.mipmap.product_icon_child_custom;
                default:
                    return R.drawable.app_shape_white;
            }
        } else {
            return 0;
        }

    }

    /**
     * Ir设备 typeName 与 AP4S 接受的 DeviceAttr 一一对应
     *
     * @return AP4S 接受属性
     */
    public String getDeviceAttrByIRTypeName(String typeName) {
        // CUSTOM maps to the same attribute as CUSTOM_ID in getDeviceAttrByIRTypeId. An unknown
        // name throws a NullPointerException, even for a non-null name.
        switch (typeName) {
            // A null typeName also throws NullPointerException, from the String switch itself,
            // before default is reached.
            case IRDeviceTypeConstant.AIR_CONDITIONER:
                return "UnitAC";//空调
            case IRDeviceTypeConstant.TV:
                return "Television";
            case IRDeviceTypeConstant.TV_BOX:
                return "TVBox";
            case IRDeviceTypeConstant.IPTV:
                return "netIPTV";
            case IRDeviceTypeConstant.PROJECTOR:
                return "pj";
            case IRDeviceTypeConstant.REMOTE_LAMP:
                return "switchLight";
            case IRDeviceTypeConstant.SOUND:
                return "audio";
            case IRDeviceTypeConstant.FAN:
                return "fan";
            case IRDeviceTypeConstant.DVD:
                return "vedio";
            case IRDeviceTypeConstant.AIR_CLEANER:
                return "airClean";
            case IRDeviceTypeConstant.WATER_HEATER:
                return "waterHeater";
            case IRDeviceTypeConstant.SWEEPER:
                return "sweeper";
            case IRDeviceTypeConstant.CAMETA:
                return "SLRCamera";
            case IRDeviceTypeConstant.CUSTOM:
                return "CustomDev";
            default:
                throw new NullPointerException("设备类型（空调/电视/机顶盒/音响 等等）typeName 不能为 null !!!");
        }
    }

    public String getDeviceAttrByIRTypeId(int typeId) {
        // Ids 1 to 13 follow the same order as the name table in getDeviceAttrByIRTypeName. For
        // example, 5 and PROJECTOR both give "pj". Any other id throws RuntimeException with the
        // id in the message.
        switch (typeId) {
            case 1:
                return "UnitAC";//空调
            case 2:
                return "Television";
            case 3:
                return "TVBox";
            case 4:
                return "netIPTV";
            case 5:
                return "pj";
            case 6:
                return "switchLight";
            case 7:
                return "audio";
            case 8:
                return "fan";
            case 9:
                return "vedio";
            case 10:
                return "airClean";
            case 11:
                return "waterHeater";
            case 12:
                return "sweeper";
            case 13:
                return "SLRCamera";
            case IRDeviceTypeConstant.CUSTOM_ID:
                return "CustomDev";
            default:
                throw new RuntimeException("typeId = " + typeId + "，当前typeId与设备类型（空调/电视/机顶盒/音响 等等）不匹配!!!");
        }
    }
}
