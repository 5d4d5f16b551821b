/*
 * A DWebView whose one-argument evaluateJavascript runs a script with no callback, so the script's
 * result is dropped.
 */
package com.syvetor.web.view;

import android.content.Context;

import wendu.dsbridge.DWebView;

public class BaseWebView extends DWebView {
    public BaseWebView(Context context) {
        super(context);
    }

    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }
}
