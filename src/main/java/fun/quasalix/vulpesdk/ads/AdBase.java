/*
 * Implementations are driven in the order Init, BeginLoadAd, PlayAd, and AdsTest shows the boolean
 * results coming back false when a call arrives out of turn.
 */
package fun.quasalix.vulpesdk.ads;

/**
 * One ad network, as C# drives it.
 */
public abstract class AdBase {
    public abstract void Init();

    public abstract boolean IsInitSuccess();

    public abstract boolean BeginLoadAd();

    public abstract boolean IsAnyAdLoaded();

    public abstract void ForceFinish();

    public abstract boolean PlayAd();
}
