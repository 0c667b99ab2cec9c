package com.bravivio.androidsdk.floatballwidget.serviceagency.exception;

/**
 * Unchecked error of the service agency helpers.
 */
public class AgencyException extends RuntimeException {

    public AgencyException(String message) {
        super(message);
    }
}
