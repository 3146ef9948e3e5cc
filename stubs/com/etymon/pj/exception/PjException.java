/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call.
 */
package com.etymon.pj.exception;

/**
 * A failure of the PDF library.
 */
public class PjException extends Exception {
    public PjException(String s) {
        super(s);
    }
}
