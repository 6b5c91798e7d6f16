package com.badlogic.gdx.a;

/**
 * A proxy: host and port.
 */
public class c {
    private final String host;
    private final int port;

    public c(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String a() {
        return host;
    }

    public int b() {
        return port;
    }
}
