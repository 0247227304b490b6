/*
 * Puts off building the real socket adapter until it sees a socket the factory accepts, then
 * forwards protocol queries and TLS setup to it. The delegate is shared state: once created, it is
 * kept and used for every later socket, whether that socket matches or not.
 */
package ssl.socket;

import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

public final class LazySocketAdapter implements SocketAdapter {
    public SocketAdapter delegate;
    public final DeferredSocketAdapter.Factory factory;

    public LazySocketAdapter(DeferredSocketAdapter.Factory socketAdapterFactory) {
        this.factory = socketAdapterFactory;
    }

    // Creates the delegate on first use, once the factory accepts the socket
    public final synchronized SocketAdapter getDelegate(SSLSocket sslSocket) {
        // While the factory rejects sockets, the delegate stays null and a later accepted socket
        // can still create it. Because the method is synchronized, only one caller creates it.
        if (this.delegate == null && this.factory.matchesSocket(sslSocket)) {
            this.delegate = this.factory.create(sslSocket);
        }
        return this.delegate;
    }

    @Override
    public final boolean matchesSocket(SSLSocket sslSocket) {
        return this.factory.matchesSocket(sslSocket);
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sslSocket) {
        SocketAdapter delegate = getDelegate(sslSocket);
        if (delegate != null) {
            return delegate.getSelectedProtocol(sslSocket);
        }
        // Without a delegate, no protocol is reported and configureTlsExtensions does nothing.
        return null;
    }

    @Override
    public final boolean isSupported() {
        // Always reports support; whether a given socket is handled is left to matchesSocket and
        // the factory.
        return true;
    }

    @Override
    public final void configureTlsExtensions(SSLSocket sslSocket, String hostname, List protocols) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(protocols, "protocols");
        SocketAdapter delegate = getDelegate(sslSocket);
        if (delegate != null) {
            delegate.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    // The interface's own defaults: no trust manager, no socket factory is matched
    @Override
    public final X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) {
        return null;
    }

    @Override
    public final boolean matchesSocketFactory(SSLSocketFactory sslSocketFactory) {
        return false;
    }
}
