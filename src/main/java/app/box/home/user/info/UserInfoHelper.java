/*
 * Downloads the app config over HTTP, checks that it parses as a BaseConfigEntity, and caches the
 * raw JSON for BaseConfigManager. request runs the download on ExecutorManager, so nothing is
 * fetched until that executor is enabled and started. It then posts the Boolean result to RxBus
 * subscribers of the splash key.
 */
package app.box.home.user.info;

import android.content.Context;

import com.box.wifihomelib.R;
import com.box.wifihomelib.SplashActivity;
import com.box.wifihomelib.entity.BaseConfigEntity;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.box.home.data.helper.AppConfigHelper;
import app.box.home.global.AppContext;
import app.box.home.util.ExecutorManager;
import app.box.home.util.bus.RxBus;

public class UserInfoHelper {

    /**
     * First-run config request: fetched on the app's executor, the outcome is posted on
     * "first_request_config".
     */
    public static void request() {
        // PublishSubject does not replay, so a subscriber must register the key before this task
        // runs to see the result.
        ExecutorManager.getInstance().execute(() -> RxBus.getInstance()
                .post(SplashActivity.FIRST_REQUEST_CONFIG_KEY, fetchConfig(AppContext.getContext())));
    }

    /**
     * Fetches the config from the server that R.string.config_server_url names and caches it. False,
     * with the cache untouched, when the server fails or the answer is not a config.
     */
    public static boolean fetchConfig(Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.config_server_url)).openConnection();
            // Connecting and each read may wait 5 seconds apiece, and the calling thread blocks
            // meanwhile.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // InputStream.readAllBytes is API 33+, above this app's minSdk.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            String json = body.toString(StandardCharsets.UTF_8.name());
            // An empty body parses to null and malformed JSON throws into the catch; both cases
            // return false without touching the cache.
            if (new Gson().fromJson(json, BaseConfigEntity.class) == null) {
                return false;
            }
            AppConfigHelper.setCachedValue(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
