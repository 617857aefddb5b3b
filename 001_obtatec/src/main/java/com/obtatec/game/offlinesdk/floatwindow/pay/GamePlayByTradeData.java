/*
 * Runs an in-game payment for a standalone game. pay checks that the platform is initialized, logs
 * a statistics event and makes sure the user is logged in. It then either shows a pay-method
 * dialog or goes straight to order creation, which runs on a worker thread behind a progress
 * dialog and hands the server's order JSON to the trade-data platform's pay call. One shared
 * instance holds the platform and the payer, and init must run before startSdkPay or
 * onActivityResult, which otherwise throw. Picking a method in the dialog stores it on the
 * OrderInfo and re-enters pay, so the second pass skips the dialog.
 */
package com.obtatec.game.offlinesdk.floatwindow.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.PayErrorMessages;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.floatwindow.ui.ActivityFloatHelper;
import com.obtatec.game.offlinesdk.floatwindow.ui.ExitConfirmDialog;
import com.obtatec.gameservice.callback.CheckCallback;
import com.obtatec.gameservice.error.ResultCodeMessages;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.TaskExecutor;
import com.obtatec.gsp.AmigoPayer;
import com.obtatec.gsp.GnECustomChannel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.standalone.tradedata.GnCommplatformForStandaloneByTradeData;
import com.obtatec.pay.third.GnCreateOrderUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GamePlayByTradeData {
	
	/**
	 * The instance is built when this holder class is first loaded, which happens on the first
	 * getInstance call, and JVM class initialization keeps that creation to one instance across
	 * threads.
	 */
	private static class SingletonHolder {
		private static GamePlayByTradeData instance = new GamePlayByTradeData();
	}
	
	public static GamePlayByTradeData getInstance() {
		return SingletonHolder.instance;
	}
	
    private GnCommplatformForStandaloneByTradeData commPlatform;
	private AmigoPayer payer;
	/**
	 * Set only by init; startSdkPay and onActivityResult check it because commPlatform stays null
	 * until init runs.
	 */
	private boolean initialized =false;
	
	private GamePlayByTradeData() {
	}
	
	public void init(Context context, String apiKey, String privateKey) {
		if (initialized) {
			return;
		}
		// The flag is set before the platform is initialized. Later calls are ignored even if they
		// pass a different apiKey or privateKey.
		initialized = true;
    	commPlatform = GnCommplatformForStandaloneByTradeData.getInstance(context);
    	commPlatform.init(context, GnEType.GAME_STANDALONE, apiKey, privateKey);
	}
	
	/**
	 * Starts the account check service with the arguments 3 and true before the platform receives
	 * the order JSON. The pay callback passed in reports the final result.
	 */
	private void startSdkPay(Activity activity, String order, AmigoPayer.MyPayCallback payCallback) throws Exception {
		if(!initialized){
			throw new Exception("must call init first");
		}
		AccountManager.getInstance().startCheckService(3, true);
		commPlatform.pay(activity, order, payCallback);
	}
	
	/**
	 * commPlatform is assigned only in init, so this throws rather than dereferencing null when
	 * init has not run.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception{
		if(!initialized){
			throw new Exception("must call init first");
		}
		commPlatform.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * 支持支付宝、微信，支持显示短信支付
     */
	public void pay(Activity activity, OrderInfo info, PayGameCallback payGameCallback) {
		pay(activity, info, payGameCallback, false);
	}

	/**
	 * 进行支付，支持显示cp的微信，支持显示短信支付
	 */
	public void pay(final Activity activity, final OrderInfo info,  
			final PayGameCallback payCallback, final boolean showCpWechat) {
		// GamePlatform's own initialization is checked here, separately from this class's init
		// flag. With a null callback, the caller gets only the not-initialized notice.
		if(!GamePlatform.isInitialized()) {
			ResourceUtils.notifyNotInitialized(activity);
			if (null == payCallback) return;
			payCallback.onFail("10002", "请先调用SDK初始化接口");
			return;
		}
		
		HashMap<String, String> props = new HashMap<String, String>();
		// The method is logged as its number, for example 0 when no method has been chosen yet.
		props.put("支付方式", String.valueOf(info.getPayMethod()));
		props.put("CP订单号", info.getCpOrderNum());
		StatisticsAgent.getInstance().onEvent("支付", "支付", props);

		// The payer is created once, from the first activity seen, and reused; requestOrder later
		// builds its MyPayCallback from it.
		ensurePayer(activity);
		
		if (ActivityFloatHelper.getInstance().isLoggedIn(activity)) {
			dispatchPay(activity, info, payCallback, showCpWechat);
			return;
		}
		
		// Codes 27 and 29 continue to payment and 28 fails with code 7000. Any other code does
		// nothing, so the game's callback is not called in that case.
		ActivityFloatHelper.getInstance().checkLogin(activity, new CheckCallback() {
			@Override
			public void onCallback(int what, Object... arg1) {
				switch(what){
				case 27:
				case 29:
					dispatchPay(activity, info, payCallback, showCpWechat);
					break;
				case 28:
					payCallback.onFail("7000", PayErrorMessages.getMessage("7000"));
					break;
					
				}
				
			}
		});
		
	}
	
	private void ensurePayer(Activity activity) {
	    if(payer==null){
			payer = new AmigoPayer(activity);
	    }
	}

	private void dispatchPay(final Activity activity, final OrderInfo info, final PayGameCallback payCallback, boolean showCpWechat) {
		// Only 0 opens the selector. Any other value, including unknown ones such as 5, goes to
		// order creation, where requestOrder's switch throws and the game gets code 10001.
		if (PAY_METHOD_UNSPECIFIED == info.getPayMethod()) {
			showPaySelector(activity, info, payCallback, showCpWechat);
		} else {
			createOrderWithProgress(activity, info, payCallback);
		}
	}
	
	private void showPaySelector(final Activity activity, final OrderInfo info, final PayGameCallback payCallback, final boolean showCpWechat) {
		final PayMethodDialog dialog = new PayMethodDialog(activity, info);
		
		// Each method button dismisses the dialog, stores its constant and calls the
		// three-argument pay. That call checks login again and now goes straight to order creation
		// because a method is set.
		dialog.setAlipayClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				info.setPayMethod(PAY_METHOD_ALIPAY);
				StatisticsAgent.getInstance().onEvent("支付", "点击支付宝支付");
				pay(activity, info, payCallback);
			}
		});
		
		// Only one WeChat entry is wired: the CP one when the caller asked for it and the platform
		// supports it, otherwise the platform's own WeChat.
		if (showCpWechat && GnCommplatformForStandaloneByTradeData.getInstance(activity).isSupportCPWechat()) {
			// 提示CP微信支付
			dialog.setCpWechatClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					info.setPayMethod(PAY_METHOD_CP_WECHAT);
					StatisticsAgent.getInstance().onEvent("支付", "点击CP微信支付");
					pay(activity, info, payCallback);
				}
			});
		} else {
			// 提示GN微信支付
			dialog.setWechatClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					info.setPayMethod(PAY_METHOD_WECHAT);
					StatisticsAgent.getInstance().onEvent("支付", "点击微信支付");
					pay(activity, info, payCallback);
				}
			});
		}
		
		// The SMS entry is wired only when the order carries a message callback. It passes a fixed
		// text to that callback and never calls the PayGameCallback.
		if (null != info.getMessagePayCallback()) {
			dialog.setMessagePayClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					StatisticsAgent.getInstance().onEvent("支付", "点击短信支付");
					info.getMessagePayCallback().onCallback("短信支付实现需要商户自行接入");
				}
			});
		}
		
		// Closing does not fail the payment at once; it opens the exit confirmation, which either
		// resumes or reports 6001.
		dialog.setCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				showExitConfirm(activity, info, payCallback, showCpWechat);
			}
		});
		
        // Back and outside touches are blocked, so the dialog ends only through one of its
        // listeners.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	private void showExitConfirm(final Activity activity, final OrderInfo info, final PayGameCallback payCallback, final boolean showCpWechat) {
		final ExitConfirmDialog dialog = new ExitConfirmDialog(activity);

		dialog.setContinueClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The pay method is still unspecified here, so dispatchPay shows the selector
				// again.
				dispatchPay(activity, info, payCallback, showCpWechat);
				StatisticsAgent.getInstance().onEvent("2_退出支付二次确认页面", "点击继续支付");
			}
		});
		dialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				payCallback.onFail("6001", PayErrorMessages.getMessage("6001"));
				StatisticsAgent.getInstance().onEvent("2_退出支付二次确认页面", "点击取消支付");
			}
		});
		
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		StatisticsAgent.getInstance().onEvent("2_退出支付二次确认页面", "出现二次确认页面");
	}
	
	private void createOrderWithProgress(final Activity activity, final OrderInfo info, final PayGameCallback callback){
		// setCancelable(false) below keeps the user from dismissing the dialog while the request
		// runs.
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setMessage("正在创建订单...");
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		
		// Shown before the order request starts off the UI thread, so that requestOrder's finally
		// block, which closes it, finds it showing.
		progress.show();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
                requestOrder(activity, progress, info, callback);
			}
		});
	}
	
	private void requestOrder(final Activity activity, final ProgressDialog progress,
			final OrderInfo info, final PayGameCallback callback) {
	    // Runs on the TaskExecutor thread. The order fields are read from OrderInfo as set, so a
	    // field that was never set is passed as null.
	    String apiKey = AccountManager.getInstance().getAppInfo().getApiKey();
		String cpOrderNum = info.getCpOrderNum();
		String subject = info.getSubject();
		String totalFee = info.getTotalFee();
		String dealPrice = info.getDealPrice();
		String submitTime = GnCreateOrderUtils.getSubmitTime();
		
		try {
			String customChannel;
			// Maps 1, 2 and 3 to their custom channel names. Any other value throws, and the catch
			// below turns that into code 10001.
			switch (info.getPayMethod()) {
            case PAY_METHOD_ALIPAY:
            	customChannel = GnECustomChannel.ALIPAY.toString();
            	break;
            case PAY_METHOD_WECHAT:
            	customChannel = GnECustomChannel.WECHAT.toString();
            	break;
            case PAY_METHOD_CP_WECHAT:
            	customChannel = GnECustomChannel.CP_WECHAT.toString();
            	break;
            default:
				throw new RuntimeException(String.format("pay method (%d) specific incorrect", info.getPayMethod()));
			}
			String result = GnCreateOrderUtils.getOrderForStandaloneByTradeData(activity, 
			    AccountManager.getInstance().getAppInfo().getPrivateKey(),
			    apiKey, 
			    cpOrderNum, 
			    subject, 
			    totalFee, 
			    dealPrice, 
			    submitTime,
			    customChannel
			    );
			
			// A response without a status key makes getString throw, which is also reported as
			// 10001.
			JSONObject object = new JSONObject(result);
			String status = object.getString("status");
			// Only "200010000" counts as a created order. Any other status becomes the failure
			// code, and the message combines the looked-up error info with the raw response.
			if (!"200010000".equals(status)) {
				HashMap<String, String> props = new HashMap<String, String>();
				props.put("CP订单号", info.getCpOrderNum());
				props.put("原因", result);
				StatisticsAgent.getInstance().onEvent("支付", "创建订单失败", props);
				failOnUi(activity, callback, status, "ErrorInfo:" + getErrorInfo(status) +", result:" + result);
				return;
			}
			
			StatisticsAgent.getInstance().onEvent("支付", "创建订单成功", "CP订单号", cpOrderNum);
			// The whole response string is passed as the order. Both overrides call the payer's
			// own handling first, and onError is reported as code 7000.
			startSdkPay(activity, result, payer.new MyPayCallback() {
				@Override
				public void	payEnd(String resultStatus) {
				    super.payEnd(resultStatus);
					handlePayResult(callback, resultStatus);
				}
				
				@Override
				public void onError(Exception e) {
				    super.onError(e);
					handlePayResult(callback, "7000");
				}
			});

		} catch (Exception e) {
			// Reached for bad JSON, an unknown pay method, or startSdkPay throwing because init
			// has not run. In each case the game gets 10001 with the exception message on the UI
			// thread.
			failOnUi(activity, callback, "10001", e.getMessage());
			LogUtils.logException("GamePlayByTradeData", LogUtils.getCallerInfo(), e);
			
			HashMap<String, Object> props = new HashMap<String, Object>();
			props.put("CP订单号", info.getCpOrderNum());
			props.put("原因", e);
			StatisticsAgent.getInstance().onEvent("支付", "创建订单失败", props);
		} finally {
		    // Runs on every path, including the early return after a failed status, so the
		    // progress dialog never stays up after the request ends.
		    if (progress.isShowing()) {
		        progress.cancel();
            }
		}
	}

	/** requestOrder runs on a worker thread; the game hears its failures on the UI thread. */
	private void failOnUi(Activity activity, final PayGameCallback callback, final String code, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onFail(code, message);
			}
		});
	}

	final void handlePayResult(final PayGameCallback payCallback, String resultStatus) {
		// "9000" is success. Other codes are looked up in PayErrorMessages first, and
		// ResultCodeMessages supplies the description when that lookup is empty, so an unknown
		// code still gets a message.
		if (resultStatus.equals("9000")) {
			payCallback.onSuccess();
		} else {
			String message = PayErrorMessages.getMessage(resultStatus);
			if (TextUtils.isEmpty(message)) {
				payCallback.onFail(resultStatus, ResultCodeMessages.getDescription(resultStatus));
			} else {
				payCallback.onFail(resultStatus, message);
			}
		}
	}
	
	private String getErrorInfo(String status) {
		return ResultCodeMessages.getErrorInfo(status);
	}
	
    /**
     * 支付宝支付流程
     */
	public static final int PAY_METHOD_ALIPAY = 1;
	/**
     * 微信支付流程
     */
	public static final int PAY_METHOD_WECHAT = 2;
	/**
     * CP微信支付流程
     */
	public static final int PAY_METHOD_CP_WECHAT = 3;
	/**
	 * 未指定支付方式
	 */
	public static final int PAY_METHOD_UNSPECIFIED = 0;
	
}
