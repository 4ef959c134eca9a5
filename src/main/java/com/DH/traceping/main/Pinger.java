/*
 * Schedules repeated pings of the traced hops and folds each reply into that hop's statistics.
 * ping() walks the hop set from Hops once, spacing hops over the configured interval, and submits
 * a ContiniousPingTask for each hop not already in flight. Each task's process() clears that flag,
 * counts the send, updates mean, deviation and jitter on a hit, and recomputes loss. cancel()
 * wakes and stops a running pass.
 */
package com.dh.traceping.main;

import com.dh.traceping.Tools;

import java.util.SortedSet;

public class Pinger {

    public static class ContiniousPingTask extends PingTask {
        final Pinger pinger;

        public ContiniousPingTask(final Pinger _pinger, final Hop hop) {
            super(hop, 0, _pinger.config);

            pinger = _pinger;
        }

        /**
         * Statistics are updated incrementally without keeping past times; e.g. old mean 10,
         * current 16 and 3 replies give 10 + 6 / 3 = 12.
         */
        private void processNormal(final Hop hop) {
            int pingCount = hop.getRecvCount();
            pingCount++;
            hop.setRecvCount(pingCount);

            double current = hop.getCurrentTime();

            if (hop.getMaxTime() < current) {
                hop.setMaxTime(current);
            }

            if (hop.getMinTime() > current) {
                hop.setMinTime(current);
            }

            final double oldAvgTime = hop.getAvgTime();
            final double avgTime = oldAvgTime + ((current - oldAvgTime) / pingCount);

            hop.setAvgTime(avgTime);

            // Adds (current - old mean) * (current - new mean) to the running sum of squared
            // deviations.
            final double variance = hop.getVariance() + ((current - oldAvgTime) * (current - avgTime));

            hop.setVariance(variance);

            // The standard deviation of the times so far: the root of the mean squared deviation.
            hop.setStdev(Math.sqrt(variance / pingCount));

            final double oldAvgJit = hop.getAvgJitter();
            // A previous time of 0 counts as no previous reply, so it neither sets the maximum
            // jitter nor enters the average.
            final double jitter = Math.abs(current - hop.getOldCurrent());

            hop.setJitter(jitter);

            if (jitter > hop.getMaxJitter() && hop.getOldCurrent() != 0) {
                hop.setMaxJitter(jitter);
            }
            // Running mean of jitter over the hits that had a previous time, one fewer than the
            // received count.
            if (hop.getOldCurrent() != 0 && pingCount > 1) {
                final double avgJit = oldAvgJit + ((jitter - oldAvgJit) / (pingCount - 1));
                hop.setAvgJitter(avgJit);
            }

        }


        @Override
        public void process(final Hop hop) {
            // Cleared first so the next pass of ping() may submit this hop again.
            hop.setBeingProcessed(false);
            int hopCount = hop.getSentCount();
            hopCount++;
            hop.setSentCount(hopCount);

            // responseIp comes from PingTask; when it is null the reply is marked unanswered, so
            // it never reaches processNormal.
            if (responseIp == null) {
                hop.setIcmpResponse(Hop.ICMP_RESPONSE.NO_ANSWER);
            }

            switch (hop.getIcmpResponse()) {
                case HIT:
                    processNormal(hop);
                    break;
                default:
                    break;
            }
            // do reverse lookup
            if (pinger.config.doLookup() && hop.getCanonical() == null) {
                // Resolved once per hop and then reused, and only while lookups are enabled in the
                // config.
                hop.setCanonical(hop.getInetAddress().getCanonicalHostName());
            }

            // calc loss pct
            final double tmp = Math.floor((1 - (double) hop.getRecvCount() / hopCount) * 100);

            // cap the loss at 100 percent
            if (tmp > 100) {
                hop.setLossPct(100);
            } else {
                // e.g. 3 hits of 4 sends gives floor(25.0) = 25 percent loss.
                hop.setLossPct(tmp);
            }
        }


        @Override
        public void run() {
            super.run();
        }
    }

    public class PingerException extends Exception {
        final Pinger pinger;

        public PingerException(final Pinger _pinger, final String message) {
            super(message);

            pinger = _pinger;
        }
    }

    private static final int MS_BETWEEN_PINGS = 1000;

    private SortedSet<Hop> hops;
    private TracerConfig config;
    private boolean isCanceled = false;

    public Pinger(final TracerConfig tcfg) {
        hops = Hops.getHops();
        config = tcfg;
    }

    public void cancel() {
        // Set before notifyAll so the woken ping() loop breaks before submitting another hop.
        isCanceled = true;
        synchronized (this) {
            notifyAll();
        }
    }

    public void ping() throws PingerException {
        synchronized (this) {
            // without any hops there is nothing to ping
            if (hops.isEmpty() == true) {
                throw new PingerException(this, "Trace failed, ping can't be started");
            }

            // The cast applies to the ceiling only, so 1.5 s over 4 hops gives 2 * 1000 / 4 = 500
            // ms per hop.
            int msBetweenPings = (int) Math.ceil(config.getInterval()) * 1000 / hops.size();

            for (final Hop hop : hops) {
                if (isCanceled) {
                    break;
                }
                try {
                    // wait releases this monitor, which lets cancel() enter and cut the pause
                    // short.
                    wait(msBetweenPings);
                } catch (InterruptedException e) {
                    // interruption is ignored, the loop continues
                }

                // A hop whose earlier task has not yet reached process() is skipped in this pass
                // rather than pinged twice.
                if (hop.isBeingProcessed() == false) {
                    hop.setBeingProcessed(true);

                    // ping the hop asynchronously
                    Tools.getExecutor().submit(new ContiniousPingTask(this, hop));
                }
            }
        }
    }

    public void setLookup(boolean lookup) {
        config.setDoLookup(lookup);
    }
}
