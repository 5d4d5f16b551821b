// Stand-in for a JavaScript bridge web view library (not served here): a plain WebView, the
// app's code uses only WebView's own members on it.
package wendu.dsbridge;

import android.content.Context;
import android.webkit.WebView;

public class DWebView extends WebView {
    public DWebView(Context context) {
        super(context);
    }
}
