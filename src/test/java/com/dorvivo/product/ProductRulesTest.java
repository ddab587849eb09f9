/*
 * Exercises the product layer under Robolectric: how ProductUIHelper.getControlActivityCls routes
 * a device's product type, attribute and model to a control screen, and how
 * DoorLockAES.realEncrypt output decrypts under an independent AES/ECB/PKCS5 cipher. It also
 * covers thermostat screens clamping a status setpoint into each model's dial range, and the smart
 * panel edit screen building key and relay rows from a panel's entry list. The overloaded screen
 * helpers either name the routed class or launch a real activity with one Intent extra, and
 * setpoint feeds a status JSON into a launched screen and reads back the shown number. The smart
 * panel test signs a home in before launching, because the edit screen needs it.
 */
package com.dorvivo.product;

import com.dorvivo.R;
import com.dorvivo.helper.ProductUIHelper;
import com.dorvivo.product.smart_panel.SmartPanelEditActivity;
import com.dorvivo.product.smart_panel.bean.KeyBean;
import com.dorvivo.product.smart_panel.bean.SwitchBean;
import com.dorvivo.product.thermostat.control.*;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.widget.ArcView;
import com.dorvivo.product.doorlock.util.DoorLockAES;
import com.fentezo.baselib.beans.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the product screens rest on: which screen a device opens, and the door-lock password cipher. */
@RunWith(RobolectricTestRunner.class)
public class ProductRulesTest {

    /**
     * Sets only the three fields the routing tests vary; everything else on the Device keeps its
     * default.
     */
    private static Device device(String type, String attr, String model) {
        Device d = new Device();
        d.setProductType(type);
        d.setDeviceAttr(attr);
        d.setDeviceModel(model);
        return d;
    }

    /**
     * Compares by simple name so expected screens are plain strings; a null class, as for lights
     * and curtains, becomes null.
     */
    private static String screen(Device d) {
        Class<?> cls = ProductUIHelper.getControlActivityCls(d);
        return cls == null ? null : cls.getSimpleName();
    }

    @Test
    public void acGatewayUnitOpensUnitScreenOnlyWithBothAddresses() {
        Device unit = device("AC gateway", "CentralAC", "ZD322");
        unit.setAcGWOutId(1);
        unit.setAcGwId(2);
        assertEquals("ACExtControlActivityNew", screen(unit));
        // A -1 on either address alone sends the unit to batch control; the gateway id is restored
        // before the next case so each check changes just one address.
        unit.setAcGwId(-1);
        assertEquals("ACBatchControlActivity", screen(unit));
        unit.setAcGwId(2);
        unit.setAcGWOutId(-1);
        assertEquals("ACBatchControlActivity", screen(unit));
    }

    @Test
    public void freshAirAndFloorHeatingModelsPickTheirScreens() {
        // Fresh-air routing is by model: HV355, HV332 and HV359 each get their own screen, and
        // HV359 reaches the same panel screen under the floor-heating type too.
        assertEquals("FreshAirActivity", screen(device("New wind controller", "NewWindController", "HV355")));
        assertEquals("FreshAir332Activity", screen(device("New wind controller", "NewWindController", "HV332")));
        assertEquals("TrinityPanelMainActivity", screen(device("New wind controller", "NewWindController", "HV359")));
        assertEquals("TrinityPanelMainActivity", screen(device("Floor heat controller", "FloorHeating", "HV359")));
        assertEquals("FloorHeatingActivity", screen(device("Floor heat controller", "FloorHeating", "HV354")));
        // an unknown fresh-air model falls through the floor-heating checks and gets no screen
        assertNull(screen(device("New wind controller", "NewWindController", "HV999")));
    }

    @Test
    public void thermostatsPickByModelThenAttribute() {
        // Models HV351 and HV353 win whatever the attribute; HV359 goes to the panel screen; any
        // other model falls back to the attribute, where FloorHeating picks the floor screen and
        // UnitAC or Thermostat the AC screen.
        assertEquals("ThermostatHV351ActivityNew", screen(device("Thermostat", "CentralAC", "HV351")));
        assertEquals("ThermostatHV353ActivityNew", screen(device("Thermostat", "CentralAC", "HV353")));
        assertEquals("TrinityPanelMainActivity", screen(device("Thermostat", "Thermostat", "HV359")));
        assertEquals("ThermostatFLActivity", screen(device("Thermostat", "FloorHeating", "HV354")));
        assertEquals("ThermostatACActivityNew", screen(device("Thermostat", "UnitAC", "HV354")));
        assertEquals("ThermostatACActivityNew", screen(device("Thermostat", "Thermostat", "XX1")));
    }

    @Test
    public void musicCatEyeAndSwitchTypes() {
        assertEquals("ZigBeeMusicActivity", screen(device("Background Music", "BMusic", "MU303")));
        // A null attribute routes like BMusic; only HuaErSiBMusic picks the other music screen.
        assertEquals("ZigBeeMusicActivity", screen(device("Background Music", null, "MU303")));
        assertEquals("HuaersMusicActivity", screen(device("Background Music", "HuaErSiBMusic", "MU303")));
        assertEquals("CatEyeHomeActivity", screen(device("BwCatEye", "CatEye", "CE100")));
        assertNull(screen(device("Window Covering Device", "LiftC", "MT106")));
        assertNull(screen(device("On/Off Light", "Light", "SL301")));
        // A null product type yields no screen rather than an exception.
        assertNull(screen(device(null, "Light", "SL301")));
    }

    /** Decrypts with the cipher the rule names: key bytes padded with zeros or cut to 16. */
    private static String decrypt(String hex, String key) throws Exception {
        // Two hex characters per byte, so a 32-character input gives one 16-byte block.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Arrays.copyOf zero-fills or truncates to 16 bytes, giving an AES-128 key; "lockkey" is 7
        // bytes plus 9 zeros.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    @Test
    public void doorLockPasswordCipher() throws Exception {
        // The plaintext "1A2B3C4D" + "123456" is 14 bytes, which PKCS5 pads to one 16-byte block,
        // hence 32 hex characters below.
        String sealed = DoorLockAES.realEncrypt("123456", "1A2B3C4D", "lockkey");
        // random code first, then the password; one block, upper-case hex
        assertEquals("1A2B3C4D123456", decrypt(sealed, "lockkey"));
        assertEquals(32, sealed.length());
        assertTrue(sealed.matches("[0-9A-F]+"));
        // a short key is padded with zeros, a long one cut to 16 bytes
        assertEquals(sealed, DoorLockAES.realEncrypt("123456", "1A2B3C4D", "lockkey\0\0"));
        assertEquals(DoorLockAES.realEncrypt("1", "2", "0123456789abcdef"),
                DoorLockAES.realEncrypt("1", "2", "0123456789abcdefXYZ"));
        // 16 bytes take two blocks
        assertEquals(64, DoorLockAES.realEncrypt("12345678", "ABCDEFGH", "k").length());
    }

    private static <T extends android.app.Activity> T screen(Class<T> cls, String extra, Object value) {
        android.content.Intent intent = new android.content.Intent();
        // The cast picks the putExtra overload; any non-Device value must be an Integer or the
        // cast throws.
        if (value instanceof Device) intent.putExtra(extra, (Device) value);
        else intent.putExtra(extra, (Integer) value);
        // setup() drives the activity through create, start and resume, so its views can be looked
        // up right away.
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The dial's setpoint after a status: hundredths cut to whole degrees, then held in the model's range. */
    private static String setpoint(ThermostatControlActivity t, String status) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        // Gson's JsonParser.parseString is lenient, so the single-quoted, unquoted-name status
        // strings used below parse.
        info.setDeviceStatus(com.google.gson.JsonParser.parseString(status).getAsJsonObject());
        t.onGetDeviceStatus(info);
        // Reads the number text, not the dial, so the assertions see the value after clamping.
        return ((android.widget.TextView) t.findViewById(R.id.tv_temperature_number)).getText().toString();
    }

    @Test
    public void setpointRangesPerModelAndWhichPointTheModeReads() {
        Device d = device("Thermostat", "CentralAC", "HV351");
        d.setDeviceId(19);
        // The same HV351 device is handed to every screen below; the launched class alone sets the
        // range.
        ThermostatControlActivity hv351 = screen(ThermostatHV351ActivityNew.class, "device", d);
        ArcView dial = hv351.findViewById(R.id.arc_progress);
        assertEquals(5, dial.getMinNumber());
        assertEquals(35, dial.getMaxNumber());
        // heatpoint 4000 is 40 degrees, capped to 35; 300 is 3, raised to 5.
        assertEquals("35", setpoint(hv351, "{sys_mode:'heat',heatpoint:4000}"));
        assertEquals("5", setpoint(hv351, "{sys_mode:'heat',heatpoint:300}"));
        // cool reads coolpoint, cut to whole degrees; every other mode (off too) reads heatpoint
        assertEquals("25", setpoint(hv351, "{sys_mode:'cool',coolpoint:2599,heatpoint:1000}"));
        assertEquals("10", setpoint(hv351, "{sys_mode:'off',coolpoint:2600,heatpoint:1000}"));
        // without sys_mode a setpoint is not taken
        assertEquals("10", setpoint(hv351, "{heatpoint:2000}"));
        for (Class<? extends ThermostatControlActivity> cls : java.util.Arrays.asList(ThermostatHV353ActivityNew.class, ThermostatACActivityNew.class)) {
            ThermostatControlActivity t = screen(cls, "device", d);
            // These two models hold 16 to 30: 500 becomes 5, raised to 16, and 3500 becomes 35,
            // capped to 30.
            assertEquals("16", setpoint(t, "{sys_mode:'heat',heatpoint:500}"));
            assertEquals("30", setpoint(t, "{sys_mode:'cool',coolpoint:3500}"));
        }
        ThermostatControlActivity floor = screen(ThermostatFLActivity.class, "device", d);
        // The floor screen holds 5 to 35: 100 becomes 1, raised to 5, and 9900 becomes 99, capped
        // to 35.
        assertEquals("5", setpoint(floor, "{sys_mode:'heat',heatpoint:100}"));
        assertEquals("35", setpoint(floor, "{sys_mode:'heat',heatpoint:9900}"));
    }

    /**
     * The name joins attribute, key and relay, so "SwitchC12" marks the entry for key 1 and relay
     * 2; key 0 marks a relay-only entry and relay 0 a key without a relay.
     */
    private static SmartPanel.Key_Switch entry(int key, int relay, String attr) {
        SmartPanel.Key_Switch k = new SmartPanel.Key_Switch();
        k.setKey_num(key);
        k.setJidianqi(relay);
        k.setDevice_attr(attr);
        k.setName(attr + key + relay);
        return k;
    }

    @Test
    public void smartPanelKeysAndRelaysPairWithTheirNeighbour() throws Exception {
        com.dorvivo.Jobs jobs = new com.dorvivo.Jobs(); // the screen reads the panel from the signed-in home
        jobs.smartHome(com.dorvivo.standin.GatewayServer.MEMBER_PHONE);
        jobs.stop();
        // Panel 26 is looked up in the home signed in above, so that sign-in must come first.
        SmartPanelEditActivity edit = screen(SmartPanelEditActivity.class, "deviceId", 26);
        SmartPanel panel = new SmartPanel();
        panel.setDeviceName("面板");
        panel.setSmart_panel_key_type(4);
        // Four keys (1 to 4) plus two relay-only entries on relays 3 and 4.
        panel.setSmart_panel_key_list(Arrays.asList(entry(1, 2, "SwitchC"), entry(2, 0, "Light"),
                entry(3, 0, "WindowCoverController"), entry(4, 1, "WindowCoverController"), entry(0, 3, "SwitchC"), entry(0, 4, "Light")));
        edit.onDeviceQueryResponse(panel);
        java.util.List<KeyBean> keys = ((com.chad.library.adapter.base.BaseQuickAdapter<KeyBean, ?>)
                ((androidx.recyclerview.widget.RecyclerView) edit.findViewById(R.id.recyclerKey)).getAdapter()).getData();
        java.util.List<SwitchBean> relays = ((com.chad.library.adapter.base.BaseQuickAdapter<SwitchBean, ?>)
                ((androidx.recyclerview.widget.RecyclerView) edit.findViewById(R.id.switchRecycler)).getAdapter()).getData();
        assertEquals("4键面板", ((android.widget.TextView) edit.findViewById(R.id.tvKeyNum)).getText().toString());
        // paired key types (4 SwitchC, 5 curtain) link by position: even index to the next, odd to the previous
        assertEquals(Arrays.asList(4, 1, 5, 5), Arrays.asList(keys.get(0).getType(), keys.get(1).getType(), keys.get(2).getType(), keys.get(3).getType()));
        // The Light key gets -1 even though key 0 before it links to index 1: linking is one-way
        // from the paired type.
        assertEquals(Arrays.asList(1, -1, 3, 2), Arrays.asList(keys.get(0).getLinkKeyId(), keys.get(1).getLinkKeyId(), keys.get(2).getLinkKeyId(), keys.get(3).getLinkKeyId()));
        // a key holds its relay (0-based), which shows the key's name and stays unset; relay-only entries are set
        assertEquals(1, keys.get(0).getSwitchId());
        assertEquals(-1, keys.get(1).getSwitchId());
        assertEquals("SwitchC12", relays.get(1).getName());
        assertTrue(!relays.get(1).isSet() && !relays.get(1).isEnabled() && relays.get(1).getType() == 0);
        // Relay-only rows take their type from the attribute: row 2 (SwitchC) is 2, row 3 (Light)
        // is 1.
        assertTrue(relays.get(2).isSet() && relays.get(2).getType() == 2 && relays.get(3).getType() == 1);
        // SwitchC relays pair like keys: row 2 links to row 3
        assertEquals(3, relays.get(2).getLinkSwitchId());
        // The link runs one way: row 3 is a Light and links to nothing.
        assertEquals(-1, relays.get(3).getLinkSwitchId());
        // an unknown key count changes nothing
        panel.setSmart_panel_key_type(5);
        edit.onDeviceQueryResponse(panel);
        assertEquals("4键面板", ((android.widget.TextView) edit.findViewById(R.id.tvKeyNum)).getText().toString());
    }
}
