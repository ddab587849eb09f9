/*
 * Holds a version number for one named kind of local data. The class only stores the name and the
 * number and does no comparison itself.
 */
package com.fentezo.baselib.beans;

/**
 * 本地数据的版本号，数据库表 VERSION，每类数据一条（主键为数据类型名）
 */
public class Version {
    private String name;
    private int version;

    public Version() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
