/*
 * Wraps a required, non-null payload as an event whose priority is always Priority.DEFAULT and
 * whose code is always null. Because the priority never varies, two events are equal exactly when
 * their payloads are equal. The hash mixes the payload hash with the hash of DEFAULT.
 */
package transport.event;

import com.google.android.datatransport.Priority;

import com.google.android.gms.internal.play_billing.zzlk;

public final class Event {
    public final zzlk payload;

    public Event(zzlk payload) {
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof Event) {
                Event other = (Event) obj;
                if (this.payload.equals(other.payload)) {
                    Priority priority = Priority.DEFAULT;
                    if (priority.equals(priority)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = (1000003 * 1000003 ^ this.payload.hashCode()) * 1000003;
        return Priority.DEFAULT.hashCode() ^ hash;
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + this.payload + ", priority=" + Priority.DEFAULT + "}";
    }
}
