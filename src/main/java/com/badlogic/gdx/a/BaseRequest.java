package com.badlogic.gdx.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.Map;

/**
 * Base of one network request: its info, timeout and proxy, whether it is still live, and the
 * results a subclass hands over (status, error, headers, body stream).
 * Status: -2 running, -3 failed or cancelled, -4 no network, 200 for any 2xx.
 */
public abstract class BaseRequest {
    private final Context context;
    private final RequestInfo requestInfo;
    private volatile boolean live = true;
    private float timeout;
    private Proxy proxy;
    private volatile int status;
    private volatile Exception error;
    private volatile Map headers;
    private volatile InputStream body;

    public BaseRequest(Context context, RequestInfo requestInfo) {
        this.context = context;
        this.requestInfo = requestInfo;
    }

    /** Runs the request; true when it was answered with a 2xx status. */
    public abstract boolean execute();

    /** Cleans up after a cancel. */
    public abstract void onCancel();

    /** The request is live until it is cancelled. */
    public boolean isLive() {
        return live;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    /** Cancels the request, then cleans up. */
    public void cancel() {
        live = false;
        onCancel();
    }

    public int getStatus() {
        return status;
    }

    public Exception getError() {
        return error;
    }

    public Map getHeaders() {
        return headers;
    }

    public InputStream getBody() {
        return body;
    }

    /** The timeout in seconds; 0 or less keeps the client's defaults. */
    public float getTimeout() {
        return timeout;
    }

    public Proxy getProxy() {
        return proxy;
    }

    /** The network is up. */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Sets the timeout in seconds. */
    public void setTimeout(float seconds) {
        timeout = seconds;
    }

    /** Sets the proxy, or null for none. */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    protected void setError(Exception error) {
        this.error = error;
    }

    protected void setHeaders(Map headers) {
        this.headers = headers;
    }

    protected void setBody(InputStream body) {
        this.body = body;
    }
}
