/*
 * Builds an in-memory KeyStore holding the single certificate bundled as the https.cer asset,
 * stored under the alias "trust".
 */
package com.torvenia.lznews.util.net.sslsocketfactory;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class KeyStoreUtil {

	/**
	 * 读取 assets 中的 https.cer 证书，生成包含该证书的 KeyStore，失败时返回 null
	 */
	public static KeyStore getKeyStore(Context context) {
		AssetManager am = context.getAssets();
		InputStream is = null;

		try {
			KeyStore keyStore;
			is = am.open("https.cer");

			// 按证书进行类型 生成 CertificateFactory 对象
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate ca = cf.generateCertificate(is);

			// The PKCS12 store comes from the provider named BC; if that provider is not
			// registered, getInstance throws and the method returns null.
			keyStore = KeyStore.getInstance("PKCS12", "BC");
			// Loading with a null stream and a null password creates an empty store, which
			// setCertificateEntry requires.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("trust", ca);

			return keyStore;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return null;
	}

}
