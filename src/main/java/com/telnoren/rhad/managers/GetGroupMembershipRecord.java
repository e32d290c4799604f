/*
 * Dialogue record for a get-group-membership response. It starts with the group list given at
 * construction. A payload of at least two bytes replaces that list with one parsed from the
 * payload and sets the capacity from the first byte.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.beans.PropertyChangeListener;
import java.util.Optional;

public class GetGroupMembershipRecord extends ClusterDialogueRecord {
	
	/**
	 * Stays null until a payload of two or more bytes is parsed, which is why getCapacity returns
	 * an Optional.
	 */
	private UInt8 capacity;
	private SerialList<UInt16> groupList;
	
	public GetGroupMembershipRecord(String name, DefaultRecordCallback<GetGroupMembershipRecord> callback, PropertyChangeListener propertyChangeListener, SerialList<UInt16> groupList) {
	    super(name, callback, propertyChangeListener);
	    // Returned unchanged if no payload, or only a too-short one, is parsed.
	    this.groupList = groupList;
	}

	public Optional<UInt8> getCapacity() {
		return Optional.ofNullable(capacity);
	}
	 
	public SerialList<UInt16> getGroupList() {
		return groupList;
	}

	@Override
	public void parseZCLClusterSpecificPayload(OctetString os) {
		byte[] payload = os.getValue();
		// A payload shorter than two bytes is logged and ignored without throwing, so the dialogue
		// still records success with the old list.
		if (payload.length < 2) {
			LOG.warn("Handling Get Group Membership Response - Malformed Payload. Incorrect payload of length {}", payload.length);	
			return;
		}
		int index = 0;
		UInt8 capacityFromPayload = new UInt8();
		capacityFromPayload.setBytes(new byte[] {payload[index++]});
		this.capacity = capacityFromPayload;
		
		// Every byte after capacity goes to SerialList as UInt16 data. A 6-byte payload, for
		// example, gives capacity from byte 0 and passes bytes 1 to 5.
		int serialListLength = payload.length - 1;
		byte[] ba = new byte[serialListLength];
        System.arraycopy(payload, index, ba, 0, serialListLength);
        SerialList<UInt16> serialList = new SerialList<>(UInt16.class, 1, ba);
        this.groupList = serialList;		
	}

}
