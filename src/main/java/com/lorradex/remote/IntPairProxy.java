/*
 * Carries IntPairApi calls over a generic Function channel. If a delegate is set, each call goes
 * straight to it. Otherwise each method puts an operation code in slot 0 of a SparseArray and its
 * arguments in slots 1 to 3, sends the array to the handler and turns the reply into its return
 * type. apply decodes the same layout and calls the matching method; codes 1 to 4 each map back to
 * the method that sends them, and -5 and -4 read or replace the target.
 */
package com.lorradex.remote;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.function.Function;

@Keep({0, 1, 1941, 1088})
public class IntPairProxy implements IntPairApi, Function {
    public volatile Function handler;
    public volatile IntPairApi delegate;

    public IntPairProxy(Function handler) {
        this.handler = handler;
    }

    public IntPairProxy(IntPairApi delegate) {
       this.delegate = delegate;
    }

    @Override
    public int getValue(int first, int second) {
        // The delegate is read first on every call, so code -4, which nulls it, moves all later
        // calls onto the new handler.
        if (delegate != null) {
            return this.delegate.getValue(first,second);
        }
        SparseArray test = new SparseArray<>();
        // For example getValue(3, 7) sends slots {0: 1, 1: 3, 2: 7}; case 1 of apply reads 3 and 7
        // back as Integers.
        test.put(0,1);test.put(1,first);test.put(2,second);
        Object result = this.handler.apply(test);
        // A null reply yields 0 instead of failing on unboxing; a non-null reply must be an
        // Integer.
        if (result != null) {
            return (Integer) result;
        }
        return 0;
    }
    @Override
    public void setValue(int value) {
        if (delegate != null) {
            this.delegate.setValue(value);
        } else {
            SparseArray test = new SparseArray<>();
            // setValue uses code 4 and setValues code 2; the codes only have to match the cases in
            // apply, not the order of declaration.
            test.put(0,4);test.put(1,value);
            this.handler.apply(test);
        }
    }
    @Override
    public void setValues(int first, int second, boolean flag) {
        if (delegate != null) {
            this.delegate.setValues(first,second,flag);
        } else {
            SparseArray test = new SparseArray<>();
            // The flag is boxed into slot 3 as a Boolean, which case 2 of apply unboxes again.
            test.put(0,2);test.put(1,first);test.put(2,second);test.put(3,flag);
            this.handler.apply(test);
        }
    }
    @Override
    public boolean hasValue(int first, int second, boolean flag) {
        if (delegate != null) {
            return this.delegate.hasValue(first,second,flag);
        }
        SparseArray test = new SparseArray<>();
        test.put(0,3);test.put(1,first);test.put(2,second);test.put(3,flag);
        Object result = this.handler.apply(test);
        // A null reply reads as false.
        if (result != null) {
            return (Boolean) result;
        }
        return false;
    }
    @Override
    public boolean equals(Object outerClass) {
        if (outerClass == null) {
            return false;
        }
        Object target;
        // The handler is preferred over the delegate as the identity target, the same order
        // hashCode uses, so instances that compare equal also hash alike.
        if (handler != null) {
            target = handler;
        } else {
            if (delegate == null) {
                return super.equals(outerClass);
            }
            target = delegate;
        }
        return outerClass.equals(target);
    }
    @Override
    public int hashCode() {
        Object target;
        if (handler != null) {
            target = handler;
        } else {
            if (delegate == null) {
                return super.hashCode();
            }
            target = delegate;
        }
        return target.hashCode();
    }
    @Override
    public Object apply(Object param) {
        // slot 0 holds the operation code, the following slots its arguments
        SparseArray request = (SparseArray) param;
        switch (((Integer) request.get(0)) ) {
            case -5:
                // returns the wrapped target
                if (delegate != null) return delegate; else return handler;
            case -4: {
                // replaces the target with the given handler
                var newHandler = (Function) request.get(1);
                // A null handler in slot 1 is ignored and the current target stays in place.
                if (newHandler != null) {
                    handler = newHandler;
                    delegate = null;
                }
            break;
            }
            case 1: {
                var first = ((Integer)request.get(1)).intValue();
                var second = ((Integer)request.get(2)).intValue();
                return getValue(first,second);
            }
            case 2: {
                var first = ((Integer)request.get(1)).intValue();
                var second = ((Integer)request.get(2)).intValue();
                var flag = ((Boolean)request.get(3)).booleanValue();
                setValues(first,second,flag);
            break;
            }
            case 3: {
                // These stay boxed here and are unboxed only when passed to hasValue.
                var first = (Integer)request.get(1);
                var second = (Integer)request.get(2);
                var flag = (Boolean)request.get(3);
                return hasValue(first,second,flag);
            }
            case 4: {
                var value = (Integer)request.get(1);
                setValue(value);
            // Void operations fall out of the switch and return null.
            break;
            }
            // Codes without a case, such as 0 or 5, return null without touching the target.
            default:
                return null;
        }
        return null;
    }
}
