/*
 * Plain holder for the server's version-check reply, read by VersionUpdateUtils through its
 * getters.
 */
package com.torvenia.lznews.util.update;

/**
 * 版本升级返回对象
 */
public class VersionInfoBean {

    public String status; // 返回状态
    /**
     * Compared segment by segment with the installed versionName; null or the text "null" skips
     * the check.
     */
    public String androidversion;// 版本信息
    public String androidupdates;// 更新说明
    /**
     * Download URL; when it ends in .apk its last path segment becomes the saved file name.
     */
    public String androidlink;// 安装包地址
    public String androidupdatedat;// 更新时间
    /**
     * readyDownload and cancelUpdate compare it with "1" exactly; any other value, null included,
     * means optional.
     */
    public String androidforce;  // 1强制更新
    public int versionCode;

    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getAndroidversion() {
        return androidversion;
    }
    public void setAndroidversion(String androidversion) {
        this.androidversion = androidversion;
    }
    public String getAndroidupdates() {
        return androidupdates;
    }
    public void setAndroidupdates(String androidupdates) {
        this.androidupdates = androidupdates;
    }
    public String getAndroidlink() {
        return androidlink;
    }
    public void setAndroidlink(String androidlink) {
        this.androidlink = androidlink;
    }
    public String getAndroidupdatedat() {
        return androidupdatedat;
    }
    public void setAndroidupdatedat(String androidupdatedat) {
        this.androidupdatedat = androidupdatedat;
    }
    public String getAndroidforce() {
        return androidforce;
    }
    public void setAndroidforce(String androidforce) {
        this.androidforce = androidforce;
    }

}
