/*
 * Stand-in for ShareSDK's PlatformDb: the account a platform was authorised with. No platform account
 * can be had here, so it stays empty.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String token;
    private String userId;
    private String userName;
    private String userIcon;

    /**
     * Package-private here, unlike ShareSDK's public getToken, so app code outside this package
     * cannot read the token.
     */
    String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    void clear() {
        token = null;
        userId = null;
        userName = null;
        userIcon = null;
    }
}
