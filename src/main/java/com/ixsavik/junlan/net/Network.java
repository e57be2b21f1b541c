/*
 * Static holder for one Volley request queue and the server address. It is used for JSON posts to
 * the app server, plain GETs and file downloads. init must run before POST or GET_STRING, since
 * both add to requestQueue directly. Calling init again cancels and stops the previous queue and
 * builds a new one. Volley's default delivery runs the listener callbacks on the main thread.
 */
package com.ixsavik.junlan.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ixsavik.junlan.myapplication.R;

import org.json.JSONObject;

import java.io.File;

/**
 * 网络请求：一个请求队列，服务器地址取自设置 server_url（系统属性 server.url 优先）
 */
public class Network {
    /**
     * Null until init is called; replaced on every call to init.
     */
    private static RequestQueue requestQueue;
    private static String serverUrl;

    public interface ErrorListener {
        void onError(Exception e);
    }

    public static void init(Context context) {
        if (requestQueue != null) {
            // 新的 Application 取代旧的队列：旧队列里的请求不再回调
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
        // Responses are cached on disk in a volley folder inside the app cache directory, and
        // HurlStack makes the HTTP calls.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
        // Read once per init. POST uses it only when the system property server.url is not set.
        serverUrl = context.getString(R.string.server_url);
    }

    public static void POST(JSONObject jsonObject, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                System.getProperty("server.url", serverUrl), jsonObject,
                listener, errorListener);
        // Timeout 10000 ms, 0 retries, backoff multiplier 1: each post is tried once and fails if
        // no response arrives within 10 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        requestQueue.add(request);
    }

    public static void GET_STRING(String url, Response.Listener<String> listener, final ErrorListener errorListener) {
        // GET requests keep Volley's default retry policy, unlike POST.
        requestQueue.add(new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyError is an Exception, so it is passed unchanged to the app's own listener
                // type.
                errorListener.onError(error);
            }
        }));
    }

    /**
     * 返回未启动的下载线程，由调用者启动或取消
     */
    public static DownloadThread downloadFile(String url, String dir, DownloadThread.DownloadFileListener listener) {
        return new DownloadThread(url, dir, listener);
    }
}
