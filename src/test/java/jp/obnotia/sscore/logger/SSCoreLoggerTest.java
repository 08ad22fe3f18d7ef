/*
 * Tests that SSCoreLogger drops messages below its minimum level and sends each remaining one to
 * its listener as a record of string fields. The shared devLogger is changed only inside
 * try/finally, so its listener is restored and its level is set to OFF even if a call throws.
 */
package jp.obnotia.sscore.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SSCoreLoggerTest {

    @Test
    public void dropsFilteredMessagesAndRecordsTheRest() {
        final List<Map<String, String>> records = new ArrayList<>();
        final List<Throwable> throwables = new ArrayList<>();
        final SSCoreLogger.OnLogListener listener = (level, tag, message, tr, record) -> {
            records.add(record);
            throwables.add(tr);
        };

        final SSCoreLogger devLogger = SSCoreLogger.devLogger;
        final SSCoreLogger.OnLogListener devListener = devLogger.listener;
        devLogger.listener = listener;
        devLogger.minLevel = SSCoreLogger.LogLevel.DEBUG;
        try {
            // Neither message reaches the listener, even at DEBUG; the isEmpty check below covers
            // these calls too.
            devLogger.debug("hidden");
            devLogger.error("hidden");
        } finally {
            devLogger.listener = devListener;
            devLogger.minLevel = SSCoreLogger.LogLevel.OFF;
        }

        final SSCoreLogger logger = new SSCoreLogger("Test", false);
        logger.listener = listener;
        logger.minLevel = SSCoreLogger.LogLevel.WARN;
        // DEBUG is below WARN, so this one is dropped.
        logger.debug("below");
        assertTrue(records.isEmpty());

        final Exception exception = new IllegalStateException("boom");
        logger.errorWithException("failed", exception);
        assertEquals(1, records.size());
        assertEquals(exception, throwables.get(0));
        final Map<String, String> record = records.get(0);
        assertEquals("ERROR", record.get("level"));
        assertEquals("Test", record.get("tag"));
        assertEquals("failed", record.get("message"));
        // The record holds the exception's toString() along with its caller's class, method and
        // line.
        assertEquals(exception.toString(), record.get("exception"));
        assertEquals(Thread.currentThread().getName(), record.get("threadName"));
        assertNotNull(record.get("className"));
        assertNotNull(record.get("methodName"));
        assertNotNull(record.get("lineNumber"));
    }
}
