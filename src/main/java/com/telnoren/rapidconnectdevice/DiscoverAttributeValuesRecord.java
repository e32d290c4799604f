package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DiscoverAttributeValuesRecord extends DiscoveryRecord<DiscoverAttributeValuesRecord> {
	
	/**
	 * Attribute records whose values are to be discovered
	 */
	public final Collection<AttributeRecord> attributeRecords;
	
	/**
	 * Starts as an empty list. Results are added to it, while attributeRecords keeps the request
	 * as given.
	 */
	public final Collection<AttributeRecord> resultAttributeRecords;
	
	/**
	 * Keyed by record, so each attribute holds at most one failure status. The HashMap has no
	 * synchronization.
	 */
	private final Map<AttributeRecord, Byte> failedAttributes;

	/**
	 * ProcessRecord Constructor for Clusters
	 * @param name Descriptive name for record
	 * @param attributeRecords Attribute records whose values are to be discovered
	 * @param callback ProcessRecord Callback
	 */
	public DiscoverAttributeValuesRecord(final String name, final Collection<AttributeRecord> attributeRecords, final DefaultRecordCallback<DiscoverAttributeValuesRecord> callback) {
		super(name, callback);
		this.attributeRecords = attributeRecords;
		this.resultAttributeRecords = new ArrayList<>();
		this.failedAttributes = new HashMap<>();
	}
	
	public Byte addFailedAttribute(final AttributeRecord attributeRecord, final Byte status) {
		// Replaces any earlier status for the same record. Returns the previous status, or null if
		// there was none.
		return failedAttributes.put(attributeRecord, status);
	}
	
	public Map<AttributeRecord, Byte> getFailedAttributes() {
		// Returns the live map itself, so callers see and can change later entries.
		return failedAttributes;
	}

}
