// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

/** Download-dialog style; the stand-in shows no download dialog. */
public class BDDialogParams {
    public static class Builder {
        public Builder setDlDialogType(int type) {
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams();
        }
    }
}
