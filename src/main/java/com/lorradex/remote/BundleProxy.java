/*
 * Carries BundleApi calls over a generic Function channel in both directions. Built on a delegate,
 * process goes straight to it; built on a handler, process packs its Bundle into a SparseArray and
 * hands that to the handler. apply decodes the same layout and calls process, so a handler that is
 * another instance built on a delegate completes the round trip. Codes -5 and -4 read or replace
 * the wrapped target.
 */
package com.lorradex.remote;

import android.os.Bundle;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.function.Function;

@Keep({0, 1, 1941, 193})
public class BundleProxy implements BundleApi, Function {
    public volatile Function handler;
    public volatile BundleApi delegate;

    public BundleProxy(Function handler) {
        this.handler = handler;
    }

    public BundleProxy(BundleApi delegate) {
       this.delegate = delegate;
    }

    @Override
    public Object process(Bundle bundle) {
        // The delegate is checked first, so once code -4 clears it, every later call goes to the
        // new handler.
        if (delegate != null) {
            return this.delegate.process(bundle);
        }
        SparseArray test = new SparseArray<>();
        // Slot 0 holds code 1, which case 1 of apply maps back to process, and slot 1 holds the
        // Bundle, which may be null.
        test.put(0,1);test.put(1,bundle);
        return this.handler.apply(test);
    }
    @Override
    public boolean equals(Object outerClass) {
        if (outerClass == null) {
            return false;
        }
        Object target;
        // The handler wins over the delegate, the same order hashCode uses, so two instances over
        // the same handler compare equal and hash alike.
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
                // A null handler in slot 1 is ignored, so the current target stays and the call
                // returns null.
                if (newHandler != null) {
                    handler = newHandler;
                    delegate = null;
                }
            break;
            }
            case 1: {
                var bundle = (Bundle)request.get(1);
                return process(bundle);
            }
            default:
                return null;
        }
        return null;
    }
}
