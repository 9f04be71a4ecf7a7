/*
 * Decides whether a newer app version is available and drives the update prompt. checkAppVersion
 * compares the installed versionName with the server's version; when the server is newer it posts
 * the VersionInfoBean to an internal handler that shows the update dialog, and otherwise it
 * reports UPDATEFLAG_NO_UPDATE to the caller's handler. Accepting starts DownloadUtil with the
 * internal handler, so a cancel (message 4) returns here and becomes UPDATEFLAG_QUIT for a forced
 * update or UPDATE_CHECK_COMPLATE otherwise.
 */
package com.torvenia.lznews.util.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.torvenia.lznews.R;

/**
 * 软件升级工具类
 *
 */
public class VersionUpdateUtils {
    /** 没有任何操作，退出 */
    public static final int UPDATEFLAG_QUIT = 201;
    /** 没有任何操作，继续走后续程序 */
    public static final int UPDATE_CHECK_COMPLATE = 202;
    /** 没有升级 */
    public static final int UPDATEFLAG_NO_UPDATE = 203;
    /** 当前正在取消下载 */
    public static final int UPDATEFLAG_CANCEL_DOWNLOAD = 4;
    /**处理器对象**/
    private Handler handler;
    /**
     * 获取上下文
     */
    private Context context;

    /**
     * 被管理升级对话框样式的handle
     */
    private Handler mHandler;

    /**
     * 是否强制下载
     */
    String isForce;


    /**
     * Must be constructed on a thread with a Looper, since the internal Handler binds to it and
     * both the dialog and the download start from its callbacks.
     */
    public VersionUpdateUtils(Context context) {
        this.context = context;
        // 初始化处理器事件
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATEFLAG_CANCEL_DOWNLOAD:
                        cancelUpdate();
                        break;

                    // Message 0 carries the VersionInfoBean posted by checkAppVersion; the null
                    // check skips a message without one.
                    case 0:
                        VersionInfoBean fileInfo = (VersionInfoBean) msg.obj;
                        if (fileInfo != null) {
                            // 显示更新对话框
                            readyDownload(fileInfo);
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    /***
     *
     * 检查是否有新版本
     *
     */
    public void checkAppVersion(VersionInfoBean fileInfo, Handler handle) {
        // Nothing reaches either handler when the installed version, the bean or its version
        // string is missing, including the text "null"; the caller then gets no reply.
        String advertVersion = obtainCurrentVersion(context);
        // Stored before any check so cancelUpdate can report later, after the dialog or download
        // round trip.
        mHandler = handle;
        if (advertVersion != null && fileInfo != null) {
            String currentVersion = fileInfo.getAndroidversion();
            if (currentVersion != null && !"null".equals(currentVersion)) {
                if (compareVersion(fileInfo.getAndroidversion(), advertVersion) > 0) {
                    handler.obtainMessage(0, fileInfo)
                            .sendToTarget();
                } else {
                    mHandler.obtainMessage(UPDATEFLAG_NO_UPDATE).sendToTarget();
                }
            }
        }
    }

    /**
     * 按点分段逐段比较版本号，正数表示a较新
     */
    private static int compareVersion(String a, String b) {
        // Example: "1.10.2" against "1.9" splits to [1,10,2] and [1,9]; at the second segment 10 >
        // 9, so the result is 1. Missing segments count as 0, so "2.0" equals "2".
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? parseVersionPart(pa[i]) : 0;
            long vb = i < pb.length ? parseVersionPart(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * 取版本号分段开头的数字，没有数字时为0
     */
    private static long parseVersionPart(String part) {
        // Removes everything from the first non-digit onward: "3-beta" gives 3 and "rc1" gives 0.
        String digits = part.trim().replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 获取当前版本号信息
     *
     * @return 当前版本名称，获取失败时为null
     */
    public String obtainCurrentVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        String version = null;
        try {
            // Flags 0 asks only for basic package info; versionName may still be null, which
            // checkAppVersion treats as unknown.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 下载前准备
     */
    private void readyDownload(final VersionInfoBean versionInfo) {
        // Kept in a field because cancelUpdate reads it later, from either the dialog button or a
        // download cancel.
        isForce = versionInfo.getAndroidforce();
        String noButton;
        // 判断是否强制更新
        if ("1".equals(isForce)) {
            noButton = "退出";
        } else {
            noButton = "下次再说";
        }

        final String updateUrl = versionInfo.getAndroidlink();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String updateMessage = versionInfo.getAndroidupdates();

        if (updateMessage != null) {
            // Spaces and <br> tags in the update notes become line breaks.
            updateMessage = updateMessage.replaceAll(" ", "\n").replaceAll("<br>", "\n");
        }
        builder.setTitle(R.string.find_newversion).setMessage("" + updateMessage).setIcon(android.R.drawable.ic_dialog_info);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String fileName;
                // A link ending in "/a/app-2.apk" gives "app-2.apk"; links not ending in .apk in
                // any letter case fall back to a fixed name.
                if (updateUrl != null && updateUrl.toLowerCase().endsWith(".apk") && -1 != updateUrl.lastIndexOf("/")) {
                    fileName = updateUrl.substring(updateUrl.lastIndexOf("/") + 1);
                } else {
                    fileName = "lzxw.apk";
                }

                // Passes the internal handler, so DownloadUtil's cancel message 4 comes back here
                // rather than going straight to the caller.
                DownloadUtil.getInstance().downLoadAndInstall(context, updateUrl, fileName, handler);
            }
        }).setNegativeButton(noButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelUpdate();
            }
        }).show();
    }

    /**
     * 取消更新，强制更新时退出程序
     */
    private void cancelUpdate() {
        // If checkAppVersion was never called there is no caller to tell, and the cancel is
        // silent.
        if (mHandler != null) {
            // 判断是否强制更新
            if ("1".equals(isForce)) {
                mHandler.sendEmptyMessage(UPDATEFLAG_QUIT);
            } else {
                mHandler.sendEmptyMessage(UPDATE_CHECK_COMPLATE);
            }

        }
    }

    /**
     * 判断SD卡是否存在
     *
     * @return SD卡已挂载时为true
     */
    public boolean existSDcard() {
        // True only when external storage is mounted for reading and writing; a read-only mount
        // returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
