/*
 * Signs a user in and maps the reply into a LoginModel. doInBackground sends the credentials to
 * login.php, along with device, app version, model and CPU details, and reads the usuario object
 * from the JSON body. Any network, parse or missing-field error yields null. onPostExecute, on the
 * UI thread, calls onLoginSuccess with the model, or onLoginFailed with the result of
 * RequestHelper.handleError.
 */
package app.remote.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.util.RequestHelper;

import com.sellanix.taskmodule.model.LoginDto;
import com.sellanix.taskmodule.model.LoginModel;
import com.lorbedor.tv.LoginActivity;

import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class LoginTask extends AsyncTask{


    public LoginCallback callback;
    public Context context;
    public String tag;
    public String url;



    public interface LoginCallback {

    }


    public LoginTask(LoginCallback callback, Activity context) {
        this.callback = callback;
        this.context = context;
        this.tag = "LoginTask";
        // The endpoint is fixed at construction to login.php.
        url = RequestHelper.mediaUrl("login.php");
    }

    @Override
    public Object doInBackground(Object[] objects) {
        JSONObject result = null ;
        LoginModel model = null;
        // The LoginDto must be the first execute argument.
        LoginDto loginDto = (LoginDto) objects[0];
        String end = RequestHelper.timestamp();
        try {
            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
                    .queryParam("vr", "1")
                    .queryParam("eq", RequestHelper.deviceId(context))
                    .queryParam("e", end)
                    .queryParam("st", RequestHelper.token(end,context))
                    .queryParam("us",loginDto.getUser())
                    .queryParam("pw",loginDto.getPassword())
                    .queryParam("op", "0")
                    .queryParam("ip", RequestHelper.encodeIp("0.0.0.0"))
                    .queryParam("va", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode)
                    .queryParam("mod", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL)
                    .queryParam("cpu", RequestHelper.cpuInfo());


            String fullUrl = builder.build().encode().toUri().toString();
            RestTemplate restTemplate = new RestTemplate(RequestHelper.requestFactory(context, fullUrl));;
            restTemplate.getMessageConverters().add(new org.springframework.http.converter.StringHttpMessageConverter());
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.set("Content-Type", "application/json");
            HttpEntity requestEntity = new HttpEntity(requestHeaders);

            ResponseEntity<String> response = restTemplate.exchange(builder.build().encode().toUri(), HttpMethod.GET, requestEntity, String.class);
            result = new JSONObject(response.getBody());

            // Every field below is read with getString, so a missing key throws and the login is
            // reported as failed.
            JSONObject jsonModel = result.getJSONObject("usuario");

            model = new LoginModel();
            model.setUserId(jsonModel.getString("idUser"));
            // The user is valid only when esvalido is exactly the string "1"; any other value,
            // such as "0" or "true", gives false.
            model.setValid(jsonModel.getString("esvalido").equals("1"));
            model.setComments(jsonModel.getString("comentario"));
            model.setUserName(jsonModel.getString("nombre"));
            model.setPin(jsonModel.getString("pin"));
            model.setDueDate(jsonModel.getString("vence"));


        }
        catch (Exception ex)
        {
            Log.e(tag,ex.getMessage(),ex);
            ex.getMessage();
            model = null;
        }



        return model;
    }

    @Override
    public void onPostExecute(Object o) {
        LoginModel model = (LoginModel)o;

        // The callback is cast to LoginActivity.LoginAction.LoginListener, so callers must pass an
        // object of that type.
        if(model != null){

            ((LoginActivity.LoginAction.LoginListener) callback).onLoginSuccess(model);



        }else{

            // The boolean from handleError is passed straight to onLoginFailed.
            boolean isHandled = RequestHelper.handleError(context);
            ((LoginActivity.LoginAction.LoginListener) callback).onLoginFailed(isHandled);



           }
    }
}
