/*
 * One AsyncHttpClient shared by every call; get passes the url, parameters and handler on, and the
 * handler receives the answer asynchronously.
 */
package vn.lanvetra.hellolingo.other;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Plain HTTP calls of the app, over one shared client
 */

public class NetworkClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }
}
