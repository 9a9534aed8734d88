/*
 * Stand-in for the Aligames channel SDK (not served by Maven); see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
