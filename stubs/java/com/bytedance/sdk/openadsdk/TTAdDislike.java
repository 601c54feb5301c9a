// Stand-in for ByteDance's TTAdDislike (vendor ad SDK, not served). The app implements its
// callback as two SDK versions had it (onSelected(int, String) alone, or onSelected(int, String,
// boolean) with onShow), so all but onCancel have defaults and the three-argument one hands on to
// the two-argument one; the stand-in calls onShow and then the three-argument one.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        default void onShow() {
        }

        default void onSelected(int position, String value) {
        }

        default void onSelected(int position, String value, boolean enforce) {
            onSelected(position, value);
        }

        void onCancel();
    }
}
