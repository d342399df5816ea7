/* Stand-in for the game SDK's request class (not served by any registry): one Volley RequestQueue. */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.util.Map;

public class c {
    private static c instance;
    private final RequestQueue queue;
    private final ImageLoader imageLoader;

    private c(Context context) {
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c(context.getApplicationContext());
        }
        return instance;
    }

    /** Sends a string request: a POST of the params, or a GET when there are none. */
    public void a(String url, final Map<String, String> headers, final Map<String, String> params,
                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
        queue.add(new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? super.getHeaders() : headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        }.setShouldCache(false));
    }

    public void a(String url, ImageLoader.ImageListener listener) {
        imageLoader.get(url, listener);
    }
}
