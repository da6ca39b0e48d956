/*
 * Holds one process-wide SDK session (host activity, app info, logged-in user, current character
 * and init state) and routes game calls to plugin components looked up by name through a Delegate.
 * setup stores the activity, service host and components, then runs a SetupTask whose outcome
 * SetupCallbackProxy writes back into initState and appInfo before notifying components and
 * listeners. Login and logout go through proxy callbacks that update currentUser before the caller
 * hears the result. recharge and buyProduct need a successful setup, first create an order via
 * CreateOrderTask, then hand the order id to the payment component. Failures reach callers as
 * TSDKError codes.
 */
package com.rendatix.tsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.rendatix.tsdk.ticket.TicketSystem;
import com.rendatix.tsdk.track.Event;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Platform {
    /**
     * Passed to startActivityForResult when the store link is opened, so the host activity can
     * pick out that result in onActivityResult.
     */
    public static final int REQUEST_CODE_UPGRADE = 52244;
    /**
     * Static so getServicePath works without an instance; empty until setup copies the host from
     * SetupParams, and each setup call overwrites it.
     */
    private static String PLATFORM_SERVICE_HOST = "";
    private Activity activity;
    private AppInfo appInfo;
    private boolean isDebugMode=false;
    private OnRestartListener onRestartListener = null;
    private OnSetupListener onSetupListener = null;
    private UserInfo currentUser = null;
    TicketSystem ticketSystem = new TicketSystem();
    private CharacterInfo currentCharacter = null;
    private boolean isStoreProductReady = false;
    /**
     * Only SetupCallbackProxy sets 1 or -1 and only reset sets 0 again; isInit tests for 1, so a
     * failed setup also counts as not initialized.
     */
    private int initState = 0; // -1: 失败, 0: 未初始化, 1：已初始化
    /**
     * Replaced by reset, which drops every component registered earlier.
     */
    private Delegate delegate = new Delegate();
    /**
     * Holder idiom: the JVM creates the instance during class initialization on the first
     * getInstance call, which is thread-safe.
     */
    private static class SingletonHolder {
        public static final Platform instance = new Platform();
    }

    public static Platform getInstance() {
        return SingletonHolder.instance;
    }


    public static String getServicePath(String path) {
        return getServicePath(path, null);
    }

    /**
     * Null or empty segments are skipped and nothing is added to the host itself; with host "H",
     * ("user", "login") gives "H/user/login" and ("user", null) gives "H/user".
     */
    public static String getServicePath(String namespace, String action) {
        StringBuilder sb = new StringBuilder();
        sb.append(PLATFORM_SERVICE_HOST);
        if (namespace != null && !namespace.isEmpty()) {
            sb.append("/");
            sb.append(namespace);
        }

        if (action != null && !action.isEmpty()) {
            sb.append("/");
            sb.append(action);
        }

        return sb.toString();
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public Activity getActivity() {
        return activity;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public OnRestartListener getOnRestartListener() {
        return onRestartListener;
    }

    public void setOnSetupListener(OnSetupListener onSetupListener) {
        this.onSetupListener = onSetupListener;
    }

    public void clearCurrentUser() {
        currentUser = null;
    }

    public TicketSystem getTicketSystem() {
        return ticketSystem;
    }

    public CharacterInfo getCurrentCharacter() {
        return currentCharacter;
    }

    public void clearCurrentCharacter() {
        currentCharacter = null;
    }

    public boolean isInit() {
        return initState == 1;
    }

    public boolean isStoreProductReady() {
        return isStoreProductReady;
    }

    public int getInitState() {
        return initState;
    }

    /**
     * True from a successful login until logout succeeds, clearCurrentUser is called, or reset
     * runs.
     */
    public boolean isLogged() {
        return currentUser != null;
    }

    public static void debug(String msg) {
        // Reads the singleton's flag, so nothing is logged until a setup with debug mode enabled
        // has run.
        if (Platform.getInstance().isDebugMode) { Log.d("tsdk", msg); }
    }


    // 检查并提示客户端升级
    public void checkUpgrade() {
        String build = Utils.getVersionBuild();
        // Any mismatch between the server's latest version and the local build shows the dialog,
        // not only a newer one; expects appInfo to already hold the server's values.
        if (!appInfo.getLatestVersion().equals(build)) {
            // AlertDialog must be built and shown on the UI thread; runOnUiThread posts the work
            // there when called from another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.tsdk_upgrade_title));
                    String msg;
                    // Forced upgrade changes the message and, below, leaves out the cancel button.
                    if (appInfo.getForceUpgrade()) {
                        msg = activity.getString(R.string.tsdk_upgrade_message_force, appInfo.getLatestVersionName());
                    } else {
                        msg = activity.getString(R.string.tsdk_upgrade_message, appInfo.getLatestVersionName());
                    }
                    builder.setMessage(msg);
                    builder.setPositiveButton(activity.getString(R.string.tsdk_upgrade_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the store link with ACTION_VIEW, letting the system pick an
                            // app that can handle the URI.
                            Uri uri = Uri.parse(appInfo.getStoreLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivityForResult(intent, REQUEST_CODE_UPGRADE);
                            dialog.dismiss();
                        }
                    });

                    if (!appInfo.getForceUpgrade()) {
                        builder.setNegativeButton(activity.getString(R.string.tsdk_upgrade_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }

                    // Not cancelable, so back or an outside tap cannot close it; in forced mode
                    // the upgrade button is the only way out.
                    builder.setCancelable(false);
                    Dialog noticeDialog = builder.create();
                    noticeDialog.show();
                }
            });
        }
    }


    public Delegate getDelegate() {
        return delegate;
    }

    /**
     * Clears the activity, components, init state, restart listener, user and character;
     * isDebugMode, appInfo, onSetupListener, the service host and isStoreProductReady keep their
     * values.
     */
    public void reset() {
        this.activity = null;
        this.delegate = new Delegate();
        this.initState = 0;
        this.onRestartListener = null;
        clearCurrentUser();
        clearCurrentCharacter();
    }

    /**
     * Order matters: the service host is stored and components are registered and created before
     * the SetupTask starts, and the placeholder AppInfo keeps getAppInfo non-null until the server
     * reply replaces it.
     */
    public void setup(Activity activity, SetupParams params, Collection<Component> compArray, SetupCallback callback) {
        this.activity = activity;
        this.isDebugMode = params.isDebugMode();
        PLATFORM_SERVICE_HOST=params.getServiceHost();
        delegate.addComponents(compArray);
        delegate.onCreate(activity);
        //appId, appKey, channelId, payRate, products, version, versionName, forceUpgrade, storeLink, action, clientOptions
        appInfo = new AppInfo(params.appId, params.appKey, params.channelId, 0, null, "", "",false, "", "", null);

        // On success the caller's callback is not called here directly but handed to
        // delegate.onTSDKSetup; on error it is called by the proxy.
        SetupTask task = new SetupTask(params.appId, params.channelId, params.appKey, new SetupCallbackProxy(callback));
        task.execute();
    }


    public void setOnRestartListener(OnRestartListener onRestartListener) {
        this.onRestartListener = onRestartListener;
    }



    /**
     * Stores the character first, then forwards the same values to each component that implements
     * ITrack.
     */
    public void reportGameData(String serverId, String serverName, String gameUid, String gameNickname, int gameLevel) {
        this.currentCharacter = new CharacterInfo(serverId, serverName, gameUid, gameNickname, gameLevel);
        for (Component component : delegate.getComponents()) {
            if (ITrack.class.isInstance(component)) {
                ITrack track = (ITrack) component;
                track.reportGameData(serverId, serverName, gameUid, gameNickname, gameLevel);
            }
        }
    }

    public void reportPayment(String productId, int coins) {
    }

    public void trackEvent(String eventName, Map eventParams) {
        // A null map becomes an empty one, so the task and every ITrack component receive the same
        // non-null map instance.
        if (eventParams == null) eventParams = new HashMap();
        // The event goes to the SDK's own tracking task as well as to each tracking component.
        TrackEventTask task = new TrackEventTask(eventName, eventParams);
        task.execute();

        for (Component component : delegate.getComponents()) {
            if (ITrack.class.isInstance(component)) {
                ITrack track = (ITrack) component;
                track.trackEvent(eventName, eventParams);
            }
        }
    }

    public void trackEvent(Event event) {
        trackEvent(event.getName(), event.getParams());
    }

    /**
     * Unknown plugin gives NOT_FOUND and a plugin without ILogin gives NOT_SUPPORT, both reported
     * synchronously through the callback; no init check is made here.
     */
    public void login(String pluginName, ILogin.Callback callback, boolean exchange) {
        Component component = delegate.getComponentByName(pluginName);
        if (component == null) {
            callback.onError(TSDKError.NOT_FOUND.getCode(), TSDKError.NOT_FOUND.getMessage());
            return;
        }

        if (!ILogin.class.isInstance(component)) {
            callback.onError(TSDKError.NOT_SUPPORT.getCode(), TSDKError.NOT_SUPPORT.getMessage());
            return;
        }

        // A component with a non-zero channel id overrides the app's channel id for later calls; 0
        // keeps the one from setup or the server.
        if(component.getChannelId()!=0&&appInfo!=null){
            appInfo.setChannelId(component.getChannelId());
        }
        // The proxy records the user and informs components before the caller's callback runs.
        LoginProxy proxy = new LoginProxy(callback);
        ILogin login = (ILogin)component;
        login.login(proxy, exchange);
    }

    /**
     * Same lookup and error order as login; currentUser is cleared only when the component reports
     * success.
     */
    public void logout(String pluginName, ILogout.Callback callback) {
        Component component = delegate.getComponentByName(pluginName);
        if (component == null) {
            callback.onError(TSDKError.NOT_FOUND.getCode(), TSDKError.NOT_FOUND.getMessage());
            return;
        }

        if (!ILogout.class.isInstance(component)) {
            callback.onError(TSDKError.NOT_SUPPORT.getCode(), TSDKError.NOT_SUPPORT.getMessage());
            return;
        }

        LogoutProxy proxy = new LogoutProxy(callback);
        ILogout logout = (ILogout)component;
        logout.logout(proxy);
    }

    public void exit(ExitCallback callback) {
        // When onBeforeExit returns false the exit succeeds at once; when it returns true this
        // method does not call the callback, which onBeforeExit already received.
        if (!delegate.onBeforeExit(callback)) {
            callback.onSuccess();
        }
    }

    /**
     * Checks run in order init, plugin lookup, IPayment support, each failing through the
     * callback; then an order is created with the coin amount and an empty product id before the
     * component is asked to charge.
     */
    public void recharge(String pluginName, int coins, String serverId, final String gameUid,final String userdata, final IPayment.Callback callback) {
        if ( !isInit()) {
            callback.onError(TSDKError.NOT_INIT.getCode(), TSDKError.NOT_INIT.getMessage());
            return;
        }

        Component component = delegate.getComponentByName(pluginName);
        if (component == null) {
            callback.onError(TSDKError.NOT_FOUND.getCode(), TSDKError.NOT_FOUND.getMessage());
            return;
        }

        if (!IPayment.class.isInstance(component)) {
            callback.onError(TSDKError.NOT_SUPPORT.getCode(), TSDKError.NOT_SUPPORT.getMessage());
            return;
        }

        final IPayment payment = (IPayment)component;

        CreateOrderTask task = new CreateOrderTask(coins, "", serverId, gameUid, userdata, pluginName, new CreateOrderTask.CreateOrderIdCallback() {
            @Override
            public void onSuccess(long orderId) {
                // The rate is read from appInfo when the order id arrives, so it is the server's
                // value after a successful setup.
                payment.recharge(orderId, coins, appInfo.getRechargeRate(), serverId, gameUid, userdata, new IPayment.Callback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int rc, String message) {
                        callback.onError(rc, message);
                    }
                });
            }

            @Override
            public void onError(String reason) {

                // Order-creation failures reach the caller as FAIL_CREATE_ORDER (code 5) with the
                // task's own reason text instead of the enum's message.
                callback.onError(TSDKError.FAIL_CREATE_ORDER.getCode(), reason);
            }
        });

        task.execute();
    }

    /**
     * Unlike the payment calls, this neither requires setup nor checks for IPayment, because
     * fetchProductList is called on Component.
     */
    public void fetchProductList(String pluginName, IPayment.ProductListCallback callback) {
        Component component = delegate.getComponentByName(pluginName);
        if (component == null) {
            callback.onError(TSDKError.NOT_FOUND.getCode(), TSDKError.NOT_FOUND.getMessage());
            return;
        }

        component.fetchProductList(callback);
    }

    public void buyProduct(String pluginName, final String productId, final String serverId, final String gameUid,final String userdata, final IPayment.Callback callback) {
        if ( !isInit()) {
            callback.onError(TSDKError.NOT_INIT.getCode(), TSDKError.NOT_INIT.getMessage());
            return;
        }

        Component component = delegate.getComponentByName(pluginName);
        if (component == null) {
            callback.onError(TSDKError.NOT_FOUND.getCode(), TSDKError.NOT_FOUND.getMessage());
            return;
        }

        if (!IPayment.class.isInstance(component)) {
            callback.onError(TSDKError.NOT_SUPPORT.getCode(), TSDKError.NOT_SUPPORT.getMessage());
            return;
        }

        final IPayment payment = (IPayment)component;

        // Mirror of recharge: coins is 0 and the product id identifies what is bought.
        CreateOrderTask task = new CreateOrderTask(0, productId, serverId, gameUid, userdata, pluginName, new CreateOrderTask.CreateOrderIdCallback() {
            @Override
            public void onSuccess(long orderId) {
                payment.buyProduct(orderId, productId, serverId, gameUid, userdata, new IPayment.Callback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int rc, String message) {
                        callback.onError(rc, message);
                    }
                });
            }

            @Override
            public void onError(String reason) {

                callback.onError(TSDKError.FAIL_CREATE_ORDER.getCode(), reason);
            }
        });

        task.execute();
    }

    /**
     * Reports problems as a returned code instead of a callback; otherwise returns whatever the
     * payment component returns.
     */
    public int openPayment(String pluginName, int coins, String productId) {
        if ( !isInit()) {
            return TSDKError.NOT_INIT.getCode();
        }

        Component component = delegate.getComponentByName(pluginName);
        if (component == null) {
            return TSDKError.NOT_FOUND.getCode();
        }

        if (!IPayment.class.isInstance(component)) {
            return TSDKError.NOT_SUPPORT.getCode();
        }

        final IPayment payment = (IPayment)component;
        return payment.openPayment(coins, productId);
    }

    public void openHelp(Platform.LangType lang) {
        openHelp(lang, 0, 0);
    }

    public void openHelpCategory(Platform.LangType lang, int categoryId) {
        openHelp(lang, categoryId, 0);
    }

    public void openHelpPage(Platform.LangType lang, int pageId) {
        openHelp(lang, 0, pageId);
    }

    /**
     * Silently does nothing before setup succeeds; 0 marks an unused category or page, so
     * openHelpCategory(en, 7) sends lang "en", categoryId 7 and pageId 0.
     */
    private void openHelp(Platform.LangType lang, int categoryId, int pageId) {
        if (!isInit()) {
            return;
        }

        // The activity is started by action string, so it resolves only if some installed activity
        // declares that action.
        Intent intent = new Intent("com.rendatix.tsdk.help.HelpActivity");
        intent.putExtra("lang", lang.getValue());
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("pageId", pageId);
        activity.startActivity(intent);
    }

    /**
     * cmd and args reach the component unchanged; errors follow the same NOT_FOUND then
     * NOT_SUPPORT order as login.
     */
    public void doExtendAction(String pluginName, IExtendFunction.Callback callback, String cmd, String... args) {
        Component component = delegate.getComponentByName(pluginName);
        if (component == null) {
            callback.onError(TSDKError.NOT_FOUND.getCode(), TSDKError.NOT_FOUND.getMessage());
            return;
        }

        if (!IExtendFunction.class.isInstance(component)) {
            callback.onError(TSDKError.NOT_SUPPORT.getCode(), TSDKError.NOT_SUPPORT.getMessage());
            return;
        }

        IExtendFunction iExtendFunction = (IExtendFunction)component;
        iExtendFunction.doAction(callback, cmd, args);
    }

    /**
     * An unknown plugin is ignored without any report, and no interface check is needed because
     * openUserCenter is on Component.
     */
    public void openUserCenter(String pluginName) {
        Component component = delegate.getComponentByName(pluginName);
        if (component != null) {
            component.openUserCenter();
        }
    }

    public interface ExitCallback {
        public void onSuccess();
        public void onCancel();
    }


    /**
     * serviceHost has no constructor argument and stays null until setServiceHost; debug mode
     * defaults to off.
     */
    public static class SetupParams {
        private int appId;
        private String appKey;
        private int channelId;
        private String serviceHost;
        private boolean debugMode=false;

        public SetupParams(int appId, String appKey, int channelId) {
            this.appId = appId;
            this.appKey = appKey;
            this.channelId = channelId;
        }



        public int getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getServiceHost() {
            return serviceHost;
        }

        public void setServiceHost(String serviceHost) {
            this.serviceHost = serviceHost;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }
    }

    public interface SetupCallback {
        void onSuccess(AppInfo appInfo);
        void onError(int code, String message);
    }

    /**
     * Inner class, so it writes Platform's initState and appInfo directly when SetupTask finishes.
     */
    class SetupCallbackProxy implements SetupCallback {
        private SetupCallback innerCallback;

        public SetupCallbackProxy(SetupCallback innerCallback) {
            this.innerCallback = innerCallback;
        }

        @Override
        public void onError(int rc, String message) {
            // Set before any callback runs, so getInitState already returns -1 inside them.
            initState = -1;
            innerCallback.onError(rc, message);
            if (onSetupListener != null) { onSetupListener.OnSetup(rc, message); }
        }

        @Override
        public void onSuccess(AppInfo appInfo) {
            // initState and appInfo are set before components are told and before checkUpgrade,
            // which reads appInfo.
            initState = 1;
            Platform.this.appInfo = appInfo;
            delegate.onTSDKSetup(appInfo, innerCallback);
            checkUpgrade();
            // Success is reported to the listener as code 0 with an empty message, the same pair
            // as TSDKError.OK.
            if (onSetupListener != null) { onSetupListener.OnSetup(0, ""); }
        }
    }

    /**
     * Clears the user before forwarding success, so isLogged is already false inside the caller's
     * callback.
     */
    class LogoutProxy implements ILogout.Callback {
        ILogout.Callback originalCallback;

        public LogoutProxy(ILogout.Callback originalCallback) {
            this.originalCallback = originalCallback;
        }

        @Override
        public void onError(int rc, String message) {
            originalCallback.onError(rc, message);
        }

        @Override
        public void onSuccess() {
            Platform.this.clearCurrentUser();
            originalCallback.onSuccess();
        }
    }

    class LoginProxy implements ILogin.Callback {
        ILogin.Callback originalCallback;

        public LoginProxy(ILogin.Callback originalCallback) {
            this.originalCallback = originalCallback;
        }

        @Override
        public void onError(int rc, String message) {
            originalCallback.onError(rc, message);
        }

        @Override
        public void onSuccess(UserInfo user) {
            // Set before components and caller are notified, so getCurrentUser inside their
            // callbacks returns the new user.
            Platform.this.currentUser = user;
            Platform.this.delegate.onTSDKUserLoggedIn(Platform.this.currentUser);
            originalCallback.onSuccess(user);
        }
    }
    /**
     * Each value string equals the constant's name; openHelp sends it as the "lang" intent extra.
     */
    public enum LangType
    {
        zh_CN("zh_CN"), zh_TW("zh_TW"), en("en"), kr("kr"), de("de"), jp("jp"), vn("vn"), th("th"), ru("ru");
        String value;

        LangType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
