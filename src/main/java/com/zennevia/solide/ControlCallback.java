/*
 * Listener contract for a start signal and a stop signal.
 */
package com.zennevia.solide;

public interface ControlCallback {
    void onStart();

    void onStop();
}
