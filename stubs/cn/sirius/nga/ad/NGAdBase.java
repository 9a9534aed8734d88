/*
 * Stand-in for the Aligames ad network SDK (not served by Maven); see NGAdSdk.
 */
package cn.sirius.nga.ad;

import cn.sirius.nga.config.AdPlacement;

public class NGAdBase {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(NGRewardVideoAd ad);

        void onRewardVideoCached(NGRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdPlacement placement, RewardVideoAdListener listener) {
        if (placement.getCodeId() == null || placement.getCodeId().isEmpty()) {
            listener.onError(2001, "code id is empty");
            return;
        }
        NGRewardVideoAd ad = new NGRewardVideoAd();
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached(ad);
    }
}
