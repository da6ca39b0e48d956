/*
 * Connects native code to the Platform singleton: each entry point except getUserInfo and
 * setOnRestartListener posts its work to the activity's UI thread, then calls the Platform. Init,
 * login and logout answer through the native methods, echoing the caller's sequenceNo with rc 0
 * and an empty message on success, or the reported code and message otherwise.
 */
package com.rendatix.tsdk;

import java.util.Map;

public class JNIBridge {
    /**
     * Read when each posted task runs rather than when it is queued; stays null until
     * setLoginComponent is called.
     */
    private static String loginComponentName;
    private static String paymentComponentName;

    public static void setLoginComponent(String name){
        JNIBridge.loginComponentName = name;
    }

    public static void setPaymentComponent(String name){
        JNIBridge.paymentComponentName = name;
    }

    public static Object getUserInfo(){
        return Platform.getInstance().getCurrentUser();
    }
    /**
     * Needs the Platform to already hold an activity; Android runs the Runnable at once on the UI
     * thread, otherwise later, so callers may return before the work is done.
     */
    private static void runOnUiThread(Runnable r){
        Platform.getInstance().getActivity().runOnUiThread(r);
    }

    public static void init(final int sequenceNo){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If setup has already finished, success is reported at once; otherwise the
                // listener forwards whatever rc and message setup later yields for this
                // sequenceNo.
                if (Platform.getInstance().isInit())
                    JNIBridge.nativeNotifyInitCallback(sequenceNo, 0, "");
                else{
                    Platform.getInstance().setOnSetupListener(new OnSetupListener() {
                        @Override
                        public void OnSetup(int rc, String msg) {
                            JNIBridge.nativeNotifyInitCallback(sequenceNo, rc, msg);
                        }
                    });
                }
            }
        });
    }

    public static void login(final int sequenceNo){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the outcome code reaches native code; the UserInfo passed to onSuccess is
                // dropped, so native code fetches the user through getUserInfo.
                Platform.getInstance().login(loginComponentName, new ILogin.Callback() {
	@Override
	public void onSuccess(UserInfo userInfo) {
		JNIBridge.nativeNotifyLoginCallback(sequenceNo, 0, "");
	}

	@Override
	public void onError(int code, String error) {
        JNIBridge.nativeNotifyLoginCallback(sequenceNo, code, error);
	}
}, false);
            }
        });
    }

    public static void logout(final int sequenceNo){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().logout(loginComponentName, new ILogout.Callback() {
                    @Override
                    public void onSuccess() {
                        JNIBridge.nativeNotifyLogoutCallback(sequenceNo, 0, "");
                    }

                    @Override
                    public void onError(int code, String error) {
                        JNIBridge.nativeNotifyLogoutCallback(sequenceNo, code, error);
                    }
                });
            }
        });
    }

    /**
     * No result is reported back to native code, and the parameters map is handed to the Platform
     * unchanged.
     */
    public static void trackEvent(final String eventName, final Map parameters){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().trackEvent(eventName, parameters);
            }
        });
    }

    public static void openPayment(final int amount, final String extra){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().openPayment(paymentComponentName, amount, extra);
            }
        });
    }

    public static void openUserCenter(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().openUserCenter(paymentComponentName);
            }
        });
    }

    public static void setOnRestartListener(final int sequenceNo) {
        // Registered on the calling thread, unlike the other entry points; each restart
        // notification carries the sequenceNo given here.
        Platform.getInstance().setOnRestartListener(new OnRestartListener(){

            @Override
            public void onRestart() {
                JNIBridge.nativeNotifyOnRestartCallback(sequenceNo);
            }
        });
    }
    private static native void nativeNotifyInitCallback(int sequenceNo, int rc, String error);
    private static native void nativeNotifyLoginCallback(int sequenceNo, int rc, String error);
    private static native void nativeNotifyLogoutCallback(int sequenceNo, int rc, String error);
    private static native void nativeNotifyOnRestartCallback(int sequenceNo);
}
