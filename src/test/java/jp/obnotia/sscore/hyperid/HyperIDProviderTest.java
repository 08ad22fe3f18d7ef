/*
 * Tests the HyperID providers against a JDK HttpServer on a free local port, with the provider's
 * urlFormat pointed at it. The request helper turns the callback into a future so each test can
 * wait for one answer. The server handler records the query and answers with the status the test
 * chooses.
 */
package jp.obnotia.sscore.hyperid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import jp.obnotia.sscore.http.SSCoreHttpClient;
import jp.obnotia.sscore.type.Result;

import org.junit.Test;

public class HyperIDProviderTest {

    /**
     * Waiting at most 10 seconds means a callback that never comes fails the test instead of
     * hanging it.
     */
    private static Result<String, SSCoreHyperIDException> request(SSCoreHyperIDProvider provider) throws Exception {
        final CompletableFuture<Result<String, SSCoreHyperIDException>> future = new CompletableFuture<>();
        provider.requestHyperID(future::complete);
        return future.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void givesTheSentSnowflakeOnlyOn200() throws Exception {
        // Single-element arrays let the handler, which runs on a server thread, share values with
        // the test.
        final String[] query = new String[1];
        final int[] status = {200};
        // Port 0 makes the system pick a free port.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sync", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            // -1 sends no response body.
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        server.start();
        final HyperIDProvider provider = new HyperIDProvider(new SSCoreHttpClient());
        provider.urlFormat = "http://127.0.0.1:" + server.getAddress().getPort() + "/sync?snowflake=%s";
        try {
            final Result<String, SSCoreHyperIDException> ok = request(provider);
            assertNull(ok.error.value);
            // The value returned must be the same snowflake that was sent in the query.
            assertEquals("snowflake=" + ok.value.value, query[0]);

            // 204 fails as well, so success needs exactly 200, not just any 2xx code.
            for (int code : new int[] {204, 500}) {
                status[0] = code;
                final Result<String, SSCoreHyperIDException> failed = request(provider);
                assertNull(failed.value.value);
                assertEquals("statusCode is " + code, failed.error.value.getMessage());
            }
        } finally {
            server.stop(0);
        }

        // The server is stopped, so its port is closed.
        final Result<String, SSCoreHyperIDException> unreachable = request(provider);
        // With nothing listening, the connection error comes back as an SSCoreHyperIDException.
        assertNull(unreachable.value.value);
        assertTrue(unreachable.error.value instanceof SSCoreHyperIDException);
    }

    @Test
    public void noopProviderAlwaysFails() throws Exception {
        // A null callback must not throw.
        new HyperIDNoopProvider().requestHyperID(null);
        final Result<String, SSCoreHyperIDException> result = request(new HyperIDNoopProvider());
        assertNull(result.value.value);
        assertEquals("HyperID is not available", result.error.value.getMessage());
    }
}
