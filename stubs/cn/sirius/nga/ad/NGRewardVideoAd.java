/*
 * Stand-in for the Aligames ad network SDK (not served by Maven); see NGAdSdk.
 */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class NGRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean rewardVerify, int rewardAmount, Bundle extra);

        void onSkippedVideo();
    }

    public interface MediationManager {
        boolean isReady();
    }

    private RewardAdInteractionListener listener;
    private boolean shown;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** An ad is ready until it has been shown once. */
    public MediationManager getMediationManager() {
        return () -> !shown;
    }

    public void showRewardVideoAd(Activity activity) {
        shown = true;
        RewardAdInteractionListener player = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            player.onAdShow();
            player.onVideoComplete();
            player.onRewardArrived(true, 1, new Bundle());
            player.onAdClose();
        });
    }
}
