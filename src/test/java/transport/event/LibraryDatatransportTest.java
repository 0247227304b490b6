/*
 * Checks value equality of Event and Encoding. Events compare by payload and Encodings by name,
 * with matching hash codes, and Encoding's toString has a fixed format.
 */
package transport.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.android.gms.internal.play_billing.zzlk;

import org.junit.Test;

/** The datatransport copies: Event and Encoding equality. */
public class LibraryDatatransportTest {

    @Test
    public void eventsWithTheSamePayloadAreEqual() {
        zzlk payload = new zzlk();
        assertEquals(new Event(payload), new Event(payload));
        assertEquals(new Event(payload).hashCode(), new Event(payload).hashCode());
        // A different zzlk instance must give an unequal Event.
        assertNotEquals(new Event(payload), new Event(new zzlk()));
    }

    @Test
    public void encodingsWithTheSameNameAreEqual() {
        assertEquals(new Encoding("proto"), new Encoding("proto"));
        assertEquals(new Encoding("proto").hashCode(), new Encoding("proto").hashCode());
        assertNotEquals(new Encoding("proto"), new Encoding("json"));
        assertEquals("Encoding{name=\"proto\"}", new Encoding("proto").toString());
    }
}
