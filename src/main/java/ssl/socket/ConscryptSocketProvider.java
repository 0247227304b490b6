/*
 * Supplies the socket adapter for SSL sockets whose class name starts with the
 * com.google.android.gms.org.conscrypt. prefix, matched case-sensitively. For a matching socket it
 * builds an AndroidSocketAdapter on the OpenSSLSocketImpl class found among the socket's
 * superclasses.
 */
package ssl.socket;

import javax.net.ssl.SSLSocket;

import kotlin.text.StringsKt;

import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

public final class ConscryptSocketProvider implements DeferredSocketAdapter.Factory {
    @Override
    public final boolean matchesSocket(SSLSocket sslSocket) {
        return StringsKt.startsWith(sslSocket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    @Override
    public final SocketAdapter create(SSLSocket sslSocket) {
        Class socketClass = sslSocket.getClass();
        Class cls = socketClass;
        // Walks up the class hierarchy until the OpenSSLSocketImpl base class is found
        while (true) {
            if (cls.getSimpleName().equals("OpenSSLSocketImpl")) {
                return new AndroidSocketAdapter(cls);
            }
            cls = cls.getSuperclass();
            // Going past the top of the hierarchy without finding that name throws an
            // AssertionError that names the socket's own class.
            if (cls == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + socketClass);
            }
        }
    }
}
