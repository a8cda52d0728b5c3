// Stands in for EasyFloat's OnInvokeView (a replacement written from RewardTask.kt).
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
