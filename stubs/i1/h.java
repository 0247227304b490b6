// Stand-in for UMP's obfuscated FormError (com.google.android.ump.FormError): a = error code, b = message.
package i1;

public final class h {
    public final int a;
    public final String b;

    public h(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
