/*
 * Downloads an update file into a fixed folder on a background task while a non-cancelable dialog
 * shows progress, then hands a complete .apk to MyUpdateService for installing. downLoadAndInstall
 * stores the context, the caller's handler, the URL and the file name in the shared singleton. The
 * AsyncTask then streams the body in 1 KB chunks and posts message 0 to the inner handler after
 * each chunk, so the UI thread can recompute the percentage from downDataLength and contentLength.
 * On finish, onPostExecute turns the result string into a toast, a retry prompt or a service
 * start, and cancelling or declining a retry sends message 4 to the caller's handler.
 */
package com.torvenia.lznews.util.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.service.MyUpdateService;
import com.torvenia.lznews.util.CommonConst;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;

/**
 * apk下载工具类
 *
 */
public final class DownloadUtil {
    //外界全局变量信息
    private Context mcontext;
    /**
     * Caller's handler, kept so the retry and cancel buttons in the size-check dialog can report
     * back with message 4 and restart with the same handler.
     */
    private Handler mhandler;

    /**
     * URL and file name from the last downLoadAndInstall call; the retry button reuses them.
     */
    private String url;
    private String filePath;
    /**
     * 当前下载的进度条
     */
    private ProgressBar progressBar;
    /**
     * Server-reported content length, also held in contentLength; installApp treats a file shorter
     * than this as incomplete, and when the server sends no length it is -1, so that check always
     * passes.
     */
    public long size;
    private TextView loadAllSize;
    /**
     * isFinish stops the copy loop; the cancel button sets it together with isCancel so
     * onPostExecute skips installing even though the loop then exits normally.
     */
    private boolean isFinish;
    private boolean isCancel;
    /**已经下载完成的数据量*/
    private int downDataLength;
    /**完成一个文件的下载所需要的数据量*/
    private int contentLength;
    private InputStream resourceIs;
    private BufferedInputStream resourceBis;

    /**
     * Holder idiom: the instance is built on the first getInstance call, which also creates the
     * progress Handler, so that first call must come from a thread with a Looper.
     */
    private static class DownloadUtilInstance {
        private static final DownloadUtil instance = new DownloadUtil();
    }

    public static DownloadUtil getInstance() {
        return DownloadUtilInstance.instance;
    }

    /**
     * 网络中关闭资源
     */
    public void closeNet() {
        try {
            if (resourceBis != null) {
                resourceBis.close();
            }
            if (resourceIs != null) {
                resourceIs.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载后安装应用
     *
     * @param context  环境信息
     * @param url      需要下载应用地址
     * @param filePath 文件保存地址
     * @param handler  继续线程处理信息
     */
    public void downLoadAndInstall(final Context context, String url, final String filePath, final Handler handler) {
        // Overwritten on every call; all downloads share these fields, the progress widgets and
        // the counters below.
        this.mcontext = context;
        this.mhandler = handler;
        this.url = url;
        this.filePath = filePath;
        isCancel = false;
        isFinish = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.updating).setIcon(
                android.R.drawable.ic_dialog_info);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        progressBar.setMax(100);
        loadAllSize = (TextView) v.findViewById(R.id.loadallsize);

        builder.setView(v);
        // Back cannot close the dialog, so the negative button is the only way out and it always
        // notifies the caller.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel_update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting isFinish ends the copy loop after the current chunk; message 4
                        // lets VersionUpdateUtils quit or continue depending on the force flag.
                        isCancel = true;
                        isFinish = true;
                        handler.sendEmptyMessage(4);
                        dialog.cancel();
                    }
                });
        // 创建对话框
        final Dialog dialog = builder.create();
        dialog.show();
        // 创建子线程
        new AsyncTask<String, Integer, String>() {
            File file = null;

            @Override
            protected String doInBackground(String... params) {
                //在后台开始文件的下载
                OutputStream output = null;
                InputStream input = null;
                String result = null;
                try {
                    // 根据url生成file文件
                    file = initFile(params[1]);
                    //创建下载url对象
                    URL url = new URL(params[0]);
                    //根据url对象创建url连接
                    URLConnection conn = HttpInstrumentation.openConnection(url.openConnection());
                    //初始化要下载的文件量
                    downDataLength = 0;
                    // size and contentLength both take this value; -1 means the server gave no
                    // length.
                    size = contentLength = conn.getContentLength();
                    //获取该连接的字节流
                    input = conn.getInputStream();
                    output = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int length = 0;
                    //边读取边写入，并且更新进度条信息
                    while (!isFinish && input != null) {
                        length = input.read(buf);
                        if (length <= 0) {
                            break;
                        }
                        output.write(buf, 0, length);
                        downDataLength += length;
                        DownloadUtil.this.handler.sendEmptyMessage(0);
                    }
                    // Reached both at end of stream and after cancel; the result is the file path
                    // either way, and isCancel decides in onPostExecute.
                    dialog.dismiss();
                    isFinish = true;
                    result = file.toString();
                } catch (FileNotFoundException e) {
                    result = "1";
                } catch (Exception e) {
                    result = "2";
                } finally {
                    // Either stream may still be null when an earlier step failed; the empty
                    // catches absorb that and close errors so the result is still returned.
                    try {
                        output.close();
                    } catch (Exception e) {
                    }
                    try {
                        input.close();
                    } catch (Exception e) {
                    }
                }
                return result;
            }


            @Override
            protected void onPostExecute(String result) {
                //安装应用
                if (!isCancel) {
                    installApp(result);
                }
                super.onPostExecute(result);
            }
        } .execute(url, filePath);
    }

    /**
     * 计算出当前的数据生成百分比
     *
     * @param downloadLength 当前下载的数据量
     * @param contentLength  下载数据总量
     * @return 下载百分比
     */
    public int computeDownLoadRate(float downloadLength, float contentLength) {
        // Float division keeps the fraction before scaling and the cast then truncates, so 1023 of
        // 2048 bytes gives 49; a zero total returns 0 instead of an infinite quotient.
        if (0 != contentLength)
            return (int) (downloadLength / contentLength * 100);
        else
            return 0;
    }

    /**
     * 更新下载进度的Handler
     */
    Handler handler = new Handler() {
        // Runs on the looper it was created on and reads counters written by the background loop,
        // so the shown value may trail the latest chunk.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 判断标识
                case 0:
                    // 更改进度条中的数据
                    int progress = computeDownLoadRate(downDataLength, contentLength);
                    progressBar.setProgress(progress);
                    BigDecimal bd = new BigDecimal(progress);
                    // progress is already a whole number, so the scale only adds one decimal: 25
                    // becomes "25.0%".
                    bd = bd.setScale(1, BigDecimal.ROUND_CEILING);
                    loadAllSize.setText(bd + "%");
                    break;


                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 根据参数生成新的文件路径url
     *
     * @param param 文件名称
     * @return 创建的文件，失败时为null
     */
    private File initFile(String param) {
        // The name is appended to the fixed folder; createNewFile leaves an existing file in
        // place, and FileOutputStream later truncates it.
        File file = null;
        try {
            File filefolder = new File(CommonConst.DEFAULT_IMAGE_FOLDER);

            if (!filefolder.exists()) {
                filefolder.mkdirs();
            }
            file = new File(filefolder + "/" + param);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    /**
     * 根据传递过来的文件实现安装
     *
     * @param url 下载结果
     */
    private void installApp(String url) {
        // Branches on the result codes from doInBackground; any other value is a file path.
        if ("1".equals(url)) {
            Toast.makeText(mcontext, "file not exist", Toast.LENGTH_SHORT).show();
        } else if ("2".equals(url)) {
            Toast.makeText(mcontext, R.string.update_app_error, Toast.LENGTH_SHORT).show();
        } else {
            // 判断是否是apk文件,如果是则进行安装，否则保持原状
            if (url.endsWith(".apk")) {

                installApp(mcontext, url);
            } else {
                Toast.makeText(mcontext, "donwloaded!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 判断安装是否完整
     *
     * @param masc apk文件路径
     */
    // 安装应用
    public void installApp(final Context context, String masc) {

        File apkfile = new File(masc);
        // Compares bytes on disk with the reported length: with size 5,000,000 and a
        // 3,000,000-byte file the retry prompt appears, while an equal or longer file is handed
        // on.
        long lu = apkfile.length();
        if (lu < size) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.update_app_error).setTitle(R.string.prompt).setIcon(
                    android.R.drawable.ic_dialog_alert);
            builder.setCancelable(false);
            builder.setPositiveButton(context.getString(R.string.retry_download),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // 重新下载
                            downLoadAndInstall(context, url, filePath, mhandler);

                        }
                    }).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the retry reports a cancel as message 4 to the caller's
                            // handler.
                            mhandler.sendEmptyMessage(4);
                        }
                    }).show();
        } else {
            // MyUpdateService gets the saved file path under the "filePath" extra.
            Intent myServiceIntent = new Intent(context, MyUpdateService.class);
            myServiceIntent.putExtra("filePath", masc);
            context.startService(myServiceIntent);

        }
    }


}
