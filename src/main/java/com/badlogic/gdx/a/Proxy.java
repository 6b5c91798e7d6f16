/*
 * Holds an unchangeable proxy host and port, which a request reads back through
 * BaseRequest.getProxy.
 */
package com.badlogic.gdx.a;

/**
 * A proxy: host and port.
 */
public class Proxy {
    private final String host;
    private final int port;

    public Proxy(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
