package ssl.socket;

import javax.net.ssl.SSLSocket;

import S2.f_2;
import S2.l_2;
import S2.n_2;

import kotlin.text.StringsKt;

public final class ConscryptSocketProvider implements l_2 {
    @Override
    public final boolean a(SSLSocket sSLSocket) {
        return StringsKt.startsWith(sSLSocket.getClass().getName(), l2.f_2.h(".", "com.google.android.gms.org.conscrypt"), false);
    }

    @Override
    public final n_2 b(SSLSocket sSLSocket) throws NoSuchMethodException {
        Class cls = sSLSocket.getClass();
        Class cls2 = cls;
        // Walks up the class hierarchy until the OpenSSLSocketImpl base class is found
        while (true) {
            Class cls3 = cls2;
            if (cls3.getSimpleName().equals("OpenSSLSocketImpl")) {
                return new f_2(cls3);
            }
            cls2 = cls3.getSuperclass();
            if (cls2 == null) {
                throw new AssertionError(l2.f_2.h(cls, "No OpenSSLSocketImpl superclass of socket of type "));
            }
        }
    }
}
