/*
 * Static helpers over raw header text split on CRLF: a header lookup, a status-code parse, and a
 * host check against the agent's configured hosts and address lists.
 */
package welvilio.netcore;

import com.welvilio.agent.android.AgentConfig;

/**
 * Reads what the network collector needs from the text of an HTTP header block.
 */
final class HttpHeaders {

    /** The trimmed value of the named header (name matched ignoring case), or null. */
    static String getHeaderValue(String name, String header) {
        String[] lines = header.split("\r\n");
        // Starts at 1 to skip the first line; header text without any CRLF yields no header lines.
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            // colon > 0 rejects lines that begin with ':'; for a repeated header, the first
            // matching line wins.
            if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase(name)) {
                return lines[i].substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** The status code of a response's status line ("HTTP/1.1 200 OK" gives 200), -1 if none. */
    static int parseStatusCode(String response) {
        // Only the first line is split, on single spaces, so "HTTP/1.1  200" with two spaces gives
        // an empty second part and -1.
        String[] parts = response.split("\r\n", 2)[0].split(" ");
        try {
            return parts.length > 1 ? Integer.parseInt(parts[1].trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** True for the agent's own servers, whose lookups are not reported. */
    static boolean isExcludedHost(String host) {
        // Matching is exact, so a different case or a port suffix makes the host count as not
        // excluded, and a null host throws NullPointerException.
        return host.equals(AgentConfig.getConfigHost()) || host.equals(AgentConfig.getUploadHost())
                || AgentConfig.getConfigAddresses().contains(host) || AgentConfig.getUploadAddresses().contains(host)
                || AgentConfig.getTcpingAddresses().contains(host);
    }
}
