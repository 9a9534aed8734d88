/*
 * Defines a default third-party adapter for subclasses to override. Every lifecycle hook does
 * nothing. Each early init, upgrade check and login step reports success at once through its
 * callback, and both capability flags return false. Log lines go through SdkLog under the TAG
 * field.
 */
package fun.quasalix.vulpesdk.thirdparty;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import fun.quasalix.vulpesdk.common.SdkLog;

/*
* 第三方实现基类
* 默认提供了日志输出方法showLog、是否需要前置初始化的标识needBeforeInit，默认为false
* 如果第三方有前置初始化、登录或检查更新等功能，以EarlyInit、EarlyCheckUpgrade、EarlyLogin命名。
*/
public class ThirdPartyBase {

    public interface EarlyInitCallback {
        void onInitSuccess();
        void onInitFailed();
    }
    public interface EarlyCheckUpgradeCallback {
        void onUpgradeSuccess();
        void onUpgradeFailed();
    }
    public interface EarlyLoginCallback {
        void onLoginSuccess();
        void onLoginFailed();
    }

    /**
     * Tag that showLog passes to SdkLog. It is protected and not final, so a subclass may replace
     * it.
     */
    protected String TAG = "TP";

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    public void onApplicationCreate(Application app) {
        
    }

    public void onCreate(Activity activity){

    }
    public void onStop() {
        
    }
    public void onPause() {
        
    }
    public void onResume() {
        
    }
    public void onNewIntent(Intent data) {
        
    }
    public void onDestroy() {
        
    }
    public void onStart() {
        
    }
    /**
     * The callback runs synchronously before this method returns, and a null callback throws
     * NullPointerException; the two early methods below behave the same way.
     */
    public void onEarlyInit(EarlyInitCallback cb){
        cb.onInitSuccess();
    }
    public void onEarlyCheckUpgrade(EarlyCheckUpgradeCallback cb){
        cb.onUpgradeSuccess();
    }
    public void onEarlyLogin(EarlyLoginCallback cb){
        cb.onLoginSuccess();
    }
    public void showLog(String log){
        SdkLog.d(TAG, log);
    }
    public boolean needBeforeInit(){
        return false;
    }
    public boolean needInteractiveLogin(){
        return false;
    }

}
