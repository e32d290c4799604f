package com.telnoren.dialogues.events;

import java.time.LocalDateTime;
import java.util.EventObject;

/**
 * This exists more as a wrapper sort of way to add extra
 * information to an Event that is passed with the event.
 */
public class MMBEventObject<T> extends EventObject
{
    /** Serial uid. **/
    private static final long serialVersionUID = -1490990265406935275L;

    /** Current time in milliseconds. **/
    public final long milliTime;

    /** Current time as a date time. **/
    public final LocalDateTime localDateTime;

    /** Event that can be of any Object type to be received and cast to its real type. **/
    public final T eventObj;

    /** Use this to determine if the event is coming from this source independently of the Eventobject's other members. **/
    public final boolean isActive;

    /** Approximate number of retries a receiving party may retry on a failure. **/
    public final int retryCount;

    private final String tostring;

    public static final boolean PASSIVE = false;
    public static final boolean ACTIVE = true;

    public MMBEventObject(MMBEventSupplier source, T eventObj, int numRetries, boolean isActive) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        // The two timestamps are read separately and can differ slightly.
        milliTime = System.currentTimeMillis();
        localDateTime = LocalDateTime.now();
        this.eventObj = eventObj;
        this.retryCount = numRetries;
        this.isActive = isActive;
        // Computed once, so it shows the source's toString as it was at construction.
        tostring = String.format("%s-%s-%s at %s", (source == null ? "NULLSOURCE" : source.toString()), (eventObj != null ? eventObj.getClass().getSimpleName() : "NULL"), (isActive ? "ACTIVE" : "PASSIVE"), localDateTime.toString());
    }

    public MMBEventSupplier getSupplier() {
        // The cast holds because the constructor accepts only an MMBEventSupplier.
        return (MMBEventSupplier) super.getSource();
    }

    public String getSupplierName() {
        return getSupplier().getSourceName();
    }

    @Override
    public String toString(){
        return tostring;
    }
}
