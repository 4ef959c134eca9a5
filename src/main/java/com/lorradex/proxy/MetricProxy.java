/*
 * Bridges a ValueSource and a Function in both directions, using a SparseArray whose key 0 holds a
 * method code: 1 for score, 2 for weight. Built around a target, apply() decodes the code and
 * calls the target. Built around a function, getScore() and getWeight() encode their code and call
 * the function. Each constructor sets only one field, so only the matching side can be used.
 */
package com.lorradex.proxy;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.function.Function;

@Keep(ids = {0, 1, 1862, 18})
public class MetricProxy implements ValueSource, Function {

    public volatile ValueSource target;
    public volatile Function function;

    /**
     * 处理方法调用并分发到目标对象
     */
    @Override
    public Object apply(Object obj) {
        Object val;
        int n = (Integer) ((SparseArray) obj).get(0);
        switch (n) {
            case 1:
                val = target.getScore();
                break;
            case 2:
                val = target.getWeight();
                break;
            default:
                val = null;
        }
        return val;
    }

    public MetricProxy(ValueSource target) {
        this.target = target;
    }

    public MetricProxy(Function function) {
        this.function = function;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Equality and hash delegate to whichever field is set, function first, so a proxy
        // compares equal to the object it wraps.
        return (function != null) ? obj.equals(this.function) : (target != null) ? obj.equals(this.target) : super.equals(obj);
    }

    @Override
    public int hashCode() {
        return ((function != null) ? function : (target != null) ? target : super.hashCode()).hashCode();
    }

    @Override
    public double getScore() {
        SparseArray map = new SparseArray();
        map.put(0, 1);
        Object val = function.apply(map);
        // A null reply gives 0. Any other reply must be a Double, since the cast unboxes it.
        if (val != null) {
            return (double) val;
        }
        return 0;
    }

    /*
        MetricProxy 实现的接口方法
    */
    @Override
    public double getWeight() {
        SparseArray map = new SparseArray();
        map.put(0, 2);
        Object val = function.apply(map);
        if (val != null) {
            return (double) val;
        }
        return 0;
    }

}
