/*
 * Static wrappers around xUtils HTTP calls. get and post copy every map entry into RequestParams,
 * and only post adds a "head: android" header. upload sends one file as a multipart POST, and
 * download GETs into savePath with auto-rename on. Each logs its params under the "===" tag while
 * debug is true, and returns the Cancelable from xUtils so the caller can abort.
 */
package com.example.yyzlib.net;

import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Http {
    /**
     * Static and initialized to true, so every request's params are logged.
     */
    private static boolean debug = true;


    public static Callback.Cancelable get(String url, final HashMap<String, Object> params, final Callback.CommonCallback<String> commonCallback) {
        RequestParams p = new RequestParams(url);
        // A null map throws here. An empty map sends no parameters. A null key fails at toString.
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            Object val = entry.getValue();
            p.addParameter(key, val);
        }
        if (debug) {
            Log.d("===", p.toString());
        }
        return x.http().get(p, commonCallback);
    }


    public static Callback.Cancelable post(String url, final HashMap<String, Object> params, final Callback.CommonCallback<String> commonCallback) {

        RequestParams p = new RequestParams(url);
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            Object val = entry.getValue();
            p.addParameter(key, val);
        }
        p.addHeader("head", "android");

        if (debug) {
            Log.d("===", p.toString());
        }
        return x.http().post(p, commonCallback);
    }

    public static Callback.Cancelable upload(String url, String key, String path, final Callback.CommonCallback<String> commonCallback) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        // The path is wrapped as a File without any existence check, so a missing file only shows
        // up when the request is sent.
        params.addBodyParameter(key, new File(path));
        if (debug) {
            Log.d("===", params.toString());
        }

        return x.http().post(params, commonCallback);
    }


    public static Callback.Cancelable download(final String url, final String savePath, final Callback.ProgressCallback<File> commonCallback) {

        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        params.setAutoRename(true);
        if (debug) {
            Log.d("===", params.toString());
        }
        // Progress updates and the saved File both reach commonCallback.
        return x.http().get(params, commonCallback);
    }
}
