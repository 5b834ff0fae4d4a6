package com.lorbedor.tv;

import stub.server.ContentServer;

/** Starts the stand-in content server once and points the app at it. */
public final class TestServer {
    private static ContentServer server;

    public static synchronized ContentServer get() {
        close(true);
        if (com.lorbedor.tv.service.RqtvService.timer != null) {
            com.lorbedor.tv.service.RqtvService.timer.cancel(); // an earlier test's upload service; the app runs one
        }
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = true;
        }
        if (server == null) {
            server = ContentServer.start(0);
        }
        System.setProperty("lorbedor.media", "http://127.0.0.1:" + server.port() + "/service/");
        System.setProperty("lorbedor.updates", "http://127.0.0.1:" + server.port() + "/updater/");
        connectDownloader();
        installedVersion(500); // newer than the server's packages: no update download unless a test asks for one
        return server;
    }

    /** As the host does: starts the activity that the given one asked for, if any, and gives its window the focus. */
    public static android.app.Activity follow(android.app.Activity from) throws ClassNotFoundException {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return from;
        }
        Class<? extends android.app.Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller =
                org.robolectric.Robolectric.buildActivity(type, next).setup().windowFocusChanged(true);
        screens.add(controller);
        return controller.get();
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /** As the host does: closes the followed screens that finished (or, with all, every one left open by an earlier test). */
    static void close(boolean all) {
        for (java.util.Iterator<org.robolectric.android.controller.ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            org.robolectric.android.controller.ActivityController<?> screen = it.next();
            if (all || screen.get().isFinishing()) {
                it.remove();
                try {
                    screen.pause().stop().destroy();
                } catch (RuntimeException ignored) { // a screen of an earlier test's environment
                }
            }
        }
    }

    /** Clicks the view that shows the text (or its clickable parent), as a remote's OK would. */
    public static void click(android.view.View root, String text) {
        android.view.View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
    }

    static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The clickable views under root, in layout order. */
    public static java.util.List<android.view.View> clickables(android.view.View root, java.util.List<android.view.View> into) {
        if (root.hasOnClickListeners()) {
            into.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickables(((android.view.ViewGroup) root).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Presses the remote's keys: each goes down and up through the window's view root, which moves focus as on a TV. */
    public static void key(android.app.Activity activity, int... codes) {
        android.view.ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        for (int code : codes) {
            root.dispatchInputEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
            root.dispatchInputEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    /** Sets the installed app's versionCode, which the update check compares with the server's. */
    public static void installedVersion(int versionCode) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    /** The host binds FileDownloader's service; here the test hands its binder over. */
    static void connectDownloader() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Class<com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService> service =
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class;
        android.os.IBinder binder = org.robolectric.Robolectric.buildService(service).create().get().onBind(new android.content.Intent());
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, service), binder);
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds or the given time. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return idleUntil(condition, 20000);
    }

    public static boolean idleUntil(java.util.function.BooleanSupplier condition, long maxMillis) throws InterruptedException {
        for (long i = 0; i < maxMillis / 50 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            close(false);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Logs in from the launcher as a user does and returns the login screen once it has finished. */
    public static android.app.Activity login(String user, String password) throws Exception {
        android.app.Activity login = org.robolectric.Robolectric.buildActivity(LauncherTest.launcher()).setup().get();
        idleUntil(() -> LoginActivity.instance.loadingView.getVisibility() != android.view.View.VISIBLE);
        for (String key : (user + "\n" + password).split("")) LoginActivity.instance.onKeyPressed(key.equals("\n") ? "next" : key);
        LoginActivity.instance.handleCardOption();
        idleUntil(login::isFinishing);
        return login;
    }

    /** Logs in and returns the home screen once its rows are shown. */
    public static MainActivity home(String user, String password) throws Exception {
        MainActivity main = (MainActivity) follow(login(user, password));
        idleUntil(() -> !MainActivity.transitioning && com.lorbedor.tv.fragment.MutableFragment.instance != null
                && com.lorbedor.tv.fragment.MutableFragment.instance.getActivity() == main
                && com.lorbedor.tv.fragment.MutableFragment.instance.rowsAdapter.size() > 0);
        return main;
    }
}
