/*
 * Static and singleton entry point that forwards each call to GamePlatformImpl. init sets up the
 * implementation with the app info, places the floating box at the top left, initialises
 * QuitInfoManager and only then marks the platform initialised. pay, initPlugin and queryPromotion
 * check that flag first and throw if init has not completed. The pay method constants are shared
 * with OrderInfo and GamePayer.
 */
package com.obtatec.game.offlinesdk;

import android.app.Activity;
import android.app.Application;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.upgrade.QuitInfoManager;
import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;

public class GamePlatform {
	
	/**
	 * 代表支付宝
	 */
    public static final int PAY_METHOD_ALIPAY = 1;
    
    /**
     * 代表微信
     */
    public static final int PAY_METHOD_WECHAT = 2;
    
    /**
     * 未指定支付方式
     */
    public static final int PAY_METHOD_UNSPECIFIED = 0;
	
	private static volatile GamePlatform sInstance;
	/**
	 * Set only as the last step of init, so if an earlier step throws, the checked methods keep
	 * throwing.
	 */
	private static boolean sIsInit = false;
	
	private GamePlatform() {}
	
	public static GamePlatform getInstance() {
		// Locks on every call rather than only on first creation; the null check inside the lock
		// ensures a single instance.
		synchronized (GamePlatform.class) {
			if (sInstance == null) {
				sInstance = new GamePlatform();
			}
		}
		return sInstance;
	}
	
	/**
	 * 初始化
	 * 
	 * @param application
	 * @param appInfo 应用信息，含api key、private key及支付模式
	 */
	public static void init(Application application, AppInfo appInfo) {
        GamePlatformImpl.getInstance().init(application, appInfo);
        // Runs after GamePlatformImpl.init because positioning the box requires the platform to be
        // initialised first.
        setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel.LEFT_TOP); //设置浮点框出测位置
        QuitInfoManager.getInstance().init();
        sIsInit = true;
	}
	
	/**
	 * 设置浮点框初始位置(必须在init方法之后调用)
	 * 
	 * @param positionModel 浮点框的位置模式
	 */
	public static void setFloatingBoxOriginPosition(final GnEFloatingBoxPositionModel positionModel) {
	    GamePlatformImpl.getInstance().setFloatingBoxOriginPosition(positionModel);
	}
	
	public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
		checkInit();
		GamePlatformImpl.getInstance().pay(activity, orderInfo, callback);
	}
	
	public void initPlugin(Activity activity, InitPluginCallback callBack) {
	    checkInit();
		GamePlatformImpl.getInstance().initPlugin(activity, callBack);
	}
	
    public void quitGame(Activity activity, QuitGameCallback callback) {
        // Unlike pay, initPlugin and queryPromotion, this does not call checkInit.
        GamePlatformImpl.getInstance().quitGame(activity, callback);
    }
    
    /**
     * 查询在有效期内的优惠活动列表。
     *
     * @param activity    Activity
     * @param gnPromotionCallback  回调对象
     */
	public void queryPromotion(Activity activity, GnPromotionCallback gnPromotionCallback){
		checkInit();
	   GnCommplatform.getInstance(GamePlatformImpl.getAppContext()).queryPromotion(activity,gnPromotionCallback);
	 }



    
    private void checkInit() {
    	if(!sIsInit) {
    		throw new RuntimeException("GamePlatform must be init before call getInstance");
    	}
    }
}
