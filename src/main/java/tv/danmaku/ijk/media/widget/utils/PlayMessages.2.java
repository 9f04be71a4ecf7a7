/*
 * Status values set when the play URL is blank (-2) or UrlUtil returns null (-1).
 */
package tv.danmaku.ijk.media.widget.utils;

public class PlayMessages {
	
	public static  final String EMPTY_PLAY_URL = "";
	public static final String PLAY_CHAIN_ERROR = "";
	public static final int EMPTY_PLAY_STATUS = -2;
	public static final int PLAY_CHAIN_STATUS = -1;

}
