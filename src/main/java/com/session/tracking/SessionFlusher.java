package com.session.tracking;

/**
 * The {@link SessionFlusher} sends the cached data once, on its own thread.
 */
final class SessionFlusher extends Thread {
    private final boolean finalSend;

    SessionFlusher(boolean finalSend) {
        this.finalSend = finalSend;
    }

    @Override
    public final void run() {
        DataUploader.sendData(finalSend);
    }
}
