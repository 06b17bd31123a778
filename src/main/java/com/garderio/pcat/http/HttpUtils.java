package com.garderio.pcat.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * @Description 网络请求: every request goes through one shared client.
 */
public class HttpUtils {

    private static final AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * The client hands every request one shared context, where each request also leaves its connection; a request
         * running beside another would then read the other's (already released) connection. Each request gets its own
         * context on top of the shared one, which keeps the cookie store.
         */
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext shared, HttpUriRequest request,
                String contentType, ResponseHandlerInterface handler, Context context) {
            return super.sendRequest(httpClient, new BasicHttpContext(shared), request, contentType, handler, context);
        }
    };

    /**
     * The client holds a handler only weakly until its reply reaches the main thread, so each handler is
     * kept here until it has finished; otherwise a collected handler would lose its reply.
     */
    private static final Set<AsyncHttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

    static {
        client.setTimeout(15 * 1000);
    }

    /** Keeps the server's cookies (the login session) in the app's storage, so that they survive a restart. */
    public static void keepCookies(Context context) {
        client.setCookieStore(new PersistentCookieStore(context));
    }

    public static void post(String url, RequestParams params, final AsyncHttpResponseHandler handler) {
        AsyncHttpResponseHandler kept = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                handler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                handler.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                handler.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                pending.remove(this);
                handler.onFinish();
            }
        };
        pending.add(kept);
        client.post(url, params, kept);
    }
}
