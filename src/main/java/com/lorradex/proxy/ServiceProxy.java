/*
 * Bridges ItemSource and a Function both ways, using a SparseArray whose key 0 carries a method
 * code: 1 items, 2 archived items, 3 enabled, 4 visible, 5 ready. apply() turns a code into a call
 * on the wrapped target. Each ItemSource method sends its own code to the wrapped function and
 * converts the reply. Each constructor sets only one of the two fields, so only the matching side
 * can be used.
 */
package com.lorradex.proxy;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.List;
import java.util.function.Function;

@Keep(ids = {0, 1, 1862, 29})
public class ServiceProxy implements ItemSource, Function {

    public volatile ItemSource target;
    public volatile Function function;

    /**
     * 处理方法调用并分发到目标对象
     */
    @Override
    public Object apply(Object obj) {
        Object val;
        // Key 0 must hold an Integer. An unknown code returns null rather than throwing.
        int n = (Integer) ((SparseArray) obj).get(0);
        switch (n) {
            case 1:
                val = target.getItems();
                break;
            case 2:
                val = target.getArchivedItems();
                break;
            case 3:
                val = target.isEnabled();
                break;
            case 4:
                val = target.isVisible();
                break;
            case 5:
                val = target.isReady();
                break;
            default:
                val = null;
        }
        return val;
    }

    public ServiceProxy(ItemSource target) {
        this.target = target;
    }

    public ServiceProxy(Function function) {
        this.function = function;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Equality and hash follow the wrapped function, else the target, else identity.
        return (function != null) ? obj.equals(this.function) : (target != null) ? obj.equals(this.target) : super.equals(obj);
    }

    @Override
    public int hashCode() {
        return ((function != null) ? function : (target != null) ? target : super.hashCode()).hashCode();
    }

    @Override
    public boolean isReady() {
        SparseArray map = new SparseArray();
        map.put(0, 5);
        Object val = function.apply(map);
        // A null reply reads as false. Any other reply must be a Boolean.
        if (val != null) {
            return (boolean) val;
        }
        return false;
    }

    /*
        ServiceProxy 实现的接口方法
    */
    @Override
    public List getItems() {
        SparseArray map = new SparseArray();
        map.put(0, 1);
        // The reply is cast and returned as is, including null.
        return (List) function.apply(map);
    }

    @Override
    public boolean isVisible() {
        SparseArray map = new SparseArray();
        map.put(0, 4);
        Object val = function.apply(map);
        if (val != null) {
            return (boolean) val;
        }
        return false;
    }

    @Override
    public List getArchivedItems() {
        SparseArray map = new SparseArray();
        map.put(0, 2);
        return (List) function.apply(map);
    }

    @Override
    public boolean isEnabled() {
        SparseArray map = new SparseArray();
        map.put(0, 3);
        Object val = function.apply(map);
        if (val != null) {
            return (boolean) val;
        }
        return false;
    }

}
