package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.lorradex.api.AdEvent;
import com.lorradex.app.AppContext;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;
import com.lorradex.userinteract.UserInteractBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInteractBusinessTest {
    @Test
    public void theInteractionStateFollowsTheExtensionAndTheAdAndSensorReadingsAreReported() {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        PackageInfo ext = new PackageInfo();
        ext.packageName = "com.byted.csj.ext";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ext);
        EventQueue.drain();

        UserInteractBusiness business = UserInteractBusiness.getInstance();
        business.state = 0;
        assertEquals(1, business.refreshState());
        business.setCloseStatus(true);
        assertEquals(7, business.state);
        // Closed is final for the reward.
        business.setRewardStatus(true);
        assertEquals(7, business.state);

        new UserInteractBusiness.LinearAccelerationBusiness.LinearAccelerationBuilder()
                .withXValue(0.5).withUnionKey("u1").withTimestamp(42L).submit();
        List<AdEvent> events = EventQueue.drain();
        AdLogEvent reading = (AdLogEvent) events.get(0);
        assertEquals("sensor_linear_acceleration", reading.name);
        assertEquals("u1", reading.params.optString("union_key"));
    }
}
