/*
 * Stores one scene's position in the scene ordering. Sort values are not checked here, so
 * duplicates are accepted.
 */
package com.fentezo.baselib.beans;

/**
 * 场景排序，数据库表 SCENE_SORT（主键为场景编号），sort 越小越靠前
 */
public class SceneSort {
    private int sceneId;
    private int sort;

    public SceneSort() {
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
