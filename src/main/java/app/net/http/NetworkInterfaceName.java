/*
 * Finds the name of a network interface that has a non-loopback IPv4 address and whose name starts
 * with a given prefix string. Interfaces and their addresses are scanned in the order the platform
 * enumerates them, and the first match wins. An empty string means enumeration failed or nothing
 * matched.
 */
package app.net.http;

import android.text.TextUtils;

import com.volcengine.mobsecBiz.matrix.pgla;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

final class NetworkInterfaceName extends Providers.Provider {
    @Override
    public final Object provide(long code, String text, Object arg) throws Throwable {
        Enumeration<NetworkInterface> networkInterfaces;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            pgla.a(16777217, 0, 0L, "", new byte[0]);
            return "";
        }
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress address = inetAddresses.nextElement();
                String name = networkInterface.getName();
                // An interface with only loopback or IPv6 addresses never matches. Its name is
                // checked again for every address it has.
                if (!TextUtils.isEmpty(name) && !address.isLoopbackAddress()) {
                    if ((address instanceof Inet4Address) && name.startsWith((String) pgla.a(16777217, 0, 0L, "", new byte[0]))) {
                        pgla.a(16777217, 0, 0L, "", new byte[0]);
                        networkInterface.getName();
                        return networkInterface.getName();
                    }
                }
            }
        }
        // Also reached when interfaces exist but none has a qualifying address.
        return "";
    }
}
