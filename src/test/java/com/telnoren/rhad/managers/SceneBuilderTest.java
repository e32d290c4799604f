package com.telnoren.rhad.managers;

import com.telnoren.rhad.managers.SceneBuilder.ExtensionField;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SceneBuilderTest {

    /**
     * ZCL: each set is a cluster id, a length in octets and that many octets of attribute values.
     */
    @Test
    void extensionFieldLengthCountsOctets() {
        // On/Off: on (1 octet); Level Control: level 0x80 (1 octet); Thermostat: three octets.
        byte[] sets = {0x06, 0x00, 0x01, 0x01, 0x08, 0x00, 0x01, (byte) 0x80, 0x01, 0x02, 0x03, 0x10, 0x20, 0x30};
        List<ExtensionField> fields = ExtensionField.parseExtensionFields(sets);
        assertEquals(3, fields.size());
        assertEquals(0x0008, fields.get(1).getClusterID().getValue());
        assertEquals(1, fields.get(1).getExtensionFieldSet().getValue().size());
        assertEquals(3, fields.get(2).getExtensionFieldSet().getValue().size());
        assertArrayEquals(sets, ExtensionField.getBytes(fields));
    }
}
