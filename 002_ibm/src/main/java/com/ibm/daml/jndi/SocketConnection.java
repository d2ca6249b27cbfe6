/*
 * Owns one socket with its buffered input and raw output for as long as a connection is pooled.
 * The constructor connects and, for TLS, completes the handshake. DamlHttpConnection then writes
 * each request to the output stream and reads each response from the same buffered input on every
 * reuse. close drops the socket reference even when closing fails, so isClosed reports true
 * afterwards and the socket is not used again.
 */
package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLCommunicationException;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An open socket to a DAML agent, plain or TLS, that can be kept in the connection pool between
 * requests.
 */
class SocketConnection {

    /**
     * Message ID for the exception thrown when closing fails.
     */
    private static final String EXCPT_SOCKET_CLOSE = SocketConnection.class.getName() + ".SOCKET_CLOSE";

    private Socket socket;
    private InputStream in;
    private OutputStream out;
    /**
     * Label for logs and error text, built from the host as given rather than lower-cased as in
     * the pool key.
     */
    private final String target;

    /**
     * Connects to host:port; for https the TLS handshake is done here, with the host name checked
     * against the certificate unless the verifier of the environment turns that off.
     */
    SocketConnection(String host, int port, boolean secure, Hashtable env) throws IOException {
        target = (secure ? "https://" : "http://") + host + ':' + port;
        if (secure) {
            // createSocket(host, port) connects at once using the default SSL context.
            SSLSocket ssl = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
            // Endpoint identification "HTTPS" makes the handshake reject a certificate that does
            // not name the host; when the environment turns verification off, it is left unset.
            if (new DAMLHostnameVerifier(env).isVerificationOn()) {
                SSLParameters params = ssl.getSSLParameters();
                params.setEndpointIdentificationAlgorithm("HTTPS");
                ssl.setSSLParameters(params);
            }
            // Handshaking here makes certificate and host-name failures appear as IOException from
            // the constructor rather than on the first write.
            ssl.startHandshake();
            socket = ssl;
        } else {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port));
        }
        in = new BufferedInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "SocketConnection", "connected to " + target);
    }

    InputStream getInputStream() {
        return in;
    }

    OutputStream getOutputStream() {
        return out;
    }

    String getTarget() {
        return target;
    }

    boolean isClosed() {
        // Also true after close, because close clears the reference.
        return socket == null || socket.isClosed();
    }

    void close() throws NamingException {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // The close error is wrapped with the target and its message as tokens and kept as the
            // root cause.
            throw new DAMLCommunicationException(EXCPT_SOCKET_CLOSE, new Object[] { target, e.getMessage() }, e);
        } finally {
            // Cleared even when closing fails, so a later close does nothing.
            socket = null;
        }
    }

    public String toString() {
        return "SocketConnection(" + target + ")";
    }
}
