/*
 * Extends Device with a smart panel's key layout read from JSON: a key count and a list of
 * Key_Switch entries. Each entry pairs a key number with a relay number, a display name and an
 * attribute string saying what that key drives. The values are stored as given. Nothing checks
 * that the list length matches the key count or that the numbers are unique.
 */
package com.fentezo.baselib.beans.devices;

import com.fentezo.baselib.beans.Device;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 智能面板 (smart panel)：按键类型及按键/继电器配置
 */
public class SmartPanel extends Device {

    /**
     * 面板按键数
     */
    @Expose
    @SerializedName("smart_panel_key_type")
    private int smart_panel_key_type;

    /**
     * Gson fills this from the JSON array. It stays null when smart_panel_key_list is absent, so
     * callers must handle null as well as an empty list.
     */
    @Expose
    @SerializedName("smart_panel_key_list")
    private List<Key_Switch> smart_panel_key_list;

    public int getSmart_panel_key_type() {
        return smart_panel_key_type;
    }

    public void setSmart_panel_key_type(int smart_panel_key_type) {
        this.smart_panel_key_type = smart_panel_key_type;
    }

    public List<Key_Switch> getSmart_panel_key_list() {
        return smart_panel_key_list;
    }

    public void setSmart_panel_key_list(List<Key_Switch> smart_panel_key_list) {
        this.smart_panel_key_list = smart_panel_key_list;
    }

    /**
     * 一个按键或继电器：编号从 1 开始，0 表示未设置
     */
    public static class Key_Switch {
        /**
         * 按键编号
         */
        @Expose
        @SerializedName("key_num")
        private int key_num;
        /**
         * 继电器编号
         */
        @Expose
        @SerializedName("jidianqi")
        private int jidianqi;
        @Expose
        @SerializedName("name")
        private String name;
        /**
         * 按键/继电器属性：Light、OnOffSwitch、Scene、SwitchC、WindowCoverController
         */
        @Expose
        @SerializedName("device_attr")
        private String device_attr;

        public int getKey_num() {
            return key_num;
        }

        public void setKey_num(int key_num) {
            this.key_num = key_num;
        }

        public int getJidianqi() {
            return jidianqi;
        }

        public void setJidianqi(int jidianqi) {
            this.jidianqi = jidianqi;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDevice_attr() {
            return device_attr;
        }

        /**
         * Stored as a free string. Nothing here restricts it to the five documented attribute
         * names.
         */
        public void setDevice_attr(String device_attr) {
            this.device_attr = device_attr;
        }
    }
}
