package com.syvetor.basis.utils;

import wendu.dsbridge.DWebView;

public class WebViewSettingsUtils {
    // Pages keep their own text size, whatever the system font scale.
    public static void applySettings(DWebView webView) {
        webView.getSettings().setTextZoom(100);
    }
}
