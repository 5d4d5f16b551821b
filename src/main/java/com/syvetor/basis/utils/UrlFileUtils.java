package com.syvetor.basis.utils;

import android.net.Uri;

public class UrlFileUtils {
    // The local file path named by a file: URL or an absolute path; null for anything else.
    public static String getLocalPath(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("file:")) {
            return Uri.parse(url).getPath();
        }
        if (url.startsWith("/")) {
            return url;
        }
        return null;
    }
}
