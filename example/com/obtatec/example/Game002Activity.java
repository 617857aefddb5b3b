/*
 * Builds a button column for the 002 SDK's GamePlatform singleton: init with the Application and a
 * pay mode, one pay button per AppInfo.PayMode value, then plugin init, quit and a promotion
 * query. Each callback prints with the call's name as its prefix. Every pay press first inits
 * again with its own mode, then sends an order numbered from mOrderNumber, so one pass over the
 * buttons tries every mode in declaration order.
 */
package com.obtatec.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.game.offlinesdk.GamePlatform;
import com.obtatec.game.offlinesdk.InitPluginCallback;
import com.obtatec.game.offlinesdk.OrderInfo;
import com.obtatec.game.offlinesdk.PayCallback;
import com.obtatec.game.offlinesdk.QuitGameCallback;
import com.obtatec.gsp.service.promotion.GnPromotionCallback;

/**
 * An example game for the 002 SDK: a button per SDK call, each callback printed. The keys come as the
 * intent extras "apiKey" and "privateKey".
 */
public class Game002Activity extends Activity {
    /**
     * Counts pay presses for this activity instance; the pre-increment makes the first order
     * "order-1".
     */
    private int mOrderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "init", new Runnable() {
            public void run() {
                // The init button always uses NORMAL; each pay button inits again with its own
                // mode.
                init(AppInfo.PayMode.NORMAL);
            }
        });
        // values() returns the modes in declaration order, so a new PayMode gets its own button
        // with no change here. The final loop variable lets each Runnable capture its own mode.
        for (final AppInfo.PayMode mode : AppInfo.PayMode.values()) {
            addButton(buttons, "pay " + mode, new Runnable() {
                public void run() {
                    pay(mode);
                }
            });
        }
        addButton(buttons, "initPlugin", new Runnable() {
            public void run() {
                GamePlatform.getInstance().initPlugin(Game002Activity.this, new InitPluginCallback() {
                    // Only an int code arrives, and it is printed without interpretation.
                    public void onEvent(int code) {
                        print("initPlugin -> onEvent " + code);
                    }
                });
            }
        });
        addButton(buttons, "quitGame", new Runnable() {
            public void run() {
                GamePlatform.getInstance().quitGame(Game002Activity.this, new QuitGameCallback() {
                    public void onQuit() {
                        print("quitGame -> onQuit");
                    }

                    public void onCancel() {
                        print("quitGame -> onCancel");
                    }
                });
            }
        });
        addButton(buttons, "queryPromotion", new Runnable() {
            public void run() {
                // The promotions arrive as one string and are printed as they are.
                GamePlatform.getInstance().queryPromotion(Game002Activity.this, new GnPromotionCallback() {
                    public void onResult(String promotions) {
                        print("queryPromotion -> onResult " + promotions);
                    }
                });
            }
        });
        setContentView(buttons);
    }

    private void init(AppInfo.PayMode mode) {
        AppInfo appInfo = new AppInfo();
        appInfo.setApiKey(getIntent().getStringExtra("apiKey"));
        appInfo.setPrivateKey(getIntent().getStringExtra("privateKey"));
        appInfo.setPayMode(mode);
        // Passes getApplication(), not the activity as the 001 example does.
        GamePlatform.init(getApplication(), appInfo);
    }

    /** The pay mode is chosen at init, so each pay button inits with its mode first. */
    private void pay(AppInfo.PayMode mode) {
        init(mode);
        OrderInfo order = new OrderInfo();
        // The pre-increment gives order-1, order-2 and so on, so no two orders from one activity
        // instance share a number.
        order.setCpOrderNum("order-" + (++mOrderNumber));
        order.setProductName("100 gems");
        // The product name and subject get the same text, and the total fee and deal price the
        // same amount.
        order.setSubject("100 gems");
        order.setTotalFee("6.00");
        order.setDealPrice("6.00");
        // Only NO_ACCOUNT_BY_TRADE_DATA sets a pay method, the ALIPAY constant; every other mode
        // leaves it unset.
        if (mode == AppInfo.PayMode.NO_ACCOUNT_BY_TRADE_DATA) {
            order.setPayMethod(GamePlatform.PAY_METHOD_ALIPAY);
        }
        // Captured per call, so a callback that arrives after a later press still prints the mode
        // of its own order.
        final String call = "pay " + mode;
        GamePlatform.getInstance().pay(this, order, new PayCallback() {
            public void onSuccess() {
                print(call + " -> onSuccess");
            }

            // Both values are concatenated, so null values print as "null".
            public void onFail(String statusCode, String description) {
                print(call + " -> onFail " + statusCode + " " + description);
            }
        });
    }

    private void addButton(LinearLayout parent, final String text, final Runnable call) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The "002" prefix tells this game's lines apart from 001's in the shared output.
                print("002 " + text);
                call.run();
            }
        });
        parent.addView(button);
    }

    static void print(String line) {
        System.out.println("  " + line);
    }
}
