// Stand-in for the social SDK, which no registry serves.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {
    /** The activity is known once an authorization starts. */
    public SinaSsoHandler() {
        super(null, SHARE_MEDIA.SINA, 5659, "com.sina.weibo");
    }
}
