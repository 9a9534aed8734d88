/*
 * Stand-in for the Aligames channel SDK (not served by Maven); see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.even;

/**
 * Its methods marked with Subscribe receive the SDK's events.
 */
public abstract class SDKEventReceiver {
}
