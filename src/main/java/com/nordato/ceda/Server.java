/*
 * Wraps a native server handle so that closing this object releases it through
 * CedaJni.CloseServer.
 */
package com.nordato.ceda;

public class Server implements AutoCloseable {
    private long _server;

    public Server(long server) {
        _server = server;
    }
    
    /**
     * Closes this server.
     */
    @Override
    public void close() {
        CedaJni.CloseServer(_server);
    }


}
