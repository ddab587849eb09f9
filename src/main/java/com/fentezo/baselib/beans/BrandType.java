/*
 * Plain data holder for one device type: its numeric id, its display name and the list of brands
 * under it.
 */
package com.fentezo.baselib.beans;

import java.util.ArrayList;

/**
 * 红外设备类型（空调、电视...）及其品牌列表，来自 assets/ir_device.json
 */
public class BrandType {
    public int typeId;
    public String typeName;
    public ArrayList<Brand> brandList;

    public static class Brand {
    }
}
