/*
 * Holds one order's data for GamePlayByTradeData. String setters ignore null or empty input and
 * trim what they keep, so an empty later call leaves the earlier value. Setting the product name
 * also sets the subject, and setting the total fee also sets the deal price; with private setters
 * these are the only ways to fill those two fields. The pay method starts as unspecified (0),
 * which makes pay show the method dialog.
 */
package com.obtatec.game.offlinesdk.floatwindow.pay;

import android.text.TextUtils;

public class OrderInfo {
	//CP订单号
	private String mCpOrderNum;
	//商品名
	private String mProductName;
	//商品总价
	private String mTotalFee;
	//支付方式
	private int mPayMethod = GamePlayByTradeData.PAY_METHOD_UNSPECIFIED;
	//用户id
	private String mUserId = "";
	//短信支付回调对象
	private MessagePayCallback mMessagePayCallback;
	//订单标题，取自商品名
	private String mSubject;
	//商品价格
	private String mDealPrice;

	public void setCpOrderNum(String cpOrderNum) {
		if (TextUtils.isEmpty(cpOrderNum)) {
			return;
		}
		this.mCpOrderNum = cpOrderNum.trim();
	}
	
	public String getCpOrderNum() {
		return mCpOrderNum;
	}
	
	public void setProductName(String productName) {
		if (TextUtils.isEmpty(productName)) {
			return;
		}
		this.mProductName = productName.trim();
		// Passes the untrimmed name, but setSubject trims again, so " Gem " yields "Gem" for both
		// fields.
		setSubject(productName);
	}
	
	public String getProductName() {
		return mProductName;
	}
	
	public void setTotalFee(String totalFee) {
		if (TextUtils.isEmpty(totalFee)) {
			return;
		}
		this.mTotalFee = totalFee.trim();
		// Same as above: " 6.00 " stores "6.00" as both the total fee and the deal price.
		setDealPrice(totalFee);
	}
	
	public String getTotalFee() {
		return mTotalFee;
	}
	
	public void setPayMethod(int payMethod) {
		// Not range-checked; a value outside 0–3 is only rejected when the order is requested.
		this.mPayMethod = payMethod;
	}
	
	public int getPayMethod() {
		return mPayMethod;
	}
	
	public void setUserId(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		this.mUserId = userId.trim();
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public void setMessagePayCallback(MessagePayCallback messagePayCallback) {
        this.mMessagePayCallback = messagePayCallback;
    }
	
	public MessagePayCallback getMessagePayCallback() {
	    return mMessagePayCallback;
	}

	/**
     * @param subject the subject to set
     */
    private void setSubject(String subject) {
    	if (TextUtils.isEmpty(subject)) {
			return;
		}
        this.mSubject = subject.trim();
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return mSubject;
    }

    /**
     * @param dealPrice the dealPrice to set
     */
    private void setDealPrice(String dealPrice) {
    	if (TextUtils.isEmpty(dealPrice)) {
			return;
		}
        this.mDealPrice = dealPrice.trim();
    }

    /**
     * @return the dealPrice
     */
    public String getDealPrice() {
        return mDealPrice;
    }

}
