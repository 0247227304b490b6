// Stand-in for Play Billing's obfuscated BillingFlowParams: a = product has a package name,
// b = subscription-update params, c = product details params, d = extra list.
package O0;

import java.util.ArrayList;
import java.util.List;

public final class e_2 {
    public boolean a;
    public Object b;
    public List c;
    public ArrayList d;
}
