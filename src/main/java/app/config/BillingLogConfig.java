package app.config;

/**
 * The set of serializers a reader or writer offers (getSchema).
 */
public class BillingLogConfig {
}
