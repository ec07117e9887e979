// Stand-in for the social SDK, which no registry serves.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, SHARE_MEDIA.QZONE, 5657, "com.tencent.mobileqq");
    }
}
