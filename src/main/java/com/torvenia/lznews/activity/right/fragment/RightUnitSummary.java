/*
 * Shows the subject and summary of one item, chosen by the integer "id" intent extra. onCreate
 * wires two back controls, then asks RightsUtil for the item's detail and fills two text views
 * from the JSON reply. Each lifecycle override also reports to ActivityInfo tracing and, on resume
 * and pause, to Baidu StatService.
 */
package com.torvenia.lznews.activity.right.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.right.RightsUtil;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import org.json.JSONObject;

@Instrumented
public class RightUnitSummary extends Activity {

    private LinearLayout back_button;
    Button backbtn;
    TextView colnametv;
    TextView colsummarytv;//声明一个文本域
    String name;       //声明一个字符串对象
    String summary;
    int titleID = 0;  //声明一个整形值
    Bundle bundle;    //声明一个捆绑对象
    private int id;

    //onCreate()方法用来建立程序的布局等基本数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        setContentView(R.layout.rightunitsummary);
        super.onCreate(savedInstanceState);
        backbtn = (Button) findViewById(R.id.back_button);
        // Falls back to 0 when the extra is missing, and 0 is then passed to getRightDetail as is.
        id = getIntent().getIntExtra("id", 0);

        back_button = (LinearLayout) findViewById(R.id.backlayout);
        // The back layout and the back button both end in finish(), so the overridden finish()
        // records the close for either control.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the click to CrashTrail before closing, so the click is recorded even
                // though the activity then ends.
                CrashTrail.getInstance().onClickEventEnter(view, RightUnitSummary.class);
                RightUnitSummary.this.finish();
            }
        });
        //给backbtn注册一个点击事件,并且对点击事件做了一个处理
        backbtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                CrashTrail.getInstance().onClickEventEnter(v, RightUnitSummary.class);
                finish();
            }
        });
        bundle = new Bundle();
        //获取上一层传递过来的数据
        bundle = this.getIntent().getExtras();
        //把布局上的各个组件的Id找到并传递给各自相应的变量用于做控制处理
        colnametv = (TextView) findViewById(R.id.columnname);
        colsummarytv = (TextView) findViewById(R.id.columnsummary);
        //根据当前页面所用的Id，去找服务器获取相应版块的信息，把信息设置到本页面的相应的各个组件

        RightsUtil.getInstance().getRightDetail(this, id, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {

            @Override
            public void onHttpRequest(int statusCode, String rawJsonResponse, BaseBean o) {
                // The views change only when status equals "ok". Any exception from a missing key
                // or malformed JSON is swallowed, and the views keep their layout text.
                try {
                    JSONObject jsonobjectDetail = JSONObjectInstrumentation.init(rawJsonResponse);
                    if (jsonobjectDetail.getString("status").equals("ok")) {
                        // Expects the reply shaped as paramz.group, with string fields subject and
                        // summary.
                        JSONObject group = jsonobjectDetail.getJSONObject("paramz").getJSONObject("group");
                        colnametv.setText(group.getString("subject"));
                        // The summary is shown after the text of R.string.blank.
                        colsummarytv.setText(getString(R.string.blank) + group.getString("summary"));
                    }
                } catch (Exception ex) {

                }
            }
        });
        // Closes the trace that startTraceActivity opened at the top of onCreate.
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    //结束页面并记录结束
    @Override
    public void finish() {
        super.finish();
        // Reports the finish only after super.finish() has run.
        ActivityInfo.finishActivity(getClass().getName());
    }

    /*
     * 页面恢复时记录统计
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        // The Welvilio resume trace brackets the super call and the Baidu resume call.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        String strResume = "MainPath.OnResume()";
        Log.w("Baidu Mobstat", strResume);
        super.onResume();
        StatService.onResume(this);
        // Ends the resume trace that resumeActivity opened, after StatService has been told of the
        // resume.
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        // Marks the pause for the tracer before super.onPause(), and StatService is told
        // afterwards.
        ActivityInfo.pauseActivity(getClass().getName());
        Log.w("Baidu Mobstat", "MainPath.onPause()");
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onStart() {
        // Start tracing uses the simple class name, while the other trace calls pass the full
        // name.
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the stop only after super.onStop() returns.
        ActivityInfo.stopActivity();
    }

}
