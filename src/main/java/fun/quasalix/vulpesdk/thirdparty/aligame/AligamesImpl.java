package fun.quasalix.vulpesdk.thirdparty.aligame;

import fun.quasalix.vulpesdk.thirdparty.ThirdPartyBase;

/**
 * Overrides nothing, so every lifecycle hook is the base no-op and every early step succeeds at
 * once.
 */
public class AligamesImpl extends ThirdPartyBase
{

    // 基类提供有多个 public 成员，具体请查看基类

    // 例如 onApplicationCreate、onResume、onPause 等常见生命周期方法
}
