/*
 * Builds a two-button test screen on the given activity and drives the Platform singleton through
 * setup, login and recharge using values held in this object's fields. Callers fill the fields
 * with the setters and addComponent, then call run(), which builds the UI and starts setup. The
 * button handlers read the fields only when clicked, so later setter calls still change login and
 * recharge. Setup parameters, however, are fixed when run() executes. Every result is shown as a
 * short toast.
 */
package com.rendatix.tsdk;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

//测试用类
public class TestRunner {

    private int appId;
    private String appKey;
    private int channelId;
    boolean debug;
    String loginCompName;
    String paymentCompName;
    String serviceUrl;
    /**
     * Defaults for the character reported after a successful login; setCharacter replaces all five
     * at once.
     */
    private String serverId = "1";
    private String serverName = "tsdk测试";
    private String gameUid = "10311";
    private String gameNickname = "大杀四方";
    private int gameLevel = 21;
    private int rechargeCoins = 25;
    /**
     * Handed to Platform setup in run(), so components should be added before run() is called.
     */
    List<Component> components = new ArrayList<Component>();

    Activity activity;

    /**
     * Uses the stored activity as the toast context, so it relies on the constructor having been
     * given a non-null activity.
     */
    public void showMessage(final String message) {
        Toast msg = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        msg.show();
    }

    public TestRunner(Activity activity) {
        this.activity = activity;
    }

    public void setAppInfo(int appId, String appKey, int channelId) {
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    public void setRechargeCoins(int coins) {
        this.rechargeCoins = coins;
    }

    public void setLoginCompName(String loginCompName) {
        this.loginCompName = loginCompName;
    }

    public void setPaymentCompName(String paymentCompName) {
        this.paymentCompName = paymentCompName;
    }

    public void setCharacter(String serverId, String serverName, String gameUid, String gameNickname, int gameLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.gameUid = gameUid;
        this.gameNickname = gameNickname;
        this.gameLevel = gameLevel;
    }

    public void setServiceUrl(boolean debug, String serviceUrl) {
        this.debug = debug;
        this.serviceUrl = serviceUrl;
    }

    public void addComponent(Component component) {
        components.add(component);
    }

    private void createUI() {
        LinearLayout layout = new LinearLayout(activity);
        Button bt_login = new Button(activity);
        bt_login.setText("登录");
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login goes through the component named by loginCompName with reauth set to
                // false. Only on success is the current character sent with reportGameData, so the
                // platform receives character data only after a login.
                Platform.getInstance().login(loginCompName, new ILogin.Callback() {
                    public void onSuccess(UserInfo userInfo) {
                        showMessage("#login success");
                        Platform.getInstance().reportGameData(serverId, serverName, gameUid, gameNickname, gameLevel);
                    }

                    public void onError(int errorCode, String message) {
                        showMessage("#login fail: " + message);
                    }
                }, false);
            }
        });
        layout.addView(bt_login);

        Button bt_recharge = new Button(activity);
        bt_recharge.setText("充值");
        bt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends rechargeCoins (25 unless changed) with the fixed userdata "tsdk_test". The
                // field values are read at click time.
                Platform.getInstance().recharge(paymentCompName, rechargeCoins, serverId, gameUid, "tsdk_test", new IPayment.Callback() {
                    @Override
                    public void onSuccess() {
                        showMessage("#recharge success!");
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        showMessage("#recharge fail:" + errorCode + "," + message);
                    }
                });
            }
        });
        layout.addView(bt_recharge);
        // Replaces whatever the activity was showing with the two-button layout.
        activity.setContentView(layout);
    }

    private void uiUpdate() {
    }

    public void run() {
        // The UI is built before setup starts, so the buttons can be clicked while setup is still
        // pending.
        createUI();
        // The parameters are captured here; setAppInfo or setServiceUrl calls made after run() do
        // not affect this setup.
        Platform.SetupParams setupParams = new Platform.SetupParams(appId, appKey, channelId);
        setupParams.setDebugMode(debug);
        setupParams.setServiceHost(serviceUrl);
        Platform.getInstance().setup(activity, setupParams, components, new Platform.SetupCallback() {
            @Override
            public void onSuccess(AppInfo appInfo) {
                showMessage("TSDK init success");
            }

            @Override
            public void onError(int rc, String message) {
                showMessage("TSDK init fail:" + message);
            }
        });
    }


}
