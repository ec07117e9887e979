/*
 * Bridges Cordova JavaScript calls to the Umeng social and analytics SDKs. initialize reads
 * platform keys from Cordova preferences, registers SSO handlers for each platform whose key and
 * secret are both non-empty, and sets flags that execute checks later when it builds per-platform
 * share content. execute dispatches on the action string to sharing, OAuth login with a follow-up
 * profile fetch, client-installed checks, or analytics page and event calls; share and login start
 * SDK work on the UI thread and reply later through the callback. onActivityResult hands returning
 * activity results to the matching SSO handler, and the resume and pause hooks forward lifecycle
 * events to analytics.
 */
package com.solvilio.umeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengPlugin extends CordovaPlugin {
    /**
     * Host activity, captured in initialize and used as the context for handlers, images, the
     * share panel and analytics calls.
     */
    private Activity activity;

    /**
     * Two separate SDK service instances, obtained by descriptor string: this one carries the
     * share content and post listener, while loginController handles OAuth and profile lookups.
     */
    private UMSocialService shareController;
    private UMSocialService loginController;

    /**
     * Each flag is set true in initialize only when both the preference key and secret for that
     * platform are non-empty; the share action adds content only for platforms whose flag is true.
     */
    private boolean isSupportWechat = false;
    private boolean isSupportSina = false;
    private boolean isSupportQzone = false;
    private boolean isSupportQQ = false;


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.activity = cordova.getActivity();

        // TENCENT is dropped and the panel order is fixed before the key checks below, which may
        // then remove more entries from the same platform list.
        this.shareController = UMServiceFactory.getUMSocialService("com.umeng.share");
        this.shareController.getConfig().setSsoHandler(new SinaSsoHandler());
        this.shareController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
        this.shareController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

        this.loginController = UMServiceFactory.getUMSocialService("com.umeng.login");
        this.loginController.getConfig().setSsoHandler(new SinaSsoHandler());

        //设置QQ key
        final String qqAppKey = preferences.getString("QQ_APPKEY", "");
        final String qqAppSecret = preferences.getString("QQ_APPSECRET", "");
        // Both values must be non-empty; if either is missing, the QQ entry is removed from the
        // share panel and isSupportQQ stays false.
        if (!"".equals(qqAppKey) && !"".equals(qqAppSecret)) {
            this.isSupportQQ = true;
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this.activity, qqAppKey, qqAppSecret);
            qqSsoHandler.addToSocialSDK();
        } else {
            this.shareController.getConfig().removePlatform(SHARE_MEDIA.QQ);
        }

        //设置QZONE key
        final String qzoneAppKey = preferences.getString("QZONE_APPKEY", "");
        final String qzoneAppSecret = preferences.getString("QZONE_APPSECRET", "");
        if (!"".equals(qzoneAppKey) && !"".equals(qzoneAppSecret)) {
            this.isSupportQzone = true;
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this.activity, qzoneAppKey, qzoneAppSecret);
            qZoneSsoHandler.addToSocialSDK();
        } else {
            this.shareController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
        }

        //设置微信 key
        final String wechatAppKey = preferences.getString("WECHAT_APPKEY", "");
        final String wechatAppSecret = preferences.getString("WECHAT_APPSECRET", "");
        if (!"".equals(wechatAppKey) && !"".equals(wechatAppSecret)) {
            this.isSupportWechat = true;
            // Two handlers share the same key and secret; the second is switched to circle mode so
            // that both the chat and the moments targets are registered.
            UMWXHandler wxHandler = new UMWXHandler(this.activity, wechatAppKey, wechatAppSecret);
            wxHandler.addToSocialSDK();
            UMWXHandler wxCircleHandler = new UMWXHandler(this.activity, wechatAppKey, wechatAppSecret);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
        } else {
            this.shareController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
            this.shareController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }

        //设置新浪 key
        final String sinaAppKey = preferences.getString("SINA_APPKEY", "");
        final String sinaAppSecret = preferences.getString("SINA_APPSECRET", "");
        // A valid Sina pair only sets the flag; this branch builds no handler from the key or
        // secret.
        if (!"".equals(sinaAppKey) && !"".equals(sinaAppSecret)) {
            this.isSupportSina = true;
        } else {
            this.shareController.getConfig().removePlatform(SHARE_MEDIA.SINA);
        }

        //设置 channel 场景
        final String channel = preferences.getString("CHANNEL", "");
        // An empty string is passed when CHANNEL is not configured.
        AnalyticsConfig.setChannel(channel);

        // Turns off the SDK's automatic per-activity duration tracking, leaving page timing to the
        // onPageStart and onPageEnd actions below.
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Registers this plugin for activity results on every call, so SSO results started by
        // share or login reach onActivityResult below.
        this.cordova.setActivityResultCallback(this);

        // Stays false for unknown actions, which Cordova reports back to JavaScript as an invalid
        // action; login and checkAppInstalled also return false early for an unrecognised platform
        // name.
        boolean ret = false;
        if ("share".equals(action)) {
            // 分享
            final UMSocialService controller = this.shareController;
            // Arguments are positional: title, text, image, url. A missing index makes getString
            // throw JSONException out of execute.
            final String title = args.getString(0);
            final String text = args.getString(1);
            final String image = args.getString(2);
            final String url = args.getString(3);
            final UMImage umImage = new UMImage(this.activity, image);
            // Each enabled platform gets its own content object built from the same four arguments
            // and registered on the shared controller with setShareMedia.
            if (this.isSupportQQ) {
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setTitle(title);
                qqShareContent.setShareContent(text);
                qqShareContent.setShareImage(umImage);
                qqShareContent.setTargetUrl(url);
                controller.setShareMedia(qqShareContent);
            }

            if (this.isSupportQzone) {
                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setTitle(title);
                qzone.setShareContent(text);
                qzone.setShareImage(umImage);
                qzone.setTargetUrl(url);
                controller.setShareMedia(qzone);
            }

            if (this.isSupportSina) {
                SinaShareContent sina = new SinaShareContent();
                sina.setTitle(title);
                // Sina content gets no target URL here; the URL is appended to the body instead,
                // so title A, text B and url C give A, CRLF, B, CRLF, C.
                sina.setShareContent(title + "\r\n" + text + "\r\n" + url);
                sina.setShareImage(umImage);
                controller.setShareMedia(sina);
            }

            if (this.isSupportWechat) {
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setTitle(title);
                weixinContent.setShareContent(text);
                weixinContent.setShareImage(umImage);
                weixinContent.setTargetUrl(url);
                controller.setShareMedia(weixinContent);

                // Circle content repeats the chat content so the moments entry registered in
                // initialize has its own media.
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setTitle(title);
                circleMedia.setShareContent(text);
                circleMedia.setShareImage(umImage);
                circleMedia.setTargetUrl(url);
                controller.setShareMedia(circleMedia);
            }

            // Success is sent only for status 200, with the platform name, else an error. The
            // listener removes itself on completion; a panel closed without a choice leaves it.
            SocializeListeners.SnsPostListener postListener = new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity socializeEntity) {
                    if (stCode == 200) {
                        callbackContext.success(platform.toString());
                    } else {
                        callbackContext.error("分享失败");
                    }
                    controller.unregisterListener(this);
                }
            };
            // Registered on the calling thread before the panel is posted to the UI thread; each
            // share call registers a fresh listener on the same controller.
            controller.registerListener(postListener);
            // openShare shows a panel and so runs on the UI thread; execute returns true at once
            // and the result arrives later through postListener.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controller.openShare(activity, false);
                }
            });

            ret = true;
        } else if ("login".equals(action)){
            // 授权登录
            String platformType = args.getString(0);
            SHARE_MEDIA platformTemp;
            // Only these three names map to a platform; any other value makes execute return false
            // without calling the callback.
            if (platformType.equals("sina")) {
                platformTemp = SHARE_MEDIA.SINA;
            } else if (platformType.equals("qq")) {
                platformTemp = SHARE_MEDIA.QQ;
            } else if (platformType.equals("wechat")) {
                platformTemp = SHARE_MEDIA.WEIXIN;
            } else {
                return false;
            }
            final SHARE_MEDIA platform = platformTemp;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // OAuth runs on the UI thread, and its outcome reaches the callback through
                    // onError, onCancel or onComplete, which chains a profile fetch before
                    // succeeding.
                    loginController.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onError(SocializeException e, SHARE_MEDIA platform) {
                            callbackContext.error("授权失败" + e.getMessage());
                        }

                        @Override
                        public void onComplete(Bundle value, SHARE_MEDIA platform) {
                            // A null bundle or an empty uid ends in the uid-missing error;
                            // otherwise the uid seeds the JSON result.
                            final String uid = value != null ? value.getString("uid") : null;
                            if(value != null && !TextUtils.isEmpty(uid)) {
                                try {
                                    final JSONObject json = new JSONObject();
                                    json.put("uid", uid);

                                    // This is the second asynchronous step, so success is sent
                                    // only after both the OAuth and the profile fetch finish, as a
                                    // JSON string holding uid and name.
                                    loginController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onComplete(int status, Map<String, Object> info) {
                                            if(status == 200 && info != null){
                                                try{
                                                    String name = "";
                                                    // Wechat profiles are read by the nickname key and
                                                    // all other platforms by screen_name.
                                                    if(platform.equals(SHARE_MEDIA.WEIXIN)){
                                                        name = info.get("nickname").toString();
                                                    }else{
                                                        name = info.get("screen_name").toString();
                                                    }

                                                    json.put("name", name);
                                                    callbackContext.success(json.toString());
                                                }catch(JSONException e){
                                                    e.printStackTrace();

                                                    callbackContext.error("授权失败");
                                                }
                                            }else{
                                                callbackContext.error("授权失败");
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    callbackContext.error("授权失败" + e.getMessage());
                                }
                            }else{
                                callbackContext.error("授权失败,uid不存在");
                            }

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            // Cancellation goes through error, not success, so JavaScript receives
                            // it on the failure path.
                            callbackContext.error("授权取消");
                        }
                    });
                }
            });

            ret = true;
        } else if ("checkAppInstalled".equals(action)){
            // 检测客户端是否安装
            String platformType = args.getString(0);
            // Handlers are looked up by fixed numeric request codes on loginController; a code
            // with no registered handler yields false rather than an error.
            boolean isClientInstalled = false;
            if(platformType.equals("qq")){
                UMSsoHandler handler = this.loginController.getConfig().getSsoHandler(5658);
                isClientInstalled = handler != null && handler.isClientInstalled();
            }else if(platformType.equals("wechat")){
                UMSsoHandler handler = this.loginController.getConfig().getSsoHandler(10086);
                isClientInstalled = handler != null && handler.isClientInstalled();
            }else{
                return false;
            }

            // The result is reported as the string "1" or "0" rather than as a boolean.
            callbackContext.success(isClientInstalled? "1":"0");

            ret = true;
        } else if("onPageStart".equals(action)){
            // The page name comes from the first argument; page starts and ends are expected to be
            // paired with matching names.
            MobclickAgent.onPageStart(args.getString(0));
            ret = true;
        } else if("onPageEnd".equals(action)){
            MobclickAgent.onPageEnd(args.getString(0));
            ret = true;
        } else if("onEvent".equals(action)){
            MobclickAgent.onEvent(this.activity, args.getString(0));
            ret = true;
        }else if("onEventValue".equals(action)){
            // An empty attribute map is sent, so the call carries just the event id and the
            // integer from the second argument.
            final Map<String, String> map = new HashMap<String, String>();
            MobclickAgent.onEventValue(this.activity, args.getString(0), map, args.getInt(1));
            ret = true;
        }

        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The request code selects the handler, checking the share controller first and then the
        // login controller; if neither knows the code, nothing is done beyond the base class call.
        UMSsoHandler ssoHandler = this.shareController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        } else {
            ssoHandler = this.loginController.getConfig().getSsoHandler(requestCode);
            if(ssoHandler != null){
                ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Paired with onPause below so that analytics sees the host activity's foreground and
        // background transitions.
        MobclickAgent.onResume(this.activity);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        MobclickAgent.onPause(this.activity);
    }
}
