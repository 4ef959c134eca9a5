package app.net.http;

import android.view.Display;

/** What the security SDK knows of the device's displays (when there is more than one). */
final class DisplayRecord {
    private static final DisplayRecord INSTANCE = new DisplayRecord();
    volatile int displayCount;
    volatile long updatedAt;
    volatile String displaySummary;
    volatile String displayDetails;

    static DisplayRecord getInstance() {
        return INSTANCE;
    }

    /** The displays' names, joined by commas. */
    static String displaySummary(Display[] displays) {
        StringBuilder sb = new StringBuilder();
        for (Display d : displays) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(d.getName());
        }
        return sb.toString();
    }

    /** Each display's id and flags. */
    static String displayDetails(Display[] displays) {
        StringBuilder sb = new StringBuilder();
        for (Display d : displays) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(d.getDisplayId()).append(':').append(d.getFlags());
        }
        return sb.toString();
    }

    void setDisplayCount(int count) {
        displayCount = count;
    }

    void markUpdated() {
        updatedAt = System.currentTimeMillis();
    }

    void setDisplaySummary(String summary) {
        displaySummary = summary;
    }

    void setDisplayDetails(String details) {
        displayDetails = details;
    }
}
