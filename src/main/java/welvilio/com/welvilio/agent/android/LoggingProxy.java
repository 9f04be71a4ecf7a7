/*
 * Logger that forwards each call to a replaceable delegate, a NullLogger until setDelegate runs;
 * calls and the swap are synchronized on the proxy so they never interleave. The class also holds
 * unrelated static helpers: status-code mapping, gzip compression and decompression of byte
 * arrays, a config request interval check against shared preferences, UTF-8 validation of a
 * ByteString, MD5 hex digests and hex parsing.
 */
package welvilio.com.welvilio.agent.android;

import android.content.Context;

import com.google.protobuf.ByteString;
import welvilio.log.Logger;
import welvilio.log.NullLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class LoggingProxy implements Logger { // 代理类的实现者
	private Logger delegate;

	public LoggingProxy() {
		delegate = new NullLogger();
	}

	/**
	 * Rewrites codes 102 to 104, 110, 111 and 113 into the 612 to 617 range, returns 0 and the
	 * listed 7xx codes as themselves, and returns target unchanged for any other code. Example:
	 * (111, -1) gives 616 and (500, 42) gives 42.
	 */
	public static int mapStatusCode(int origin, int target) {
		switch (origin) {
		case 110:
			target = 615;
			break;
		case 111:
			target = 616;
			break;
		case 113:
			target = 617;
			break;
		case 102:
			target = 612;
			break;
		case 103:
			target = 613;
			break;
		case 104:
			target = 614;
			break;
		case 700:
			target = 700;
			break;
		case 701:
			target = 701;
			break;
		case 702:
			target = 702;
			break;
		case 703:
			target = 703;
			break;
		case 704:
			target = 704;
			break;
		case 751:
			target = 751;
			break;
		case 752:
			target = 752;
			break;
		case 753:
			target = 753;
			break;
		case 754:
			target = 754;
			break;
		case 755:
			target = 755;
			break;
		case 756:
			target = 756;
			break;
		case 757:
			target = 757;
			break;
		case 758:
			target = 758;
			break;
		case 759:
			target = 759;
			break;
		case 760:
			target = 760;
			break;
		case 761:
			target = 761;
			break;
		case 762:
			target = 762;
			break;
		case 763:
			target = 763;
			break;
		case 764:
			target = 764;
			break;
		case 765:
			target = 765;
			break;
		case 0:
			target = 0;
			break;
		default:
			break;
		}
		return target;
	}

	/**
	 * Copies in to out through a 1 KB buffer; closing the gzip stream writes the gzip trailer and
	 * also closes out, while in stays open.
	 */
	public static void gzipStream(InputStream in, OutputStream out) throws IOException {
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		byte[] buffer = new byte[1024];
		// 每次读到buffer中的字节数。当为-1 时，表示没有字节可读，读取完毕
		int readLength;
		readLength = in.read(buffer, 0, buffer.length);
		while (readLength != -1) {
			gzip.write(buffer, 0, readLength);
			readLength = in.read(buffer, 0, buffer.length);
		}

		gzip.flush();
		gzip.close();
	}

	/**
	 * 判断是不是向服务器试探
	 */
	public static boolean shouldRequestConfig(Context context) {
		// nextConInterval is in minutes; a missing interval means no config response has been
		// stored yet, so a request is allowed.
		int nextConInterval;
		// 上一次返回的间隔
		nextConInterval = context.getSharedPreferences("ConIntervalSP", Context.MODE_PRIVATE).getInt(
		        "nextConInterval", -1);

		// 第一次
		if (nextConInterval == -1) {

			return true;
		}
		long now = System.currentTimeMillis();

		long lastReqTime = context.getSharedPreferences("configResponseTimeSP",
		        Context.MODE_PRIVATE).getLong("configResponseTime", -1);
		// Example: an interval of 30 and a last response 10 minutes ago give 600,000 < 1,800,000
		// ms, so false; a missing response time of -1 makes the difference huge, so true.
		if ((now - lastReqTime) < (nextConInterval * 60 * 1000)) {
			return false;
		}

		return true;
	}

	public static boolean isValidUtf8(ByteString line) {

		// Checks structure byte by byte: ASCII bytes pass, lead bytes must be 194 to 244, each
		// continuation byte must be 128 to 191, and a sequence cut off at the end fails.
		// Three-byte leads 224 and 237 limit the second byte to reject overlong forms and
		// surrogates; four-byte leads 240 and 244 limit it to stay within 0x10FFFF. Example: 226,
		// 130, 172 passes; 192, 128 fails at the lead byte.
		for (int i = 0; i < line.size();) {
			int ibyte = line.byteAt(i++) & 0xFF;
			if (ibyte < 128) {
				continue;
			}
			if ((ibyte < 194) || (ibyte > 244)) {
				return false;
			}

			if (i >= line.size()) {
				return false;
			}
			int ibyte2 = line.byteAt(i++) & 0xFF;
			if ((ibyte2 < 128) || (ibyte2 > 191)) {
				return false;
			}
			if (ibyte > 223) {

				if (i >= line.size()) {
					return false;
				}
				int ibyte3 = line.byteAt(i++) & 0xFF;

				if ((ibyte3 < 128) || (ibyte3 > 191)) {
					return false;
				}

				if (ibyte <= 239) {
					if (((ibyte == 224) && (ibyte2 < 160)) || ((ibyte == 237) && (ibyte2 > 159))) {
						return false;
					}

				} else {

					if (i >= line.size()) {
						return false;
					}
					int ibyte4 = line.byteAt(i++) & 0xFF;
					if ((ibyte4 < 128) || (ibyte4 > 191)) {
						return false;
					}
					if (((ibyte == 240) && (ibyte2 < 144)) || ((ibyte == 244) && (ibyte2 > 143))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	// 初始化一个gzip的流，源码不变，转码有效
	public static byte[] gzipCompress(byte[] sourceDataBytes) throws IOException {
		// out is read after gzipStream has closed it, which works because ByteArrayOutputStream
		// keeps its bytes after close.
		ByteArrayInputStream in = new ByteArrayInputStream(sourceDataBytes);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		gzipStream(in, out);

		byte[] zipBytes = out.toByteArray();

		out.flush();
		out.close();
		in.close();
		return zipBytes;
	}

	public static void gunzipStream(InputStream in, OutputStream out) throws IOException {
		// Unlike gzipStream, this closes the gzip input, and with it in, but leaves out open.
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[1024];
		int readLength;
		readLength = gunzip.read(buffer, 0, buffer.length);
		while (readLength != -1) {
			out.write(buffer, 0, readLength);
			readLength = gunzip.read(buffer, 0, buffer.length);
		}
		gunzip.close();
	}

	public static byte[] gunzip(byte[] gzipBytes) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(gzipBytes);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		gunzipStream(in, out);

		byte[] rawBytes = out.toByteArray();
		out.flush();
		out.close();
		in.close();
		return rawBytes;
	}

	// 取字符串的MD5码（十六进制）
	public static String md5Hex(String str) {
		try {
			// Each digest byte becomes two lowercase hex digits, padded with 0 so a byte of 10
			// gives 0a, for 32 characters in all; if UTF-8 or MD5 is unavailable, the input string
			// is returned unchanged.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes("UTF-8"));

			byte[] temp = md.digest();
			StringBuffer md5 = new StringBuffer();

			for (int i = 0; i < temp.length; i++) {
				if (Integer.toHexString(0xFF & temp[i]).length() == 1) {
					md5.append("0").append(Integer.toHexString(0xFF & temp[i]));
				} else {
					md5.append(Integer.toHexString(0xFF & temp[i]));
				}
			}
			str = md5.toString();
		} catch (IOException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		return str;
	}

	public static long hexToLong(String hex) {

		String[] letter = { "a", "b", "c", "d", "e", "f" };
		String longString = hex;

		long longValue = 0;
		long radixValue = 1;
		// Walks from the last character, multiplying by rising powers of 16; letters a to f in
		// either case become the strings 10 to 15 before parsing. Example: 1f gives 15 + 1 × 16 =
		// 31. An empty string gives 0, and any other non-digit makes Long.parseLong throw.
		for (int i = longString.length() - 1; i >= 0; i--, radixValue <<= 4) {
			String eachCharacter = longString.substring(i, i + 1);
			for (int j = 0; j < letter.length; j++) {
				if (eachCharacter.equalsIgnoreCase(letter[j])) {
					eachCharacter = "1" + String.valueOf(j);
				}
			}
			longValue += (Long.parseLong(eachCharacter)) * radixValue;
		}
		return longValue;

	}

	@Override
	public void setLevel(int newLevel) {
		synchronized (this) {
			delegate.setLevel(newLevel);
		}

	}

	public void setDelegate(Logger del) {
		synchronized (this) {
			delegate = del;
		}
	}

	@Override
	public void debug(String message) {
		synchronized (this) {
			delegate.debug(message);
		}
	}

	@Override
	public void error(String message, Throwable throwable) {
		synchronized (this) {
			delegate.error(message, throwable);
		}
	}

	@Override
	public void info(String message) {
		synchronized (this) {
			delegate.info(message);
		}
	}

	@Override
	public void infoDhx(String httpPingInfo) {
		synchronized (this) {
			// Both specialised info variants go to the delegate's plain info.
			delegate.info(httpPingInfo);
		}
	}

	@Override
	public void infoBfc(String bfcInfo) {
		synchronized (this) {
			delegate.info(bfcInfo);
		}
	}

	@Override
	public void warn(String message) {

		synchronized (this) {
			delegate.warn(message);
		}
	}

	@Override
	public void error(String message) {
		synchronized (this) {
			delegate.error(message);
		}
	}

}
