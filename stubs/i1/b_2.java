// Stand-in for UMP's obfuscated ConsentForm.OnConsentFormDismissedListener.
package i1;

public interface b_2 {
    void a(h formError);
}
