// Stand-in for Play Billing's internal log event message com.google.android.gms.internal.play_billing.zzlk
// (the payload of the datatransport Event in transport/event). It holds nothing here.
package com.google.android.gms.internal.play_billing;

public final class zzlk {
}
