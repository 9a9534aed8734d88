/*
 * Adapts the NGAdSdk reward-video SDK to AdBase and reports each event to a named listener through
 * MsgSender. Init reads the app and placement ids from resources, then posts NGAdSdk.init followed
 * by NGAdSdk.start; only a successful start sets IsInitial. BeginLoadAd needs that flag and an
 * Idle or AdFinished state. It creates both listeners, marks LoadingAd and posts the load. Cached
 * ads go into LoadedVideoQueue, and PlayAd takes them from there to show with the shared
 * interaction listener. Closing, errors and ForceFinish all return CurrSDKState to Idle through
 * FinishAdPass.
 */
package fun.quasalix.vulpesdk.ads.impl;

import android.app.Activity;
import android.os.Bundle;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGAdBase.RewardVideoAdListener;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.ad.NGRewardVideoAd.RewardAdInteractionListener;
import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.config.NGAdConfig;

import fun.quasalix.vulpesdk.ActivityManager;
import fun.quasalix.vulpesdk.AndroidSdk;
import fun.quasalix.vulpesdk.R;
import fun.quasalix.vulpesdk.ads.AdBase;
import fun.quasalix.vulpesdk.ads.AdsUtils.AdsState;
import fun.quasalix.vulpesdk.common.MsgSender;
import fun.quasalix.vulpesdk.common.SdkEnv;
import fun.quasalix.vulpesdk.common.SdkLog;
import fun.quasalix.vulpesdk.common.Utils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AligamesImpl extends AdBase {
    private static final String TAG = "AdsJiuYou";
	/**
	 * Every SDK event is forwarded as a named message, such as OnLoadAdSuccess or OnAdClose, to
	 * this listener.
	 */
	private MsgSender Msg = new MsgSender("VulpeSdkAdsJiuYouListener");
	private boolean IsInitial = false;
	private String AppId = "";
	private String PosId = "";
	private RewardVideoAdListener AdRewardVideoAdLoadListener = null;
	private RewardAdInteractionListener AdRewardVideoAdInteractionListener = null;
	private AdsState CurrSDKState = AdsState.Idle;
	/**
	 * Stays null until Init passes the support check, which is why IsAnyAdLoaded tests for null.
	 */
	private Queue<NGRewardVideoAd> LoadedVideoQueue = null;

	@Override
	public void Init() {
		// Returns before any state is set when the SDK is not enabled, so IsInitSuccess stays
		// false and every load or play call is refused.
		if (!Utils.IsSdkSupport(SdkEnv.getContext(), "SDK_ADS_JIUYOU")) {
            SdkLog.d(TAG, "Not supported.");
			return;
		}
		SdkLog.d(TAG, "Init Jiuyou sdk outer");
		if (IsInitial) {
			return;
		}
		AppId = SdkEnv.getContext().getString(R.string.aligames_ad_app_id);
		PosId = SdkEnv.getContext().getString(R.string.aligames_ad_pos_id);
		// The queue is created before the asynchronous init is posted, so it already exists when
		// load callbacks offer ads into it.
		LoadedVideoQueue = new ConcurrentLinkedQueue<NGRewardVideoAd>();
		final Activity activity = SdkEnv.gameActivity();
		AndroidSdk.run(() -> {
            SdkLog.d(TAG, "NGAdSdk.init begin ..... ");
			NGAdSdk.init(activity, new NGAdConfig.Builder().setAppId(AppId).setDebug(false).build(),
					new NGAdSdk.Callback() {
						@Override
						public void success() {
                            SdkLog.d(TAG, "NGAdSdk.init finish ok");
							// start is chained inside init's success callback because the SDK is
							// only usable after both steps succeed.
							NGAdSdk.start(new NGAdSdk.Callback() {
								@Override
								public void success() {
									IsInitial = true;
                                    SdkLog.d(TAG, "NGAdSdk.start sdk ok");
									Msg.send("OnSDKInitSuccess", "");
								}
								@Override
								public void fail(int code, String msg) {
                                    SdkLog.d(TAG, "NGAdSdk.start finish error!!  code : " + code);
									IsInitial = false;
									Msg.send("OnSDKInitFailed", msg);
								}
							});
						}
						@Override
						public void fail(int code, String msg) {
                            SdkLog.d(TAG, "NGAdSdk.init finish error!!  code : " + code);
							IsInitial = false;
							Msg.send("OnSDKInitFailed", msg);
						}
					});
		});
	}

	@Override
	public boolean IsInitSuccess() {
		return IsInitial;
	}

	@Override
	public boolean BeginLoadAd() {
		if (!IsInitSuccess()) {
            SdkLog.d(TAG, "BeginLoadAd IsInitSuccess false");
			return false;
		}
		// Allows only one load or play cycle at a time: LoadingAd, AdLoadedWaitForPlay and
		// AdPlaying all refuse a new load until FinishAdPass resets the state to Idle.
		if (CurrSDKState != AdsState.Idle && CurrSDKState != AdsState.AdFinished) {
            SdkLog.d(TAG, "BeginLoadAd State false");
			return false;
		}

		AdPlacement adSlot = new AdPlacement.Builder().setCodeId(PosId).
                setOrientation(2).
                build(); //激励广告
		NGAdBase ngAdBase = NGAdSdk.getAdManager().createAdNative(SdkEnv.gameActivity());
        SdkLog.d(TAG, "BeginLoadAd true");

		// Both listeners are rebuilt on every load. PlayAd attaches whichever interaction listener
		// is current when it runs.
		AdRewardVideoAdLoadListener = new RewardVideoAdListener() {
			@Override
			public void onError(int i, String s) {
                SdkLog.d(TAG, "NGAdSdk.loadad error " + i + " " + s);
				// A load failure resets the state to Idle so the caller can try BeginLoadAd again.
				FinishAdPass();
				Msg.send("OnLoadAdFailed", s);
			}
			@Override
			public void onRewardVideoAdLoad(NGRewardVideoAd ngRewardVideoAd) {
                SdkLog.d(TAG, "NGAdSdk.loadad ok ");
			}
			@Override
			public void onRewardVideoCached(NGRewardVideoAd ngRewardVideoAd) {
                SdkLog.d(TAG, "NGAdSdk.loadad ad cached!!! ");
				// Only the cached callback queues the ad and reports success; onRewardVideoAdLoad
				// just logs.
				LoadedVideoQueue.offer(ngRewardVideoAd);
				CurrSDKState = AdsState.AdLoadedWaitForPlay;
				Msg.send("OnLoadAdSuccess", "");
			}
		};

		AdRewardVideoAdInteractionListener = new RewardAdInteractionListener() {
			@Override
			public void onAdShow() {
                SdkLog.d(TAG, "NGAdSdk.onAdShow ok ");
                Msg.send("OnAdStartPlay", "");
			}
			@Override
			public void onAdVideoBarClick() {
                SdkLog.d(TAG, "NGAdSdk.onAdVideoBarClick ok ");
			}
			@Override
			public void onAdClose() {
                SdkLog.d(TAG, "NGAdSdk.onAdClose ok ");
                Msg.send("OnAdClose", "");
				FinishAdPass();
			}
			@Override
			public void onVideoComplete() {
                SdkLog.d(TAG, "NGAdSdk.onVideoComplete ok ");
				// The reward message is sent here and also from onRewardArrived, so a listener can
				// receive it from either callback.
				Msg.send("OnAdPlayComplete", "");
				Msg.send("OnAdPlayRewardVerify", "");
			}
			@Override
			public void onVideoError() {
                SdkLog.d(TAG, "NGAdSdk.onVideoError ok ");
                Msg.send("OnAdPlayError", "AdsJiuYou --> onVideoError");
				Msg.send("OnAdClose", "");
				FinishAdPass();
			}
			@Override
			public void onRewardArrived(boolean b, int i, Bundle bundle) {
                SdkLog.d(TAG, "NGAdSdk.onRewardArrived  " + b + " " + i);
				Msg.send("OnAdPlayRewardVerify", "");
			}

			@Override
			public void onSkippedVideo() {
                SdkLog.d(TAG, "NGAdSdk.onSkippedVideo");
			}
		};

		// The state is set before the load is posted, so a second BeginLoadAd arriving meanwhile
		// is rejected by the state check.
		CurrSDKState = AdsState.LoadingAd;

		AndroidSdk.run(() -> {
            ngAdBase.loadRewardVideoAd(adSlot, AdRewardVideoAdLoadListener);
		});

		return true;
	}

	private void FinishAdPass() {
		CurrSDKState = AdsState.Idle;
	}

	@Override
	public boolean IsAnyAdLoaded() {
		if (!IsInitSuccess()) {
			return false;
		}
		if (LoadedVideoQueue == null) {
			return false;
		}
		return LoadedVideoQueue.size() > 0;
	}

	@Override
	public void ForceFinish() {
		// When the game activity is back on top, no ad screen is covering it. A still-AdPlaying
		// state is then closed out with error and close messages before resetting.
		if (ActivityManager.IsGameActivityAtTop()) {
            if (CurrSDKState == AdsState.AdPlaying) {
                Msg.send("OnAdPlayError", "AdsJiuYou --> ForceFinish");
                Msg.send("OnAdClose", "");
            }
			FinishAdPass();
		}
	}

	@Override
	public boolean PlayAd() {
		if (!IsInitSuccess()) {
            SdkLog.d(TAG, "IsInitSuccess false");
			return false;
		}
        SdkLog.d(TAG, "PlayAd");
		if (IsAnyAdLoaded()) {
            SdkLog.d(TAG, "IsAnyAdLoaded true ");

			AndroidSdk.run(new Runnable() {
				@Override
				public void run() {
					try
					{
						// The queue is polled on the posted runnable, not on the thread that
						// checked IsAnyAdLoaded, so the poll can return null. That case takes the
						// same error-and-close path.
						NGRewardVideoAd rewardVideoAd = LoadedVideoQueue.poll();
						if (rewardVideoAd != null) {
							rewardVideoAd.setRewardAdInteractionListener(AdRewardVideoAdInteractionListener);
							if (rewardVideoAd.getMediationManager() != null) {
								if(rewardVideoAd.getMediationManager().isReady()){
									rewardVideoAd.showRewardVideoAd(SdkEnv.gameActivity());
									// The state changes only after showRewardVideoAd returns, so
									// an exception in show leaves it unchanged until the catch
									// calls FinishAdPass.
									CurrSDKState = AdsState.AdPlaying;
								}
								else {
                                    Msg.send("OnAdPlayError", "AdsJiuYou --> run");
                                    Msg.send("OnAdClose", "");
									FinishAdPass();
								}
							} else {
                                Msg.send("OnAdPlayError", "AdsJiuYou --> run");
                                Msg.send("OnAdClose", "");
								FinishAdPass();
							}
						} else {
                            Msg.send("OnAdPlayError", "AdsJiuYou --> run");
                            Msg.send("OnAdClose", "");
							FinishAdPass();
						}
					}
					catch(Exception e) {
                        Msg.send("OnAdPlayError", "AdsJiuYou --> run");
                        Msg.send("OnAdClose", "");
						FinishAdPass();
					}
				}
			});
			// true only means a play attempt was posted. Whether the ad showed is reported later
			// through OnAdStartPlay or OnAdPlayError.
			return true;
		} else {
            SdkLog.d(TAG, "IsAnyAdLoaded false ");
			return false;
		}
	}
}
