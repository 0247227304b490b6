/*
 * Marker that prints its symbol in angle brackets and keeps Object's identity equality.
 */
package symbols;

/**
 * Named marker value.
 */
public final class ValueMarker {
    public final String symbol;

    public ValueMarker(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public final String toString() {
        return "<" + this.symbol + ">";
    }
}
