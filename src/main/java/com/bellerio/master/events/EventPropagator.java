/*
 * Reports a typed long click at a depth, and asks to finish.
 */
package com.bellerio.master.events;

public interface EventPropagator {
    int EVENT_TYPE_SAMPLE = 1;
    int EVENT_TYPE_PICTURE = 2;
    int EVENT_TYPE_RECORD = 3;

    void longClickEvent(int typeEvent, float depth);
    void finish();

}
