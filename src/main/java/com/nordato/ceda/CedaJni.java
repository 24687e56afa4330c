package com.nordato.ceda;

/**
 * Native entry points into the Ceda library. The handles returned by the Open* functions
 * are passed to the matching Close* functions.
 */
public class CedaJni  {
    static {
        System.loadLibrary("CedaJni");
    }
    
    /**
     * Initialises the Ceda library prior to use.
     */
    public static native void InitialiseCeda();
    
    /**
     * Performs any cleanup required internally within Ceda on shutdown.
     */
    public static native void UninitialiseCeda();
    
    /**
     * Opens a Ceda persist store and returns a handle for use in subsequent calls.
     * 
     * @param persistStorePathname the name, or pathname of the database to open.
     * @param openMode the open mode to use, as given by {@link EOpenMode#value()}.
     * @return a handle to the persist store.
     */
    public static native long OpenPersistStore(String persistStorePathname, int openMode);
    
    /**
     * Closes a persist store previously opened with {@link #OpenPersistStore}.
     */
    public static native void ClosePersistStore(long persistStoreID);
    
    /**
     * Opens a persistence space within an existing persist store.
     * 
     * @param persistStoreID the handle of the store that the persist space resides within.
     * @param persistSpaceID the name of the persist space.
     * @return a handle to the persist space.
     */
    public static native long OpenPSpace(long persistStoreID, String persistSpaceID);
    
    /**
     * Closes a persistence space previously opened with {@link #OpenPSpace}.
     * 
     * @param PSpaceID the handle of the persist space.
     */
    public static native void ClosePSpace(long PSpaceID);
    
    /**
     * Opens a transaction in the persist space specified.
     * This transaction must be closed by calling {@link #CloseTransaction}.
     * 
     * @param PSpaceID the persist space to open the transaction against
     */
    public static native void OpenTransaction(long PSpaceID);
    
    /**
     * Closes a transaction previously opened with {@link #OpenTransaction}.
     *   
     * @param PSpaceID the persist space the transaction was opened against.
     */
    public static native void CloseTransaction(long PSpaceID);
    
    /**
     * Opens a working set over the specified PSpace.
     * 
     * @param PSpaceID the PSpace to open a working set over
     * @param contextID the name of the context used by the working set
     * @param isReadOnly whether the working set is read only
     * @return a handle to the working set.
     */
    public static native long OpenWorkingSet(long PSpaceID, String contextID, boolean isReadOnly);

    /**
     * Closes a working set previously opened with {@link #OpenWorkingSet}.
     * 
     * @param workingSetID the handle of the working set to be closed.
     */
    public static native void CloseWorkingSet(long workingSetID);
    
    /**
     * Opens a server using the given working set.
     *  
     * @param workingSetID the handle of the working set this server is associated with
     * @param hostName the name (or IP address) of the server 
     * @param portNumber the port number of the server
     * @param openMode the open mode of the server
     * @return a handle to the server.
     */
    public static native long OpenServer(long workingSetID, String hostName, int portNumber, int openMode);
    
    /**
     * Closes a server previously opened with {@link #OpenServer}.
     * 
     * @param serverID the handle of the server to close
     */
    public static native void CloseServer(long serverID);
    
    /**
     * Opens a client connection to a server using the given working set.
     * 
     * @param workingSetID the handle of the working set this client is associated with
     * @param hostName the host name of the server to connect to
     * @param portNumber the port number of the server to connect to
     * @param contextID the context name of this client
     * @param openMode the open mode of the client
     * @return a handle to the client.
     */
    public static native long OpenClient(long workingSetID, String hostName, int portNumber, String contextID, int openMode);
    
    /**
     * Closes a client previously opened with {@link #OpenClient}.
     * 
     * @param clientID the handle of the client to close
     */
    public static native void CloseClient(long clientID);
    
    /**
     * Bootstraps a root object using the given working set.
     * 
     * @param workingSetID the handle of the working set to use
     * @param databasePathName the name of the database to resolve the root object against
     * @param rootObjectName the name of the root object to resolve
     * @return the address of the root object.
     */
    public static native long BootstrapRootObject(long workingSetID, String databasePathName, String rootObjectName);
    
    /**
     * Obtains the root object with the given name using the given working set.
     *
     * @param workingSetID the handle of the working set to use
     * @param rootObjectName the name of the root object to resolve
     * @return the address of the root object.
     */
    public static native long GetRootObject(long workingSetID, String rootObjectName);

    /**
     * Obtains the history buffer size for the specified working set.
     *
     * @param workingSetID the handle of the working set to use
     * @return the size of the history buffer.
     */
    public static native int GetHistoryBufferSize(long workingSetID);    
}
