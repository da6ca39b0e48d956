/*
 * Loads the game gift packages for the signed-in account. getGameGift posts a signed request with
 * session, token, game code and version. jsonRequestHandle puts the parsed gift list under "data"
 * when the server returns 1000.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDGameGift;
import com.gd.platform.dto.GDGameGiftData;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GDGameGiftAction extends GDAction {

    public GDGameGiftAction(Context context) {
        super(context);
    }

    /*
     * 获取该账号下游戏礼包
     */
    public void getGameGift() {
        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        // With no stored user, nothing is sent, so no reply and no map update follow.
        if (user != null) {
            String sessionid = user.getSessionid();
            String token = user.getToken();
            String gamecode = GDAppInfo.getInstance().getGameCode(context);
            String version = GDAppInfo.getInstance().getVersion(context);
            String language = GDAppInfo.getInstance().getLanguage(context);
            String timestamp = GDTimeUtil.getTimestamp();
            // The signature covers sessionid, token, gamecode, version and timestamp plus the key,
            // in that order. Language and platform are sent but not signed.
            String signature = MD5.getMD5(sessionid + token + gamecode + version + timestamp + "SIGN_KEY_PLACEHOLDER");
            String platform = GDAppInfo.getInstance().getPlatform(context);
            String comefrom = "android";

            HashMap<String, String> mapBody = new HashMap<String, String>();
            mapBody.put("sessionid", sessionid);
            mapBody.put("token", token);
            mapBody.put("gamecode", gamecode);
            mapBody.put("version", version);
            mapBody.put("language", language);
            mapBody.put("timestamp", timestamp);
            mapBody.put("signature", signature);
            mapBody.put("platform", platform);
            mapBody.put("comefrom", comefrom);

            GDPostBean postBean = new GDPostBean("https://activity.sdkservice.example/active/getGamePackage", GDRequestCode.GD_REQUEST_CODE_GAME_GIFT_LIST);
            postBean.setBodyMap(mapBody);
            // Setting the class makes the reply parse into GDGameGift, which the handler reads
            // back via post.getObj().
            postBean.setClazz(GDGameGift.class);
            postBean.setShowLoading(false);
            jsonRequest(postBean);
        }

    }

    @Override
    public void jsonRequestHandle(JSONObject json, int requestId, int code, GDPostBean post) {
        Map<String, Object> map = getMap();
        // "code" is stored for every reply. There is no default case, so other request codes add
        // nothing else.
        map.put("code", code);
        switch (requestId) {
            case GDRequestCode.GD_REQUEST_CODE_GAME_GIFT_LIST:
                if (code == 1000) {
                    GDGameGift gift = (GDGameGift) post.getObj();
                    List<GDGameGiftData> gameGiftData = gift.getData();
                    map.put("data", gameGiftData);
                }
                break;
        }
    }

    /**
     * Failures are ignored here and leave the map untouched.
     */
    @Override
    public void requestFailed(VolleyError error, int requestId, GDPostBean post) {

    }


}
