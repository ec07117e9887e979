// Stand-in for the social SDK, which no registry serves.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    /** Each call gives a new service with a config of its own. */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
