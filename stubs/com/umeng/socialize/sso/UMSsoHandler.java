// Stand-in for the social SDK, which no registry serves. Sign-in starts the platform's client for a result,
// which answers with the account's fields as extras.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UMSsoHandler {
    /** The handlers of every service, one a platform, by addToSocialSDK. */
    public static final Map<SHARE_MEDIA, UMSsoHandler> ADDED = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();
    // One authorization is pending at a time; any handler of its request code may be handed its result.
    private static UMSsoHandler pending;
    private static UMAuthListener pendingListener;

    public SHARE_MEDIA platform;
    public final int requestCode;
    /** The fields of the account that the client authorized last, or null. */
    public Bundle account;
    private Context context;
    private final String clientPackage;

    protected UMSsoHandler(Context context, SHARE_MEDIA platform, int requestCode, String clientPackage) {
        this.context = context;
        this.platform = platform;
        this.requestCode = requestCode;
        this.clientPackage = clientPackage;
    }

    public void addToSocialSDK() {
        ADDED.put(platform, this);
    }

    public boolean isClientInstalled() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void authorize(Activity activity, UMAuthListener listener) {
        context = activity;
        pending = this;
        pendingListener = listener;
        activity.startActivityForResult(new Intent("com.umeng.socialize.AUTHORIZE").setPackage(clientPackage), requestCode);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        UMSsoHandler handler = pending;
        if (handler == null || handler.requestCode != requestCode) {
            return;
        }
        UMAuthListener listener = pendingListener;
        pending = null;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            handler.account = data != null ? data.getExtras() : null;
            listener.onComplete(handler.account, handler.platform);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(handler.platform);
        } else {
            listener.onError(new SocializeException("the client answered " + resultCode), handler.platform);
        }
    }
}
