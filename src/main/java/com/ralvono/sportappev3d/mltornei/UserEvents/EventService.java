/*
 * Event service for this app that keeps the default event handling unchanged.
 */
package com.ralvono.sportappev3d.mltornei.UserEvents;

import com.ralvono.events.DefaultEventService;

public class EventService extends DefaultEventService {
    public EventService() {
        super();
    }
}
