/*
 * Wraps one SQL string, which TrackedDatabase.query runs without bind arguments.
 */
package billing;

/**
 * Copy of androidx.sqlite SimpleSQLiteQuery: a query without bind arguments.
 */
public final class SqlQuery {
    public final String sql;

    public SqlQuery(String sql) {
        this.sql = sql;
    }
}
