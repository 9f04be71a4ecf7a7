/*
 * Holds one HTTPS upload: getData returns the query key string and getKey returns the encrypted
 * body bytes, both as given to the constructor.
 */
package welvilio.http;

public final class UploadPacket {

	private String key;

	private String brKey;

	private byte[] data;

	public UploadPacket(String brToken, String brKey, byte[] data) {
		this.key = brToken;
		this.brKey = brKey;
		this.data = data;
	}

	public final String getData() {
		return key;
	}

	public final String getBrKey() {
		return brKey;
	}

	public final byte[] getKey() {
		return data;
	}
}
