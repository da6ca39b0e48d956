/*
 * Adapts the GDSDK library to the platform's Component interfaces for login, logout, payment and
 * tracking, under the component name "gamedreamer". Login saves the GDSDK user and server in
 * static fields and passes the credentials on to exchangeSession. The user center and the
 * checkServer event read those statics, so they need a finished login. Payment sends the role
 * level that the login or register event last stored, which is null before either event.
 * reportGameData feeds the character into trackEvent as a checkServer event followed by a login
 * event.
 */
package com.rendatix.tsdk.plugin.gamedreamer;

import com.gd.sdk.GDSDK;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.rendatix.tsdk.AppInfo;
import com.rendatix.tsdk.Component;
import com.rendatix.tsdk.ILogin;
import com.rendatix.tsdk.ILogout;
import com.rendatix.tsdk.IPayment;
import com.rendatix.tsdk.ITrack;
import com.rendatix.tsdk.Platform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDreamerCompontent extends Component implements ILogin, ILogout, IPayment, ITrack {
    /**
     * Static, so the value is shared by every instance. Login sets it and the checkServer reply
     * replaces it.
     */
    private static Server _server;
    private static User _user;
    /**
     * Set by the login and register events, and sent as "level" in every pay request.
     */
    private static String _userLevel;


    public GameDreamerCompontent() {
        super("gamedreamer");
        Platform.debug("GameDreamerCompontent init");
    }

    @Override
    public void onTSDKSetup(AppInfo appInfo, final Component.SetupCallback setupCallback) {
        // setupCallback only ever receives onSuccess here. GDSDK's exit signal finishes the host
        // activity.
        GDSDK.gamedreamerStart(activity, null, new GamedreamerStartListener() {
            @Override
            public void onSuccess() {
                setupCallback.onSuccess();
            }

            @Override
            public void onExit() {
                activity.finish();
            }
        });
    }

    @Override
    public boolean onBeforeExit(Platform.ExitCallback exitCallback) {
        return super.onBeforeExit(exitCallback);
    }


    @Override
    public void login(final ILogin.Callback callback, boolean reauth) {
        GDSDK.gamedreamerLogin(activity, new GamedreamerLoginListener() {
            @Override
            public void onLogin(User user, Server server) {
                _user = user;
                _server = server;
                JSONObject keyValues = new JSONObject();
                try {
                    keyValues.put("uid", user.getUserId());
                    keyValues.put("token", user.getToken());
                    keyValues.put("loginType", user.getLoginType());
                    keyValues.put("sessionId", user.getSessionId());
                    Platform.debug("======GDSDK uid=" + user.getUserId());
                    Platform.debug("======GDSDK token=" + user.getToken());
                    Platform.debug("======GDSDK loginType=" + user.getLoginType());
                    Platform.debug("======GDSDK sessionId=" + user.getSessionId());
                    // The caller's callback goes along with the credentials, so the login result
                    // comes from exchangeSession rather than from GDSDK directly.
                    exchangeSession(callback, keyValues);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void logout(ILogout.Callback callback) {
        // Success is reported right after the GDSDK call, without waiting for any listener.
        GDSDK.gamedreamerLogout(activity);
        callback.onSuccess();
    }

    @Override
    public void openUserCenter() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", _user.getUserId());
        hashMap.put("serverCode", _server.getServercode());
        GDSDK.gamedreamerMemberCenter(activity, hashMap, new GamedreamerMemberListener() {
            @Override
            public void onLogout() {
                // Logging out from the GDSDK member center triggers the platform's restart
                // listener.
                Platform.getInstance().getOnRestartListener().onRestart();
            }
        });
    }


    @Override
    public void buyProduct(long orderId, String productId, String serverId, String gameUid, String userdata, IPayment.Callback callback) {
        // buyProduct and recharge both open the same GDSDK pay screen with only the stored level.
        // Order, product, coin and server arguments are not forwarded.
        pay(callback);
    }

    @Override
    public void recharge(long orderId, int coins, int rechargeRate, String serverId, String gameUid, String userdata, IPayment.Callback callback) {
        pay(callback);
    }

    // 交给壳的充值界面（同openPayment），充值结果回调给游戏
    private void pay(final IPayment.Callback callback) {
        HashMap<String, String> payHashMap = new HashMap<>();
        payHashMap.put("level", _userLevel);
        GDSDK.gamedreamerPay(activity, payHashMap, new GamedreamerPayListener() {
            @Override
            public void onPayResult(boolean isSuccess, int point) {
                // The point value is ignored, and any failure is reported as code -1 with a fixed
                // message.
                if (isSuccess) callback.onSuccess();
                else callback.onError(-1, "payment failed");
            }
        });
    }


    @Override
    public int openPayment(int coins, String actid) {
        HashMap<String, String> payHashMap = new HashMap<>();
        payHashMap.put("level", _userLevel);
        GDSDK.gamedreamerPay(activity, payHashMap, new GamedreamerPayListener() {
            @Override
            public void onPayResult(boolean isSuccess, int point) {
                if (isSuccess) {
                    Platform.debug("Gamedreamer payment success!");
                } else {
                    Platform.debug("Gamedreamer payment fail!");
                }
            }
        });
        // Returns 0 as soon as the pay flow starts; the payment outcome only reaches the debug
        // log.
        return 0;
    }


    @Override
    public void reportGameData(String serverId, String serverName, String gameUid, String gameNickname, int gameLevel) {
        // 角色信息交给壳：校验服务器，保存角色（同trackEvent的checkServer和login）
        HashMap<String, String> character = new HashMap<>();
        // The game server id is sent as serverCode. The level becomes a String because trackEvent
        // casts it to String.
        character.put("serverCode", serverId);
        character.put("uid", gameUid);
        character.put("nickname", gameNickname);
        character.put("level", String.valueOf(gameLevel));
        // checkServer uses the logged-in user and may replace _server when its reply arrives. The
        // login event then stores the level and saves the role name.
        trackEvent("checkServer", character);
        trackEvent("login", character);
    }

    @Override
    public void trackEvent(String eventName, Map eventParams) {
        if ("login".equals(eventName)) {
            // uid and level are cast to String, so callers must pass String values. The nickname
            // goes through toString, so any non-null object works for it.
            String userId = (String) eventParams.get("uid");
            String rolename = eventParams.get("nickname").toString();
            String roleLevel = (String) eventParams.get("level");
            _userLevel = roleLevel;
            GDSDK.gamedreamerSaveRoleName(activity, userId, rolename, roleLevel);
        } else if ("register".equals(eventName)) {
            String userId = (String) eventParams.get("uid");
            String rolename = eventParams.get("nickname").toString();
            String roleLevel = (String) eventParams.get("level");
            _userLevel = roleLevel;
            // The level is still stored for payment, but the GDSDK new-role call takes only the
            // user id and name.
            GDSDK.gamedreamerNewRoleName(activity, userId, rolename);
        } else if ("checkServer".equals(eventName)) {
            String serverCode = eventParams.get("serverCode").toString();
            HashMap<String, String> hashMap = new HashMap<>();
            // _user is dereferenced, so this event needs a completed login.
            hashMap.put("userId", _user.getUserId());
            hashMap.put("serverCode", serverCode);
            Platform.debug("GDSDK checkServer:" + serverCode + "," + _user.getUserId());
            GDSDK.gamedreamerCheckServer(activity, hashMap, new GamedreamerCheckServerListener() {
                @Override
                public void onCheckServer(Server server) {
                    // Replaces the server stored at login; openUserCenter later sends this
                    // server's code.
                    _server = server;
                    Platform.debug("GDSDK check server success!");
                }
            });
        }
    }

}
