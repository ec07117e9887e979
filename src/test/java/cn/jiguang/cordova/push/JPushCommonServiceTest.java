/*
 * Checks that the manifest registers JPushCommonService for the push action. A query limited to
 * the app's package must find exactly that one service. The service, created and bound through
 * Robolectric, must then hand back a binder from onBind.
 */
package cn.jiguang.cordova.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushCommonServiceTest {
    @Test
    public void theManifestResolvesThePushActionToTheServiceThatBinds() {
        // Limiting the intent to the package keeps services of other packages out of the count.
        Intent intent = new Intent("cn.jiguang.user.service.action").setPackage("com.solvilio.umeng");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
        assertEquals(1, found.size());
        assertEquals(JPushCommonService.class.getName(), found.get(0).serviceInfo.name);
        JPushCommonService service = Robolectric.buildService(JPushCommonService.class, intent).create().bind().get();
        assertNotNull(service.onBind(intent));
    }
}
