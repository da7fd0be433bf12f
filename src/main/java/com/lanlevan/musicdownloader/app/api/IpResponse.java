package com.lanlevan.musicdownloader.app.api;

import java.net.URLEncoder;

/**
 * Details of the caller's address, the body of RequestAPI.getIpDetail (Gson names = field names).
 */
public class IpResponse {

    public String ip;
    public String uniqueId;
    public String country;
    public String city;
    public String name;
    public String jkey;
    public String packageName;
    public String appVersion;

    public String getIp() {
        return ip;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public String getJkey() {
        return jkey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * The query tail that callers append to track and log URLs: "&ip=...&uniqueId=..." and so on,
     * each value URL-encoded.
     */
    public String getURLEncoded() {
        return "&ip=" + encode(ip) + "&uniqueId=" + encode(uniqueId) + "&packageName=" + encode(packageName)
                + "&appVersion=" + encode(appVersion) + "&country=" + encode(country) + "&jkey=" + encode(jkey);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
