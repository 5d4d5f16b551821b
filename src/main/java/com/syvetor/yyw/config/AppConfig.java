/*
 * Keeps the app config as one JSONObject parsed from an asset. loadConfig reads and parses the
 * asset, getConfig loads it on first use, and wallpaper maps the config's "wallpaper" object into
 * the nested Wallpaper and Image holders. getInstance and configProvider return the same shared
 * instance.
 */
package com.syvetor.yyw.config;

import com.syvetor.basis.callback.ResultCallback;
import com.syvetor.basis.utils.AppContext;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's configuration, shipped as the asset app_config.json (plain JSON).
 */
public class AppConfig {
    private static final String ASSET_NAME = "app_config.json";
    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * volatile, so a config set on one thread is seen by getConfig on another.
     */
    private volatile JSONObject config;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static AppConfig configProvider() {
        return INSTANCE;
    }

    /**
     * A read or parse error keeps the old config and reports false. The callback may be null.
     */
    public void loadConfig(ResultCallback<Boolean> callback) {
        boolean loaded;
        try {
            setConfig(new JSONObject(readAsset()));
            loaded = true;
        } catch (Exception e) {
            loaded = false;
        }
        if (callback != null) {
            callback.onResult(loaded);
        }
    }

    public JSONObject getConfig() {
        // While no config has loaded, each call reads the asset again. If that read fails, an
        // empty object is returned, so the opt lookups give their defaults.
        if (config == null) {
            loadConfig(null);
        }
        return config == null ? new JSONObject() : config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * Null when the config has no "wallpaper" object. A missing "type" becomes "" and a missing
     * "image" becomes a null image.
     */
    public Wallpaper wallpaper() {
        JSONObject wallpaper = getConfig().optJSONObject("wallpaper");
        return wallpaper == null ? null : new Wallpaper(wallpaper);
    }

    /**
     * Copies the asset in 4096-byte chunks and decodes all the bytes at once as UTF-8, so a
     * character split across two chunks stays whole.
     */
    private static String readAsset() throws Exception {
        try (InputStream in = AppContext.getContext().getAssets().open(ASSET_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    public static class Wallpaper {
        public final String type;
        public final Image image;

        Wallpaper(JSONObject json) {
            type = json.optString("type");
            JSONObject imageJson = json.optJSONObject("image");
            image = imageJson == null ? null : new Image(imageJson);
        }
    }

    public static class Image {
        public final String url;

        Image(JSONObject json) {
            url = json.optString("url");
        }
    }
}
