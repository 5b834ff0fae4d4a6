/*
 * Fetches playback details for one media entry and turns them into a ContentModel. doInBackground
 * sends the PreviewDto fields as query parameters to info.php and reads the first element of the
 * response's data array. It fills the model, with defaults for a missing bookmark or favourite
 * flag; any exception yields null. onPostExecute, on the UI thread, unescapes the two links and
 * calls onContentLoaded, or reports failure through onContentFailed with the result of
 * RequestHelper.handleError.
 */
package app.remote.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.util.RequestHelper;

import com.sellanix.taskmodule.model.ContentModel;
import com.sellanix.taskmodule.model.PreviewDto;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class ContentTask extends AsyncTask {

    public ContentCallback callback;
    public Context context;
    public String tag = "RetriveContentTask";

    public interface ContentCallback {
        void onContentLoaded(ContentModel contentModel);
        void onContentFailed(boolean hasInternet);
    }


    public ContentTask(ContentCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        ContentModel contentModel = null;
        String result = null;
        JSONObject jsonObject = null;
        // The DTO must be the first execute argument; its val2 is optional but must not be null,
        // since isEmpty is called on it.
        PreviewDto previewDto = (PreviewDto) objects[0];
        // Token expiry is Unix seconds plus 10800; the same string goes into e and is signed into
        // st.
        String end = String.valueOf(System.currentTimeMillis()/1000+10800);
        try {


            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(RequestHelper.mediaUrl("info.php"))
                    .queryParam("vr", "1")
                    .queryParam("eq", RequestHelper.deviceId(context))
                    .queryParam("e", end)
                    .queryParam("st", RequestHelper.token(end,context))
                    .queryParam("us",previewDto.getUser())
                    .queryParam("pw",previewDto.getPassword())
                    .queryParam("op",previewDto.getOption())
                    .queryParam("val1",previewDto.getVal1())
                    .queryParam("ip",RequestHelper.encodeIp("0.0.0.0"));
            if(!previewDto.getVal2().isEmpty())
                builder.queryParam("val2", previewDto.getVal2());

            String fullUrl = builder.build().encode().toUri().toString();
            // The string form of the URL configures the request factory, while the exchange below
            // rebuilds the same URI from the builder.
            RestTemplate restTemplate = new RestTemplate(RequestHelper.requestFactory(context, fullUrl));;
            restTemplate.getMessageConverters().add(new org.springframework.http.converter.StringHttpMessageConverter());
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.set("Content-Type", "application/json");
            HttpEntity requestEntity = new HttpEntity(requestHeaders);

            ResponseEntity<String> response = restTemplate.exchange(builder.build().encode().toUri(), HttpMethod.GET, requestEntity, String.class);
            // The body is read as a String and parsed by hand with org.json.
            result = response.getBody();
            jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("data");
            // Only the first entry of data is used; an empty array throws here and the task ends
            // with null.
            jsonObject = array.getJSONObject(0);

            contentModel = new ContentModel();


            // A missing posicion defaults to "0", but liga and ligasrt have no default, so the
            // absence of either fails the whole load.
            if (jsonObject.has("posicion")) {
                contentModel.setBookMarkPosition(jsonObject.getString("posicion"));
            } else {
                contentModel.setBookMarkPosition("0");
            }

            contentModel.setRurlmedia(jsonObject.getString("liga"));
            contentModel.setRurlmediasubt(jsonObject.getString("ligasrt"));
            // The one streamformat value fills both the live format and the file extension;
            // without it both stay unset.
            if (jsonObject.has("streamformat")){
                contentModel.setRformatlive(jsonObject.getString("streamformat"));
                contentModel.setRfileext(jsonObject.getString("streamformat"));
            }


            if (jsonObject.has("fav")){
                contentModel.setFavorite(jsonObject.getString("fav"));
            }else{
                contentModel.setFavorite("0");
            }


        }
        catch (Exception ex)
        {
            Log.e(tag,ex.getMessage(),ex);
            contentModel = null;

        }



        return contentModel;
    }

    @Override
    public void onPostExecute(Object o) {
        ContentModel contentModel = (ContentModel)o;

        if(contentModel != null){
            // Undoes HTML-escaped ampersands in both links, so a?x=1&amp;y=2 becomes a?x=1&y=2.
            final String newRLink = contentModel.getRurlmedia().replace("&amp;", "&");
            final String newRSrt = contentModel.getRurlmediasubt().replace("&amp;","&");
            contentModel.setRurlmedia(newRLink);
            contentModel.setRurlmediasubt(newRSrt);
            callback.onContentLoaded(contentModel );


        }else{
            // The boolean from handleError is forwarded as hasInternet.
            boolean hasInternet = RequestHelper.handleError(context);
            callback.onContentFailed(hasInternet);

        }
    }
}
