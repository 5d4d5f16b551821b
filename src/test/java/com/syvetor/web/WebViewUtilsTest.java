/*
 * Robolectric tests for the static WebViewUtils helpers: the two setup paths, the registry that
 * setBlockNetworkImages walks, the URL helpers and the small view helpers. The registry is a
 * static list of weak references that is read and reset through reflection. setUp clears it before
 * each test, and registered() turns it into the list of views it holds, with null for any view
 * that was collected. Assertions compare WebSettings and ShadowWebView state after each helper
 * call.
 */
package com.syvetor.web;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.syvetor.web.utils.WebViewUtils;
import com.syvetor.web.view.BaseWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilsTest {
    private Context ctx;
    private BaseWebView view;

    @Before
    public void setUp() {
        // the registry is static and outlives a test in the same sandbox
        ReflectionHelpers.setStaticField(WebViewUtils.class, "webViews", null);
        ctx = RuntimeEnvironment.getApplication();
        // The tests configure, register and destroy this view.
        view = new BaseWebView(ctx);
    }

    /**
     * Entries keep registration order, and a collected view appears as null rather than being
     * dropped, which lets the block-images test watch one slot clear.
     */
    private static List<DWebView> registered() {
        List<DWebView> views = new ArrayList<>();
        ArrayList<WeakReference<DWebView>> refs = ReflectionHelpers.getStaticField(WebViewUtils.class, "webViews");
        for (WeakReference<DWebView> ref : refs) views.add(ref.get());
        return views;
    }

    @Test
    public void setupWebViewSetsSettingsAndHandsClientEventsToCallback() {
        List<String> seen = new ArrayList<>();
        WebViewUtils.setupWebView(view, true, new WebViewUtils.WebViewCallback() {
            public void onPageFinished2(WebView v, String url) { seen.add("finished " + url); }
            public boolean shouldOverrideUrl(WebView v, String url) { seen.add("override " + url); return url.equals("a"); }
        });
        WebSettings s = view.getSettings();
        assertEquals(View.OVER_SCROLL_NEVER, view.getOverScrollMode());
        assertTrue(s.getJavaScriptEnabled());
        assertFalse(s.getAllowFileAccess());
        assertFalse(s.getMediaPlaybackRequiresUserGesture());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, s.getMixedContentMode());
        // Calling the installed client directly drives its callbacks without loading any page.
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, "p");
        // The callback's return value becomes the result of shouldOverrideUrlLoading: true for
        // "a", false for "b".
        assertTrue(client.shouldOverrideUrlLoading(view, "a"));
        assertFalse(client.shouldOverrideUrlLoading(view, "b"));
        assertEquals(Arrays.asList("finished p", "override a", "override b"), seen);
        // setupWebView leaves the registry alone, so the field is still the null set in setUp.
        assertNull(ReflectionHelpers.getStaticField(WebViewUtils.class, "webViews")); // not registered
    }

    @Test
    public void initWebViewSetsSettingsAndRegistersTheView() {
        WebSettings s = view.getSettings();
        // Zoom is set to 50 first so that the later 100 shows initWebView resets it.
        s.setTextZoom(50);
        WebViewUtils.initWebView(ctx, view, false);
        assertEquals(100, s.getTextZoom());
        assertTrue(s.getJavaScriptEnabled());
        // Unlike setupWebView, this path turns file access and database storage on.
        assertTrue(s.getAllowFileAccess());
        assertTrue(s.getDatabaseEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, s.getMixedContentMode());
        assertEquals(ctx.getDir("", 0).getPath(), s.getDatabasePath());
        // initWebView registers the view exactly once.
        assertEquals(Collections.singletonList(view), registered());
    }

    @Test
    public void blockNetworkImagesReachesLiveRegisteredViewsOnce() {
        // Called while the registry is still null; this must not throw.
        WebViewUtils.setBlockNetworkImages(true); // nothing registered yet
        BaseWebView other = new BaseWebView(ctx);
        WebViewUtils.registerWebView(view);
        WebViewUtils.registerWebView(other);
        // view is registered a second time, but the final list holds it only once, so a duplicate
        // is not added.
        WebViewUtils.registerWebView(view);
        // Only the registry refers to this view, so garbage collection can clear its weak
        // reference.
        WebViewUtils.registerWebView(new BaseWebView(ctx)); // held by nothing else
        WebViewUtils.setBlockNetworkImages(true);
        assertTrue(view.getSettings().getBlockNetworkImage());
        assertTrue(other.getSettings().getBlockNetworkImage());
        // System.gc() is only a request, so it is retried up to 50 times until the reference in
        // slot 2 reads null.
        for (int i = 0; i < 50 && registered().get(2) != null; i++) System.gc();
        WebViewUtils.setBlockNetworkImages(false);
        // The cleared reference is gone after this call, leaving exactly view and other in their
        // registration order.
        assertEquals(Arrays.asList(view, other), registered());
        assertFalse(view.getSettings().getBlockNetworkImage());
    }

    @Test
    public void urlHelpersWorkOnTheHiddenEmptyPatterns() {
        assertEquals("", WebViewUtils.buildSearchUrl("a b")); // encoding "" is refused
        assertTrue(WebViewUtils.isUrl(" "));
        assertFalse(WebViewUtils.isUrl("http://a.b"));
        assertEquals(" ", WebViewUtils.toUrlOrSearch(" "));
        assertEquals("", WebViewUtils.toUrlOrSearch("http://a.b"));
        assertTrue(WebViewUtils.isSpecialUrl("x"));
        assertFalse(WebViewUtils.isSpecialUrl(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With an Activity the helper starts an intent carrying the URL as its data and returns
        // true.
        assertTrue(WebViewUtils.openExternalUrl(activity, "x:y"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("", started.getAction());
        assertEquals("x:y", started.getDataString());
        // With the application context the same URL gives false.
        assertFalse(WebViewUtils.openExternalUrl(ctx, "x:y"));
    }

    @Test
    public void viewHelpersReachTheView() throws Exception {
        ShadowWebView sv = shadowOf(view);
        // A fresh shadow cannot go back, so the helper returns false and does not navigate.
        assertFalse(WebViewUtils.goBackIfPossible(view));
        sv.setCanGoBack(true);
        assertTrue(WebViewUtils.goBackIfPossible(view));
        assertEquals(1, sv.getGoBackInvocations());
        WebViewUtils.evaluateJavascriptSafely(view, " ");
        // A blank script is not evaluated at all.
        assertNull(sv.getLastEvaluatedJavascript());
        WebViewUtils.evaluateJavascriptSafely(view, "f()");
        assertEquals("f()", sv.getLastEvaluatedJavascript());
        for (Runnable script : new Runnable[]{() -> WebViewUtils.injectScriptPrimary(view),
                () -> WebViewUtils.injectScriptSecondary(view), () -> WebViewUtils.injectScriptTertiary(view),
                () -> WebViewUtils.toggleScript(view, true), () -> WebViewUtils.toggleScript(view, false)}) {
            // Each round first evaluates "-", so a value left by the previous round cannot make
            // the check pass; each helper must evaluate a script of its own.
            view.evaluateJavascript("-");
            script.run();
            assertEquals("", sv.getLastEvaluatedJavascript());
        }
        String[] posted = new String[2];
        // The anonymous subclass records the URL and body that postUrl receives.
        WebView poster = new WebView(ctx) {
            @Override
            public void postUrl(String url, byte[] data) { posted[0] = url; posted[1] = new String(data, UTF_8); }
        };
        WebViewUtils.postJsonToUrl(poster, "http://h/p", new JSONObject().put("a", 1));
        // The JSON is wrapped in an outer object under one key and sent as UTF-8 bytes.
        assertArrayEquals(new String[]{"http://h/p", "{\"\":{\"a\":1}}"}, posted);
        FrameLayout parent = new FrameLayout(ctx);
        parent.addView(view);
        // destroyWebView removes the view from its parent before destroying it.
        WebViewUtils.destroyWebView(view);
        assertEquals(0, parent.getChildCount());
        assertTrue(sv.wasDestroyCalled());
    }
}
