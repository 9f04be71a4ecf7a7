/*
 * Callable that runs one command string, reads only the first line of its standard output and
 * returns it trimmed, or an empty string when the command prints nothing.
 */
package welvilio.com.welvilio.agent.android.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * Runs a shell command and answers the first line it prints.
 */
final class ShellCommandTask implements Callable {
    private final String command;

    ShellCommandTask(String command) {
        this.command = command;
    }

    public Object call() throws Exception {
        // exec(String) splits the command on whitespace and applies no shell quoting.
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } finally {
            // Closing and destroying run even when reading throws; any further output is left
            // unread.
            reader.close();
            process.destroy();
        }
    }
}
