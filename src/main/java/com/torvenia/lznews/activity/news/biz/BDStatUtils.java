/*
 * Sends Baidu Mobile Stat events for news and videos. A news item's type picks the event id, and
 * its id and title go along as attributes. Videos always report under one fixed event id.
 */
package com.torvenia.lznews.activity.news.biz;

import android.content.Context;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度统计
 */

public class BDStatUtils {
    public static void addNews(Context context, int type, String globaId, String title, String author) {
        Map<String, String> kv = new HashMap<String, String>();
        // Any type without a case keeps event id "0". For example, type 15 gives "010" and also
        // adds the author attribute.
        String eventId = "0";
        switch (type) {
            case 1:
                eventId = "004";
                break;
            case 2:
                eventId = "011";
                break;
            case 15:
                eventId = "010";
                kv.put("author", author);
                break;

            default:
                break;
        }
        kv.put("globalId", globaId);
        kv.put("title", title);
        StatService.onEvent(context, eventId, "", 0, kv);
    }

    public static void addVideo(Context context, String globaId, String title,String url) {
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("title", title);
        kv.put("globalId", globaId);
        kv.put("url", url);
        // This is the same event id that addNews uses for type 2, so the two calls report under
        // one event.
        StatService.onEvent(context,"011","",0,kv);
    }

}
