/*
 * Reads the current article aloud with the iFlytek speech synthesizer. On play, the article text
 * is taken from a static field on NewDetailActivity, or from NewsDetailActivity when the first
 * fails the JsonUtils check. It is split into lines and the line at current_chapter is spoken.
 * Each onCompleted callback advances to the next line until the list is exhausted, then resets to
 * the start. Pausing sets a flag so the next play resumes instead of reloading. setParam applies
 * the engine type, voice and the speed, pitch, volume and stream preferences before each load.
 * onDestroy stops and releases the synthesizer.
 */
package com.torvenia.lznews.activity.news;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.ApkInstaller;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音朗读新闻内容
 */
@Instrumented
public class ListenNewsActivity extends BaseTabFragmentActivity
{

    private static final String TAG = "ImageGridFragment";

    private SharedPreferences mSharedPreferences;
    /**
     * True after the pause button. The play button checks it to resume the paused speech rather
     * than restart loading.
     */
    private boolean paused = false;

    private View btn_play, btn_pause;

    /**
     * Index into list_sound of the line being spoken. It returns to 0 after the last line
     * finishes, so the next play starts from the top.
     */
    private int current_chapter = 0;

    private TextView status_tv;
    private TextView title_tv;
    // 语音合成对象
    private SpeechSynthesizer mTts;

    /**
     * One entry per line of the article, rebuilt on every fresh load.
     */
    private List<String> list_sound;

    // 默认云端发音人
    private String voicer = "xiaoyan";

    /**
     * Last progress percentage reported by the synthesizer.
     */
    private int mPercentForPlaying = 0;
    private ApkInstaller mInstaller;
    /**
     * Chooses between the cloud and local engine values in setParam.
     */
    private String mEngineType = "cloud";

    @SuppressLint("WorldReadableFiles")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above must come before setContentView, because Android rejects
        // window features once content is set.
        setContentView(R.layout.listen_news);
        status_tv = (TextView) findViewById(R.id.textView3);
        list_sound = new ArrayList<String>();

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CrashTrail.getInstance().onClickEventEnter(v, ListenNewsActivity.class);
                finish();
                overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
            }
        }); // 返回

        title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText(getIntent().getStringExtra("article_title"));
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(ListenNewsActivity.this, mTtsInitListener);

        // Private preferences store that setParam reads for speed, pitch, volume and stream type,
        // with defaults used when a key is absent.
        mSharedPreferences = getSharedPreferences("com.torvenia.lznews", MODE_PRIVATE);

        mInstaller = new ApkInstaller(ListenNewsActivity.this);

        status_tv = (TextView) findViewById(R.id.status_tv);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                CrashTrail.getInstance().onClickEventEnter(arg0, ListenNewsActivity.class);
                // Shows pause at once and a buffering status. After a pause, the current speech
                // resumes; otherwise the text is reloaded and speaking starts at current_chapter.
                btn_play.setVisibility(View.INVISIBLE);
                btn_pause.setVisibility(View.VISIBLE);
                status_tv.setText("正在缓冲...");
                if (paused)
                {
                    paused = false;
                    status_tv.setText("正在播放");
                    mTts.resumeSpeaking();
                }
                else
                    refreshData();
            }
        }); // 开始播放

        btn_pause = findViewById(R.id.btn_pause);

        btn_pause.setOnClickListener(new View.OnClickListener()
        {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0)
            {
                CrashTrail.getInstance().onClickEventEnter(arg0, ListenNewsActivity.class);
                btn_play.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.INVISIBLE);
                paused = true;
                status_tv.setText("暂停播放");
                // Pauses without clearing current_chapter, so resuming continues the same line.
                mTts.pauseSpeaking();

            }
        }); // 暂停播放
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * 读取新闻正文，按行拆分后开始合成播放
     */
    private void refreshData()
    {
        // The background step returns nothing, so all the work below runs in onPostExecute on the
        // UI thread.
        new AsyncTask<String, Integer, String>()
        {
            @Override
            protected String doInBackground(String... params)
            {
                return null;
            }

            @Override
            protected void onPostExecute(String result)
            {
                // The first detail screen's static content is preferred, and the second one's is
                // used only when that content fails the check.
                String content = NewDetailActivity.webcontent;
                if (!JsonUtils.checkStringIsNull(content))
                    content = NewsDetailActivity.webcontent;

                if (JsonUtils.checkStringIsNull(content))
                {
                    // Parameters are applied before every fresh start, so preference changes take
                    // effect on the next play.
                    setParam();
                    // Each line becomes one spoken chunk. For example, "A\nB\nC" gives three
                    // chunks, while text made only of newlines splits into an empty array and
                    // leads to the no-content message.
                    String[] arr = content.split("\n");
                    list_sound.clear();
                    for (int i = 0; i < arr.length; i++)
                    {
                        list_sound.add(arr[i]);
                    }
                    if (list_sound == null || list_sound.isEmpty())
                        status_tv.setText("暂无内容");
                    else
                    {
                        // Only the first chunk is started here. The rest are chained from
                        // onCompleted.
                        int code = mTts.startSpeaking(list_sound.get(current_chapter), mTtsListener);
                        if (code != 0)
                        {
                            if (code == 21001)
                            {
                                // 未安装则跳转到提示安装页面
                                mInstaller.install();
                            }
                            else
                            {
                                showTip("语音合成失败,错误码: " + code);
                            }
                        }
                    }
                }
                super.onPostExecute(result);
            }
        }.execute("");
    }

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener()
    {
        @Override
        public void onInit(int code)
        {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != 0)
            {
                status_tv.setTag("正在加载...");
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener()
    {
        // The three state callbacks keep the play and pause buttons in step with what the engine
        // reports.
        @Override
        public void onSpeakBegin()
        {
            btn_play.setVisibility(View.INVISIBLE);
            btn_pause.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSpeakPaused()
        {

            btn_play.setVisibility(View.VISIBLE);
            btn_pause.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSpeakResumed()
        {
            btn_play.setVisibility(View.INVISIBLE);
            btn_pause.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info)
        {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos)
        {
            mPercentForPlaying = percent;
            // Any value below 100 shows the playing status. At 100 the text is left for
            // onCompleted to update.
            if (mPercentForPlaying < 100)
                status_tv.setText("正在播放");
        }

        @Override
        public void onCompleted(SpeechError error)
        {
            // The error argument is ignored, so a chunk that fails still advances the index. For
            // three lines, finishing index 2 raises it to 3, which equals the size, so the block
            // below shows the end status and resets to 0.
            if (current_chapter < list_sound.size())
            {
                current_chapter++;
                if (current_chapter < list_sound.size())
                {
                    // Each chunk is started with the same listener, which keeps the chain going
                    // one line at a time.
                    int code = mTts.startSpeaking(list_sound.get(current_chapter), mTtsListener);
                    if (code != 0)
                    {
                        if (code == 21001)
                        {
                            // 未安装则跳转到提示安装页面
                            mInstaller.install();
                        }
                        else
                        {
                            showTip("语音合成失败,错误码: " + code);
                        }
                    }

                }
            }
            // Reached only after the last chunk. Resetting here makes the next play start from the
            // first line.
            if (current_chapter == list_sound.size())
            {
                btn_play.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.INVISIBLE);
                status_tv.setText("播放结束");
                current_chapter = 0;
            }

        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
        {
        }
    };

    /**
     * 参数设置
     */
    private void setParam()
    {
        // 设置合成
        if (mEngineType.equals("cloud"))
        {
            // 设置使用云端引擎
            mTts.setParameter("engine_type", "cloud");
        }
        else
        {
            // 设置使用本地引擎
            mTts.setParameter("engine_type", "local");
        }
        // 设置发音人
        mTts.setParameter("voice_name", voicer);

        // 设置合成语速
        mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));

        // 设置合成音调
        mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));

        // 设置合成音量
        mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));

        // 设置播放器音频流类型
        mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
    }

    /**
     * Inflates the main menu, and returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onResume()
    {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        Log.w("Baidu Mobstat", "MainPath.OnResume()");
        super.onResume();
        // Checks whether the speech service is installed each time the screen returns to the
        // foreground.
        SpeechUtility.getUtility().checkServiceInstalled();
        StatService.onResume(this);
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy()
    {
        // Speaking is stopped before destroy, so the synthesizer is released only after playback
        // has ended.
        super.onDestroy();
        // 退出时释放连接
        mTts.stopSpeaking();
        mTts.destroy();

    }

    @Override
    public void onPause()
    {
        ActivityInfo.pauseActivity(getClass().getName());
        Log.w("Baidu Mobstat", "MainPath.onPause()");
        super.onPause();
        StatService.onPause(this);
    }

    private void showTip(final String str)
    {
        // The posted runnable has an empty body.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
    }

    /**
     * This override and the lifecycle overrides below wrap the superclass calls in ActivityInfo
     * trace calls.
     */
    @Override
    public void finish()
    {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onStart()
    {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ActivityInfo.stopActivity();
    }

}
