/*
 * Names the states a single ad moves through, from Idle to AdFinished.
 */
package fun.quasalix.vulpesdk.ads;

public class AdsUtils {
    public enum AdsState {
        Idle,
        LoadingAd,
        AdLoadedWaitForPlay,
        AdPlaying,
        AdFinished
    }
}
