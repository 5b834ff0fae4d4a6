/*
 * Uploads one pending settings change and then advances a queue of such changes. doInBackground
 * sends the SettingsDto fields to set.php, adding val2 to val5 only when each is non-empty. It
 * returns the response body, or null on any error. onPostExecute runs on the UI thread. On success
 * it marks the matching PendingDataModel row as uploaded in the default Realm; in either case it
 * asks the owning service to process the next pending index, so one failed upload does not stop
 * the rest.
 */
package app.remote.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.util.RequestHelper;

import com.sellanix.taskmodule.model.SettingsDto;
import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.service.RqtvService;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class SettingsSyncTask extends AsyncTask {

    public SyncCallback callback;
    public  Context context;
    public  String tag;
    public  String url;

    public interface SyncCallback {
    }


    public SettingsSyncTask(  SyncCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        this.tag = "PreviewTask";
        // The endpoint is fixed at construction to set.php.
        url = RequestHelper.mediaUrl("set.php");
    }

    @Override
    public Object doInBackground(Object[] objects) {
        String result = null;

        SettingsDto settings = (SettingsDto) objects[0];
        String end = RequestHelper.timestamp();
        try {
            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
                    .queryParam("vr", "1")
                    .queryParam("eq", RequestHelper.deviceId(context))
                    .queryParam("e", end)
                    .queryParam("st", RequestHelper.token(end,context))
                    .queryParam("us",settings.getUser())
                    .queryParam("pw",settings.getPassword())
                    .queryParam("op", settings.getOption())
                    .queryParam("val1",settings.getVal1())
                    .queryParam("ip", RequestHelper.encodeIp("0.0.0.0"));
            // Each optional value must be non-null; an empty one is left out of the query.
            if(!settings.getVal2().isEmpty())
                builder.queryParam("val2",settings.getVal2());
            if(!settings.getVal3().isEmpty())
                builder.queryParam("val3",settings.getVal3());
            if(!settings.getVal4().isEmpty())
                builder.queryParam("val4",settings.getVal4());
            if(!settings.getVal5().isEmpty())
                builder.queryParam("val5",settings.getVal5());

            String fullUrl = builder.build().encode().toUri().toString();
            RestTemplate restTemplate = new RestTemplate(RequestHelper.requestFactory(context, fullUrl));;
            restTemplate.getMessageConverters().add(new org.springframework.http.converter.StringHttpMessageConverter());
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.set("Content-Type", "application/json");
            HttpEntity requestEntity = new HttpEntity(requestHeaders);

            ResponseEntity<String> response = restTemplate.exchange(builder.build().encode().toUri(), HttpMethod.GET, requestEntity, String.class);
            result = response.getBody();

        }
        catch (Exception ex)
        {
            Log.e(tag,ex.getMessage(),ex);
            ex.getMessage();
        }



        // Any returned body, even an empty one, counts as success; only an exception yields null.
        return result;
    }

    @Override
    public void onPostExecute(Object o) {



        String result = (String)o;

        if(result != null){


            // The callback must be an RqtvService.RqtvSyncCallback. It carries the uuid of this
            // upload, the service, the pending list and the current index.
            RqtvService.RqtvSyncCallback callback = ((RqtvService.RqtvSyncCallback)  this.callback);
            final String uuid = callback.uuid;

            Realm realm = Realm.getDefaultInstance();


            RealmQuery query = realm.where(PendingDataModel.class);
            query.equalTo("uuid", uuid);
            // The pending row is looked up by its uuid, and the first match is the one marked.
            PendingDataModel pendingDataModel = (PendingDataModel) query.findFirst();


            // The write happens inside a transaction, and the finally block closes the Realm
            // instance opened above even if the update throws.
            try {
                realm.beginTransaction();
                pendingDataModel.setUploaded(true);
                realm.insertOrUpdate(pendingDataModel);
                realm.commitTransaction();
            }
            finally {
                realm.close();
            }

            // The queue moves on to index + 1, so after entry 2 the service is asked for entry 3.
            callback.service.processPending(callback.pending,callback.index+1);


        }else{

            RequestHelper.handleError(context);


            // On failure the row stays not uploaded, yet the queue still advances to the next
            // index.
            RqtvService.RqtvSyncCallback callback = (RqtvService.RqtvSyncCallback) this.callback;

            callback.service.processPending(callback.pending,callback.index+1);
        }
    }
}
