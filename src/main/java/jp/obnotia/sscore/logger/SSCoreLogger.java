/*
 * Formats log messages with the caller's class, line, method and thread, and passes them with a
 * key-value record to a replaceable listener that by default writes to Android's Log. Each public
 * log method checks the disabled flag, then compares its level with minLevel, then captures caller
 * info, formats the message and builds the record from the same caller map. Of the two shared
 * instances, releaseLogger is enabled and devLogger is permanently disabled because the flag is
 * final. minLevel starts at OFF, and every level sorts below OFF, so nothing is emitted until
 * minLevel is lowered.
 */
package jp.obnotia.sscore.logger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ログ出力クラスです
 */
public final class SSCoreLogger {
    public final String tag;

    public final boolean disabled;

    static public final SSCoreLogger releaseLogger = new SSCoreLogger("SSCore", false);
    static public final SSCoreLogger devLogger = new SSCoreLogger("SSCore-Dev", true);

    /**
     * Lowest level that passes, compared by enum order DEBUG < WARN < ERROR < OFF. For example,
     * with WARN, debug() returns early (0 < 1) while error() proceeds (2 >= 1).
     */
    public LogLevel minLevel = LogLevel.OFF;

    /**
     * Public and reassignable; replacing it redirects all output of this instance. The default
     * maps levels to Log.d, Log.w and Log.e, ignores OFF, and never reads the record.
     */
    public OnLogListener listener = (level, tag, message, tr, record) -> {
        switch (level) {
            case DEBUG:
                android.util.Log.d(tag, message, tr);
                break;
            case WARN:
                android.util.Log.w(tag, message, tr);
                break;
            case ERROR:
                android.util.Log.e(tag, message, tr);
                break;
            case OFF:
            default:
                // Nothing.
                break;
        }
    };

    public SSCoreLogger(String tag, boolean disabled) {
        this.tag = tag;
        this.disabled = disabled;
    }

    /**
     * デバッグログを出力します
     *
     * @param message : 出力するテキスト
     */
    public final void debug(String message) {
        // Checked before anything else, so a disabled logger never pays for the stack capture
        // below.
        if (this.disabled) {
            return;
        }

        final LogLevel level = LogLevel.DEBUG;

        if (level.compareTo(this.minLevel) < 0) {
            return;
        }

        // captureCallerInfo takes stack index 4 as the frame that called this public method. That
        // holds only while it is invoked directly from here, so routing it through a helper would
        // shift the reported caller.
        final HashMap<String, String> callerInfo = captureCallerInfo();
        final String formattedMessage = formatMessage(message, callerInfo);
        // The record keeps the raw message, while the listener's message argument gets the
        // formatted one.
        final HashMap<String, String> record = buildRecord(level, message, null, callerInfo);

        listener.onLog(level, this.tag, formattedMessage, null, record);
    }

    /**
     * エラーログを出力します
     *
     * @param message : 出力するテキスト
     */
    public final void error(String message) {
        if (this.disabled) {
            return;
        }

        final LogLevel level = LogLevel.ERROR;

        if (level.compareTo(this.minLevel) < 0) {
            return;
        }

        final HashMap<String, String> callerInfo = captureCallerInfo();
        final String formattedMessage = formatMessage(message, callerInfo);
        final HashMap<String, String> record = buildRecord(level, message, null, callerInfo);

        listener.onLog(level, this.tag, formattedMessage, null, record);
    }

    /**
     * Exception付きのエラーログを出力します
     *
     * @param message   : 出力するテキスト
     * @param exception : 出力するException
     */
    public final void errorWithException(
            String message,
            Exception exception) {
        if (this.disabled) {
            return;
        }

        final LogLevel level = LogLevel.ERROR;

        if (level.compareTo(this.minLevel) < 0) {
            return;
        }

        final HashMap<String, String> callerInfo = captureCallerInfo();
        final String formattedMessage = formatMessage(message, callerInfo);
        final HashMap<String, String> record = buildRecord(level, message, exception, callerInfo);

        listener.onLog(level, this.tag, formattedMessage, exception, record);
    }

    /**
     * Produces text such as "[HyperIDProvider:55 requestHyperID][main] Failed to request
     * HyperID."; a null message becomes empty, and a missing map key prints as "null".
     */
    static public String formatMessage(String message, HashMap<String, String> callerInfo) {
        final String className = callerInfo.get("className");
        final String methodName = callerInfo.get("methodName");
        final String lineNumber = callerInfo.get("lineNumber");
        final String threadName = callerInfo.get("threadName");

        return String.format(
                Locale.getDefault(),
                "[%s:%s %s][%s] %s",
                className,
                lineNumber,
                methodName,
                threadName,
                (message == null) ? "" : message
        );
    }

    static public HashMap<String, String> captureCallerInfo() {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        // インデックス4がloggerメソッドの呼び出し元を指すためstackTraceの長さを比較
        // 長さが足りない場合はunknownを設定
        if (stackTrace.length <= 4) {
            final HashMap<String, String> map = new HashMap<>();
            map.put("className", "unknown");
            map.put("methodName", "unknown");
            map.put("lineNumber", "unknown");
            map.put("threadName", Thread.currentThread().getName());
            return map;
        }

        final StackTraceElement st = stackTrace[4];
        final String className = st.getClassName();
        // lastIndexOf gives -1 when there is no dot, so adding 1 keeps the whole name;
        // "jp.obnotia.sscore.hyperid.HyperIDProvider" becomes "HyperIDProvider".
        final String simpleClassName = className.substring(className.lastIndexOf(".") + 1);
        final String methodName = st.getMethodName();
        // StackTraceElement reports a negative number when the line is unavailable, and it is
        // stored as is.
        final int lineNumber = st.getLineNumber();

        final HashMap<String, String> map = new HashMap<>();
        map.put("className", simpleClassName);
        map.put("methodName", methodName);
        map.put("lineNumber", lineNumber + "");
        map.put("threadName", Thread.currentThread().getName());
        return map;
    }

    public final HashMap<String, String> buildRecord(
            LogLevel level,
            String message,
            Exception exception,
            HashMap<String, String> callerInfo) {
        // Copies the caller map so the argument is left untouched; the result holds the caller
        // keys plus level, tag, message, timestamp and exception.
        final HashMap<String, String> record = new HashMap<>(callerInfo);

        record.put("level", level.name());
        record.put("tag", this.tag);
        record.put("message", (message == null) ? "" : message);

        // Uses the default time zone at build time; Calendar.MONTH is zero-based, hence the +1
        // that turns January's 0 into "01".
        final Calendar c = Calendar.getInstance();
        final String timestamp = String.format(
                Locale.getDefault(),
                "%04d-%02d-%02d %02d:%02d:%02d.%03d",
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND),
                c.get(Calendar.MILLISECOND));
        record.put("timestamp", timestamp);

        // Only toString, that is the class name and message, is recorded, not the stack trace.
        final String exceptionText =
                (exception == null)
                        ? ""
                        : exception.toString();
        record.put("exception", exceptionText);

        return record;
    }

    /**
     * LogLevelを定義するenumです
     */
    public enum LogLevel {
        /**
         * デバッグ
         */
        DEBUG,
        /**
         * 警告
         */
        WARN,
        /**
         * エラー
         */
        ERROR,
        /**
         * OFF
         */
        OFF
    }

    /**
     * @hide
     */
    public interface OnLogListener {
        /**
         * @param logLevel  Log Level
         * @param tag       Log Tag
         * @param message   Log Message
         * @param throwable throwable For ERROR
         * @param record    Log Record
         */
        void onLog(
                LogLevel logLevel,
                String tag,
                String message,
                Throwable throwable,
                Map<String, String> record);
    }
}
