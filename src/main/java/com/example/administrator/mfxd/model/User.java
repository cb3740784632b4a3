/*
 * Realm-stored profile of one user, keyed by the numeric user_id. It holds account, profile,
 * location, identity-document and payout details, plus a state marking whether the record belongs
 * to the logged-in user. Fields are read and written only through plain getters and setters. The
 * no-argument constructor sets user_id to 0, state to STATE_OTHER, identity_id to -1 and every
 * String field to an empty string. The remaining int fields keep Java's default of 0.
 */
package com.example.administrator.mfxd.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {

    /**
     * State value for the logged-in user's record. New objects get STATE_OTHER, so this value must
     * be set explicitly with setState.
     */
    public final static int STATE_CURR_LOGIN = 0;//当前登录用户
    public final static int STATE_OTHER = 1;
    @PrimaryKey
    private int user_id;
    private String age;
    private String avatar;
    private String birthday;
    private String country;
    private int country_type;
    private String internal_remark;
    /**
     * Latitude and longitude are stored as text, so callers must parse them before doing any
     * arithmetic; an unset position is an empty string, not zero.
     */
    private String latitude;
    private String longitude;
    private String mobile;
    private String username;
    private String email;
    private String nickname;
    private String sex;
    private String token;
    private String user_desc;
    /**
     * isrecommend, ischecked and relation are plain ints that start at 0; this class gives them no
     * further meaning.
     */
    private int isrecommend;
    private int ischecked;
    private int relation;
    /**
     * Starts at -1 rather than 0, so an unassigned value can be told apart from an assigned 0.
     */
    private int identity_id;
    /**
     * Compared against STATE_CURR_LOGIN and STATE_OTHER; a new object holds STATE_OTHER.
     */
    private int state;
    private String register_time;
    /**
     * distance and km are both free text; this class does not convert between them or check their
     * format.
     */
    private String distance;
    private String address;
    private String km;//千米
    private String living_city;//所在国家/城市
    private String language;//语言
    private String real_name;//真实姓名
    private String alipay_ac;//支付宝账号
    /**
     * service_ids and country_ids each hold several ids in one string; this class does not split
     * or check them.
     */
    private String service_ids;//服务类型
    private String travel_agency;//所属旅行社
    private String country_ids;//国家
    /**
     * The ID card number and the two card image URLs are plain strings that start empty.
     */
    private String idcard_no;
    private String idcard_url;
    private String procard_url;
    private String addtime;
    private String favoratwrate;
    /**
     * The card type fields start at 0 like the other unset ints.
     */
    private int idcard_type;
    private int procard_type;

    public String getLiving_city() {
        return living_city;
    }

    public void setLiving_city(String living_city) {
        this.living_city = living_city;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getAlipay_ac() {
        return alipay_ac;
    }

    public void setAlipay_ac(String alipay_ac) {
        this.alipay_ac = alipay_ac;
    }

    public String getService_ids() {
        return service_ids;
    }

    public void setService_ids(String service_ids) {
        this.service_ids = service_ids;
    }

    public String getTravel_agency() {
        return travel_agency;
    }

    public void setTravel_agency(String travel_agency) {
        this.travel_agency = travel_agency;
    }

    public String getCountry_ids() {
        return country_ids;
    }

    public void setCountry_ids(String country_ids) {
        this.country_ids = country_ids;
    }

    public String getIdcard_no() {
        return idcard_no;
    }

    public void setIdcard_no(String idcard_no) {
        this.idcard_no = idcard_no;
    }

    public String getIdcard_url() {
        return idcard_url;
    }

    public void setIdcard_url(String idcard_url) {
        this.idcard_url = idcard_url;
    }

    public String getProcard_url() {
        return procard_url;
    }

    public void setProcard_url(String procard_url) {
        this.procard_url = procard_url;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getFavoratwrate() {
        return favoratwrate;
    }

    public void setFavoratwrate(String favoratwrate) {
        this.favoratwrate = favoratwrate;
    }

    public int getIdcard_type() {
        return idcard_type;
    }

    public void setIdcard_type(int idcard_type) {
        this.idcard_type = idcard_type;
    }

    public int getProcard_type() {
        return procard_type;
    }

    public void setProcard_type(int procard_type) {
        this.procard_type = procard_type;
    }

    /**
     * country_type starts at 0, unlike country, which starts as an empty string.
     */
    public int getCountry_type() {
        return country_type;
    }

    public void setCountry_type(int country_type) {
        this.country_type = country_type;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    public int getIschecked() {
        return ischecked;
    }

    public void setIschecked(int ischecked) {
        this.ischecked = ischecked;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(int identity_id) {
        this.identity_id = identity_id;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getInternal_remark() {
        return internal_remark;
    }

    public void setInternal_remark(String internal_remark) {
        this.internal_remark = internal_remark;
    }

    /**
     * Returns the raw stored text; an empty string means no latitude was set.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_desc() {
        return user_desc;
    }

    public void setUser_desc(String user_desc) {
        this.user_desc = user_desc;
    }

    /**
     * Returns STATE_OTHER for any user built by the constructor and not changed since.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Realm needs a public no-argument constructor; this one also sets defaults so that no String
     * field is ever null on a fresh object.
     */
    public User() {
        this.user_id = 0;
        // A fresh user is not the logged-in one until setState(STATE_CURR_LOGIN) is called.
        this.state = STATE_OTHER;
        // -1 marks an identity that has not been assigned yet.
        this.identity_id = -1;
        this.age = "";
        this.avatar = "";
        this.birthday = "";
        this.country = "";
        this.internal_remark = "";
        this.latitude = "";
        this.longitude = "";
        this.mobile = "";
        this.username = "";
        this.nickname = "";
        this.sex = "";
        this.token = "";
        this.user_desc = "";
        this.register_time = "";
        this.distance = "";
        this.address = "";
        this.km = "";
        // email is set here, out of declaration order, alongside the other string defaults; every
        // declared String field receives an empty default.
        this.email = "";
        this.living_city = "";
        this.language = "";
        this.real_name = "";
        this.alipay_ac = "";
        this.service_ids = "";
        this.travel_agency = "";
        this.country_ids = "";
        this.idcard_no = "";
        this.idcard_url = "";
        this.procard_url = "";
        this.addtime = "";
        this.favoratwrate = "";
    }
}
