package com.quasalor.zhulihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstLaunchAsksForConsentThenShowsTheTaskChannels() {
        StandIn.server.port();
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        StandIn.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.btn_check).performClick();
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIn.until(() -> ((TabLayout) main.findViewById(R.id.tab_channel)).getTabCount() > 0);
        TabLayout tabs = main.findViewById(R.id.tab_channel);
        assertEquals(MainApplication.getConfigParse().channellist.size(), tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("appSetting", 0).getString("canview", "").equals("1"));
    }
}
