/*
 * Requests preview information for a media entry and returns the reply as a raw JSONObject.
 * doInBackground sends the PreviewDto fields to info.php, adding val2 only when it is non-empty,
 * and parses the body. onPostExecute hands a non-null object to onPreviewLoaded. Null, which any
 * exception produces, goes to onPreviewFailed with the result of RequestHelper.handleError.
 */
package app.remote.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.util.RequestHelper;

import com.sellanix.taskmodule.model.PreviewDto;

import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class PreviewTask extends AsyncTask {

    public PreviewCallback callback;
    public  Context context;
    public  String tag;
    public  String url;

    public interface PreviewCallback {
        void onPreviewLoaded(JSONObject jsonObject);
        void onPreviewFailed(boolean hasInternet);
    }


    public PreviewTask(  PreviewCallback callback, Activity context) {
        this.callback = callback;
        this.context = context;
        this.tag = "PreviewTask";
        // The endpoint is fixed at construction to info.php.
        url = RequestHelper.mediaUrl("info.php");
    }

    @Override
    public Object doInBackground(Object[] objects) {
        String result = null;
        JSONObject jsonObject = null;
        PreviewDto previewDto = (PreviewDto) objects[0];
        // Expiry comes from RequestHelper.timestamp(), and the same value is signed into st.
        String end =  RequestHelper.timestamp();
        try {

            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
                    .queryParam("vr", "1")
                    .queryParam("eq", RequestHelper.deviceId(context))
                    .queryParam("e", end)
                    .queryParam("st", RequestHelper.token(end,context))
                    .queryParam("us",previewDto.getUser())
                    .queryParam("pw",previewDto.getPassword())
                    .queryParam("op",previewDto.getOption())
                    .queryParam("val1",previewDto.getVal1())
                    .queryParam("ip", RequestHelper.encodeIp("0.0.0.0"));
            // val2 is optional but must not be null, because isEmpty is called on it.
            if(!previewDto.getVal2().isEmpty())
                builder.queryParam("val2",previewDto.getVal2());


            // The string form configures the request factory, and the exchange below rebuilds the
            // same URI.
            String fullUrl = builder.build().encode().toUri().toString();
            RestTemplate restTemplate = new RestTemplate(RequestHelper.requestFactory(context, fullUrl));;
            restTemplate.getMessageConverters().add(new org.springframework.http.converter.StringHttpMessageConverter());
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.set("Content-Type", "application/json");
            HttpEntity requestEntity = new HttpEntity(requestHeaders);

            ResponseEntity<String> response = restTemplate.exchange(builder.build().encode().toUri(), HttpMethod.GET, requestEntity, String.class);
            result = response.getBody();
            // Any body that is not a JSON object, including an empty one, throws here and the task
            // reports failure.
            jsonObject = new JSONObject(result);


        }
        catch (Exception ex)
        {
            Log.e(tag,ex.getMessage(),ex);
            ex.getMessage();
        }



        return jsonObject;
    }

    @Override
    public void onPostExecute(Object o) {
        JSONObject jsonObject = (JSONObject)o;

        // The object's content is not checked; any parsed object counts as loaded.
        if(jsonObject != null){

            callback.onPreviewLoaded(jsonObject);



        }else{

            boolean hasInternet = RequestHelper.handleError(context);
            callback.onPreviewFailed(hasInternet);



           }
    }
}
