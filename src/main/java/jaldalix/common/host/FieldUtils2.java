/*
 * Writes a value into a static field by reflection, making the field accessible first; any failure
 * is rethrown unchanged, checked exceptions included.
 */
package jaldalix.common.host;

import java.lang.reflect.Field;

public class FieldUtils2 {

    private static void writeField(Field field, Object target, Object value) {
        try {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            field.set(target, value);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static void writeStaticField(Field field, Object value) {
        writeField(field, null, value);
    }

    // 不经包装地重新抛出原异常（绕过受检异常声明）
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
    }
}
