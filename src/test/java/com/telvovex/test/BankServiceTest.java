package com.telvovex.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import remote.bank.service.BankService;

/**
 * Each BankService call through asInterface crosses the proxy and onTransact; the remote bank app
 * is this test's own stub.
 */
@RunWith(RobolectricTestRunner.class)
public class BankServiceTest {
    static class RemoteBank extends BankService.BankServiceStub {
        final List<String> calls = new CopyOnWriteArrayList<>();

        public byte[] processBytes(byte[] apdu) {
            calls.add("processBytes");
            return new byte[]{apdu[0], (byte) 0x90};
        }

        public byte[] processResponse(byte[] error) {
            calls.add("processResponse");
            return error == null ? new byte[]{1} : new byte[0];
        }

        public String queryByKey(String cmd) {
            calls.add("queryByKey");
            return "value-of-" + cmd;
        }

        public boolean isAvailable() {
            calls.add("isAvailable");
            return true;
        }

        public boolean isEnabled() {
            calls.add("isEnabled");
            return false;
        }

        public Map queryMap(String type, String key) {
            calls.add("queryMap");
            Map<String, String> m = new HashMap<>();
            m.put(type, key);
            return m;
        }

        public byte[] processBytesWithKey(byte[] apdu, String key) {
            calls.add("processBytesWithKey");
            return (key + apdu.length).getBytes();
        }

        public boolean checkFlag(String flag) {
            calls.add("checkFlag");
            return "on".equals(flag);
        }

        public String getServiceName() {
            calls.add("getServiceName");
            return "bank";
        }

        public String getServiceVersion() {
            calls.add("getServiceVersion");
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void eachCallCrossesTheProxyAndReturnsTheRemoteValues() throws Exception {
        RemoteBank remote = new RemoteBank();
        BankService bank = BankService.BankServiceStub.asInterface(remote);
        assertFalse(bank instanceof RemoteBank);
        assertArrayEquals(new byte[]{5, (byte) 0x90}, bank.processBytes(new byte[]{5}));
        assertArrayEquals(new byte[]{1}, bank.processResponse(null));
        assertEquals("value-of-k", bank.queryByKey("k"));
        assertTrue(bank.isAvailable());
        assertFalse(bank.isEnabled());
        assertEquals(Map.of("t", "k"), bank.queryMap("t", "k"));
        assertArrayEquals("key3".getBytes(), bank.processBytesWithKey(new byte[3], "key"));
        assertTrue(bank.checkFlag("on"));
        assertEquals("bank", bank.getServiceName());
        assertNull(bank.getServiceVersion());
        assertEquals(10, remote.calls.size());
        assertNull(BankService.BankServiceStub.asInterface(null));
    }
}
