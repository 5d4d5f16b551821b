/*
 * Configures Android WebViews, runs scripts and posts data in them, and decides whether a URL
 * stays in the page or goes to another app. setupWebView and initWebView apply two different sets
 * of WebSettings. Only initWebView records the view in the static weak-reference list webViews,
 * which setBlockNetworkImages later walks to switch image loading on every live registered view.
 * The script helpers all go through evaluateScript, which picks evaluateJavascript or a loadUrl
 * call by API level, and toUrlOrSearch turns user input into a URL or a search URL. Every literal
 * prefix, key, script and pattern comes from StringDecoder.decode.
 */
package com.syvetor.web.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.syvetor.basis.utils.WebViewSettingsUtils;
import com.syvetor.basis.utils.webview.UserAgentUtils;
import com.syvetor.vipgift.StringDecoder;
import com.syvetor.web.view.BaseWebView;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class WebViewUtils {
    /**
     * Fallback that buildSearchUrl returns when encoding the keywords fails.
     */
    public static final String defaultSearchUrl = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Created lazily in registerWebView and read or changed only while holding the
     * WebViewUtils.class lock. Weak references let a registered view be collected, and cleared
     * entries are pruned on each registerWebView or setBlockNetworkImages pass.
     */
    private static ArrayList<WeakReference<DWebView>> webViews;

    public static String buildSearchUrl(@NonNull String keywords) {
        try {
            // The keywords are URL-encoded with a charset name also taken from StringDecoder and
            // appended to a decoded prefix; an unsupported charset lands in the catch, and
            // defaultSearchUrl is returned instead.
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + URLEncoder.encode(keywords, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return defaultSearchUrl;
    }

    public static void evaluateJavascriptSafely(BaseWebView webView, String javascript) {
        try {
            // A null view, a null script or a whitespace-only script is skipped, and any exception
            // from the call is printed rather than passed to the caller.
            if (webView != null && javascript != null && !TextUtils.isEmpty(javascript.trim())) {
                webView.evaluateJavascript(javascript);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setupWebView(final DWebView webView, boolean isDebug, final WebViewCallback webViewCallback) {
        // A null view is ignored; if the settings are null, setup stops after the over-scroll and
        // debugging changes are already applied.
        if (webView == null) {
            return;
        }
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled is static, so it affects every WebView in the
            // process, not only this one.
            WebView.setWebContentsDebuggingEnabled(isDebug);
        }
        WebSettings webSettings = webView.getSettings();
        if (webSettings == null) {
            return;
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // This method keeps all file access off, while initWebView turns setAllowFileAccess on.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        //支持应用缓存
        webSettings.setAppCacheEnabled(true);
        //开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        //设置webview推荐使用的窗口，使html界面自适应屏幕
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 设置内置的缩放控件。 若为false，则該WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置在缩放时自动隐藏控制元素
        webSettings.setDisplayZoomControls(false);
        // 禁用文件访问
        webSettings.setAllowFileAccess(false);
        // 开启/关闭图片自动加载
        webSettings.setLoadsImagesAutomatically(true);
        // 设置WebView缓存模式，采用默认模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDatabaseEnabled(false);
        //启用或禁用地理位置api
        webSettings.setGeolocationEnabled(false);
        // 不允许https页面加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        removeJavascriptInterfaces(webView);
        // Read after the settings above are applied, so the saved user agent is the one this view
        // will send.
        UserAgentUtils.saveUserAgent(webSettings.getUserAgentString());

        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Replaces any client already set on the view, so callers hook page events through
        // webViewCallback instead.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (webViewCallback != null) {
                    // The callback runs before the default onPageFinished handling.
                    webViewCallback.onPageFinished2(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webViewCallback != null) {
                    // The callback decides first: true cancels the load as handled by the app;
                    // false, or a null callback, falls back to the default WebViewClient decision.
                    if (webViewCallback.shouldOverrideUrl(view, url)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public static void injectScriptPrimary(DWebView webView) {
        // injectScriptPrimary, injectScriptSecondary and injectScriptTertiary each run one fixed
        // decoded script through evaluateScript, which has no null check, so webView must be
        // non-null.
        evaluateScript(webView, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void postJsonToUrl(WebView webView, String url, JSONObject jsonObject) {

        // The POST body is a new object holding two decoded keys set to 0 and the caller's object
        // under a third key; if a put throws, the exception is printed and the fields added so far
        // are still posted.
        JSONObject postData = new JSONObject();
        try {
            postData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            postData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            postData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Serialized as UTF-8 bytes, which postUrl sends as the request body.
        byte[] postbyte = postData.toString().getBytes(StandardCharsets.UTF_8);
        // JSHookAop.postUrl receives the same url and bytes just before the view itself posts
        // them.
        JSHookAop.postUrl(webView, url, postbyte);
        webView.postUrl(url, postbyte);
    }

    public static boolean goBackIfPossible(WebView webView) {
        // Returns false when there is no history, so the caller can handle the back action itself.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private static Class<?> findViewBaseClass(Class<?> baseClass) {
        if (baseClass == View.class) {
            return baseClass;
        }
        Class<?> nextTarget = baseClass.getSuperclass();
        if (nextTarget == View.class) {
            return nextTarget;
        }
        return findViewBaseClass(nextTarget);
    }

    /**
     * True when either decoded substring appears anywhere in the url; a null url gives false.
     */
    public static boolean isSpecialUrl(String url) {
        if (url != null) {
            boolean containsFirst = url.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
            boolean containsSecond = url.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return containsFirst || containsSecond;
        }
        return false;
    }

    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // The view is detached from its parent before being destroyed, and the parent is
                // assumed to be a ViewGroup.
                final ViewGroup viewGroup = (ViewGroup) webView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(webView);
                }
            }
            webView.removeAllViews();
            // After destroy the view must not be used again.
            webView.destroy();
        }
    }

    /**
     * A null url counts as ignored; otherwise it is ignored when it starts with any of four
     * decoded prefixes.
     */
    private static boolean isIgnoredScheme(String url) {
        if (url == null) {
            return true;
        }

        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }

        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }

        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }
        return url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Unlike setupWebView, this sets no WebViewClient and no over-scroll mode, enables file
     * access, database storage in an app-private directory and geolocation, and registers the view
     * so setBlockNetworkImages can reach it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void initWebView(Context context, DWebView dWebView, boolean debug) {
        if(dWebView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(debug);
        }

        WebSettings webSettings = dWebView.getSettings();
        if (webSettings == null) {
            return;
        }
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持应用缓存
        webSettings.setAppCacheEnabled(true);
        //开启本地DOM存储
        webSettings.setDomStorageEnabled(true);

        //设置webview推荐使用的窗口，使html界面自适应屏幕
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 设置内置的缩放控件。 若为false，则該WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置在缩放时自动隐藏控制元素
        webSettings.setDisplayZoomControls(false);

        // 允许文件访问
        webSettings.setAllowFileAccess(true);
        // 允许访问内容url
        webSettings.setAllowContentAccess(true);
        // 不允许 file 页面中的 JavaScript 访问其他本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 不允许 file 页面中的 JavaScript 访问全部url
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 开启/关闭图片自动加载
        webSettings.setLoadsImagesAutomatically(true);
        // 设置WebView缓存模式，采用默认模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        // 启用数据库存储
        webSettings.setDatabaseEnabled(true);
        // 设置数据库存储路径
        webSettings.setDatabasePath(context.getDir(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).getPath());
        //启用或禁用地理位置api
        webSettings.setGeolocationEnabled(true);
        //注册WebView
        registerWebView(dWebView);

        // 不允许https页面加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        removeJavascriptInterfaces(dWebView);
        // Runs after every setting above, so anything applySettings changes overrides those
        // values.
        WebViewSettingsUtils.applySettings(dWebView);
        UserAgentUtils.saveUserAgent(webSettings.getUserAgentString());

        webSettings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * 在 API 17 以下移除系统自带的接口
     */
    public static void removeJavascriptInterfaces(WebView webView) {
        if (webView == null) {
            return;
        }
        // Only below API 17 are the three decoded interface names removed; on newer versions this
        // does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Used only by the WebViewClient that setupWebView installs; onPageFinished2 is called on
     * every finished page, and shouldOverrideUrl returns true when the app handles the url itself.
     */
    public static interface WebViewCallback {
        void onPageFinished2(WebView view, String url);

        boolean shouldOverrideUrl(WebView view, String url);
    }

    public static void injectScriptSecondary(DWebView webView) {
        evaluateScript(webView, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void injectScriptTertiary(DWebView webView) {
        evaluateScript(webView, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 判断输入是否为url
     */
    public static boolean isUrl(String urls) {
        // The decoded pattern is trimmed and compiled on each call. matches() requires the whole
        // trimmed input to fit, not a substring, and urls must be non-null.
        String regex = StringDecoder.decode(new byte[]{}, new byte[]{});
        regex = regex.trim();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(urls.trim());
        return matcher.matches();
    }

    /**
     * 转换为标准url, 或搜索
     *
     * @param urlOrSearch url 或 搜索内容
     * @return 标准url
     */
    public static String toUrlOrSearch(@NonNull String urlOrSearch) {
        // When the input starts with a decoded prefix, another decoded string is put in front of
        // it before the isUrl test. The returned value keeps that addition and is not trimmed,
        // although isUrl tests a trimmed copy.
        if (urlOrSearch.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            urlOrSearch = StringDecoder.decode(new byte[]{}, new byte[]{}) + urlOrSearch;
        }
        return isUrl(urlOrSearch) ? urlOrSearch : buildSearchUrl(urlOrSearch);
    }

    private static void evaluateScript(DWebView webView, String script) {
        // From API 19 the script runs with a decoded prefix through evaluateJavascript and its
        // result is dropped; below that, the same prefix plus script is loaded as a URL, and
        // JSHookAop.loadUrl sees it first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(StringDecoder.decode(new byte[]{}, new byte[]{}) + script, null);
        } else {
            String url = StringDecoder.decode(new byte[]{}, new byte[]{}) + script;
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        }
    }

    public static void registerWebView(DWebView h5Webview) {
        if (h5Webview == null) {
            return;
        }

        // The scan and the add share the class lock with setBlockNetworkImages, so the two never
        // change the list at once.
        synchronized (WebViewUtils.class) {
            if (webViews == null) {
                webViews = new ArrayList<>();
            }

            ArrayList<WeakReference<DWebView>> zombieReferences = new ArrayList<>();
            for (WeakReference<DWebView> item : webViews) {
                if (item == null) {
                    zombieReferences.add(item);
                    continue;
                }

                DWebView dWebView = item.get();
                if (dWebView == null) {
                    zombieReferences.add(item);
                    continue;
                }

                // Compares by identity: a view already registered returns at once, and stale
                // entries found earlier in this pass stay until a later pass.
                if (dWebView == h5Webview) {
                    //已经注册过了
                    return;
                }

            }

            webViews.removeAll(zombieReferences);
            // The new entry is appended after the stale ones are removed.
            webViews.add(new WeakReference<DWebView>(h5Webview));
        }

    }

    public static void toggleScript(DWebView h5Webview, boolean enable) {
        // Picks one of two decoded scripts by the flag; h5Webview must be non-null.
        String script = enable ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : StringDecoder.decode(new byte[]{}, new byte[]{});
        evaluateScript(h5Webview, script);
    }

    public static boolean openExternalUrl(Context context, String url) {
        boolean result = false;

        // url must be non-null. For urls with either decoded prefix, an activity is started only
        // when the url also ends with a decoded suffix, and the result is true only if
        // startActivity does not throw.
        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (url.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    context.startActivity(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(url)));
                    result = true;
                } catch (Exception ignored) {}
            }
        } else if (isIgnoredScheme(url)) {
            // Ignored schemes are reported as handled without starting anything.
            result = true;
        } else {
            try {
                // The result is true even when startActivity throws, for example when no activity
                // can handle the intent.
                context.startActivity(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(url)));
            } catch (Exception ignored) {}
            result = true;
        }

        return result;
    }

    /**
     * 设置是否开启无图模式
     * @param enable true–开启无图，false– 关闭无图
     */
    public static void setBlockNetworkImages(boolean enable) {
        // Reaches only views registered through initWebView or registerWebView that are still
        // alive; true blocks network images and false allows them again.
        synchronized (WebViewUtils.class) {
            if (webViews == null) {
                //没有 webview
                return;
            }

            ArrayList<WeakReference<DWebView>> zombieReferences = new ArrayList<>();
            for (WeakReference<DWebView> item : webViews) {
                if (item == null) {
                    zombieReferences.add(item);
                    continue;
                }

                DWebView dWebView = item.get();
                if (dWebView == null) {
                    zombieReferences.add(item);
                    continue;
                }

                WebSettings webSettings = dWebView.getSettings();
                if (webSettings != null) {
                    webSettings.setBlockNetworkImage(enable);
                }

            }

            // Drops the cleared references found during this pass.
            webViews.removeAll(zombieReferences);

        }
    }
}
