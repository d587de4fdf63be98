/*
 * Each Logger carries one tag, while the sink list is static and shared by all loggers. d and info
 * both end in write, and report passes through d before it reaches EventReporter.
 */
package logging;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import model.EventReporter;

/**
 * Writes to logcat and to every added sink under the class's simple name. The numbered calls
 * (report, event, log) also send their number and text to the ad server.
 */
public class Logger {

    /**
     * Copy-on-write, so a sink can be added while another thread is looping over the list in
     * write, without a ConcurrentModificationException.
     */
    public static final List<LogSink> sinks = new CopyOnWriteArrayList<>();

    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger forClass(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public static void addSink(LogSink sink) {
        sinks.add(sink);
    }

    public void d(String message) {
        // String.valueOf turns a null message into "null" for logcat.
        Log.d(tag, String.valueOf(message));
        write(message);
    }

    public void info(String message) {
        Log.i(tag, String.valueOf(message));
        write(message);
    }

    public void report(int code, String message) {
        // For example, report(60, "x") logs "60 x" locally and hands 60 and "x" to EventReporter
        // as separate values.
        d(code + " " + message);
        EventReporter.report(code, message);
    }

    public void event(int code, String message) {
        // event and log both just call report, so all three have the same effect.
        report(code, message);
    }

    public void log(int code, String message) {
        report(code, message);
    }

    public void write(String message) {
        for (LogSink sink : sinks) {
            sink.log(tag, message);
        }
    }
}
