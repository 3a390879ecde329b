// Singular SDK stand-in; see Singular.
package com.singular.sdk;

public class SingularConfig {
    public final String apiKey;
    public final String secret;
    public boolean loggingEnabled;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withLoggingEnabled() {
        loggingEnabled = true;
        return this;
    }
}
