/*
 * Carries the Settings getters over a SparseArray-based Function channel, with slot 0 holding the
 * call number and slot 1 the only argument any getter takes, a flag. Replies are converted by
 * declared type: int getters turn a null reply into 0, String and String[] getters cast the reply
 * and return null as null, and getSession wraps a non-null reply in SessionProxy. apply()
 * recognises codes -4 and -5 plus a non-contiguous set from 1 to 50; any other code, such as 2, 6
 * or 19, yields null. Code -4 lets a caller switch this proxy over to a new fallback.
 */
package com.lorradex.remote;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.session.Session;
import com.lorradex.session.SessionProxy;

import java.util.function.Function;

/**
 * Forwards each Settings call to a local delegate if one is set, or else encodes it as a
 * SparseArray request and sends it to the fallback Function. apply() turns such requests back into
 * calls, so the call numbers here must match those used at the other end.
 */
@Keep(values = {0, 1, 1941, 984})
public class ServiceProxy2 implements Settings, Function {
    // When non-null, each getter and apply's case -5 use it first; code -4 clears it.
    public volatile Settings delegate;
    // Used only while delegate is null; the Function constructor leaves delegate null, so a proxy
    // built that way sends its getters through here until delegate is set.
    public volatile Function fallback;

    public ServiceProxy2(Settings delegate) {
        this.delegate = delegate;
    }

    public ServiceProxy2(Function fallback) {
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
                    // Assigning fallback before nulling delegate means a thread that sees delegate
                    // as null also sees the new fallback; a null Function in slot 1 leaves both
                    // fields as they were.
                    fallback = function;
                    delegate = null;
                    break;
                }
                break;
            case -5:
                // Returns whichever target the getters would use at this moment.
                if (delegate != null) {
                    return delegate;
                }
                return fallback;
            case 1:
                return getName();
            case 3:
                return getCount();
            case 4:
                return getSource();
            case 5:
                return getQuery();
            case 7:
                return getLocale();
            case 8:
                return getWidth();
            case 9:
                return getX();
            case 10:
                return getFilesDirPath();
            case 11:
                return getRevision();
            case 12:
                return getTimeout();
            case 13:
                return getCopyright();
            case 14:
                return getDescription();
            case 15:
                return getOwner();
            case 16:
                return getSize();
            case 17:
                return getKey();
            case 18:
                return getCity();
            case 20:
                return getHeader();
            case 21:
                return getCode();
            case 25:
                return getUrl();
            case 26:
                return getTitle();
            case 29:
                return getPythonPath();
            case 30:
                return getOutput();
            case 31:
                return getWindowMode();
            case 32:
                return getMessage();
            case 33:
                // Primitive flag parameters (codes 33, 35 and 42) unbox slot 1, so a missing or
                // null flag throws NullPointerException here.
                return getNumber(((Boolean) request.get(1)).booleanValue());
            case 34:
                return getHost();
            case 35:
                return getItems(((Boolean) request.get(1)).booleanValue());
            case 36:
                // Boolean flag parameters (codes 36 and 38 to 41) are passed through boxed, so a
                // null flag reaches the getter unchanged.
                return getNameFlag((Boolean) request.get(1));
            case 37:
                // Returns the Session exactly as the local getSession produced it, without
                // wrapping.
                return getSession();
            case 38:
                return getCountFlag((Boolean) request.get(1));
            case 39:
                return getSourceFlag((Boolean) request.get(1));
            case 40:
                return getQueryFlag((Boolean) request.get(1));
            case 41:
                return getLocaleFlag((Boolean) request.get(1));
            case 42:
                return getSourceEnabled(((Boolean) request.get(1)).booleanValue());
            case 43:
                return getType();
            case 44:
                return getUri();
            case 45:
                return getBody();
            case 46:
                return getLineCount();
            case 47:
                return getLevel();
            case 48:
                return getVersion();
            case 49:
                return getJson();
            case 50:
                return getAuthor();
        }
        // Reached only after code -4 or an unlisted code, since every other case returns directly.
        return null;
    }

    @Override
    public String getTitle() {
        if (delegate != null) return delegate.getTitle();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 26);
        // Code 26 must match case 26 in the receiving apply; a reply that is not a String throws
        // ClassCastException.
        return (String) fallback.apply(args);
    }

    @Override
    public String getAuthor() {
        if (delegate != null) return delegate.getAuthor();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 50);
        // Uses the highest call number, 50; a new getter would need a fresh code added both here
        // and to apply's switch.
        return (String) fallback.apply(args);
    }

    @Override
    public String getBody() {
        if (delegate != null) return delegate.getBody();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 45);
        return (String) fallback.apply(args);
    }

    @Override
    public String getCode() {
        if (delegate != null) return delegate.getCode();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 21);
        return (String) fallback.apply(args);
    }

    @Override
    public String getCopyright() {
        if (delegate != null) return delegate.getCopyright();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 13);
        // Code 13 here is getCopyright, while getTimeout uses 12 and getDescription 14, so
        // neighbouring codes map to unrelated getters and must be checked against apply's switch
        // rather than inferred from order.
        return (String) fallback.apply(args);
    }

    @Override
    public String getCity() {
        if (delegate != null) return delegate.getCity();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 18);
        return (String) fallback.apply(args);
    }

    @Override
    public String getDescription() {
        if (delegate != null) return delegate.getDescription();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 14);
        return (String) fallback.apply(args);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Picks fallback first, the opposite of the getters; the two choices differ only when both
        // public fields are set.
        Object target = fallback != null ? fallback : delegate;
        if (target == null) return super.equals(obj);
        // Hands the comparison to obj, so equality with a proxy matches equality with its target.
        return obj.equals(target);
    }

    @Override
    public String getFilesDirPath() {
        if (delegate != null) return delegate.getFilesDirPath();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 10);
        return (String) fallback.apply(args);
    }

    @Override
    public Session getSession() {
        if (delegate != null) return delegate.getSession();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 37);
        // The reply for code 37 is cast to Function and wrapped in SessionProxy so the caller gets
        // a Session; a non-null reply of any other type throws ClassCastException.
        Object result = fallback.apply(args);
        // A null reply means no session and is returned unwrapped.
        if (result == null) return null;
        return new SessionProxy((Function) result);
    }

    @Override
    public int hashCode() {
        Object target = fallback != null ? fallback : delegate;
        if (target == null) return super.hashCode();
        // Matches the target chosen in equals, keeping hashCode consistent with it.
        return target.hashCode();
    }

    @Override
    public String getHeader() {
        if (delegate != null) return delegate.getHeader();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 20);
        return (String) fallback.apply(args);
    }

    @Override
    public String getHost() {
        if (delegate != null) return delegate.getHost();
        SparseArray<Object> args = new SparseArray<>();
        // Code 34 sits between two flag getters, 33 and 35, but takes no argument itself.
        args.put(0, 34);
        return (String) fallback.apply(args);
    }

    @Override
    public String getJson() {
        if (delegate != null) return delegate.getJson();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 49);
        return (String) fallback.apply(args);
    }

    @Override
    public String getKey() {
        if (delegate != null) return delegate.getKey();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 17);
        return (String) fallback.apply(args);
    }

    @Override
    public String getLocale() {
        if (delegate != null) return delegate.getLocale();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 7);
        return (String) fallback.apply(args);
    }

    @Override
    public String getLocaleFlag(Boolean flag) {
        if (delegate != null) return delegate.getLocaleFlag(flag);
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 41);
        // The Boolean is stored boxed, so null is sent as null, and the receiving case 41 passes
        // it on without unboxing.
        args.put(1, flag);
        return (String) fallback.apply(args);
    }

    @Override
    public int getLevel() {
        if (delegate != null) return delegate.getLevel();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 47);
        Object result = fallback.apply(args);
        // A null reply is mapped to 0; a non-null reply must be an Integer, or the cast throws
        // ClassCastException.
        return result == null ? 0 : (Integer) result;
    }

    @Override
    public int getLineCount() {
        if (delegate != null) return delegate.getLineCount();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 46);
        Object result = fallback.apply(args);
        return result == null ? 0 : (Integer) result;
    }

    @Override
    public String getMessage() {
        if (delegate != null) return delegate.getMessage();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 32);
        return (String) fallback.apply(args);
    }

    @Override
    public int getNumber(boolean flag) {
        if (delegate != null) return delegate.getNumber(flag);
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 33);
        // The primitive flag is autoboxed to Boolean in slot 1, which the receiving case 33
        // unboxes.
        args.put(1, flag);
        Object result = fallback.apply(args);
        // Example: a null reply gives 0, and a reply of Integer 7 gives 7.
        return result == null ? 0 : (Integer) result;
    }

    @Override
    public String getName() {
        if (delegate != null) return delegate.getName();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 1);
        // Code 1 is the lowest call number; slot 1 is left empty because getName takes no
        // argument.
        return (String) fallback.apply(args);
    }

    @Override
    public String getNameFlag(Boolean flag) {
        if (delegate != null) return delegate.getNameFlag(flag);
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 36);
        // A null flag is allowed here, unlike getNumber, since case 36 does not unbox it.
        args.put(1, flag);
        return (String) fallback.apply(args);
    }

    @Override
    public String getOwner() {
        if (delegate != null) return delegate.getOwner();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 15);
        return (String) fallback.apply(args);
    }

    @Override
    public String getOutput() {
        if (delegate != null) return delegate.getOutput();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 30);
        return (String) fallback.apply(args);
    }

    @Override
    public String getPythonPath() {
        if (delegate != null) return delegate.getPythonPath();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 29);
        return (String) fallback.apply(args);
    }

    @Override
    public String getQuery() {
        if (delegate != null) return delegate.getQuery();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 5);
        return (String) fallback.apply(args);
    }

    @Override
    public String getQueryFlag(Boolean flag) {
        if (delegate != null) return delegate.getQueryFlag(flag);
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 40);
        args.put(1, flag);
        return (String) fallback.apply(args);
    }

    @Override
    public int getCount() {
        if (delegate != null) return delegate.getCount();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 3);
        Object result = fallback.apply(args);
        // Code 3 pairs with case 3; getCountFlag uses 38 and returns a String, not an int.
        return result == null ? 0 : (Integer) result;
    }

    @Override
    public String getCountFlag(Boolean flag) {
        if (delegate != null) return delegate.getCountFlag(flag);
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 38);
        args.put(1, flag);
        return (String) fallback.apply(args);
    }

    @Override
    public String[] getItems(boolean flag) {
        if (delegate != null) return delegate.getItems(flag);
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 35);
        args.put(1, flag);
        // The reply is cast to String[] as a whole; null passes through, and a reply of any other
        // array or collection type throws ClassCastException.
        return (String[]) fallback.apply(args);
    }

    @Override
    public int getRevision() {
        if (delegate != null) return delegate.getRevision();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 11);
        Object result = fallback.apply(args);
        // Code 11 is an int getter, between the String getters that use codes 10 and 12.
        return result == null ? 0 : (Integer) result;
    }

    @Override
    public String getSource() {
        if (delegate != null) return delegate.getSource();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 4);
        return (String) fallback.apply(args);
    }

    @Override
    public String getSourceFlag(Boolean flag) {
        if (delegate != null) return delegate.getSourceFlag(flag);
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 39);
        args.put(1, flag);
        return (String) fallback.apply(args);
    }

    @Override
    public String getSourceEnabled(boolean flag) {
        if (delegate != null) return delegate.getSourceEnabled(flag);
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 42);
        // Code 42 takes a primitive flag like codes 33 and 35, so it always sends a non-null
        // Boolean.
        args.put(1, flag);
        return (String) fallback.apply(args);
    }

    @Override
    public String getSize() {
        if (delegate != null) return delegate.getSize();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 16);
        return (String) fallback.apply(args);
    }

    @Override
    public String getType() {
        if (delegate != null) return delegate.getType();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 43);
        return (String) fallback.apply(args);
    }

    @Override
    public String getTimeout() {
        if (delegate != null) return delegate.getTimeout();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 12);
        // getTimeout declares String, so the reply is cast rather than unboxed, and an Integer
        // reply throws ClassCastException.
        return (String) fallback.apply(args);
    }

    @Override
    public String getUrl() {
        if (delegate != null) return delegate.getUrl();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 25);
        return (String) fallback.apply(args);
    }

    @Override
    public String getUri() {
        if (delegate != null) return delegate.getUri();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 44);
        return (String) fallback.apply(args);
    }

    @Override
    public int getVersion() {
        if (delegate != null) return delegate.getVersion();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 48);
        Object result = fallback.apply(args);
        // Follows the same null-to-0 rule as the other int getters (codes 3, 11, 31, 33, 46 and
        // 47).
        return result == null ? 0 : (Integer) result;
    }

    @Override
    public String getWidth() {
        if (delegate != null) return delegate.getWidth();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 8);
        return (String) fallback.apply(args);
    }

    @Override
    public int getWindowMode() {
        if (delegate != null) return delegate.getWindowMode();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 31);
        Object result = fallback.apply(args);
        return result == null ? 0 : (Integer) result;
    }

    @Override
    public String getX() {
        if (delegate != null) return delegate.getX();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 9);
        // Code 9 matches case 9 in apply; like every String getter, it returns the reply as
        // received, without trimming or other changes.
        return (String) fallback.apply(args);
    }
}
