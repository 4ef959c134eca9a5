package com.lorradex.listener;

import com.lorradex.monitor.EventContext;
import com.lorradex.slot.AdSlot;

/** Hears an ad slot's life: created, loaded, prepared, bound, opened, closed, destroyed. */
public interface AdSlotsListener {
    void onSlotCreated(AdSlot adSlot, EventContext evCxt);

    void onSlotLoaded(AdSlot adSlot, EventContext evCxt);

    void onSlotPrepared(AdSlot adSlot, EventContext evCxt);

    void onSlotBound(AdSlot adSlot, EventContext evCxt);

    void onSlotOpened(AdSlot adSlot, EventContext evCxt);

    void onSlotClosed(AdSlot adSlot, EventContext evCxt);

    void onSlotDestroyed(AdSlot adSlot, EventContext evCxt);
}
