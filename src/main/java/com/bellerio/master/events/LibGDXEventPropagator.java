package com.bellerio.master.events;

import android.app.Activity;

import com.bellerio.master.activities.GraphicExplorerActivity;
import com.bellerio.master.activities.BelleRioReportActivity;

/**
 * Each callback casts parent to a different activity. longClickEvent needs the
 * GraphicExplorerActivity constructor and finish needs the BelleRioReportActivity one; the other
 * pairing throws ClassCastException.
 */
public class LibGDXEventPropagator implements EventPropagator {

    private Activity parent;

    public LibGDXEventPropagator(GraphicExplorerActivity graphicExplorerActivity) {
        parent = graphicExplorerActivity;
    }

    public LibGDXEventPropagator(BelleRioReportActivity belleRioReportActivity) {
        parent = belleRioReportActivity;
    }

    @Override
    public void longClickEvent(int typeEvent, float depth) {
        ((GraphicExplorerActivity)parent).longClickEvent(typeEvent, depth);
    }

    @Override
    public void finish() {
        ((BelleRioReportActivity)parent).finishTask();
    }

}
