/*
 * Order parameters that a game fills in before calling GamePlatform.pay. GamePayer reads different
 * fields per pay mode. The order-creation route uses the CP order number, product name, total fee,
 * pay method and user ID. The trade-data route uses the CP order number, subject, total fee, deal
 * price and a pay method that must be Alipay or WeChat.
 */
package com.obtatec.game.offlinesdk;

public class OrderInfo {
	private String mCpOrderNum;
	private String mProductName;
	/**
	 * Kept as a string and passed through unchanged; the trade-data route only trims it.
	 */
	private String mTotalFee;
	private String mSubject;
	private String mDealPrice;
	
	private MessagePayCallback mMessagePayCallback;
	
	/**
	 * 可选，默认为GamePlatform.PAY_METHOD_UNSPECIFIED
	 */
	private int mPayMethod = GamePlatform.PAY_METHOD_UNSPECIFIED;
	
    /**
     * 可选，主要给集成多渠道支付的计费类游戏使用
     */
    private String mUserId = "";
	
    public void setCpOrderNum(String cpOrderNum) {
        mCpOrderNum = cpOrderNum;
    }
	
	public String getCpOrderNum() {
		return mCpOrderNum;
	}
	
	public void setProductName(String productName) {
	    mProductName = productName;
	}
	
	public String getProductName() {
		return mProductName;
	}
	
	public void setTotalFee(String totalFee) {
	    mTotalFee = totalFee;
	}
	
	public String getTotalFee() {
		return mTotalFee;
	}
	
	/**
	 *  在集成多渠道支付时使用此接口。
	 *  可取值 GamePlatform.PAY_METHOD_ALIPAY， GamePlatform.PAY_METHOD_WECHAT
	 *  可选，不调用也可支付
	 */
	public void setPayMethod(int payMethod) {
		mPayMethod = payMethod;
	}
	
	public int getPayMethod() {
		return mPayMethod;
	}

	/**
	 * 在集成多渠道支付时使用此接口。
	 */
	public void setUserId(String userId) {
		// Unlike the field's empty-string default, null can be stored here, and it is handed on as
		// the account ID in the order-creation route.
		this.mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setMessagePayCallback(MessagePayCallback messagePayCallback) {
		mMessagePayCallback = messagePayCallback;
	}

	public MessagePayCallback getMessagePayCallback() {
		return mMessagePayCallback;
	}

	/**
	 * 无账号支付时调用
	 */
	public void setSubject(String subject) {
		mSubject = subject;
	}
	
	public String getSubject() {
		return mSubject;
	}
	
	/**
	 * 无账号支付时调用
	 */
	public void setDealPrice(String dealPrice) {
        mDealPrice = dealPrice;
	}
	
	public String getDealPrice() {
		return mDealPrice;
	}
	
}
