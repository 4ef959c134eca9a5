package com.lorradex.reqfreq;

/** Exploration's answer: whether it lets a held request through, with the rate, salt and bucket it used. */
public class ExemptResult {
    public final boolean exempt;
    public final double prob;
    public final String salt;
    public final int bucket;

    public ExemptResult(boolean exempt, double prob, String salt, int bucket) {
        this.exempt = exempt;
        this.prob = prob;
        this.salt = salt;
        this.bucket = bucket;
    }

    public static ExemptResult none() {
        return new ExemptResult(false, 0.0, null, -1);
    }

    public boolean isExempt() {
        return exempt;
    }

    public double getProb() {
        return prob;
    }

    public String getSalt() {
        return salt;
    }

    public int getBucket() {
        return bucket;
    }
}
