/*
 * Downloads a live channel list as XML and builds a Content of Items, each carrying its programme
 * guide as ChildItems. doInBackground sends the LiveDto fields to info.php, parses the body with a
 * DOM parser and maps each Item element that has attributes. A missing attribute or a parse error
 * throws, and the whole result becomes null. An empty list is also turned into null, so
 * onPostExecute either delivers a non-empty Content to onLiveLoaded or calls onLiveFailed with the
 * result of RequestHelper.handleError.
 */
package app.remote.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import app.util.RequestHelper;

import com.sellanix.taskmodule.model.ChildItem;
import com.sellanix.taskmodule.model.Content;
import com.sellanix.taskmodule.model.Item;
import com.sellanix.taskmodule.model.LiveDto;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LiveContentTask extends AsyncTask{

    public LiveCallback callback;
    public Context context;
    public String tag = "RetriveLiveTask";

    public interface LiveCallback {
        void onLiveLoaded(Content content);
        void onLiveFailed(boolean hasInternet);
    }

    public LiveContentTask(LiveCallback callback, Activity context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Content content = null;
        String result = null;
        LiveDto liveDto = (LiveDto) objects[0];
        // Expiry is Unix seconds plus 10800; the same string is signed into st.
        String end = String.valueOf(System.currentTimeMillis()/1000+10800);
        try {
            List<Item> items;
            List<ChildItem> childItems;

            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(RequestHelper.mediaUrl("info.php"))
                    .queryParam("vr", "1")
                    .queryParam("eq", RequestHelper.deviceId(context))
                    .queryParam("e", end)
                    .queryParam("st", RequestHelper.token(end,context))
                    .queryParam("us",liveDto.getUser())
                    .queryParam("pw",liveDto.getPassword())
                    .queryParam("op",liveDto.getOption())
                    .queryParam("val1",liveDto.getVal1())
                    .queryParam("ip",RequestHelper.encodeIp("0.0.0.0"));


            String fullUrl = builder.build().encode().toUri().toString();
            RestTemplate restTemplate = new RestTemplate(RequestHelper.requestFactory(context, fullUrl));;
            // Only the String converter is added here, since the XML is parsed by hand below.
            restTemplate.getMessageConverters().add(new org.springframework.http.converter.StringHttpMessageConverter());
            result = restTemplate.getForObject(builder.build().encode().toUri(), String.class);
            ByteArrayInputStream input = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
            DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(input));
            // normalize merges adjacent text nodes and drops empty ones before the child lists are
            // walked.
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("Item");

            content = new Content();
            items = new ArrayList<>();




            for (int temp = 0; temp < nList.getLength(); temp++) {
                Item item = new Item();
                Node nNode = nList.item(temp);
                // Item elements without attributes are skipped, but the counter still advances, so
                // temp 0 below always refers to the first Item element in the document.
                if (nNode.hasAttributes()) {

                    // getNamedItem returns null for an absent attribute, so every attribute read
                    // in this block is required; one missing attribute throws and fails the whole
                    // list.
                    item.setEpisodeNumber(nNode.getAttributes().getNamedItem("EpisodeNumber").getNodeValue());
                    item.setTitle(RequestHelper.cleanText(nNode.getAttributes().getNamedItem("title").getNodeValue()));
                    item.setDescription("");
                    item.setText("");


                    final String rawThumb = nNode.getAttributes().getNamedItem("Poster").getNodeValue();
                    final String thumb;
                    boolean isValid = false;
                    try{
                        // The poster is kept only when it passes both URLUtil and
                        // Patterns.WEB_URL; anything else, including a check that throws, leaves
                        // an empty thumbnail.
                        if (URLUtil.isValidUrl(rawThumb) && Patterns.WEB_URL.matcher(rawThumb).matches()) {
                            isValid = true;
                        }
                    }catch (Exception ex){

                    }
                    if(!isValid)
                        thumb = "";
                    else
                        thumb = rawThumb;

                    item.setHDSMALLICONURL(thumb);


                    item.setShortdescriptionline1("");
                    item.setUrl(nNode.getAttributes().getNamedItem("url").getNodeValue());
                    item.setStreamformat(nNode.getAttributes().getNamedItem("streamformat").getNodeValue());
                    item.setLive(nNode.getAttributes().getNamedItem("LIVE").getNodeValue());


                    // The first Item takes its category from the categories attribute, and every
                    // later one from idoption.
                    if(temp == 0) {
                        item.setCategories(RequestHelper.cleanText(nNode.getAttributes().getNamedItem("categories").getNodeValue()));
                    }else {
                        item.setCategories(RequestHelper.cleanText(nNode.getAttributes().getNamedItem("idoption").getNodeValue()));
                    }
                    childItems = new ArrayList<>();

                    // With more than one child the guide is taken at index 1, which skips a
                    // leading whitespace text node when the XML is indented; with a single child,
                    // that child is used.
                    Node tvGuide = nNode.getChildNodes().getLength() > 1 ? nNode.getChildNodes().item(1) : nNode.getChildNodes().item(0);
                    NodeList cList = tvGuide.getChildNodes();

                    for(int j = 0; j < cList.getLength(); j++){
                        ChildItem childItem = new ChildItem();
                        Node cNode = cList.item(j);

                        // Guide children without attributes, such as text nodes, are ignored.
                        if (cNode.hasAttributes()){
                            childItem.setTITLE(RequestHelper.cleanText(cNode.getAttributes().getNamedItem("TITLE").getNodeValue()));
                            childItem.setPLAYSTART(cNode.getAttributes().getNamedItem("PLAYSTART").getNodeValue());
                            String durvalue = cNode.getAttributes().getNamedItem("PLAYDURATION").getNodeValue();
                            // An empty duration is replaced by 120 * 60 = 7200.
                            if (durvalue.isEmpty()) durvalue = String.valueOf(120 * 60);
                            childItem.setPLAYDURATION(durvalue);
                            childItem.setDescription(RequestHelper.cleanText(cNode.getAttributes().getNamedItem("Description").getNodeValue()));

                            childItem.setImage("");
                            childItem.setSubtitle("");
                            childItem.setTime(cNode.getAttributes().getNamedItem("Horario").getNodeValue());
                            childItems.add(childItem);
                        }
                    }

                    item.setChildItems(childItems);
                    items.add(item);




                }
            }

            content.setItems(items);
            // An empty list is reported as a failure, not as an empty Content.
            if (items.isEmpty()) content = null;






        }
        catch (Exception ex)
        {
            Log.e(tag,ex.getMessage(),ex);
            content = null;

        }



        return content;
    }

    @Override
    public void onPostExecute(Object o) {
        Content content = (Content)o;

        if(content != null){

            callback.onLiveLoaded(content);



        }else{

            boolean hasInternet = RequestHelper.handleError(context);
            callback.onLiveFailed(hasInternet);



           }
    }
}
