/*
 * Wraps the app's news HTTP endpoints: each request method builds a URL or an encrypted POST body,
 * sends it through a new AsyncHttpClientUtil, parses the JSON reply with org.json and Gson into
 * model beans, and reports through a listener. Most callbacks report -1 for failure and 0 for
 * success, and most parse errors are caught and sent down the same failure path by calling
 * onFailure. Feed pages pass through getDataByUrl and the list parser getNews, which share the
 * NavID field to tag top recommendations. Channel sync merges the server's channel list into the
 * ChannelManage database, and the version request sets process-wide static flags.
 */
package com.torvenia.lznews.activity.news.biz;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenia.lznews.activity.channel.sort.ChannelItem;
import com.torvenia.lznews.activity.channel.sort.ChannelManage;
import com.torvenia.lznews.activity.me.model.CommBiz;
import com.torvenia.lznews.activity.natives.model.WeatherBean;
import com.torvenia.lznews.activity.news.model.NavChildBean;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.AdBean;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.model.ImageSetBean;
import com.torvenia.lznews.model.ImageSetContentBean;
import com.torvenia.lznews.util.Conf;
import com.torvenia.lznews.util.EncryptUtils;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.util.update.VersionInfoBean;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.torvenia.lznews.util.JsonUtils.checkStringIsNull;
import static com.torvenia.lznews.util.JsonUtils.validBooleanIsNull;
import static com.torvenia.lznews.util.JsonUtils.validIntIsNull;
import static com.torvenia.lznews.util.JsonUtils.validStringIsNull;
import static com.torvenia.lznews.util.JsonUtils.validStringIsNullNoDecode;

/**
 * Calls through the shared instance share the instance fields flag and NavID, so parsing state set
 * while handling one feed reply is visible to the next parse on the same object.
 */
@Instrumented
public class NewsUtil {
//频道类型
    public static final int CHANNEL=0x0;
    /**
     * One Gson shared by the parsers here; it maps JSON "Data" objects onto NewListBean and the
     * other beans by field name.
     */
    public static Gson gson=new Gson();
  /**
   * Read as !flag only inside obtaibHotRecommend's callback to decide whether sub-items are
   * parsed; getNews and getDataByUrl take their own flag parameter, which shadows this field.
   */
  public boolean flag=false;
//推荐新闻的所属栏目id
    private String NavID;
    /**
     * Set by obtainAppVersion to 1 when the server's NewsType is exactly the string "1" and to 0
     * otherwise; it holds 0 until that reply arrives.
     */
    public static int NEWS_DETAIL_SHOW_TYPE = 0;

    /**
     * Holder class: the JVM initializes it, and so creates the held instance, on first access from
     * getInstance, and class initialization runs once under the JVM's own locking.
     */
    private static class NewsUtilInstance {
        private static NewsUtil instance = new NewsUtil();
    }

    public static NewsUtil getInstance() {
        return NewsUtilInstance.instance;
    }

    /**
     * @param context
     * @param listener
     */
    public void obtainAppVersion(final Context context, final AsyncHttpClientUtil.OnHttpRequestListener<AdBean> listener){
        // Fetches version and startup settings. The reply must hold a "Data" object; besides
        // filling the AdBean handed to the listener, the callback changes global state:
        // NEWS_DETAIL_SHOW_TYPE, ColorFilterImageView.isFilter, Conf.CurrentServerVersion and the
        // saved "splash" value.
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        util.get("https://api.newsapp.example/App/Version/2", new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONObject Data = JSONObjectInstrumentation.init(value).getJSONObject("Data");
                    String NewsType=validStringIsNull(Data,"NewsType");
                    // Any other NewsType, including an absent one, gives 0, because "1".equals
                    // returns false for null.
                    NEWS_DETAIL_SHOW_TYPE = "1".equals(NewsType) ? 1 : 0;
                    AdBean adBean = new AdBean();
                    adBean.NavUpdateTime=validIntIsNull(Data,"NavUpdateTime");
                    adBean.Href=validStringIsNullNoDecode(Data,"Href");;
                    adBean.LiveEnable=validIntIsNull(Data,"LiveEnable");
                    adBean.StartUpType=validIntIsNull(Data,"StartUpType");
                    adBean.PhotoUrl=validStringIsNullNoDecode(Data,"PhotoUrl");
                    adBean.VideoUrll=validStringIsNullNoDecode(Data,"VideoUrll");
                    adBean.VideoUrl=validStringIsNullNoDecode(Data,"VideoUrl");
                    adBean.IsNavUpdated=validIntIsNull(Data,"IsNavUpdated");
                    // The gray filter is on only when SetThemeGray equals 1; any other value turns
                    // it off, so each version reply overwrites the previous setting.
                    ColorFilterImageView.isFilter = validIntIsNull(Data,"SetThemeGray") == 1;//SetThemeGray
                    // The splash URL is stored only when present; an empty PhotoUrl leaves the
                    // previously saved "splash" entry unchanged.
                    if(checkStringIsNull(adBean.PhotoUrl)){
                        MyApplication.saveData(context,"splash",adBean.PhotoUrl);
                    }
                    VersionInfoBean bean = new VersionInfoBean();
                    bean.androidversion = validStringIsNullNoDecode(Data, "Version");
                    // Stored globally as soon as it is read, before the listener is called, so the
                    // value is kept even when the listener is null.
                    Conf.CurrentServerVersion=bean.androidversion;
                    bean.versionCode = validIntIsNull(Data, "VersionCode");
                    bean.androidupdates = validStringIsNullNoDecode(Data, "Info");
                    bean.androidlink = validStringIsNullNoDecode(Data, "Download");
                    bean.androidforce = validStringIsNullNoDecode(Data,"IsForceUpdate");//IsForceUpdate
                    // The update details travel inside the AdBean, so one callback carries both
                    // the startup fields and the version info.
                    adBean.versionInfo=bean;
                    if(listener!=null){
                        listener.onHttpRequest(0,null,adBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Sends a parse error down the failure branch, so the listener sees -1 with no
                    // bean, the same as a network failure.
                    onFailure(0,null);
                }
            }
        });
    }

    /**
     * 拉取当前应用所有 栏目
     */
    public void obtainNewsSubject(final Context context,final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener){
        // Downloads the full channel list and merges it into the local channel tables before
        // reporting; success is code 0 with no payload, so callers must reread ChannelManage to
        // see the result.
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        util.get("https://api.newsapp.example/nav", new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try{
                        // Data must be an array of channel objects; if it is missing or not an
                        // array, getJSONArray throws and the listener gets -1.
                        JSONArray array = JSONObjectInstrumentation.init(value).getJSONArray("Data");
                        ArrayList<ChannelItem> serverList = new ArrayList<ChannelItem>();
                        // ids holds each server ID as a string at the same index as its
                        // ChannelItem in serverList; checkItemExist depends on these two lists
                        // staying aligned.
                        List<String> ids=new ArrayList<>();
                        String nodeName;
                        ChannelItem bean;
                        int len=array.length();
                        for (int i=0;i<len;i++){
                            JSONObject temp=array.getJSONObject(i);
                            nodeName = validStringIsNull(temp, "Name");
                            bean=new ChannelItem();
                            serverList.add(bean);
                            // Every "=" is removed from the name, so "=江苏=" becomes "江苏".
                            bean.name=nodeName.replaceAll("=","");
                            bean.NodeType=validIntIsNull(temp,"NodeType");
                            bean.id =validIntIsNull(temp, "ID");
                            bean.Url =validStringIsNullNoDecode(temp,"Url");
                            // IsDefaultBelow true gives selected 0 and false gives 1; 1 is what
                            // checkItemExist sets on user channels and 0 what it sets on other
                            // channels.
                            bean.selected =validBooleanIsNull(temp,"IsDefaultBelow") ? 0 : 1;
                            ids.add(""+ bean.id);
                        }

                    // Both stored lists are read before any write, so the merge below compares the
                    // server list with the database as it was before this reply.
                    ArrayList<ChannelItem> user_list = (ArrayList<ChannelItem>)ChannelManage.getManage(MyApplication.helper).getUserChannel();
                    ArrayList<ChannelItem> oter_list = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper).getOtherChannel();

                    //整理数据，对栏目信息进行去重、筛选
                    if((serverList==null||serverList.isEmpty())){
                        // serverList is created above and cannot be null here, so this branch
                        // means the server sent an empty array; it fails only when there are also
                        // no stored user channels, otherwise code 0 is sent and the stored
                        // channels are left untouched.
                        if(user_list==null||user_list.isEmpty()){
                            onFailure(0,null);
                        }
                        else {
                            listener.onHttpRequest(0,null,null);
                        }
                    }
                    else {
                        // With no stored user channels, every server channel is saved as a user
                        // channel and the other list is not touched.
                        if (user_list==null||user_list.isEmpty()){
                            ChannelManage.getManage(MyApplication.helper).saveUserChannel(serverList);
                        }
                        else {
                            //存在用户频道，则根据服务器栏目ID 对数据库中的栏目取交集，保留数据库中两者（服务器栏目ID 与 数据库栏目）交集的用户频道
                            //同时，去除服务器返回的栏目ID与客户端数据库中栏目ID的交集，保留服务器栏目ID与客户端数据库中栏目ID的并集
                            checkItemExist(context,user_list,serverList,ids,1);
                            // After checkItemExist, serverList holds only the server channels that
                            // matched no user channel; when no other channels are stored, all of
                            // them are saved there.
                            if (oter_list==null||oter_list.isEmpty()){
                                ChannelManage.getManage(MyApplication.helper).saveOtherChannel(serverList);
                            }//存在剩余频道，则根据服务器端栏目ID 对数据库中的栏目取交集，并将交集栏目存入原有剩余频道
                            else {
                                // Stored other channels still on the server get selected 0 and
                                // leave serverList, stale ones are deleted, and whatever remains
                                // in serverList (channels new to this device) is then saved as
                                // other channels.
                                checkItemExist(context,oter_list,serverList,ids,0);
                                //将全部取交集后的服务器ID 对应的栏目存入剩余频道
                                ChannelManage.getManage(MyApplication.helper).saveOtherChannel(serverList);
                            }
                        }
                        listener.onHttpRequest(0,null,null);
                    }
                    }
                catch (Exception e){
                    e.printStackTrace();
                    onFailure(0,null);
                }
            }
        });
    }

    /**
     * Reconciles one stored list with the server: a stored item whose value is in ids has its
     * server copy updated with the given selected flag, and that copy leaves both serverList and
     * ids; a stored item not found is deleted. For example, with ids ["3","5","8"] and a stored
     * item valued "5", serverList[1] is updated, then ids becomes ["3","8"] and serverList loses
     * its second entry; a stored "9" is deleted.
     */
    private void checkItemExist(Context context,ArrayList<ChannelItem> user_list, ArrayList<ChannelItem> serverList, List<String> ids, int selected){
        ChannelItem item;
        ChannelItem newItem;
        for (int i = 0; i < user_list.size(); i++) {
            item = user_list.get(i);
            if(ids.contains(item.getValue())){
                // The position in ids is the position of the matching server item, which is why
                // both lists must shrink together below.
                newItem = serverList.get(ids.indexOf(item.getValue()));
                if(newItem!=null){
                    newItem.setSelected(selected);
                    ChannelManage.getManage(MyApplication.helper).updateChannel(newItem);
                }
                // serverList is cut by index before ids loses the entry; in the reverse order
                // indexOf would no longer find it and the index removal would fail.
                serverList.remove(ids.indexOf(item.getValue()));
                // With duplicate server IDs, indexOf and remove act on the first copy only, so a
                // second copy stays in serverList and is saved later.
                ids.remove(item.getValue());
            }
            else {
                ChannelManage.getManage(MyApplication.helper).deleteChannel(String.valueOf(item.id),String.valueOf(selected));
            }
        }
    }


    /**
     * 根据栏目ID 拉取热门栏目推荐
     * @param context
     * @param id  栏目id
     * @param listener 回调函数
     */
    public void obtainTopics(final Context context, String id,int OrderIndex, final AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean> listener){
        // Fetches 12 items for a channel from OrderIndex on; no smart recommendations are spliced
        // in (null map, offset 0) and sub-items are parsed.
        getDataByUrl(context,Utils.getUrlAppendParam("https://api.newsapp.example/nav/"+id+"?OrderIndex="+OrderIndex,"pagesize=12"),null,0,false,listener);
    }



    //=================新闻start=================

    /**
     * 根据栏目ID 拉取 栏目下的所有 新闻
     * @param subjectId 栏目id
     * @param orderindex 数据下标
     * @param listener 回调函数
     */
    public void obtainNews(Context context, String subjectId, int orderindex, String channelname, Map<Integer, NewListBean> recommandNews, int newsCount, AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean> listener){
        // Non-city form: passes a null city name to the full overload.
        obtainNews(context,subjectId,orderindex,channelname, null, recommandNews, newsCount,listener);
    }

    /**
     *
     * @param context
     * @param subjectId 栏目id
     * @param orderindex 数据下标
     * @param channelname 栏目名
     * @param city_name 城市名
     * @param listener 回调函数
     */
    public void obtainNews(Context context,String subjectId,int orderindex,String channelname,String city_name,Map<Integer, NewListBean> recommandNews, int newsCount, AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean> listener){
        String url;
        // Both the raw "=江苏=" name and its stripped form select the City endpoint; with city "江苏"
        // no city segment is added, and any other city name is encoded into the path.
        if("=江苏=".equals(channelname)||"江苏".equals(channelname)){
            if("江苏".equals(city_name)){
                url="https://api.newsapp.example/City?OrderIndex="+orderindex;
            }else {
                url="https://api.newsapp.example/City/"+ JsonUtils.encode(city_name)+"?OrderIndex="+orderindex;

            }
        }
        else {
            // Ordinary channels use the nav endpoint with channel set to CHANNEL, which is 0.
            url="https://api.newsapp.example/nav/"+subjectId+"?OrderIndex="+orderindex+"&channel="+CHANNEL;

        }
        // Page size 20 and the device gid are appended to whichever URL was chosen; recommandNews
        // and newsCount pass through so getNews can splice earlier smart recommendations into this
        // page.
        getDataByUrl(context, Utils.getUrlAppendParam(url,"pagesize=20"+"&"+"gid="+ BfdUtil.getGid(context)),recommandNews,newsCount,false,listener);
    }

    /**
     * //根据关键去查询
     * @param context
     * @param listener
     */
    public void searchNews(final Context context, String searchContent, int orderindex, final AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean> listener){
        // The search term is percent-encoded with Uri.encode, so spaces and Chinese text survive
        // in the path.
        String url="https://api.newsapp.example/ElasticSearch/"+ Uri.encode(searchContent)+"?pagesize=20&OrderIndex="+orderindex;
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        util.get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try{
                    JSONObject object = JSONObjectInstrumentation.init(value);
                        NavChildBean navChildBean=new NavChildBean();
                        // Here "Data" is itself the item array, not an object with a List field as
                        // in getDataByUrl; with flag false every item must carry a SubList array,
                        // or getNews throws and the listener gets -1.
                        navChildBean.newsList=getNews(validStringIsNullNoDecode(object, "Data"),null,0,false);
                        if(listener!=null){
                            listener.onHttpRequest(0,null,navChildBean);
                        }
                }
                catch (Exception e){
                    e.printStackTrace();
                    onFailure(0,null);
                }
            }
        });

    }

    /**
     * Shared fetch-and-parse for the feed pages of obtainTopics, obtainNews and obtainSng. The
     * reply must contain a "Data" object; its List, HeadPics, TopRecommend, Popup, Banner,
     * smartRecommendList and smartChangeList fields each fill one part of the NavChildBean, and an
     * absent one leaves the matching field null.
     */
    private void getDataByUrl(final Context context, String url, final Map<Integer, NewListBean> recommandNews, final int newsCount, final boolean flag, final AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean> listener) {
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        util.get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                    try{
                                JSONObject object = JSONObjectInstrumentation.init(value);
                        // getJSONObject throws when Data is missing or not an object, which ends
                        // in -1 for the listener.
                        JSONObject Data = object.getJSONObject("Data");
                            NavChildBean navChildBean=new NavChildBean();
                            // Only the main list gets recommandNews and newsCount; the other lists
                            // are parsed with no map and offset 0.
                            navChildBean.newsList=getNews(validStringIsNullNoDecode(Data, "List"),recommandNews,newsCount,flag);
                            navChildBean.HeadPics = getNews(validStringIsNullNoDecode(Data,"HeadPics"),null,0,flag);
                            if(checkStringIsNull(validStringIsNullNoDecode(Data,"TopRecommend"))){
                                // TopRecommend must be an object carrying NavID and a
                                // TopRecommends array.
                                JSONObject recommend=Data.getJSONObject("TopRecommend");
                                // NavID is stamped on the top recommendations of this response
                                // only, then cleared so later lists do not take it.
                                NavID=validStringIsNullNoDecode(recommend,"NavID");
                                navChildBean.TopRecommend=getNews(validStringIsNullNoDecode(recommend,"TopRecommends"),null,0,flag);
                                NavID=null;
                            }
                        /** 弹窗与顶部广告位 **/
                        String Banner=validStringIsNull(Data,"Banner");
                        String popup=validStringIsNull(Data,"Popup");
                        //首页弹窗
                        if(checkStringIsNull(popup)){
                            // The popup is a wrapper: its "Data" becomes the bean and its
                            // ArticleType is copied from the wrapper onto that bean.
                            JSONObject popupobj=JSONObjectInstrumentation.init(popup);
                            NewListBean popupBean=gson.fromJson(validStringIsNullNoDecode(popupobj,"Data"),NewListBean.class);
                            popupBean.ArticleType=validIntIsNull(popupobj,"ArticleType");
                            navChildBean.Popup=popupBean;
                        }

                        //顶部广告图存在
                        if(checkStringIsNull(Banner)) {
                            // The banner string is mapped whole onto NavChildBean.BannerBean.
                            navChildBean.bannerBean=gson.fromJson(Banner, NavChildBean.BannerBean.class);
                        }
                        //获取潜藏的新闻在列表中历史轨迹
                        if(checkStringIsNull(validStringIsNullNoDecode(Data,"smartRecommendList"))){

                            // Keys of smartRecommendList are list positions written as numbers;
                            // Integer.parseInt throws on any other key, which fails the whole
                            // page.
                            JSONObject smartObj=Data.getJSONObject("smartRecommendList");
                            JSONArray names=smartObj.names();
                           int len= names.length();
                            // Built whenever the field is present, even if empty; this map can be
                            // handed back as recommandNews for later pages, where getNews inserts
                            // each entry at position newsCount+i.
                            navChildBean.recommandNews = new HashMap<>();
                           for(int i=0;i<len;i++){
                               String name=names.getString(i);
                               int index=Integer.parseInt(name);
                               JSONObject temp=smartObj.getJSONObject(name);
                               NewListBean smartBean=gson.fromJson(validStringIsNullNoDecode(temp,"Data"),NewListBean.class);
                               smartBean.ArticleType=validIntIsNull(temp,"ArticleType");
                               navChildBean.recommandNews.put(index,smartBean);
                               // Items are inserted directly only when no map was passed in, at
                               // positions under 20 that do not pass the end of the list; an index
                               // equal to the size appends. With 20 items, key "3" is inserted at
                               // index 3 and key "25" is only kept in the map. Each insert shifts
                               // later items, so keys land at their stated index only when visited
                               // in ascending order.
                               if(recommandNews==null&&index<20&&navChildBean.newsList!=null&&index<=navChildBean.newsList.size()){
                                   navChildBean.newsList.add(index,smartBean);
                               }
                           }
                        }

                        /** 换一换数据**/
                        String smartChangeList=validStringIsNullNoDecode(Data, "smartChangeList");
                        // Parsed like the other lists, without recommendations, and left null when
                        // absent.
                        if(checkStringIsNull(smartChangeList)){
                            navChildBean.smartChangeList=getNews(smartChangeList,null,0,flag);
                        }
                            if(listener!=null){
                                // Reached only when every part above parsed; any throw skips it
                                // and reports -1 instead.
                                listener.onHttpRequest(0,null,navChildBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(0,null);
                        }
                    }
                });
    }

    /**
     * 相关稿件
     * @param context
     * @param listener
     */
    public void obtainSmartList(Context context,int OrderIndex, final AsyncHttpClientUtil.OnHttpRequestListListener<NewListBean> listener){
        // Fetches related items for the device gid and returns them as a bare list through the
        // list listener.
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        util.get("https://api.newsapp.example/SmartRecommend/" + BfdUtil.getGid(context) + "?OrderIndex=" + OrderIndex, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                            JSONObject object = JSONObjectInstrumentation.init(value);
                            // As in searchNews, Data is the item array itself, and each item needs
                            // a SubList array.
                            ArrayList<NewListBean> list=getNews(validStringIsNullNoDecode(object, "Data"),null,0,false);
                            if(listener!=null){
                                listener.onHttpRequest(0,null,list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(0,null);
                        }
            }
        });
    }

    /**
     * 获取新闻通用
     * @param value
     * @return
     * @throws Exception
     */
    private ArrayList<NewListBean> getNews(String value, Map<Integer, NewListBean> recommandNews, int newsCount, boolean flag) throws Exception {
        // Parses a JSON array of wrapper objects, each with the item in "Data" and ArticleType,
        // ViewCount, LikeCount and SubList beside it. Returns null, not an empty list, when the
        // string fails checkStringIsNull.
        if(checkStringIsNull(value)){
            JSONArray array=JSONArrayInstrumentation.init(value);
                    int len=array.length();
                    ArrayList<NewListBean> result=new ArrayList<>();
            NewListBean bean;
            NewListBean subListBean;
            for (int i=0;i<len;i++){
                // Splices a stored recommendation in ahead of item i when the map has an entry for
                // global position newsCount+i. With newsCount 20 and a single key 22, at i=2 the
                // result already holds two items, so the recommendation lands at page index 2 and
                // the server item follows it.
                if(recommandNews!=null&&recommandNews.containsKey(newsCount+i)){
                    result.add(recommandNews.get(newsCount+i));
                }
                // An element whose string form fails checkStringIsNull is skipped, but a
                // recommendation for its position has already been added above.
                if(checkStringIsNull(array.getString(i))) {
                    JSONObject temp = array.getJSONObject(i);
                    // Gson fills the bean from the inner Data object; the wrapper fields set
                    // further down overwrite any same-named values Gson read from Data.
                    bean = gson.fromJson(validStringIsNullNoDecode(temp, "Data"), NewListBean.class);
                    result.add(bean);
                    // img is a JSON string inside Data; turning it into a list needs a TypeToken
                    // because the target type is a generic List.
                    String img = validStringIsNull(temp.getJSONObject("Data"), "img");
                    if (checkStringIsNull(img))
                        bean.imgs = gson.fromJson(img, new TypeToken<List<NewListBean.ImgBean>>() {
                        }.getType());
                    List<NewListBean> subList = new ArrayList<>();
                    // flag is true only for obtainSng's own response: SubList is not read and each
                    // bean gets an empty list.
                    if (!flag) {
                        // getJSONArray throws when SubList is missing, so in this branch every
                        // item must carry one.
                        JSONArray array_sub = temp.getJSONArray("SubList");
                        for (int j = 0; j < array_sub.length(); j++) {
                            JSONObject jsonObject = array_sub.optJSONObject(j);
                            subListBean = gson.fromJson(validStringIsNullNoDecode(jsonObject, "Data"), NewListBean.class);
                            subListBean.ArticleType = validIntIsNull(jsonObject, "ArticleType");
                            subList.add(subListBean);
                        }
                    }
                    // Set even when no sub-items were read, so parsed items always have a non-null
                    // SubList.
                    bean.SubList = subList;
                    bean.ArticleType = validIntIsNull(temp, "ArticleType");
                    bean.ViewCount = validStringIsNull(temp, "ViewCount");
                    bean.LikeCount = validIntIsNull(temp, "LikeCount");
                    // Beans parsed while NavID is empty keep whatever NavID Gson read from Data.
                    if(!TextUtils.isEmpty(NavID)){
                        bean.NavID=NavID;
                    }
                }
            }
            // The result can be shorter than the array when elements are skipped, or longer when
            // recommendations are spliced in.
            return result;
        }
        return null;
    }


    /**
     * Receives hot items grouped by publish day plus the OrderIndex of the last item for paging;
     * failure comes as -1 with a null map and 0.
     */
    public interface OnHotRecommendListener{
        void onHotRecommend(int code, Map<String, List<NewListBean>> newsMap, int orderIndex);
    }
    //拉取热门推荐
    public void obtaibHotRecommend(final Context context, final OnHotRecommendListener listener){
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        util.get("https://api.newsapp.example/nav/hot", new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHotRecommend(-1,null,0);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {

                            // Data.List holds wrapper objects like those getNews reads, but here
                            // they are grouped by day rather than kept in one list.
                            JSONObject object = JSONObjectInstrumentation.init(value);
                            JSONObject Data = object.getJSONObject("Data");
                            JSONArray array = Data.getJSONArray("List");
                            int len = array.length(), order_index = 0;
                            Map<String, List<NewListBean>> newsMap = new HashMap<String, List<NewListBean>>();
                            JSONObject temp;
                            List<NewListBean> news;
                            String date;
                            NewListBean bean;
                            JSONArray array_sub;
                            for (int i = 0; i < len; i++) {
                                temp = array.getJSONObject(i);
                                bean = CommBiz.getInstance().getGson().fromJson(validStringIsNullNoDecode(temp, "Data"), NewListBean.class);
                                // Only ArticleType is copied from the wrapper here; unlike
                                // getNews, ViewCount and LikeCount are not.
                                bean.ArticleType = validIntIsNull(temp, "ArticleType");
                                NewListBean subListBean;
                                List<NewListBean> list = new ArrayList<NewListBean>();
                                // flag is never set on the instance, so hot items always read their sublists.
                                if (!flag) {
                                    array_sub = temp.getJSONArray("SubList");
                                    for (int j = 0; j < array_sub.length(); j++) {
                                        JSONObject subObj = array_sub.optJSONObject(j);
                                        subListBean = gson.fromJson(validStringIsNullNoDecode(subObj, "Data"), NewListBean.class);
                                        subListBean.ArticleType = validIntIsNull(subObj, "ArticleType");
                                        list.add(subListBean);
                                    }
                                }
                                bean.SubList = list;
                                // PublishDate is in seconds; multiplying by 1000L uses long
                                // arithmetic, giving milliseconds without int overflow before
                                // formatting as yyyy-MM-dd, so 86400 becomes 86400000.
                                date = Utils.changeTimestamp2Date(String.valueOf(bean.PublishDate * 1000L), "yyyy-MM-dd");
                                // Items from the same day share one list in reply order; the
                                // HashMap keeps no order among days.
                                news = newsMap.get(date);
                                if (news == null) {
                                    news = new ArrayList<NewListBean>();
                                    newsMap.put(date, news);
                                }
                                news.add(bean);
                                // The last item's OrderIndex is the paging cursor; with an empty
                                // list order_index stays 0.
                                if (i == len - 1) {
                                    order_index = bean.OrderIndex;
                                }
                            }
                            if(listener!=null){
                                listener.onHotRecommend(0,newsMap,order_index);
                            }
                        } catch (Exception e) {
                            onFailure(0,null);
                            e.printStackTrace();
                        }
            }
        });
    }


    public interface OnHotSearchListener{
        void onHotSearch(int code, List<String> list);
    }
    //搜索页热搜
    public void hotSearch(final Context context, final OnHotSearchListener listener){
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        util.get("https://api.newsapp.example/Search/Hot", new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHotSearch(-1,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                            // The reply is a bare JSON array of strings, not wrapped in a Data
                            // object.
                            JSONArray array = JSONArrayInstrumentation.init(value);
                            int len = array.length();
                            List<String> list = new ArrayList<String>();
                            for (int i = 0; i < len; i++) {

                                list.add(array.getString(i));
                            }
                            if(listener!=null){
                                listener.onHotSearch(0,list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(0,null);
                        }
            }
        });
    }



    /**
     * onWeather gets a formatted temperature range, the day icon URL, date, weekday and a
     * sky-and-wind summary, plus the full WeatherBean; failures call onFaild with no code.
     */
    public interface  OnWeatherListener {
        void onWeather(int code, String temp, String daysenceUrl, String date, String week, String weather, WeatherBean bean);
        void onFaild();
    }

    //获取城市天气信息
    public void obtainWeather(final Context context, String city_name, final OnWeatherListener listener){
        String weather=city_name;
        AsyncHttpClientUtil client=new AsyncHttpClientUtil(context);
        // The city name is encoded into the path with JsonUtils.encode.
        client.get("https://api.newsapp.example/weather/" + JsonUtils.encode(weather), new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onFaild();
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONObject weather = JSONObjectInstrumentation.init(value);
                    WeatherBean bean = new WeatherBean(weather);
                    // Each getString below throws JSONException when its key is missing, so every
                    // listed field, including those not passed on, must be present or onFaild is
                    // called.
                    String sky = weather.getString("DayWeatherTypeName");//天气状况
                    // Temperatures may be decimal strings; they are parsed as float and cast to
                    // int, which truncates toward zero, so "12.7" gives 12 and "-3.5" gives -3.
                    int hightemp = (int) Float.valueOf(weather.getString("DayTemperature"))
                            .floatValue();//高温
                    Integer lowtemp = (int) Float.valueOf(weather.getString("NightTemperature"))
                            .floatValue();// 低温
                    // With those values the string is "12℃/-3℃".
                    String temp = hightemp + "℃" + "/" + lowtemp + "℃";//温度
                    String wind = weather.getString("DayWindDirectionName");//风向
                    String speed = weather.getString("DayWindLevelName");//风速
                    String Aqi = weather.getString("Aqi");
                    String Quality = weather.getString("Quality");//空气质量
                    String date = weather.getString("Date");//日期
                    String week = weather.getString("WeekDay");
                    String ChineseDateString = weather.getString("ChineseDateString");
                    String img = weather.getString("DayWeatherTypeLogoDark");
                    if(listener!=null){
                                // The summary puts a space between sky and wind, but none between
                                // wind direction and wind level.
                                listener.onWeather(0,temp,img,date,week,sky+" "+wind+speed,bean);
                            }


                }catch (JSONException | NumberFormatException e) {
                    // Only JSONException and NumberFormatException are caught here; both lead to
                    // onFaild.
                    e.printStackTrace();
                    onFailure(0,null);
                }
            }
        });



    }


    /**
     * 获取视频内容
     * @param context
     * @param Article_id
     * @param listener
     */
    public void obtainVideoDetail(final Context context, String Article_id, String gid, final AsyncHttpClientUtil.OnHttpRequestListener<NewListBean> listener){
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        // Both the uid from MyApplication and the caller's gid go in the query; the reply's Data
        // object becomes a single NewListBean.
        util.get("https://api.newsapp.example/Article/Video/" + Article_id + "?uid=" + MyApplication.getUid(context)+"&gid="+gid, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {

                            JSONObject object = JSONObjectInstrumentation.init(value);
                            NewListBean bean = CommBiz.getInstance().getGson().fromJson(validStringIsNullNoDecode(object, "Data"), NewListBean.class);
                            if(listener!=null){
                                listener.onHttpRequest(0, null, bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(0,null);
                        }
            }
        });
    }

    /**
     * sng 轮播图
     * @param context
     * @param subjectId 栏目id
     * @param orderindex 数据下标
     * @param listener 回调函数
     */
    public void obtainSng(Context context,boolean flag,String subjectId,String orderindex,AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean> listener){
            // orderindex is a string placed into the URL as given; the caller's flag goes on to
            // getNews, and when true no SubList arrays are read.
            String url = "https://api.newsapp.example/nav/live/"+subjectId+"?OrderIndex="+orderindex;
            getDataByUrl(context, Utils.getUrlAppendParam(url,"pagesize=20"+"&"+"gid="+ BfdUtil.getGid(context)),null,0,flag,listener);
    }

    public void UpdateView(Context context,String category,String id) {
            // Fire-and-forget view-count request: both callbacks are empty, so neither success nor
            // failure is reported.
            AsyncHttpClientUtil client=new AsyncHttpClientUtil(context);
             String updateviews="https://api.newsapp.example/api/statFeed?category=article&id="+id;
        client.get(updateviews, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {

            }

            @Override
            public void onSuccess(int code, String value) {

            }
        });
    }

//=================新闻end=================



    private void request(Context context,String url,final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener){
        // Passes the raw reply body, unparsed, to the listener as the second argument with code 0;
        // failure gives -1.
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        util.get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(0,value,null);
                }
            }


        });
    }

    public void getAdUrl(final Context context, String url, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener){
        // Plain pass-through to request for a caller-supplied URL.
        request(context,url,listener);
    }

    public void obtainPicSets(final Context context, final String id, boolean isWebPicSet, final AsyncHttpClientUtil.OnHttpRequestListener<ImageSetBean> listener){
        // isWebPicSet picks the PicsetSource endpoint, otherwise the Picset one.
        String urlsrc;
        if (isWebPicSet) {
            urlsrc = "https://api.newsapp.example/Article/PicsetSource/";
        }else {
            urlsrc = "https://api.newsapp.example/Article/Picset/";
        }
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        // uid is "0" when userInfoBean is null; gid comes from BfdUtil.
        util.get(urlsrc + id + "?uid=" + (MyApplication.userInfoBean!=null?MyApplication.userInfoBean.uid:"0")+"&gid="+ BfdUtil.getGid(context), new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                try {

                            JSONObject object = JSONObjectInstrumentation.init(value);
                            ImageSetBean imageSet=new ImageSetBean();
                            // Counts and flags are read from the top level of the reply, not from
                            // under Data.
                            imageSet.IsFavourited=validIntIsNull(object,"IsFavourited");
                            imageSet.LikeCount=validIntIsNull(object,"LikeCount");
                            imageSet.CommentCount=validIntIsNull(object,"CommentCount");
                            imageSet.Liked=validIntIsNull(object,"Liked");
                            imageSet.Title=validStringIsNull(object,"Title");
                            imageSet.Href=validStringIsNull(object,"Href");
                            imageSet.CanLike=validIntIsNull(object,"CanLike");
                            String Content=validStringIsNull(object,"Content");
                            imageSet.Commentable=validIntIsNull(object,"Commentable");
                          // Content is a JSON array string of photos; contents stays unset when it
                          // is absent.
                          if(checkStringIsNull(Content)){
                       JSONArray array=JSONArrayInstrumentation.init(Content);
                              int len=array.length();
                              ArrayList<ImageSetContentBean> contents=new ArrayList<>();
                              JSONObject temp;
                              ImageSetContentBean bean;
                              for(int i=0;i<len;i++){
                                  temp=array.getJSONObject(i);
                                  bean=new ImageSetContentBean();
                                  contents.add(bean);
                                  bean.id=validStringIsNull(temp,"id");
                                  bean.Title=validStringIsNull(temp,"Title");
                                  bean.Summary=validStringIsNull(temp,"Summary");
                                  bean.Photo=validStringIsNull(temp,"Photo");
                                  bean.Photo_m=validStringIsNull(temp,"Photo_m");
                                  bean.Photo_s=validStringIsNull(temp,"Photo_s");
                              }
                              imageSet.contents=contents;
                          }
                          String RelatedList=validStringIsNull(object,"RelatedList");
                               // getNews returns null when RelatedList is absent; when present,
                               // each related item needs a SubList array.
                               imageSet.relatedList=getNews(RelatedList,null,0,false);
                            String Data=validStringIsNull(object,"Data");
                            //原版数据
                          if(checkStringIsNull(Data)){
                                // LikeCount and IsFavourited are copied from the top level so
                                // imageInfo carries the same counts as the set.
                                imageSet.imageInfo=gson.fromJson(Data,NewListBean.class);
                              if(imageSet.imageInfo!=null){
                                  imageSet.imageInfo.LikeCount=imageSet.LikeCount;
                                  imageSet.imageInfo.IsFavourited=imageSet.IsFavourited;
                              }
                            }
                            if(listener!=null){
                                listener.onHttpRequest(0,null,imageSet);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(0,null);
                        }
            }
        });
    }

    /************************* 点赞点踩接口*****************************/
    public void like(Context context,String url,Map<String,String> map,String pathBase,final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener){
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        // The map becomes an encrypted JSON body via EncryptUtils using pathBase; the listener
        // sees 2 on start, 3 on finish, 0 with the raw body on success and -1 on failure.
        JSONObject jsonObject = EncryptUtils.enrtyptPostJsonValue(map,pathBase);
        util.post(context, url, jsonObject, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(0,value,null);
                }
            }

            @Override
            public void onStart() {
                if(listener!=null){
                    listener.onHttpRequest(2,null,null);
                }
            }

            @Override
            public void onFinish() {
                if(listener!=null){
                    listener.onHttpRequest(3,null,null);
                }
            }
        });
    }



    /**
     * 新增积分
     * @param context
     * @param infotype
     * @param listener
     */
    public void addIntegral(Context context,String infotype,final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener){
        // Awards points by posting UID and Type, encrypted against the "/UserProperty" path; uid
        // falls back to "0" when none is saved, and start and finish are not reported.
        String url = "https://api.newsapp.example/UserProperty";
        String suid = MyApplication.obtainData(context, "uid", "0");
        Map<String, String> params = new HashMap<>();
        params.put("UID", suid);
        params.put("Type", infotype);
        JSONObject jsonObject = EncryptUtils.enrtyptPostJsonValue(params,"/UserProperty");
        AsyncHttpClientUtil util=new AsyncHttpClientUtil(context);
        util.post(context, url, jsonObject, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onFailure(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onSuccess(int code, String value) {
                if(listener!=null){
                    listener.onHttpRequest(0,value,null);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }




}
