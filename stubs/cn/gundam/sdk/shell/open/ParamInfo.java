/*
 * Stand-in for the Aligames channel SDK (not served by Maven); see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
    }

    public void setEnableUserChange(boolean enableUserChange) {
    }
}
