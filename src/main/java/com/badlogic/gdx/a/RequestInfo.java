package com.badlogic.gdx.a;

import java.util.Map;

/**
 * One request's info: method (0 GET, else POST), URL, data (the GET query or the POST body) and
 * headers.
 */
public class RequestInfo {
    private final int method;
    private final String url;
    private final String data;
    private final Map<String, String> headers;

    public RequestInfo(int method, String url, String data, Map<String, String> headers) {
        this.method = method;
        this.url = url;
        this.data = data;
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    /** The GET address: the URL with its query. */
    @Override
    public String toString() {
        return data == null || data.isEmpty() ? url : url + "?" + data;
    }
}
