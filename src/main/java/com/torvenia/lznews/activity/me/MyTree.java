/*
 * Read-only screen: onCreate asks LoginBiz.myTree once for the user's figures and writes four
 * labelled values into the text views.
 */
package com.torvenia.lznews.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import org.json.JSONObject;

/**
 * 我的荔枝树: the user's tree level and points, from LoginBiz.myTree.
 */
public class MyTree extends Activity {
    private TextView tv_level, tv_point, tv_litchi, tv_currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tree);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_litchi = (TextView) findViewById(R.id.tv_litchi);
        tv_currency = (TextView) findViewById(R.id.tv_currency);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyApplication.setnight(this);
        // The request goes out after the views are found, so the callback can fill them directly.
        LoginBiz.getInstance().myTree(this, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int statusCode, String result, BaseBean bean) {
                try {
                    // The reply string itself is parsed: it must be JSON with a Data object
                    // holding LitchiLevel, Point, Litchi and Currency, and statusCode is not
                    // checked.
                    JSONObject data = new JSONObject(result).getJSONObject("Data");
                    tv_level.setText("荔枝树等级：" + data.getString("LitchiLevel"));
                    tv_point.setText("积分：" + data.getString("Point"));
                    tv_litchi.setText("荔枝：" + data.getString("Litchi"));
                    tv_currency.setText("荔枝币：" + data.getString("Currency"));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
