/*
 * Checked exception with an optional message; both constructors pass straight to Exception.
 */
package com.nordato.ceda;

public class CedaException extends Exception {
    public CedaException() {
        super();
    }

    public CedaException(String errorMessage) {
        super(errorMessage);
    }
}
