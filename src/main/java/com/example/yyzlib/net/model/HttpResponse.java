/*
 * Holds one parsed backend reply: a success flag, a message, and one string slot for each kind of
 * payload. A slot stays null when the reply has no field of that name. Getter and setter pairs let
 * fastjson bind each JSON key to its slot by property name. toString writes the whole object back
 * to JSON.
 */
package com.example.yyzlib.net.model;

import com.alibaba.fastjson.JSON;

/**
 * Body of every backend answer, filled by fastjson. Each payload is kept as its JSON text; the
 * caller parses it into the model it expects.
 */
public class HttpResponse {
    /**
     * Callers check success before reading any payload. When it is false, message carries the
     * refusal text the screens show, e.g. "请先登录" for a request made without a login.
     */
    private boolean success;
    private String message;
    private String guide;
    private String user;
    private String guides;
    private String users;
    private String blogs;
    private String trends;
    private String comments;
    private String products;
    private String product;
    private String banners;
    private String booking;
    private String bookings;
    private String productbooking;
    private String bookinggrabs;
    private String grab;
    private String remain;
    private String countries;
    private String provinces;
    private String citys;
    private String attentions;
    private String notices;
    private String pmsgs;
    private String tradewaters;
    private String treasury;
    /**
     * object and url are general slots that any reply may fill, next to the named payloads.
     */
    private String object;
    /**
     * An upload reply puts the stored file's address here; the avatar tests read it with getUrl
     * and later find it under the server's files/ path.
     */
    private String url;
    private String userevaluations;

    /**
     * Accessor names must match the JSON keys (isSuccess for the boolean), because fastjson finds
     * properties through them. Renaming one makes that key silently land nowhere.
     */
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getGuide() { return guide; }
    public void setGuide(String guide) { this.guide = guide; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getGuides() { return guides; }
    public void setGuides(String guides) { this.guides = guides; }
    public String getUsers() { return users; }
    public void setUsers(String users) { this.users = users; }
    public String getBlogs() { return blogs; }
    public void setBlogs(String blogs) { this.blogs = blogs; }
    public String getTrends() { return trends; }
    public void setTrends(String trends) { this.trends = trends; }
    public String getComments() { return comments; }
    public void setComments(String comments) { this.comments = comments; }
    public String getProducts() { return products; }
    public void setProducts(String products) { this.products = products; }
    public String getProduct() { return product; }
    public void setProduct(String product) { this.product = product; }
    public String getBanners() { return banners; }
    public void setBanners(String banners) { this.banners = banners; }
    public String getBooking() { return booking; }
    public void setBooking(String booking) { this.booking = booking; }
    public String getBookings() { return bookings; }
    public void setBookings(String bookings) { this.bookings = bookings; }
    public String getProductbooking() { return productbooking; }
    public void setProductbooking(String productbooking) { this.productbooking = productbooking; }
    public String getBookinggrabs() { return bookinggrabs; }
    public void setBookinggrabs(String bookinggrabs) { this.bookinggrabs = bookinggrabs; }
    public String getGrab() { return grab; }
    public void setGrab(String grab) { this.grab = grab; }
    public String getRemain() { return remain; }
    public void setRemain(String remain) { this.remain = remain; }
    public String getCountries() { return countries; }
    public void setCountries(String countries) { this.countries = countries; }
    public String getProvinces() { return provinces; }
    public void setProvinces(String provinces) { this.provinces = provinces; }
    public String getCitys() { return citys; }
    public void setCitys(String citys) { this.citys = citys; }
    public String getAttentions() { return attentions; }
    public void setAttentions(String attentions) { this.attentions = attentions; }
    public String getNotices() { return notices; }
    public void setNotices(String notices) { this.notices = notices; }
    public String getPmsgs() { return pmsgs; }
    public void setPmsgs(String pmsgs) { this.pmsgs = pmsgs; }
    public String getTradewaters() { return tradewaters; }
    public void setTradewaters(String tradewaters) { this.tradewaters = tradewaters; }
    public String getTreasury() { return treasury; }
    public void setTreasury(String treasury) { this.treasury = treasury; }
    public String getObject() { return object; }
    public void setObject(String object) { this.object = object; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getUserevaluations() { return userevaluations; }
    public void setUserevaluations(String userevaluations) { this.userevaluations = userevaluations; }

    @Override
    public String toString() {
        // Serialises through the getters, so a logged response shows its non-null fields as JSON;
        // fastjson leaves out null values by default.
        return JSON.toJSONString(this);
    }
}
