package com.dh.traceping.main;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 当前诊断的路由节点，Tracer 加入、Pinger 逐个 ping、Tools 汇总和清空。
 */
public final class Hops {

    private static final SortedSet<Hop> HOPS = Collections.synchronizedSortedSet(new TreeSet<Hop>());

    private Hops() {
    }

    public static SortedSet<Hop> getHops() {
        return HOPS;
    }
}
