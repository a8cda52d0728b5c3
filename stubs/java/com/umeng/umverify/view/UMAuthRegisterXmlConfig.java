// Stands in for the one-key verify SDK's UMAuthRegisterXmlConfig (a replacement written from AuthOneKey.kt):
// no login page is drawn, so the layout is not used.
package com.umeng.umverify.view;

public class UMAuthRegisterXmlConfig {

    public static class Builder {
        public Builder setLayout(int layoutId, UMAbstractPnsViewDelegate delegate) {
            return this;
        }

        public UMAuthRegisterXmlConfig build() {
            return new UMAuthRegisterXmlConfig();
        }
    }
}
