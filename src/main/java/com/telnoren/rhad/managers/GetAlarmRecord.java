/*
 * Dialogue record for a get-alarm response. It parses a status byte and, when the status is
 * success, an alarm code, cluster id and timestamp into public fields. Parse failures throw
 * IllegalArgumentException, which the dialogue builder turns into a FAILED record.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.beans.PropertyChangeListener;

public class GetAlarmRecord extends ClusterDialogueRecord {

  /**
   * All four fields stay null until a parse. A non-success status sets only zclStatus and leaves
   * the other three null.
   */
  public ZCLStatusEnum zclStatus;
  public Enum8 alarmCode;
  public ClusterID clusterID;
  public UInt32 timeStamp;
  
  private final int ENUM_OCTETS = 1;
  private final int CLUSTER_ID_OCTETS = 2;
  private final int TIMESTAMP_OCTETS = 4;

  public GetAlarmRecord(
      String name,
      DefaultRecordCallback<GetAlarmRecord> callback, PropertyChangeListener propertyChangeListener) {
    super(name, callback, propertyChangeListener);
  }

  @Override
  public void parseZCLClusterSpecificPayload(OctetString os) {
    byte[] payload = os.getValue();
    // An empty payload throws, because even the status byte is missing.
    if (payload.length < ENUM_OCTETS) {
      throw new IllegalArgumentException(
          "Failed to parse Get Alarm Response. " + SerialUtil.toHexString(payload) + ". Payload too short");
    }
    int index = 0;
    zclStatus = new ZCLStatusEnum(payload[index++]);
    // A success reply needs at least 1 + 1 + 2 + 4 = 8 bytes. A 5-byte success payload throws
    // before any field past the status is set. Bytes after the eighth are ignored.
    if(zclStatus.getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
      // status, alarm code, cluster id and timestamp
      if (payload.length < ENUM_OCTETS + ENUM_OCTETS + CLUSTER_ID_OCTETS + TIMESTAMP_OCTETS) {
        throw new IllegalArgumentException(
            "Failed to parse Get Alarm Response. " + SerialUtil.toHexString(payload) + ". Payload too short");
      }
      
      alarmCode = new Enum8(payload[index++]);
      clusterID = new ClusterID();
      // The copy length comes from ClusterID.getLength, while the length check above uses
      // CLUSTER_ID_OCTETS.
      int len = clusterID.getLength();
      byte[] clusterIDBA = new byte[len];
      System.arraycopy(payload, index, clusterIDBA, 0, clusterIDBA.length);
      index += clusterIDBA.length;
      clusterID.setBytes(clusterIDBA);
      
      timeStamp = new UInt32();
      len = timeStamp.getLength();
      byte[] timestampBA = new byte[len];
      System.arraycopy(payload, index, timestampBA, 0, timestampBA.length);
      timeStamp = new UInt32();
      timeStamp.setBytes(timestampBA);
    }
  }

}
