package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnotia.growthapps.growthappstemplate.GraStartPageActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts one complete XML-RPC body (params[0]) to the GrowthApps server named by the serverurl
 * setting in assets/app_settings.xml, and hands the raw reply text to the delegate on the UI
 * thread. The delegate never gets null: when the post fails it gets the request itself behind a
 * marker, so the reply names the method but carries no success_ or fail_ result.
 */
public class PostToGrowthAppsServerAsyncTask extends AsyncTask<String, Void, String> {

    public interface PostToGrowthAppsServerAyncResponse {
        void processPostToServerResponse(String postResponse);
    }

    PostToGrowthAppsServerAyncResponse delegate;
    Context curContext;

    public PostToGrowthAppsServerAsyncTask(PostToGrowthAppsServerAyncResponse delegate, Context ctx) {
        this.delegate = delegate;
        this.curContext = ctx;
    }

    /**
     * The XML-RPC endpoint of the backend, e.g. http://127.0.0.1:18080/xmlrpc.php; "" if unset.
     */
    public static String getServerURL(Context ctx) {
        return XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "serverurl", ctx);
    }

    @Override
    protected String doInBackground(String... params) {
        String postString = params[0];
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(getServerURL(curContext));
            httpPost.setEntity(new StringEntity(postString));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String bufferedStrChunk = null;
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                stringBuilder.append(bufferedStrChunk);
            }
            return stringBuilder.toString();
        } catch (IOException | RuntimeException e) {
            // RuntimeException covers a missing or malformed serverurl.
            e.printStackTrace();
        }
        return "connection_error: " + postString;
    }

    @Override
    protected void onPostExecute(String result) {
        if (delegate != null) {
            delegate.processPostToServerResponse(result);
        }
    }

    /**
     * {remote user, remote password} from the Feature_remote_user and Feature_remote_pass lines of
     * assets/features.txt; "" for a missing line.
     */
    public static String[] getRemoteUserAndPasswordFromFeaturesFile(Context ctx) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(ctx.getAssets().open("features.txt")));
            String content = "";
            while ((content = in.readLine()) != null)
                sb.append(content);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String remoteUser = GraStartPageActivity.getStringLineEqualsValue(sb.toString(), "Feature_remote_user");
        String remotePass = GraStartPageActivity.getStringLineEqualsValue(sb.toString(), "Feature_remote_pass");
        return new String[]{remoteUser, remotePass};
    }

    public static String GetStringSettingFromFullString(String fullString, String nameOfSetting) {
        return ServerUtil.getStringSettingFromFullString(fullString, nameOfSetting);
    }

    public static int GetIntSettingFromFullString(String fullString, String nameOfSetting) {
        return ServerUtil.getIntSettingFromFullString(fullString, nameOfSetting);
    }
}
