// Stand-in for the Umeng share SDK's factory of the share service (the app asks for one descriptor only).
package com.umeng.socialize.controller;

public class UMServiceFactory {
    private static UMSocialService service;

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        if (service == null) {
            service = new UMSocialService();
        }
        return service;
    }
}
