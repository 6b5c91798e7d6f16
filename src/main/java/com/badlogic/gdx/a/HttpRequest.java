package com.badlogic.gdx.a;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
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
 * and body stream to the base class through the a(...) overloads.
 */
public class HttpRequest extends e {
    private HttpClient httpClient;

    public HttpRequest(Context context, b requestInfo) {
        super(context, requestInfo);
    }

    public boolean a() {
        if (!c()) {
            return false;
        }
        if (!l()) {
            a(-4);
            return false;
        }
        a((Exception)null);
        a(-2);
        this.httpClient = new DefaultHttpClient();
        // j() is read as seconds and applied to both socket and connect timeouts: 2.5 becomes 2500
        // ms. Zero or negative leaves the client defaults.
        float secondTime = j();
        if(secondTime > 0) {
            // The cast truncates, so anything under 0.001 gives 0, which HttpClient treats as no
            // timeout.
            this.httpClient.getParams().setParameter("http.socket.timeout", (int)(secondTime*1000));
            this.httpClient.getParams().setParameter("http.connection.timeout", (int)(secondTime*1000));
        }

        c proxy = k();
        if(proxy != null) {
            // The proxy is always reached with the plain http scheme.
            HttpHost host = new HttpHost(proxy.a(), proxy.b(), "http");
            this.httpClient.getParams().setParameter("http.route.default-proxy", host);
        }

        HttpUriRequest request;
        b requestInfo = d();
        if(requestInfo.b() == 0) {
            request = new HttpGet(requestInfo.toString());
        }
        else {
            HttpPost post = new HttpPost(requestInfo.c());
            try {
                String string = requestInfo.d();
                HttpEntity entity = new StringEntity(string);
                post.setEntity(entity);
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            request = post;
        }

        Set headerKeys = requestInfo.a().keySet();
        for (Object headerKey : headerKeys) {
            request.addHeader((String) headerKey, requestInfo.a().get(headerKey).toString());
        }

        try {
            HttpResponse response = this.httpClient.execute(request);
            int mRespCode = response.getStatusLine().getStatusCode();
            HashMap header = new HashMap();
            Header[] headers = response.getAllHeaders();
            // The HashMap keeps only the last value of a repeated header name.
            for (Header head : headers) {
                String name = head.getName();
                String value = head.getValue();
                header.put(name, value);
            }

            // Headers are handed over before the body stream, and both are handed over even for
            // non-2xx responses.
            a(header);

            HttpEntity entity = response.getEntity();
            InputStream content = entity == null ? null : entity.getContent();
            a(content);

            String code = "" + mRespCode;
            // Any 2xx status, such as 201 or 204, is reported as 200. Other codes return false
            // without setting a status here.
            if (code.startsWith("2")) {
                a(200);
                return true;
            }
        }
        catch (OutOfMemoryError e) {
            a((Exception)null);
            a(-3);
            return false;
        }
        catch (Exception e) {
            a(e);
            a(-3);
            return false;
        }

        return false;
    }

    public void b() {
        if (!c()) {
            // httpClient is still null if a() returned before creating the client.
            if (this.httpClient != null) {
                this.httpClient.getConnectionManager().shutdown();
            }
            a((Map)null);
            a((InputStream)null);
            a((Exception)null);
            a(-3);
        }
    }
}
