/*
 * Maps an Android runtime-permission string to one of nine integer group codes, so that related
 * permissions such as READ_SMS and SEND_SMS fall into one category. getCheckType is the only
 * method, and it reads the static group fields below.
 */
package com.gd.sdk.permission;

import android.Manifest;

public class GDPermissionsGroup {

    /**
     * Group codes run from 1 to 9 and must stay distinct from each other and from -1, which
     * getCheckType returns when nothing matches.
     */
    public static int CALENDAR = 1;
    public static int CAMERA = 2;
    public static int CONTACTS = 3;
    public static int LOCATION = 4;
    public static int MICROPHONE = 5;
    public static int PHONE = 6;
    public static int SENSORS = 7;
    public static int SMS = 8;
    public static int STORAGE = 9;

    /**
     * Tests the string against each group's manifest constants in turn, and the first match wins;
     * a null argument throws NullPointerException because equals is called on it. Example:
     * ACCESS_COARSE_LOCATION matches the location branch and returns 4.
     */
    public static int getCheckType(String permission) {
        int permissionGroup;
        if (permission.equals(Manifest.permission.READ_CALENDAR)
                || permission.equals(Manifest.permission.WRITE_CALENDAR)) {
            permissionGroup = CALENDAR;
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            permissionGroup = CAMERA;
        } else if (permission.equals(Manifest.permission.READ_CONTACTS)
                || permission.equals(Manifest.permission.WRITE_CONTACTS)
                || permission.equals(Manifest.permission.GET_ACCOUNTS)) {
            permissionGroup = CONTACTS;
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionGroup = LOCATION;
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            permissionGroup = MICROPHONE;
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)
                || permission.equals(Manifest.permission.CALL_PHONE)
                || permission.equals(Manifest.permission.READ_CALL_LOG)
                || permission.equals(Manifest.permission.WRITE_CALL_LOG)
                || permission.equals(Manifest.permission.ADD_VOICEMAIL)
                || permission.equals(Manifest.permission.USE_SIP)
                || permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            permissionGroup = PHONE;
        } else if (permission.equals(Manifest.permission.BODY_SENSORS)) {
            permissionGroup = SENSORS;
        } else if (permission.equals(Manifest.permission.SEND_SMS)
                || permission.equals(Manifest.permission.RECEIVE_SMS)
                || permission.equals(Manifest.permission.READ_SMS)
                || permission.equals(Manifest.permission.RECEIVE_WAP_PUSH)
                || permission.equals(Manifest.permission.RECEIVE_MMS)) {
            permissionGroup = SMS;
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionGroup = STORAGE;
        } else {
            // Any other string, including an empty one, ends up here.
            permissionGroup = -1;
        }
        // Returns the field value at call time, so reassigning a group field changes what later
        // calls return.
        return permissionGroup;
    }
}
