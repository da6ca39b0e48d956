/*
 * Single-method listener notified on restart, with no arguments.
 */
package com.rendatix.tsdk;

public interface OnRestartListener {
    void onRestart();
}
