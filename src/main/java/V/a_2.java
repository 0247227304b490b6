package V;

import app.viewmodel.extras.CreationExtras;

/**
 * The empty CreationExtras: no entries, one shared instance.
 */
public final class a_2 extends CreationExtras {
    public static final a_2 b = new a_2();
}
