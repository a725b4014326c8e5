package com.ralvono.events;

/**
 * The default handling of the app's events; an app installs its own subclass as Services.Events.
 */
public class DefaultEventService
{
}
