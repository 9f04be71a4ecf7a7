/*
 * Mutable result holder. The no-arg constructor leaves status at 0 and both url and message null.
 */
package tv.danmaku.ijk.media.widget.utils;

/**
 * 播放地址的结果: status 0 with the url, or a PlayMessages status with its message
 */
public class BasePlayBean {

	private int status;
	private String message;
	private String url;

	public BasePlayBean() {
	}

	/**
	 * Sets only the message; status stays 0 and url stays null.
	 */
	public BasePlayBean(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
