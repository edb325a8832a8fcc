package web.hooks;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Settings of the HTTP stage: the client it fetches with and the URL prefixes it never fetches.
 */
public final class FetchSettings {
    public List<String> skippedPrefixes;
    public OkHttpClient httpClient;
}
