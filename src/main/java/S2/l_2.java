package S2;

import javax.net.ssl.SSLSocket;

/**
 * Factory of a socket adapter: a matchesSocket, b create.
 */
public interface l_2 {
    boolean a(SSLSocket sslSocket);

    n_2 b(SSLSocket sslSocket) throws NoSuchMethodException;
}
