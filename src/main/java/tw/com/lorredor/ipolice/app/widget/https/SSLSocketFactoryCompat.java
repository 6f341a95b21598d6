package tw.com.lorredor.ipolice.app.widget.https;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SSLSocketFactoryCompat extends SSLSocketFactory {

    // the wrapped factory (internal)
    private SSLSocketFactory delegate;

    /**
     * Instantiates a new SSL socket factory compat.
     *
     * @param trustManager the trust manager
     * @throws KeyManagementException   the key management exception
     * @throws NoSuchAlgorithmException the no such algorithm exception
     */
    public SSLSocketFactoryCompat(TrustManager[] trustManager) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, trustManager, null);
        this.delegate = ctx.getSocketFactory();
    }

    /**
     * Enable TLS on socket.
     *
     * @param socket the socket
     * @return the socket
     */
    private Socket enableTLSOnSocket(Socket socket) {
        ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.1"});
        return socket;
    }

    /**
     * Creates a socket layered over an existing socket connected to the named host, at the given port.
     *
     * @param socket    the socket
     * @param host      the host
     * @param port      the port
     * @param autoClose the auto close
     * @return the socket
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return enableTLSOnSocket(this.delegate.createSocket(socket, host, port, autoClose));
    }

    /**
     * Returns the list of cipher suites which are enabled by default.
     *
     * @return the default cipher suites
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    /**
     * Returns the names of the supported cipher suites.
     *
     * @return the supported cipher suites
     */
    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    /**
     * Creates a socket and connects it to the specified port number at the specified address.
     *
     * @param host the host
     * @param port the port
     * @return the socket
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSOnSocket(this.delegate.createSocket(host, port));
    }

    /**
     * Creates a socket and connect it to the specified remote host on the specified remote port.
     *
     * @param host       the host
     * @param port       the port
     * @param localHost  the local host
     * @param localPort  the local port
     * @return the socket
     * @throws IOException      Signals that an I/O exception has occurred.
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return enableTLSOnSocket(this.delegate.createSocket(host, port, localHost,
                localPort));
    }

    /**
     * Creates a socket and connects it to the specified port number at the specified address.
     *
     * @param host the host
     * @param port the port
     * @return the socket
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(this.delegate.createSocket(host, port));
    }

    /**
     * Creates a socket and connect it to the specified remote address on the specified remote port.
     *
     * @param address       the address
     * @param port          the port
     * @param clientAddress the client address
     * @param clientPort    the client port
     * @return the socket
     * @throws IOException      Signals that an I/O exception has occurred.
     */
    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress clientAddress, int clientPort) throws IOException {
        return enableTLSOnSocket(this.delegate.createSocket(address, port,
                clientAddress, clientPort));
    }

    /**
     * Creates a new unconnected SSLSocket using all the default SSLSocket settings.
     *
     * @return the socket
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @Override
    public Socket createSocket() throws IOException {
        return enableTLSOnSocket(this.delegate.createSocket());
    }

}
