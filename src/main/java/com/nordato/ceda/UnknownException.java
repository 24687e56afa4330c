/*
 * Checked exception with an optional message; both constructors pass straight to Exception.
 */
package com.nordato.ceda;

public class UnknownException extends Exception {
    public UnknownException() {
        super();
    }

    public UnknownException(String errorMessage) {
        super(errorMessage);
    }
}
