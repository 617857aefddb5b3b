/*
 * Runs a payment for one OrderInfo and reports the outcome to a PayCallback. The app's pay mode
 * picks one of two routes. In the first, an order is created asynchronously through
 * GamePlatformImpl.createOrder and paid from its completion callback. In trade-data mode, an order
 * string is fetched on a background thread and paid directly. Both routes show a non-cancelable
 * progress dialog while the order is created and end in dealResult, which turns a status code into
 * onSuccess or onFail. All instances share one AmigoPayer.
 */
package com.obtatec.game.offlinesdk.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.game.offlinesdk.ErrorCode;
import com.obtatec.game.offlinesdk.GamePlatform;
import com.obtatec.game.offlinesdk.OrderInfo;
import com.obtatec.game.offlinesdk.PayCallback;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnECustomChannel;
import com.obtatec.gsp.GnException;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.pay.third.GnCreateOrderUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePayer {
	/**
	 * Created from the first GamePayer's activity and reused by every later instance; each pay
	 * callback is an inner MyPayCallback of this object.
	 */
	private static AmigoPayer sAmigoPayer; 

	private Activity mActivity;
	
	public GamePayer(Activity activity) {
		mActivity = activity;
		initAmigoPayer();
	}
	
	private void initAmigoPayer() {
		if(sAmigoPayer == null) {
			sAmigoPayer = new AmigoPayer(mActivity);
		}
	}
	
    public void pay(final OrderInfo orderInfo, final PayCallback payCallback) {
        // Checked on each call, so the route follows whatever pay mode GamePlatformImpl holds at
        // that moment.
        if (GamePlatformImpl.getInstance().getAppInfo().getPayMode() == AppInfo.PayMode.NO_ACCOUNT_BY_TRADE_DATA) {
            payByTradeData(orderInfo, payCallback);
        } else {
            //生成订单分为两步：1. 生成订单；2.付款
        	final ProgressDialog dialog = new ProgressDialog(mActivity);
        	dialog.setMessage("正在创建订单...");
        	dialog.setIndeterminate(false);
        	dialog.setCancelable(false);
        	// Non-cancelable, so the player cannot dismiss it; onError and onComplete each cancel
        	// it once the order attempt ends.
        	dialog.show();

        	try {
        		//生成订单
        		CreateOrderForStandalone order = new CreateOrderForStandalone();
        		order.setOutOrderNo(orderInfo.getCpOrderNum());
        		order.setSubject(orderInfo.getProductName());
        		order.setTotalFee(orderInfo.getTotalFee());

                final int payMethod = orderInfo.getPayMethod();
                final String userId = orderInfo.getUserId();

                //必须在生成订单的异步回调中执行pay()
        		final IGnCreateOrderListener gnCreateOrderListener = new IGnCreateOrderListener(order) {
        			public void onError(Exception exception) {
        				dialog.cancel();
        				LogUtils.loge("test", "CreateOrder exception:" + exception.getMessage());
        				//需要解析status
        				try {
        		            // For example, a message carrying status and description keys passes
        		            // both on to onFail (unless status is 9000). A missing key becomes an
        		            // empty string through optString, and a message that is not JSON falls
        		            // back to 6002.
        		            JSONObject jsonObject = new JSONObject(exception.getMessage());
        		            final String statusCode = jsonObject.optString("status");
        		            final String description = jsonObject.optString("description");
        		            dealResult(payCallback, statusCode, description);
        		        } catch (JSONException e) {
        		            dealResult(payCallback, "6002"); //表示未知错误
        		        }
        			}

        			public void onComplete(GnOrderInfo gnOrderInfo) {
        				dialog.cancel();
        				// Pay method and user ID come from the copies taken above.
        				payInner(gnOrderInfo, payCallback, payMethod, userId);
        			}
        		};
                //异步生成订单
        		GamePlatformImpl.getInstance().createOrder(mActivity, order, gnCreateOrderListener);
        	} catch (Exception e) {
        		// Catches only errors thrown while building or submitting the request; failures
        		// reported later arrive through onError.
        		LogUtils.loge("test", "pay exception:" + e);
        		dealResult(payCallback, "6002"); //表示未知错误
        	}
        }
	}

	
	private void payInner(GnOrderInfo orderInfo, final PayCallback payCallback, int payMethod, String accountId) {
		// Both overrides route into dealResult: payEnd first lets the superclass handle the
		// status, while onError maps any payment exception to 7000 without calling the superclass.
		AmigoPayer.MyPayCallback myPayCallback = sAmigoPayer.new MyPayCallback() {
            @Override
            public void payEnd(final String statusCode) {
                super.payEnd(statusCode);
                dealResult(payCallback, statusCode);
            }

            @Override
            public void onError(Exception e) {
                // 支付过程中的异常在此回调中处理
                dealResult(payCallback, "7000");
            }
        };
		GamePlatformImpl.getInstance().pay(mActivity, orderInfo, myPayCallback, payMethod, accountId);
	}
	
	/**
	 * Used when only a code is known; the description passed to the game comes from ErrorCode.
	 */
	private void dealResult(final PayCallback payCallback, final String statusCode) {
		final String description = ErrorCode.getErrorDescription(statusCode);
		dealResult(payCallback, statusCode, description);
	}
	
	private void dealResult(final PayCallback payCallback, final String statusCode, final String description) {
        // The game's callback is invoked from the Runnable handed to GamePlatformImpl.post, so
        // every result reaches the game through that one path, whether it comes from the
        // background order thread or from an SDK callback.
        GamePlatformImpl.post(new Runnable() {
            @Override
            public void run() {
                // Only 9000 counts as success; for example, 6002 or 7000 call onFail with the code
                // and its description.
                if (statusCode.equals("9000")) {
                    payCallback.onSuccess();
                } else {
                    payCallback.onFail(statusCode, description);
                }
            }
        });
	}

	private void payByTradeData(final OrderInfo orderInfo, final PayCallback payCallback) {
	    final ProgressDialog dialog = new ProgressDialog(mActivity);
	    dialog.setMessage("正在创建订单...");
	    dialog.setIndeterminate(false);
	    dialog.setCancelable(false);
	    dialog.show();
	    
	    // getOrder runs on a new thread; the dialog is shown first on the calling thread and
	    // cancelled by getOrder when it finishes.
	    new Thread(new Runnable() {
			@Override
			public void run() {
				getOrder(dialog, orderInfo, payCallback);
			}
		}).start();
	}
	
	private void getOrder(ProgressDialog pd, OrderInfo orderInfo, final PayCallback payCallback) {
	    // These values must all be set; a null one fails the order like any error below.
	    try {
	    String apiKey = GamePlatformImpl.getInstance().getAppInfo().getApiKey().trim();
        String outOrderNo = orderInfo.getCpOrderNum().trim();
        String subject = orderInfo.getSubject().trim();
        String totalFee = orderInfo.getTotalFee().trim();
        String dealPrice = orderInfo.getDealPrice().trim();
        String submitTime = GnCreateOrderUtils.getSubmitTime();
            String channel;
            // Trade-data orders need an explicit channel: PAY_METHOD_UNSPECIFIED or any other
            // value throws here and ends as failure 6002.
            switch (orderInfo.getPayMethod()) {
                case GamePlatform.PAY_METHOD_ALIPAY:
                    channel = GnECustomChannel.ALIPAY.toString();
                    break;
                case GamePlatform.PAY_METHOD_WECHAT:
                    channel = GnECustomChannel.WECHAT.toString();
                    break;
                default:
                    throw new RuntimeException(String.format("pay method (%d) specific incorrect", orderInfo.getPayMethod()));
            }
            
            // The private key is passed without trimming, unlike the other values.
            String result = GnCreateOrderUtils.getOrderForStandaloneByTradeData(mActivity, GamePlatformImpl.getInstance().getAppInfo().getPrivateKey(),
                    apiKey, outOrderNo, subject, totalFee, dealPrice, submitTime, channel);
            Log.d("GamePayer", GnCreateOrderUtils.getThreadName() + "result:" + result);
            //成功后支付
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            // Only status 200010000 leads to payment, and the raw result string, not the parsed
            // object, is what gets paid. Any other status is rethrown with the result as its
            // message and reported as 6002.
            if ("200010000".equals(status)) {
                GamePlatformImpl.getInstance().pay(mActivity, result, sAmigoPayer.new MyPayCallback() {
                    @Override
                    public void payEnd(final String statusCode) {
                        super.payEnd(statusCode);
                        dealResult(payCallback, statusCode);
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        dealResult(payCallback, "7000");
                    }
                });
            } else {
                throw new Exception(result);
            }

            
        } catch (GnException e) {
            LogUtils.loge("GamePayer", LogUtils.getFunctionName(), e);
            dealResult(payCallback, "6002"); //表示未知错误
        } catch (Exception e) {
            LogUtils.loge("GamePayer", LogUtils.getFunctionName(), e);
            dealResult(payCallback, "6002"); //表示未知错误
        }
        pd.cancel();
	}
}
