// Stand-in for the social SDK, which no registry serves.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ShareContent {
    private final SHARE_MEDIA platform;
    private String title;
    private String text;
    private UMImage image;
    private String targetUrl;

    protected ShareContent(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public String toString() {
        return "title=" + title + ", text=" + text + ", image=" + image + ", url=" + targetUrl;
    }
}
