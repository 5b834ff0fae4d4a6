/*
 * Asks an update service whether a newer build of the running app exists, and hands its download
 * link to the login screen. doInBackground reads the installed package name and version code and
 * sends them with device and optional user parameters over a plain URLConnection. It then scans
 * the returned JSON array. onPostExecute passes the found link, or an empty string, to the
 * listener on the UI thread.
 */
package app.remote.tasks;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import app.util.RequestHelper;

import com.lorbedor.tv.LoginActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.springframework.web.util.UriComponentsBuilder;

public class CheckUpdateTask extends AsyncTask {

    public String tag = "CheckUpdateTask";
    public UpdateCallback listener = null;
    public Activity context;

    public interface UpdateCallback {
    }

    public CheckUpdateTask(UpdateCallback listener, Activity context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // Stays empty unless a newer matching entry is found, so any failure below reports no
        // update rather than an error.
        String result ="";

        try{
            // The caller must pass the user name as the first execute argument; an empty string
            // leaves out the us parameter.
            String user = (String) objects[0];
            String package_name = context.getPackageName();
            String version_code = "";
            int version_number = 0;
            try {
                version_code = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // an empty version code makes the parse below fail and ends the check
            }
            version_number = Integer.parseInt(version_code);
            // Expiry sent as e is the current Unix seconds plus 10800, so 1700000000 becomes
            // 1700010800; the same string is signed into st.
            String end = String.valueOf(System.currentTimeMillis()/1000+10800);
            String token = RequestHelper.token(end,context);

            String url = RequestHelper.updatesUrl("updater.php");

            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
                    .queryParam("eq", RequestHelper.deviceId(context))
                    .queryParam("vap", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode)
                    .queryParam("ip", RequestHelper.encodeIp("0.0.0.0"))
                    .queryParam("vr", "1")
                    .queryParam("e", end)
                    .queryParam("st", token);

            if(!user.isEmpty())
                builder.queryParam("us",user);


            URL requestUrl = new URL(builder.build().encode().toUri().toString());
            URLConnection conn = requestUrl.openConnection();

            // Only connecting is limited, to 3000 ms; no read timeout is set here.
            conn.setConnectTimeout(3000);

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));

            // Only the first line of the body is parsed, so the whole JSON array must arrive on
            // one line.
            JSONArray jsonArray = new JSONArray(in.readLine());
            for(int i = 0;i < jsonArray.length(); i++) {
                String listedPackage = jsonArray.getJSONObject(i).getString("package");
                int listedVersion = Integer.parseInt(jsonArray.getJSONObject(i).getString("ver"));

                // The first match wins: with installed version 12 and entries for this package at
                // ver 11 then 13, the 11 is skipped and the url of the 13 entry is returned.
                if (package_name.equals(listedPackage) && listedVersion > version_number) {
                    result = jsonArray.getJSONObject(i).getString("url");
                    break;
                }
            }



        }
        catch (Exception ex)
        {
            Log.e(tag,ex.getMessage(),ex);
            ex.getMessage();
        }

        return result;
    }

    @Override
    public void onPostExecute(Object o) {
        // The stored listener is cast to LoginActivity.UpdateListener, so callers must pass an
        // object that also implements it.
        String result = (String)o;

        ((LoginActivity.UpdateListener) listener).onUpdateFound(result);
    }
}
