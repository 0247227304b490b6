package S2;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * TLS socket adapter: a matchesSocket, b getSelectedProtocol, c isSupported,
 * d configureTlsExtensions (socket, hostname, protocols).
 */
public interface n_2 {
    boolean a(SSLSocket sslSocket);

    String b(SSLSocket sslSocket) throws NoSuchMethodException;

    boolean c();

    void d(SSLSocket sslSocket, String hostname, List protocols) throws IOException, NoSuchMethodException;
}
