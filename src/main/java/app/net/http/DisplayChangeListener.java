package app.net.http;

import android.hardware.display.DisplayManager;
import android.view.Display;

/** Keeps DisplayRecord up to date as displays come and go. */
final class DisplayChangeListener implements DisplayManager.DisplayListener {
    private final DisplayManager displayManager;

    DisplayChangeListener(DisplayManager displayManager) {
        this.displayManager = displayManager;
    }

    private void update() {
        Display[] displays = displayManager.getDisplays();
        DisplayRecord record = DisplayRecord.getInstance();
        record.setDisplayCount(displays.length);
        record.setDisplaySummary(DisplayRecord.displaySummary(displays));
        record.setDisplayDetails(DisplayRecord.displayDetails(displays));
        record.markUpdated();
    }

    @Override
    public void onDisplayAdded(int displayId) {
        update();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        update();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        update();
    }
}
