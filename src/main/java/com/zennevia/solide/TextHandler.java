/*
 * Shows text on the running screen: each handled message's obj is turned into a string and set on
 * countView.
 */
package com.zennevia.solide;

import android.os.Handler;
import android.os.Message;

final class TextHandler extends Handler {
    final RunningActivity activity;

    TextHandler(RunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            // msg.obj must be non-null, since toString is called on it.
            this.activity.countView.setText(msg.obj.toString());
        }
    }
}
