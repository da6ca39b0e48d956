/*
 * A lazily created singleton that opens each SDK screen as an Activity and holds the caller's
 * listener until a result comes back. Methods that take a listener store it first, then start the
 * matching activity with the caller's data under the extra key "PROXY_INTENT_DATA". That data is a
 * serializable HashMap, or for the share content a value made by GDUtil.toExtraJson. handlerResult
 * is the return path: it takes a request code and a message string, parses the message with
 * fastjson, and calls the listener stored for that code. The matching entry method must therefore
 * have run on the shared instance first.
 */
package com.gd.platform.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.gd.platform.activity.GdCheckUserServerActivity;
import com.gd.platform.activity.GdCsCenterActivity;
import com.gd.platform.activity.GdFacebookShareActivity;
import com.gd.platform.activity.GdMemberCenterActivity;
import com.gd.platform.activity.GdPayActivity;
import com.gd.platform.activity.GdSdkLoginActivity;
import com.gd.platform.activity.GdServerActivity;
import com.gd.platform.dto.GDCheckUserServerInfo;
import com.gd.platform.util.GDUtil;
import com.gd.sdk.dto.GDLoginInfo;
import com.gd.sdk.dto.Server;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerServerListListener;
import com.gd.sdk.share.GDShareFacebookContent;

import java.util.HashMap;

public class GDSDKTest {

    /**
     * Created on the first getInstance call and kept in a static field, so every caller shares the
     * same listeners.
     */
    private static GDSDKTest instance;
    /**
     * Each listener field holds only the most recent listener passed in; a later call replaces it,
     * and handlerResult reads whatever is current.
     */
    private GamedreamerLoginListener gamedreamerLoginListener;
    private GamedreamerCheckServerListener checkUserServerListener;
    private GamedreamerServerListListener serverListListener;
    private GamedreamerFacebookShareListener facebookShareListener;
    private GamedreamerPayListener gamedreamerPayListener;
    private GamedreamerMemberListener gamedreamerMemberListener;

    public static GDSDKTest getInstance() {
        if (instance == null) {
            instance = new GDSDKTest();
        }
        return instance;
    }

    /**
     * 登录接口
     *
     * @param listener sdk登录监听器
     */
    public void gamedreamerLogin(Context activity, GamedreamerLoginListener listener) {
        // Stored on the shared instance, which is where handlerResult looks up the login listener.
        getInstance().setGamedreamerLoginListener(listener);
        activity.startActivity(new Intent(activity, GdSdkLoginActivity.class));
    }

    /**
     * 会员中心
     *
     * @param bundle         接入传入的参数
     * @param memberListener 会员中心回调
     */
    public void gamedreamerGameCenter(Context activity, HashMap<String, String> bundle, GamedreamerMemberListener memberListener) {
        getInstance().setGamedreamerMemberListener(memberListener);
        Intent intent = new Intent(activity, GdMemberCenterActivity.class);
        Bundle params = new Bundle();
        // HashMap is Serializable, so the map travels as a Serializable extra inside the Bundle
        // and can be read back with getSerializableExtra.
        params.putSerializable("PROXY_INTENT_DATA", bundle);
        intent.putExtras(params);
        activity.startActivity(intent);
    }

    /**
     * 服务器列表
     */
    public void gamedreamerServer(Context activity, HashMap<String, String> params, GamedreamerServerListListener listener) {
        setServerListListener(listener);
        Intent intent = new Intent(activity, GdServerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PROXY_INTENT_DATA", params);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 检查服务器
     */
    public void gamedreamerCheckServer(Activity activity, HashMap<String, String> params, GamedreamerCheckServerListener listener) {
        setCheckUserServerListener(listener);
        Intent intent = new Intent(activity, GdCheckUserServerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PROXY_INTENT_DATA", params);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 客服中心
     */
    public void gamedreamerCSCenter(Context activity) {
        // No listener is stored here, and handlerResult has no request code for this screen.
        Intent intent = new Intent(activity, GdCsCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * facebook分享
     */
    public void gamedreamerFacebookShare(Context activity, GDShareFacebookContent shareInfo, GamedreamerFacebookShareListener listener) {
        setFacebookShareListener(listener);
        Intent intent = new Intent(activity, GdFacebookShareActivity.class);
        // Unlike the other screens, the content is converted by GDUtil.toExtraJson and put
        // straight on the intent rather than wrapped in a Bundle.
        intent.putExtra("PROXY_INTENT_DATA", GDUtil.toExtraJson(shareInfo));
        activity.startActivity(intent);
    }

    /**
     * 支付接口
     */
    public void gamedreamerPay(Context activity, GamedreamerPayListener payListener, HashMap<String, String> bundle) {
        setGamedreamerPayListener(payListener);
        Intent intent = new Intent(activity, GdPayActivity.class);
        Bundle params = new Bundle();
        params.putSerializable("PROXY_INTENT_DATA", bundle);
        intent.putExtras(params);
        activity.startActivity(intent);
    }


    /**
     * Dispatches by request code: 1 login, 8 server check, 2 server list, 9 Facebook share, 3
     * payment, 7 logout from the member center, and any other code is ignored. The listener for
     * that code must already be stored, because it is called directly. For code 9, msg must be a
     * plain integer string, since Integer.parseInt throws NumberFormatException otherwise.
     */
    public void handlerResult(int requestCode, String msg) {
        if (requestCode == 1) {
            //登录回调
            GDLoginInfo loginInfo = JSON.parseObject(msg, GDLoginInfo.class);
            // msg must be a GDLoginInfo JSON object; its user and server are handed to onLogin as
            // separate arguments.
            getInstance().getGamedreamerLoginListener().onLogin(loginInfo.getUser(), loginInfo.getServer());
        } else if (requestCode == 8) {
            //校验返回
            getInstance().getCheckUserServerListener().onCheckServer(JSON.parseObject(msg, Server.class));
        } else if (requestCode == 2) {
            //区服列表返回
            getInstance().getServerListListener().onServerList(JSON.parseObject(msg, Server.class));
        } else if (requestCode == 9) {
            //facebook分享
            getInstance().getFacebookShareListener().onFacebookShare(Integer.parseInt(msg));
        } else if (requestCode == 3) {
            //支付返回
            boolean state = JSON.parseObject(msg).getBoolean("state");
            // msg is parsed once per field, so {"state":true,"point":100} gives state true and
            // point 100. getIntValue yields 0 when point is absent, but the state key must be
            // present because its Boolean is unboxed into a primitive above.
            int point = JSON.parseObject(msg).getIntValue("point");
            getInstance().getGamedreamerPayListener().onPayResult(state, point);
        } else if (requestCode == 7) {
            //登出回调
            getInstance().getGamedreamerMemberListener().onLogout();
        }
    }

    /**
     * The getters are what handlerResult calls; the setters are what the entry methods call before
     * starting their activity.
     */
    public GamedreamerLoginListener getGamedreamerLoginListener() {
        return gamedreamerLoginListener;
    }

    public void setGamedreamerLoginListener(GamedreamerLoginListener gamedreamerLoginListener) {
        this.gamedreamerLoginListener = gamedreamerLoginListener;
    }

    public GamedreamerCheckServerListener getCheckUserServerListener() {
        return checkUserServerListener;
    }

    public void setCheckUserServerListener(GamedreamerCheckServerListener checkUserServerListener) {
        this.checkUserServerListener = checkUserServerListener;
    }

    public GamedreamerServerListListener getServerListListener() {
        return serverListListener;
    }

    public void setServerListListener(GamedreamerServerListListener serverListListener) {
        this.serverListListener = serverListListener;
    }

    public GamedreamerFacebookShareListener getFacebookShareListener() {
        return facebookShareListener;
    }

    public void setFacebookShareListener(GamedreamerFacebookShareListener facebookShareListener) {
        this.facebookShareListener = facebookShareListener;
    }

    public GamedreamerPayListener getGamedreamerPayListener() {
        return gamedreamerPayListener;
    }

    public void setGamedreamerPayListener(GamedreamerPayListener gamedreamerPayListener) {
        this.gamedreamerPayListener = gamedreamerPayListener;
    }

    public GamedreamerMemberListener getGamedreamerMemberListener() {
        return gamedreamerMemberListener;
    }

    public void setGamedreamerMemberListener(GamedreamerMemberListener gamedreamerMemberListener) {
        this.gamedreamerMemberListener = gamedreamerMemberListener;
    }
}
