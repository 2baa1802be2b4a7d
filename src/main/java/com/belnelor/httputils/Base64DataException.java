package com.belnelor.httputils;

import java.io.IOException;

/**
 * Extends IOException, so callers that catch IOException also catch this.
 */
public class Base64DataException extends IOException {

    /**
     * Constructs a Base64DataException with the error string.
     * @param error A string describing the error which caused the problem.
     */
    public Base64DataException(String error) {
        super(error);
    }

}
