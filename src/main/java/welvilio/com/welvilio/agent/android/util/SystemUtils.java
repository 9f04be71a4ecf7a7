/*
 * Small Android helpers: one reads the device's DNS server through getprop, the other finds the
 * mounted external storage directory. Shell commands run on a one-thread pool, so the caller waits
 * at most ten seconds per command.
 */
package welvilio.com.welvilio.agent.android.util;

import android.os.Environment;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SystemUtils {
    private static Logger logger;
    private static String tag;

    static {
        tag = "Utils";
        logger = LoggerHolder.getLogger();
    }

    public static String getDnsServer() {
        String dns = execCommand("getprop net.dns1", 10000);
        if (dns == null || dns.length() <= 0 || dns.contains("0.0.0.0")) {
            dns = execCommand("getprop net.dns2", 10000);
            if (dns == null || dns.equals("") || dns.contains("0.0.0.0")) {
                return "0.0.0.0";
            }
            return dns;
        }
        return dns;
    }

    private static String execCommand(String cmd, int timeoutMs) {
        // This default is returned on a timeout or any exception, and getDnsServer then treats it
        // as no answer.
        String result = "0.0.0.0";
        try {
            ExecutorService pool = Executors.newFixedThreadPool(1);
            Future future = pool.submit(new ShellCommandTask(cmd));
            // The first get bounds the wait at 10000 ms; the second then reads the already
            // finished result without blocking.
            future.get(10000, TimeUnit.MILLISECONDS);
            result = (String) future.get();
            pool.shutdown();
            return result;
        } catch (TimeoutException e) {
            logger.error(tag, e);
            return result;
        } catch (ExecutionException e) {
            logger.error(tag, e);
            return result;
        } catch (InterruptedException e) {
            logger.error(tag, e);
            return result;
        } catch (Exception e) {
            logger.error(tag, e);
            return result;
        }
    }

    /**
     * Returns null when storage is not in the "mounted" state or the canonical path cannot be
     * resolved, so callers must check for null.
     */
    public static String getExternalStoragePath() {
        String storagePath = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            try {
                storagePath = Environment.getExternalStorageDirectory().getCanonicalPath();
            } catch (IOException e) {
            }
        }
        return storagePath;
    }
}
