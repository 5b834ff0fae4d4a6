package com.lorbedor.tv;

import stub.server.ContentServer;

/** Starts the stand-in content server once and points the app at it. */
public final class TestServer {
    private static ContentServer server;

    public static synchronized ContentServer get() {
        if (server == null) {
            server = ContentServer.start(0);
        }
        System.setProperty("lorbedor.media", "http://127.0.0.1:" + server.port() + "/service/");
        System.setProperty("lorbedor.updates", "http://127.0.0.1:" + server.port() + "/updater/");
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
