// Stand-in for the Umeng share SDK's per-service config: whether share results are toasted.
package com.umeng.socialize.bean;

public class SocializeConfig {
    private boolean toast;

    public void openToast() {
        toast = true;
    }

    public boolean isToastOpen() {
        return toast;
    }
}
