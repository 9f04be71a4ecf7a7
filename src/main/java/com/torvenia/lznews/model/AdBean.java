/*
 * Startup response model: media and link fields, version info, and integer switches for live mode,
 * channel update version, gray theme and startup type, coded as the field comments state.
 */
package com.torvenia.lznews.model;

import com.torvenia.lznews.util.update.VersionInfoBean;

public class AdBean extends BaseBean {

    public String PhotoUrl;
    public String VideoUrl;
    public String VideoUrll;
    public String Href;
    public String Title;
    public String id;

    public VersionInfoBean versionInfo;

    public int LiveEnable; //  0：不启动直播，1： 　启动直播

    public int NavUpdateTime; // 首页频道修改版本号，每次服务器端发生修改，递增NavUpdateTime
    public int IsNavUpdated; // 是否频道更新
    public int SetThemeGray;//1开启灰色主题,0开启正常模式
    public int StartUpType;//增加启动类型,1为动图,2为静态图,3视频,
}
