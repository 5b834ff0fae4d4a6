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
        connectDownloader();
        return server;
    }

    /** As the host does: starts the activity that the given one asked for, if any. */
    public static android.app.Activity follow(android.app.Activity from) throws ClassNotFoundException {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return from;
        }
        Class<? extends android.app.Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        return org.robolectric.Robolectric.buildActivity(type, next).setup().get();
    }

    /** The host binds FileDownloader's service; here the test hands its binder over. */
    static void connectDownloader() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Class<com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService> service =
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class;
        android.os.IBinder binder = org.robolectric.Robolectric.buildService(service).create().get().onBind(new android.content.Intent());
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, service), binder);
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
