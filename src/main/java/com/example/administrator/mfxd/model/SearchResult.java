/*
 * A single row of mixed search output: type tells the reader how to cast object.
 */
package com.example.administrator.mfxd.model;

/**
 * 搜索结果的一行。type：1 标题（object为String），2 攻略/动态（Blog），3 用户（Guide）
 */
public class SearchResult {
    private int type;
    /**
     * Holds a String, Blog or Guide depending on type, and the reader must cast it to match.
     */
    private Object object;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
