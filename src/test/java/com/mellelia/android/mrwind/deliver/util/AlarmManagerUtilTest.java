package com.mellelia.android.mrwind.deliver.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerUtilTest {
    @Test
    public void aRepeatingAlarmIsSetAndASingleOneCanBeCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        AlarmManagerUtil.sendUpdateBroadcastRepeat(context, AlarmManagerUtil.class, 60000);
        assertEquals(60000, alarms.getNextScheduledAlarm().interval);

        AlarmManagerUtil.cancelUpdateBroadcast(context, AlarmManagerUtil.class);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
