/*
 * Checked exception with an optional message; both constructors pass straight to Exception.
 */
package com.nordato.ceda;

public class StdException extends Exception {
    public StdException() {
        super();
    }

    public StdException(String errorMessage) {
        super(errorMessage);
    }
}
