package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pay per minute and the credits of being available, in a group started in process: the
 * pay-per-minute settings are refused, since the licence keeps the module off; a user available a
 * minute earns the virtual-currency credits.
 */
public class PayPerMinuteTest {
    private static ChatGroup group;

    @BeforeClass
    public static void start() throws Exception {
        group = InProcessGroup.start("it-ppm");
        UserGroupEntry admins = new UserGroupEntry("admin");
        admins.getPermission().setEnableVirtualCurrency(true);
        group.getUserGroupSettings().addEntry(admins);
    }

    @AfterClass
    public static void stop() throws Exception {
        InProcessGroup.drop(group);
    }

    private static XmlElement parse(String xml) {
        return new XmlMessageParser().parse(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theSettingsAreRefusedUnlicensed() throws Exception {
        RecordingConnection admin = InProcessGroup.login(group, "boss", true);
        group.findUser("boss").getProfile().setUserGroup("admin");
        String request = "<EDTPPM><eab>1</eab><fms>rtmp://media/live</fms><mstav><eabad>1</eabad><eabvd>1</eabvd><cptwd>320</cptwd>"
                + "<cptht>240</cptht><ogbw>0</ogbw><qlt>80</qlt><fps>12</fps><cstmsz>1</cstmsz><cstmqlt>0</cstmqlt></mstav></EDTPPM>";
        EditPayPerMinutesHandler.getInstance().handle(admin, parse(request));
        assertEquals("1", admin.last().getAttribute("r").getValue());
        assertFalse(group.getPaidServices().getPayPerMinute().isEnabled());
    }

    @Test
    public void anAvailableUserEarnsCreditsEachMinute() throws Exception {
        group.getPaidServices().getVirtualCurrency().setEnabled(true);
        group.getPaidServices().getVirtualCurrency().getEarnCredits().setEnabled(true);
        group.getPaidServices().getVirtualCurrency().getEarnCredits().setOnlineCreditsPerMinute(3);
        InProcessGroup.login(group, "ava", false);
        UserSession ava = group.findUser("ava");
        ava.setStateCode(0);
        Method grant = UserMonitorThread.class.getDeclaredMethod("grantAvailableCredits", ChatUser.class, long.class);
        grant.setAccessible(true);
        grant.invoke(new UserMonitorThread(), ava.getHandlers()[0], System.currentTimeMillis() + 61000L);
        assertEquals(3, ava.getProfile().getCredits());
        // an idle user earns nothing
        ava.setStateCode(1);
        grant.invoke(new UserMonitorThread(), ava.getHandlers()[0], System.currentTimeMillis() + 61000L);
        assertEquals(3, ava.getProfile().getCredits());
    }
}
