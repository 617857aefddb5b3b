/*
 * Hostname verifier that passes every check to the platform's default HTTPS hostname verifier and
 * returns its answer unchanged.
 */
package com.obtatec.game.offlinesdk.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements HostnameVerifier {
	/**
	 * verify 使用系统默认的域名验证
	 */
	public boolean verify(String host, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
	}
}
