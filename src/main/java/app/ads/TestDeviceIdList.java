package app.ads;

import java.util.ArrayList;

/**
 * A plain list (product ids, product params) that BillingManager fills and copies.
 */
public class TestDeviceIdList<E> extends ArrayList<E> {
}
