/*
 * Mutable holder for the API key, private key and pay mode passed to GamePlatform.init; the pay
 * mode picks both the platform class in GamePlatformFactory and the payment route in GamePayer.
 */
package com.obtatec.game.offlinesdk;

public class AppInfo {
	private String mApiKey;
	private String mPrivateKey;
	private PayMode mPayMode;
	
	public enum PayMode {
	    NORMAL, SPECIFIC, NO_ACCOUNT_BY_TRADE_DATA
	}
	
	public void setApiKey(String apiKey) {
	    mApiKey = apiKey;
	}
	
	public String getApiKey() {
	    return mApiKey;
	}
	
	public void setPrivateKey(String privateKey) {
	    mPrivateKey = privateKey;
	}

	public String getPrivateKey() {
		return mPrivateKey;
	}

	public void setPayMode(PayMode mode) {
	    mPayMode = mode;
	}
	
	public PayMode getPayMode() {
	    return mPayMode;
	}
}
