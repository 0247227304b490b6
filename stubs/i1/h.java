// Stand-in for UMP's obfuscated FormError (com.google.android.ump.FormError): a = error code, b = message.
package i1;

public final class h {
    public int a;
    public String b;
}
