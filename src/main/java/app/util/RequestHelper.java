package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.lorbedor.tv.model.PendingDataModel;

import io.realm.Realm;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared helper: the key/value store, the queue of settings waiting for upload, the
 * request parameters and the server addresses, and small text and time helpers.
 */
public class RequestHelper {

    private static final String PREFERENCES = "rqtv";

    /** Base address of login.php, info.php and set.php; the system property overrides it. */
    public static String mediaUrl(String page) {
        return System.getProperty("lorbedor.media", "https://media.example/service/") + page;
    }

    /** Base address of updater.php; the system property overrides it. */
    public static String updatesUrl(String page) {
        return System.getProperty("lorbedor.updates", "https://updates.example/updater/") + page;
    }

    public static void putPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The stored value, or "" when the key was never set. */
    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Today's date in the given pattern, e.g. "ddMMyyyy". */
    public static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** The clock shown by the live screens, e.g. "Mar 16 Dic  21:05". */
    public static String formattedTime() {
        return new SimpleDateFormat("EEE d MMM  HH:mm", new Locale("es")).format(new Date());
    }

    /** Minutes as digits ("98") to "1h 38min"; anything else is shown as it came. */
    public static String formatDuration(String minutes) {
        try {
            int total = Integer.parseInt(minutes.trim());
            return total < 60 ? total + "min" : (total / 60) + "h " + (total % 60) + "min";
        } catch (NumberFormatException e) {
            return minutes;
        }
    }

    public static String appName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The stream format to the player's source type: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other. */
    public static int contentType(String streamFormat) {
        switch (streamFormat.toLowerCase(Locale.ROOT)) {
            case "dash":
            case "mpd":
                return 0;
            case "ss":
            case "ism":
            case "smooth":
                return 1;
            case "hls":
            case "m3u8":
                return 2;
            case "mp4":
            case "mkv":
            case "progressive":
                return 3;
            default:
                return -1;
        }
    }

    /** Checks an argument: throws IllegalArgumentException when it does not hold. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Checks a state: throws IllegalStateException when it does not hold. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Queues a setting for upload by RqtvService. */
    public static void addPendingData(PendingDataModel model) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.insertOrUpdate(model);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    public static List<PendingDataModel> getPendingData() {
        Realm realm = Realm.getDefaultInstance();
        try {
            return new ArrayList<>(realm.where(PendingDataModel.class).findAll());
        } finally {
            realm.close();
        }
    }

    public static void deletePendingData(String uuid) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.where(PendingDataModel.class).equalTo("uuid", uuid).findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    /** The request's expiry: now plus three hours, in seconds. */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000 + 10800);
    }

    public static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? Build.SERIAL : id;
    }

    /** The request's signature: a SHA-256 of the expiry and the device id. */
    public static String token(String end, Context context) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((end + deviceId(context)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String encodeIp(String ip) {
        return Base64.encodeToString(ip.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String cpuInfo() {
        return Build.SUPPORTED_ABIS[0] + "_" + Runtime.getRuntime().availableProcessors();
    }

    public static ClientHttpRequestFactory requestFactory(Context context, String url) {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        factory.setConnectTimeout(15000);
        factory.setReadTimeout(15000);
        return factory;
    }

    /** Called after a failed request: true when the device has a network (the server failed). */
    public static boolean handleError(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Text from the guide's XML: entities decoded, white space folded. */
    public static String cleanText(String text) {
        return text.replace("&amp;", "&").replace("&quot;", "\"").replaceAll("\\s+", " ").trim();
    }
}
