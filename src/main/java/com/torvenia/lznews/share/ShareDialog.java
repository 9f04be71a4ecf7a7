/*
 * Shows a bottom-anchored dialog of share targets and sends prepared content through ShareSDK. A
 * caller sets the content first with setShareContent or initShareParams, which builds the shared
 * shareParams. A tap checks connectivity, and for the two WeChat targets that the app is
 * installed. It then notifies sharePlatformListener, calls share with a channel id and dismisses.
 * share routes QQ and Sina Weibo through qq() and sina(), which copy shareParams into
 * platform-specific params, and sends shareParams directly for the other channels. SDK results
 * reach platformActionListener, whose default posts codes to handler so the result toast is shown
 * on the handler's thread.
 */
package com.torvenia.lznews.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.Utils;

import java.util.HashMap;
import java.util.List;

@Instrumented
public class ShareDialog extends UpPopBottomDialog implements View.OnClickListener {
    /**
     * Context from the constructor, used for SDK calls, toasts, the package manager and the
     * connectivity service.
     */
    private Context mContext;
    /**
     * 控制新浪分享文本是否包含正文
     */
    private boolean isSinaShowContent;
    private View image_qq;// qq
    private View image_wechat;// 微信
    private View image_sinaweobo;// 新浪微博
    private View image_wechatmoments;// 微信朋友圈
    private View image_close;

    /**
     * Default SDK callback that turns each result into a handler code: -1 for cancel, 0 for
     * failure, 1 for success.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        public void onError(Platform platform, int action, Throwable t) {
            // Only errors for action 8 post code 0, with the platform name as obj; an error for
            // any other action posts -1, so it shows the canceled toast.
            if (8 != action) {

                handler.sendEmptyMessage(-1);

            } else {
                handler.obtainMessage(0, platform.getName()).sendToTarget();
            }

        }

        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> res) {
            handler.sendEmptyMessage(1);
        }

        public void onCancel(Platform platform, int action) {
            handler.sendEmptyMessage(-1);

        }
    };

    /**
     * Replacing the default means results no longer reach handler through it. share attaches the
     * listener only when it is non-null, while qq() and sina() attach it as it is.
     */
    public void setPlatformActionListener(
            PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public ShareDialog(Context context) {
        super(context);
        mContext = context;
        isSinaShowContent = false;

    }

    /**
     * Codes -1, 0 and 1 show the canceled, failed and completed toasts. Code 2 carries a platform
     * name in obj and starts a share on that channel; any other code only reaches the superclass.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    ToastUtils.toast(mContext,
                            mContext.getString(R.string.share_canceled));
                    break;
                case 0:
                    ToastUtils.toast(mContext,
                            getContext().getString(R.string.share_failed));
                    break;
                case 1:
                    ToastUtils.toast(mContext,
                            getContext().getString(R.string.share_completed));
                    break;
                case 2:

                    // obj must be non-null here. For example, "Wechat" maps to channel 2 and
                    // shares shareParams; an unknown name maps to 0 and so goes to Sina Weibo.
                    share(getPlatform(msg.obj.toString()));

                    break;

            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(R.layout.share_dialog);
        // Initialises the SDK before any tap can reach share; qq() and sina() initialise it again
        // before each share.
        ShareSDK.initSDK(mContext);
        // Gravity and a MATCH_PARENT width are set after setContentView, so the dialog spans the
        // full width at the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // initViews must run before initListener, which calls setOnClickListener on the views it
        // looks up.
        initViews();
        initListener();
    }

    private void initViews() {
        image_qq = findViewById(R.id.image_qq);
        image_close = findViewById(R.id.image_close);
        image_wechat = findViewById(R.id.image_wechat);
        image_wechatmoments = findViewById(R.id.image_wechatmoments);
        image_sinaweobo = findViewById(R.id.image_sinaweobo);
    }

    private void initListener() {
        image_qq.setOnClickListener(this);
        image_close.setOnClickListener(this);
        image_wechat.setOnClickListener(this);
        image_wechatmoments.setOnClickListener(this);
        image_sinaweobo.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Records the click with CrashTrail before dispatching on the view id.
        CrashTrail.getInstance().onClickEventEnter(v, NetworkInfo.class);
        switch (v.getId()) {
            // Close dismisses without sharing or notifying sharePlatformListener.
            case R.id.image_close:
                PackageManager pm = mContext.getPackageManager();
                List<PackageInfo> packages = pm
                        .getInstalledPackages(0);
                dismiss();
                break;
            case R.id.image_wechat:
                // Each share target follows the same order: network check, an install check for
                // WeChat only, then listener, share and dismiss. A failed check shows a toast and
                // leaves the dialog open.
                if (isNetworkAvailable(mContext) == true) {
                    if (isAvilible(mContext, "com.tencent.mm")) {
                        selectSharePlatform();

                        share(SHARE_CHANNE_WECHATE);
                        dismiss();
                    } else {
                        Toast.makeText(mContext, R.string.no_install_wechat,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.no_net,
                            Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.image_wechatmoments:
                if (isNetworkAvailable(mContext) == true) {
                    if (isAvilible(mContext, "com.tencent.mm")) {
                        selectSharePlatform();

                        share(SHARE_CHANNE_WECHATE_FRIEND);
                        dismiss();
                    } else {
                        Toast.makeText(mContext, R.string.no_install_wechat,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.no_net,
                            Toast.LENGTH_LONG).show();
                }
                break;
            // QQ and Sina Weibo skip the installed-app check that the WeChat targets make.
            case R.id.image_qq:
                if (isNetworkAvailable(mContext) == true) {
                    selectSharePlatform();

                    share(SHARE_CHANNE_QQ);
                    dismiss();
                } else {
                    Toast.makeText(mContext, R.string.no_net,
                            Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.image_sinaweobo:
                if (isNetworkAvailable(mContext) == true) {
                    selectSharePlatform();

                    share(SHARE_CHANNE_SINA);
                    dismiss();
                } else {
                    Toast.makeText(mContext, R.string.no_net,
                            Toast.LENGTH_LONG).show();
                }

                break;

        }

    }

    /**
     * Called after a target's checks pass and before its share starts.
     */
    public interface OnSelectSharePlatformListener {
        void onSelectSharePlatform();
    }

    /**
     * Optional; when it is null, selectSharePlatform does nothing.
     */
    public OnSelectSharePlatformListener sharePlatformListener;


    private void selectSharePlatform() {
        if (sharePlatformListener != null) {
            sharePlatformListener.onSelectSharePlatform();
        }
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. It returns false
     * when the service is missing, the array is null or empty, or none is connected. Each entry's
     * state and type name is printed to stdout as it is checked.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo[] networkinfo = manager.getAllNetworkInfo();
        if (networkinfo == null || networkinfo.length < 1) {
            return false;
        }
        for (int i = 0; i < networkinfo.length; i++) {
            System.out.println(i + "===" + "状态" + "===" + networkinfo[i].getState());
            System.out.println(i + "===" + "类型" + "===" + networkinfo[i].getTypeName());
            if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Channel ids shared by onClick, share and both getPlatform overloads; getPlatform(int)
     * matches 2 and 3 by their literal values.
     */
    private static final int SHARE_CHANNE_SINA = 0;
    private static final int SHARE_CHANNE_QQ = 1;
    private static final int SHARE_CHANNE_WECHATE = 2;
    private static final int SHARE_CHANNE_WECHATE_FRIEND = 3;

    /**
     * qq() and sina() read fields of shareParams, so a content setter must run before those
     * channels. Channels 2 and 3 send shareParams unchanged to the platform named by
     * getPlatform(int); any other id gets an empty name.
     */
    public void share(final int channelId) {

        if (channelId == SHARE_CHANNE_QQ) {
            qq();
        } else if (channelId == SHARE_CHANNE_SINA) {
            sina(isSinaShowContent);
        } else {
            Platform platform = ShareSDK.getPlatform(mContext,
                    getPlatform(channelId));
            if (platformActionListener != null) {
                platform.setPlatformActionListener(platformActionListener);
            }

            platform.share(shareParams);
        }

    }

    /**
     * Title and text keep only their first 130 characters, so a 200-character title keeps indices
     * 0 to 129. A null title or text leaves that model field unset.
     */
    public void setShareContent(String title, String text, String imageUrl, String url) {
        ShareModel model = new ShareModel();
        if (title != null) {
            model.setTitle(title.length() > 130 ? title.substring(0, 130) : title);
        }
        if (text != null) {
            model.setText(text.length() > 130 ? text.substring(0, 130) : text);
        }

        // When JsonUtils.checkStringIsNull returns false for url, the fixed app download page
        // replaces it. The same test puts the fixed logo URL in place of imageUrl.
        if (!JsonUtils.checkStringIsNull(url)) {
            url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.torvenia.lznews";
        }
        if (!JsonUtils.checkStringIsNull(imageUrl)) {
            imageUrl = "http://static.news.example/ui/common/file/logo/logoapp.png";
        }
        model.setUrl(url);
        model.setImageUrl(imageUrl);
        // Builds shareParams right away, so every later tap shares this content.
        initShareParams(model);
    }

    private Platform.ShareParams shareParams;

    /**
     * A null model leaves the previous shareParams and Sina flag unchanged.
     */
    public void initShareParams(ShareModel shareModel) {
        if (shareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(1);
            sp.setShareType(4);
            sp.setText(shareModel.getText());
            sp.setTitle(shareModel.getTitle());
            // The param "jsbcApp=1" is appended through Utils.getUrlAppendParam before the URL is
            // stored.
            String url = Utils.getUrlAppendParam(shareModel.getUrl(), "jsbcApp=1");
            sp.setUrl(url);

            String picurl = shareModel.getImageUrl();
            // The image URL is used only when it starts with "http". Null, empty, the text "null"
            // or any other value falls back to the bundled newicon bitmap. qq() and sina() repeat
            // this test.
            if (picurl == null || picurl.length() == 0
                    || picurl.equals("null") || !picurl.startsWith("http")) {
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.newicon);
                sp.setImageData(bitmap);
            } else {
                sp.setImageUrl(picurl);
            }
            this.shareParams = sp;
            this.isSinaShowContent = shareModel.getSinaContentIsShow();
        }
    }

    /**
     * Unknown ids return the empty string. SHARE_CHANNE_QQ maps to "QZone" here, while qq() itself
     * shares through the "QQ" platform.
     */
    private String getPlatform(int channelId) {
        String platfrom = "";
        switch (channelId) {
            case SHARE_CHANNE_SINA:
                platfrom = "SinaWeibo";
                break;
            case SHARE_CHANNE_QQ:
                platfrom = "QZone";
                break;
            case 2:
                platfrom = "Wechat";
                break;
            case 3:
                platfrom = "WechatMoments";
                break;
        }
        return platfrom;
    }

    /**
     * Inverse of getPlatform(int). Any unmatched name, including null, returns 0, the Sina
     * channel.
     */
    private int getPlatform(String name) {
        int channeId = 0;
        if ("SinaWeibo".equals(name)) {
            channeId = SHARE_CHANNE_SINA;
        } else if ("QZone".equals(name)) {
            channeId = 1;
        } else if ("Wechat".equals(name)) {
            channeId = 2;
        } else if ("WechatMoments".equals(name)) {
            channeId = 3;
        }
        return channeId;
    }

    /**
     * QQ分享
     */
    private void qq() {
        // The title link and site link both take the shareParams URL. When shareParams holds a
        // bitmap instead of an image URL, the test below fails and newicon is decoded again.
        ShareSDK.initSDK(mContext);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        String picurl = shareParams.getImageUrl();
        if (picurl == null || picurl.length() == 0 || picurl.equals("null")
                || !picurl.startsWith("http")) {
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.newicon);
            sp.setImageData(bitmap);

        } else {
            sp.setImageUrl(shareParams.getImageUrl());
        }
        // The same fixed comment text is sent with every QQ share.
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        Platform qzone = ShareSDK
                .getPlatform(mContext, "QQ");
        qzone.setPlatformActionListener(platformActionListener);
        // 执行图文分享
        qzone.share(sp);
    }

    /**
     * 新浪微博分享
     */
    private void sina(boolean isshowcontent) {
        // Uses the same image fallback and fixed comment as qq(), but folds the link into the text
        // itself.
        ShareSDK.initSDK(mContext);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        String tt = "";
        // With title "A", text "B" and url "u", the text becomes "Au", or "A。Bu" when
        // isshowcontent is true.
        if (!isshowcontent) {
            tt = shareParams.getTitle() + shareParams.getUrl();
        } else {
            tt = shareParams.getTitle() + "。" + shareParams.getText()
                    + shareParams.getUrl();
        }

        sp.setText(tt);
        String picurl = shareParams.getImageUrl();
        if (picurl == null || picurl.length() == 0 || picurl.equals("null")
                || !picurl.startsWith("http")) {
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.newicon);
            sp.setImageData(bitmap);
        } else {
            sp.setImageUrl(shareParams.getImageUrl());
        }

        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        sp.setImagePath("");
        Platform weibo = ShareSDK.getPlatform(mContext, "SinaWeibo");
        weibo.setPlatformActionListener(platformActionListener);

        // 执行图文分享
        weibo.share(sp);
    }

    /**
     * Returns whether packageName is installed. getPackageInfo throws NameNotFoundException for a
     * missing package; the catch leaves packageInfo null, so the result is false.
     */
    private boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 判断是否存在packagename
        return packageInfo != null;
    }
}
