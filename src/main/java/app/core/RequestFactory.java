/*
 * Builds OkHttp requests with a fixed "version" header: a GET when no JSON is given and a JSON
 * POST otherwise. The one shared instance from the holder also owns the PrefsProvider that
 * LogConfigSaver writes to.
 */
package app.core;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestFactory {
    
    /**
     * The charset parameter makes RequestBody.create encode the string as UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    
    public static final class RequestFactoryHolder {
        public static final RequestFactory INSTANCE = new RequestFactory();
    }
    
    public final PrefsProvider provider;
    
    public RequestFactory() {
        this.provider = new PrefsProvider();
    }
    
    public final Request buildRequest(String url, String json) {
        Request.Builder builder;
        // Null selects GET, while an empty string still produces a POST with an empty body.
        if (json == null) {
            builder = new Request.Builder()
                    .url(url)
                    .header("version", "1.0.0");
        } else {
            RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
            builder = new Request.Builder()
                    .url(url)
                    .header("version", "1.0.0")
                    .post(requestBody);
        }

        return builder.build();
    }
}
