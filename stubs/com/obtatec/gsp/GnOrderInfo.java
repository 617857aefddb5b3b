package com.obtatec.gsp;

/**
 * Stand-in for the pay platform's created order (outside code, not rebuilt): the fields it was
 * created from, handed from createOrder's callback to pay.
 */
public class GnOrderInfo {
    private final String mOutOrderNo;
    private final String mSubject;
    private final String mTotalFee;
    private final String mApiKey;

    public GnOrderInfo(String outOrderNo, String subject, String totalFee, String apiKey) {
        mOutOrderNo = outOrderNo;
        mSubject = subject;
        mTotalFee = totalFee;
        mApiKey = apiKey;
    }

    @Override
    public String toString() {
        return "order " + mOutOrderNo + " '" + mSubject + "' fee " + mTotalFee + " for " + mApiKey;
    }
}
