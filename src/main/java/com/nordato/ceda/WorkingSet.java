/*
 * Wraps a native working-set handle and passes it to each native call it makes: opening servers
 * and clients, resolving root objects and reading the history buffer size, with close releasing
 * it.
 */
package com.nordato.ceda;

public class WorkingSet implements AutoCloseable {
    private long _ws;
    
    public WorkingSet(long workingSet) {
        _ws = workingSet;
    }

    @Override
    public void close() {
        CedaJni.CloseWorkingSet(_ws);
    }
    
    public Server openServer(String hostName, int portNumber, int openMode) {
        return new Server(CedaJni.OpenServer(_ws, hostName, portNumber, openMode));
    }
    
    public Client openClient(String hostName, int portNumber, String contextName, int openMode) {
        return new Client(CedaJni.OpenClient(_ws, hostName, portNumber, contextName, openMode));
    }     
    
    /**
     * Returns the root object's native address as a raw long, whereas openServer and openClient
     * wrap their handles in closeable objects.
     */
    public long bootstrapRootObject(String databasePathName, String rootObjectName) {
        return CedaJni.BootstrapRootObject(_ws, databasePathName, rootObjectName);
    }
    
    public long getRootObject(String rootObjectName) {
        return CedaJni.GetRootObject(_ws, rootObjectName);
    }
    
    public int historyBufferSize() {
        return CedaJni.GetHistoryBufferSize(_ws);
    }
}
