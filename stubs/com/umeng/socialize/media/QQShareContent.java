// Stand-in for the social SDK, which no registry serves.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQShareContent extends ShareContent {
    public QQShareContent() {
        super(SHARE_MEDIA.QQ);
    }
}
