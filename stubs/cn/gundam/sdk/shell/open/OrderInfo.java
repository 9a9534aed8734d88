/*
 * Stand-in for the Aligames channel SDK (not served by Maven); see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;
    private final String payWayName;

    public OrderInfo(String orderId, String payWayName) {
        this.orderId = orderId;
        this.payWayName = payWayName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayWayName() {
        return payWayName;
    }
}
