/*
 * Drives UmengPlugin through a launched MainActivity the way the page's script would. It checks
 * both the answers the page gets and what the analytics and social classes log. Each test builds a
 * PageScript with the preferences it needs. Actions that answer at once are read from exec. Share
 * and login answer only after a dialog click or an activity result, so poll collects their
 * answers. Robolectric clears the log between tests.
 */
package com.solvilio.umeng;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import org.apache.cordova.engine.PageScript;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengPluginTest {
    private static List<String> records(String tag) {
        List<String> records = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            records.add(item.msg);
        }
        return records;
    }

    /**
     * Exec returns nothing because the answer is only sent once a row is clicked; SINA must come
     * before QQ.
     */
    private static String share(PageScript page, int choice) {
        assertEquals("", page.exec("share", "[\"Hi\",\"Body\",\"http://img/a.png\",\"http://u\"]"));
        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[] {"SINA", "QQ"}, panel.getItems());
        panel.clickOnItem(choice);
        return page.poll();
    }

    /** Starts a login, then answers it from the platform's client. */
    private static String login(PageScript page, String platform, int resultCode, Intent result) {
        // The test hands the intent that was started for a result back with the given code and
        // data, as the client would.
        page.exec("login", "[\"" + platform + "\"]");
        ShadowActivity activity = shadowOf(page.activity);
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, resultCode, result);
        return page.poll();
    }

    @Test
    public void startCreatesThePluginFromConfigXmlAndResumeReachesIt() {
        PageScript page = new PageScript();
        // Setup resumes the activity, so exactly one session start is logged, with an empty
        // channel.
        assertEquals(Arrays.asList("[] session start"), records("MobclickAgent"));
        assertTrue(page.appView.getPluginManager().getPlugin("UmengPlugin") instanceof UmengPlugin);
        // The preference reads as empty rather than the null default, so it is declared without a
        // value.
        assertEquals("", page.appView.getPreferences().getString("QQ_APPKEY", null));
    }

    @Test
    public void shareListsPlatformsWithKeyAndSecretAndAnswersWithTheChosenOne() {
        // QZONE has a key but no secret, so it is left off the panel.
        PageScript page = new PageScript("QQ_APPKEY", "q", "QQ_APPSECRET", "qs", "SINA_APPKEY", "s", "SINA_APPSECRET", "ss", "QZONE_APPKEY", "z");
        // 13 characters follow: S for success, 0 for no kept callback, status 1 (OK), callback id
        // share, and s marking the string QQ.
        assertEquals("13 S01 share sQQ", share(page, 1));
        assertEquals("15 S01 share sSINA", share(page, 0));
        // SINA gets title, text and url joined by CRLF as its text, and no url of its own.
        assertEquals(Arrays.asList("post to QQ: title=Hi, text=Body, image=http://img/a.png, url=http://u",
                "post to SINA: title=Hi, text=Hi\r\nBody\r\nhttp://u, image=http://img/a.png, url=null"), records("UMSocialService"));
    }

    @Test
    public void loginAnswersWithTheAccountOrTheError() {
        PageScript page = new PageScript("QQ_APPKEY", "q", "QQ_APPSECRET", "qs", "WECHAT_APPKEY", "w", "WECHAT_APPSECRET", "ws");
        // QQ's answer carries screen_name, which the plugin reports as name.
        Intent ann = new Intent().putExtra("uid", "42").putExtra("screen_name", "Ann");
        assertEquals("36 S01 login s{\"uid\":\"42\",\"name\":\"Ann\"}", login(page, "qq", RESULT_OK, ann));
        // Sina's handler is set on both services: the share service's one is handed the result.
        assertEquals("36 S01 login s{\"uid\":\"42\",\"name\":\"Ann\"}", login(page, "sina", RESULT_OK, ann));
        // WeChat's answer carries nickname, also reported as name; the length is 34 because uid
        // and name are each one character shorter.
        Intent bo = new Intent().putExtra("uid", "7").putExtra("nickname", "Bo");
        assertEquals("34 S01 login s{\"uid\":\"7\",\"name\":\"Bo\"}", login(page, "wechat", RESULT_OK, bo));
        // Failure, status 9 (ERROR), with the plugin's message.
        assertEquals("15 F09 login s授权取消", login(page, "qq", RESULT_CANCELED, null));
        // An OK answer without extras gives no account, so this login fails too.
        assertEquals("22 F09 login s授权失败,uid不存在", login(page, "qq", RESULT_OK, new Intent()));
        // An unknown platform is answered at once with status 7, Cordova's invalid action.
        assertEquals("25 F07 login sInvalid action", page.exec("login", "[\"weibo\"]"));
    }

    @Test
    public void checkAppInstalledAsksThePackageManager() {
        PageScript page = new PageScript("QQ_APPKEY", "q", "QQ_APPSECRET", "qs");
        assertEquals("24 S01 checkAppInstalled s0", page.exec("checkAppInstalled", "[\"qq\"]"));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(page.activity.getPackageManager()).installPackage(qq);
        assertEquals("24 S01 checkAppInstalled s1", page.exec("checkAppInstalled", "[\"qq\"]"));
        assertEquals("37 F07 checkAppInstalled sInvalid action", page.exec("checkAppInstalled", "[\"sina\"]"));
        assertEquals("24 S01 checkAppInstalled s0", page.exec("checkAppInstalled", "[\"wechat\"]"));
    }

    @Test
    public void pagesAndEventsAreRecordedWithTheChannel() {
        PageScript page = new PageScript("CHANNEL", "store");
        // Drops the session start logged while the page was built.
        ShadowLog.clear();
        assertEquals("", page.exec("onPageStart", "[\"home\"]"));
        // Robolectric's sleep advances its clock without waiting, so the page lasts exactly 1500
        // ms.
        SystemClock.sleep(1500);
        // None of the three actions answers; no attributes are given, so the log shows an empty
        // map.
        assertEquals("", page.exec("onPageEnd", "[\"home\"]") + page.exec("onEvent", "[\"buy\"]") + page.exec("onEventValue", "[\"pay\",30]"));
        assertEquals(Arrays.asList("[store] page home 1500 ms", "[store] event buy", "[store] event pay {} value 30"), records("MobclickAgent"));
    }

    @Test
    public void pauseAndResumeEndAndStartASession() {
        PageScript page = new PageScript();
        ShadowLog.clear();
        SystemClock.sleep(2000);
        page.controller.pause().resume();
        List<String> records = records("MobclickAgent");
        // The pattern accepts 2000 to 2099 ms, and the record itself is the failure message.
        assertTrue(records.get(0), records.get(0).matches("\\[\\] session end 20\\d\\d ms"));
        assertEquals(Arrays.asList("[] session start"), records.subList(1, records.size()));
    }
}
