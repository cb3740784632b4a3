// Stands in for Baidu map's HttpClient (com.baidu.mapapi.http): the callback types com.baidu.platform.comjni.map.cloud.b extends.
package com.baidu.mapapi.http;

public class HttpClient {
    public enum HttpStateError {NETWORK_ERROR, SERVER_ERROR}

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String response);

        public abstract void onFailed(HttpStateError error);
    }
}
