package app.ads;

/**
 * Marks a screen that shows ads (SettingsActivity).
 */
public interface AdsListener {
}
