// Stand-in for the Vungle mediation adapter's initialization listener
// (VungleInitializer.VungleInitializationListener): told whether the Vungle SDK started.
package mediation;

import com.google.android.gms.ads.AdError;

public interface InitializationListener {
    void onInitializeSuccess();

    void onInitializeError(AdError adError);
}
