/*
 * Declares a getter and setter pair for each of seven String properties, read through realmGet$
 * and written through realmSet$.
 */
package io.realm;

public interface BannerRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$target_url();
    public void realmSet$target_url(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * Time and sort values are declared as String, so callers handle them as text.
     */
    public String realmGet$createtime();
    public void realmSet$createtime(String value);
    public String realmGet$psort();
    public void realmSet$psort(String value);
}
