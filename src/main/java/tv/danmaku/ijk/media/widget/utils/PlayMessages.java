/*
 * Holds two negative player status codes and two message strings.
 */
package tv.danmaku.ijk.media.widget.utils;

/***
 * @ClassName: PlayMessages
 * @Description: 播放器返回状态码
 ***/
public class PlayMessages {
	/**
	 * Kept percent-encoded rather than as plain text, so it must be URL-decoded before it is
	 * shown.
	 */
	public final static String EMPTY_PLAY_URL = "%E6%9C%AA%E8%AE%BE%E7%BD%AE%E6%92%AD%E6%94%BE%E5%9C%B0%E5%9D%80";

	/**
	 * 获取结构为空
	 */
	public final static int EMPTY_PLAY_STATUS = -2;
	/**
	 * Also percent-encoded, like the message above.
	 */
	public final static String PLAY_CHAIN_ERROR = "%E9%98%B2%E7%9B%97%E9%93%BE%E6%9C%89%E8%AF%AF";
	/**
	 * 防盗链返回状态码
	 */
	public final static int PLAY_CHAIN_STATUS = -1;
}
