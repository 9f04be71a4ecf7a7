/*
 * Table of endpoint and page addresses. Most entries are compile-time constants that join
 * SERVER_URL or SUPERVISE_SERVER to a path. Many end in '/', '?', '=' or a format pattern, so
 * callers finish them with an id, a query or String.format arguments. A few are plain static
 * fields that can be reassigned at runtime, and storage paths are computed once when the class
 * loads.
 */
package com.torvenia.lznews.model;

import android.os.Environment;

public class Urls {

    /**
     * Read from external storage when the class first loads; the image and cache folders are
     * derived from it by string concatenation.
     */
    public static final String LOCAL_FILE_PATH = Environment.getExternalStorageDirectory()
            .getPath();
    public static final String DEFAULT_IMAGE_FOLDER = LOCAL_FILE_PATH + "/litchinews";
    public static final String DEFAULT_IMAGECACHE_FOLDER = DEFAULT_IMAGE_FOLDER + "/cache";

    /**
     * These roots end in '/', unlike SERVER_URL, which has none; paths appended to SERVER_URL
     * therefore begin with '/'.
     */
    public static final String url_home_v1 =  "https://api.newsapp.example/";
    public static final String url_home_v5 =  "http://wap.newsapp.example/wap/";

    /**
     * 服务器真实地址（命令接口）
     */
    public static final String SERVER_URL = "https://api.newsapp.example";


    // 关于我们页面网址
    public static final String ABOUT_US = "http://www.newsapp.example/app/v3/about.html";
    /**
     * 功能协议
     */
    public static String MYTREE = SERVER_URL+"/UserProperty/";
    /**
     * Non-final like MYTREE and MYEXCHANGE, so it can be changed at runtime; it currently has the
     * same value as ARTICLE_FAV.
     */
    public static String MYCOLLECTION = SERVER_URL+"/Favourite";
    public static String MYEXCHANGE = SERVER_URL+"/UserProperty/BuyHistory/";

    // 文章收藏
    public static final String ARTICLE_FAV = SERVER_URL + "/Favourite";


    /**
     * 栏目列表
     */
    public static final String NEWS_SUBJECT = SERVER_URL+"/nav";
    public static final String NEWS_SUBJECT_DETAIL = SERVER_URL+"/nav/";
    /**
     * Query prefix ending in '=', so the order index is appended directly after it.
     */
    public static final String PAGE_1 = "?OrderIndex=";

    /**
     * 用户身份验证接口
     */
    public static final String UserLoginUrlPathBase = "/Passport/Login";
    /**
     * The path base is kept separately from the full address, so the path can be used without the
     * server root.
     */
    public static final String UserLoginUrl = SERVER_URL + UserLoginUrlPathBase;

    // 修改个人头像请求
    public static final String Avatar = SERVER_URL + "/PassportLogin/Avatar";
    // 修改手机号码
    public static final String BingPhone = SERVER_URL + "/Passport/BindPhone";

    /**
     * Repeats the server root as a literal, so it does not follow SERVER_URL.
     */
    public static final String change_phone = "https://api.newsapp.example/PassportLogin/avatar/";


    /**
     * 发送验证码
     */

    public static final String GetValidateByPhone = SERVER_URL + "/Sms/SendSms";

    /**
     * 第三方登陆
     */
    public static final String open_login = SERVER_URL + "/OpenLogin";

    // 获取用户信息
    public static final String get_user_info = SERVER_URL + "/PassportLogin/UserInfo";

    /**
     * 修改密码
     */
    public static final String ForgetPass = SERVER_URL + "/Passport/ChangePwd";


    // 获取所有地区  
    public static final String ALL_AREA = SERVER_URL + "/rest/getprovs";

    /**
     * 用户注册接口
     */
    public static final String UserRegisterUrl = SERVER_URL + "/Passport/Reg";

    /**
     * 修改用户信息接口
     */
    public static final String UserEditUrlPathBase = "/Passport/Edit";
    /**
     * Built the same way as UserLoginUrl: a separate path base joined to SERVER_URL.
     */
    public static final String UserEditUrl = SERVER_URL + UserEditUrlPathBase;

    /**
     * 版本更新接口
     */
    public static final String UPDATE_URL_NEW = SERVER_URL + "/App/Version/2";

    // 意见反馈
    public static final String feedback = SERVER_URL + "/Feedback";


    /**
     * 获取新闻详情
     */
    public static final String NEWS_DETAIL = SERVER_URL + "/Article/GraphText/";

    /**
     * 获取媒体新闻详情
     */
    public static final String VIDEO_DETAIL = SERVER_URL + "/Article/Video/";

    /**
     * 获取会话直播详情
     */
    public static final String GET_SNG_DETAIL =SERVER_URL + "/Article/Live/";

    /**
     * Ends in '/', so an article id is appended to it like the other detail addresses.
     */
    public static final String GET_TRUTHKING_DETAIL = SERVER_URL + "/Article/Truth/";

    /**
     * 获取链接跳转新闻详情
     */
    public static final String PUSH_WEB_DETAIL = SERVER_URL + "/Article/Link/";

    /**
     * 电视直播
     */
    public static final String VIDEO_LIVE = SERVER_URL + "/TVLive/";
    // 视屏评论
    public static final String VIDEO_LIVE_DANMU = SERVER_URL + "/TVLive/Danmu/";


    /**
     * 直播
     */
    public static final String GetMySNG = "http://live.newsapp.example/api/filez";//获取直播列表
    public static final String GetSngDetail ="http://live.newsapp.example/api/fileinfo";//获取直播信息
    public static final String GetFid =SERVER_URL + "/rest/file";
    public static final String SngUploadUrl=SERVER_URL + "/rest/upload/";
    /**
     * Refers to SUPERVISE_SERVER, which is declared further down. Because both are constant
     * strings, the qualified reference resolves at compile time and gives the rights root followed
     * by unit.
     */
    public static final String GetUnitList = Urls.SUPERVISE_SERVER + "unit";
    
    /**
     * 直播改版
     */
    // 直播聊天室 goon
    public static final String LIVECHAT_RENEW = SERVER_URL + "/TVLive/RenewChatroom";
    // 直播聊天室 goon
    public static final String LIVE_REPLYS = SERVER_URL + "/TVLive/Chat/%1$s/Paging?FirstID=%2$s";

    /**
     * 获取图集内容
     */
    public static final String GET_NEWSIMAGES = SERVER_URL + "/Article/Picset/";

    /**
     * 获取图集内容
     */
    public static final String GET_NEWSIMAGES_OTHER = SERVER_URL + "/Article/PicsetSource/";


    /**
     * Ends in '/' so a key can be appended.
     */
    public static final String SMART_LIST = SERVER_URL + "/SmartRecommend/";


    // 上传头像
    public static final String UpLoadHeader = SERVER_URL + "/Upload/Pic" + "?UploadType=1";

    // 上传评论图片
    public static final String UpLoadCommentImgs = SERVER_URL + "/Upload/Pic" + "?UploadType=5";

    /**
     * 获取发布默认地址
     */
    public static final String DEFAULT_SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.torvenia.lznews";

    // 视频详情中的评论
    public static final String COMMENT_COMMIT = SERVER_URL+"/Comment/Submit";
    /**
     * Same value as COMMENT_COMMIT.
     */
    public static final String SUBMIT = SERVER_URL+"/Comment/Submit";

    // 获取热门节目推荐
    public static final String NEWS_HOT_RECOMMEND = SERVER_URL+"/nav/hot";

    // 获取评论列表
    public static final String COMMENT_LIST = SERVER_URL+"/Comment?";

    /**
     * Comment support and report actions share the comment root with the submit address.
     */
    public static final String SUPPORT = SERVER_URL+"/Comment/Support";
    public static final String REPORT = SERVER_URL+"/Comment/Report";

    // 点赞
    public static final String NEWS_PRISED = SERVER_URL+"/RichArticle/Like";

    // 天气接口
    public static final String GET_WEATHER = SERVER_URL+"/weather/";

    // 星座
    public static final String GET_ASTOR_BY_MONTH = SERVER_URL+"/astor/";
    /**
     * Ends in '/' for a day value; its path casing differs from GET_ASTOR_BY_MONTH.
     */
    public static final String GET_BIRTHDAY = SERVER_URL+"/Astor/Day/";

    // 搜索相关
    public static final String GET_HOTSEARCH = SERVER_URL + "/Search/Hot";
    /**
     * Ends in '/', so the search term or path is appended, while the hot-search address is
     * complete.
     */
    public static final String GET_SEARCH = SERVER_URL + "/ElasticSearch/";

    /**
     * 个推
     */
    public static final String PushUserProperty ="/UserProperty";
    // 个人中心信息推送
    public static String pushstatics = SERVER_URL+"/UFP/A/2";

    /**
     * Mall page with its entry image; the event page and its image below follow the same pairing.
     */
    public static final String LZ_MALL = "http://news.newsapp.example/wap/mall/v5/index.shtml";
    public static final String LZ_MALL_PIC = "http://static.newsapp.example/img/2015/8/4/2015841438692188883_14632.png";

    public static final String LZ_EVENT = "http://news.newsapp.example/wap/activity/index.shtml";
    public static final String LZ_EVENT_PIC =  "http://static.newsapp.example/img/2015/8/4/2015841438692161755_14632.png";

    /**
     * Page loaded by VideoFragment when it builds its web view.
     */
    public static final String VIDEO_WEB = "http://news.newsapp.example/hd/lzappv5/video.html";

    /**
     * Ends in '?', so query parameters are appended directly.
     */
    public static final String GET_VIEWS   =SERVER_URL+"/api/statFeed?";//获取数据
    /**
     * Ends in '/' for an article id; the submit address below has no trailing slash.
     */
    public static final String RichArticle_Vote     =SERVER_URL+"/RichArticle/Vote/";//查询该问政与询问文章讨论组信息
    public static final String RichArticle_Submit   =SERVER_URL+"/RichArticle/Vote/Submit";//新建讨论组



    // 维权相关服务器
    public static final String SUPERVISE_SERVER = "http://rights.newsapp.example/";

    //  个人维权列表
    public static final String RIGHTS_MAIN_PAGE_0 = "?psize=15&pindex=";

    // 维权中
    public static final String RIGHTS_MAIN_PAGE_1 = "?status=1&psize=15&pindex=";
    // 维权完成
    public static final String RIGHTS_MAIN_PAGE_2 = "?status=2&psize=15&pindex=";

    /**
     * The RIGHTS_MAIN_PAGE suffixes above are query strings with page size 15 and an open pindex
     * value.
     */
    public static final String NEW_RIGHTS_MAIN = SUPERVISE_SERVER + "complaint";
    public static final String Rights_reporter_Do = SUPERVISE_SERVER + "progress";

    // 上传某个案件的图片
    public static final String COMMIT_COMPLAINT_IMAGE = SUPERVISE_SERVER + "uploadpicture?complaint_id=";
    /**
     * Ends in '=' so the progress id is appended.
     */
    public static final String COMMIT_COMPLAINT_IMAGE_ADD = SUPERVISE_SERVER + "uploadpicture?progress_id=";
    /**
     * Same value as COMMIT_COMPLAINT_IMAGE.
     */
    public static final String COMMIT_COMPLAINT_IMAGE_FREE = SUPERVISE_SERVER + "uploadpicture?complaint_id=";
    /**
     * Differs from COMMIT_COMPLAINT_IMAGE_ADD only in the casing of UploadPicture.
     */
    public static final String COMMIT_COMPLAINT_IMAGE_NEW = SUPERVISE_SERVER + "UploadPicture?progress_id=";


    /**
     * 新加接口
     */
    // 获取典型案例列表或者更多案例列表接口
    public static final String GET_RIGHTSINFO = SERVER_URL + "/api/getLegalGroups";
    // 获取维权案例详情列表
    public static final String GET_RIGHTS_DETAIL = SERVER_URL + "/api/getLegalGroup?id=";
    /**
     * Static page for the tree rules, outside the API roots.
     */
    public static final String TREE_RULE = "http://news.newsapp.example/hd/lzappv5/treerule.html";

    //专题接口
    public static final String TOPIC_NEWS_LIST = SERVER_URL + "/Article/Feature/";

    /**
     * Audio column list and audio live addresses, both complete and built on SERVER_URL.
     */
    public static final String AUDIO_COLUMN = SERVER_URL+"/audio/column";       //获取频率列表
    public static final String AUDIO_LIVE = SERVER_URL+"/audio/live";       //获取例表


}
