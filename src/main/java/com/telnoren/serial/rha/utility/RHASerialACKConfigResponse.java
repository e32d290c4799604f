/*
 * Defines a frame identified to ARHAFrame by the byte pair 85 and 50, whose payload is one
 * SerialAckConfigEnum. Every constructor creates that field before anything else runs, then either
 * parses copied raw bytes or builds from string parts. updatePayloadObjects passes the field to
 * the base class as its only payload object.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SerialAckConfigEnum;

import java.util.ArrayList;
import java.util.List;

public class RHASerialACKConfigResponse extends ARHAFrame {
  /**
   * The serial configuration.
   */
  private SerialAckConfigEnum serialConfig;

  /**
   * Constructor
   */
  public RHASerialACKConfigResponse() {
    super((byte) 85, (byte) 50);     //0x32

    // The field is null while super(...) runs, because Java sets subclass fields only after the
    // base constructor returns. It is assigned here, ahead of any parse or build.
    serialConfig = new SerialAckConfigEnum();

  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHASerialACKConfigResponse(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 50);     //0x32

    serialConfig = new SerialAckConfigEnum();

    setFrameSequence(frameSequenceValue);
    _payload = payloadBytes.clone();
    // serialConfig already exists here, so any payload list built during parse() holds a real
    // object rather than null.
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHASerialACKConfigResponse(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 50);     //0x32

    serialConfig = new SerialAckConfigEnum();

    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHASerialACKConfigResponse(String[] parts) {
    super((byte) 85, (byte) 50);     //0x32

    serialConfig = new SerialAckConfigEnum();

    // The field is created first here too, so build(parts) sees a non-null serialConfig.
    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    // The list holds the reference current at call time. After setSerialConfig swaps the field,
    // this method must run again before the list names the new object.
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
