package com.session.tracking;

import android.os.SystemClock;

/**
 * The {@link SessionStarter} will be used to send data to the network server.
 */
final class SessionStarter extends Thread {

    @Override
    public final void run() {
        int tries = 0;

        // Makes a single sendData call. On failure it sleeps 5 s, then the loop exits.
        while (true) {
            if (tries > 0) {
                break;
            }
            if (DataUploader.sendData(false)) {
                break;
            }

            tries++;
            SystemClock.sleep(5000);
        }
    }

}
