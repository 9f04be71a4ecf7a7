/*
 * Opens the screen for a news item from a banner tap or a push payload. pushData unwraps a
 * two-level JSON payload into a NewListBean and passes it to redirectByType. redirectByType picks
 * the target activity from ArticleType and starts it in a new task. It then reports a
 * recommendation feedback event through BfdUtil.
 */
package com.torvenia.lznews.activity.news.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.ImagesActivity;
import com.torvenia.lznews.activity.common.VideoDetailActivity;
import com.torvenia.lznews.activity.common.WebContentAcitvity;
import com.torvenia.lznews.activity.news.NewsDetailActivity;
import com.torvenia.lznews.activity.news.TopicDetailActivity;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.radio.RadioPlayerActivity;
import com.torvenia.lznews.activity.radio.RadioSubjectActivity;
import com.torvenia.lznews.activity.videolive.LiveVideoActivity;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.JsonUtils;

import org.json.JSONObject;

/**
 * Banner跳转
 */

@Instrumented
public class BannerRedirectUtil {
    public static void pushData(Context ctx, String data) {
        try {
            // The stored push payload is cleared before parsing starts, so it stays cleared even
            // if parsing below throws.
            MyApplication.saveData(ctx, "pushdata", null);
            JSONObject json = JSONObjectInstrumentation.init(data);
            String json1 = JsonUtils.validStringIsNull(json, "data");
            // The outer "data" field holds JSON as a string, so it is parsed a second time. Its
            // "Data" field is the article itself. ArticleType is read from this middle level, not
            // from the article.
            JSONObject json2 = JSONObjectInstrumentation.init(json1);
            String json3 = JsonUtils.validStringIsNull(json2, "Data");
            NewListBean model = NewsUtil.gson.fromJson(json3, NewListBean.class);
            model.ArticleType = JsonUtils.validIntIsNull(json2, "ArticleType");
            redirectByType(ctx, model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void redirectByType(Context ctx, NewListBean model) {
        Intent it = new Intent();
        // Every target gets id and rid. FLAG_ACTIVITY_NEW_TASK is set because ctx may not be an
        // Activity, and Android requires the flag when starting an activity from a non-Activity
        // context.
        it.putExtra("id", model.GlobalID).putExtra("rid", model.RecommendID)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int type = model.ArticleType;
        switch (type) {
            case 2:// 视频
                it.setClass(ctx, VideoDetailActivity.class).putExtra("url", model.VideoUrl).putExtra("name", model.Title)
                        .putExtra("likeCount", model.LikeCount).
                        putExtra("photo", model.Photo).putExtra("href", model.Href);
                break;

            case 3:// 图集
                it.setClass(ctx, ImagesActivity.class);
                break;

            case 4:
            case 6:// 网页
                it.setClass(ctx, WebContentAcitvity.class).putExtra("url", model.Href);
                break;

            case 17:// 网页
                it.setClass(ctx, WebContentAcitvity.class).putExtra("url", model.Href);
                break;

            case 19:// 广播直播
                it.setClass(ctx, RadioPlayerActivity.class).putExtra("radio_type", 0);
                break;

            case 20:// 广播专题
                it.setClass(ctx, RadioSubjectActivity.class).putExtra("radio_type", 0);
                break;

            case 22:// 直播
                // The "type" extra is 0 when RoomStatus equals the live_book string resource,
                // otherwise -1.
                it.setClass(ctx, LiveVideoActivity.class)
                        .putExtra("type", ctx.getString(R.string.live_book).equals(model.RoomStatus) ? 0 : -1)
                        .putExtra("Photo2", model.Photo2);
                break;

            case 23:// 专题
                it.setClass(ctx, TopicDetailActivity.class).putExtra("title", model.Title);
                break;

            // Any type not listed, such as 0 or 1, opens the article detail screen with the type
            // passed on.
            default:// 文章
                it.setClass(ctx, NewsDetailActivity.class).putExtra("type", type).putExtra("structure_type", NewsUtil.NEWS_DETAIL_SHOW_TYPE);
                break;
        }

        ctx.startActivity(it);
        // The slide-in animation can only be applied when ctx is an Activity.
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.right_slide_in, 0);
        }
        // Feedback is sent after the activity is started, and BfdUtil skips it when rid fails its
        // check.
        BfdUtil.feedback(ctx, model.GlobalID, model.RecommendID, "newsdetail");
    }

    /**
     * Returns str when JsonUtils.checkStringIsNull accepts it, otherwise an empty string.
     */
    private static String getValue(String str) {
        return JsonUtils.checkStringIsNull(str) ? str : "";
    }
}
