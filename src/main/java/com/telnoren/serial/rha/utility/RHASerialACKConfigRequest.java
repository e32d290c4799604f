/*
 * Defines a frame with no payload fields, identified to ARHAFrame by the byte pair 85 and 49. It
 * sits between 48 and 50, the second bytes of the two classes that carry a SerialAckConfigEnum.
 * Constructors parse copied bytes or build from string parts.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHASerialACKConfigRequest extends ARHAFrame {
  /**
   * Constructor
   */
  public RHASerialACKConfigRequest() {
    super((byte) 85, (byte) 49);     //0x31
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHASerialACKConfigRequest(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 49);     //0x31
    setFrameSequence(frameSequenceValue);
    // The payload is copied before parse(), so parse() works on this frame's own array.
    _payload = payloadBytes.clone();
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHASerialACKConfigRequest(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 49);     //0x31
    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHASerialACKConfigRequest(String[] parts) {
    super((byte) 85, (byte) 49);     //0x31
    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    // The list is empty, so no fields are listed for this frame.
    List<ASerialType> payloadObjs = new ArrayList<>(0);
    this.setPayloadObjects(payloadObjs);
  }
}
