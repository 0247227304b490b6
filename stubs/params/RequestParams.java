// Stand-in for Play Billing's AcknowledgePurchaseParams as held by the acknowledge-timeout runnable
// (TaskRunner's three-argument constructor, not called); it carries no member anyone reads.
package params;

public final class RequestParams {
}
