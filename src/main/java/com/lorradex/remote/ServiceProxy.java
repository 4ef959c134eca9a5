/*
 * Carries DeviceInfoProvider calls over a generic Function channel. With a delegate, each
 * interface method forwards to it. With only a handler, each method builds a SparseArray with an
 * operation code from 1 to 48 in slot 0 and its argument in slot 1, then casts the handler's reply
 * to its return type. apply decodes the same layout and calls the matching method, and each code a
 * method sends is the one apply maps back to it, so a handler that is another instance built on a
 * delegate answers the call. Callbacks and handles are wrapped in proxies as they cross, and codes
 * -5 and -4 read or replace the target.
 */
package com.lorradex.remote;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.bridge.Callback;
import com.lorradex.bridge.CallbackProxy;
import com.lorradex.bridge.Handle;
import com.lorradex.bridge.HandleProxy;

import java.util.Map;
import java.util.function.Function;

@Keep({0, 1, 1941, 110})
public class ServiceProxy implements DeviceInfoProvider, Function {
    // Used only while delegate is null; it is volatile, so a swap made through code -4 on one
    // thread is seen by calls on other threads.
    public volatile Function handler;
    // Checked first by every interface method; it is set only by its constructor and cleared by
    // code -4.
    public volatile DeviceInfoProvider delegate;

    public ServiceProxy(Function handler) {
        this.handler = handler;
    }

    public ServiceProxy(DeviceInfoProvider delegate) {
       this.delegate = delegate;
    }

    @Override
    public boolean isReady() {
        if (delegate != null) {
            return this.delegate.isReady();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,47);
        Object result = this.handler.apply(test);
        // A null reply means false; any other reply must be a Boolean or the cast throws
        // ClassCastException.
        if (result != null) {
            return (Boolean) result;
        }
        return false;
    }
    @Override
    public String getBatchSize() {
        if (delegate != null) {
            return this.delegate.getBatchSize();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,13);
        // String replies are cast directly, so a null reply comes back as null rather than as a
        // default value.
        return (String) this.handler.apply(test);
    }
    @Override
    public float getRatio() {
        if (delegate != null) {
            return this.delegate.getRatio();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,41);
        Object result = this.handler.apply(test);
        // For example a null reply yields 0.0F and a Float 1.5 reply unboxes to 1.5F; a reply of
        // any other type fails the cast.
        if (result != null) {
            return (Float) result;
        }
        return 0.0F;
    }
    @Override
    public int getNetworkType(long value) {
        if (delegate != null) {
            return this.delegate.getNetworkType(value);
        }
        SparseArray test = new SparseArray<>();
        // The long argument is boxed to a Long, which case 36 of apply casts back, so this slot's
        // type has to stay Long.
        test.put(0,36);test.put(1,value);
        Object result = this.handler.apply(test);
        if (result != null) {
            return (Integer) result;
        }
        return 0;
    }
    @Override
    public String getRetryCount() {
        if (delegate != null) {
            return this.delegate.getRetryCount();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,12);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getValueAt(int index) {
        if (delegate != null) {
            return this.delegate.getValueAt(index);
        }
        SparseArray test = new SparseArray<>();
        // The index travels as an Integer in slot 1 and is read back by case 43.
        test.put(0,43);test.put(1,index);
        return (String) this.handler.apply(test);
    }
    @Override
    public boolean isEnabled() {
        if (delegate != null) {
            return this.delegate.isEnabled();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,48);
        Object result = this.handler.apply(test);
        if (result != null) {
            return (Boolean) result;
        }
        return false;
    }
    @Override
    public String getTimeout() {
        if (delegate != null) {
            return this.delegate.getTimeout();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,7);
        return (String) this.handler.apply(test);
    }
    @Override
    public Map getRegions(boolean flag) {
        if (delegate != null) {
            return this.delegate.getRegions(flag);
        }
        SparseArray test = new SparseArray<>();
        // The flag is boxed to a Boolean that case 42 unboxes, and the reply is cast to a raw Map.
        test.put(0,42);test.put(1,flag);
        return (Map) this.handler.apply(test);
    }
    @Override
    public String getSessionToken() {
        if (delegate != null) {
            return this.delegate.getSessionToken();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,1);
        return (String) this.handler.apply(test);
    }
    @Override
    public String isConnected(Boolean flag) {
        if (delegate != null) {
            return this.delegate.isConnected(flag);
        }
        SparseArray test = new SparseArray<>();
        // Code 26 keeps this boxed overload apart from the no-argument isConnected, which uses 4;
        // the Boolean is sent as is, including null.
        test.put(0,26);test.put(1,flag);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getUserId() {
        if (delegate != null) {
            return this.delegate.getUserId();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,3);
        return (String) this.handler.apply(test);
    }
    @Override
    public String[] getIpAddresses(boolean flag) {
        if (delegate != null) {
            return this.delegate.getIpAddresses(flag);
        }
        SparseArray test = new SparseArray<>();
        test.put(0,21);test.put(1,flag);
        // The reply must be a String array or null; case 21 on the receiving side returns whatever
        // its getIpAddresses yields.
        return (String[]) this.handler.apply(test);
    }
    @Override
    public long getTimestamp() {
        if (delegate != null) {
            return this.delegate.getTimestamp();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,46);
        Object result = this.handler.apply(test);
        if (result != null) {
            // A null reply becomes 0L; a non-null reply must be a Long.
            return (Long) result;
        }
        return 0L;
    }
    @Override
    public int getEndpoint() {
        if (delegate != null) {
            return this.delegate.getEndpoint();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,30);
        Object result = this.handler.apply(test);
        if (result != null) {
            return (Integer) result;
        }
        return 0;
    }
    @Override
    public int isDebug() {
        if (delegate != null) {
            return this.delegate.isDebug();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,31);
        Object result = this.handler.apply(test);
        if (result != null) {
            return (Integer) result;
        }
        return 0;
    }
    @Override
    public String isActive() {
        if (delegate != null) {
            return this.delegate.isActive();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,16);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getMaxSize() {
        if (delegate != null) {
            return this.delegate.getMaxSize();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,14);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getVersion() {
        if (delegate != null) {
            return this.delegate.getVersion();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,32);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getRegion(Boolean flag) {
        if (delegate != null) {
            return this.delegate.getRegion(flag);
        }
        SparseArray test = new SparseArray<>();
        test.put(0,27);test.put(1,flag);
        return (String) this.handler.apply(test);
    }
    @Override
    public String isConnected() {
        if (delegate != null) {
            return this.delegate.isConnected();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,4);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getTag() {
        if (delegate != null) {
            return this.delegate.getTag();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,39);
        return (String) this.handler.apply(test);
    }
    @Override
    public int hashCode() {
        // Uses the same target choice as equals, handler first, so instances that compare equal
        // through a shared target also hash alike; with neither field set it falls back to the
        // identity hash from Object.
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
    public String isRunning(Boolean flag) {
        if (delegate != null) {
            return this.delegate.isRunning(flag);
        }
        SparseArray test = new SparseArray<>();
        // The three isRunning overloads use distinct codes: 2 for no argument, 20 for boolean and
        // 24 for Boolean.
        test.put(0,24);test.put(1,flag);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getChannel() {
        if (delegate != null) {
            return this.delegate.getChannel();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,11);
        return (String) this.handler.apply(test);
    }
    @Override
    public String isRunning(boolean flag) {
        if (delegate != null) {
            return this.delegate.isRunning(flag);
        }
        SparseArray test = new SparseArray<>();
        // Case 20 of apply unboxes the flag, so the receiving side calls this primitive overload
        // rather than the Boolean one.
        test.put(0,20);test.put(1,flag);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getLanguage() {
        if (delegate != null) {
            return this.delegate.getLanguage();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,45);
        return (String) this.handler.apply(test);
    }
    @Override
    public void setErrorCallback(Callback callback) {
        if (delegate != null) {
            this.delegate.setErrorCallback(callback);
        } else {
            SparseArray test = new SparseArray<>();
            // A non-null callback is wrapped in a CallbackProxy before it goes into slot 1, where
            // case 38 of apply reads it as a Function; null is sent as null.
            test.put(0,38);test.put(1,callback != null ? new CallbackProxy(callback) : callback);
            this.handler.apply(test);
        }
    }
    @Override
    public String getLocaleName() {
        if (delegate != null) {
            return this.delegate.getLocaleName();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,44);
        return (String) this.handler.apply(test);
    }
    @Override
    public Handle getHandle(boolean flag) {
        if (delegate != null) {
            return this.delegate.getHandle(flag);
        } else {
            SparseArray test = new SparseArray<>();
            test.put(0,23);test.put(1,flag);
            Object handle = this.handler.apply(test);
            // The reply is treated as a Function and wrapped in a HandleProxy so it can be
            // returned as a Handle; a null reply returns null.
            return (Handle) (handle != null ? new HandleProxy((Function) handle) : handle);
        }
    }
    @Override
    public String isRecording() {
        if (delegate != null) {
            return this.delegate.isRecording();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,9);
        return (String) this.handler.apply(test);
    }
    @Override
    public void setCallback(Callback callback) {
        if (delegate != null) {
            this.delegate.setCallback(callback);
        } else {
            SparseArray test = new SparseArray<>();
            // Same wrapping as setErrorCallback, but code 37 makes the receiving side route the
            // value to setCallback.
            test.put(0,37);test.put(1,callback != null ? new CallbackProxy(callback) : callback);
            this.handler.apply(test);
        }
    }
    @Override
    public boolean isPaused() {
        if (delegate != null) {
            return this.delegate.isPaused();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,40);
        Object result = this.handler.apply(test);
        if (result != null) {
            return (Boolean) result;
        }
        return false;
    }
    @Override
    public String getHost() {
        if (delegate != null) {
            return this.delegate.getHost();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,35);
        return (String) this.handler.apply(test);
    }
    @Override
    public int getFlag(boolean flag) {
        if (delegate != null) {
            return this.delegate.getFlag(flag);
        }
        SparseArray test = new SparseArray<>();
        // The boolean is boxed into slot 1 and case 19 unboxes it again.
        test.put(0,19);test.put(1,flag);
        Object result = this.handler.apply(test);
        if (result != null) {
            return (Integer) result;
        }
        return 0;
    }
    @Override
    public String getAdUnitId() {
        if (delegate != null) {
            return this.delegate.getAdUnitId();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,6);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getOption(Boolean flag) {
        if (delegate != null) {
            return this.delegate.getOption(flag);
        }
        SparseArray test = new SparseArray<>();
        test.put(0,22);test.put(1,flag);
        return (String) this.handler.apply(test);
    }
    @Override
    public int getChannelId() {
        if (delegate != null) {
            return this.delegate.getChannelId();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,18);
        Object result = this.handler.apply(test);
        if (result != null) {
            return (Integer) result;
        }
        return 0;
    }
    @Override
    public int getAppName() {
        if (delegate != null) {
            return this.delegate.getAppName();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,29);
        Object result = this.handler.apply(test);
        if (result != null) {
            return (Integer) result;
        }
        return 0;
    }
    @Override
    public String getModel() {
        if (delegate != null) {
            return this.delegate.getModel();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,33);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getUserId(Boolean flag) {
        if (delegate != null) {
            return this.delegate.getUserId(flag);
        }
        SparseArray test = new SparseArray<>();
        // Code 25 keeps this overload apart from the no-argument getUserId, which sends 3.
        test.put(0,25);test.put(1,flag);
        return (String) this.handler.apply(test);
    }
    @Override
    public boolean equals(Object outerClass) {
        if (outerClass == null) {
            return false;
        }
        Object target;
        if (handler != null) {
            target = handler;
        } else {
            if (delegate == null) {
                // With neither field set, equality falls back to identity.
                return super.equals(outerClass);
            }
            target = delegate;
        }
        return outerClass.equals(target);
    }
    @Override
    public String getStore() {
        if (delegate != null) {
            return this.delegate.getStore();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,15);
        return (String) this.handler.apply(test);
    }
    @Override
    public int isMuted() {
        if (delegate != null) {
            return this.delegate.isMuted();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,8);
        Object result = this.handler.apply(test);
        if (result != null) {
            return (Integer) result;
        }
        return 0;
    }
    @Override
    public String getLocale() {
        if (delegate != null) {
            return this.delegate.getLocale();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,28);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getExtras() {
        if (delegate != null) {
            return this.delegate.getExtras();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,17);
        return (String) this.handler.apply(test);
    }
    @Override
    public String isRunning() {
        if (delegate != null) {
            return this.delegate.isRunning();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,2);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getSizes() {
        if (delegate != null) {
            return this.delegate.getSizes();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,10);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getHeaders() {
        if (delegate != null) {
            return this.delegate.getHeaders();
        }
        SparseArray test = new SparseArray<>();
        test.put(0,34);
        return (String) this.handler.apply(test);
    }
    @Override
    public String getRegion() {
        if (delegate != null) {
            return this.delegate.getRegion();
        }
        SparseArray test = new SparseArray<>();
        // Code 5 is the no-argument form; getRegion(Boolean) sends 27.
        test.put(0,5);
        return (String) this.handler.apply(test);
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
                // A null new handler leaves both fields as they were; either way the call returns
                // null.
                if (newHandler != null) {
                    handler = newHandler;
                    delegate = null;
                }
            break;
            }
            // Codes 1 to 18 take no argument and return the method's result, with primitives boxed
            // on the way out; for example an int from isMuted leaves as an Integer.
            case 1:
                return getSessionToken();
            case 2:
                return isRunning();
            case 3:
                return getUserId();
            case 4:
                return isConnected();
            case 5:
                return getRegion();
            case 6:
                return getAdUnitId();
            case 7:
                return getTimeout();
            case 8:
                return isMuted();
            case 9:
                return isRecording();
            case 10:
                return getSizes();
            case 11:
                return getChannel();
            case 12:
                return getRetryCount();
            case 13:
                return getBatchSize();
            case 14:
                return getMaxSize();
            case 15:
                return getStore();
            case 16:
                return isActive();
            case 17:
                return getExtras();
            case 18:
                return getChannelId();
            // Cases 19, 20, 21, 23 and 42 unbox the flag for methods that take a primitive, while
            // 22 and 24 to 27 keep it boxed, so the Boolean overloads are chosen and null can
            // pass.
            case 19: {
                var flag = ((Boolean)request.get(1)).booleanValue();
                return getFlag(flag);
            }
            case 20: {
                var flag = ((Boolean)request.get(1)).booleanValue();
                return isRunning(flag);
            }
            case 21: {
                var flag = ((Boolean)request.get(1)).booleanValue();
                return getIpAddresses(flag);
            }
            case 22: {
                var flag = (Boolean)request.get(1);
                return getOption(flag);
            }
            case 23: {
                var flag = ((Boolean)request.get(1)).booleanValue();
                // When this instance has only a handler, getHandle wraps the handler's reply in a
                // HandleProxy before it comes back here.
                return getHandle(flag);
            }
            case 24: {
                var flag = (Boolean)request.get(1);
                return isRunning(flag);
            }
            case 25: {
                var flag = (Boolean)request.get(1);
                return getUserId(flag);
            }
            case 26: {
                var flag = (Boolean)request.get(1);
                return isConnected(flag);
            }
            case 27: {
                var flag = (Boolean)request.get(1);
                return getRegion(flag);
            }
            case 28:
                return getLocale();
            case 29:
                return getAppName();
            case 30:
                return getEndpoint();
            case 31:
                return isDebug();
            case 32:
                return getVersion();
            case 33:
                return getModel();
            case 34:
                return getHeaders();
            case 35:
                return getHost();
            case 36: {
                // Slot 1 must hold a Long; an Integer here fails the cast even for a small value.
                var value = ((Long)request.get(1)).longValue();
                return getNetworkType(value);
            }
            case 37: {
                var callback = request.get(1);
                // The incoming Function is wrapped in a CallbackProxy to give setCallback a
                // Callback, and null stays null; if this instance itself forwards through a
                // handler, setCallback wraps the value again before sending it on.
                setCallback((callback != null) ? new CallbackProxy((Function)callback) : (Callback) callback);
            // Void operations break out of the switch and return null, like the -4 case.
            break;
            }
            case 38: {
                var callback = request.get(1);
                setErrorCallback((callback != null) ? new CallbackProxy((Function)callback) : (Callback) callback);
            break;
            }
            case 39:
                return getTag();
            case 40:
                return isPaused();
            case 41:
                return getRatio();
            case 42: {
                var flag = ((Boolean)request.get(1)).booleanValue();
                return getRegions(flag);
            }
            case 43: {
                var index = ((Integer)request.get(1)).intValue();
                return getValueAt(index);
            }
            case 44:
                return getLocaleName();
            case 45:
                return getLanguage();
            case 46:
                // The long result is boxed to a Long, the type getTimestamp expects when it reads
                // a reply on the calling side.
                return getTimestamp();
            case 47:
                return isReady();
            case 48:
                return isEnabled();
            // Codes without a case, such as 0, -1 or 49, return null without touching the target.
            default:
                return null;
        }
        return null;
    }
}
