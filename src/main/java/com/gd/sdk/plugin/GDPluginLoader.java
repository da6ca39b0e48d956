/*
 * Keeps one shared loader that opens an APK file on disk and exposes four things from it: a class
 * loader for its code, its own AssetManager, Resources and Theme for its non-code resources, and a
 * GDPluginParams with its package name and version code. init must store a host Context first,
 * because loadApk, getHostPackageName and the resource and package steps all use it. Every getter
 * returns null until loadApk has run. Resource info is fetched lazily from GDLib and cached until
 * setResInfo replaces it.
 */
package com.gd.sdk.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.gd.sdk.GDLib;
import com.gd.sdk.util.GDLog;
import com.gd.sdk.util.GDPluginParams;
import com.gd.sdk.util.dto.GDResInfo;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

/**
 * @ 描述：【SDK插件加载引擎】
 * <p/>
 */
public class GDPluginLoader {

    /**
     * Created on the first getInstance call and returned by every call after that.
     */
    private static GDPluginLoader instance;

    private DexClassLoader dexClassLoader;
    private AssetManager pluginAssetManager;
    private Context context;
    private Resources pluginResources;
    private PackageInfo pluginPackageInfo;
    private Resources.Theme pluginTheme;
    private GDPluginParams gdPluginParams;
    private GDResInfo resInfo;
    public File libFile;

    private GDPluginLoader() {
    }

    public static GDPluginLoader getInstance() {
        if (instance == null) {
            instance = new GDPluginLoader();
        }
        return instance;
    }

    /**
     * Must be called before loadApk or getHostPackageName, since both dereference this context.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Order matters: resources are built first, then package info fills gdPluginParams, whose
     * version code string is parsed back to an int and saved as the SDK version (versionCode 12
     * becomes "12", then 12), and only then is the DexClassLoader built. Its parent is the system
     * class loader, not the host's, and it has no native library path.
     */
    public DexClassLoader loadApk(File apkFile) {
        // Android names this private directory with an "app_" prefix, and DexClassLoader writes
        // its optimized dex output there.
        final File optDir = context.getDir("dex", Context.MODE_PRIVATE);
        //创建Asset
        loadRes(apkFile.getAbsolutePath());
        //虚拟一个获取包管理器，并获取一些基本信息
        loadPackageInfo(apkFile.getAbsolutePath());
        //保存当前插件版本号
        GDLib.getInstance().getConfigSP(context).setSdkVersion(Integer.parseInt(gdPluginParams.getPluginVersionCode()));
        //加载插件
        dexClassLoader = new DexClassLoader(apkFile.getAbsolutePath(), optDir.getAbsolutePath(), null,
                ClassLoader.getSystemClassLoader());
        return dexClassLoader;
    }

    //加载Res资源文件
    private void loadRes(String pluginPath) {
        //实现插件的非代码资源的访问
        createAsset(pluginPath);
    }

    public AssetManager getAssets() {
        return pluginAssetManager;
    }

    public Resources getResources() {
        return pluginResources;
    }

    public DexClassLoader getDexClassLoader() {
        return dexClassLoader;
    }

    public Resources.Theme getPluginTheme() {
        return pluginTheme;
    }

    public PackageInfo getPluginPackageInfo() {
        return pluginPackageInfo;
    }

    public String getHostPackageName() {
        return context.getPackageName();
    }

    public GDPluginParams getGDPluginParams() {
        return gdPluginParams;
    }

    private void createAsset(String pluginPath) {
        try {
            // The no-argument AssetManager constructor and addAssetPath are reached by reflection.
            // If any step throws, the stack trace is printed and pluginResources and pluginTheme
            // keep their previous values, which are null on a first load.
            pluginAssetManager = AssetManager.class.newInstance();
            Method addAssetPath = pluginAssetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(pluginAssetManager, pluginPath);
            //根据插件的AssetManager，构造出一个插件的Resource
            createRes(pluginAssetManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 实例化一个插件Res和theme
     */
    private void createRes(AssetManager pluginAssetManager) {
        // Uses the host's display metrics and configuration, so plugin resources resolve for the
        // same screen density and locale as the host.
        Resources r = context.getResources();
        pluginResources = new Resources(pluginAssetManager, r.getDisplayMetrics(), r.getConfiguration());
        pluginTheme = pluginResources.newTheme();
        // Copies the host's current theme attributes into the plugin theme, so themed lookups in
        // plugin resources fall back to host styles.
        pluginTheme.setTo(context.getTheme());
    }

    public void loadPackageInfo(String pluginPath) {
        gdPluginParams = new GDPluginParams();
        PackageManager packageManager = context.getPackageManager();
        // GET_ACTIVITIES fills the activities array in the returned info; the archive's manifest
        // is read without installing it.
        pluginPackageInfo = packageManager.getPackageArchiveInfo(pluginPath, PackageManager.GET_ACTIVITIES);
        gdPluginParams.setPluginPackageName(pluginPackageInfo.packageName);
        // The int version code is stored as a string by concatenation; loadApk parses it back with
        // Integer.parseInt.
        gdPluginParams.setPluginVersionCode(pluginPackageInfo.versionCode + "");
        GDLog.log("pluginPackageInfo:" + pluginPackageInfo.versionCode);
        GDLog.log("pluginPackageInfo:" + pluginPackageInfo.versionName);
        GDLog.log("pluginPackageInfo:" + pluginPackageInfo.packageName);
    }

    /**
     * The context is used only on the first call; later calls return the cached value and ignore
     * their argument until setResInfo replaces it.
     */
    public GDResInfo getResInfo(Context context) {
        if (resInfo == null) {
            resInfo = GDLib.getInstance().getResInfo(context);
        }
        return resInfo;
    }

    public void setResInfo(GDResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
