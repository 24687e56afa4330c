package com.nordato.ceda;

public class Transaction implements AutoCloseable {
    /**
     * Holds the PSpace handle; OpenTransaction returns nothing, so close reuses it.
     */
    private long _pspace;
    
    public Transaction(long pSpace) {
        _pspace = pSpace;
        CedaJni.OpenTransaction(_pspace);
    }

    /*
     * Closes the transaction opened on the PSpace.
     */
    @Override
    public void close() {
        CedaJni.CloseTransaction(_pspace);
    }

}
