// Stand-in for the scheduler's task that stores an event for its request when run.
package com.applovin.exoplayer2.a;

import events.EventPayload;
import events.EventRequest;
import scheduling.EventScheduler;

public class h_2 implements Runnable {
    private final EventScheduler scheduler;
    private final EventRequest request;
    private final EventPayload event;

    public h_2(EventScheduler scheduler, EventRequest request, EventPayload event) {
        this.scheduler = scheduler;
        this.request = request;
        this.event = event;
    }

    @Override
    public void run() {
        scheduler.stored.put(request, event);
    }
}
