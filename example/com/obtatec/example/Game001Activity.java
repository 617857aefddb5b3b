/*
 * Builds a vertical column of buttons, each of which prints "001" and its name, then makes one
 * call on the floatwindow-package SDK: init with an AppInfo built from the intent's keys, account
 * login, a fixed 6.00 order through GamePlayByTradeData, quit, and the overlay permission request.
 * Callbacks only print, so outcomes show only in standard output. onActivityResult prints the
 * codes and forwards every result to the SDK. The button order set here is the order ExampleRun
 * presses them in, so init always comes first.
 */
package com.obtatec.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obtatec.game.offlinesdk.AppInfo;
import com.obtatec.game.offlinesdk.QuitGameCallback;
import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountInfo;
import com.obtatec.game.offlinesdk.floatwindow.pay.GamePlayByTradeData;
import com.obtatec.game.offlinesdk.floatwindow.pay.OrderInfo;
import com.obtatec.game.offlinesdk.floatwindow.pay.PayGameCallback;

/**
 * An example game for the 001 SDK: a button per SDK call, each callback printed. The keys come as the
 * intent extras "apiKey" and "privateKey".
 */
public class Game001Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // init passes the activity itself, whereas the 002 example passes the Application.
        addButton(buttons, "init", new Runnable() {
            public void run() {
                AppInfo appInfo = new AppInfo();
                // getStringExtra returns null when the extra is absent, so keys missing from the
                // start intent reach AppInfo as null.
                appInfo.setApiKey(getIntent().getStringExtra("apiKey"));
                appInfo.setPrivateKey(getIntent().getStringExtra("privateKey"));
                GamePlatform.init(Game001Activity.this, appInfo);
            }
        });
        addButton(buttons, "loginAccount", new Runnable() {
            public void run() {
                // The listener has three outcomes. onError and onCancel print their argument
                // through string concatenation, so a null argument prints as "null".
                GamePlatform.loginAccount(Game001Activity.this, new GamePlatform.LoginListener() {
                    public void onSuccess(AccountInfo result) {
                        // Reads the result's public fields mPhone and mPlayerId directly.
                        print("loginAccount -> onSuccess tel " + result.mPhone + ", player " + result.mPlayerId);
                    }

                    public void onError(Object error) {
                        print("loginAccount -> onError " + error);
                    }

                    public void onCancel(Object error) {
                        print("loginAccount -> onCancel " + error);
                    }
                });
            }
        });
        addButton(buttons, "pay", new Runnable() {
            public void run() {
                OrderInfo order = new OrderInfo();
                // The order number is fixed, so every press sends the same "order-001", while 002
                // numbers its orders upward.
                order.setCpOrderNum("order-001");
                order.setProductName("100 gems");
                order.setTotalFee("6.00");
                // Payment goes through the GamePlayByTradeData singleton, not GamePlatform.
                // Failure arrives as a string code and a message.
                GamePlayByTradeData.getInstance().pay(Game001Activity.this, order, new PayGameCallback() {
                    public void onSuccess() {
                        print("pay -> onSuccess");
                    }

                    public void onFail(String code, String message) {
                        print("pay -> onFail " + code + " " + message);
                    }
                });
            }
        });
        addButton(buttons, "quitGame", new Runnable() {
            public void run() {
                // Either outcome only prints; the activity does not finish itself in either case.
                GamePlatform.quitGame(Game001Activity.this, new QuitGameCallback() {
                    public void onQuit() {
                        print("quitGame -> onQuit");
                    }

                    public void onCancel() {
                        print("quitGame -> onCancel");
                    }
                });
            }
        });
        addButton(buttons, "requestFloatWindowsPermission", new Runnable() {
            public void run() {
                // Takes no callback, so nothing prints for this call beyond the button line unless
                // a result reaches onActivityResult.
                GamePlatform.requestFloatWindowsPermission(Game001Activity.this);
            }
        });
        setContentView(buttons);
    }

    /** Hands results to the SDK, as its GamePlatform.onActivityResult asks. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Printed before forwarding, so the codes show even when the SDK call then throws.
        print("onActivityResult " + requestCode + " " + resultCode);
        GamePlatform.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * text and call are final because the anonymous listener captures them; the button's label
     * doubles as its printed name.
     */
    private void addButton(LinearLayout parent, final String text, final Runnable call) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The "001" prefix tells this game's lines apart from 002's in the shared output.
                print("001 " + text);
                call.run();
            }
        });
        parent.addView(button);
    }

    /**
     * The two-space indent sets SDK lines under ExampleRun's own output, whose dialog lines use
     * four spaces.
     */
    static void print(String line) {
        System.out.println("  " + line);
    }
}
