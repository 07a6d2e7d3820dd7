package com.quasalor.zhulihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.home.GetConfigParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ConfigRequestTest {
    @Test
    public void theStartsConfigRequestReachesTheStandInAndIsAccepted() {
        StandIn.server.port();
        GetConfigParse[] reply = new GetConfigParse[1];
        new NetWorkReQuest(RuntimeEnvironment.getApplication(), r -> reply[0] = (GetConfigParse) r, GetConfigParse.class)
                .setBusiUrl("get_property.php").setParas(new HashMap<>()).iExcute();
        StandIn.until(() -> reply[0] != null);
        assertEquals(0, reply[0].errorcode);
        assertTrue(reply[0].list.size() > 0);
        assertTrue(reply[0].csign_new_big.length() > 0);
    }
}
