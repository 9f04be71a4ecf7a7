/*
 * Writes log lines to a file, each prefixed with a timestamp and a level, and filters them by a
 * numeric level from 1 to 5. The thresholds are cumulative: error needs level 1 or above, warn 2,
 * info and its two variants 3, and debug only 5, so level 4 behaves the same as 3. New instances
 * start at 3.
 */
package welvilio.log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志写入到文件类
 *
 */
public final class FileLogger implements Logger {
    private int level;
    private final PrintWriter writer;

    /**
     * FileOutputStream opened without append mode truncates an existing file; a path that cannot
     * be opened is rethrown unchecked, so construction fails instead of producing a logger with no
     * writer.
     */
    public FileLogger(String file) {
        this.level = 3;

        try {
            this.writer = new PrintWriter(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A new SimpleDateFormat is made for each line, and the writer is flushed after every line so
     * output reaches the file as it is logged.
     */
    private void writeLine(String level, String msg) {
        this.writer.write((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()) + " [" + level + "] " + msg + "\n");
        this.writer.flush();
    }

    public final void setLevel(int level) {
        // Accepts only 1 through 5; any other value throws and leaves the current level unchanged.
        if (level > 5 || level <= 0) {
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        }

        this.level = level;

    }

    public final void debug(String msg) {
        if (this.level == 5) {
            this.writeLine("debug", msg);
        }

    }

    public final void error(String msg, Throwable ex) {
        if (this.level > 0) {
            this.writeLine("error", msg);
            // ex must be non-null, since its stack trace is printed without a check; the trace
            // goes to the same file after the message line.
            ex.printStackTrace(this.writer);
            this.writer.flush();
        }

    }

    public final void info(String msg) {
        if (this.level >= 3) {
            this.writeLine("info", msg);
        }

    }

    /**
     * Writes exactly as info does here; only the logcat logger gives these variants their own tag.
     */
    public final void infoDhx(String msg) {
        if (this.level >= 3) {
            this.writeLine("info", msg);
        }

    }

    public final void infoBfc(String msg) {
        if (this.level >= 3) {
            this.writeLine("info", msg);
        }

    }

    public final void warn(String msg) {
        if (this.level >= 2) {
            this.writeLine("warn", msg);
        }

    }

    public final void error(String msg) {
        if (this.level > 0) {
            this.writeLine("error", msg);
        }

    }
}
