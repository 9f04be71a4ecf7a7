/*
 * Runs a paid quiz screen. A banner pager shows advert images from a fetched JSON list. Tapping
 * one of the carousel cards sets a time limit and product, places a billing order, and on payment
 * success loads that level's questions. mRuleDialog holds whichever dialog a show* method opened
 * last, and onClick routes button ids from those dialogs, so the right dialog must be current when
 * its button is handled. A SubjectDialog steps through mSubjects on each next tap while a
 * SubjectCountDown runs; the last tap posts the answers, and the reply picks the success or fail
 * dialog, whose form then posts a name and phone.
 */
package com.iq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.billing.main.Billing;
import com.billing.main.OnListener;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.fd.wdc.io.R;
import com.fd.wdc.io.dialog.BaseDialog;
import com.fd.wdc.io.dialog.PayFailDialog;
import com.fd.wdc.io.dialog.PaySucDialog;
import com.fd.wdc.io.dialog.RuleDialog;
import com.fd.wdc.io.dialog.SubjectDialog;
import com.fd.wdc.io.dialog.SubjectFailDialog;
import com.fd.wdc.io.dialog.SubjectSucDialog;
import com.fd.wdc.io.entity.SubjectEntity;
import com.fd.wdc.io.http.HttpCallBack;
import com.fd.wdc.io.http.HttpUtils;
import com.fd.wdc.io.pop.LoadingPop;
import com.fd.wdc.io.ui.adapter.HorizontalPagerAdapter;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class IQMainActivity extends Activity implements View.OnClickListener {

    /**
     * Carousel adapter; the click positions it reports are mapped to levels 0 to 3 in onCreate.
     */
    private HorizontalPagerAdapter mPagerAdapter;
    /**
     * Holds whichever dialog was shown last by any show* method, not only the rule dialog.
     * onClick, the countdown and the HTTP callbacks all dismiss or cast this field, so replacing
     * it redirects their later calls.
     */
    private BaseDialog mRuleDialog;
    /**
     * Created lazily by showLoading and reused; closeLoading dismisses it only while it is
     * showing.
     */
    private LoadingPop mLoadingPop;
    private RelativeLayout mRootView;

    /**
     * Questions for the bought level, cleared and refilled by getSubjects; the quiz dialog walks
     * it using its 1-based current question number.
     */
    private List<SubjectEntity> mSubjects;
    private SubjectCountDown mSubjectCountDown;
    /**
     * Seconds allowed per quiz, set per level in the carousel click handler and turned into
     * milliseconds in showSubjectDialog.
     */
    private int mSubjectTimeOut = 20;

    /**
     * Advert image URLs in server order; BannerAdapter folds its huge page range onto this list.
     */
    private List<String> mImageUrls;
    private BannerAdapter mBannerAdapter;
    /**
     * Cache of decoded banners keyed by URL, read and written in BannerImageDown.doInBackground so
     * a repeated page skips the download.
     */
    private Map<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

    private HorizontalInfiniteCycleViewPager mViewPager;
    private ImageView mImageRule;
    private ViewPager mBannerViewPager;

    private Context mContext;
    private Billing billing;
    private String appid = "YOUR_APP_ID";
    private String spid = "YOUR_SP_ID";
    private String channelid = "YOUR_CHANNEL_ID";
    private String billingid = "YOUR_BILLING_ID";// 计费点的id
    /**
     * Set together with product and mSubjectTimeOut in the carousel click handler before every
     * order.
     */
    private String productid = "";// 产品的id
    private String product = "";// 产品的名称
    private int color = -6776425;
    /**
     * Becomes true only after Billing.init returns without throwing, so a failed init is tried
     * again on the next card click.
     */
    private boolean initbill = false;// 计费的初始化状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace opened here is closed by endTraceActivity as the last step of onCreate,
        // bracketing the whole setup.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mRootView = (RelativeLayout) findViewById(R.id.main_root_view);
        mContext = this;
        mViewPager = (HorizontalInfiniteCycleViewPager) findViewById(R.id.viewpager);
        mPagerAdapter = new HorizontalPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);

        mSubjects = new ArrayList<SubjectEntity>();

        mImageRule = (ImageView) findViewById(R.id.iq_img_rule);
        mImageRule.setOnClickListener(this);

        mBannerViewPager = (ViewPager) findViewById(R.id.banner_viewpager);
        mBannerAdapter = new BannerAdapter();
        mBannerViewPager.setAdapter(mBannerAdapter);

        // Starting at the midpoint of Integer.MAX_VALUE lets the user swipe either way for a very
        // long time; BannerAdapter reduces the position modulo the URL count.
        mBannerViewPager.setCurrentItem(Integer.MAX_VALUE / 2);

        mImageUrls = new ArrayList<String>();

        // The reply is read as a JSON array of objects that each carry a_imgurl. The fail callback
        // is empty, so a failed request leaves mImageUrls empty and the banner adds no image
        // views.
        HttpUtils.getInstance().get("http://www.iq-service.example/usdk/iq/getAdvert", null, new HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONArray array = JSONArrayInstrumentation.init(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        // getString throws if a_imgurl is missing; the catch then ends the loop
                        // and keeps the URLs added so far.
                        mImageUrls.add(obj.getString("a_imgurl"));
                    }

                    // Setting the adapter again makes the pager rebuild its pages now that URLs
                    // exist; while the list was empty, instantiateItem created no views.
                    mBannerViewPager.setAdapter(mBannerAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg, Throwable e) {

            }
        });

        mPagerAdapter.setOnItemClickListener(new HorizontalPagerAdapter.IOnItemClick() {
            @Override
            public void click(final int position) {

                // Each case sets time limit, product name and id together; a position outside 0 to
                // 3 keeps the values from the previous click.
                switch (position) {
                    case 0:
                        mSubjectTimeOut = 20;
                        product = "大脑热身";
                        productid = "1";
                        break;
                    case 1:
                        mSubjectTimeOut = 60;
                        product = "初试牛刀";
                        productid = "2";
                        break;
                    case 2:
                        mSubjectTimeOut = 60;
                        product = "智慧男神";
                        productid = "3";
                        break;
                    case 3:
                        mSubjectTimeOut = 60;
                        product = "天才少女";
                        productid = "4";
                        break;
                }

                // The spinner is closed by the billing failure callback or when the question
                // request finishes.
                showLoading(null);

                // Billing is set up lazily on the first card click rather than in onCreate.
                if (!initbill) {
                    initBilling();
                }
                // Any exception from placing the order or registering the listener is caught here
                // and only printed.
                try {
                    billing.order(mContext, billingid, productid, product, color);
                    billing.setBillingListener(new OnListener() {

                        @Override
                        public void success(String billingid, String info) {
                            Toast.makeText(IQMainActivity.this, billingid + "------" + info, Toast.LENGTH_SHORT).show();

                            showPaySucDialog();

                            // position is the click argument captured by this listener;
                            // getSubjects turns it into the server's level number.
                            getSubjects(position);
                        }

                        @Override
                        public void faile(String billingid, String info) {
                            Toast.makeText(IQMainActivity.this, billingid + "------" + info, Toast.LENGTH_SHORT).show();

                            closeLoading();

                            showPayFailDialog();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * 初始化计费
     */
    public void initBilling() {
        try {
            // initbill is set only if both getInstance and init complete, since an exception skips
            // the assignment below.
            billing = Billing.getInstance();
            billing.init(mContext, appid, spid, channelid);
            initbill = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showLoading(View showView) {
        if (mLoadingPop == null) {
            mLoadingPop = new LoadingPop(this);
        }

        // With no anchor given, the spinner is shown over the activity root; quiz and form callers
        // pass their dialog's view so it appears above the dialog.
        final View v = null == showView ? mRootView : showView;
        mLoadingPop.showAtLocation(v, Gravity.TOP, 0, 0);
    }

    private void closeLoading() {
        if (null != mLoadingPop && mLoadingPop.isShowing()) mLoadingPop.dismiss();
    }

    private void getSubjects(int position) {
        // Converts the 0-based card index into the level number sent to the server, so card 0 asks
        // for level 1 and card 3 for level 4.
        position++;
        Toast.makeText(this, "http://www.iq-service.example/usdk/iq/getIqQuestion/" + position, Toast.LENGTH_SHORT);
        // The level number goes as a string in the params argument of HttpUtils.get.
        HttpUtils.getInstance().get("http://www.iq-service.example/usdk/iq/getIqQuestion/", position + "", new HttpCallBack() {
            @Override
            public void success(String result) {
                closeLoading();
                // Old questions are dropped before parsing, so a parse error midway leaves only
                // the questions read before it.
                mSubjects.clear();

                try {
                    JSONArray array = JSONArrayInstrumentation.init(result);
                    for (int i = 0; i < array.length(); i++) {
                        SubjectEntity entity = new SubjectEntity();
                        List<String> subOp = new ArrayList<String>();
                        JSONObject obj = array.getJSONObject(i);
                        // Each question object needs q_id, q_promotion, q_title and a q_options
                        // array of strings; a missing key throws and stops the parse.
                        entity.setQ_id(obj.getInt("q_id"));
                        entity.setQ_promotion(obj.getString("q_promotion"));
                        entity.setQ_title(obj.getString("q_title"));
                        JSONArray arrOp = obj.getJSONArray("q_options");
                        for (int j = 0; j < arrOp.length(); j++) {
                            String item = arrOp.getString(j);
                            subOp.add(item);
                        }

                        entity.setQ_options(subOp);

                        mSubjects.add(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg, Throwable e) {
                // A failed question request shows the same dialog as a failed payment.
                closeLoading();

                showPayFailDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click is recorded for the crash trail before it is dispatched.
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iq_img_rule:
                showRuleDialog();
                break;
            // These ids come from a separate R class and belong to buttons in the dialogs built
            // with this activity as their click listener.
            case com.torvenia.lznews.R.id.pay_success_btn:
                // Closes the pay-success dialog held in mRuleDialog, then opens the quiz, which
                // replaces that field.
                mRuleDialog.dismiss();
                showSubjectDialog();
                break;
            case com.torvenia.lznews.R.id.pay_fail_btn:
                mRuleDialog.dismiss();
                break;
            case com.torvenia.lznews.R.id.subject_fail_btn:
                mRuleDialog.dismiss();
                break;
            case com.torvenia.lznews.R.id.subject_next:
                if (mRuleDialog instanceof SubjectDialog) {
                    // getCurrentSubject is 1-based: when it equals the list size the last question
                    // is on screen. Otherwise the answer is recorded under the id at index n-1,
                    // the question at index n is shown and the counter moves to n+1; with 5
                    // questions, taps at 1 to 4 advance and the tap at 5 submits.
                    if (((SubjectDialog) mRuleDialog).getCurrentSubject() == mSubjects.size()) {
                        // Cancelling the timer first keeps onFinish from swapping in the fail
                        // dialog while the answers are being checked.
                        if (null != mSubjectCountDown) mSubjectCountDown.cancel();

                        ((SubjectDialog) mRuleDialog).getAnswer(mSubjects.get(mSubjects.size() - 1).getQ_id());
                        // After the last answer is recorded, the dialog's collected entries are
                        // turned into a string, which is sent as the raw POST body.
                        String params = ((SubjectDialog) mRuleDialog).getEntities().toString();

                        showLoading(((SubjectDialog) mRuleDialog).getRootView());

                        // The reply must be a JSON object with a boolean success field; any other
                        // shape is printed and leaves no result dialog.
                        HttpUtils.getInstance().post("http://www.iq-service.example/usdk/iq/checkAnswer", params, new HttpCallBack() {
                            @Override
                            public void success(String result) {
                                closeLoading();
                                // The quiz dialog is closed before the result dialog replaces
                                // mRuleDialog.
                                mRuleDialog.dismiss();

                                try {
                                    JSONObject object = JSONObjectInstrumentation.init(result);
                                    if (object.getBoolean("success")) {
                                        showSubjectSuccessDialog();
                                    } else {
                                        showSubjectFailDialog();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void fail(String msg, Throwable e) {
                                closeLoading();
                                mRuleDialog.dismiss();

                                showSubjectFailDialog();
                            }
                        });

                    } else {

                        ((SubjectDialog) mRuleDialog).getAnswer(mSubjects.get(((SubjectDialog) mRuleDialog).getCurrentSubject() - 1).getQ_id());

                        ((SubjectDialog) mRuleDialog).setCurrentSubject(mSubjects.get(((SubjectDialog) mRuleDialog).getCurrentSubject()));
                        ((SubjectDialog) mRuleDialog).setCurrentSubjectPP();
                    }
                }
                break;
            case com.torvenia.lznews.R.id.subject_success_btn:

                // The fields are read only while the success form is the current dialog.
                if (mRuleDialog instanceof SubjectSucDialog) {
                    String name = ((SubjectSucDialog) mRuleDialog).getName();
                    String phone = ((SubjectSucDialog) mRuleDialog).getPhone();

                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                        Toast.makeText(this, R.string.toast_phone_or_name_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // The phone must be exactly 11 characters; this runs only after both
                        // fields are non-empty, and the characters themselves are not checked.
                        if (phone.length() != 11) {
                            Toast.makeText(this, R.string.toast_phone_length_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // The spinner is anchored at the dialog's decor view so it shows over
                            // the form.
                            showLoading(mRuleDialog.getWindow().getDecorView().getRootView());
                            JSONObject params = new JSONObject();
                            try {
                                params.put("r_uname", name);
                                params.put("r_phone", phone);
                                // r_type is fixed at 1 for every submission.
                                params.put("r_type", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            HttpUtils.getInstance().post("https://www.iq-service.example/usdk/iq/addRoster", JSONObjectInstrumentation.toString(params), new HttpCallBack() {
                                @Override
                                public void success(String result) {
                                    closeLoading();
                                    // The form closes on any reply; a JSON reply whose success is
                                    // false opens the quiz fail dialog instead of a toast.
                                    mRuleDialog.dismiss();

                                    try {
                                        JSONObject obj = JSONObjectInstrumentation.init(result);
                                        if (obj.getBoolean("success")) {
                                            Toast.makeText(IQMainActivity.this, R.string.toast_post_success, Toast.LENGTH_SHORT).show();
                                        } else {
                                            showSubjectFailDialog();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void fail(String msg, Throwable e) {
                                    closeLoading();
                                    // On a network failure the form stays open with its entries,
                                    // so the user can submit again.
                                    Toast.makeText(IQMainActivity.this, R.string.toast_post_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }

                break;
        }
    }

    private void showRuleDialog() {
        // Each show* method builds a new dialog and overwrites mRuleDialog; callers that need the
        // old one closed dismiss it first.
        mRuleDialog = new RuleDialog(this);
        mRuleDialog.show();
    }

    private void showPaySucDialog() {
        // Passing this as the second argument makes the activity the dialog's click listener, so
        // its button reaches onClick.
        mRuleDialog = new PaySucDialog(this, this);
        mRuleDialog.show();
    }

    private void showPayFailDialog() {
        mRuleDialog = new PayFailDialog(this, this);
        mRuleDialog.show();
    }

    private void showSubjectDialog() {
        // An empty list, from an empty reply or a parse failure at the first question, shows an
        // error toast and starts no timer.
        if (mSubjects.size() == 0) {
            Toast.makeText(this, R.string.toast_unkonwn_error, Toast.LENGTH_SHORT).show();
        } else {
            // The total count lets the dialog know how many questions it will step through.
            mRuleDialog = new SubjectDialog(this, this, mSubjects.size());
            ((SubjectDialog) mRuleDialog).setCurrentSubject(mSubjects.get(0));
            mRuleDialog.show();

            // Any earlier timer is cancelled so two countdowns never act on the same dialog; level
            // 0 gives 20 s, that is 20000 ms with a tick every 1000 ms.
            if (mSubjectCountDown != null) mSubjectCountDown.cancel();
            mSubjectCountDown = new SubjectCountDown(mSubjectTimeOut * 1000, 1000);
            mSubjectCountDown.start();
        }
    }

    private void showSubjectSuccessDialog() {
        mRuleDialog = new SubjectSucDialog(this, this);
        mRuleDialog.show();
    }

    private void showSubjectFailDialog() {
        mRuleDialog = new SubjectFailDialog(this, this);
        mRuleDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped and HttpUtils is asked to drop its callback when the activity goes
        // away.
        if (mSubjectCountDown != null) mSubjectCountDown.cancel();
        HttpUtils.getInstance().removeCallBack();
    }

    //----------------------------------------------------------------------------------------------------
    // Banner Adapter
    //----------------------------------------------------------------------------------------------------

    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count makes the banner effectively endless; instantiateItem maps every position
            // onto the real URLs.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the ImageView itself.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView imageView = null;

            // With no URLs yet, no view is added and null is returned for the page.
            if (mImageUrls.size() != 0) {
                // Example: with 3 URLs the start position 1073741823 gives 1073741823 % 3 = 0, so
                // the first page shown is the first URL.
                position %= mImageUrls.size();

                // Keeps the index within 0 to size-1 should the position ever be negative.
                if (position < 0) position = position + mImageUrls.size();

                imageView = (ImageView) LayoutInflater.from(IQMainActivity.this).inflate(R.layout.item_banner, null);
                // Every page creation starts its own task; the cache in mBitmaps lets repeat URLs
                // skip the network.
                new BannerImageDown(imageView).execute(mImageUrls.get(position));

                if (imageView.getParent() != null) container.removeView(imageView);
                container.addView(imageView);
            }

            return imageView;
        }

        /**
         * Nothing is removed from the container here.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Instrumented
    class BannerImageDown extends AsyncTask<String, Void, Bitmap> {
        /**
         * The view that receives the bitmap once the task finishes on the main thread.
         */
        private ImageView imageView;

        public BannerImageDown(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap bitmap = null;

            // A download that throws stores nothing and is tried again next time; a stream that
            // decodes to null is stored as null and returned from the cache.
            if (mBitmaps.containsKey(params[0])) {
                bitmap = mBitmaps.get(params[0]);
            } else {
                try {
                    URL url = new URL(params[0]);
                    HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                    bitmap = BitmapFactoryInstrumentation.decodeStream(conn.getInputStream());

                    mBitmaps.put(params[0], bitmap);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves the image from the inflated banner layout in place.
            if (bitmap != null) imageView.setImageBitmap(bitmap);
        }
    }

    class SubjectCountDown extends CountDownTimer {

        public SubjectCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Ticks update the countdown text only while the quiz dialog is current. The cast
            // binds before the division, so 19500 ms shows as 19.
            if (mRuleDialog instanceof SubjectDialog) {
                ((SubjectDialog) mRuleDialog).notifyText((int) millisUntilFinished / 1000);
            }
        }

        @Override
        public void onFinish() {
            // On timeout a still-open quiz is replaced by the fail dialog; a submitted quiz has
            // already cancelled this timer, so this does not fire after submission.
            if (mRuleDialog instanceof SubjectDialog) {
                if (mRuleDialog.isShowing()) {
                    mRuleDialog.dismiss();
                    showSubjectFailDialog();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The tracing agent is told the activity has finished after the platform's own finish
        // runs.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        // Each lifecycle override reports to the tracing agent; pause reports before super runs,
        // stop after.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume and start wrap the super call in begin and end trace calls so their time is
        // measured.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

}
