/*
 * Holds a description of one event supplier: its address, eui64, firmware and hardware ids and
 * versions, and the supplier object itself. All fields are final, and the constructor rejects any
 * null argument. Equality, hash code and text form come from the six strings only.
 */
package com.telnoren.dialogues.events;

import java.io.Serializable;
import java.util.Objects;

public class EventSupplierInfo implements Serializable {

    private static final long serialVersionUID = -4080923868193523596L;

    public static final String NO_ADDRESS = "NOADDRESS";
    public static final String NOT_FOUND = "NOTFOUND";
    public final String address, eui64, firmwareId, firmwareVersion, hardwareId, hardwareVersion;
    public final MMBEventSupplier eventSupplier;
    private final String tostring;

    public EventSupplierInfo(String address, String eui64, String firmwareId, String firmwareVersion, String hardwareId, String hardwareVersion, MMBEventSupplier eventSupplier) {
        Objects.requireNonNull(address);
        Objects.requireNonNull(eui64);
        Objects.requireNonNull(firmwareId);
        Objects.requireNonNull(firmwareVersion);
        Objects.requireNonNull(hardwareId);
        Objects.requireNonNull(hardwareVersion);
        Objects.requireNonNull(eventSupplier);

        this.address = address;
        this.eui64 = eui64;
        this.firmwareId = firmwareId;
        this.firmwareVersion = firmwareVersion;
        this.hardwareId = hardwareId;
        this.hardwareVersion = hardwareVersion;
        this.eventSupplier = eventSupplier;
        // Built once because every field is final; address A, eui64 B and the rest X gives
        // "A-B-X-X-X-X".
        tostring = String.format("%s-%s-%s-%s-%s-%s", address, eui64, firmwareId, firmwareVersion, hardwareId, hardwareVersion);
    }

    /**
     * Only an address equal to NO_ADDRESS counts as inaccessible; any other value, NOT_FOUND
     * included, returns true.
     */
    public boolean isAccessible() {
        return !NO_ADDRESS.equals(address);
    }

    /**
     * The eventSupplier reference is left out, so two records for different supplier objects with
     * the same six strings are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof EventSupplierInfo) {
            EventSupplierInfo info = (EventSupplierInfo) obj;
            return address.equals(info.address) && eui64.equals(info.eui64) && firmwareId.equals(info.firmwareId) && firmwareVersion.equals(info.firmwareVersion) && hardwareId.equals(info.hardwareId) && hardwareVersion.equals(info.hardwareVersion);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same six strings as equals with the 31-multiplier scheme, so equal records get
        // equal hash codes.
        int result = address.hashCode();
        result = 31 * result + eui64.hashCode();
        result = 31 * result + firmwareId.hashCode();
        result = 31 * result + firmwareVersion.hashCode();
        result = 31 * result + hardwareId.hashCode();
        result = 31 * result + hardwareVersion.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return tostring;
    }
}
