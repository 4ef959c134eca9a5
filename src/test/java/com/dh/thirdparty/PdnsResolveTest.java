package com.dh.thirdparty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.pdns.DNSResolver;
import com.dh.stubserver.DnsHandlers;
import com.dh.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A host resolved through the public-DNS resolver and its cache, the records sorted by probed speed. */
@RunWith(RobolectricTestRunner.class)
public class PdnsResolveTest {

    @Test
    public void resolvesThroughCacheFastestFirst() throws Exception {
        StubServer.ensureStarted();
        // 127.0.0.2 refuses the probe, 127.0.0.1 (the stand-in server's port) answers it
        DnsHandlers.addRecord("game.pdns.test", "127.0.0.2", "127.0.0.1");
        DNSResolver.Init(RuntimeEnvironment.getApplication(), "1", "ak", "sk");
        DNSResolver.setEnableCache(true);
        DNSResolver.setEnableSpeedTest(true);
        DNSResolver.setSpeedPort(StubServer.ensureStarted().getListeningPort());
        DNSResolver resolver = DNSResolver.getInstance();

        // first answer: the server's order, from the service, then cached
        assertEquals("127.0.0.2", resolver.getIPV4ByHost("game.pdns.test"));
        Thread.sleep(500); // the speed probes
        assertArrayEquals(new String[]{"127.0.0.2", "127.0.0.1"},
                resolver.getIpv4ByHostFromCache("game.pdns.test", false));

        // a refresh carries the probed speeds over and sorts: fastest first
        resolver.preLoadDomains("1", new String[]{"game.pdns.test"});
        String[] ips = null;
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ips = resolver.getIpv4ByHostFromCache("game.pdns.test", false);
            if (ips != null && "127.0.0.1".equals(ips[0])) break;
        }
        assertArrayEquals(new String[]{"127.0.0.1", "127.0.0.2"}, ips);
        assertEquals("127.0.0.1", resolver.getIPV4ByHost("game.pdns.test"));
    }
}
