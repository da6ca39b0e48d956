/*
 * Listener that receives a setup result as a code and a message.
 */
package com.rendatix.tsdk;

public interface OnSetupListener {
    void OnSetup(int code, String msg);
}
