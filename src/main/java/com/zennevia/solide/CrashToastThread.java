/*
 * Thread that shows a long crash notice toast from outside the main thread.
 */
package com.zennevia.solide;

import android.os.Looper;
import android.widget.Toast;

final class CrashToastThread extends Thread {
    final MyApp app;

    CrashToastThread(MyApp app) {
        this.app = app;
    }

    @Override
    public final void run() {
        // Toast needs a Looper on the calling thread; loop() then keeps this thread running so the
        // toast can be shown.
        Looper.prepare();
        Toast.makeText(this.app, "Sorry, this application got an error for runtime. please to restart the APP.", 1).show();
        Looper.loop();
    }
}
