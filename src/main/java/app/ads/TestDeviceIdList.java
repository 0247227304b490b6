package app.ads;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A plain list (product ids, product params) that BillingManager fills and copies.
 */
public class TestDeviceIdList<E> extends ArrayList<E> {
    public TestDeviceIdList() {
        super();
    }

    public TestDeviceIdList(Collection<? extends E> items) {
        super(items);
    }
}
