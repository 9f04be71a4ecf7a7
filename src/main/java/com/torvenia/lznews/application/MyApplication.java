/*
 * Sets up process-wide services when the app process starts: the IM SDK, push, image loading,
 * speech, a crash handler, a bound radio playback service, and a background parse of a
 * province/city asset that is followed by a location lookup. Many public static fields hold
 * app-wide state that other classes read and write, such as screen size, the logged-in user,
 * caches, city maps and astrology drawable tables. Static helpers read and write the "data"
 * SharedPreferences file, check login, dim the screen and build image display options. The order
 * in onCreate matters: the city containers, city_map and sharedPreference must exist before the
 * background parse and the location callback use them.
 */
package com.torvenia.lznews.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.brarizo.mobile.BfdAgent;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.iflytek.cloud.SpeechUtility;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.Welcome;
import com.torvenia.lznews.activity.me.Login;
import com.torvenia.lznews.activity.me.model.UserInfoBean;
import com.torvenia.lznews.activity.natives.model.CityModel;
import com.torvenia.lznews.activity.natives.model.ProvinceModel;
import com.torvenia.lznews.activity.natives.model.WeatherBean;
import com.torvenia.lznews.model.ChannelBean;
import com.torvenia.lznews.service.RadioPlayService;
import com.torvenia.lznews.util.CommonConst;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.UserInfo;
import com.torvenia.lznews.util.db.OpenHelper;
import com.netease.nim.config.PrivatizationConfig;
import com.netease.nim.config.preference.DemoCache;
import com.netease.nim.config.preference.Preferences;
import com.netease.nim.config.preference.UserPreferences;
import com.netease.nim.config.preference.provider.DefaultUserInfoProvider;
import com.netease.nim.helper.SystemUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
@SuppressLint("NewApi")
public class MyApplication extends MultiDexApplication {

	/**
	 * Only intents carrying this action are handled by MessageReceiver, which
	 * registerMessageReceiver subscribes with priority 1000.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Assigned in onCreate after the IM SDK and image loader are initialised. Static helpers such
	 * as getScreenSize dereference it, so they must not run before that point.
	 */
	protected static MyApplication instance;
	
	public static String manufacturer;	//机型
	
	public static String phonemode;
	
	/**
	 * Zero until getScreenSize runs. That method writes these fields and the matching ConstData
	 * fields together.
	 */
	public static int width;	//手机的宽和高
	public static int height;

	public static String imei;
	public static int physicalWidth;
	public static int physicalHeight;

	/**
	 * Points at the "lizhiuserinfo" file. Besides login data, parseArea stores the raw area text
	 * here under "pro_city_str" and the location listener stores "selected_cityname".
	 */
	public static SharedPreferences sharedPreference;	//登录
	private MessageReceiver mMessageReceiver;
	public static String hot_search_kry;	//热搜词
	public static ACache mCache;	//缓存类
	/**
	 * Replaced as a whole by dosth only after the full asset parses. If parsing throws, it stays
	 * the empty list created in onCreate.
	 */
	public   static ArrayList<ProvinceModel> Prolist = null;	//省市区
	/**
	 * Keyed by city name and filled on the AsyncTask's background thread. If two cities share a
	 * name, the one parsed later overwrites the earlier one.
	 */
	public  static HashMap<String, CityModel> hash_cityname_info = null;
	public static String chatUid;	//聊天时的uid

	private LocationClient mLocClient;

	public static OpenHelper helper = null;
	public static SQLiteDatabase db = null;
	public static boolean isLoginChat = false;
	 /**
	  * Maps city names from R.array.city_name to ids from R.array.city_id. The location listener
	  * reads it to choose push tags.
	  */
	 public   static Map<String, String> city_map = new HashMap<String, String>();
	
	public static boolean MMAED = false;
	public static List<ChannelBean> topList = new ArrayList<ChannelBean>();
	/**
	 * getTimeStamp subtracts this value from the current epoch seconds.
	 */
	public static int validTime;
	private static WeatherBean weatherBean = null;
	/**
	 * onCreate appends five resource strings here. Because the list is static, it holds five
	 * entries per process.
	 */
	public static List<String> localNodeNames = new ArrayList<String>() ;
	/**
	 * Like astorhash1 and astorhash2, it maps an index from 0 to 11 to one drawable, built in
	 * initAstorInfo.
	 */
	public static HashMap<Integer,Integer> astorhash = null;
	public static HashMap<Integer,Integer> astorhash1 = null;//层叠型记录
	public static HashMap<Integer,Integer> astorhash2 = null;//三维型记录
	public static HashMap<Integer, String> astor_name_hash = null;
	public static HashMap<Integer, String> astor_name_month = null;
	public static Map<String, NimUserInfo> chatUserInfoMap = new HashMap<String, NimUserInfo>();
	/**
	 * Set from every location fix the listener receives, including GPS fixes, not only network
	 * ones.
	 */
	public static String privace;	//定位到的省名称
	public static int time = 0;
	public static int forget_password_time = 0;
	public static int bangding_time = 0;
	/**
	 * Built lazily by initDisplayImageOptions, then shared by every caller.
	 */
	public   static DisplayImageOptions options=null;	//滚动图片显示参数
	public   static DisplayImageOptions roundedOptions=null;	//滚动图片显示参数
	/**
	 * Holds the window attributes of the last Activity passed to setnight.
	 */
	private static WindowManager.LayoutParams lp;
	/**
	 * Null means logged out: checkIsLogin then opens Login, and getUid returns "0".
	 */
	public static UserInfoBean userInfoBean = null;
	public static final int LOGIN_RESULT = 12345;
	public Handler handler;

    /**
     * Null until onServiceConnected receives a LocalBinder. exit checks for null before using it.
     */
    public RadioPlayService mService;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 性能监控，设置见清单的 meta-data
		Welvilio.start(this);
		
		
		// Both X5 callbacks are empty, so nothing later in onCreate waits for the kernel to load.
		initX5Setting();//X5内核
		
		
		// Installed before the SDK setup that follows, so exceptions thrown there reach this
		// handler.
		CrashHandler.getInstance().init(getApplicationContext());
		
		// Set before NIMClient.init because getLoginInfo and loadStatusBarNotificationConfig, both
		// evaluated as init arguments, write into DemoCache.
		DemoCache.setContext(this);
		
		// SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
		NIMClient.init(this, getLoginInfo(), getOptions());
		
					// Must run after NIMClient.init, since it fetches MsgService from the SDK. It
					// does nothing outside the main process.
					registerIMMessageFilter();

		
		//下面是imageloader自己的的初始化，
		initImageLoader(getApplicationContext());
		
		instance = this;
		// Lowercased so isChangePushStyle can compare them against lowercase literals.
		manufacturer = Build.MANUFACTURER.toLowerCase();	//手机制造厂商小写
		phonemode = Build.MODEL.toLowerCase();	//机型小写
		
		localNodeNames.add(getString(R.string.report_title));
		localNodeNames.add(getString(R.string.rights));
		localNodeNames.add(getString(R.string.topic));
		localNodeNames.add(getString(R.string.province));
		localNodeNames.add(getString(R.string.videolive));

		//jpush极光推送
		JPushInterface.init(this);     		
		// The returned registration id is discarded here.
		JPushInterface.getRegistrationID(getApplicationContext());
		JPushInterface.setStatisticsEnable(false);
		String tage="V5";
		JPushInterface.setAlias(getApplicationContext(),0,tage);
		// Both containers are created before asyncParseArea starts, because dosth writes into
		// hash_cityname_info on the background thread.
		Prolist = new ArrayList<ProvinceModel>();
		hash_cityname_info = new HashMap<String, CityModel>();
		
		SpeechUtility.createUtility(MyApplication.this, "appid="+getString(R.string.app_id));
		// Registers a custom notification layout under builder id 2, with R.id.icon, R.id.title
		// and R.id.text as its icon, title and text views.
		CustomPushNotificationBuilder builder = new
				CustomPushNotificationBuilder(getApplicationContext(),
					R.layout.customer_notitfication_layout,R.id.icon,R.id.title,R.id.text);
		
		builder.layoutIconDrawable = R.drawable.newiconnoti;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);

		
		initAstorInfo();
		mCache = ACache.get(this);
		registerMessageReceiver(); // used for receive msg
		//获取登录的sharepreferences
		sharedPreference =this.getSharedPreferences("lizhiuserinfo", Context.MODE_PRIVATE);
		
		// Runs before asyncParseArea, so city_map is filled before any location callback reads it.
		initCity();
		//获取手机的imei
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
		// Needs phone-state permission; without it, or on a device that keeps the id from apps,
		// imei stays null, and that null is then copied into CommonConst.
		try {
			imei = telephonyManager.getDeviceId(); 
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		helper = new OpenHelper(getApplicationContext());
		CommonConst.imei = imei;
		// Push resumes only when "ispush" in the "data" file is 0. That is also the value when
		// nothing was ever saved, so any nonzero value stored through savePushData skips this
		// call.
		if (0== obtainPushData(getApplicationContext())) {
			JPushInterface.resumePush(getApplicationContext());
		}
		// Reassigns the same "lizhiuserinfo" file. parseArea writes through this field on the
		// background thread started on the next line.
		sharedPreference	=this.getSharedPreferences("lizhiuserinfo", Context.MODE_PRIVATE);
		asyncParseArea();
		
		//初始化播放器服务
		initPlayService();
		// 统计SDK：服务器地址见 R.string.bfd_host（sdk_strings.xml），appkey 由SDK从清单的 meta-data 读取
		BfdAgent.onInit(this, null, getString(R.string.bfd_host));
	}
	
	/**
	 * startService comes before bindService so the service stays running as a started service, not
	 * only while it is bound. BIND_AUTO_CREATE creates it if it is not already running.
	 */
	private void initPlayService(){
        Intent intent = new Intent(MyApplication.this, RadioPlayService.class);
        startService(intent);
        System.out.println("intent?"+(intent == null));
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	/**
	 * mService is set only when the binder is RadioPlayService.LocalBinder. A disconnect leaves
	 * the old reference in place.
	 */
	private ServiceConnection mConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
	    	if (service instanceof RadioPlayService.LocalBinder) {
	    		mService = ((RadioPlayService.LocalBinder)service).getService();
	    		mService.setContext(MyApplication.this.getApplicationContext());
	    	}
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			
		}
	};


    // 如果没有在这里登录.SDK初始化时加载的用户信息会丢失.相应的功能会受影响.
    private LoginInfo getLoginInfo() {
        // Returns a LoginInfo only when both account and token are non-empty. Otherwise the SDK
        // starts without auto-login. DemoCache gets the account lowercased, while LoginInfo keeps
        // the stored case.
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }
    // 配置APP SDK各组件的开关和相关参数
    private SDKOptions getOptions() {
        // Bundles every SDK switch into one SDKOptions. The notification config and server
        // settings are filled by the helpers below before it is returned.
        SDKOptions options = new SDKOptions();

        // 初始化状态栏配置
        initStatusBarNotificationConfig(options);

        // 配置保存图片，文件，log等数据的目录
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "NETEASE";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小。
        options.thumbnailSize = 10000;

        // 用户信息提供者
        options.userInfoProvider = new DefaultUserInfoProvider(this);

        // 定制通知栏提醒文案（可选，如果不定制将采用SDK默认文案）
        options.messageNotifierCustomization = messageNotifierCustomization;

        // 在线多端同步未读数
        options.sessionReadAck = true;

        // Runs last, so a private appKey or server set replaces whatever the options held before.
        configServerAddress(options);

        return options;
    }
    /**
     * Overrides the appKey only for a non-empty value and the server addresses only for a non-null
     * config. Otherwise those options are left as they were.
     */
    private void configServerAddress(SDKOptions options) {
        String appKey = PrivatizationConfig.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }

        ServerAddresses serverConfig = PrivatizationConfig.getServerAddresses();
        if (serverConfig != null) {
            options.serverConfig = serverConfig;
        }
    }
    /**
     * On first run no saved config exists, so the defaults from loadStatusBarNotificationConfig
     * are used as they are. Later runs keep the user's saved choices, but always overwrite the
     * entrance, the folding flag and the colour with current values. The result is saved back and
     * handed to the SDK.
     */
    private void initStatusBarNotificationConfig(SDKOptions options) {
        // 离线消息默认设置
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
        // 更新配置
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        if (userConfig == null) {
            userConfig = config;
        } else {
            userConfig.notificationEntrance = config.notificationEntrance; // 更新过的跳转设置
            userConfig.notificationFolded = config.notificationFolded;
            userConfig.notificationColor = getResources().getColor(R.color.topbar_color);
        }
        UserPreferences.setStatusConfig(userConfig);
        options.statusBarNotificationConfig = userConfig;
    }
    /**
     * Builds the default notification settings and also publishes them through
     * DemoCache.setNotificationConfig as a side effect.
     */
    private StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // 顶部下拉栏设置的跳转设置
        config.notificationEntrance = Welcome.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.drawable.newicon;
        config.notificationColor = getResources().getColor(R.color.topbar_color);
        // 通知铃声
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED blinks 1000 ms on and 1500 ms off.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        DemoCache.setNotificationConfig(config);
        return config;
    }
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用默认文案
        }
    };
    /**
     * Decides which incoming messages the SDK drops. Every notification-type message is ignored.
     * Any other message is ignored only if the user enabled message ignoring and its attachment is
     * an UpdateTeamAttachment whose updated fields include ICON. For example, a text message with
     * no attachment returns false and is kept.
     */
    private void registerIMMessageFilter() {
        if (inMainProcess()) {
            NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
                @Override
                public boolean shouldIgnore(IMMessage message) {
                    if (message.getMsgType() != MsgTypeEnum.notification) {
                        if (UserPreferences.getMsgIgnore() && message.getAttachment() != null
                                && message.getAttachment() instanceof UpdateTeamAttachment) {
                            UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
                            for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
                                if (field.getKey() == TeamFieldEnum.ICON) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    } else {
                        return true;
                    }
                }
            });
        }
    }
    public boolean inMainProcess() {
        String packageName = getPackageName();
        String processName = SystemUtil.getProcessName(this);
        // Secondary processes of the same app report a name that differs from the package name, so
        // this returns false in them.
        return packageName.equals(processName);
    }
    
    /**
     * 获取时间差
     */
    public static int getTimeStamp(){
    	int positive_time = (int) (System.currentTimeMillis() / 1000);
    	return positive_time - validTime;
    }
	
	/**
	 * 获取当前手机的宽度和高度
	 */
	public static void getScreenSize(){
		// Depends on instance having been set in onCreate. The deprecated getWidth and getHeight
		// report the size for the current orientation.
		WindowManager manage = (WindowManager) instance.getSystemService(WINDOW_SERVICE);
		Display display = manage.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		ConstData.phonewidth = width;
		MyApplication.width = width;
		ConstData.phoneheight = height;
		MyApplication.height = height;
		
	}
	
	/**
	 * Reacts only to MESSAGE_RECEIVED_ACTION. It reads the message and extras keys from the intent
	 * and ignores every other action.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
			}
		}
	}

	/**
	 * 退出应用
	 * @param context 活动的上下文
	 */
	public void exit(Activity context){
		if(mService != null){
			mService.exit();
		}
		context.finish();
		System.exit(0);
	}
	/**
	 * 删除临时文件夹
	 */
	public static void deleteTempFile(){
		// Runs on its own thread and deletes only the direct children of the temp folder. The
		// folder itself is kept, and a child that cannot be deleted, such as a non-empty
		// subfolder, is skipped without notice.
		new Thread(){
			public void run() {
				//删除临时文件夹
				File file = new File(CommonConst.DEFAULT_FOLDER_TEMP);
				if(file.exists()){
					File[] files = file.listFiles();
					if(files != null && files.length > 0){
						for(int i = 0;i < files.length;i++){
							files[i].delete();
						}
					}
				}
			};
		}.start();
	}
	
	
	/**
	 * Every child of dot_layout must be an ImageView. With zero or one child nothing changes. For
	 * example, with 3 dots and position 1, dot 1 gets select and dots 0 and 2 get unSelect. A
	 * position outside the range leaves every dot unselected.
	 */
	public static void changeDot(int position,LinearLayout dot_layout,int select,int unSelect){

		int size = dot_layout.getChildCount();
		if(size > 1){
			for(int i = 0; i < size ; i++){
				ImageView imageView = (ImageView) dot_layout.getChildAt(i);
				if(i == position ){
					imageView.setBackgroundResource(select);
				}else{
					imageView.setBackgroundResource(unSelect);
				}
			}
		}
	}

	
    /**
     * 保存是否已经接受过推送信息
     * @param context
     * @param ispush
     */
    public static void savePushData(Context context,int ispush){
    	// Uses the "data" file shared by the other helpers here. commit writes synchronously, so
    	// obtainPushData sees the value right away.
    	SharedPreferences sharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
    	Editor editor = sharedPreferences.edit();
    	editor.putInt("ispush", ispush);
    	editor.commit();
    }
	
	
	public static int obtainPushData(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
		// Returns 0 when the key was never saved. onCreate treats that 0 as the signal to resume
		// push.
		return sharedPreferences.getInt("ispush", 0);
	}
	
	/**
	 * 获取Shared中的数据
	 * @param context
	 * @param key
	 * @return
	 */
	public static String obtainData(Context context,String key,String defaultResult) {
		// Returns defaultResult when the key is missing. Unlike obtainIntData, a null context is
		// not checked.
		String value = null;
		SharedPreferences shared = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		value = shared.getString(key, defaultResult);
		return value;
	}
	
	/**
	 * 存储数据到Shared中
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveData(Context context, String key,
			String value) {
		// Any exception is swallowed, so a failed write leaves the previous value in place without
		// notice.
		try{
			SharedPreferences shared = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			Editor editor = shared.edit();
			editor.putString(key, value);
			editor.commit();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 获取Shared中的数据
	 * @param context
	 * @param key
	 * @return
	 */
	public static int obtainIntData(Context context,String key,int defaultResult) {
		// A null context returns defaultResult without touching preferences.
		int value = defaultResult;
		if (context != null) {
			SharedPreferences shared = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			value = shared.getInt(key, defaultResult);
		}
		return value;
	}
	
	/**
	 * 存储int数据到Shared中
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveIntData(Context context, String key,
			int value) {
		// A null context makes this a no-op.
		if (context!= null) {
			SharedPreferences shared = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			Editor editor = shared.edit();
			editor.putInt(key, value);
			editor.commit();
		}
		
	}

	/**
	 * 进入设置栏目时
	 * @param context
	 * @param textsize_layout
	 * @param handler 3秒后收到消息0
	 */
	public static void animIn(final Context context,LinearLayout textsize_layout,final Handler handler){
		// Shows the layout with the slide_int animation. After a 3000 ms sleep on a background
		// thread it sends empty message 0 to handler, so handler must be non-null and is expected
		// to do the hiding. An interrupt during the sleep skips that message.
		Animation an = AnimationUtils.loadAnimation(context, R.anim.slide_int);
		textsize_layout.startAnimation(an);
		textsize_layout.setVisibility(View.VISIBLE);
		new Thread(){
			public void run() {
				try {
					sleep(3000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}
	
	/**
	 * 退出设置栏目时
	 * @param context
	 * @param textsize_layout
	 */
	public static void animOut(final Context context,LinearLayout textsize_layout){
		// Runs the slide_out animation and hides the layout with GONE, which also frees its space
		// in the parent layout.
		Animation an = AnimationUtils.loadAnimation(context, R.anim.slide_out);
		textsize_layout.startAnimation(an);
		textsize_layout.setVisibility(View.GONE);
		
	}
	
	/**
	 * When not logged in, context must be an Activity, or the cast fails. The Login result comes
	 * back to that Activity's onActivityResult with request code LOGIN_RESULT, 12345.
	 */
	public static boolean checkIsLogin(Context context){
		boolean isLogin = false;
		if(userInfoBean == null){
		}else{
			isLogin = true;
		}
		if(!isLogin){
			((Activity)(context)).startActivityForResult(new Intent(context, Login.class),LOGIN_RESULT);
		}
		return isLogin;
	}
	/**
	 * 获取当前Uid
	 * @param context
	 * @return
	 */
	public static String getUid(Context context){
		return userInfoBean == null ? "0" : userInfoBean.uid;
	}
	static WindowManager mWindowManager;
	
	public static void night(Context _context){
		// One TextView overlay is created by the first call and kept for every later call. Adding
		// it again while it is still attached throws, and that exception is swallowed, so repeated
		// calls are harmless.
		mWindowManager = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
		if (mNightView == null) {
			mNightView =new TextView(_context);
			// A partly transparent black fill dims everything beneath the overlay.
			mNightView.setBackgroundColor(0xAA000000);
		} //工具栏不遮盖  
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams( 
				WindowManager.LayoutParams.FILL_PARENT,  
				WindowManager.LayoutParams.FILL_PARENT,  
				WindowManager.LayoutParams.TYPE_APPLICATION,  
				0x18,  
				PixelFormat.TRANSLUCENT );  
		lp.gravity = Gravity.BOTTOM;
		lp.y = 10; //实际效果是增加遮罩距离底部10px,目前不知道dip是多少,没有适配dip  
		try {
			mWindowManager.addView(mNightView, lp);
		} catch (Exception e) {
		}
	}
	static TextView mNightView;
	public static void setnight(Context context){
		
		// Reads the Activity's current window attributes, changes only screenBrightness, and
		// writes them back in either branch.
		lp = ((Activity) context).getWindow().getAttributes();

		String isNight = obtainData(context, "is_night", "");
		// The stored value "is_night_false" forces brightness down to 0.05. Any other value,
		// including the empty default, falls back to the system brightness.
		if (isNight.equals("is_night_false")) {
			lp.screenBrightness = 0.05f; 
			((Activity) context).getWindow().setAttributes(lp);
		}else {
			// The system setting runs from 0 to 255, while screenBrightness expects 0 to 1, so the
			// system value is scaled down to that range.
			lp.screenBrightness = getScreenBrightness((Activity) context) / 255f;
			((Activity) context).getWindow().setAttributes(lp);
		}
		
	}
	/**
	 * 获取屏幕亮度值
	 * @param activity
	 * @return
	 */
	public static int getScreenBrightness(Activity activity) {  
        // Returns 0 if the system setting cannot be read.
        int nowBrightnessValue = 0;  
        ContentResolver resolver = activity.getContentResolver();  
        try {  
            nowBrightnessValue = android.provider.Settings.System.getInt(  
                    resolver, Settings.System.SCREEN_BRIGHTNESS);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return nowBrightnessValue;  
    }
	
	/**
	 * Removes the overlay added by night. Failures are ignored, for example when the overlay is
	 * not attached or night was never called.
	 */
	private void day(){
		try {
			mWindowManager.removeView(mNightView);
		} catch (Exception e) {
		}
		
	}
	 /** 
     * 获取天气信息 
     * @return 
     */  
    public static WeatherBean getWeatherBean() {  
         // Null until setWeatherBean is called.
         return weatherBean;  
    }  

	
	public static void setWeatherBean(WeatherBean weatherBean) {
		MyApplication.weatherBean = weatherBean;
	}

	@SuppressLint("NewApi")
	private Window getWindow() {
        return null;
    }
	
	 @Override
	  public void onTerminate() {
		 super.onTerminate();
		// Clears IndexActivity.isActive after the platform's termination call.
		IndexActivity.isActive = false;
	 }

	private void initX5Setting() {
		QbSdk.initX5Environment(this.getApplicationContext(), new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean b) {

			}

			@Override
			public void onCoreInitFinished() {

			}
		});
	}

	private boolean isChangePushStyle(){
		// Returns true for every "bbk" device, for the exact model "sch-i959", and for "huawei"
		// devices whose model contains neither "huawei mt" nor "huawei p". For example,
		// manufacturer "huawei" with model "huawei p9" gives false. It needs the fields that
		// onCreate sets from Build.
		if(("huawei".equals(manufacturer)&&!phonemode.contains("huawei mt") && !phonemode.contains("huawei p") )|| "bbk".equals(manufacturer) || "SCH-I959".toLowerCase().equals(phonemode)){
			return true;
		}
		return false;
	}

	public static void initImageLoader(Context context) {


		// The memory cache limits decoded images to width/3 on each side, and the disk cache has
		// no size limit, under the app's cache folder.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(width/3, width/3)
				.diskCache(new UnlimitedDiskCache(new File("/data/data/" + "com.torvenia.lznews" + "/cache/"))).build();


		ImageLoader.getInstance().init(config);

	}
	public static DisplayImageOptions initDisplayImageOptions(Context context) {
		// Built once and then returned as the same shared object to every caller. The default
		// drawable covers empty URIs, failures and loading.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.showImageForEmptyUri(R.drawable.list_default)
					.showImageOnFail(R.drawable.list_default)
					.showStubImage(R.drawable.list_default)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc().cacheOnDisc(true).cacheOnDisk(true)
					.resetViewBeforeLoading(false).build();
		}
		return options;
	}
	/**
	 * This is an instance method, unlike the static variants. It draws corners with a radius of 8
	 * and shows no placeholder image.
	 */
	public  DisplayImageOptions initDisplayImageRoundedOptions(
			Context context) {

		if (roundedOptions == null) {

			roundedOptions = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(8))
					.cacheOnDisc(true).cacheOnDisk(true)
					.resetViewBeforeLoading(false).build();
		}
		return roundedOptions;

	}
	public static DisplayImageOptions initDisplayImageOptionsNoDefault(Context context) {

		// A new instance is built on every call. It has no placeholder images, so empty or failed
		// loads show nothing.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisc()
				.cacheOnDisc(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(false).build();
		return options;
	}
	
	private void initAstorInfo(){
		
		// All three tables map the same index, 0 to 11, to a sign's drawable. They differ only in
		// which artwork variant each holds.
		astorhash = new HashMap<Integer, Integer>();
		astorhash.put(0, R.drawable.baiyang);
		astorhash.put(1, R.drawable.jinniu);
		astorhash.put(2, R.drawable.shuangzi);
		astorhash.put(3, R.drawable.juxie);
		astorhash.put(4, R.drawable.shizi);
		astorhash.put(5, R.drawable.chunv);
		astorhash.put(6, R.drawable.tiancheng);
		astorhash.put(7, R.drawable.tianxie);
		astorhash.put(8, R.drawable.sheshou);
		astorhash.put(9, R.drawable.mojie);
		astorhash.put(10, R.drawable.shuipin);
		astorhash.put(11, R.drawable.shuangyu);
		
		astorhash2 = new HashMap<Integer, Integer>();
		astorhash2.put(0, R.drawable.baiyang3);
		astorhash2.put(1, R.drawable.jinniu3);
		astorhash2.put(2, R.drawable.shuangzi3);
		astorhash2.put(3, R.drawable.juxie3);
		astorhash2.put(4, R.drawable.shizi3);
		astorhash2.put(5, R.drawable.chunv3);
		astorhash2.put(6, R.drawable.tiancheng3);
		astorhash2.put(7, R.drawable.tianxie3);
		astorhash2.put(8, R.drawable.sheshou3);
		astorhash2.put(9, R.drawable.mojie3);
		astorhash2.put(10, R.drawable.shuipin3);
		astorhash2.put(11, R.drawable.shuangyu3);
		
		astorhash1 = new HashMap<Integer, Integer>();
		astorhash1.put(0, R.drawable.baiyang2);
		astorhash1.put(1, R.drawable.jinniu2);
		astorhash1.put(2, R.drawable.shuangzi2);
		astorhash1.put(3, R.drawable.juxie2);
		astorhash1.put(4, R.drawable.shizi2);
		astorhash1.put(5, R.drawable.chuv2);
		astorhash1.put(6, R.drawable.tiancheng2);
		astorhash1.put(7, R.drawable.tianxie2);
		astorhash1.put(8, R.drawable.sheshou2);
		astorhash1.put(9, R.drawable.mojie2);
		astorhash1.put(10, R.drawable.shuipin2);
		astorhash1.put(11, R.drawable.shuangyu2);
		
		String[] astors = getResources().getStringArray(R.array.astors);
		String[] astors_date = getResources().getStringArray(R.array.astors_date);
		
		// The loop runs for the length of astors and indexes astors_date with the same i, so
		// astors_date must be at least as long.
		int len = astors.length;
		astor_name_hash = new HashMap<Integer, String>();
		astor_name_month = new HashMap<Integer, String>();
		for (int i = 0; i < len; i++) {//给数组赋值
			astor_name_hash.put(i, astors[i]);
			astor_name_month.put(i, astors_date[i]);
		}
		
	}
	

	
	/**
	 * 开启定位
	 */
	private void setLocationOption() {
		// The listener reads province, city and district, which require the "all" address type.
		// The 5000 ms scan span asks for repeated fixes, but the listener stops the client after
		// the first fix.
		LocationClientOption option = new LocationClientOption ();        //LocationClientOption类，该类用来设置定位SDK的定位方式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);    //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");                          //可选，默认gcj02，设置返回的定位结果坐标系
		option.setAddrType("all");
		option.setScanSpan(5000);                           //可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
		mLocClient.setLocOption(option);
	}

	private void asyncParseArea(){
		// Parsing runs off the main thread, and onPostExecute starts location on the main thread
		// afterwards. Because parseArea catches its own exceptions, location starts even when
		// parsing fails.
		new AsyncTask<String, Integer, String>(){

			@Override
			protected String doInBackground(String... params) {
				parseArea();
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				startLocation();
				super.onPostExecute(result);
			}
			
		}.execute("");
	}
	
	/**
	 * Joins the asset's lines without separators, stores the raw text under "pro_city_str", then
	 * parses it with dosth.
	 */
	private void parseArea() {
		BufferedReader bufReader = null;
		InputStreamReader inputReader = null;
		try {
			inputReader = new InputStreamReader(getResources().getAssets()
					.open("areas.txt"));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			sharedPreference.edit().putString("pro_city_str", Result).commit();
			dosth(Result);
			

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				bufReader.close();
				inputReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void dosth(String str) {
		try {
			// Expects a "paramz" object holding a "provs" array. Each province has "id", "name"
			// and a "citys" array, and each city has "id" and "name". A missing key throws, and
			// the catch below swallows it.
			JSONObject test_obj = new JSONObject(str);
			JSONObject obj = test_obj.getJSONObject("paramz");
			JSONArray pro_array = obj.getJSONArray("provs");
			ArrayList<ProvinceModel> prolist = new ArrayList<ProvinceModel>();
			for (int j = 0; j < pro_array.length(); j++) {
				ProvinceModel pm = new ProvinceModel();
				JSONObject temparr = (JSONObject) pro_array.get(j);
				int proid = temparr.getInt("id");
				String proname = temparr.getString("name");
				pm.proid = proid;

				JSONArray cityarr = temparr.getJSONArray("citys");
				ArrayList<CityModel> citylist = new ArrayList<CityModel>();
				for (int i = 0; i < cityarr.length(); i++) {
					CityModel cm = new CityModel();
					JSONObject temp = cityarr.getJSONObject(i);
					cm.cityid = temp.getInt("id");
					cm.cityname = temp.getString("name");
					cm.proid = proid;
					cm.proname = proname;
					citylist.add(cm);
					// Entries are added to the shared map while parsing, so a failure partway
					// leaves those earlier entries in place even though Prolist is not replaced.
					hash_cityname_info.put(cm.cityname, cm);

				}
				pm.citylist = citylist;
				prolist.add(pm);

			}
			Prolist = prolist;
			
		} catch (Exception e) {

		}
	}
	
	/**
	 * 开始定位
	 */
	public void startLocation() {
		
		// Each call creates and starts a new client with a fresh listener. requestLocation is sent
		// only if the client reports that it has started.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());

		setLocationOption();
		mLocClient.start();
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.requestLocation();
		
	}
	
	/**
	 * Every non-null fix updates latitude, longitude and privace. Province, city, district and the
	 * combined address are filled only for network fixes. The push tags are then updated, and the
	 * client is stopped after this first fix.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			privace = location.getProvince();
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			UserInfo.Latitude = location.getLatitude();
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			UserInfo.Longitude = location.getLongitude();
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\n省：");
				UserInfo.UserInfoPro = location.getProvince();
				MyApplication.privace = location.getProvince();
				sb.append(location.getProvince());
				sb.append("\n市：");
				UserInfo.UserInfoCity = location.getCity();
				// Stores the located city only when no city has been chosen yet, so a user's
				// earlier choice is kept.
				if (sharedPreference.getString("selected_cityname", "").equals("")) {
					sharedPreference.edit().putString("selected_cityname", location.getCity()).commit();
				}
				sb.append(location.getCity());
				sb.append("\n区/县：");
				UserInfo.UserInfoArea = location.getDistrict();
				UserInfo.UserInfoAdd = UserInfo.UserInfoPro + "-" + UserInfo.UserInfoCity + "-" + UserInfo.UserInfoArea;
				System.out.println("///"+"address="+UserInfo.UserInfoAdd);

				sb.append(location.getDistrict());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 获取经纬度(百度加密后的)
				UserInfo.Latitude=location.getLatitude();
				UserInfo.Longitude=location.getLongitude();

			}


			if (city_map!=null) {
				if (location.getCity()!=null) {
					// Strips the "市" suffix before the lookup, so a city reported as "X市" matches
					// the key "X". When the city is not in city_map, no tags are set.
					if(city_map.containsKey(location.getCity().replace("市", ""))){
						Set<String> tag = new HashSet<String>();
						tag.add("32");
						tag.add(city_map.get(location.getCity().replace("市", "")));
						JPushInterface.setTags(getApplicationContext(),0,tag);
					}
				}else {
					// A fix without a city sets the fallback tags "32" and "1".
					Set<String> tag = new HashSet<String>();
					tag.add("32");
					tag.add("1");
					JPushInterface.setTags(getApplicationContext(),0,tag);
					
				}
				
			}
			sb.append("\nsdk version : ");


			sb.append("\nisCellChangeFlag : ");
			sb.append(location.isCellChangeFlag());
			
			if (mLocClient != null && location != null) {
				// Stopping here means the 5000 ms scan span delivers only one fix per
				// startLocation call.
				mLocClient.stop();
			}
		}

	}


	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority affects this receiver's place in the order of ordered broadcasts only.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}


	/**
	 * Clears the map first, so calling it again rebuilds it from scratch. Names and ids are paired
	 * by index. If there are fewer ids than names, the extra names reuse the last id read, or null
	 * if there are no ids. For example, 3 names and 2 ids map the third name to the second id.
	 */
	public void initCity() {
		city_map.clear();
		String[] cityname_array = getResources().getStringArray(R.array.city_name);
		String[] cityid_array = getResources().getStringArray(R.array.city_id);
		int cityname_len = cityname_array.length;
		int cityid_len = cityid_array.length;
		String city_id = null;
		for (int i = 0; i < cityname_len; i++) {
			if (i<cityid_len) {
				city_id = cityid_array[i];
			}
			
			city_map.put(cityname_array[i], city_id);
		}
		
	}

}
