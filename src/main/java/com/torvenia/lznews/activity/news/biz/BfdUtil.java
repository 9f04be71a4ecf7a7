/*
 * Wraps the BfdAgent analytics SDK for page, visit and feedback events, each tagged with the
 * device imei as uid. dFeedback reports an item at most once per navigation id: iidMap remembers
 * which iids were already sent for each navId. Items reported while not visible are queued in
 * unCommitMap until dFeedbackByNavId sends them. clearCache(navid) forgets the sent iids for one
 * navId, so they can be reported again.
 */
package com.torvenia.lznews.activity.news.biz;

import android.content.Context;

import com.brarizo.mobile.BfdAgent;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * baifendian统计
 */

public class BfdUtil {
    /**
     * Maps each navId to the iids already sent as MDFeedBack for it. Lists are created lazily on
     * first use.
     */
    public static final Map<String, List<String>> iidMap = new HashMap<String, List<String>>();
    public static final List<String> newsDetailIids = new ArrayList<String>();
    /**
     * Maps each navId to the parameter maps queued for items that were not visible when reported.
     */
    public static final Map<String, List<Map<String, Object>>> unCommitMap = new HashMap<String, List<Map<String, Object>>>();

    public static void onPageStart(Context context, String pageName) {
        BfdAgent.onPageStart(context, pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        BfdAgent.onPageEnd(context, pageName);
    }


    /**
     * 网页访问量
     *
     * @param iid     内容唯一id
     */
    public static void visit(Context context, String iid, String pageName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MyApplication.imei);
        params.put("iid", iid);
        BfdAgent.onEvent(context, "MVisit", params);
    }

    /**
     * 反馈,rid为空时不上报
     *
     * @param rid     推荐的recommend_id
     */
    public static void feedback(Context context, String iid, String rid, String pageName) {
        // Only rid is checked; iid is sent as given, even if empty.
        if (JsonUtils.checkStringIsNull(rid)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", MyApplication.imei);
            params.put("iid", iid);
            params.put("rid", rid);
            System.out.println("BfdAgent_MFeedBack:" + rid);
            BfdAgent.onEvent(context, "MFeedBack", params);
        }
    }

    /**
     * dfeedback 上报
     */
    public static void dFeedback(Context ctx, String iid, String rid, String navId, boolean isVisibleToUser) {
        // All three ids must pass the check. The list for this navId is created and stored here so
        // the overload below can record into it.
        if (JsonUtils.checkStringIsNull(navId) && JsonUtils.checkStringIsNull(iid) && JsonUtils.checkStringIsNull(rid)) {
            List<String> iids = iidMap.get(navId);
            if (iids == null) {
                iids = new ArrayList<String>();
                iidMap.put(navId, iids);
            }
            dFeedback(ctx, iid, rid, navId, iids, isVisibleToUser);
        }
    }

    /**
     * 点击反馈,不可见时先暂存到unCommitMap
     *
     * @param iid     内容唯一id
     * @param rid     推荐接口中返回的recommend_id
     * @param iids    已上报过的iid
     */
    public static void dFeedback(Context context, String iid, String rid, String navId, List<String> iids, boolean isVisibleToUser) {
        if (JsonUtils.checkStringIsNull(iid) && JsonUtils.checkStringIsNull(rid)) {
            // An iid already sent for this list is neither sent nor queued again. Queued iids are
            // not added to the list, so the same hidden item can be queued more than once; the
            // flush below removes the duplicates.
            if (!iids.contains(iid)) {

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", MyApplication.imei);
                params.put("iid", iid);
                params.put("rid", rid);
                // Visible items are recorded and sent at once. Hidden items go into this navId's
                // queue instead.
                if (isVisibleToUser) {
                    iids.add(iid);
                    BfdAgent.onEvent(context, "MDFeedBack", params);
                    System.out.println("BfdAgent_MDFeedBack:" + context.getClass().getName() + "_" + iid);
                } else {
                    List<Map<String, Object>> unCommit = unCommitMap.get(navId);
                    if (unCommit == null) {
                        unCommit = new ArrayList<Map<String, Object>>();
                        unCommitMap.put(navId, unCommit);
                    }
                    Map<String, Object> params1 = new HashMap<String, Object>();
                    params1.put("uid", MyApplication.imei);
                    params1.put("iid", iid);
                    params1.put("rid", rid);
                    unCommit.add(params1);
                }
            }
        }
    }

    /**
     * 根据navId上报暂存的点击反馈
     */
    public static void dFeedbackByNavId(Context context, String navId) {
        List<Map<String, Object>> unCommit = unCommitMap.get(navId);
        // A missing or empty queue leaves both maps untouched.
        if (unCommit != null && !unCommit.isEmpty()) {
            List<String> iids = iidMap.get(navId);
            if (iids == null) {
                iids = new ArrayList<String>();
                iidMap.put(navId, iids);
            }
            int len = unCommit.size();
            for (int i = 0; i < len; i++) {
                Map<String, Object> params = unCommit.get(i);
                if (params != null) {
                    Object iidO = params.get("iid");
                    if (iidO != null) {
                        String iid = iidO.toString();
                        // Checks against the iids already sent. For example, with iid A queued
                        // twice, the first entry is sent and recorded, and the second is skipped.
                        if (!iids.contains(iid)) {
                            iids.add(iid);
                            BfdAgent.onEvent(context, "MDFeedBack", params);
                            System.out.println("BfdAgent_MDFeedBack_bynavid:" + params.get("rid"));
                        }
                    }
                }
            }
            // The whole queue is dropped after the loop, including entries skipped as duplicates.
            unCommitMap.remove(navId);
        }
    }


    /**
     * This overload does nothing.
     */
    public static void clearCache() {
    }

    /**
     * 清除缓存
     */
    public static void clearCache(String navid) {
        // Only the sent-iid record is removed, so those items can be sent again. Queued entries in
        // unCommitMap stay.
        if (BfdUtil.iidMap != null) {
            BfdUtil.iidMap.remove(navid);
        }
    }

    /**
     * 获取百分点的gid
     */
    public static String getGid(Context ctx) {
        String gid = BfdAgent.getGid(ctx);
        // When the SDK returns no gid, this fixed fallback is returned instead.
        if (gid == null) {
            gid = "60f1898ecaee";
        }
        return gid;
    }
}
