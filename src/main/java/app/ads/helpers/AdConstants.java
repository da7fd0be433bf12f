package app.ads.helpers;

/**
 * The one test-mode flag of the ad networks (Unity Ads' test mode and its other names).
 */
public class AdConstants {
    public static boolean testMode = false;
}
