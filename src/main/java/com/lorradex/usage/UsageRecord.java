/*
 * Stores usage events of three kinds through UsageDao and keeps running totals of time in static
 * fields shared by the whole process. recordEvent builds a record stamped with the current time
 * and AppState's session start and launch time, then inserts it. refreshStats loads the events
 * since the session start, sorts them and rebuilds the totals and the distinct launch count from
 * them. totalForegroundTime and totalActiveTime then add the live, not yet recorded time that
 * AppState's stop and resume times imply.
 */
package com.lorradex.usage;

import com.lorradex.annotation.Keep;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@Keep(LogLevelDefaults = { 0, 1, 1324, 19 })
public class UsageRecord implements Comparable {
    public static int TYPE_NONE = 0;
    public static int TYPE_LAUNCH = 1;
    public static int TYPE_FOREGROUND = 2;
    public static int TYPE_BACKGROUND = 3;

    public static int MODE_UNIQUE = 1;
    public static int MODE_ALL = 2;

    public long createdAt;
    public long durationMs;
    public long endTime;
    public long startTime;
    public long itemId;
    public long sessionStart;
    public long stopTime;
    public int eventType;

    // Written only by refreshStats; note TYPE_BACKGROUND durations feed totalForegroundMs and
    // clipped TYPE_FOREGROUND times feed totalActiveMs.
    public static long totalForegroundMs = 0;
    public static long totalActiveMs = 0;
    public static int distinctCount = 0;

    public UsageRecord() {
    }

    public long getDurationMs() {
        return durationMs;
    }
    public void setDurationMs(long ms) {
        durationMs = ms;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long time) {
        endTime = time;
    }

    public static long totalForegroundTime(){
        long currentFg = currentForegroundTime();
        return totalForegroundMs + currentFg;
    }

    public static long totalActiveTime(){
        long currentActive = currentActiveTime();
        return totalActiveMs + currentActive;
    }

    public static void refreshStats(int mode) {
        UsageDao dao = new com.lorradex.usage.UsageDao();
        long sessionStart = AppState.getInstance().getSessionStart();
        List<UsageRecord> events = dao.findEventsSince(sessionStart);
        Collections.sort(events);
        HashSet<Long> seen = new HashSet<>();

        if(events == null || events.isEmpty()){
            //Do nothing
        } else {
            // Totals are reset only when there are events, so an empty result keeps the previous
            // totals.
            totalForegroundMs = 0;
            totalActiveMs = 0;
            distinctCount = 0;
            for (UsageRecord event : events) {
                if(event.getEventType() == TYPE_FOREGROUND){
                    long activeTime = UsageRecord.clippedDuration(event, sessionStart);
                    totalActiveMs += activeTime;
                } else if(event.getEventType() == TYPE_BACKGROUND){
                    totalForegroundMs += event.getDurationMs();
                } else if(event.getEventType() == TYPE_LAUNCH){
                    // Only launches stamped with this session start count, and each launch time
                    // counts once through the set.
                    if(event.getStartTime() == sessionStart) {
                        seen.add(event.getItemId());
                    }
                }
            }
        }

        // This runs outside the branch, so with no events the count drops to 0, which
        // getDistinctCount reports as 1.
        distinctCount = seen.size();
        if(mode == MODE_UNIQUE){
            distinctCount = 1;
        }
        dao.close();
    }

    // Only counts the part of the event that falls within six days before the session start
    private static long clippedDuration(UsageRecord event, long sessionStart) {
        // Six days is 518,400,000 ms.
        long fromTime = sessionStart - 6*24*60*60*1000;
        long totalTime = event.getCreatedAt();
        long boundaryTime = totalTime - event.getEndTime();
        // createdAt minus endTime is taken as where the event began; if that falls inside the
        // window, the whole endTime counts. For example, with fromTime=481,600,000,
        // createdAt=500,000,000 and endTime=30,000,000, it began at 470,000,000, so only
        // 18,400,000 counts.
        if(boundaryTime >= fromTime ) return event.getEndTime();
        long clipped = totalTime - fromTime;
        return clipped < 0 ? 0 : clipped;
    }

    public static int getDistinctCount() {
        // An empty or unrefreshed count reads as 1.
        if(distinctCount == 0) return 1;
        return distinctCount;
    }

    public static void recordEvent(int eventType, long durationMs, long endTime) {
        UsageRecord event = new UsageRecord();
        long createdAt = System.currentTimeMillis();
        // The launch time serves as the item id, which refreshStats uses to count distinct
        // launches.
        long itemId = com.lorradex.usage.AppState.getInstance().getLaunchTime();
        event.setStartTime(AppState.getInstance().getSessionStart());
        event.setItemId(itemId);
        event.setEventType(eventType);
        event.setCreatedAt(createdAt);

        // Each type fills only its own fields: foreground keeps endTime and stamps sessionStart,
        // background keeps the duration and stamps stopTime. Any other type keeps the default
        // zeros.
        if(eventType == TYPE_LAUNCH){
            event.setDurationMs(0);
            event.setEndTime(0);
            event.setStopTime(0);
            event.setSessionStart(0);
        } else if(eventType == TYPE_FOREGROUND){
            event.setDurationMs(0);
            event.setEndTime(endTime);
            event.setStopTime(0);
            event.setSessionStart(createdAt);
        } else if(eventType == TYPE_BACKGROUND){
            event.setDurationMs(durationMs);
            event.setEndTime(0);
            event.setStopTime(createdAt);
            event.setSessionStart(0);
        }
        UsageDao dao = new UsageDao();
        dao.insert(event);
    }

    public static long currentForegroundTime(){
        long stopTime = AppState.getInstance().getStopTime();
        long foreground = System.currentTimeMillis() - stopTime;
        long resume = AppState.getInstance().getResumeTime();
        // A resume after the last stop means no foreground stretch is running.
        if(resume > stopTime){
            return 0;
        }
        // With no stop yet, the stretch runs from the launch.
        if(stopTime == 0){
            foreground = System.currentTimeMillis() - AppState.getInstance().getLaunchTime();
        }
        return foreground ;
    }

    public static long currentActiveTime(){
        long active = 0;
        long resume = com.lorradex.usage.AppState.getInstance().getResumeTime();
        long stopTime = AppState.getInstance().getStopTime();
        // A stop after the last resume, or no resume at all, means no active stretch is running.
        if(stopTime > resume){
            return 0;
        }

        active = System.currentTimeMillis() - resume;
        if(resume == 0){
            return 0;
        }

        return active;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }
    public void setCreatedAt(long createdAt){
        this.createdAt = createdAt;
    }
    public long getStartTime(){
        return this.startTime;
    }
    public void setStartTime(long startTime){
        this.startTime = startTime;
    }
    public long getItemId(){
        return this.itemId;
    }
    public void setItemId(long id){
        this.itemId = id;
    }
    public long getSessionStart(){
        return this.sessionStart;
    }
    public void setSessionStart(long sessionStart){
        this.sessionStart = sessionStart;
    }
    public long getStopTime(){
        return this.stopTime;
    }
    public void setStopTime(long stopTime){
        this.stopTime = stopTime;
    }
    public int getEventType() {
        return eventType;
    }
    public void setEventType(int type) {
        eventType = type;
    }

    // Compares startTime, then sessionStart, then stopTime, ordering by the first field that
    // differs.
    @Override
    public int compareTo(Object obj) {
        if (obj == null) return 1;
        UsageRecord other = (UsageRecord) obj;
        // Because of this order, events sharing a session start sort as launch (both fields 0),
        // then background (stopTime set), then foreground (sessionStart set).
        if(this.startTime != other.startTime) return Long.compare(this.startTime, other.startTime);
        if(this.sessionStart != other.sessionStart) return Long.compare(this.sessionStart, other.sessionStart);
        if(this.stopTime != other.stopTime) return Long.compare(this.stopTime, other.stopTime);
        return 0;
    }
}
