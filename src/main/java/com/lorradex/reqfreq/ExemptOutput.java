package com.lorradex.reqfreq;

import com.lorradex.adcache.ExemptListener;

/** What the frequency check hands back besides its answer: whether the request is exempt, and the listener that decides later. */
public class ExemptOutput {
    public boolean exempt;
    public ExemptListener listener;

    public void setExempt(boolean exempt) {
        this.exempt = exempt;
    }

    public void setListener(ExemptListener listener) {
        this.listener = listener;
    }
}
