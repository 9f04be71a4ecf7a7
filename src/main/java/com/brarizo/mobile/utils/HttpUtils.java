/*
 * Sends GET or POST requests over HTTP or HTTPS and returns the response body as a string, or null
 * on failure. Unless encode is "REC", a POST body is transformed by the mode from
 * Configuration.getEnc(), labelled with an mEnc header and gzipped. Every POST with data carries
 * an Authorization header built by EncUtils.md5 over the final bytes and two secret byte arrays.
 * The three request methods repeat the same body preparation and response handling and share
 * getGZIPData and getResponse, so encoding changes must be made in all three. The Context overload
 * can limit trust to a single certificate stored in the app's assets.
 */
package com.brarizo.mobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.brarizo.mobile.config.Configuration;
import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

@Instrumented
public class HttpUtils {
	/**
	 * This is the second secret part. It is passed with the app secret into md5 when the
	 * Authorization header is built.
	 */
	private static final String SECOND_PART="<SECOND_PART_SECRET>";

	public synchronized static String httpsRequest(String domain, String url,byte[] body,String method,String encode) {
		String content = null;
		InputStream is = null;
		try {
	        KeyStore keyStoreTrust = KeyStore.getInstance(KeyStore.getDefaultType());
	        String tmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
	        KeyManagerFactory tmf = KeyManagerFactory.getInstance(tmfAlgorithm);
	        tmf.init(keyStoreTrust, null);
	        SSLContext context = SSLContext.getInstance("TLS");
	        // Only key managers are supplied. A null trust manager array makes the TLS context use
	        // the platform's default trust.
	        context.init(tmf.getKeyManagers(), null, null);
			URL console = new URL("https://"+ domain + url);
	       HttpsURLConnection conn = (HttpsURLConnection)HttpInstrumentation.openConnection(console.openConnection());
			conn.setDoInput(true);
			// Only a connect timeout of 5 seconds is set here.
			conn.setConnectTimeout(5000);
			disableConnectionReuseIfNecessary();
	        // Tell the URLConnection to use a SocketFactory from our SSLContext
	        conn.setSSLSocketFactory(context.getSocketFactory());
			// Any method value that does not take this POST branch is sent as a GET.
			if(method == "POST"){
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				byte[] data = null;
				// A "REC" body is sent exactly as given, with no mEnc, gzip or Content-Encoding
				// header. An Authorization header is still added when the body is non-null.
				if (encode=="REC") {
					data=body;
				}else {
					int mEnc=Configuration.getInstance().getEnc();
					{
						// The mEnc modes are: 1 is DES, 2 is Base64, 3 is rsaCrypto and 4 is
						// unchanged. The mEnc header tells the receiver which mode was used.
						switch (mEnc) {
						case 1: {
							data = EncUtils.desEncCrypto(body,
									"<DES_KEY>");
							conn.setRequestProperty("mEnc", "1");
							break;
						}

						case 2:
							data = EncUtils.base64Crypto(body);
							conn.setRequestProperty("mEnc", "2");
							break;
						case 3:
							data = EncUtils.rsaCrypto(body,
									"<DES_KEY>");
							conn.setRequestProperty("mEnc", "3");
							break;						
						case 4:
							data = body;
							conn.setRequestProperty("mEnc", "4");
							break;						
						default:
							break;
						}
					}
					// Compression happens after encoding, so a receiver must gunzip first and then
					// decode according to mEnc.
					data = getGZIPData(data);
					conn.setRequestProperty("Content-Encoding", "gzip");
					// The mDebug header is added only while the configuration is in debug mode.
					if (Configuration.getInstance().getDebugMode()) {
						   conn.setRequestProperty("mDebug", "1");
					}
				}
				String Authorization = null;
				// The signature is taken over the bytes actually written, after encoding and gzip,
				// so it must stay after those steps.
				if (data != null) {
					Authorization = EncUtils.md5(data,
							"<APP_SECRET>".getBytes(),
							SECOND_PART.getBytes());
				}
				conn.setRequestProperty("Content-Type",
						"application/json");
				conn.setRequestProperty("Accept", "application/json");
				if (Authorization != null)
					conn.setRequestProperty("Authorization", Authorization);
				// All request properties are set before connect because HttpURLConnection rejects
				// header changes once connected.
				conn.connect();    	
				try {
					conn.getOutputStream().write(data);
					conn.getOutputStream().flush();
					conn.getOutputStream().close();				
					// Only status 200 yields a result. Any other status, such as 201, logs the
					// error body under the "BfdAgent" tag and returns null.
					if (conn.getResponseCode() == 200) {
						is = conn.getInputStream();	
						content=getResponse(is);
					} else {
						is = conn.getErrorStream();			
						Log.e("BfdAgent", getResponse(is));
					}
				}finally {
					// Disconnecting in finally releases the connection even when writing or
					// reading throws.
					conn.disconnect();
				}	
			}else{
				// GET ignores body and encode. For an error status, getInputStream throws, and the
				// outer catch turns that into a null result.
				conn.setRequestMethod("GET");
				try{
					is = conn.getInputStream();	
					content=getResponse(is);
				}finally {
					conn.disconnect();
				}				
			}
		}catch(Exception e){
			// Every failure, including DNS, TLS and timeouts, is printed and reported to the
			// caller only as null.
			e.printStackTrace();
		}finally{
			// getResponse already closes the stream on success, so this second close covers only
			// the paths where it did not run.
			if(is!=null){
 				try {
					is.close();
				}catch(IOException e){
					e.printStackTrace();
				}							
			}
		}
		return content;
	}	
	
	/**
	 * Same flow as the two-argument HTTPS method, but over plain HTTP, with no SSL context or
	 * socket factory.
	 */
	public synchronized static String httpRequest(String domain, String url,byte[] body,String method,String encode) {
		String content = null;
		InputStream is = null;
		try {
			// The URL is built the same way: url must begin with "/" and is appended directly to
			// domain.
			URL console = new URL("http://"+ domain + url);
	        HttpURLConnection conn = (HttpURLConnection)HttpInstrumentation.openConnection(console.openConnection());
			conn.setDoInput(true);
			conn.setConnectTimeout(5000);
			disableConnectionReuseIfNecessary();
			if(method == "POST"){
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				byte[] data = null;
				if (encode=="REC") {
					data=body;
				}else {
					int mEnc=Configuration.getInstance().getEnc();
					{
						switch (mEnc) {
						case 1: {
							data = EncUtils.desEncCrypto(body,
									"<DES_KEY>");
							conn.setRequestProperty("mEnc", "1");
							break;
						}

						case 2:
							data = EncUtils.base64Crypto(body);
							conn.setRequestProperty("mEnc", "2");
							break;
						case 3:
							data = EncUtils.rsaCrypto(body,
									"<DES_KEY>");
							conn.setRequestProperty("mEnc", "3");
							break;						
						case 4:
							data = body;
							conn.setRequestProperty("mEnc", "4");
							break;						
						default:
							break;
						}
					}
					data = getGZIPData(data);
					conn.setRequestProperty("Content-Encoding", "gzip");
					if (Configuration.getInstance().getDebugMode()) {
						   conn.setRequestProperty("mDebug", "1");
					}
				}
				String Authorization = null;
				if (data != null) {
					Authorization = EncUtils.md5(data,
							"<APP_SECRET>".getBytes(),
							SECOND_PART.getBytes());
				}
				conn.setRequestProperty("Content-Type",
						"application/json");
				conn.setRequestProperty("Accept", "application/json");
				if (Authorization != null)
					conn.setRequestProperty("Authorization", Authorization);
				conn.connect();    	
				try {
					conn.getOutputStream().write(data);
					conn.getOutputStream().flush();
					conn.getOutputStream().close();				
					if (conn.getResponseCode() == 200) {
						is = conn.getInputStream();	
						content=getResponse(is);
					} else {
						is = conn.getErrorStream();			
						Log.e("BfdAgent", getResponse(is));
					}
				}finally {
					conn.disconnect();
				}	
			}else{
				conn.setRequestMethod("GET");
				try{
					is = conn.getInputStream();	
					content=getResponse(is);
				}finally {
					conn.disconnect();
				}				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(is!=null){
 				try {
					is.close();
				}catch(IOException e){
					e.printStackTrace();
				}							
			}
		}
		return content;
	}	
	
	
	
	@SuppressLint("NewApi")
	private static byte[] getGZIPData(byte[] data) {
		byte[] value = null;
		GZIPOutputStream gos = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			gos = new GZIPOutputStream(new BufferedOutputStream(bos));
			gos.write(data);
			// finish writes the gzip trailer. Without it the output would be an incomplete stream.
			gos.finish();
			gos.flush();
		} catch (Exception e) {
		} finally {
			if (gos != null) {
				try {
					gos.close();
				} catch (IOException e) {
				}
			}
		}
		// The bytes are read only after gos has been closed, so nothing is still held in the
		// BufferedOutputStream.
		value = bos.toByteArray();
		if (bos != null) {
			try {
				bos.close();
			} catch (IOException e) {
			}
		}
		return value;
	}
	
	/**
	 * Reads the stream to end of input in 1024-byte chunks and decodes it with the platform
	 * default charset. For example, a 2500-byte body is read as 1024, 1024 and then 452 bytes. A
	 * null stream or a read error gives null.
	 */
	private static String getResponse(InputStream is) {
		String rRT = null;
		ByteArrayOutputStream swapStream = null;
		if (is != null) {
			try {
				swapStream = new ByteArrayOutputStream(4096);
				byte[] buff = new byte[1024];
				int rc = 0;
				while ((rc = is.read(buff)) != -1) {
					swapStream.write(buff, 0, rc);
				}
				// Closing here means the callers' own close in finally is a second close on this
				// path.
				is.close();
				rRT = new String(swapStream.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (swapStream != null) {
					try {
						swapStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} 
			}
		}
		return rRT;
	}
	
	private static void disableConnectionReuseIfNecessary() {
		try {
			// Before Froyo (API 8), keep-alive is turned off process-wide through a system
			// property. On later versions this does nothing.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				System.setProperty("http.keepAlive", "false");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	
	/**
	 * Returns "" rather than null when the Context is null. An empty asseturl falls through to the
	 * default-trust HTTPS method. Otherwise one X.509 certificate from the app's assets becomes
	 * the only trust anchor. Unlike the other two request methods, this one is not synchronized.
	 */
	public static String httpsRequest(Context c,String domain, String asseturl,String url,byte[] body,String method,String encode) {
		if (c==null)
			return "";		
		if (BFDUtils.isEmpty(asseturl)){
			return httpsRequest(domain, url, body, method, encode);  	     
		} else {
			String content=null;
			InputStream is = null;
			try {
		        CertificateFactory cf = CertificateFactory.getInstance("X.509");
		        // asseturl is a path inside the app's assets. If opening or parsing the file
		        // fails, the exception is caught below and null is returned.
		        InputStream caInput = new BufferedInputStream(c.getResources().getAssets().open(asseturl));
		        Certificate ca;
		        try {
		            ca = cf.generateCertificate(caInput);
		        } finally {
		            caInput.close();
		        }
		        // Create a KeyStore containing our trusted CAs
		        String keyStoreType = KeyStore.getDefaultType();
		        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		        // load(null, null) creates an empty key store, which must happen before
		        // setCertificateEntry can add to it.
		        keyStore.load(null, null);
		        keyStore.setCertificateEntry("ca", ca);

		        // Create a TrustManager that trusts the CAs in our KeyStore
		        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		        tmf.init(keyStore);

		        // Create an SSLContext that uses our TrustManager
		        SSLContext context = SSLContext.getInstance("TLS");
		        // Only trust managers are given, so the server's chain must lead to the asset
		        // certificate, and no client key is offered.
		        context.init(null, tmf.getTrustManagers(), null);
				URL console = new URL("https://"+ domain + url);
		        HttpsURLConnection conn = (HttpsURLConnection)HttpInstrumentation.openConnection(console.openConnection());
		        // The pinned socket factory is set before any connection is made, so the handshake
		        // uses it.
		        conn.setSSLSocketFactory(context.getSocketFactory());
				conn.setDoInput(true);				
				conn.setConnectTimeout(5000);				
				disableConnectionReuseIfNecessary();
				// From here the POST and GET handling mirrors the two-argument HTTPS method, so
				// keep the three copies consistent.
				if(method == "POST"){
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					byte[] data = null;
					if (encode=="REC") {
						data=body;
					}else {
						int mEnc=Configuration.getInstance().getEnc();
						{
							switch (mEnc) {
							case 1: {
								data = EncUtils.desEncCrypto(body,
										"<DES_KEY>");
								conn.setRequestProperty("mEnc", "1");
								break;
							}

							case 2:
								data = EncUtils.base64Crypto(body);
								conn.setRequestProperty("mEnc", "2");
								break;
							case 3:
								data = EncUtils.rsaCrypto(body,
										"<DES_KEY>");
								conn.setRequestProperty("mEnc", "3");
								break;						
							case 4:
								data = body;
								conn.setRequestProperty("mEnc", "4");
								break;						
							default:
								break;
							}
						}
						data = getGZIPData(data);
						conn.setRequestProperty("Content-Encoding", "gzip");
						if (Configuration.getInstance().getDebugMode()) {
							   conn.setRequestProperty("mDebug", "1");
						}
					}
					String Authorization = null;
					if (data != null) {
						Authorization = EncUtils.md5(data,
								"<APP_SECRET>".getBytes(),
								SECOND_PART.getBytes());
					}
					conn.setRequestProperty("Content-Type",
							"application/json");
					conn.setRequestProperty("Accept", "application/json");
					if (Authorization != null)
						conn.setRequestProperty("Authorization", Authorization);
					conn.connect();    	
					try {
						conn.getOutputStream().write(data);
						conn.getOutputStream().flush();
						conn.getOutputStream().close();				
						if (conn.getResponseCode() == 200) {
							is = conn.getInputStream();	
							content=getResponse(is);
						} else {
							is = conn.getErrorStream();			
							Log.e("BfdAgent", getResponse(is));
						}
					}finally {
						conn.disconnect();
					}	
				}else{
					conn.setRequestMethod("GET");
					try{
						is = conn.getInputStream();	
						content=getResponse(is);
					}finally {
						conn.disconnect();
					}				
				}
			   
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(is!=null){
					try {
						is.close();
					}catch(IOException e){
						e.printStackTrace();
					}							
				}
			}
			// The result is null on any failure and the response body only for a 200 POST or a
			// successful GET.
			return content;
		     
		} 
	}	
	
}
