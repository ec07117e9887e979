// Stand-in for the social SDK, which no registry serves.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    TENCENT, WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
