// Stand-in for ByteDance's TTAdConstant (vendor ad SDK, not served): the constants the app names.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int INTERACTION_TYPE_BROWSER = 2;
}
