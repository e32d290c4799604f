/*
 * Checks that, after init, the LocalizationManager singleton has non-empty text for every
 * LabelKeys and ErrorKeys constant, and that the network status labels take their format
 * arguments.
 */
package com.telnoren.rhad.localization;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LocalizationManagerTest {

    @Test
    void everyKeyHasATextAndTheStatusLabelsTakeTheirArguments() {
        LocalizationManager manager = LocalizationManager.getInstance();
        manager.init();
        for (LabelKeys key : LabelKeys.values()) {
            assertFalse(manager.getLabel(key).isEmpty(), key.name());
        }
        for (ErrorKeys key : ErrorKeys.values()) {
            assertFalse(manager.getError(key).isEmpty(), key.name());
        }
        // Worked example: channel 11, PAN 1A2B, the extended PAN, node 0000 and 60 fill the
        // permit-join status line in that order.
        assertEquals("Up | Channel: 11 | PAN ID: 0x1A2B | Extended PAN ID: 0x00124B0001C0FFEE | Node ID: 0x0000 | Permit Join: 60 s",
                manager.getLabel(LabelKeys.networkUpStatusWithPermitJoin, 11, "1A2B", "00124B0001C0FFEE", "0000", 60));
        // The other status formats are only called, to show they accept these arguments without
        // throwing; their text is not checked.
        manager.getLabel(LabelKeys.networkUpStatus, 11, "1A2B", "00124B0001C0FFEE", "0000");
        manager.getLabel(LabelKeys.networkJoinStatus, 11, "1A2B", "00124B0001C0FFEE", "1234");
        manager.getLabel(LabelKeys.networkUpStatusWithDeviceRole, 11, "1A2B", "00124B0001C0FFEE", "Router");
    }
}
