/*
 * Rewrites stream URLs for playback: removes ".m3u8", changes "sora=7" to "sora=3", and for
 * replays attaches a "&delay=" value holding the seconds between a given start time and now. Both
 * getPlayUrl overloads compute that value through calcTimeDiff.
 */
package tv.danmaku.ijk.media.widget.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class  UrlUtil {

	public static String getPlayUrl(String videourl, String epgReqTime, String epgReqDate, boolean isLive) {
		if (videourl == null) {
			return videourl;
		}
		videourl = videourl.replace(".m3u8", "");
		videourl = videourl.replace("sora=7", "sora=3");
		if (!isLive) {
			videourl += "&delay=";
			// The joined string must match the minute-precision pattern in calcTimeDiff, or the
			// delay becomes 0.
			String playtime = epgReqDate + " " + epgReqTime;
			long delaytime = calcTimeDiff(playtime);
			// The sign is dropped, so a start time in the future also yields a positive delay.
			if (0 > delaytime) {
				delaytime = -delaytime;
			}
			videourl += delaytime;
		}
		return videourl;
	}
	
	public static String getPlayUrl(String videourl, String delay){
		if (videourl == null) {
			return videourl;
		}
		videourl = videourl.replace(".m3u8", "");
		videourl= videourl.replace("sora=7", "sora=3");
		if (delay!=null&&!"".equals(delay.trim())) {
			long delaytime=calcTimeDiff(delay);
			if (delaytime<0) {
				delaytime= -delaytime;
			}
			videourl=getDelay(videourl, delaytime);	
		}
		
		return videourl;
	}
	
	/**
	 * 返回指定延播时长的url
	 * @param videourl
	 * @param delaytime
	 * @return
	 */
	private static String getDelay(String videourl, long delaytime) {
		String temp;
		if (videourl != null) {
			int index = videourl.lastIndexOf("&delay=");
			if(-1 != index){
				// Keeps the URL up to its last '=' and appends the new value there.
				temp = videourl.substring(0, videourl.lastIndexOf('=') + 1);
				videourl = temp + delaytime;
			} else {
				videourl += "&delay=" + delaytime;
			}
		}
		
		return videourl;
	}
	
	/**
	 * 计算制定日期和当前时间的时间差，延播使用
	 * @param startTime
	 * @return
	 */
	public static long calcTimeDiff(String startTime){
		SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		java.util.Date dateStart;
		try {
			dateStart = dateFormate.parse(startTime);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		long endTime= System.currentTimeMillis();
		// Integer division truncates, so 90500 ms gives 90 seconds.
		long timeDiff = (endTime - dateStart.getTime())/1000;
		return timeDiff;
	}
}
