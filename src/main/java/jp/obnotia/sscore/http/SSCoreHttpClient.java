package jp.obnotia.sscore.http;

import java.io.IOException;
import java.net.HttpURLConnection;

import jp.obnotia.sscore.type.Result;

public final class SSCoreHttpClient {

    // Results.

    public static final class Response {
        public final int statusCode;

        public Response(int statusCode) {
            this.statusCode = statusCode;
        }
    }

    public static final class Error {
        public final IOException exception;

        public Error(IOException exception) {
            this.exception = exception;
        }

        @Override
        public final String toString() {
            return "Error(" + this.exception + ")";
        }
    }

    // Interfaces.

    public interface Callback {
        void onComplete(Result<Response, Error> result);
    }

    // Constructor.

    public SSCoreHttpClient() {}

    // Instance methods.

    /**
     * Sends the request as a GET on a new thread, and calls the callback on that thread: with a
     * Response whatever the status, or with an Error when the server could not be reached.
     */
    public final void send(
            SSCoreHttpRequest request,
            Callback callback) {
        new Thread(() -> callback.onComplete(get(request)), "SSCoreHttpClient").start();
    }

    static Result<Response, Error> get(SSCoreHttpRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.url.openConnection();
            connection.setRequestMethod("GET");
            if (request.timeout != null) {
                connection.setConnectTimeout(request.timeout.seconds * 1000);
                connection.setReadTimeout(request.timeout.seconds * 1000);
            }
            return new Result<>(new Response(connection.getResponseCode()), null);
        } catch (IOException e) {
            return new Result<>(null, new Error(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
