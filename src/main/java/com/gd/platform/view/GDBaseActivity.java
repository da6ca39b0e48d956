/*
 * Base screen for the platform's activities. onCreate records package and version data in the
 * GDApplication singleton, builds or reuses plugin parameters, and sets up view scaling and screen
 * orientation before handing off to the subclass hooks. Subclasses supply bindListener, init,
 * requestSuccess and requestFail. They get request results through setAction, which registers the
 * activity as an observer of an action; update then routes each result by its GData success flag.
 * When isAddActivity allows, the activity joins the application's activity collection on create,
 * and it is removed on destroy.
 */
package com.gd.platform.view;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.gd.core.GDApplication;
import com.gd.core.GDBaseActionV2;
import com.gd.core.GData;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.plugin.GDPluginActivity;
import com.gd.platform.util.GDLanguage;
import com.gd.platform.util.GDToast;
import com.gd.sdk.util.GDPluginParams;
import com.gd.utils.ResLoader;
import com.gd.utils.ViewUtilV2;
import com.gd.view.GDFixView;
import com.gd.view.GDViewConfig;

import java.util.Observable;
import java.util.Observer;

public abstract class GDBaseActivity extends GDPluginActivity implements Observer,
        View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GDApplication.getInstance().setPackageName(getPackageName());

        // In proxy mode the inherited pluginParams already exists and supplies the version code;
        // otherwise a fresh one is built from this package's own data.
        GDApplication.getInstance().setProxy(isProxyMode);
        if (isProxyMode) {
            GDApplication.getInstance().setVersionCode(pluginParams.getPluginVersionCode());
        } else {
            pluginParams = new GDPluginParams();
            pluginParams.setPluginPackageName(getPackageName());
            PackageInfo pi;
            try {
                pi = getActivity()
                        .getPackageManager()
                        .getPackageInfo(getActivity().getPackageName(), 0);
                // versionCode is turned into a string, so 12 becomes "12"; if the package lookup
                // fails, both version fields stay unset and startup continues.
                GDApplication.getInstance().setVersionCode(pi.versionCode + "");
                pluginParams.setPluginVersionCode(pi.versionCode + "");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // onInit runs before the subclass hooks so that scaling, plugin parameters and orientation
        // are in place when bindListener and init run.
        onInit();

        ViewUtilV2.initAll(this);
        bindListener();
        init();

        // A subclass can override isAddActivity to return false and stay out of the collection;
        // onDestroy still calls removeActivity for it.
        if (isAddActivity()) {
            GDApplication.getInstance().addActivity(getActivity());
        }
    }

    /**
     * 是否把本activity添加到activity集合中
     */
    public boolean isAddActivity() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GDApplication.getInstance().removeActivity(getActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public abstract void bindListener();

    public abstract void init();

    /**
     * 设置行为类到该 <BR>
     * public boolean setAction(GDLoginAction action){} ,<BR>
     * return setAction(action);
     */

    public boolean setAction(GDBaseActionV2 action) {

        if (action != null) {
            // The action gets this activity as its context and sends its notifications to update
            // below; a null action is refused with false, so callers can return the result
            // directly.
            action.addObserver(this);
            action.setContext(getActivity());
            return true;
        }

        return false;
    }

    public void update(Observable observable, Object data) {

        // Each notification must carry a GData; anything else fails the cast, and null fails on
        // isSuccess.
        GData resData = (GData) data;

        if (resData.isSuccess()) {
            requestSuccess(resData);
        } else {
            requestFail(resData);
        }

    }

    public abstract void requestSuccess(GData data);

    public abstract void requestFail(GData data);

    /**
     * 设置点击监听
     */
    public void setOnClick(View... v) {
        // A null array and null entries are skipped; each remaining view reports clicks to this
        // activity's onClick.
        if (v != null) {
            for (View view : v) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * 此处做一些初始化工作
     */
    private void onInit() {

        GDViewConfig viewConfig = new GDViewConfig();

        /**
         * 设置基准宽度
         */

        viewConfig.setDesignWidth(1080);
        // GDFixView scales layouts against this 1080 by 1920 design size and its 1020 square inner
        // area, and scales text further by the language's text rate.
        viewConfig.setDesignHeight(1920);

        viewConfig.setDesignInnerWidth(1020);
        viewConfig.setDesignInnerHeight(1020);

        viewConfig.setTextRate(GDLanguage.getTextRate(getActivity()));

        GDFixView.getInstance().init(getActivity(), viewConfig);

        if (!isProxyMode) {
            /**
             * 初始化各种参数
             */
            pluginParams.setGameName(ResLoader.getString(getActivity(), "game_name"));
            pluginParams.setPlatform(ResLoader.getString(getActivity(), "gd_platform"));
            pluginParams.setGameCode(ResLoader.getString(getActivity(), "gd_gamecode"));

            // These resources must hold integer strings, or parseInt throws and onCreate stops.
            pluginParams.setOrientationActivity(Integer.parseInt(ResLoader.getString(
                    getActivity(), "gd_orientation")));

            pluginParams.setOrientationLogin(Integer.parseInt(ResLoader.getString(getActivity(),
                    "gd_orientation_login")));

            pluginParams.setOrientationPay(Integer.parseInt(ResLoader.getString(getActivity(),
                    "gd_orientation_pay")));
        }

        // This must be published before setScreenOrientation, which reads the orientation back
        // through GDAppInfo rather than from the local pluginParams.
        GDAppInfo.getInstance().setPluginParams(getActivity(), pluginParams);

        setScreenOrientation();
    }

    /**
     * 显示toast
     */
    public void showToast(String resName) {
        GDToast.showFastToast(getActivity(), resName);
    }

    public void showToastForStr(String str) {
        GDToast.showToast(getActivity(), str);
    }

    /**
     * 设置横竖屏
     */
    private void setScreenOrientation() {

        // The stored values match the ActivityInfo constants they select, so a gd_orientation of
        // "6" gives sensor landscape; any value other than 0, 1, 6 or 7 leaves the orientation
        // unspecified.
        if (getScreenOrientation() == 0) { // 设置横屏

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else if (getScreenOrientation() == 6) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else if (getScreenOrientation() == 1) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (getScreenOrientation() == 7) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

    }

    /**
     * 获取横竖屏
     */
    public int getScreenOrientation() {

        return GDAppInfo.getInstance().getPluginParams(getActivity()).getOrientationActivity();
    }

    /**
     * 参数有误提示对话框
     */

    public void showParamsError(final int code) {

        // For code 3 the message is the gd_no_params string followed by " code:3".
        String msg = ResLoader.getString(getActivity(), "gd_no_params") + " code:" + code;

        new GDTip(getActivity()).setMessageStr(msg)
                .setOnSingleListener("gd_confirm", new GDTip.SingleListener() {

                    @Override
                    public void onPositive() {
                        getActivity().finish();
                    }
                }).show();

    }
}
