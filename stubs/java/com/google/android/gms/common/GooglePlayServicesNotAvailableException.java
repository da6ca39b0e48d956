// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (caught by TestAction;
// thrown by the AdvertisingIdClient stand-in when a test sets no id).
package com.google.android.gms.common;

/**
 * Unlike the Play services class, this stub has no errorCode.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
