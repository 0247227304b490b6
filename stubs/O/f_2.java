// Stand-in for Play Billing's obfuscated BillingClient.Builder: a = pending-purchases params,
// c = purchases-updated listener; a() tells whether the alternative client (O0.y_2) is wanted.
package O;

import android.content.Context;

public final class f_2 {
    public final Context context;
    public Object a;
    public Object c;

    public f_2(Context context) {
        this.context = context;
    }

    public boolean a() {
        return false;
    }
}
