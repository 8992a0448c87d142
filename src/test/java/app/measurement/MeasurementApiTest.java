/*
 * Tests that MeasurementApi.Companion.getManager chooses its implementation from the SDK extension
 * levels, forced by reflection on static fields of SdkExtensions, and that the returned manager
 * reports the disabled status. The @After hook puts both levels back to zero so later tests do not
 * see the forced values.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.adservices.measurement.MeasurementManager;
import android.app.Application;
import android.os.ext.SdkExtensions;

import app.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MeasurementApiTest {
    /**
     * Writes the AdServices and S extension levels into the static fields SdkExtensions reports,
     * so getManager sees them.
     */
    private static void setLevels(int adServices, int s) {
        ReflectionHelpers.setStaticField(SdkExtensions.class, "AD_SERVICES_EXTENSION_INT", adServices);
        ReflectionHelpers.setStaticField(SdkExtensions.class, "S_EXTENSION_INT", s);
    }

    @After
    public void resetLevels() {
        setLevels(0, 0);
    }

    @Test
    public void managerFollowsTheExtensionLevels() {
        Application app = RuntimeEnvironment.getApplication();
        setLevels(4, 8);
        // AdServices 4 with S 8 gives no manager; 4 with 9 gives the default one, cached so a
        // second call returns the same instance; AdServices 5 with S 0 gives the system one.
        assertNull(MeasurementApi.Companion.getManager(app));
        setLevels(4, 9);
        MeasurementApi shared = MeasurementApi.Companion.getManager(app);
        assertTrue(shared instanceof DefaultMeasurementManager);
        assertSame(shared, MeasurementApi.Companion.getManager(app));
        setLevels(5, 0);
        assertTrue(MeasurementApi.Companion.getManager(app) instanceof SystemMeasurementManager);

        List<Object> outcome = new ArrayList<>();
        // The callback records a value or an exception; since the assertion follows at once, the
        // status must arrive before the call returns, exactly once, as a value.
        shared.getMeasurementApiStatus(new Continuation() {
            @Override public void resume(Object value) { outcome.add(value); }
            @Override public void resumeWithException(Throwable exception) { outcome.add(exception); }
        });
        assertEquals(Collections.singletonList(MeasurementManager.MEASUREMENT_API_STATE_DISABLED), outcome);
    }
}
