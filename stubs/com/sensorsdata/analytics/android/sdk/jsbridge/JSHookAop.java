// Stand-in for an analytics SDK's web view hooks (the SDK is not served here). The hooks only
// observe the page loads, which the caller makes itself; with no analytics here they do nothing.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public class JSHookAop {
    public static void loadUrl(View webView, String url) {
    }

    public static void postUrl(View webView, String url, byte[] postData) {
    }
}
