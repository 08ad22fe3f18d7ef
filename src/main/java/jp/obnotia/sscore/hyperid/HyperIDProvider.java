/*
 * Obtains a HyperID by generating a random UUID and sending it to a sync server in an HTTP
 * request. When the server answers with status 200, that same UUID is handed back as the ID.
 * requestHyperID builds the request and gives handleResult to the HTTP client as its completion.
 * handleResult separates transport errors from responses, and handleResponse judges the status
 * code before deliverId completes the callback. Each failure branch logs and completes the
 * callback with a failure Result.
 */
package jp.obnotia.sscore.hyperid;

import java.net.MalformedURLException;
import java.util.UUID;

import jp.obnotia.sscore.http.SSCoreHttpClient;
import jp.obnotia.sscore.http.SSCoreHttpRequest;
import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

final class HyperIDProvider extends SSCoreHyperIDProvider {

    /**
     * String.format template that receives the snowflake through its %s; requestHyperID reads it
     * on every call, so reassigning it affects only later requests.
     */
    public String urlFormat;

    public final SSCoreHttpClient httpClient;

    public HyperIDProvider(SSCoreHttpClient httpClient) {
        this.httpClient = httpClient;
        this.urlFormat = "https://spadsync.com/sync?snowflake=%s";
    }

    @Override
    public final void requestHyperID(Completable completable) {
        // Wrapping allows a null completable: the request is still sent, and each ifPresent below
        // simply skips notification.
        final Optional<Completable> callback = new Optional<>(completable);

        // snowflakeを生成
        final String snowflake = UUID.randomUUID().toString();

        // 生成したsnowflakeを使って、urlを作成
        final SSCoreHttpRequest request;
        try {
            // The catch handles only malformed URLs and invalid request parameters; a urlFormat
            // with more than one specifier makes String.format throw an unchecked exception that
            // escapes to the caller.
            final String url = String.format(this.urlFormat, snowflake);
            final SSCoreHttpRequest.Builder builder = new SSCoreHttpRequest.Builder(url);
            builder.timeout = SSCoreHttpRequest.Timeout.of(3);
            request = builder.build();
        } catch (MalformedURLException | SSCoreHttpRequest.InvalidRequestParameterException e) {
            final SSCoreHyperIDException exception = new SSCoreHyperIDException(e.toString());
            SSCoreLogger.releaseLogger.errorWithException("Failed to create request for HyperID.", exception);
            callback.ifPresent(c -> c.onComplete(Result.failure(exception)));
            return;
        }

        // サーバーに送信
        SSCoreLogger.releaseLogger.debug("Start requesting HyperID.");
        this.httpClient.send(request, result -> handleResult(callback, snowflake, result));
    }

    public static void handleResult(
            Optional<Completable> callback,
            String snowflake,
            Result<SSCoreHttpClient.Response, SSCoreHttpClient.Error> result) {
        // The error is checked first, so a Result carrying both an error and a response is treated
        // as a failure.
        final SSCoreHttpClient.Error error = result.error.value;
        if (error != null) {
            final SSCoreHyperIDException exception = new SSCoreHyperIDException(error.toString());
            SSCoreLogger.releaseLogger.errorWithException("Failed to request HyperID.", exception);
            callback.ifPresent(c -> c.onComplete(Result.failure(exception)));
        } else {
            handleResponse(result, snowflake, callback);
        }
    }

    public static void handleResponse(
            Result<SSCoreHttpClient.Response, SSCoreHttpClient.Error> result,
            String snowflake,
            Optional<Completable> callback) {
        final SSCoreHttpClient.Response response = result.value.value;
        if (response != null) {
            // Only exactly 200 counts as success; any other code, such as 204, fails with
            // "statusCode is 204" and is logged at debug level as unsupported rather than as an
            // error.
            if (response.statusCode == 200) {
                SSCoreLogger.releaseLogger.debug("Succeed to request HyperID.");
                // devLogger is constructed with its final disabled flag set, so this call returns
                // without output.
                SSCoreLogger.devLogger.debug("HyperID: " + snowflake);
                callback.ifPresent(c -> deliverId(snowflake, c));
            } else {
                final SSCoreHyperIDException exception = new SSCoreHyperIDException("statusCode is " + response.statusCode);
                SSCoreLogger.releaseLogger.debug("Not support HyperID. " + exception);
                callback.ifPresent(c -> c.onComplete(Result.failure(exception)));
            }
        } else {
            final SSCoreHyperIDException exception = new SSCoreHyperIDException("HyperID response is empty!");
            SSCoreLogger.releaseLogger.errorWithException("Failed to request HyperID.", exception);
            callback.ifPresent(c -> c.onComplete(Result.failure(exception)));
        }
    }

    public static void deliverId(String snowflake, Completable completable) {
        completable.onComplete(new Result<>(snowflake, null));
    }
}
