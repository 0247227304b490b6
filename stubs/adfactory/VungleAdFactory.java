// Stand-in for the Vungle mediation adapter's VungleFactory, which makes the Vungle ad objects;
// the app-open loaders here only pass it on.
package adfactory;

public class VungleAdFactory {
}
