package com.lorradex.adcache;

/** Decides late, at each stage of a held request (tag, e.g. "networkFinal"), whether the frequency rule holds it back. */
public interface ExemptListener {
    /** True: the request is held back. */
    boolean onResult(String tag);
}
