/*
 * Gates game startup behind a version check. It first requests permissions, and only on success
 * does it copy the bundled plugin out of assets and record the plugin's version on first run. It
 * then asks the server for version info and either sends the player to the store, downloads a
 * newer plugin with an MD5 check, or goes straight to loading the existing plugin. Loading runs in
 * a background task whose result is saved as resource and parameter info before success or exit is
 * reported through the start listener. The view fields, the loading indicator built in initView
 * and the downloader built in init are shared by every callback, so those must exist before any
 * server or download callback arrives.
 */
package com.gd.sdk.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gd.sdk.GDLib;
import com.gd.sdk.action.GDCheckVersionAction;
import com.gd.sdk.dto.GDData;
import com.gd.sdk.dto.GDVersionInfo;
import com.gd.sdk.http.GDDownload;
import com.gd.sdk.permission.GDPermissionCallback;
import com.gd.sdk.permission.GDPermissions;
import com.gd.sdk.plugin.GDPluginLoader;
import com.gd.sdk.util.GDConstants;
import com.gd.sdk.util.GDControler;
import com.gd.sdk.util.GDFile;
import com.gd.sdk.util.GDLoadPluginAsyncTask;
import com.gd.sdk.util.GDLog;
import com.gd.sdk.util.GDLoginLoading;
import com.gd.sdk.util.GDPluginParams;
import com.gd.sdk.util.GDTip;
import com.gd.sdk.util.GDUtil;
import com.gd.sdk.util.ResLoader;
import com.gd.sdk.util.dto.GDResInfo;
import com.gd.sdk.view.GDFixLinearLayout;
import com.gd.sdk.view.GDFixRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own callback for the permission request, the plugin loading task and the plugin
 * download, so all three flows report back into this one activity.
 */
public class GdCheckVersionActivity extends GDBaseActivity implements GDPermissionCallback,
		GDLoadPluginAsyncTask.GDLoadPluginCallback, GDDownload.GDDownloadCallback {

	private GDFixRelativeLayout gd_loading_download_layout,
			gd_loading_layout_bg;
	private TextView gd_loading_progress;
	private TextView gd_loading_text;
	private ImageView gd_logo_gamedremer, gd_loading_image;
	private GDFixLinearLayout gd_loading_update_layout;
	private ProgressBar gd_loading_progressBar;
	private GDDownload mGDDownload;
	private GDCheckVersionAction mGDCheckVersionAction;
	private GDLoginLoading mGDLoginLoading;
	private ArrayList<String> listPermission;
	/**
	 * Always requested; any extra permissions passed in the intent are merged with these.
	 */
	private String[] defaultPermission = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so whatever the base class does during creation already sees
		// the chosen language.
		GDUtil.setLanguage(this, getResources());
		super.onCreate(savedInstanceState);
		// Nothing else starts here; init only runs from onPermissionCallback on
		// PERMISSION_SUCCESS.
		this.requestPermission();
	}

	/**
	 * Merges intent permissions with the defaults and removes duplicates through a HashSet, which
	 * also drops ordering. For example, extras [READ_PHONE_STATE, CAMERA] give three distinct
	 * permissions rather than four. The set step is skipped when there are no extras, since the
	 * defaults hold no duplicates.
	 */
	public void requestPermission() {
		if(getIntent()!=null){
			listPermission = getIntent().getStringArrayListExtra(
					GDConstants.GD_INTENT_PERMISSION);
		}
		
		List<String> listRequestPermission = new ArrayList<String>();
		Collections.addAll(listRequestPermission, defaultPermission);
		if(listPermission!=null&&listPermission.size()>0){
			listRequestPermission.addAll(listPermission);
			HashSet permissionSet = new HashSet(listRequestPermission);
			listRequestPermission.clear();
			listRequestPermission.addAll(permissionSet);
		}
		GDPermissions.requestPermissions(this, GDConstants.GD_PERMISSION_CHECK_VERSION_REQUEST_CODE,
				listRequestPermission.toArray(new String[listRequestPermission.size()]), this);
	}

	/**
	 * The first three steps always run; a failed asset or config check has already shown a dialog
	 * whose button exits, so nothing further happens here in that case.
	 */
	public void init() {
		initAsset();
		initView();
		initPluginLoad();
		if (checkAsset()) {
			if (initConfigInfo()) {
				initSDKDownloader();
				gd_loading_layout_bg.setVisibility(View.VISIBLE);
				gd_loading_update_layout.setVisibility(View.VISIBLE);
				mGDLoginLoading.show();
				gd_loading_text.setText(ResLoader.getString(this,
						"gd_loading_text"));
				// The handler uses the calling thread's looper, so the check runs 500 ms later on
				// that thread, after the loading views have been made visible.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mGDCheckVersionAction.checkVersion();
					}
				}, 500);
			}
		}
	}

	public void test() {
		GDVersionInfo version = new GDVersionInfo();
		version.setSdkUpdateUrl("http://203.0.113.10/files//GDSDKmini1.0.apk");
		version.setSdkFileKey("1EBF58695E5DB982C1C02F9B0A3B2A95");
		this.downloadAction(version);
	}

	/**
	 * Chooses the landscape or portrait logo from GDUtil.isScreenChange, copies it from the host's
	 * resources to a file, then decodes that file; if decoding gives null the layout's own image
	 * is kept.
	 */
	public void initAsset() {
		// 动态加载图片
		if (GDUtil.isScreenChange(this)) {
			GDFile.copyImage(this, getResources(), GDConstants.GD_LOGO_LANDSCAPE, false);
			Bitmap bitLogo = GDFile.getFileBitmap(this,
					GDConstants.GD_LOGO_LANDSCAPE + ".png");
			if (bitLogo != null) {
				gd_logo_gamedremer.setImageBitmap(bitLogo);
			}
		} else {
			GDFile.copyImage(this, getResources(), GDConstants.GD_LOGO_PORTRAIT, false);
			Bitmap bitLogo = GDFile.getFileBitmap(this,
					GDConstants.GD_LOGO_PORTRAIT + ".png");
			if (bitLogo != null) {
				gd_logo_gamedremer.setImageBitmap(bitLogo);
			}
		}
	}

	public void initView() {
		// 153 of 255 makes the background about 60% opaque.
		gd_loading_layout_bg.getBackground().setAlpha(153);
		mGDLoginLoading = new GDLoginLoading(this, gd_loading_image);

	}

	/**
	 * Returns false and shows a dialog whose OK exits when the plugin is absent from assets;
	 * otherwise the plugin is copied out of assets on every call.
	 */
	public boolean checkAsset() {
		// 判断asset中插件是否存在 不存在返回false
		if (!GDFile.isExistAssetFile(this, getResources(),
				GDConstants.GD_PLUGIN_NAME_NO_SUFFIX)) {
			new GDTip(this)
					.setTitleName("gd_asset_plugin_null")
					.setOnSingleListenerName("gd_ok",
							new GDTip.SingleListener() {

								@Override
								public void onPositive() {
									handlerError();
								}
							}).show();
			return false;
		}
		// 复制asset底下插件
		GDFile.copyAsset(this, getResources(), GDConstants.GD_PLUGIN_NAME);

		return true;
	}

	/**
	 * A stored SDK version of -1 means none has been recorded yet, so the version code is read
	 * from the copied plugin file and saved. If that code is null the value stays -1 and the read
	 * repeats on the next run, and a non-numeric code makes parseInt throw. When a version is
	 * already stored this returns true without touching the file.
	 */
	public boolean initConfigInfo() {
		// 没有读取过版本信息
		if (GDLib.getInstance().getConfigSP(this).getSdkVersion() == -1) {
			File appDirectory = GDFile.getDir(this);
			File file = new File(appDirectory,
					GDConstants.GD_PLUGIN_NAME);
			if (file.exists()) {
				GDPluginLoader.getInstance()
						.loadPackageInfo(file.getAbsolutePath());
				String sdkVersion = GDPluginLoader.getInstance()
						.getGDPluginParams().getPluginVersionCode();
				if (sdkVersion != null) {
					GDLib.getInstance().getConfigSP(this)
							.setSdkVersion(Integer.parseInt(sdkVersion));
				}
			} else {
				// Error 301 means the copied plugin file was not found; the dialog's only button
				// exits.
				new GDTip(this)
						.setMessage(
								ResLoader.getString(this, "gd_sdk_error")
										+ 301)
						.setOnSingleListenerName("gd_ok",
								new GDTip.SingleListener() {

									@Override
									public void onPositive() {
										handlerError();
									}
								}).show();
				return false;
			}
		}
		return true;
	}

	public void initSDKDownloader() {
		mGDDownload = new GDDownload();
	}

	public void initPluginLoad() {
		GDPluginLoader.getInstance().init(this.getApplicationContext());
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Only the config request is handled. Code 1000 is success; packageUpdate 1 forces a store
	 * update, otherwise showPackageUpdateView 1 offers one, and any other case moves on to the SDK
	 * step. For example, packageUpdate 0 with showPackageUpdateView 1 opens the optional dialog.
	 */
	@Override
	public void onHttpSuccess(int requestType, GDData data) {

		int code = data.getCode();
		switch (requestType) {
		case GDConstants.GD_REQUEST_TYPE_GET_CONFIG:
			gd_loading_layout_bg.setVisibility(View.GONE);
			gd_loading_update_layout.setVisibility(View.GONE);
			mGDLoginLoading.cancel();
			final GDVersionInfo info = (GDVersionInfo) ((Map) data.getData())
					.get("versionInfo");
			if (code == 1000) {
				int packageUpdate = info.getPackageUpdate();
				int showPackageUpdateView = info.getShowPackageUpdateView();
				// 必升
				if (1 == packageUpdate) {
					showMustUpdate(info);
					// 选升
				} else if (1 == showPackageUpdateView) {
					showNeedUpdate(info);
				} else {
					// 不升
					goDownloadSDK(info);
				}

			} else {
				// On a non-1000 code the server's message is shown in a retry/exit dialog.
				String msg = (String) ((Map) data.getData()).get(GDConstants.GD_VALUE_MESSAGE);
				showUpdateException(msg);
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onHttpError(int requestType, GDData data) {

		switch (requestType) {
		case GDConstants.GD_REQUEST_TYPE_GET_CONFIG:
			// Network failure reuses the retry/exit dialog with a fixed error text.
			showUpdateException(ResLoader.getString(this,
					"gd_update_error_content"));
			gd_loading_layout_bg.setVisibility(View.GONE);
			gd_loading_update_layout.setVisibility(View.GONE);
			mGDLoginLoading.cancel();
			break;
		default:
			break;

		}

	}

	/**
	 * Retry shows the loading views again and reruns the check at once, without the 500 ms delay
	 * used in init; exit ends through handlerError.
	 */
	public void showUpdateException(String msg) {
		new GDTip(this).setMessage(msg)
				.setOnDoubleListenerName("gd_exist", "gd_retry",
						new GDTip.DoubleListener() {

							@Override
							public void onPositive() {
								gd_loading_layout_bg.setVisibility(View.VISIBLE);
								gd_loading_update_layout
										.setVisibility(View.VISIBLE);
								mGDLoginLoading.show();
								mGDCheckVersionAction.checkVersion();
							}

							@Override
							public void onNegative() {
								handlerError();
							}
						}).show();

	}

	/**
	 * Both buttons end the startup; update opens the store first, so a forced update never reaches
	 * the plugin step.
	 */
	public void showMustUpdate(final GDVersionInfo info) {

		String title = ResLoader.getString(this, "gd_text_newversion")
				+ info.getNewestPackageVersion();
		String updateContent = info.getUpdateContent();
		new GDTip(this).setTitle(title).setMessage(updateContent)
				.setOnDoubleListenerName("gd_exist", "gd_update",
						new GDTip.DoubleListener() {

							@Override
							public void onPositive() {
								goDownloadGame(info.getPackageUrl());
								handlerError();
							}

							@Override
							public void onNegative() {
								handlerError();
							}
						}).show();
	}

	/**
	 * Declining continues to the SDK step as if no update were offered; accepting opens the store
	 * and ends the startup.
	 */
	public void showNeedUpdate(final GDVersionInfo info) {
		String title = ResLoader.getString(this, "gd_text_newversion")
				+ info.getNewestPackageVersion();
		String updateContent = info.getUpdateContent();
		new GDTip(this).setTitle(title).setMessage(updateContent)
				.setOnDoubleListenerName("gd_cancel", "gd_update",
						new GDTip.DoubleListener() {

							@Override
							public void onPositive() {
								goDownloadGame(info.getPackageUrl());
								handlerError();
							}

							@Override
							public void onNegative() {
								goDownloadSDK(info);
							}
						}).show();

	}

	/**
	 * Error 302 marks a plugin load failure; the only button exits.
	 */
	public void showLoadPluginError() {
		String msg = ResLoader.getString(this, "gd_sdk_error")
				+ 302;
		new GDTip(this).setMessage(msg)
				.setOnSingleListenerName("", new GDTip.SingleListener() {

					@Override
					public void onPositive() {
						handlerError();
					}
				}).show();
	}

	/**
	 * downloadPath is used as a store package id, not a URL. If it is empty, or starting the store
	 * page throws, a market search for this app's own package name is opened instead.
	 */
	public void goDownloadGame(String downloadPath) {
		if (!TextUtils.isEmpty(downloadPath)) {
			try {
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ downloadPath);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} catch (Exception e) {
				goSearchView();
			}
		} else {
			goSearchView();
		}
	}

	public void goSearchView() {
		Uri uri = Uri.parse("market://search?q=" + getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	/**
	 * Both handlers assume GDControler already holds a non-null start listener, report the outcome
	 * to it, then close this activity.
	 */
	public void handlerError() {
		GDControler.getInstance().getGamedreamerStartListener().onExit();
		this.finish();
	}

	public void handlerSuccess() {
		GDControler.getInstance().getGamedreamerStartListener().onSuccess();
		this.finish();
	}

	/**
	 * isCopy is handed to the load task and comes back in onLoadPlugin; it is true only after a
	 * fresh download, which makes the logos be recopied from the new plugin. A missing plugin file
	 * shows error 301 instead.
	 */
	public void loadPlugin(final boolean isCopy) {
		File appDirectory = GDFile.getDir(this);
		final File file = new File(appDirectory,
				GDConstants.GD_PLUGIN_NAME);
		GDLog.log("loadPluginfile:" + file.getAbsolutePath());
		if (file.exists()) {
			gd_loading_layout_bg.setVisibility(View.VISIBLE);
			gd_loading_update_layout.setVisibility(View.VISIBLE);
			mGDLoginLoading.show();
			gd_loading_text.setText(ResLoader.getString(this,
					"gd_loading_plugin_text"));
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					new GDLoadPluginAsyncTask(isCopy, GdCheckVersionActivity.this)
							.execute(file);
				}
			}, 200);
		} else {
			new GDTip(this)
					.setMessage(
							ResLoader.getString(this, "gd_sdk_error")
									+ 301)
					.setOnSingleListenerName("gd_ok",
							new GDTip.SingleListener() {

								@Override
								public void onPositive() {
									handlerError();
								}
							}).show();
		}
	}

	/**
	 * Resets the progress display to 0% before starting; mGDDownload is only created in init after
	 * the config check passes, so this must not run before that.
	 */
	public void downloadAction(final GDVersionInfo info) {
		gd_loading_layout_bg.setVisibility(View.VISIBLE);
		gd_loading_download_layout.setVisibility(View.VISIBLE);
		gd_loading_progress.setText("0%");
		gd_loading_progressBar.setVisibility(View.VISIBLE);
		mGDDownload.downloadBreakpoint(this, info, false, this);
	}

	/**
	 * An SDK update of 1 shows a dialog with only an OK button, so the download cannot be
	 * declined. Any other value loads the plugin already on disk without the copy flag.
	 */
	public void goDownloadSDK(final GDVersionInfo info) {
		if (info.getSdkUpdate() == 1) {
			String title = ResLoader.getString(this, "gd_text_newversion")
					+ info.getSdkNewestVersion();
			String msg = ResLoader.getString(this, "gd_sdk_update_content");
			new GDTip(this).setTitle(title).setMessage(msg)
					.setOnSingleListenerName("gd_ok",new GDTip.SingleListener() {
			
					@Override
					public void onPositive() {
					       downloadAction(info);
							}
						 }).show();
		} else {
			loadPlugin(false);
		}
	}

	/**
	 * progress arrives as a decimal integer string, such as "42", which is shown as 42% and set on
	 * the bar. When done, the file is copied to the plugin path and its MD5 is compared to the
	 * server key ignoring case, so upper- and lower-case hex both match. A match loads the plugin;
	 * a mismatch offers only a re-download.
	 */
	@Override
	public void onDownload(String progress, boolean isDone, String filePath,
			final GDVersionInfo info) {
		gd_loading_progress.setText(progress + "%");
		gd_loading_progressBar.setProgress(Integer.parseInt(progress));
		if (isDone) {
			gd_loading_layout_bg.setVisibility(View.GONE);
			gd_loading_download_layout.setVisibility(View.GONE);
			gd_loading_progressBar.setVisibility(View.GONE);
			File appDirectory = GDFile.getDir(this);
			File newFile = new File(appDirectory,
					GDConstants.GD_PLUGIN_NAME);
			GDFile.copyAPKFile(filePath, newFile.getAbsolutePath());
			// 匹配完整性
			String md5Apk = GDUtil.getFileMD5(newFile);
			GDLog.log("md5Apk:" + md5Apk);
			if (info.getSdkFileKey().equalsIgnoreCase(md5Apk)) {
				loadPlugin(true);
			} else {
				new GDTip(this).setMessageName("gd_cheack_file_md5_msg").setOnSingleListenerName("gd_ok", new GDTip.SingleListener() {
					
					@Override
					public void onPositive() {
						downloadAction(info);
					}
				}).show();
			}
		}
	}

	/**
	 * Hides the download views; retry restarts the same download with the same version info, and
	 * exit ends the startup.
	 */
	@Override
	public void onDownloadError(String url, String msg,
			final GDVersionInfo info) {
		gd_loading_layout_bg.setVisibility(View.GONE);
		gd_loading_download_layout.setVisibility(View.GONE);
		new GDTip(this).setMessageName("gd_download_error")
				.setOnDoubleListenerName("gd_exist", "gd_retry",
						new GDTip.DoubleListener() {

							@Override
							public void onPositive() {
								downloadAction(info);

							}

							@Override
							public void onNegative() {
								handlerError();
							}
						}).show();

	}

	/**
	 * On success, builds the resource info from the loaded plugin's package name and version plus
	 * the host's string resources. The three orientation strings must be integers or parseInt
	 * throws. The info is stored in the loader and GDLib, and a GDPluginParams copy is saved as
	 * JSON in the config. Success is reported only when initPlugin returns true.
	 */
	@Override
	public void onLoadPlugin(boolean isDone, int progress, boolean isCopy) {
		gd_loading_layout_bg.setVisibility(View.GONE);
		gd_loading_update_layout.setVisibility(View.GONE);
		mGDLoginLoading.cancel();

		if (isDone) {

			GDResInfo resInfo = new GDResInfo();
			resInfo.setPluginPackageName(GDPluginLoader.getInstance()
					.getGDPluginParams().getPluginPackageName());
			resInfo.setPluginVersionCode(GDPluginLoader.getInstance()
					.getGDPluginParams().getPluginVersionCode());
			resInfo.setGameName(ResLoader.getString(this, "game_name"));
			resInfo.setPlatform(ResLoader.getString(this, "gd_platform"));
			resInfo.setGameCode(ResLoader.getString(this, "gd_gamecode"));
			resInfo.setOrientationActivity(Integer.parseInt(ResLoader
					.getString(this, "gd_orientation")));
			resInfo.setOrientationLogin(Integer.parseInt(ResLoader.getString(
					this, "gd_orientation_login")));
			resInfo.setOrientationPay(Integer.parseInt(ResLoader.getString(
					this, "gd_orientation_pay")));
			resInfo.setGdSdkError(ResLoader.getString(this, "gd_sdk_error"));
			resInfo.setGdOk(ResLoader.getString(this, "gd_ok"));
			GDPluginLoader.getInstance().setResInfo(resInfo);

			GDLib.getInstance().saveResInfo(this, resInfo);
			GDPluginParams pluginParam = new GDPluginParams();
			pluginParam.setPluginPackageName(resInfo.getPluginPackageName());
			pluginParam.setPluginVersionCode(resInfo.getPluginVersionCode());
			pluginParam.setGameName(resInfo.getGameName());
			pluginParam.setGameCode(resInfo.getGameCode());
			pluginParam.setPlatform(resInfo.getPlatform());
			pluginParam.setOrientationActivity(resInfo.getOrientationActivity());
			pluginParam.setOrientationLogin(resInfo.getOrientationLogin());
			pluginParam.setOrientationPay(resInfo.getOrientationPay());
			GDLib.getInstance().getConfigSP(this)
					.setPluginParams(GDUtil.toExtraJson(pluginParam));
			
			if (GDControler.getInstance().initPlugin(this)) {
				//广告逻辑
				GDControler.getInstance().initAD(this);
				// Only after a fresh download are the logos copied again, this time from the
				// plugin's resources rather than the host's.
				if (isCopy) { // 动态加载图片
					if (GDUtil.isScreenChange(this)) {
						GDFile.copyImage(this, GDPluginLoader.getInstance()
								.getResources(), GDConstants.GD_LOGO_LANDSCAPE, true);
					} else {
						GDFile.copyImage(this, GDPluginLoader.getInstance()
								.getResources(), GDConstants.GD_LOGO_PORTRAIT, true);
					}
				}
				handlerSuccess();
			
			}
						
		} else {
			showLoadPluginError();
		}
	}

	/**
	 * The body is empty and super is not called, so the back key does nothing while this activity
	 * is shown.
	 */
	@Override
	public void onBackPressed() {
		
	}

	/**
	 * Only PERMISSION_SUCCESS continues to init; PERMISSION_SETTING and PERMISSION_FAIL both
	 * report exit through the start listener.
	 */
	@Override
	public void onPermissionCallback(int reqCode, int result) {
		if (reqCode == GDConstants.GD_PERMISSION_CHECK_VERSION_REQUEST_CODE) {
			switch (result) {
				case GDPermissions.PERMISSION_SETTING:
					// 未获得权限，退出
					GDControler.getInstance()
								.getGamedreamerStartListener().onExit();
					break;
				case GDPermissions.PERMISSION_SUCCESS:
					// 权限已允许，检查更新
					if (reqCode == GDConstants.GD_PERMISSION_CHECK_VERSION_REQUEST_CODE) {
						init();
					}
					break;
				case GDPermissions.PERMISSION_FAIL:
					// 未获得权限，退出
					GDControler.getInstance().getGamedreamerStartListener().onExit();
					break;

			}
		}
	}
}
