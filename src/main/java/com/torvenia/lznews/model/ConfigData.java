/*
 * Mutable global server settings, plus host extraction from an http or https url when isAddHost is
 * on.
 */
package com.torvenia.lznews.model;

import com.torvenia.lznews.util.JsonUtils;

/**
 * App配置信息
 * 
 */
public class ConfigData {

    /**
     * 服务器真实地址（命令接口）
     */
    public static String SERVER;

    /**
     * 服务器外网链接地址(文章详情、资讯页链接等链接网页服务器域名)
     */
    public static String NEW_SERVER;

    /**
     * 是否是测试环境
     */
    public static boolean isTest = false;


    /**
     * 判断是否需要从url中获取HOST
     */
    public static boolean isAddHost = false;

    public static final String HOST_HEADER_HTTP = "http://";
    public static final String HOST_HEADER_HTTPS = "https://";

    public static String getHost(String url) {
        if (JsonUtils.checkStringIsNull(url) && isAddHost) {

            String hostType = null;
            if (url.startsWith(HOST_HEADER_HTTP)) {
                hostType = HOST_HEADER_HTTP;
            } else if (url.startsWith(HOST_HEADER_HTTPS)) {
                hostType = HOST_HEADER_HTTPS;
            }

            if( JsonUtils.checkStringIsNull(hostType) ) {
                String s = url.substring(hostType.length());
                int end = s.indexOf("/");
                if (-1 != end) {
                    s = s.substring(0, end);
                }

                return s;
            }
        }

        return null;
    }
}
