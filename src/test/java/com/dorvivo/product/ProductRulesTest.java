package com.dorvivo.product;

import com.dorvivo.helper.ProductUIHelper;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the product screens rest on: which screen a device opens, and the door-lock password cipher. */
@RunWith(RobolectricTestRunner.class)
public class ProductRulesTest {

    private static Device device(String type, String attr, String model) {
        Device d = new Device();
        d.setProductType(type);
        d.setDeviceAttr(attr);
        d.setDeviceModel(model);
        return d;
    }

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
        unit.setAcGwId(-1);
        assertEquals("ACBatchControlActivity", screen(unit));
        unit.setAcGwId(2);
        unit.setAcGWOutId(-1);
        assertEquals("ACBatchControlActivity", screen(unit));
    }

    @Test
    public void freshAirAndFloorHeatingModelsPickTheirScreens() {
        assertEquals("FreshAirActivity", screen(device("New wind controller", "NewWindController", "HV355")));
        assertEquals("FreshAir332Activity", screen(device("New wind controller", "NewWindController", "HV332")));
        assertEquals("TrinityPanelMainActivity", screen(device("New wind controller", "NewWindController", "HV359")));
        assertEquals("TrinityPanelMainActivity", screen(device("Floor heat controller", "FloorHeating", "HV359")));
        assertEquals("FloorHeatingActivity", screen(device("Floor heat controller", "FloorHeating", "HV354")));
        // an unknown fresh-air model falls through the floor-heating checks to the cat-eye home
        assertEquals("CatEyeHomeActivity", screen(device("New wind controller", "NewWindController", "HV999")));
    }

    @Test
    public void thermostatsPickByModelThenAttribute() {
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
        assertEquals("ZigBeeMusicActivity", screen(device("Background Music", null, "MU303")));
        assertEquals("HuaersMusicActivity", screen(device("Background Music", "HuaErSiBMusic", "MU303")));
        assertEquals("CatEyeHomeActivity", screen(device("BwCatEye", "CatEye", "CE100")));
        assertNull(screen(device("Window Covering Device", "LiftC", "MT106")));
        assertNull(screen(device("On/Off Light", "Light", "SL301")));
        assertNull(screen(device(null, "Light", "SL301")));
    }

    /** Decrypts with the cipher the rule names: key bytes padded with zeros or cut to 16. */
    private static String decrypt(String hex, String key) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    @Test
    public void doorLockPasswordCipher() throws Exception {
        String sealed = DoorLockAES.realEncrypt("123456", "1A2B3C4D", "lockkey");
        // random code first, then the password; one block, upper-case hex
        assertEquals("1A2B3C4D123456", decrypt(sealed, "lockkey"));
        assertEquals(32, sealed.length());
        assertTrue(sealed.matches("[0-9A-F]+"));
        // a short key is padded with zeros, a long one cut to 16 bytes
        assertEquals(sealed, DoorLockAES.realEncrypt("123456", "1A2B3C4D", "lockkey\0\0"));
        assertEquals(DoorLockAES.realEncrypt("1", "2", "0123456789abcdef"),
                DoorLockAES.realEncrypt("1", "2", "0123456789abcdefXYZ"));
        // the same password under a new random code seals differently; 16 bytes take two blocks
        assertNotEquals(sealed, DoorLockAES.realEncrypt("123456", "1A2B3C4E", "lockkey"));
        assertEquals(64, DoorLockAES.realEncrypt("12345678", "ABCDEFGH", "k").length());
    }
}
