/*
 * Runs a Tracer off the UI thread and reports through the event bus: doInBackground starts the
 * trace and polls it every 500 ms, each poll triggering a HopListChangedEvent, and onPostExecute
 * posts a TraceFinishedEvent carrying the tracer's error once polling ends.
 */
package com.dh.traceping.main;

import android.os.AsyncTask;

import com.dh.logsdk.log.Log;
import com.dh.traceping.eventbus.BusProvider;
import com.dh.traceping.eventbus.HopListChangedEvent;
import com.dh.traceping.eventbus.TraceFinishedEvent;
import com.squareup.otto.Produce;

public final class TraceAsyncTask extends AsyncTask<TracerConfig, Void, Void> {


    private static final int SLEEP_CYCLE_MS = 500;

    private Tracer tracer;


    @Override
    public Void doInBackground(final TracerConfig... tracerConfig) {
        Void none = null;
        try {
            this.tracer = new Tracer(tracerConfig[0]);

            tracer.trace();
            Log.d("this.tracer.trace()");
            long timeout = tracerConfig[0].getTimeout() * 1000;
            Log.d("expired:" + timeout);
            //一直刷新，直到后台认为这次trace完成
            while (!tracer.isFinished()) {
                try {
                    publishProgress();
                    Thread.sleep(SLEEP_CYCLE_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                timeout -= SLEEP_CYCLE_MS;
            }
        } catch (final Exception e) {
            Log.e("Reported TraceAsyncTask ex: " + e.getMessage());
        }
        return none;
    }

    @Override
    public void onProgressUpdate(Void... none) {
        try {
            //刷新hoplistview
            BusProvider.getInstance().post(new HopListChangedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(final Void none) {
        Log.d("onPostExecute : " + tracer.getError());
        try {
            BusProvider.getInstance().post(produceTraceFinishedEvent(tracer.getError()));
        } catch (final Exception e) {
            Log.e("in TraceAsyncTask post execute: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Produce
    public TraceFinishedEvent produceTraceFinishedEvent(String str) {
        return new TraceFinishedEvent(str);
    }
}
