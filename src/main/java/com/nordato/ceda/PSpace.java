/*
 * Wraps a native persistence-space handle, which close releases and which working sets and
 * transactions are opened against.
 */
package com.nordato.ceda;

public class PSpace implements AutoCloseable {
    private long _pspace;
    
    public PSpace(long pSpace) {
        _pspace = pSpace;
    }

    /*
     * Closes this persistence space.
     */
    @Override
    public void close() {
        CedaJni.ClosePSpace(_pspace);
    }
    
    public WorkingSet openWorkingSet(String contextName, boolean readOnly) {
        return new WorkingSet(CedaJni.OpenWorkingSet(_pspace, contextName, readOnly));
    }
    
    /**
     * The Transaction constructor opens the native transaction at once, so the caller must close
     * the result to end it.
     */
    public Transaction OpenTxn() {
        return new Transaction(_pspace);
    }
}
