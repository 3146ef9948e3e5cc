/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj.exception;

/**
 * An object that is not of the kind the document expects there.
 */
public class InvalidPdfObjectException extends PjException {
    public InvalidPdfObjectException(String s) {
        super(s);
    }
}
