/*
 * Lists the kinds of tracked event, each with a display name and a numeric code. getCode supplies
 * the number that EventCache writes as the first element of an event array. Codes fall into
 * groups: session and activity events are 0 to 5, custom events start at 101, page events are 201
 * and 202, error events start at 10000, and GPS is 50.
 */
package com.session.tracking;

enum EventType {
    /* Session */
    SESSION_START("SESSION_START", 0),
    ACT_RESUME("ACT_RESUME", 1),
    ACT_PAUSE("ACT_PAUSE", 2),
    SESSION_END("SESSION_END", 3),


    ACT_CREATE("ACT_CREATE", 4),
    SENT_DATA("SENT_DATA", 5),

    /* Custom Event */
    USER_ACC_LONG("USER_ACC_LONG", 101),

    USER_BEGIN_LONG("USER_BEGIN_LONG", 111),
    USER_END_LONG("USER_END_LONG", 121),

    PAGE_BEGIN("PAGE_BEGIN", 201),
    PAGE_END("PAGE_END", 202),


    /* ERROR */
    ERROR_EVENT("ERROR_EVENT", 10000),


    FC_EVENT("FC_EVENT", 10001),

    GPS_EVENT("GPS_EVENT", 50);


    private final String eventName;
    private final int eventCode;

    /**
     * Returns a copy of the constants in declaration order.
     */
    public static EventType[] getValues() {
        return EventType.values().clone();
    }

    EventType(String eventName, int eventCode) {
        this.eventName = eventName;
        this.eventCode = eventCode;
    }

    /**
     * Returns the stored name, which here matches each constant's identifier.
     */
    @Override
    public final String toString() {
        return eventName;
    }

    public final int getCode() {
        return eventCode;
    }

}
