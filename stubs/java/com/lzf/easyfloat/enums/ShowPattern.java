// Stands in for EasyFloat's ShowPattern (a replacement written from RewardTask.kt): floats live in one activity.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /**
     * Only CURRENT_ACTIVITY here; EasyFloat also has FOREGROUND, BACKGROUND and ALL_TIME.
     */
    CURRENT_ACTIVITY
}
