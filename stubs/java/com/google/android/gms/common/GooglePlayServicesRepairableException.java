// Stand-in for Google Play services' GooglePlayServicesRepairableException (caught by TestAction).
package com.google.android.gms.common;

/**
 * Unlike the Play services class, this stub skips UserRecoverableException.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
