/*
 * Loads home-screen data as a raw JSONObject for a logged-in user. doInBackground sends the
 * LoginDto credentials and option to info.php, adding val1 only when it is non-empty, and returns
 * the parsed body. onPostExecute routes a non-null object to onHomeLoaded. It routes null, which
 * any exception produces, to onHomeFailed with the result of RequestHelper.handleError.
 */
package app.remote.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.util.RequestHelper;

import com.sellanix.taskmodule.model.LoginDto;

import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class HomeTask extends AsyncTask {

    public HomeCallback callback;
    public Context context;
    public String tag;
    public String url;



    public interface HomeCallback {
        void onHomeLoaded(JSONObject jsonObject);
        void onHomeFailed(boolean hasInternet);
    }


    public HomeTask(HomeCallback callback, Activity context) {
        this.callback = callback;
        this.context = context;
        this.tag = "HomeTask";
        // The endpoint is fixed at construction, so every instance targets info.php.
        url = RequestHelper.mediaUrl("info.php");
    }

    @Override
    public Object doInBackground(Object[] objects) {
        String result = null;
        JSONObject json = null;
        LoginDto loginDto = (LoginDto) objects[0];
        // Expiry comes from RequestHelper.timestamp(), and the same value is signed into st.
        String end = RequestHelper.timestamp();
        try {
            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
                    .queryParam("vr", "1")
                    .queryParam("eq", RequestHelper.deviceId(context))
                    .queryParam("e", end)
                    .queryParam("st", RequestHelper.token(end,context))
                    .queryParam("us",loginDto.getUser())
                    .queryParam("pw",loginDto.getPassword())
                    .queryParam("op", loginDto.getOption())
                    .queryParam("ip", RequestHelper.encodeIp("0.0.0.0"));
            // val1 is sent only when non-empty, and it must not be null because isEmpty is called
            // on it.
            if(!loginDto.getVal1().isEmpty())
                builder.queryParam("val1",loginDto.getVal1());

            String fullUrl = builder.build().encode().toUri().toString();
            RestTemplate restTemplate = new RestTemplate(RequestHelper.requestFactory(context, fullUrl));;
            restTemplate.getMessageConverters().add(new org.springframework.http.converter.StringHttpMessageConverter());
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.set("Content-Type", "application/json");
            HttpEntity requestEntity = new HttpEntity(requestHeaders);

            ResponseEntity<String> response = restTemplate.exchange(builder.build().encode().toUri(), HttpMethod.GET, requestEntity, String.class);
            result = response.getBody();

            // An empty body becomes an empty JSONObject, which still counts as success and reaches
            // onHomeLoaded; a body that is not valid JSON throws and yields null.
            if(!result.isEmpty())
                json = new JSONObject(result);
            else
                json = new JSONObject();


        }
        catch (Exception ex)
        {
            Log.e(tag,ex.getMessage(),ex);
            ex.getMessage();
        }



        return json;
    }

    @Override
    public void onPostExecute(Object o) {
        JSONObject json = (JSONObject)o;

        // Only null means failure, so a callback must handle an object with no keys itself.
        if(json != null){

            callback.onHomeLoaded(json);



        }else{

            boolean hasInternet = RequestHelper.handleError(context);
            callback.onHomeFailed(hasInternet);



           }
    }
}
