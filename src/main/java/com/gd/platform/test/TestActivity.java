/*
 * A test screen that drives the GDSDKTest wrapper. onCreate saves zh_CN as the language and
 * applies it to the resources before the base activity's onCreate runs. init requests phone-state
 * and storage permissions. Only a successful callback for request code 303 leads to initBase,
 * which sets up analytics, the app, the log upload service, the saved resource info and the ad
 * helper, then opens the login screen. onLogin stores the returned user and server, which the
 * member center, server list and server check buttons need before they do anything. Once the GDAD
 * helper exists it receives each lifecycle event and the first chance at the back press.
 */
package com.gd.platform.test;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.gd.core.GData;
import com.gd.gdinfo.GDInfo;
import com.gd.platform.activity.GdOrderDetailActivity;
import com.gd.platform.activity.GdProtocolActivity;
import com.gd.platform.app.GDApp;
import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.permission.GDPermissionCallback;
import com.gd.sdk.permission.GDPermissions;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.GDLib;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerServerListListener;
import com.gd.sdk.share.GDShareFacebookContent;
import com.gd.sdk.util.dto.GDResInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;

public class TestActivity extends GDBaseActivity implements GamedreamerLoginListener,
        GamedreamerFacebookShareListener {

    /**
     * onClick tells the buttons apart by comparing the clicked view with these fields by
     * reference.
     */
    private Button gd_login;
    private Button gd_member_center;
    private Button gd_privacy_policy;
    private Button gd_loading;
    private Button gd_service;
    private Button gd_order_detail;
    private Button gd_pay;
    private Button gd_check_server;

    /**
     * Stays null until initBase runs, so every lifecycle forward checks it first.
     */
    private GDAD mGDAD;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set only in onLogin. Buttons that need a login test loginUser and then also read
     * loginServer.
     */
    private Server loginServer;
    private User loginUser;

    private Button gd_fb_share;

    @Override
    public boolean isAddActivity() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The language is written before setLanguage reads it back, so the value applied here is
        // zh_CN. It is applied before super.onCreate runs.
        GDLib.getInstance().getConfigSP(TestActivity.this).setLanguage("zh_CN");
        setLanguage(getResources());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestSuccess(GData gData) {
        GDLog.log("xxxx");
    }

    @Override
    public void requestFail(GData gData) {
        GDLog.log("fail");
    }

    @Override
    public void init() {
        // The callback checks request code 303 as well as the result; a different code or any
        // result other than PERMISSION_SUCCESS finishes the activity.
        GDPermissions.requestPermissions(getActivity(), 303,
            new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"},
            new GDPermissionCallback() {

                @Override
                public void onPermissionCallback(int requestCode, int result) {
                    if (requestCode == 303 && result == GDPermissions.PERMISSION_SUCCESS) {
                        initBase();
                    } else {
                        getActivity().finish();
                    }
                }
            });
    }

    public void initBase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(TestActivity.this);

        GDApp.init(getApplicationContext());
        // Starts GDLogUploadService, whose thread reports logs once a minute until the service is
        // destroyed.
        startService(new Intent(getActivity(), GDLogUploadService.class));

        GDResInfo resInfo = new GDResInfo();
        // The game code and platform from GDAppInfo are saved through GDLib before the login
        // screen is opened below.
        resInfo.setGameCode(GDAppInfo.getInstance().getGameCode(getActivity()));
        resInfo.setPlatform(GDAppInfo.getInstance().getPlatform(getActivity()));
        GDLib.getInstance().saveResInfo(getActivity(), resInfo);

        mGDAD = new GDAD(getActivity());
        // This activity is the login listener, so the login result arrives in onLogin via
        // GDSDKTest.handlerResult.
        GDSDKTest.getInstance().gamedreamerLogin(TestActivity.this, this);

        System.out.println("getMachineID:" + GDInfo.getInstance().getMachineID(getActivity()));

        boolean state = Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);
        System.out.println("sdCardExist:" + state);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGDAD != null) {
            mGDAD.onStart(getActivity());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGDAD != null) {
            mGDAD.onResume(getActivity());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGDAD != null) {
            mGDAD.onPause(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGDAD != null) {
            mGDAD.onStop(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGDAD != null) {
            mGDAD.onDestroy(getActivity());
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when GDAD is absent or its onBackPressed returns
        // false.
        if (mGDAD == null || !mGDAD.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void bindListener() {
        setOnClick(gd_login, gd_member_center, gd_privacy_policy, gd_service, gd_loading, gd_order_detail, gd_pay, gd_check_server, gd_fb_share);
    }

    @Override
    public void onClick(View view) {
        if (view == gd_login) {
            GDSDKTest.getInstance().gamedreamerLogin(TestActivity.this, this);
        } else if (view == gd_member_center && loginUser != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", loginUser.getUserId());
            params.put("serverCode", loginServer.getServercode());
            GDSDKTest.getInstance().gamedreamerGameCenter(TestActivity.this, params, new GamedreamerMemberListener() {
                @Override
                public void onLogout() {

                }
            });
        } else if (view == gd_privacy_policy) {
            Intent intent = new Intent(getActivity(), GdProtocolActivity.class);
            intent.putExtra("loadUrl", 1);
            startActivity(intent);
        } else if (view == gd_loading) {
            startActivity(new Intent(getActivity(), GdTestLoadingActivity.class));
        } else if (view == gd_service && loginUser != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", loginUser.getUserId());
            GDSDKTest.getInstance().gamedreamerServer(TestActivity.this, params, new GamedreamerServerListListener() {
                @Override
                public void onServerList(Server s) {
                    GDLog.log("TestActivity#serverList:" + s);
                }
            });
        } else if (view == gd_check_server && loginUser != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", loginUser.getUserId());
            params.put("serverCode", loginServer.getServercode());
            GDSDKTest.getInstance().gamedreamerCheckServer(getActivity(), params, new GamedreamerCheckServerListener() {
                @Override
                public void onCheckServer(Server s) {
                    GDLog.log("TestActivity#checkServer:" + s);
                }
            });
        } else if (view == gd_order_detail) {
            startActivity(new Intent(getActivity(), GdOrderDetailActivity.class));
        } else if (view == gd_pay) {
            HashMap<String, String> params = new HashMap<>();
            // Only a level is sent with the payment request; the result listener just logs an
            // empty string.
            params.put("level", "5");
            GDSDKTest.getInstance().gamedreamerPay(getActivity(), new GamedreamerPayListener() {
                @Override
                public void onPayResult(boolean isSuccess, int point) {
                    GDLog.log("");
                }
            }, params);
        } else if (view == gd_fb_share) {
            // Fixed test values. This activity is the share listener, so the result comes back to
            // onFacebookShare.
            GDShareFacebookContent gdShareFacebookContent = new GDShareFacebookContent();
            gdShareFacebookContent.setTitle("title");
            gdShareFacebookContent.setDescription("des");
            gdShareFacebookContent.setImageURL("http://images.example/fb/share/1024.png");
            gdShareFacebookContent.setLinkUrl("http://www.baidu.com");
            GDSDKTest.getInstance().gamedreamerFacebookShare(getActivity(), gdShareFacebookContent, this);
        }
    }


    @Override
    public void onLogin(User user, Server server) {
        // server must not be null, since its server code is read for the analytics event below.
        this.loginUser = user;
        this.loginServer = server;

        Bundle bundle = new Bundle();
        // The user name comes from the user info stored in GDAppInfo, not from the user argument.
        bundle.putString("user_name", GDAppInfo.getInstance().getUserInfo(TestActivity.this).getShowname());
        bundle.putString("server_code", server.getServercode());
        mFirebaseAnalytics.logEvent("login", bundle);

        //保存角色信息
        String userId = GDAppInfo.getInstance().getUserInfo(TestActivity.this).getUserid();
        // The role fields are fixed test values. Saving them and then reading back with the same
        // userId prints what was stored.
        GDRoleIdInfo r = new GDRoleIdInfo();
        r.setUserId(userId);
        r.setRoleId("21");
        r.setRoleName("hello");
        r.setLevel("1000");

        GDLib.getInstance().saveRoleInfo(TestActivity.this, r);

        System.out.println("getRoleInfo:" + GDLib.getInstance().getRoleInfo(getActivity(), userId));

    }

    @Override
    public void onFacebookShare(int code) {
        // Logs the same message whatever the code.
        GDLog.log("-----onFacebookShareSuccess-----");
    }


    /**
     * Splits the saved language on "_". "zh_CN" gives new Locale("zh", "CN"), a value without an
     * underscore gives a language-only Locale, and null leaves the resources unchanged.
     */
    public void setLanguage(Resources resources) {
        String saveLanguage = GDLib.getInstance().getConfigSP(TestActivity.this).getLanguage();
        GDLog.log("language:" + saveLanguage);
        if (saveLanguage != null) {
            String[] language= GDLib.getInstance().getConfigSP(TestActivity.this).getLanguage().split("_");
            Locale local;
            if (language.length > 1) {
                local = new Locale(language[0], language[1]);
            } else {
                local = new Locale(language[0]);
            }
            GDUtil.setLanguage(resources, local);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to GDPermissions, which handles the request made in init.
        GDPermissions.handlerPermissionResult(getActivity(), requestCode, permissions, grantResults);
    }
}
