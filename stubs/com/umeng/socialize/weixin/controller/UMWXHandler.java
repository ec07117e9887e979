// Stand-in for the social SDK, which no registry serves.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    /**
     * Unlike the SDK, this stub ignores appId and appSecret.
     */
    public UMWXHandler(Activity activity, String appId, String appSecret) {
        super(activity, SHARE_MEDIA.WEIXIN, 10086, "com.tencent.mm");
    }

    public void setToCircle(boolean toCircle) {
        platform = toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }
}
