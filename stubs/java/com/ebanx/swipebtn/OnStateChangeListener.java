// Stand-in for the unserved com.ebanx.swipebtn library: told when a SwipeButton flips.
package com.ebanx.swipebtn;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
