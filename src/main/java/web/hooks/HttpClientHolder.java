/*
 * One shared OkHttp client, built once at class load, that follows neither HTTP nor HTTPS
 * redirects.
 */
package web.hooks;

import okhttp3.OkHttpClient;

public abstract class HttpClientHolder {
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        client = builder.build();
    }
}
