// Stand-in for the PayU SDK's error response (billing service not available here), written from the app's calls.
package com.payu.base.models;

public class ErrorResponse {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
