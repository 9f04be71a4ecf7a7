/*
 * Opens the system package installer for an APK whose path arrives in the start intent's filePath
 * extra. Failures, such as a missing extra, are only printed.
 */
package com.torvenia.lznews.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;

/**
 * 安装程序的服务
 *
 */
public class MyUpdateService extends Service {
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            Intent intents = new Intent(Intent.ACTION_VIEW);
            // This flag is required to start an activity from a service context.
            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(intent.getStringExtra("filePath"));
            // The package archive MIME type makes the view intent resolve to the installer.
            intents.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            if (intents != null) {
                startActivity(intents);
            }
        } catch (Exception e) {
            System.out.println("///serviceerr=" + e.getMessage());
        }
    }
}
