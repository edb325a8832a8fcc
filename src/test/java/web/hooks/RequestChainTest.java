/*
 * Exercises the request interception chain of the web game screen against a local HttpServer.
 * Interceptors registered in Providers answer first, and AssetFetcher serves bundled assets.
 * DynamicCacheWebResource answers from WebCache, or returns null and fetches the URL in the
 * background with HttpClientHolder's client, handing the answer to ResponseHandler, which writes
 * types such as image/png, but not text/plain, on the cache's executor. The tests check the order
 * of the chain, the fetch rules for skipped prefixes, non-HTTP schemes and POST, that error
 * answers are not written, and how a cache entry's meta.json becomes a response again.
 */
package web.hooks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.web.Providers;
import app.web.WebGameFragment;
import app.web.WebGameViewClient;

import com.elrivex.wrapper.x.core.WebActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.TestRequest;

@RunWith(RobolectricTestRunner.class)
public class RequestChainTest {
    /**
     * Fixed body served for any .png path and compared byte for byte after the round trip through
     * the cache.
     */
    private static final byte[] SPRITE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    /**
     * Written by the server's handler threads and read by the test thread, which is why it is a
     * copy-on-write list.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the address actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? SPRITE : "note".getBytes(StandardCharsets.UTF_8);
            // Each entry records the method, the path, the X-Game header (null when absent) and
            // the body length, so tests can see what the fetcher forwarded.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " game="
                    + exchange.getRequestHeaders().getFirst("X-Game") + " body=" + exchange.getRequestBody().readAllBytes().length);
            boolean missing = exchange.getRequestURI().getPath().equals("/missing.js");
            exchange.getResponseHeaders().add("Content-Type", body == SPRITE ? "image/png" : missing ? "text/html" : "text/plain");
            exchange.sendResponseHeaders(missing ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, and the next test binds a fresh one.
        server.stop(0);
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 500 rounds, about ten seconds, and returns quietly on
        // timeout so that the next assert reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void missFetchesIntoTheCacheAndTheNextRequestIsServedFromIt() throws Exception {
        // This registered interceptor answers /registered with its own response, which the client
        // must hand back as the same object, ahead of the built-in interceptors. The raw List cast
        // adds it to the provider's list in place.
        WebResourceResponse registered = new WebResourceResponse("text/plain", null, new ByteArrayInputStream(new byte[0]));
        ((List) Providers.interceptors.getValue()).add((RequestInterceptor) (context, view, request) ->
                request.getUrl().getPath().equals("/registered") ? registered : null);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebGameFragment fragment = (WebGameFragment) activity.getSupportFragmentManager().findFragmentByTag(WebActivity.WEB_FRAGMENT_TAG);
        WebView webView = fragment.binding.webView;
        // The fragment installs a WebGameViewClient on the WebView, and its shouldInterceptRequest
        // runs the chain.
        WebGameViewClient client = (WebGameViewClient) shadowOf(webView).getWebViewClient();
        assertSame(registered, client.shouldInterceptRequest(webView, TestRequest.get("https://nwkp/registered")));
        // index.html on host nwkp is served from the assets as text/html, before any network
        // fetch.
        assertEquals("text/html", client.shouldInterceptRequest(webView, TestRequest.get("https://nwkp/index.html")).getMimeType());

        TestRequest request = TestRequest.get(base + "/sprite.png");
        request.headers.put("X-Game", "nwkp");
        // A miss returns null, so the WebView loads the URL itself, while a fetch of the same URL
        // starts in the background with the request's headers.
        assertNull(client.shouldInterceptRequest(webView, request));
        // Index 2 of the fragment's chain is the DynamicCacheWebResource, and the wait ends once
        // one write task on its cache's executor has completed.
        WebCache cache = ((DynamicCacheWebResource) fragment.interceptorChain.interceptors.get(2)).cacheStore;
        await(() -> cache.executor.getCompletedTaskCount() == 1);
        // The fetch forwarded the X-Game header and sent no body.
        assertEquals(Collections.singletonList("GET /sprite.png game=nwkp body=0"), seen);

        // The repeat request is answered from the cache with the type and headers stored at fetch
        // time, and the server sees no new request.
        WebResourceResponse hit = client.shouldInterceptRequest(webView, request);
        assertEquals("image/png", hit.getMimeType());
        assertEquals("image/png", hit.getResponseHeaders().get("Content-Type"));
        assertArrayEquals(SPRITE, hit.getData().readAllBytes());
        assertEquals(1, seen.size());
    }

    @Test
    public void postsGoWithAnEmptyBodyAndListedOrNonHttpUrlsAreNotFetched() throws Exception {
        FetchSettings settings = new FetchSettings();
        // A URL that starts with a skipped prefix is left to the WebView and not fetched.
        settings.skippedPrefixes = Collections.singletonList(base + "/skip/");
        settings.httpClient = HttpClientHolder.client;
        DynamicCacheWebResource http = new DynamicCacheWebResource(settings, new WebCache());
        Context context = RuntimeEnvironment.getApplication();
        assertNull(http.shouldInterceptRequest(context, null, TestRequest.get(base + "/skip/a.png")));
        // Swapping the http scheme for ftp gives a URL the fetcher leaves alone.
        assertNull(http.shouldInterceptRequest(context, null, TestRequest.get("ftp" + base.substring(4) + "/a.png")));
        // A POST is still fetched, with an empty body, even though the call returns null.
        assertNull(http.shouldInterceptRequest(context, null, new TestRequest("POST", base + "/note.txt")));
        await(() -> !seen.isEmpty());
        // The extra wait gives any stray fetch of the skipped or ftp URL time to appear in seen
        // before the check.
        Thread.sleep(200);
        assertEquals(Collections.singletonList("POST /note.txt game=null body=0"), seen);
    }

    @Test
    public void anErrorAnswerIsNotCachedSoTheNextRequestFetchesAgain() throws Exception {
        FetchSettings settings = new FetchSettings();
        settings.skippedPrefixes = Collections.emptyList();
        settings.httpClient = HttpClientHolder.client;
        WebCache cache = new WebCache();
        DynamicCacheWebResource http = new DynamicCacheWebResource(settings, cache);
        Context context = RuntimeEnvironment.getApplication();
        TestRequest request = TestRequest.get(base + "/missing.js");
        // Two rounds: the 404 answer is not written, so the second request misses again and
        // fetches a second time. Each round waits until the server has seen the expected count and
        // the client has no running calls, then checks that no cache task was queued and no entry
        // exists.
        for (int fetches = 1; fetches <= 2; fetches++) {
            assertNull(http.shouldInterceptRequest(context, null, request));
            int expected = fetches;
            await(() -> seen.size() == expected && settings.httpClient.dispatcher().runningCallsCount() == 0);
            assertEquals(0, cache.executor.getTaskCount());
            assertFalse(WebCache.getCacheFile(context, request).exists());
        }
    }

    @Test
    public void aCacheEntryIsServedOnlyWithAParseableContentType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FetchSettings settings = new FetchSettings();
        settings.skippedPrefixes = Collections.emptyList();
        DynamicCacheWebResource http = new DynamicCacheWebResource(settings, new WebCache());
        // A non-HTTP scheme is not fetched, so the only possible answer is the entry written by
        // hand below.
        TestRequest request = TestRequest.get("nofetch://game/style.css");
        // getCacheFile maps the request to its entry directory, and getOrCreateFile makes a named
        // file inside it: data for the body and meta.json for the headers.
        File entry = WebCache.getCacheFile(context, request);
        File data = WebCache.getOrCreateFile(entry, "data");
        assertTrue(data.isFile());
        Files.writeString(data.toPath(), "body{}");
        File meta = WebCache.getOrCreateFile(entry, "meta.json");
        // The lower-case content-type key is still read: it parses into mime type text/css and
        // encoding UTF-8, and other keys such as X-From come back as response headers.
        Files.writeString(meta.toPath(), "{\"content-type\":\"text/css; charset=utf-8\",\"X-From\":\"disk\"}");
        WebResourceResponse hit = http.shouldInterceptRequest(context, null, request);
        assertEquals("text/css", hit.getMimeType());
        assertEquals("UTF-8", hit.getEncoding());
        assertEquals("disk", hit.getResponseHeaders().get("X-From"));
        assertEquals("body{}", new String(hit.getData().readAllBytes(), StandardCharsets.UTF_8));

        // A Content-Type value that does not parse as a media type makes the entry unusable, so
        // the call returns null.
        Files.writeString(meta.toPath(), "{\"Content-Type\":\"not a type\"}");
        assertNull(http.shouldInterceptRequest(context, null, request));
    }

    @Test
    public void onlyListedMediaTypesAreWritten() throws Exception {
        WebCache cache = new WebCache();
        DynamicCacheWebResource http = new DynamicCacheWebResource(new FetchSettings(), cache);
        File entry = new File(RuntimeEnvironment.getApplication().getCacheDir(), "entry");
        // ResponseHandler is given the fetcher, the entry directory to write into and the request,
        // and invoke receives each fetched response.
        ResponseHandler handler = new ResponseHandler(http, entry, TestRequest.get("https://cdn.test/a"));
        // None of these types queues a write, TEXT/CSS in upper case included, so the executor's
        // task count stays 0.
        for (String type : new String[] {"text/plain", "TEXT/CSS", "application/json"}) {
            handler.invoke(new WebResourceResponse(type, null, new ByteArrayInputStream(new byte[1])));
        }
        assertEquals(0, cache.executor.getTaskCount());
        // A PNG response with headers is written: data receives the body and meta.json the header
        // map as JSON.
        WebResourceResponse image = new WebResourceResponse("image/png", null, 200, "OK",
                Collections.singletonMap("Content-Type", "image/png"), new ByteArrayInputStream(SPRITE));
        handler.invoke(image);
        await(() -> cache.executor.getCompletedTaskCount() == 1);
        assertArrayEquals(SPRITE, Files.readAllBytes(new File(entry, "data").toPath()));
        assertEquals("{\"Content-Type\":\"image/png\"}", Files.readString(new File(entry, "meta.json").toPath()));
    }

    @Test
    public void assetFetcherMapsHostAndPathToAnAsset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AssetFetcher assets = new AssetFetcher();
        // Host nwkp with path index.html maps to the bundled page, served as text/html with
        // Access-Control-Allow-Origin set to *.
        WebResourceResponse page = assets.shouldInterceptRequest(context, null, TestRequest.get("https://nwkp/index.html"));
        assertEquals("text/html", page.getMimeType());
        assertEquals("*", page.getResponseHeaders().get("Access-Control-Allow-Origin"));
        for (String wasm : new String[] {"https://cdn.test/game.wasm", "https://cdn.test/game.wasm.br"}) {
            // A .wasm URL and its .br variant both yield an 8-byte asset served as
            // application/wasm. Each call opens a fresh response, so one is read for data and
            // another for the type.
            InputStream data = assets.shouldInterceptRequest(context, null, TestRequest.get(wasm)).getData();
            assertEquals("application/wasm", assets.shouldInterceptRequest(context, null, TestRequest.get(wasm)).getMimeType());
            assertEquals(8, data.readAllBytes().length);
        }
        // A path with no matching asset, or a URL with no path at all, returns null and leaves the
        // request to the next interceptor.
        assertNull(assets.shouldInterceptRequest(context, null, TestRequest.get("https://cdn.test/missing.js")));
        assertNull(assets.shouldInterceptRequest(context, null, TestRequest.get("https://cdn.test")));
    }
}
