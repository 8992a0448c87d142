/*
 * Tests that MeasurementBridge answers from the zzlj manager that the zzic it is given returns
 * from zzj(), and that LiteMeasurementBridge answers through the bridge. Manager returns fixed
 * values and records the calls it gets, so the test can check both what comes back and what is
 * passed on.
 */
package measurement;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zzpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MeasurementBridgeTest {
    /** A manager with one property set and one cleared, recording the calls it gets. */
    static class Manager extends zzlj {
        /**
         * Calls in order: zzX adds the name it gets, and zzB adds a list of name, both flags and
         * both times.
         */
        final List<Object> calls = new ArrayList<>();

        /**
         * Property "b" has a null value; the map expected from getUserProperties holds only "a",
         * so null values are left out.
         */
        @Override public List zzN(boolean includeInternal) { return Arrays.asList(new zzpl("a", 1L), new zzpl("b", null)); }
        @Override public String zzj() { return "s"; }
        @Override public Long zzk() { return 2L; }
        @Override public Double zzm() { return 3.0; }
        @Override public Integer zzl() { return 4; }
        @Override public Boolean zzi() { return true; }
        @Override public void zzX(String name) { calls.add(name); }

        @Override
        public void zzB(String origin, String name, Bundle params, boolean flag1, boolean flag2, long timestamp, long time) {
            calls.add(Arrays.asList(name, flag1, flag2, timestamp, time));
        }
    }

    @Test
    public void bridgesAnswerFromTheManager() {
        Manager manager = new Manager();
        MeasurementBridge bridge = new MeasurementBridge(new zzic() {
            @Override public zzlj zzj() { return manager; }
        });
        assertEquals(Collections.singletonMap("a", 1L), bridge.getUserProperties(false));
        // 0 string, 1 long, 2 double, 3 int, anything else boolean.
        assertEquals(Arrays.asList("s", 2L, 3.0, 4, true, true),
                Arrays.asList(bridge.zzx(0), bridge.zzx(1), bridge.zzx(2), bridge.zzx(3), bridge.zzx(4), bridge.zzx(-1)));
        // This call is where the "x" expected first in calls comes from, since only zzX adds a
        // plain string.
        assertEquals(25, bridge.zzr("x"));

        LiteMeasurementBridge lite = new LiteMeasurementBridge(bridge);
        assertEquals(Arrays.asList(true, 4, "s", 2L, 3.0),
                Arrays.asList(lite.getBoolean(), lite.getInt(), lite.getString(), lite.getLong(), lite.getDouble()));
        // The recorded call has flags true and false, timestamp 7 and 0 as its last time, so the 9
        // given here does not reach zzB.
        lite.zzb("app", "ev", null, 7L, 9L);
        assertEquals(Arrays.asList("x", Arrays.asList("ev", true, false, 7L, 0L)), manager.calls);
    }
}
