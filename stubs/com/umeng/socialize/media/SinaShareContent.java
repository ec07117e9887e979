// Stand-in for the social SDK, which no registry serves.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends ShareContent {
    public SinaShareContent() {
        super(SHARE_MEDIA.SINA);
    }
}
