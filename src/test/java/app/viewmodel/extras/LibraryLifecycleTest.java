/*
 * Checks that MutableCreationExtras starts empty and that its copy constructor puts the source's
 * entries into a map of its own.
 */
package app.viewmodel.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The lifecycle copies: MutableCreationExtras copying. */
public class LibraryLifecycleTest {

    @Test
    public void copiesTheInitialExtras() {
        MutableCreationExtras source = new MutableCreationExtras();
        source.extras.put("key", "value");
        MutableCreationExtras copy = new MutableCreationExtras(source);
        // Equal by content, and toString lists the map.
        assertEquals(source, copy);
        assertEquals("CreationExtras(extras={key=value})", copy.toString());

        // A later put on the copy leaves the source at one entry, so the two maps are separate.
        copy.extras.put("other", 1);
        assertNotEquals(source, copy);
        assertEquals(1, source.extras.size());
    }

    @Test
    public void startsEmpty() {
        assertTrue(new MutableCreationExtras().extras.isEmpty());
    }
}
