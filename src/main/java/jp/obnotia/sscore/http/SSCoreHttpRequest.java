/*
 * Describes a GET target: a URL parsed when the Builder is created, and an optional timeout that
 * build checks is positive.
 */
package jp.obnotia.sscore.http;

import java.net.MalformedURLException;
import java.net.URL;

public final class SSCoreHttpRequest {

    // Exception class.

    public static final class InvalidRequestParameterException extends Exception {
        public InvalidRequestParameterException(String message) {
            super(message);
        }
    }

    // Timeout.

    public static final class Timeout {
        public final int seconds;

        private Timeout(int seconds) {
            this.seconds = seconds;
        }

        /**
         * Accepts any int; build rejects zero or negative values later.
         */
        public static Timeout of(int seconds) {
            return new Timeout(seconds);
        }
    }

    // Builder.

    public static final class Builder {
        public final URL url;

        /**
         * Null leaves the connection without a timeout.
         */
        public Timeout timeout;

        /**
         * A malformed URL fails here, before build is reached.
         */
        public Builder(String url) throws MalformedURLException {
            this.url = new URL(url);
        }

        public final SSCoreHttpRequest build() throws InvalidRequestParameterException {
            // For example, Timeout.of(0) makes build throw with "timeout must be positive: 0"; a
            // null timeout passes.
            if (this.timeout != null && this.timeout.seconds <= 0) {
                throw new InvalidRequestParameterException("timeout must be positive: " + this.timeout.seconds);
            }
            return new SSCoreHttpRequest(this.url, this.timeout);
        }
    }

    // Values.

    public final URL url;

    public final Timeout timeout;

    // Constructor.

    private SSCoreHttpRequest(URL url, Timeout timeout) {
        this.url = url;
        this.timeout = timeout;
    }
}
