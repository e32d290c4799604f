/*
 * Builds dialogues for the alarms cluster. It defines command ids for both directions and, for a
 * get-alarm request, hands the shared request/response dialogue builder a factory that creates a
 * GetAlarmRecord to hold the parsed reply.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.serial.types.UInt8;

public class AlarmsBuilder extends ClusterDialogueBuilder {

   /**
    * Command ids this side sends; the later group reuses the values 0x00 and 0x01 for commands
    * received, so direction decides their meaning.
    */
   public static final byte RESET_ALARM = 0x00;
   public static final byte RESET_ALL_ALARMS = 0x01;
   public static final byte GET_ALARM = 0x02;
   public static final byte RESET_ALARM_LOG = 0x03;

   // Commands received
   public static final byte ALARM = 0x00;
   public static final byte GET_ALARM_RESPONSE = 0x01;
   
   public AlarmsBuilder(String name,
       DeviceConnection deviceConnection,
       ClusterDescriptor cD,
       boolean isLocal,
       UInt8 localEndpoint) {
     super(name, deviceConnection, cD, isLocal, localEndpoint);
   }

   /**
    * The dialogue id is made from the operation name, the target node id and the endpoint. No
    * listener and no payload are sent, and only a reply with command id GET_ALARM_RESPONSE is
    * accepted.
    */
   public GetAlarmRecord getAlarm(DefaultRecordCallback<GetAlarmRecord> callback) {
     String id = getId("Get Alarm", mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID(), mClusterDescriptor.simpleDescriptor.endpointId.toString());
     return buildClusterSpecificDialogue(id, callback, null, GET_ALARM, GET_ALARM_RESPONSE, null,clusterDialogueRecordBuilder);
   }

   /**
    * A factory that each getAlarm call uses to create a fresh GetAlarmRecord for its dialogue.
    */
   private final ClusterDialogueRecordBuilder<GetAlarmRecord> clusterDialogueRecordBuilder = (name, callback, propertyChangeListener) -> new GetAlarmRecord(name, callback, propertyChangeListener);

}
