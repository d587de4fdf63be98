/*
 * A second output for log lines, added through Logger.addSink and called with the logger's tag for
 * every line.
 */
package logging;

/**
 * Receives every line that a Logger writes, besides logcat.
 */
public interface LogSink {

    void log(String tag, String message);
}
