// Stands in for the one-key verify SDK's UMAbstractPnsViewDelegate (a replacement written from AuthOneKey.kt).
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
