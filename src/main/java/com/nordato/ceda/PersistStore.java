package com.nordato.ceda;

/**
 * Wraps the handle from OpenPersistStore; openPSpace and close both pass it to the native library.
 */
public class PersistStore implements AutoCloseable {
    private long _pstore;

    public PersistStore(long persistStore) {
        _pstore = persistStore;
    }
 
    /**
     * Opens a Ceda persist store.
     * 
     * @param persistStorePathname the name, or pathname of the database to open.
     * @param openMode the open mode to use.
     * @return the opened persist store.
     */
    public static PersistStore openPersistStore(String persistStorePathname, EOpenMode openMode) {
        // The enum goes to the native library as its integer value; a null openMode throws
        // NullPointerException here.
        return new PersistStore(CedaJni.OpenPersistStore(persistStorePathname, openMode.value()));
    }
    
    /**
     * Opens a persistence space within this persist store.
     * 
     * @param persistSpaceID the name of the persist space.
     * @return the opened PSpace.
     */
    public PSpace openPSpace(String persistSpaceID) {
        return new PSpace(CedaJni.OpenPSpace(_pstore, persistSpaceID));
    }
    

    /**
     * Closes this persist store.
     */
    @Override
    public void close() {
        CedaJni.ClosePersistStore(_pstore);
    }
}
