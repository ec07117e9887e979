// Stand-in for the social SDK, which no registry serves. A post is written to the log, tag UMSocialService.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing here reaches a network: unlike the SDK, which sends a share to the chosen platform and
 * asks servers for account data, this stub only logs a post, reports it to listeners and reads
 * account fields from the extras the platform's client returned.
 */
public class UMSocialService {
    private final Config config = new Config();
    private final Map<SHARE_MEDIA, ShareContent> contents = new EnumMap<SHARE_MEDIA, ShareContent>(SHARE_MEDIA.class);
    private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

    public Config getConfig() {
        return config;
    }

    public void setShareMedia(ShareContent content) {
        contents.put(content.getPlatform(), content);
    }

    public void registerListener(SnsPostListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SnsPostListener listener) {
        listeners.remove(listener);
    }

    /** Shows the share panel: the platforms in the set order, less the removed ones. */
    public void openShare(Activity activity, boolean flag) {
        final List<SHARE_MEDIA> shown = new ArrayList<SHARE_MEDIA>(config.order);
        shown.removeAll(config.removed);
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shown.get(i).toString();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                post(shown.get(which));
            }
        }).show();
    }

    private void post(SHARE_MEDIA platform) {
        ShareContent content = contents.get(platform);
        if (content != null) {
            Log.i("UMSocialService", "post to " + platform + ": " + content);
        }
        // A copy, since a listener may unregister itself in onComplete.
        List<SnsPostListener> notified = new ArrayList<SnsPostListener>(listeners);
        for (SnsPostListener listener : notified) {
            listener.onStart();
            // The code 200 or 404 here only says whether content was set for the platform, since
            // no send is tried.
            listener.onComplete(platform, content != null ? 200 : 404, new SocializeEntity());
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        UMSsoHandler handler = config.getSsoHandler(platform);
        if (handler == null) {
            listener.onError(new SocializeException("no handler for " + platform), platform);
        } else {
            handler.authorize(activity, listener);
        }
    }

    /** The fields of the account that the platform's client authorized last. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
        listener.onStart();
        UMSsoHandler handler = config.getSsoHandler(platform);
        Bundle account = handler != null ? handler.account : null;
        if (account == null) {
            listener.onComplete(401, null);
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        for (String key : account.keySet()) {
            info.put(key, account.get(key));
        }
        listener.onComplete(200, info);
    }

    public static class Config {
        private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);
        private final List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();
        private List<SHARE_MEDIA> order = Arrays.asList(SHARE_MEDIA.values());

        public void setSsoHandler(UMSsoHandler handler) {
            handlers.put(handler.platform, handler);
        }

        public void removePlatform(SHARE_MEDIA platform) {
            removed.add(platform);
        }

        public void setPlatformOrder(SHARE_MEDIA... platforms) {
            order = Arrays.asList(platforms);
        }

        /** This config's own handler of that code, else the first one added to the SDK, or null. */
        public UMSsoHandler getSsoHandler(int requestCode) {
            List<UMSsoHandler> all = new ArrayList<UMSsoHandler>(handlers.values());
            all.addAll(UMSsoHandler.ADDED.values());
            for (UMSsoHandler handler : all) {
                if (handler.requestCode == requestCode) {
                    return handler;
                }
            }
            return null;
        }

        UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
            UMSsoHandler own = handlers.get(platform);
            return own != null ? own : UMSsoHandler.ADDED.get(platform);
        }
    }
}
