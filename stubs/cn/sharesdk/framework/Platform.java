/*
 * Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform). No platform account can be had,
 * so the platform is never authorised (isValid is false, its PlatformDb is empty) and showUser and
 * share hand the listener onError, with action code 8, the code the app's listeners test.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

public class Platform {

    private static final int ACTION_CODE = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True once the platform holds an authorised account; none can be had here. */
    public boolean isValid() {
        return db.getToken() != null;
    }

    public void removeAccount() {
        db.clear();
    }

    public void removeAccount(boolean clearCookies) {
        db.clear();
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always reports onError, unlike ShareSDK, which fetches the account and reports
     * onComplete on success.
     */
    public void showUser(String account) {
        fail(new IllegalStateException("no " + name + " account can be had"));
    }

    /**
     * Here a share never reaches onComplete, unlike a successful ShareSDK share.
     */
    public void share(ShareParams params) {
        fail(new IllegalStateException("sharing to " + name + " cannot be had"));
    }

    private void fail(Throwable reason) {
        if (!ShareSDK.isStarted()) {
            reason = new IllegalStateException("ShareSDK.initSDK was not called");
        }
        if (listener != null) {
            listener.onError(this, ACTION_CODE, reason);
        }
    }

    /** What a share carries. */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImagePath(String imagePath) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public void setComment(String comment) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }
    }
}
