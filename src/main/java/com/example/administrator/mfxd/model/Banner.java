/*
 * Realm-stored record of one banner entry, keyed by id, with text fields for name, url, creation
 * time, target url, type and a sort value. The no-argument constructor sets all seven fields to
 * empty strings, so a new object holds no null strings.
 */
package com.example.administrator.mfxd.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Banner extends RealmObject {
    //PrimaryKey标签
    @PrimaryKey
    private String id;
    private String name;
    private String url;
    private String createtime;
    private String target_url;
    private String type;
    /**
     * Held as text, so sorting on it directly compares strings and puts "10" before "9".
     */
    private String psort;


    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    /**
     * Realm needs a public no-argument constructor; this one also fills the empty-string defaults.
     */
    public Banner() {
        this.id = "";
        this.name = "";
        this.url = "";
        this.createtime = "";
        this.type = "";
        this.psort = "";
        this.target_url = "";

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPsort() {
        return psort;
    }

    public void setPsort(String psort) {
        this.psort = psort;
    }

}
