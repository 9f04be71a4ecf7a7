/*
 * Settings screen: onCreate fills the version and cache-size labels, wires the row clicks, and
 * binds two checkboxes to stored preferences whose changes take effect at once. Clearing the cache
 * empties the image loader's memory and disk caches and everything under the app cache directory,
 * then measures the directory again. The version row asks NewsUtil for the latest version info and
 * passes it, with this screen's handler, to VersionUpdateUtils.checkAppVersion, which reports back
 * through that handler.
 */
package com.torvenia.lznews.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.AdBean;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.util.net.logs.NetLogActivity;
import com.torvenia.lznews.util.update.VersionUpdateUtils;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置: night mode (the "is_night" value MyApplication.setnight reads), push (the "ispush" flag read
 * at start), clearing the picture cache, a version check through util.update and the request log
 * (NetLogActivity).
 */
public class SettingMainActivity extends Activity implements View.OnClickListener {
    private TextView tv_cache, tv_version;
    private VersionUpdateUtils updateUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        tv_version = (TextView) findViewById(R.id.tv_version);
        updateUtils = new VersionUpdateUtils(this);
        tv_version.setText(updateUtils.obtainCurrentVersion(this));
        // Bytes under the cache directory in whole kilobytes by integer division, so 5,000 bytes
        // shows as 4KB.
        tv_cache.setText(size(getCacheDir()) / 1024 + "KB");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_version).setOnClickListener(this);
        findViewById(R.id.rl_netlog).setOnClickListener(this);

        CheckBox cb_night = (CheckBox) findViewById(R.id.cb_night);
        // setnight dims the screen for the stored value "is_night_false"
        cb_night.setChecked("is_night_false".equals(MyApplication.obtainData(this, "is_night", "")));
        cb_night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves first and then calls setnight, which reads the value just saved.
                MyApplication.saveData(SettingMainActivity.this, "is_night", isChecked ? "is_night_false" : "is_night_true");
                MyApplication.setnight(SettingMainActivity.this);
            }
        });
        CheckBox cb_push = (CheckBox) findViewById(R.id.cb_push);
        // Checked means a stored push value of 0; a toggle saves 0 or 1 and resumes or stops JPush
        // at once.
        cb_push.setChecked(MyApplication.obtainPushData(this) == 0);
        cb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.savePushData(SettingMainActivity.this, isChecked ? 0 : 1);
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
        // Applied once more after the views are set up, so the screen opens in the stored mode.
        MyApplication.setnight(this);
    }

    /**
     * Sums file lengths recursively; a directory that cannot be listed adds 0, and a plain file
     * returns its own length.
     */
    private static long size(File f) {
        if (f.isFile()) return f.length();
        long n = 0;
        File[] files = f.listFiles();
        if (files != null) for (File c : files) n += size(c);
        return n;
    }

    /**
     * Deletes children depth first, so each subdirectory is emptied before File.delete is called
     * on it; the directory passed in is kept.
     */
    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files != null) for (File c : files) {
            delete(c);
            c.delete();
        }
    }

    /**
     * Only the no-update message is handled here; any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VersionUpdateUtils.UPDATEFLAG_NO_UPDATE) {
                Toast.makeText(getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_clear_cache:
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                delete(getCacheDir());
                // Measured again rather than set to 0, since files that could not be deleted still
                // count.
                tv_cache.setText(size(getCacheDir()) / 1024 + "KB");
                Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_version:
                NewsUtil.getInstance().obtainAppVersion(this, new AsyncHttpClientUtil.OnHttpRequestListener<AdBean>() {
                    @Override
                    public void onHttpRequest(int code, String message, AdBean bean) {
                        // A reply with no bean counts as a network failure, like any non-zero
                        // code.
                        if (code == 0 && bean != null) {
                            updateUtils.checkAppVersion(bean.versionInfo, handler);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.rl_netlog:
                startActivity(new Intent(this, NetLogActivity.class));
                break;
        }
    }
}
