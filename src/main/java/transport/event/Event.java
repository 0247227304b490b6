package transport.event;

import T0.c_2;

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
                    c_2 priority = c_2.DEFAULT;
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
        return c_2.DEFAULT.hashCode() ^ hash;
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + this.payload + ", priority=" + c_2.DEFAULT + "}";
    }
}
