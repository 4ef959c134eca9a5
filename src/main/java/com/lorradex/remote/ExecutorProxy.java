/*
 * Lets an Executors2 implementation be reached either directly or through a Function channel that
 * carries calls as SparseArray requests. Each interface method forwards to delegate when it is
 * non-null. Otherwise it writes its call number to slot 0 and its arguments to slots 1 and 2, then
 * returns the fallback's reply cast to the declared type. apply() is the receiving end: it reads
 * the call number, unboxes the arguments and invokes the same method on this proxy, which in turn
 * routes to this side's delegate or fallback. Codes -4 and -5 manage the target itself instead of
 * forwarding a call.
 */
package com.lorradex.remote;

import android.os.Handler;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Function;

import org.json.JSONObject;

@Keep(values = {0, 1, 1941, 99})
public class ExecutorProxy implements Executors2, Function {
    // Read on every call; when non-null it wins over fallback in all forwarding methods.
    public volatile Executors2 delegate;
    // Only consulted when delegate is null; with neither field set, a forwarded call throws
    // NullPointerException at fallback.apply.
    public volatile Function fallback;
    public ExecutorProxy(Executors2 delegate){
        this.delegate = delegate;
    }
    public ExecutorProxy(Function fallback) {
        this.fallback = fallback;
    }

    @Override
    public Object apply(Object input) {
        SparseArray request = (SparseArray) input;
        // Slot 0 holds the call number; -4 replaces the fallback, -5 returns the current target.
        switch (((Integer) request.get(0)).intValue()) {
            case -4:
                Function function = (Function) request.get(1);
                if (function != null) {
                    // fallback is written before delegate is cleared, so a thread that reads
                    // delegate as null also sees the new fallback; a null Function is ignored and
                    // the proxy keeps its current target.
                    fallback = function;
                    delegate = null;
                    break;
                }
                break;
            // Returns the current target, preferring delegate, which matches the order the
            // forwarding methods use.
            case -5:
                if (delegate != null) {
                    return delegate;
                }
                return fallback;
            case 1:
                return getExecutor();
            case 2:
                return getIoExecutor();
            case 3:
                return getSingleExecutor();
            case 4:
                // Slots 1 and 2 must hold Integers, because a null there throws
                // NullPointerException when it is unboxed.
                Object first = request.get(1);
                Object second = request.get(2);
                return newExecutor(((Integer) first).intValue(), ((Integer) second).intValue());
            case 5:
                return getMainHandler();
            case 6:
                return getWorkerHandler();
            case 7:
                return getBackgroundHandler();
            case 8:
                return getCachedExecutor();
            case 9:
                return getScheduler();
            case 10:
                first = request.get(1);
                second = request.get(2);
                // The delay travels as an Integer in slot 2 and is unboxed the same way as in case
                // 4.
                executeDelayed((Runnable) first, ((Integer) second).intValue());
                // Void calls break out of the switch, so the reply is null, as is the reply to any
                // unknown code.
                break;
            case 11:
                execute((Runnable) request.get(1));
                break;
            case 12:
                postIo((Runnable) request.get(1));
                break;
            case 13:
                return getNamedHandler((String) request.get(1));
            case 14:
                first = request.get(1);
                second = request.get(2);
                // The incoming factory arrives as a Function and is wrapped in RemoteMessageProxy
                // to be usable as a HandlerFactory; null stays null rather than being wrapped.
                return createHandler((Executors2.HandlerFactory) (first == null ? first : new RemoteMessageProxy((Function) first)), (String) second);
            case 15:
                attachHandler((Handler) request.get(1));
                break;
            case 16:
                applyConfig((JSONObject) request.get(1));
                break;
            case 17:
                postMain((Runnable) request.get(1));
                break;
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Prefers fallback over delegate, the reverse of the call paths; with no target the proxy
        // uses identity equality from Object.
        Object target = fallback != null ? fallback : delegate;
        if (target == null) return super.equals(obj);
        return obj.equals(target);
    }

    @Override
    public ScheduledExecutorService getScheduler() {
        if (delegate != null) return delegate.getScheduler();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 9);
        // A reply of another type fails the cast with ClassCastException; a null reply is returned
        // as null.
        return (ScheduledExecutorService) fallback.apply(args);
    }

    @Override
    public int hashCode() {
        // Uses the same target choice as equals, so that equal objects hash alike.
        Object target = fallback != null ? fallback : delegate;
        if (target == null) return super.hashCode();
        return target.hashCode();
    }

    @Override
    public Handler getWorkerHandler() {
        if (delegate != null) return delegate.getWorkerHandler();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 6);
        return (Handler) fallback.apply(args);
    }

    @Override
    public Handler createHandler(Executors2.HandlerFactory factory, String name) {
        if (delegate != null) return delegate.createHandler(factory, name);
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 14);
        // A non-null factory is wrapped in RemoteMessageProxy before it is sent, because the
        // receiving apply casts slot 1 to Function in case 14.
        args.put(1, factory == null ? factory : new RemoteMessageProxy(factory));
        args.put(2, name);
        return (Handler) fallback.apply(args);
    }

    @Override
    public Handler getNamedHandler(String name) {
        if (delegate != null) return delegate.getNamedHandler(name);
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 13);
        args.put(1, name);
        return (Handler) fallback.apply(args);
    }

    @Override
    public ExecutorService getExecutor() {
        if (delegate != null) return delegate.getExecutor();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 1);
        return (ExecutorService) fallback.apply(args);
    }

    @Override
    public ExecutorService newExecutor(int first, int second) {
        if (delegate != null) return delegate.newExecutor(first, second);
        SparseArray<Object> args = new SparseArray<>();
        // Example: newExecutor(2, 8) with no delegate sends {0:4, 1:2, 2:8}; the receiving case 4
        // reads slots 1 and 2 and calls newExecutor(2, 8) on its side.
        args.put(0, 4);
        args.put(1, first);
        args.put(2, second);
        return (ExecutorService) fallback.apply(args);
    }

    @Override
    public void attachHandler(Handler handler) {
        if (delegate != null) {
            delegate.attachHandler(handler);
            return;
        }
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 15);
        args.put(1, handler);
        // The reply is discarded; a void call waits for fallback.apply to return but ignores its
        // value.
        fallback.apply(args);
    }

    @Override
    public void execute(Runnable task) {
        if (delegate != null) {
            delegate.execute(task);
            return;
        }
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 11);
        args.put(1, task);
        fallback.apply(args);
    }

    @Override
    public void executeDelayed(Runnable task, int delay) {
        if (delegate != null) {
            delegate.executeDelayed(task, delay);
            return;
        }
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 10);
        args.put(1, task);
        // delay is boxed into an Integer so that the receiver's case 10 can unbox it.
        args.put(2, delay);
        fallback.apply(args);
    }

    @Override
    public void applyConfig(JSONObject config) {
        if (delegate != null) {
            delegate.applyConfig(config);
            return;
        }
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 16);
        args.put(1, config);
        fallback.apply(args);
    }

    @Override
    public Handler getMainHandler() {
        if (delegate != null) return delegate.getMainHandler();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 5);
        return (Handler) fallback.apply(args);
    }

    @Override
    public ExecutorService getIoExecutor() {
        if (delegate != null) return delegate.getIoExecutor();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 2);
        return (ExecutorService) fallback.apply(args);
    }

    @Override
    public void postIo(Runnable task) {
        if (delegate != null) {
            delegate.postIo(task);
            return;
        }
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 12);
        args.put(1, task);
        fallback.apply(args);
    }

    @Override
    public ExecutorService getSingleExecutor() {
        if (delegate != null) return delegate.getSingleExecutor();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 3);
        return (ExecutorService) fallback.apply(args);
    }

    @Override
    public void postMain(Runnable task) {
        if (delegate != null) {
            delegate.postMain(task);
            return;
        }
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 17);
        args.put(1, task);
        fallback.apply(args);
    }

    @Override
    public Handler getBackgroundHandler() {
        if (delegate != null) return delegate.getBackgroundHandler();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 7);
        // Code 7 must match case 7 in the receiving apply; getMainHandler uses 5 and
        // getWorkerHandler uses 6.
        return (Handler) fallback.apply(args);
    }

    @Override
    public ExecutorService getCachedExecutor() {
        if (delegate != null) return delegate.getCachedExecutor();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 8);
        return (ExecutorService) fallback.apply(args);
    }
}
