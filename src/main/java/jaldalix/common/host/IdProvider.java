/*
 * Holds a shared factory that returns a new random UUID string, in the standard hyphenated form,
 * on each create call.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;

public class IdProvider {
    public static ValueFactory<String> uuidGenerator = new ValueFactory<String>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String create(Object... args) {
            // The arguments are ignored; each call draws a fresh random UUID.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, "43e48f97a6e47f1f632516f76c7e819f");
            return proxy != null ? (String) proxy.result : UUID.randomUUID().toString();
        }
    };

}
