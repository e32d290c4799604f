/*
 * Defines a frame identified to ARHAFrame by the byte pair 85 and 48, carrying one
 * SerialAckConfigEnum, the same payload as the class using 50. Constructors create the field
 * first, then optionally set the sequence and either parse copied bytes or build from string
 * parts. updatePayloadObjects lists that single field.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SerialAckConfigEnum;

import java.util.ArrayList;
import java.util.List;

public class RHASerialACKConfigWrite extends ARHAFrame {
  /**
   * The serial configuration.
   */
  private SerialAckConfigEnum serialConfig;

  /**
   * Constructor
   */
  public RHASerialACKConfigWrite() {
    super((byte) 85, (byte) 48);     //0x30

    // Without a sequence or payload, the frame holds only a fresh default SerialAckConfigEnum.
    serialConfig = new SerialAckConfigEnum();

  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHASerialACKConfigWrite(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 48);     //0x30

    // Java assigns subclass fields only after super(...) returns, so this line must come before
    // parse(). Otherwise the payload list would name null.
    serialConfig = new SerialAckConfigEnum();

    setFrameSequence(frameSequenceValue);
    _payload = payloadBytes.clone();
    // Both the sequence and the copied bytes are set before parse() runs.
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHASerialACKConfigWrite(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 48);     //0x30

    serialConfig = new SerialAckConfigEnum();

    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHASerialACKConfigWrite(String[] parts) {
    super((byte) 85, (byte) 48);     //0x30

    serialConfig = new SerialAckConfigEnum();

    // serialConfig is non-null by the time build(parts) runs.
    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    // The list captures the current serialConfig. If setSerialConfig replaces it, the list still
    // names the old object until this method runs again.
    List<ASerialType> payloadObjs = new ArrayList<>(1);

    payloadObjs.add(serialConfig);

    this.setPayloadObjects(payloadObjs);
  }

  /**
   * Returns the serialConfig.
   *
   * @return The serialConfig.
   */
  public SerialAckConfigEnum getSerialConfig() { return serialConfig; }
  /**
   * Sets the serialConfig.
   *
   * @param serialConfigValue The new serialConfig.
   */
  public void setSerialConfig(SerialAckConfigEnum serialConfigValue) { serialConfig = serialConfigValue; }
}
