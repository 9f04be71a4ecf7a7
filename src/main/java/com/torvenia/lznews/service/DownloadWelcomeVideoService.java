/*
 * Keeps one welcome video downloaded through the system DownloadManager. It tracks the current
 * URL, the download id and the finished file's URI in app preferences under video_url,
 * video_download_id and filePath. onCreate obtains the DownloadManager before any start command
 * uses it. Each start passes the intent's url to download. A known URL only has its status
 * checked, while a new URL first has the previous download removed and is then enqueued.
 * queryDownloadStatus records filePath once a download succeeds, and removeFileById later uses
 * that path to delete the file.
 */
package com.torvenia.lznews.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.torvenia.lznews.R;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.JsonUtils;

import java.io.File;

/**
 * 下载引导视频
 */
public class DownloadWelcomeVideoService extends Service {
    /**
     * Set in onCreate; every enqueue, query and remove call depends on it.
     */
    private DownloadManager dowanloadmanager =null;
    private final static String FILE_PREFIX = "file://";//前缀

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        initDownloadManager(getApplicationContext());
        super.onCreate();
    }

    public void initDownloadManager(Context context) {
        dowanloadmanager =(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        download(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void download(Intent intent){
        if (intent!=null){
            String url=intent.getStringExtra("url");
            // Compared with the URL saved by the previous start. The new URL is saved afterwards,
            // whichever branch ran.
            if (url.equals(MyApplication.obtainData(getApplicationContext(), "video_url", ""))){
             //如果和之前一致,就查询下载状态
                queryDownloadStatus();
            }else {
                // A stored id means an earlier download exists, so its entry and file are cleared
                // before the replacement is enqueued.
                if (!TextUtils.isEmpty(MyApplication.obtainData(getApplicationContext(), "video_download_id", ""))){
                    //删除文件和id
                    removeFileById(Long.parseLong(MyApplication.obtainData(getApplicationContext(), "video_download_id","0")));
                    //执行下载任务
                    downFile(url);
                }else {
                    downFile(url);
                }
            }
            MyApplication.saveData(getApplicationContext(), "video_url", url);
        }
        // The service stops right after enqueuing or querying, and DownloadManager continues the
        // transfer on its own.
        stopSelf();
    }

    private void downFile(String url) {
        Uri uri=Uri.parse(url);
        // The file name is the text after the last slash: a URL ending in /v/intro.mp4 is saved as
        // intro.mp4 in the download folder. For a URL with no slash, lastIndexOf gives -1, so the
        // whole URL is used. The notification is hidden and roaming is disallowed.
        DownloadManager.Request requet=new DownloadManager.Request(uri).setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN).setDescription(getString(R.string.app_name)).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setDestinationUri(Uri.parse(FILE_PREFIX + ConstData.DEFAULT_DOWNLOADLIST_FOLDER +"/"+url.substring(url.lastIndexOf("/")+1)));//保存在下载列表中
        long download_id=dowanloadmanager.enqueue(requet);
        // The id is stored as text and parsed back with Long.parseLong by queryDownloadStatus and
        // removeFileById.
        MyApplication.saveData(getApplicationContext(), "video_download_id", ""+download_id);
    }

    public void removeFileById(long lastDownloadId){
        if (dowanloadmanager != null) {
            // Nothing is removed unless queryDownloadStatus has recorded a finished file path. In
            // that case the file, the download entry and both stored keys are cleared.
            if (!TextUtils.isEmpty(MyApplication.obtainData(getApplicationContext(), "filePath", ""))){
                String filePath=MyApplication.obtainData(getApplicationContext(), "filePath", "");
                if (JsonUtils.checkStringIsNull(filePath) && filePath.startsWith(FILE_PREFIX)) {
                    File file = new File(filePath.substring(FILE_PREFIX.length()));
                    if (file.exists()) {
                        file.delete();
                    }
                }
                dowanloadmanager.remove(lastDownloadId);
                MyApplication.saveData(getApplicationContext(),"video_download_id", "");
                MyApplication.saveData(getApplicationContext(),"filePath", "");
            }
        }
    }

    private void queryDownloadStatus(){
        DownloadManager.Query query = new DownloadManager.Query();
        // The id filter is given both the stored id and 0, and only the first row of the result is
        // read.
        query.setFilterById(Long.parseLong(MyApplication.obtainData(getApplicationContext(),"video_download_id", "0")),0);
        Cursor c = dowanloadmanager.query(query);
        if(c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch(status) {
                // Paused and pending fall through into the running case, so each logs its own
                // label and the later ones before the single break. Nothing is done while a
                // download is in progress.
                case DownloadManager.STATUS_PAUSED:
                    Log.v("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    Log.v("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    Log.v("down", "下载完成");
                    // The local URI is saved so that a later URL change can delete this file.
                    String filePath=c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    MyApplication.saveData(getApplicationContext(),"filePath", filePath);
                    break;
                case DownloadManager.STATUS_FAILED:
                    //清除已下载的内容
                    Log.v("down", "STATUS_FAILED");
                    // A failed download is removed and re-enqueued from the stored URL, and
                    // downFile saves it under a new id.
                    dowanloadmanager.remove(Long.parseLong(MyApplication.obtainData(getApplicationContext(),"video_download_id", "0")));
                    //重新下载
                    downFile(MyApplication.obtainData(getApplicationContext(), "video_url", ""));
                    break;
            }
        }
    }
}
