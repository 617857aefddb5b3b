package com.obtatec.gsp.standalone;

/**
 * Stand-in for the pay platform's order request (outside code, not rebuilt): the game's order
 * number, the product name and the total fee.
 */
public class CreateOrderForStandalone {
    private String mOutOrderNo;
    private String mSubject;
    private String mTotalFee;

    public String getOutOrderNo() {
        return mOutOrderNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        mOutOrderNo = outOrderNo;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getTotalFee() {
        return mTotalFee;
    }

    public void setTotalFee(String totalFee) {
        mTotalFee = totalFee;
    }
}
