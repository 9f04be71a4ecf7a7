/*
 * Shows an end-of-video panel of five image buttons. One replays the video through an
 * OnReplayListener; the others share the current item to QQ, Sina Weibo, WeChat or WeChat Moments
 * through ShareSDK. Callers first pass content to setShareContent or initShareParams, which store
 * a Platform.ShareParams that every share path reads. A click checks connectivity, and for the two
 * WeChat targets that the WeChat package is installed, then share(int) picks a path by index.
 * ShareSDK results come back to platformActionListener, which posts messages to handler so that it
 * shows a toast.
 */
package com.torvenia.lznews.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torvenia.lznews.share.ShareModel;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.Utils;

import java.util.HashMap;
import java.util.List;

@Instrumented
public class VideoFinshController extends LinearLayout implements View.OnClickListener {

    private ImageView image_qq;// QQ
    private ImageView image_sinaweobo;// 新浪微博
    private ImageView image_wechat;// 微信
    private ImageView image_wechatmoments;//微信朋友圈
    private ImageView image_reply;
    public Context context;
    public OnReplayListener replayListener;
    /**
     * Filled by initShareParams; qq(), sina() and share() read it without a null check, so sharing
     * before setShareContent or initShareParams throws a NullPointerException.
     */
    private Platform.ShareParams shareParams;
    /**
     * Chooses the Weibo text form in sina(): false gives title plus URL, true also inserts the
     * body text.
     */
    private boolean isSinaShowContent;
    /**
     * Turns ShareSDK results into handler messages: 1 on completion, -1 on cancel or on any error
     * code other than 8, and 0 carrying the platform name on error code 8.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (8 != i) {
                handler.sendEmptyMessage(-1);
            } else {
                handler.obtainMessage(0, platform.getName()).sendToTarget();
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            handler.sendEmptyMessage(-1);
        }
    };
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this view, and the listener's toasts are shown on that thread. What 0, 1 and -1 each pick a
     * toast; what 2 shares again, turning the platform name in obj back into an index.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.toast(context, context.getString(R.string.share_failed));
                    break;
                case 1:
                    ToastUtils.toast(context, context.getString(R.string.share_completed));
                    break;
                case -1:
                    ToastUtils.toast(context, context.getString(R.string.share_canceled));
                    break;
                case 2:
                    // For example obj "Wechat" maps to 2 and goes through the generic branch of
                    // share; an unknown name maps to 0, the Weibo path.
                    share(getPlatform(msg.obj.toString()));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public VideoFinshController(Context context) {
        super(context);
        init(context);
    }

    public VideoFinshController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The cast needs an Activity context; any other Context throws a ClassCastException here.
     */
    private void init(Context context) {
        this.context = context;
        Rect outRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // Inflated without a parent, then added with MATCH_PARENT in both directions so the panel
        // fills this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.video_finsh_controller_layout, null);
        LayoutParams layout_v = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layout_v);
        image_reply = (ImageView) view.findViewById(R.id.image_reply);
        image_qq = (ImageView) view.findViewById(R.id.image_qq);
        image_wechat = (ImageView) view.findViewById(R.id.image_wechat);
        image_wechatmoments = (ImageView) view.findViewById(R.id.image_wechatmoments);
        image_sinaweobo = (ImageView) view.findViewById(R.id.image_sinaweobo);
        // Must run after the lookups above, since initListener dereferences each of the five
        // views.
        initListener();
    }

    private void initListener() {
        image_reply.setOnClickListener(this);
        image_qq.setOnClickListener(this);
        image_wechat.setOnClickListener(this);
        image_wechatmoments.setOnClickListener(this);
        image_sinaweobo.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Reports the click to the crash-trail agent before it is handled.
        CrashTrail.getInstance().onClickEventEnter(view, NetworkInfo.class);
        switch (view.getId()) {
            case R.id.image_qq:// qq
                // QQ is checked only for connectivity; unlike the WeChat targets, no
                // installed-package check is made.
                if (!isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_net, Toast.LENGTH_LONG).show();
                    return;
                }
                // Index 1 goes to qq(), which calls ShareSDK.initSDK itself.
                share(1);
                break;
            case R.id.image_sinaweobo:// 微博
                if (!isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_net, Toast.LENGTH_LONG).show();
                    return;
                }
                ShareSDK.initSDK(context);
                share(0);
                break;
            case R.id.image_wechat:// 微信
                if (!isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_net, Toast.LENGTH_LONG).show();
                    return;
                }
                // WeChat sharing is refused with a toast when no installed package matches this
                // name.
                if (!isAvilible(context, "com.tencent.mm")) {
                    Toast.makeText(context, R.string.no_install_wechat, Toast.LENGTH_SHORT).show();
                    return;
                }
                ShareSDK.initSDK(context);
                share(2);
                break;
            case R.id.image_wechatmoments:// 微信朋友圈
                if (!isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.no_net, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isAvilible(context, "com.tencent.mm")) {
                    Toast.makeText(context, R.string.no_install_wechat, Toast.LENGTH_SHORT).show();
                    return;
                }
                ShareSDK.initSDK(context);
                share(3);
                break;
            case R.id.image_reply:
                // With no listener registered the replay button does nothing.
                if (replayListener != null) {
                    replayListener.rePlay();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Scans every installed package and returns true on the first name equal to packageName
     * ignoring case; returns false if none matches, including when the list is empty.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by platform index: 1 uses qq(), 0 uses sina(isSinaShowContent), and any other
     * value looks up a name through getPlatform(int) and shares the stored shareParams unchanged.
     * Only 2 and 3 have names there; other values get an empty name.
     */
    public void share(int k) {
        if (k == 1) {
            qq();
        } else if (k == 0) {
            sina(isSinaShowContent);
        } else {
            Platform plat = ShareSDK.getPlatform(context, getPlatform(k));
            if (platformActionListener != null) {
                plat.setPlatformActionListener(platformActionListener);
            }
            plat.share(shareParams);
        }
    }

    /**
     * Copies title, URL and text from shareParams into QQ-specific params and shares to the
     * platform named "QQ", reporting back to platformActionListener.
     */
    private void qq() {
        ShareSDK.initSDK(context);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        String sImageUrl = shareParams.getImageUrl();//网络图片rul
        // A web image is used only when the URL is non-null, non-empty, not the literal text
        // "null" and starts with "http"; otherwise the bundled newicon drawable is decoded and
        // sent as image data.
        if (sImageUrl != null
                && sImageUrl.length() != 0
                && !sImageUrl.equals("null")
                && sImageUrl.startsWith("http")) {
            sp.setImageUrl(shareParams.getImageUrl());
        } else {
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.newicon);
            sp.setImageData(bitmap);
        }
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());// 图文网站
        sp.setSiteUrl(shareParams.getUrl());// 图文网站
        Platform qq = ShareSDK.getPlatform(context, "QQ");
        qq.setPlatformActionListener(platformActionListener);
        qq.share(sp);
    }

    /**
     * Builds Weibo-specific params from shareParams and shares to the platform named "SinaWeibo";
     * the flag comes from isSinaShowContent through share(0).
     */
    private void sina(boolean isshowcontent) {
        ShareSDK.initSDK(context);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        String shareText;
        // Example: title "A", text "B" and URL "u" give "Au" when false and "A。Bu" when true.
        if (!isshowcontent) {
            shareText = shareParams.getTitle() + shareParams.getUrl();
        } else {
            shareText = shareParams.getTitle() + "。" + shareParams.getText() + shareParams.getUrl();
        }
        sp.setText(shareText);
        String sImageUrl = shareParams.getImageUrl();//网络图片rul
        // Same image rule as qq(): a usable http URL, else the bundled newicon bitmap.
        if (sImageUrl != null
                && sImageUrl.length() != 0
                && !sImageUrl.equals("null")
                && sImageUrl.startsWith("http")) {
            sp.setImageUrl(shareParams.getImageUrl());
        } else {
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.newicon);
            sp.setImageData(bitmap);
        }
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());// 图文网站
        sp.setSiteUrl(shareParams.getUrl());
        sp.setImagePath("");
        Platform sina = ShareSDK.getPlatform(context, "SinaWeibo");
        sina.setPlatformActionListener(platformActionListener);
        sina.share(sp);
    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service no network is reported.
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            // Returns true as soon as any listed network is CONNECTED, printing each entry's state
            // and type up to that point; a null or empty list falls through to false.
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    System.out.println(i + "===状态===" + info[i].getState());
                    System.out.println(i + "===类型===" + info[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps an index to a ShareSDK platform name: 0 SinaWeibo, 1 QZone, 2 Wechat, 3 WechatMoments;
     * any other value leaves the empty string.
     */
    private String getPlatform(int k) {
        String platform = "";
        switch (k) {
            case 0:
                platform = "SinaWeibo";
                break;
            case 1:
                platform = "QZone";
                break;
            case 2:
                platform = "Wechat";
                break;
            case 3:
                platform = "WechatMoments";
                break;
        }
        return platform;
    }


    /**
     * Reverse of getPlatform(int); an unmatched or null name falls back to 0, the same result as
     * "SinaWeibo".
     */
    private int getPlatform(String plat) {
        int platform = 0;
        if ("SinaWeibo".equals(plat)) {
            platform = 0;
        } else if ("QZone".equals(plat)) {
            platform = 1;
        } else if ("Wechat".equals(plat)) {
            platform = 2;
        } else if ("WechatMoments".equals(plat)) {
            platform = 3;
        }
        return platform;
    }


    /**
     * 设置分享内容，标题和内容最多保留140个字符
     */
    public void setShareContent(String title, String text, String imgUrl, String shareUrl) {
        // Builds a ShareModel from the raw values and hands it to initShareParams, which replaces
        // shareParams.
        ShareModel shareModel = new ShareModel();
        if (title != null) {
            // Only a non-null title is cut: a 200-character title keeps characters 0 to 139, and
            // one of 140 or fewer is kept whole; a null title is never set on the model.
            title = title.length() > 140 ? title.substring(0, 140) : title;
            shareModel.setTitle(title);
        }
        if (text != null) {
            text = text.length() > 140 ? text.substring(0, 140) : text;
            shareModel.setText(text);
        }
        // When JsonUtils.checkStringIsNull returns false for the share URL, a fixed default
        // address replaces it; the image URL below gets a fixed default image address the same
        // way.
        if (!JsonUtils.checkStringIsNull(shareUrl)) {
            shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.torvenia.lznews";
        }
        if (!JsonUtils.checkStringIsNull(imgUrl)) {
            imgUrl = "http://img.example/share/default_share.jpg";
        }
        shareModel.setUrl(shareUrl);
        shareModel.setImageUrl(imgUrl);
        initShareParams(shareModel);
    }

    /**
     * 处理参数
     */
    public void initShareParams(ShareModel shareModel) {
        // A null model leaves the previous shareParams and isSinaShowContent in place.
        if (shareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(1);
            sp.setShareType(4);
            sp.setTitle(shareModel.getText());
            sp.setText(shareModel.getTitle());
            // The stored URL is the model's URL passed through Utils.getUrlAppendParam with
            // "jsbcApp=1"; qq(), sina() and the generic share branch all read this URL.
            sp.setUrl(Utils.getUrlAppendParam(shareModel.getUrl(), "jsbcApp=1"));
            String sImageUrl = shareModel.getImageUrl();//网络图片rul
            if (sImageUrl != null && sImageUrl.length() != 0
                    && !sImageUrl.equals("null") && sImageUrl.startsWith("http")) {
                sp.setImageUrl(sImageUrl);
            } else {
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.newicon);
                sp.setImageData(bitmap);
            }
            shareParams = sp;
            isSinaShowContent = shareModel.getSinaContentIsShow();
        }
    }

    /**
     * Implemented by the owner to restart playback when the replay image is tapped; it is
     * registered through the public replayListener field.
     */
    public interface OnReplayListener {
        void rePlay();
    }

}
