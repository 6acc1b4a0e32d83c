// Stand-in for the Facebook Audience Network SDK, which is not served here: a failure to load an
// ad, with its message.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * Keeps only a message; the SDK's AdError also carries an error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
