/*
 * Sends a single blocking GET or POST described by the RequestInfo and reports the outcome only
 * through the base class's status, error, header and body setters. It first checks that the
 * request is still live and that the network is up. execute() builds a fresh client on each call
 * and keeps it in httpClient so onCancel() can shut down its connection manager. The status values
 * used are -4 for no network, -2 while in flight or after a non-2xx reply, -3 for failure or
 * cancel, and 200 for success.
 */
package com.badlogic.gdx.a;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Runs one blocking GET or POST through DefaultHttpClient and passes the status, response headers
 * and body stream to the base class through its setters.
 */
public class HttpRequest extends BaseRequest {
    /**
     * Replaced on every execute() call, so onCancel() always acts on the most recently created
     * client.
     */
    private HttpClient httpClient;

    public HttpRequest(Context context, RequestInfo requestInfo) {
        super(context, requestInfo);
    }

    public boolean execute() {
        if (!isLive()) {
            return false;
        }
        if (!isNetworkAvailable()) {
            setStatus(-4);
            return false;
        }
        // Clearing the error and setting -2 before sending means readers see the in-flight state
        // rather than the previous run's result.
        setError(null);
        setStatus(-2);
        this.httpClient = new DefaultHttpClient();
        // getTimeout() is read as seconds and applied to both socket and connect timeouts: 2.5
        // becomes 2500 ms. Zero or negative leaves the client defaults.
        float secondTime = getTimeout();
        if(secondTime > 0) {
            this.httpClient.getParams().setParameter("http.socket.timeout", (int)(secondTime*1000));
            this.httpClient.getParams().setParameter("http.connection.timeout", (int)(secondTime*1000));
        }

        Proxy proxy = getProxy();
        if(proxy != null) {
            HttpHost host = new HttpHost(proxy.getHost(), proxy.getPort(), "http");
            this.httpClient.getParams().setParameter("http.route.default-proxy", host);
        }

        HttpUriRequest request;
        RequestInfo requestInfo = getRequestInfo();
        if(requestInfo.getMethod() == 0) {
            // GET builds its URI from requestInfo.toString(), while POST below uses getUrl().
            request = new HttpGet(requestInfo.toString());
        }
        else {
            HttpPost post = new HttpPost(requestInfo.getUrl());
            try {
                String string = requestInfo.getData();
                HttpEntity entity = new StringEntity(string);
                post.setEntity(entity);
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            request = post;
        }

        Set headerKeys = requestInfo.getHeaders().keySet();
        for (Object headerKey : headerKeys) {
            // Each header value is sent through toString(), so a null value throws here, outside
            // the try below and before any request is made.
            request.addHeader((String) headerKey, requestInfo.getHeaders().get(headerKey).toString());
        }

        try {
            HttpResponse response = this.httpClient.execute(request);
            int mRespCode = response.getStatusLine().getStatusCode();
            HashMap header = new HashMap();
            Header[] headers = response.getAllHeaders();
            for (Header head : headers) {
                String name = head.getName();
                String value = head.getValue();
                // A response can repeat a header name, and put() keeps only the last value for
                // that name.
                header.put(name, value);
            }

            setHeaders(header);

            HttpEntity entity = response.getEntity();
            InputStream content = entity == null ? null : entity.getContent();
            // Headers and body are stored before the status check, so a non-2xx reply still
            // exposes them while execute() returns false with the status left at -2.
            setBody(content);

            String code = "" + mRespCode;
            // Any 2xx code is reported as 200: 204 becomes "204", starts with "2", and the actual
            // code is not kept.
            if (code.startsWith("2")) {
                setStatus(200);
                return true;
            }
        }
        catch (OutOfMemoryError e) {
            // Unlike the general catch below, an OutOfMemoryError records no error object, only
            // status -3.
            setError(null);
            setStatus(-3);
            return false;
        }
        catch (Exception e) {
            setError(e);
            setStatus(-3);
            return false;
        }

        return false;
    }

    public void onCancel() {
        // Teardown runs only once the request is no longer live.
        if (!isLive()) {
            // httpClient is still null if execute() returned before creating the client.
            if (this.httpClient != null) {
                this.httpClient.getConnectionManager().shutdown();
            }
            setHeaders(null);
            setBody(null);
            setError(null);
            setStatus(-3);
        }
    }
}
