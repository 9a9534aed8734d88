/*
 * Every message is logged at debug level under the MsgSender tag before it is handed to
 * UnitySendMessage, so logcat shows each send as receiver.method(message).
 */
package fun.quasalix.vulpesdk.common;

import com.unity3d.player.UnityPlayer;

/**
 * Sends messages to one named receiver object on the Unity side.
 */
public class MsgSender {
    private final String _receiver;

    public MsgSender(String receiver) {
        _receiver = receiver;
    }

    public void send(String method, String message) {
        SdkLog.d("MsgSender", _receiver + "." + method + "(" + message + ")");
        UnityPlayer.UnitySendMessage(_receiver, method, message);
    }
}
