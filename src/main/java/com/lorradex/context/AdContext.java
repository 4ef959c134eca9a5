package com.lorradex.context;

import com.lorradex.slot.AdSlot;

import android.util.SparseArray;

import java.util.function.Function;

/** One loaded ad as the plugin hands it to its adapter: the plugin's function for the ad, its slot, the app's listener and what the network said of it. */
public class AdContext {
    public Function<SparseArray<Object>, Object> bridge;
    public AdSlot slot;
    public Object listener;
    public String networkName;
    public String networkCode;
    public int adStyle;
    public int renderMode;
    public boolean skippable;
    public int countdown;
    public boolean interactive;
}
