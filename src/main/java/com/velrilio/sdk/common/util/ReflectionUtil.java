/*
 * Wraps Java reflection in static helpers that look up classes, fields, methods, constructors and
 * annotations, read or write field values, invoke methods and create instances. The reflection
 * failures they catch become a null result, a false result or no effect, and are printed or logged
 * only when LogFactory's debugger reports debug mode. The field value getters and setters,
 * hasField and hasMethod walk from the given class up through its superclasses. getField,
 * getMethod, the invoke helpers and the newInstance overloads look only at members declared on the
 * exact class. The Object-varargs overloads derive parameter types from the runtime classes of
 * their arguments through getArgTypes, which turns wrapper types into primitives before the
 * exact-match lookup. Members that are found are made accessible, so private ones can be used.
 */
package com.velrilio.sdk.common.util;

import android.os.Build;

import com.velrilio.sdk.common.logger.LogFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReflectionUtil {

    /**
     * Maps each primitive type, void included, to its wrapper class; isExtendClass uses it to box
     * one side when only one of the two classes is primitive.
     */
    public static final Map<Class<?>, Class<?>> primitiveToWrapper = new HashMap<Class<?>, Class<?>>();
    static {
        primitiveToWrapper.put(Boolean.TYPE, Boolean.class);
        primitiveToWrapper.put(Byte.TYPE, Byte.class);
        primitiveToWrapper.put(Character.TYPE, Character.class);
        primitiveToWrapper.put(Short.TYPE, Short.class);
        primitiveToWrapper.put(Integer.TYPE, Integer.class);
        primitiveToWrapper.put(Float.TYPE, Float.class);
        primitiveToWrapper.put(Long.TYPE, Long.class);
        primitiveToWrapper.put(Double.TYPE, Double.class);
        primitiveToWrapper.put(Void.TYPE, Void.class);
    }

    /**
     * 获取所有的注解
     */
    public static List<Annotation> getAllAnnotations(Class<?> targetClass) {
        // Only annotations written directly on this class are returned, not ones inherited through
        // @Inherited; the list from Arrays.asList is fixed-size, so adding to it throws
        // UnsupportedOperationException.
        Class<?> targetClassNode = targetClass;
        return Arrays.asList(targetClassNode.getDeclaredAnnotations());
    }

    /**
     * 获取所有的字段
     */
    public static List<Field> getAllFields(Class<?> targetClass) {
        ArrayList<Field> allFields = new ArrayList<Field>();
        Class<?> targetClassNode = targetClass;

        // Walks from the class up to Object, subclass fields first; private fields of ancestors
        // are included, a field shadowed in a subclass appears once per declaring class, and
        // interfaces implemented along the chain are not visited.
        while (targetClassNode != null) {
            allFields.addAll(Arrays.asList(targetClassNode.getDeclaredFields()));
            targetClassNode = targetClassNode.getSuperclass();
        }

        return allFields;
    }

    /**
     * 获取所有的method
     */
    public static List<Method> getAllMethods(Class<?> targetClass) {
        ArrayList<Method> allMethods = new ArrayList<Method>();
        Class<?> targetClassNode = targetClass;

        // Same upward walk as getAllFields: an overridden method appears once for each class that
        // declares it, and methods declared only on implemented interfaces are not collected.
        while (targetClassNode != null) {
            allMethods.addAll(Arrays.asList(targetClassNode.getDeclaredMethods()));
            targetClassNode = targetClassNode.getSuperclass();
        }

        return allMethods;
    }

    /**
     * 通过类名，获取class
     */
    public static Class<?> getClass(String className) {
        try {
            // Uses the loader that loaded ReflectionUtil and initializes the class, running its
            // static initializers; a missing class gives null instead of an exception.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 通过类名，获取class
     */
    public static Class<?> getClass(String className, ClassLoader classLoader) {

        try {
            // Passing false for initialize loads the class without running its static
            // initializers, which then run on first active use.
            return Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 从类上得到注解
     */
    public static <T extends Annotation> T getAnnotation(Class<?> targetClass, Class<T> clazz) {
        T annotation = null;

        // getDeclaredAnnotation exists only from Android N (API 24), so on older releases the
        // lookup is skipped and null comes back; inherited annotations are not considered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            annotation = targetClass.getDeclaredAnnotation(clazz);
        }

        return annotation;
    }

    /**
     * 得到类中的某一个字段
     */
    public static Field getField(Class<?> targetClass, String name) {
        Field field = null;

        if (targetClass != null) {
            Class<?> targetClassNode = targetClass;
            try {
                // Only fields declared on this exact class are found, not inherited ones; any
                // Throwable, including a missing field or a refused setAccessible, yields null.
                field = targetClassNode.getDeclaredField(name);
                field.setAccessible(true);
            } catch (Throwable e) {
                field = null;
                if (LogFactory.getDebugger().isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        return field;
    }

    /**
     * 获取字段的值
     */
    public static Object getFieldValue(Object target, String name) {
        // target must be non-null. The walk starts at the runtime class and stops at the first
        // class declaring the name, so a subclass field hides a same-named superclass field; a
        // null result means either no such field or a null value.
        Class<?> targetClassNode = target.getClass();

        while (targetClassNode != null) {
            try {
                Field field = targetClassNode.getDeclaredField(name);
                field.setAccessible(true);
                // Also reads static fields, since Field.get ignores the receiver for them;
                // primitive values come back boxed.
                return field.get(target);
            } catch (NoSuchFieldException e) {
                targetClassNode = targetClassNode.getSuperclass();
            } catch (IllegalAccessException e) {
                // A field that cannot be read is treated like a missing one and the search moves
                // on to the superclass.
                targetClassNode = targetClassNode.getSuperclass();
            }
        }

        if (LogFactory.getDebugger().isDebug()) {
            LogFactory.getDebugger().e(() -> "getFieldValue fail: " + target + "; " + name);
        }

        return null;
    }

    /**
     * 获取方法
     */
    public static Method getMethod(Class<?> targetClass, String name, Class<?>... parameterTypes) {
        Method method = null;

        if (targetClass != null) {
            Class<?> targetClassNode = targetClass;
            try {
                // Parameter types must match the declaration exactly and only this class is
                // searched, so getMethod(c, "run", int.class) finds neither run(Integer) nor an
                // inherited run(int).
                method = targetClassNode.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
            } catch (Throwable e) {
                method = null;
                if (LogFactory.getDebugger().isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        return method;
    }

    /**
     * 获取static字段
     */
    public static Object getStaticFieldValue(Class<?> targetClass, String name) {
        Class<?> targetClassNode = targetClass;

        while (targetClassNode != null) {
            try {
                Field field = targetClassNode.getDeclaredField(name);
                field.setAccessible(true);
                // The null receiver means the first same-named field found up the hierarchy must
                // be static.
                return field.get(null);
            } catch (NoSuchFieldException e) {
                targetClassNode = targetClassNode.getSuperclass();
            } catch (IllegalAccessException e) {
                targetClassNode = targetClassNode.getSuperclass();
            }
        }

        if (LogFactory.getDebugger().isDebug()) {
            LogFactory.getDebugger().e(() ->
                    "getStaticFieldValue fail: " + (targetClass == null ? "null" : targetClass) + "; " + name);
        }

        return null;
    }

    /**
     * 查看类上是否有此注解
     */
    public static boolean hasAnnotation(Class<?> targetClass, Class<? extends Annotation> clazz) {
        // Unlike getAnnotation, isAnnotationPresent also sees annotations inherited from
        // superclasses through @Inherited and needs no API-level check.
        return targetClass.isAnnotationPresent(clazz);
    }

    /**
     * 判断某个类中是否有某个成员
     */
    public static boolean hasField(Class<?> mClass, String mField) {
        boolean has = false;
        Class<?> tmpClass = mClass;

        // Walks superclasses until one declares the name; a null class skips the loop, logs in
        // debug mode and reports false.
        while (tmpClass != null) {
            try {
                tmpClass.getDeclaredField(mField);
                has = true;
                break;
            } catch (NoSuchFieldException e) {
                tmpClass = tmpClass.getSuperclass();
            }
        }

        if (!has) {
            if (LogFactory.getDebugger().isDebug()) {
                LogFactory.getDebugger().e(() -> "hasField fail: " + (mClass == null ? "null" : mClass) + "; " + mField);
            }
        }

        return has;
    }

    /**
     * 判断某个类中是否有某个方法
     */
    public static boolean hasMethod(Class<?> targetClass, String method, Class<?>... parameterTypes) {
        boolean has = false;
        Class<?> tmpClass = targetClass;

        // Same upward walk as hasField with exact parameter matching, so hasMethod(c, "m",
        // int.class) is false for m(Integer); unlike invokeMethod, inherited declarations count.
        while (tmpClass != null) {
            try {
                tmpClass.getDeclaredMethod(method, parameterTypes);
                has = true;
                break;
            } catch (NoSuchMethodException e) {
                tmpClass = tmpClass.getSuperclass();
            }
        }

        if (!has) {
            if (LogFactory.getDebugger().isDebug()) {
                LogFactory.getDebugger().e(() -> "hasMethod fail: " + (targetClass == null ? "null" : targetClass) + "; " + method);
            }
        }
        return has;
    }

    /**
     * 调用方法
     */
    public static Object invokeMethod(Object targetObject, String method, Object... args) {
        // Wrapper arguments are looked up as primitives, so invokeMethod(o, "add", 1, "x")
        // searches add(int, String); with no arguments the empty type array selects the
        // no-parameter method.
        return invokeMethod(targetObject, method, getArgTypes(args), args);
    }

    /**
     * 调用静态方法
     */
    public static Object invokeStaticMethod(String targetClassName, String method, Object... args) {
        Object obj = null;

        try {
            // Class.forName here initializes the class before the static call; a missing class
            // gives null, just like a failed call.
            Class<?> targetClass = Class.forName(targetClassName);
            obj = invokeStaticMethod(targetClass, method, getArgTypes(args), args);
        } catch (ClassNotFoundException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * 判断是否继承
     */
    public static boolean isExtendClass(Class<?> childClass, Class<?> superClass) {
        boolean result = false;

        if (childClass != null && superClass != null) {
            Class<?> primitiveChildClass = childClass;
            Class<?> primitiveSuperClass = superClass;
            // Only the primitive side of a mixed pair is boxed, so isExtendClass(int.class,
            // Number.class) compares Integer with Number and returns true, while int against long
            // stays unboxed and gives false.
            if (childClass.isPrimitive() && !superClass.isPrimitive()) {
                primitiveChildClass = primitiveToWrapper.get(childClass);
            }
            if (superClass.isPrimitive() && !childClass.isPrimitive()) {
                primitiveSuperClass = primitiveToWrapper.get(superClass);
            }

            if (primitiveChildClass != null && primitiveSuperClass != null) {
                // A class does not count as extending itself: isExtendClass(int.class,
                // Integer.class) boxes to Integer versus Integer and returns false; interfaces
                // count, so ArrayList against List is true.
                if (primitiveSuperClass.isAssignableFrom(primitiveChildClass) && !primitiveSuperClass.equals(primitiveChildClass)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 反射创建类（无参）
     */
    public static <T> T newInstance(Class<T> targetClass) {
        // newInstance(cls) with no other arguments binds to this overload, because Java tries
        // non-varargs candidates before varargs ones.
        if (targetClass == null)
            return null;

        try {
            // setAccessible lets private constructors be used; an exception thrown by the
            // constructor arrives as InvocationTargetException and, like a missing constructor or
            // an abstract class, ends in null.
            Constructor<T> constructor = targetClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        } catch (InstantiationException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * 设置字段的值
     */
    public static void setFieldValue(Object target, String name, Object value) {
        // target must be non-null; as in getFieldValue, the first class up the hierarchy that
        // declares the name receives the value.
        Class<?> targetClassNode = target.getClass();

        while (targetClassNode != null) {
            try {
                Field field = targetClassNode.getDeclaredField(name);
                field.setAccessible(true);
                // A value of the wrong type makes Field.set throw IllegalArgumentException, which
                // is not caught here.
                field.set(target, value);
                break;
            } catch (NoSuchFieldException e) {
                targetClassNode = targetClassNode.getSuperclass();
            } catch (IllegalAccessException e) {
                targetClassNode = targetClassNode.getSuperclass();
            }
        }

        // break leaves targetClassNode non-null, so null here means no class in the chain accepted
        // the value.
        if (targetClassNode == null) {
            if (LogFactory.getDebugger().isDebug()) {
                LogFactory.getDebugger().e(() ->
                        "setFieldValue fail: " + target + "; " + name + "; " + (value == null ? "null" : value));
            }
        }
    }

    /**
     * 设置 static 字段的值
     */
    public static void setStaticFieldValue(Class<?> targetClass, String name, Object value) {
        Class<?> targetClassNode = targetClass;

        while (targetClassNode != null) {
            try {
                Field field = targetClassNode.getDeclaredField(name);
                field.setAccessible(true);
                // The null receiver means only a static field can be written; the break keeps
                // targetClassNode non-null on success, so the check below logs only failures.
                field.set(null, value);
                break;
            } catch (NoSuchFieldException e) {
                targetClassNode = targetClassNode.getSuperclass();
            } catch (IllegalAccessException e) {
                targetClassNode = targetClassNode.getSuperclass();
            }
        }

        if (targetClassNode == null) {
            if (LogFactory.getDebugger().isDebug()) {
                LogFactory.getDebugger().e(() ->
                        "setStaticFieldValue fail: " + (targetClass == null ? "null" : targetClass) + "; "
                                + name + "; " + (value == null ? "null" : value));
            }
        }
    }

    /**
     * 调用方法
     *
     * @param targetObject   此方法执行的对象
     * @param method         方法名称
     * @param parameterTypes 方法的参数类型
     * @param args           参数
     */
    public static Object invokeMethod(Object targetObject, String method, Class<?>[] parameterTypes, Object... args) {
        Object obj = null;

        // A null object or an empty name returns null without reflection. Only the runtime class's
        // own declarations are searched, so inherited methods are not reached, and null may also
        // be a void method's result or a real null return.
        if (targetObject != null && !method.isEmpty()) {
            Class<?> targetClass = targetObject.getClass();

            try {
                Method declaredMethod = targetClass.getDeclaredMethod(method, parameterTypes);
                declaredMethod.setAccessible(true);
                // Exceptions thrown by the invoked method come wrapped in
                // InvocationTargetException and end in null; an argument of the wrong type raises
                // IllegalArgumentException, which is not caught.
                obj = declaredMethod.invoke(targetObject, args);
            } catch (NoSuchMethodException e) {
                if (LogFactory.getDebugger().isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (LogFactory.getDebugger().isDebug()) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                if (LogFactory.getDebugger().isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        return obj;
    }


    /**
     * 调用静态方法
     */
    public static Object invokeStaticMethod(Class<?> targetClass, String method, Object... args) {
        // Takes its types from getArgTypes, so Integer arguments select int parameters.
        return invokeStaticMethod(targetClass, method, getArgTypes(args), args);
    }

    /**
     * 调用静态方法
     */
    public static Object invokeStaticMethod(Class<?> targetClass, String method, Class<?>[] parameterTypes, Object... args) {
        Object obj = null;

        // Same guards and null results as invokeMethod; the method must be static because it is
        // invoked with a null receiver.
        if (targetClass != null && !method.isEmpty()) {
            try {
                Method declaredMethod = targetClass.getDeclaredMethod(method, parameterTypes);
                declaredMethod.setAccessible(true);
                obj = declaredMethod.invoke(null, args);
            } catch (NoSuchMethodException e) {
                if (LogFactory.getDebugger().isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (LogFactory.getDebugger().isDebug()) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                if (LogFactory.getDebugger().isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        return obj;
    }

    /**
     * 反射创建类（有参）
     */
    public static <T> T newInstance(Class<T> targetClass, Object... args) {
        // Constructor types come from getArgTypes, e.g. newInstance(c, 3, "a") looks for a
        // constructor taking (int, String).
        return newInstance(targetClass, getArgTypes(args), args);
    }

    /**
     * 反射创建类（有参）
     */
    public static <T> T newInstance(Class<T> targetClass, Class<?>[] parameterTypes, Object... args) {
        if (targetClass == null)
            return null;

        try {
            // Exact-match lookup among constructors declared on targetClass; failures are logged
            // in debug mode and end in null.
            Constructor<T> constructor = targetClass.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        } catch (InstantiationException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 将包装类型的Class，转换为基本类型的Class
     */
    public static Class<?> toPrimitiveType(Class<?> clazz) {
        // Identity checks map the eight wrapper classes to primitives, e.g. Integer.class gives
        // int.class; any other class, Void.class included, comes back unchanged.
        if (clazz == Boolean.class) {
            return Boolean.TYPE;
        } else if (clazz == Byte.class) {
            return Byte.TYPE;
        } else if (clazz == Character.class) {
            return Character.TYPE;
        } else if (clazz == Short.class) {
            return Short.TYPE;
        } else if (clazz == Integer.class) {
            return Integer.TYPE;
        } else if (clazz == Float.class) {
            return Float.TYPE;
        } else if (clazz == Long.class) {
            return Long.TYPE;
        } else if (clazz == Double.class) {
            return Double.TYPE;
        }

        return clazz;
    }

    /**
     * 获取参数对应的Class数组，包装类型转换为基本类型
     */
    public static Class<?>[] getArgTypes(Object... args) {
        // A null array gives null, which getDeclaredMethod and getDeclaredConstructor treat as an
        // empty parameter list.
        if (args == null)
            return null;

        Class<?>[] argTypes = new Class<?>[args.length];

        for (int i = 0; i < args.length; i++) {
            // The runtime class is used, so an ArrayList argument searches for an ArrayList
            // parameter, not List; each element must be non-null.
            argTypes[i] = toPrimitiveType(args[i].getClass());
        }

        return argTypes;
    }


}
