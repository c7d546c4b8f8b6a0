package com.valdanix.yx.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class LoginInfoUtil {

    /**
     * 登录方式: APP for a mobile client, else PC, read from the User-Agent.
     */
    public static String getLoginWay(HttpServletRequest request) {
        // A missing User-Agent becomes an empty string and so yields PC. Lowercasing makes
        // "Android" and "iPhone" match as well.
        String userAgent = StringUtils.defaultString(request.getHeader("User-Agent")).toLowerCase();
        return userAgent.contains("android") || userAgent.contains("iphone") || userAgent.contains("mobile") ? "APP" : "PC";
    }

    /**
     * The client's address: the first one a proxy forwarded, else the peer's.
     */
    public static String getIpAddr(HttpServletRequest request) {
        // X-Forwarded-For is checked before X-Real-IP, and the peer address is used only when both
        // are blank or "unknown".
        for (String header : new String[]{"X-Forwarded-For", "X-Real-IP"}) {
            String ip = request.getHeader(header);
            if (StringUtils.isNotBlank(ip) && !"unknown".equalsIgnoreCase(ip)) {
                return ip.split(",")[0].trim();
            }
        }
        return request.getRemoteAddr();
    }
}
