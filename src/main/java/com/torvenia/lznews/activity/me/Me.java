/*
 * Fragment for a personal page. onCreateView binds the views and places the avatar, user name and
 * weather block by the screen width. onActivityCreated then fills the weather line, wires the
 * clicks, starts the user and astor data loads and finally creates the static handler mhandle.
 * Other code posts message codes to mhandle to refresh one part of the page, so mhandle stays null
 * until this fragment's activity is created. Network replies and handler messages return early
 * once getActivity() is null. Results for request codes 501 and 502 refresh the weather or the
 * astor data.
 */
package com.torvenia.lznews.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.WebContentAcitvity;
import com.torvenia.lznews.activity.me.model.AddUsernutrition;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.activity.me.model.PersonInforMationBean;
import com.torvenia.lznews.activity.me.model.UserInfoBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.menu.NewsCenterIndexFragment;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.WidgetController;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.view.CustomLinearProgressBar;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 *
 */
@Instrumented
public class Me extends Fragment implements View.OnClickListener {

    private RelativeLayout star_layout, lizhi_mall_layout, activity_layout, weather_layout, myhuodong_layout, myfuli_layout;
    private RelativeLayout persontop1;
    private RatingBar ratingBar1;
    private TextView textView4;
    private RecyclingImageView textView3;
    private RecyclingImageView weather_iv;
    private TextView textView1;
    ImageView avatar;
    CustomLinearProgressBar clprogressBar;
    TextView username_tv;
    RelativeLayout avatarview, myadd_layout;
    /**
     * Avatar width and height and user name width, measured in onCreateView; view_width and
     * view_hight are kept because every later re-centering of username_tv under the avatar needs
     * them.
     */
    private int view_width, view_hight, view_name_width;
    private ACache mCache;
    MyApplication application;
    /**
     * Preferences file "lizhiuserinfo", opened in initViews; its selected_cityname key gives the
     * city shown in the weather line.
     */
    SharedPreferences sharedPreference;
    /**
     * Measured height of ll_address_weather, used only to center that block vertically on the same
     * line as the avatar.
     */
    private int ll_address_weather_hight;
    private LinearLayout ll_address_weather;
    private View mylive;

    /**
     * Runs after onCreateView, so every view field is bound by now; update() comes last, so
     * mhandle is replaced only after the first data load has started.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListener();
        initDatas();
        update();
    }

    /**
     * Static so other screens can reach the page; update() replaces it each time onActivityCreated
     * runs, and through its anonymous subclass it keeps a reference to the newest fragment.
     */
    public static Handler mhandle;

    /**
     * 控制更新
     */
    private void update() {
        // Built with the no-argument constructor, so it handles messages on the thread that calls
        // update(), which is the main thread when called from onActivityCreated.
        mhandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message that comes after the fragment has left its activity has no page to update.
                if (getActivity() == null) {
                    return;
                }
                // Each code refreshes one part: 13103 the name from stored u_name, 13104 the
                // weather line, 13105 the astor data, 13106 the user data, and 13107 a reset to
                // the logged-out look.
                switch (msg.what) {
                    case 13103:
                        username_tv.setText(MyApplication.obtainData(getActivity(), "u_name", "XXX"));
                        break;
                    case 13104:
                        initViews();
                        break;
                    case 13105:
                        getSpecialAstor();
                        break;
                    case 13106:

                        initDatas();
                        break;
                    case 13107:
                        // Reset after the user data is gone: the astor data is fetched again from
                        // the stored name, the avatar loses any grey filter and gets the default
                        // picture, and the name goes back to the login prompt.
                        getSpecialAstor();
                        avatar.clearColorFilter();
                        try {
                            // Wrapped in try so that a failed avatar load does not stop the reset below.
                            Glide.with(Me.this).load(R.drawable.deadavatar).crossFade(0).into(avatar);
                            mylive.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        username_tv.setText(getResources().getString(R.string.click2login));
                        // The prompt text has a new width, so the name is measured again and
                        // re-centered under the avatar with the same formula as in onCreateView.
                        view_name_width = WidgetController.getWidth(username_tv);
                        WidgetController.setLayout(username_tv, ConstData.phonewidth - view_width / 2 - Utils.dip2px(getActivity(), 20) - view_name_width / 2, ConstData.phonewidth * 320 / 750 + view_hight / 2 + Utils.dip2px(getActivity(), 10));
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 检查星象事件
     */
    private void getSpecialAstor() {
        // The name comes from app storage, written by getStarId or by the reply below, so each
        // successful reply also sets the name that the next call sends.
        String astorname = MyApplication.obtainData(getActivity(), "astorname", "");
        try {
            // Encoding makes the name usable as a URL path segment; UTF-8 is always supported, so
            // the catch only logs.
            astorname = URLEncoder.encode(astorname, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(getActivity());
        client.get("https://api.newsapp.example/astor/" + astorname + "", new AsyncHttpClientUtil.OnResponeListener() {

            @Override
            public void onSuccess(int code, String value) {
                // A reply that comes after the fragment has left its activity has no page to update.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject obj = JSONObjectInstrumentation.init(value);
                    String sTodayLuck = JsonUtils.validStringIsNull(obj, "TodayLuck");
                    String sName = JsonUtils.validStringIsNull(obj, "Name");
                    String sNameCopy = sName;
                    // The name returned by the server overwrites the stored one.
                    MyApplication.saveData(getActivity(), "astorname", sName);
                    // Only the first two characters are kept and 座 is added: a name "ABCDE" shows
                    // as "AB座"; a name shorter than two characters is shown unchanged.
                    if (sName.length() >= 2) {
                        sNameCopy = sName.substring(0, 2) + "座";
                    }
                    // The id from Utils.getAstorId selects the image resource from
                    // MyApplication.astorhash2 below.
                    int astorid = Utils.getAstorId(getActivity(), sName);
                    textView4.setText(sNameCopy);
                    // A blank or non-numeric TodayLuck ends here with a NumberFormatException,
                    // caught below with the JSONException.
                    ratingBar1.setRating(Float.parseFloat(sTodayLuck));
                    textView3.setImageResource(MyApplication.astorhash2.get(astorid));

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            // A failed request leaves the previous name, rating and image on screen.
            @Override
            public void onFailure(int code, String value) {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me, container, false);
        mCache = ACache.get(getActivity());
        ll_address_weather = (LinearLayout) view.findViewById(R.id.ll_address_weather);

        persontop1 = (RelativeLayout) view.findViewById(R.id.persontop1);
        ViewGroup.LayoutParams lp = persontop1.getLayoutParams();
        // The header is 490/750 of the screen width tall: with phonewidth 1080 that is
        // 1080*490/750 = 705 pixels after integer division.
        lp.height = ConstData.phonewidth * 490 / 750;
        persontop1.setLayoutParams(lp);

        lizhi_mall_layout = (RelativeLayout) view.findViewById(R.id.lizhi_mall_layout);
        activity_layout = (RelativeLayout) view.findViewById(R.id.activity_layout);
        myadd_layout = (RelativeLayout) view.findViewById(R.id.myadd_layout);
        myadd_layout.setOnClickListener(this);

        avatarview = (RelativeLayout) view.findViewById(R.id.avatarview);
        avatarview.setOnClickListener(this);
        // The measured avatar size drives the positions below and every later re-centering of the
        // name.
        view_width = WidgetController.getWidth(avatarview);
        view_hight = WidgetController.getHeight(avatarview);
        // The avatar's right edge sits 20dp from the screen edge and its center on the line at
        // 320/750 of the width: with phonewidth 1080 and a height of 200, the top is 460 - 100 =
        // 360.
        WidgetController.setLayout(avatarview, ConstData.phonewidth - view_width - Utils.dip2px(getActivity(), 20), ConstData.phonewidth * 320 / 750 - view_hight / 2);
        ll_address_weather_hight = WidgetController.getHeight(ll_address_weather);
        // The weather block starts 30dp from the left and is centered on the same horizontal line
        // as the avatar.
        WidgetController.setLayout(ll_address_weather, Utils.dip2px(getActivity(), 30), ConstData.phonewidth * 320 / 750 - ll_address_weather_hight / 2);

        //意见反馈
        view.findViewById(R.id.feedback_layout).setOnClickListener(this);
        view.findViewById(R.id.setting_layout).setOnClickListener(this);
        mylive = view.findViewById(R.id.mylive);
        mylive.setOnClickListener(this);
        clprogressBar = (CustomLinearProgressBar) view.findViewById(R.id.progressBar1);
        username_tv = (TextView) view.findViewById(R.id.username);
        view_name_width = WidgetController.getWidth(username_tv);
        // The name's center x equals the avatar's center x (phonewidth - view_width/2 - 20dp), so
        // subtracting half the name width centers it; its top is 10dp below the avatar's bottom
        // edge.
        WidgetController.setLayout(username_tv, ConstData.phonewidth - view_width / 2 - Utils.dip2px(getActivity(), 20) - view_name_width / 2, ConstData.phonewidth * 320 / 750 + view_hight / 2 + Utils.dip2px(getActivity(), 10));
        avatar = (ImageView) view.findViewById(R.id.avatar);
        weather_iv = (RecyclingImageView) view.findViewById(R.id.weather_iv);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        weather_layout = (RelativeLayout) view.findViewById(R.id.weather_layout);

        textView4 = (TextView) view.findViewById(R.id.textView4);
        textView3 = (RecyclingImageView) view.findViewById(R.id.textView3);

        ratingBar1 = (RatingBar) view.findViewById(R.id.ratingBar1);
        // When ColorFilterImageView.isFilter is set, saturation 0 turns the rating stars grey; the
        // empty catch also swallows a ClassCastException if the progress drawable is not a
        // LayerDrawable.
        try {
            if (ColorFilterImageView.isFilter) {
                LayerDrawable drawable = (LayerDrawable) ratingBar1.getProgressDrawable();
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                drawable.setColorFilter(filter);
            }
        } catch (Exception e) {
        }
        star_layout = (RelativeLayout) view.findViewById(R.id.star_layout);
        myhuodong_layout = (RelativeLayout) view.findViewById(R.id.myhuodong_layout);
        myfuli_layout = (RelativeLayout) view.findViewById(R.id.myfuli_layout);
        // This entry, like the avatar, feedback, settings, mylive and myadd views, is wired here
        // instead of in initListener.
        RelativeLayout mytree = (RelativeLayout) view.findViewById(R.id.mysp_layout);
        mytree.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fills the weather line from stored data; it also runs for message 13104 and request code
     * 501, and the outer catch swallows any failure, such as a call after getActivity() has become
     * null.
     */
    public void initViews() {
        try {
            sharedPreference = getActivity().getSharedPreferences("lizhiuserinfo", Context.MODE_PRIVATE);
            String city_name = sharedPreference.getString("selected_cityname", "");
            if (!city_name.equals("")) {
                String zi = city_name.substring(city_name.length() - 1, city_name.length());
                if (zi.equals(getResources().getString(R.string.city))) {
                    String str = city_name.substring(0, city_name.length() - 1);
                }
            } else {
                String str = getResources().getString(R.string.beijing);
            }

            //获取天气
            if (MyApplication.getWeatherBean() == null) {
                textView1.setText(sharedPreference.getString("selected_cityname", getResources().getString(R.string.beijing)) + "   " + getString(R.string.unknown));
                try {
                    Glide.with(getActivity()).load(R.drawable.air_quality).into(weather_iv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                textView1.setText(sharedPreference.getString("selected_cityname", getResources().getString(R.string.beijing)) + " " + MyApplication.obtainData(getActivity(), "temp", "未知"));
                try {
                    Glide.with(getActivity()).load(MyApplication.obtainData(getActivity(), "weather_picture", "http://static.newsapp.example/ui/newsapp/images/skymoji/white/W2.png")).into(weather_iv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called from onActivityCreated and for message 13106. With a logged-in user it shows the
     * progress bar, refreshes the astor data by birthday when one is set and otherwise by the
     * stored name, and fetches the person information; with no user only the astor data is
     * refreshed.
     */
    public void initDatas() {
        if (MyApplication.userInfoBean != null) {
            clprogressBar.setVisibility(View.VISIBLE);
            //查询星象
            if (!TextUtils.isEmpty(MyApplication.userInfoBean.birthday)) {
                getStarId(MyApplication.userInfoBean.birthday);
            } else {
                getSpecialAstor();
            }

            // The reply rereads MyApplication.userInfoBean instead of using its bean argument, so
            // it shows whichever user is current when the reply arrives and skips the update if
            // the user has been cleared.
            LoginBiz.getInstance().getPerdonInforMation(getActivity(), MyApplication.userInfoBean.uid, new AsyncHttpClientUtil.OnHttpRequestListener<PersonInforMationBean>() {
                @Override
                public void onHttpRequest(int respcode, String result, PersonInforMationBean bean) {
                    // A reply that comes after the fragment has left its activity has no page to update.
                    if (getActivity() == null) {
                        return;
                    }
                    clprogressBar.setVisibility(View.GONE);

                    UserInfoBean infoBean = MyApplication.userInfoBean;
                    if (infoBean != null) {
                        MyApplication.obtainData(getActivity(), "journalist", null);
                        mylive.setVisibility(View.GONE);
                        // A missing name, an empty one or the text "null" all fall back to the
                        // login prompt, and the fallback is written into the shared user object.
                        if (infoBean.truename == null || infoBean.truename.length() == 0 || infoBean.truename.equals("null")) {
                            infoBean.truename = getResources().getString(R.string.click2login);
                        }
                        username_tv.setText(infoBean.truename);
                        // The name width changes with its text, so the name is measured and
                        // re-centered after every change.
                        view_name_width = WidgetController.getWidth(username_tv);
                        WidgetController.setLayout(username_tv, ConstData.phonewidth - view_width / 2 - Utils.dip2px(getActivity(), 20) - view_name_width / 2, ConstData.phonewidth * 320 / 750 + view_hight / 2 + Utils.dip2px(getActivity(), 10));
                        Glide.with(Me.this).load(infoBean.head_pic).crossFade(0).into(avatar);

                        // Extra user properties are shown through AddUsernutrition only when
                        // checkStringIsNull accepts the stored JSON text; a parse failure is
                        // logged and the rest of the page stays filled.
                        if (JsonUtils.checkStringIsNull(infoBean.UserPropertyInfo)) {
                            try {
                                JSONObject user_info = JSONObjectInstrumentation.init(infoBean.UserPropertyInfo);
                                AddUsernutrition.showAddInfo(getActivity(), user_info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            getSpecialAstor();
        }
    }

    /**
     * 如果是生日的时候，根据生日查询星座
     */
    private void getStarId(String birthday) {
        // birthday must be a decimal count of seconds, or parsing throws here; it becomes
        // milliseconds and is formatted as yyyy/MM/dd, and fixed slices read the parts:
        // "2001/03/09" gives month 3 and day 9, sent as "3" and "9".
        long time = Long.parseLong(birthday) * 1000;
        String weektime = Utils.changeTimestamp2Date(time + "", "yyyy/MM/dd");
        int year = Integer.parseInt(weektime.substring(0, 4));
        int month = Integer.parseInt(weektime.substring(5, 7));
        int day = Integer.parseInt(weektime.substring(8, 10));
        LoginBiz.getInstance().getbirthdayStay(getActivity(), month + "", day + "", new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int respcode, String result, BaseBean bean) {
                // A reply that comes after the fragment has left its activity has no page to update.
                if (getActivity() == null) {
                    return;
                }
                // The reply text is stored as the astor name before getSpecialAstor runs, because
                // that method reads its request name from storage.
                MyApplication.saveData(getActivity(), "astorname", result);
                getSpecialAstor();
            }
        });
    }

    //点击事件
    public void initListener() {
        lizhi_mall_layout.setOnClickListener(this);
        activity_layout.setOnClickListener(this);//活动
        weather_layout.setOnClickListener(this);
        star_layout.setOnClickListener(this);
        myhuodong_layout.setOnClickListener(this);
        myfuli_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each click is reported to CrashTrail before it is handled.
        CrashTrail.getInstance().onClickEventEnter(view, AsyncHttpClientUtil.class);
        switch (view.getId()) {

            case R.id.avatarview:
                // Entries guarded by MyApplication.checkIsLogin open only when it returns true.
                if (MyApplication.checkIsLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), PersonInforMation.class));
                }
                break;
            case R.id.weather_layout:

                intent = new Intent(getActivity(), WeatherDetail.class);
                // Request code 501 makes onActivityResult refresh the weather line when the
                // weather screen returns.
                startActivityForResult(intent, 501);
                break;
            case R.id.star_layout:
                //我的星象
                Intent star_intent = new Intent(getActivity(), StarDetail.class);
                startActivity(star_intent);
                break;
            //立刻活动
            case R.id.activity_layout:
                startActivity(new Intent(getActivity(), WebContentAcitvity.class).putExtra("imageurl", "http://static.newsapp.example/img/2015/8/4/2015841438692161755_14632.png").putExtra("url", "http://news.newsapp.example/wap/activity/index.shtml"));
                break;
            case R.id.mysp_layout:
                //我的树苗
                if (MyApplication.checkIsLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyTree.class));
                }
                break;

            // 荔枝商城
            case R.id.lizhi_mall_layout:
                startActivity(new Intent(getActivity(), WebContentAcitvity.class).putExtra("imageurl", "http://static.newsapp.example/img/2015/8/4/2015841438692188883_14632.png").putExtra("url", "http://news.newsapp.example/wap/mall/v5/index.shtml"));
                break;
            // 我的活动
            case R.id.myhuodong_layout:
                if (MyApplication.checkIsLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyCollection.class));
                }
                break;
            // 我的福利
            case R.id.myfuli_layout:
                if (MyApplication.checkIsLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyExchange.class));
                }
                break;
            //意见反馈
            case R.id.feedback_layout:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.myadd_layout:
                Intent about_intent = new Intent(getActivity(), WebContentAcitvity.class).putExtra("url", "http://www.newsapp.example/newsapp/v3/about.html");
                startActivity(about_intent);
                break;
            case R.id.setting_layout:
                startActivity(new Intent(getActivity(), SettingMainActivity.class));
                break;
        }
    }

    /**
     * resultCode -1 is Activity.RESULT_OK; any other result is ignored and super is called only
     * for RESULT_OK. Code 501 refreshes this page's weather and sends 13104 to
     * NewsCenterIndexFragment.handler when it exists; 502 refreshes the astor data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            if (requestCode == 501) {
                initViews();
                if (NewsCenterIndexFragment.handler != null) {
                    NewsCenterIndexFragment.handler.sendEmptyMessage(13104);
                }
            }
            if (requestCode == 502) {
                getSpecialAstor();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
