/*
 * Wraps a native client handle so that closing this object releases it through
 * CedaJni.CloseClient.
 */
package com.nordato.ceda;

public class Client implements AutoCloseable {
    private long _client;
    
    public Client(long client) {
        _client = client;
    }
    
    /**
     * Closes this client.
     */
    @Override
    public void close() {
        CedaJni.CloseClient(_client);
    }
}
