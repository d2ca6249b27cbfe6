package com.ibm.daml.jndi;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

/**
 * The DAML context's own HTTP(S) connection to an agent. It speaks HTTP/1.1 over a
 * SocketConnection and keeps sockets whose response was read completely in a connection pool
 * shared by all contexts, so that the next request to the same agent can reuse them. Agents that
 * answer without an HTTP status line are read through HttpDamlInputStream.
 * <p>
 * The pool is set up by the first connection from its environment: MAX_POOLED_CONNECTIONS
 * (default 50, 0 turns pooling off), MAX_POOLED_CONNECTIONS_PER_TARGET (default 5) and
 * POOLED_CONNECTION_MAX_AGE in seconds (default 300).
 */
class DamlHttpConnection extends HttpURLConnection {

    static final String MAX_POOLED_CONNECTIONS = "com.ibm.daml.jndi.DAMLContext.MAX_POOLED_CONNECTIONS";
    static final String MAX_POOLED_CONNECTIONS_PER_TARGET = "com.ibm.daml.jndi.DAMLContext.MAX_POOLED_CONNECTIONS_PER_TARGET";
    static final String POOLED_CONNECTION_MAX_AGE = "com.ibm.daml.jndi.DAMLContext.POOLED_CONNECTION_MAX_AGE";

    /**
     * Shared by every instance and created once under the class lock, so the pool settings in
     * later environments are ignored.
     */
    private static TargetConnectionsPool pool = null;

    private final Hashtable env;
    /**
     * Pool key: the lower-case protocol and host plus the explicit or default port, so an https
     * URL without a port and one with :443 share pooled sockets.
     */
    private final String target;
    private SocketConnection socket = null;
    private boolean newConnection = false;
    private boolean requestSent = false;
    private boolean responseRead = false;
    /**
     * Set from the status line; it stays false for an old agent, and together with responseCode -1
     * that selects HttpDamlInputStream.
     */
    private boolean http11 = false;
    /**
     * Set by readResponseHead from the Connection header and cleared again when the body has no
     * length; close pools the socket only while it is true.
     */
    private boolean keepAlive = false;
    /**
     * Set by the inner streams when a delimited body has been fully read, or after getInputStream
     * has buffered a single response.
     */
    private boolean bodyComplete = false;
    /**
     * Cached so that repeated getInputStream calls return the same stream; for a single response
     * it is an in-memory copy.
     */
    private InputStream body = null;
    /**
     * Keys are lower-cased so that getHeaderField lookups ignore case; a repeated header keeps
     * only its last value.
     */
    private final Map<String, String> responseHeaders = new HashMap<String, String>();
    /**
     * A snapshot taken in connect, because HttpURLConnection refuses to return request properties
     * once it is connected.
     */
    private Map<String, List<String>> requestHeaders;

    DamlHttpConnection(URL url, Hashtable env) {
        super(url);
        this.env = env;
        // -1 means the URL named no port, so the scheme default (80 for http, 443 for https) is
        // used.
        int port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
        target = url.getProtocol().toLowerCase() + "://" + url.getHost().toLowerCase() + ':' + port;
        synchronized (DamlHttpConnection.class) {
            if (pool == null) {
                pool = new TargetConnectionsPool(intSetting(env, MAX_POOLED_CONNECTIONS, 50),
                                                 intSetting(env, POOLED_CONNECTION_MAX_AGE, 300),
                                                 intSetting(env, MAX_POOLED_CONNECTIONS_PER_TARGET, 5));
            }
        }
    }

    /**
     * Parses env[name] as an int after trimming; a missing value returns the default, and a value
     * such as "5x" also returns it after a debug log entry.
     */
    private static int intSetting(Hashtable env, String name, int defaultValue) {
        Object value = env.get(name);
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                Logger.getInstance().logText(Level.DEBUG_MIN, DamlHttpConnection.class, "intSetting",
                                             "Bad value \"" + value + "\" for config property " + name);
            }
        }
        return defaultValue;
    }

    /**
     * Takes a pooled socket for the agent, or opens a new one.
     */
    public void connect() throws IOException {
        // A second call keeps the socket already chosen.
        if (connected) {
            return;
        }
        // The request headers can no longer be read once connected.
        requestHeaders = getRequestProperties();
        // A null result or a socket that is already closed both lead to a fresh connection below.
        socket = pool.getConnection(target);
        if (socket == null || socket.isClosed()) {
            int port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
            // If opening fails with IOException, connected stays false, so the next connect tries
            // again.
            socket = new SocketConnection(url.getHost(), port, "https".equalsIgnoreCase(url.getProtocol()), env);
            newConnection = true;
        } else {
            newConnection = false;
        }
        connected = true;
    }

    /**
     * True when the socket was opened for this request rather than taken from the pool.
     */
    boolean isNewConnection() {
        return newConnection;
    }

    boolean isHttp11() {
        return http11;
    }

    /**
     * The request body; closing the stream sends the request with its headers.
     */
    public OutputStream getOutputStream() throws IOException {
        // connect runs first so that the request headers are captured before any body is written.
        connect();
        return new ByteArrayOutputStream() {
            // Stops a second close from sending the request twice.
            private boolean sent = false;

            public void close() throws IOException {
                if (!sent) {
                    sent = true;
                    // The whole body is buffered in memory and sent only now, which lets
                    // sendRequest use its size as Content-length.
                    sendRequest(toByteArray());
                }
            }
        };
    }

    private void sendRequest(byte[] requestBody) throws IOException {
        // getFile includes any query string; an empty path becomes "/" so that the request line
        // stays valid.
        String file = url.getFile();
        if (file == null || file.length() == 0) {
            file = "/";
        }
        StringBuffer head = new StringBuffer();
        head.append(getRequestMethod()).append(' ').append(file).append(" HTTP/1.1\r\n");
        boolean hasLength = false;
        for (Map.Entry<String, List<String>> header : requestHeaders.entrySet()) {
            // A null key cannot form a header line, so it is skipped.
            if (header.getKey() == null) {
                continue;
            }
            // A Content-length set by the caller, in any case, suppresses the computed one, so it
            // must match the buffered body.
            hasLength |= header.getKey().equalsIgnoreCase("Content-length");
            for (String value : header.getValue()) {
                head.append(header.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        if (!hasLength) {
            head.append("Content-length: ").append(requestBody.length).append("\r\n");
        }
        head.append("\r\n");
        OutputStream out = socket.getOutputStream();
        // Header text is written as ISO-8859-1, one byte per char, and the body bytes follow
        // unchanged.
        out.write(head.toString().getBytes("ISO-8859-1"));
        out.write(requestBody);
        out.flush();
        requestSent = true;
    }

    public InputStream getInputStream() throws IOException {
        return getInputStream(false);
    }

    /**
     * The response body. A single response is read completely before it is returned; a multipart
     * (search) response is returned as a stream that the parser reads while the agent still
     * sends it.
     */
    InputStream getInputStream(boolean multiPart) throws IOException {
        // Returns the cached stream, so the multiPart flag of the first call decides the stream
        // type.
        if (body != null) {
            return body;
        }
        // Reading before the request stream was closed would block on a socket that has nothing to
        // answer.
        if (!requestSent) {
            throw new IOException("No request sent to " + target);
        }
        readResponseHead();
        InputStream in = socket.getInputStream();
        // No status line was found (responseCode -1 and not HTTP/1.1), so the old-agent reader
        // parses its own header lines.
        if (!http11 && responseCode == -1) {
            body = new HttpDamlInputStream(in, multiPart);
        } else if ("chunked".equalsIgnoreCase(responseHeaders.get("transfer-encoding"))) {
            body = new ChunkedInputStream(in);
        } else if (responseHeaders.containsKey("content-length")) {
            // A length that is not a number fails here with NumberFormatException rather than
            // IOException.
            body = new LimitedInputStream(in, Long.parseLong(responseHeaders.get("content-length").trim()));
        } else {
            // The body runs to the end of the connection, which cannot be reused.
            keepAlive = false;
            body = new LimitedInputStream(in, -1);
        }
        // A single response is drained now so that bodyComplete is known before close; for
        // example, a 1500-byte Content-length body is read in passes of up to 4096 bytes and then
        // served from a ByteArrayInputStream.
        if (!multiPart) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int n;
            while ((n = body.read(buff)) != -1) {
                all.write(buff, 0, n);
            }
            bodyComplete = true;
            body = new ByteArrayInputStream(all.toByteArray());
        }
        return body;
    }

    /**
     * Forces the head to be parsed; the result is -1 for an agent that sends no status line.
     */
    public int getResponseCode() throws IOException {
        readResponseHead();
        return responseCode;
    }

    private void readResponseHead() throws IOException {
        if (responseRead) {
            return;
        }
        // Set first, so a failure part-way through is not retried on the same stream.
        responseRead = true;
        InputStream in = socket.getInputStream();
        // The mark lets the first line be unread for an old agent; this works because
        // SocketConnection buffers the socket stream, and only while that line fits in 8192 bytes.
        in.mark(8192);
        String statusLine = readLine(in);
        if (statusLine == null || !statusLine.startsWith("HTTP/")) {
            // An old agent: no status line, its own header lines follow.
            in.reset();
            responseCode = -1;
            keepAlive = false;
            return;
        }
        http11 = statusLine.startsWith("HTTP/1.1");
        // A limit of 3 keeps spaces in the reason phrase: "HTTP/1.1 404 Not Found" gives code 404
        // and message "Not Found".
        String[] parts = statusLine.split(" ", 3);
        try {
            responseCode = Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            throw new IOException("Invalid HTTP status line from " + target + ": " + statusLine);
        }
        responseMessage = (parts.length > 2) ? parts[2] : "";
        String line;
        // Headers end at an empty line or at the end of the stream; lines with no colon after
        // their first character are dropped.
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                responseHeaders.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        String connection = responseHeaders.get("connection");
        // HTTP/1.1 stays open unless Connection is "close"; older versions stay open only when
        // Connection is "keep-alive".
        keepAlive = http11 ? !"close".equalsIgnoreCase(connection) : "keep-alive".equalsIgnoreCase(connection);
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "readResponseHead",
                                     statusLine + " from " + target + ", keep-alive = " + keepAlive);
    }

    public String getHeaderField(String name) {
        return (name == null) ? null : responseHeaders.get(name.toLowerCase());
    }

    /**
     * Reads bytes up to LF and drops every CR; it returns null only when the stream ends before
     * any byte, so an empty line gives "".
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }

    public boolean usingProxy() {
        return false;
    }

    /**
     * Closes the socket; it is not pooled.
     */
    public void disconnect() {
        // A NamingException from closing is only logged, so disconnect itself never throws.
        if (socket != null) {
            try {
                socket.close();
            } catch (NamingException e) {
                Logger.getInstance().logException(Level.DEBUG_MIN, this, "disconnect", e, e.getMessage());
            }
            socket = null;
        }
        connected = false;
    }

    /**
     * Ends the exchange: a socket whose response was read completely over a kept-alive HTTP/1.1
     * connection goes back to the pool, any other is closed.
     */
    void close() throws IOException {
        if (socket == null) {
            return;
        }
        // When returnConnection answers false, the socket is closed like any other.
        if (keepAlive && bodyComplete && pool.returnConnection(target, socket)) {
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", "returned socket to pool for " + target);
            // Clearing the reference stops a later disconnect from closing the socket that the
            // pool now holds.
            socket = null;
            connected = false;
        } else {
            disconnect();
        }
    }

    public String toString() {
        return "DamlHttpConnection(" + target + (newConnection ? ", new" : ", pooled") + ")";
    }

    /** Reads at most limit bytes (all, when limit is -1) and notes when the body is complete. */
    private class LimitedInputStream extends FilterInputStream {
        /**
         * -1 means unbounded; otherwise it is the number of body bytes still expected.
         */
        private long remaining;

        LimitedInputStream(InputStream in, long limit) {
            super(in);
            remaining = limit;
            // A Content-length of 0 marks the body complete before any read.
            if (remaining == 0) {
                bodyComplete = true;
            }
        }

        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return (n == -1) ? -1 : (one[0] & 0xff);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (remaining == 0) {
                return -1;
            }
            // For example, with remaining 100 and a 4096-byte read, at most 100 bytes are read, so
            // bytes of the next response on a reused socket are never consumed.
            if (remaining > 0 && len > remaining) {
                len = (int) remaining;
            }
            int n = in.read(b, off, len);
            if (n == -1) {
                // The stream ended while bytes were still owed, so the response is truncated.
                if (remaining > 0) {
                    throw new IOException("Response from " + target + " ended early");
                }
                // Only the unbounded body reaches this point, so this is true; keepAlive was
                // already cleared for it, so the socket is still not pooled.
                bodyComplete = (remaining < 0);
                remaining = 0;
                return -1;
            }
            if (remaining > 0) {
                remaining -= n;
                if (remaining == 0) {
                    bodyComplete = true;
                }
            }
            return n;
        }

        public void close() {
            // the socket stays open until the connection is closed
        }
    }

    /** Reads a chunked body (RFC 2616 3.6.1) and notes when the last chunk was read. */
    private class ChunkedInputStream extends FilterInputStream {
        /**
         * Bytes left in the current chunk; 0 means the next size line must be read first.
         */
        private long chunkLeft = 0;
        private boolean done = false;

        ChunkedInputStream(InputStream in) {
            super(in);
        }

        private boolean nextChunk() throws IOException {
            if (done) {
                return false;
            }
            if (chunkLeft == 0) {
                String line = readLine(in);
                // The CRLF that ends each chunk's data shows up as an empty line before the next
                // size line.
                if (line != null && line.length() == 0) {
                    line = readLine(in); // end of the previous chunk
                }
                if (line == null) {
                    throw new IOException("Chunked response from " + target + " ended early");
                }
                int semi = line.indexOf(';');
                // Chunk extensions after ';' are ignored and the size is hex; for example "1a;x=y"
                // gives 26.
                chunkLeft = Long.parseLong((semi == -1 ? line : line.substring(0, semi)).trim(), 16);
                // A zero-size chunk is the last one; its trailer lines up to the empty line are
                // consumed, so a pooled socket is left at the start of the next response.
                if (chunkLeft == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && trailer.length() > 0) {
                        // trailers are not used
                    }
                    done = true;
                    bodyComplete = true;
                    return false;
                }
            }
            return true;
        }

        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return (n == -1) ? -1 : (one[0] & 0xff);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (!nextChunk()) {
                return -1;
            }
            // Reads never cross a chunk boundary, so the next size line is parsed before more data
            // is read.
            if (len > chunkLeft) {
                len = (int) chunkLeft;
            }
            int n = in.read(b, off, len);
            if (n == -1) {
                throw new IOException("Chunked response from " + target + " ended early");
            }
            chunkLeft -= n;
            return n;
        }

        public void close() {
            // the socket stays open until the connection is closed
        }
    }
}
