// Stands in for the Baidu map cloud-search class com.baidu.platform.comjni.map.cloud.c: delivers b's response on the handler.
package com.baidu.platform.comjni.map.cloud;

class c implements Runnable {
    private final b callback;
    private final String response;

    c(b callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() { callback.outer.f(response); }
}
