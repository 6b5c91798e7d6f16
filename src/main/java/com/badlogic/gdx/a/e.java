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
public abstract class e {
    private final Context context;
    private final b requestInfo;
    private volatile boolean live = true;
    private float timeout;
    private c proxy;
    private volatile int status;
    private volatile Exception error;
    private volatile Map headers;
    private volatile InputStream body;

    public e(Context context, b requestInfo) {
        this.context = context;
        this.requestInfo = requestInfo;
    }

    /** Runs the request; true when it was answered with a 2xx status. */
    public abstract boolean a();

    /** Cleans up after a cancel. */
    public abstract void b();

    /** The request is live until it is cancelled. */
    public boolean c() {
        return live;
    }

    public b d() {
        return requestInfo;
    }

    /** Cancels the request, then cleans up. */
    public void e() {
        live = false;
        b();
    }

    public int f() {
        return status;
    }

    public Exception g() {
        return error;
    }

    public Map h() {
        return headers;
    }

    public InputStream i() {
        return body;
    }

    /** The timeout in seconds; 0 or less keeps the client's defaults. */
    public float j() {
        return timeout;
    }

    public c k() {
        return proxy;
    }

    /** The network is up. */
    public boolean l() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Sets the timeout in seconds. */
    public void m(float seconds) {
        timeout = seconds;
    }

    /** Sets the proxy, or null for none. */
    public void n(c proxy) {
        this.proxy = proxy;
    }

    protected void a(int status) {
        this.status = status;
    }

    protected void a(Exception error) {
        this.error = error;
    }

    protected void a(Map headers) {
        this.headers = headers;
    }

    protected void a(InputStream body) {
        this.body = body;
    }
}
