/*
 * Defines the callbacks of a connection check: processFinish when it succeeds, onCancel when the
 * user cancels, and endProcess, which returns a String.
 */
package com.Interfaces;

public interface NetworkCheck {
    void processFinish(Object ret);
    String endProcess();
    void onCancel();
}
