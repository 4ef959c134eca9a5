package com.lorradex.business;

import com.lorradex.track.EventTracker;

/** One sensor reading of an ad's user-interaction business, reported under the sensor's name. */
public abstract class SensorBusiness implements JsonSource {
    public abstract String getSensorName();

    public static void submit(SensorBusiness reading) {
        if (reading != null) {
            EventTracker.getInstance().track(reading.getSensorName(), reading.toJson());
        }
    }
}
