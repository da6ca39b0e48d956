/*
 * Requests Android runtime permissions for an activity and reports the outcome, tagged with the
 * request code, to one static callback. requestPermissions skips permissions already granted and
 * asks for the rest, first showing a one-time GDPermissionTips dialog for the version-check
 * request code; below Android 6.0 it reports success at once. The activity has to pass its
 * permission-result data to handlerPermissionResult, which offers a retry, sends the user to app
 * settings, or reports success. Because the callback is static, a later request replaces the
 * listener of an earlier one.
 */
package com.gd.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.gd.sdk.dialog.GDPermissionTips;
import com.gd.sdk.sp.GDPermissionSharedPreferences;
import com.gd.sdk.util.GDConstants;
import com.gd.sdk.util.GDTip;
import com.gd.sdk.util.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDPermissions {

    public static final int PERMISSION_SUCCESS = 0;//允许
    public static final int PERMISSION_FAIL = -1;//拒绝
    public static final int PERMISSION_SETTING = -2;//去设置

    /**
     * Overwritten by every requestPermissions call, even one with a null array; all results go to
     * the most recent callback.
     */
    public static GDPermissionCallback mGDPermissionCallback;

    public static void requestPermissions(final Activity activity, final int requestCode, String[] permissions, GDPermissionCallback gdPermissionCallback) {
        mGDPermissionCallback = gdPermissionCallback;
        // Returns without any callback, though the stored callback has already been replaced.
        if (permissions == null) {
            return;
        }
        // Runtime permissions exist only from API 23; earlier versions grant at install, so
        // success is reported directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> neededPerList = new ArrayList<>();
            List<String> shouldShowList = new ArrayList<>();
            for (String permission : permissions) {
                // neededPerList gets every ungranted permission; shouldShowList only those with no
                // rationale pending, meaning never asked before or denied with don't ask again.
                boolean isNeed = addPermission(activity, neededPerList, permission);
                if (isNeed) {
                    shouldShowList.add(permission);
                }
            }
            // If any ungranted permission has no rationale pending, the request goes out (after
            // the tips dialog for the version-check code); otherwise ungranted ones are requested
            // directly, and with none ungranted success is reported.
            if (shouldShowList.size() > 0) {
                if (requestCode == GDConstants.GD_PERMISSION_CHECK_VERSION_REQUEST_CODE) {
                    GDPermissionSharedPreferences psp = new GDPermissionSharedPreferences(activity);
                    // The tips dialog appears until the user taps next once; the flag saved in
                    // preferences suppresses it afterwards.
                    if (!psp.isShowPermissionTips()) {
                        new GDPermissionTips(activity)
                                .setText(shouldShowList)
                                .setOnClickListener(new GDPermissionTips.onClickListener() {
                                    @Override
                                    public void onNext() {
                                        psp.setShowPermissionTips(true);
                                        ActivityCompat.requestPermissions(activity, neededPerList.toArray(new String[neededPerList.size()]), requestCode);
                                    }
                                }).show();
                    } else {
                        ActivityCompat.requestPermissions(activity, neededPerList.toArray(new String[neededPerList.size()]), requestCode);
                    }
                } else {
                    ActivityCompat.requestPermissions(activity, neededPerList.toArray(new String[neededPerList.size()]), requestCode);
                }
            } else if (neededPerList.size() > 0) {
                // Reached when every ungranted permission has a rationale pending, i.e. each was
                // denied before without don't ask again.
                ActivityCompat.requestPermissions(activity, neededPerList.toArray(new String[neededPerList.size()]), requestCode);
            } else {
                onHandlerCallback(requestCode, PERMISSION_SUCCESS);
            }
        } else {
            onHandlerCallback(requestCode, PERMISSION_SUCCESS);
        }
    }

    /**
     * 把需要申请的权限放到list里面
     */
    private static boolean addPermission(Activity activity, List<String> neededPerList, String permission) {
        // Returns true only for an ungranted permission whose rationale flag is false; granted
        // permissions never enter the list.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            neededPerList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 回调给游戏
     */
    private static void onHandlerCallback(int requestCode, int result) {
        // With no callback registered the result is dropped.
        if (mGDPermissionCallback != null) {
            mGDPermissionCallback.onPermissionCallback(requestCode, result);
        }
    }

    /**
     * Opens the system details page for this app, where the user can switch permissions by hand.
     */
    private static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Example: package name com.example.game gives the URI package:com.example.game.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName()));
        activity.startActivity(intent);
    }

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * 处理权限返回结果
     */
    public static void handlerPermissionResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        // Relies on permissions and grantResults having matching length and order, as
        // onRequestPermissionsResult supplies them.
        List<String> shouldShowList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();
        Map<String, Boolean> shouldMap = new HashMap<>();//权限以及其状态
        for (int i = 0; i < permissions.length; i++) {
            // Only denied entries are recorded; after a denial, a true rationale flag means a
            // plain denial and false means don't ask again.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                final String permission = permissions[i];
                final boolean isShould = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                shouldMap.put(permission, isShould);
                deniedList.add(permission);
                if (isShould) {
                    shouldShowList.add(permission);
                }
            }
        }
        if (shouldMap.size() != 0) {
            //当请求多个权限时，一旦用户拒绝后(但没有勾选禁止后续询问)，后续的权限在用户没勾选禁止后续询问时，shouldShowRequestPermissionRationale为true。
            // 当用户勾选禁止后续询问时，后续的权限在用户没点击授予或禁止时，shouldShowRequestPermissionRationale为false。
            for (Map.Entry<String, Boolean> entry : shouldMap.entrySet()) {
                if (!entry.getValue()) {
                    new GDTip(activity)
                            .setTitle(ResLoader.getString(activity, "gd_permission_title"))
                            .setMessage(ResLoader.getString(activity, "gd_permission_msg"))
                            .setOnDoubleListener(ResLoader.getString(activity, "gd_permission_cancel"), ResLoader.getString(activity, "gd_permission_setting"), new GDTip.DoubleListener() {
                                @Override
                                public void onPositive() {
                                    startAppSettings(activity);
                                    onHandlerCallback(requestCode, PERMISSION_SETTING);
                                    // Both buttons finish the activity, so it ends whichever the
                                    // user picks.
                                    activity.finish();
                                }

                                @Override
                                public void onNegative() {
                                    onHandlerCallback(requestCode, PERMISSION_FAIL);
                                    activity.finish();
                                }
                            }).show();
                    return;
                }
            }
            // Reached only when every denied permission can still be asked; retry re-requests them
            // with the current callback.
            new GDTip(activity)
                    .setTitle(ResLoader.getString(activity, "gd_permission_title"))
                    .setMessage(ResLoader.getString(activity, "gd_permission_msg"))
                    .setOnDoubleListener(ResLoader.getString(activity, "gd_permission_cancel"), ResLoader.getString(activity, "gd_permission_retry"), new GDTip.DoubleListener() {
                        @Override
                        public void onPositive() {
                            // Here shouldShowList holds all denied permissions, since a false flag
                            // would have returned above.
                            requestPermissions(activity, requestCode, shouldShowList.toArray(new String[shouldShowList.size()]), mGDPermissionCallback);
                        }

                        @Override
                        public void onNegative() {
                            onHandlerCallback(requestCode, PERMISSION_FAIL);
                            activity.finish();
                        }
                    }).show();
        } else {
            // Nothing was denied; an empty result array, as from an interrupted request, also
            // reports success.
            onHandlerCallback(requestCode, PERMISSION_SUCCESS);
        }
    }
}
