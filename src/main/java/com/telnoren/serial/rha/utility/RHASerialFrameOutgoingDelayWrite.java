package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the same UInt8 field as the response, but is built from 53 (0x35), above the response's
 * 52.
 */
public class RHASerialFrameOutgoingDelayWrite extends ARHAFrame {
  /**
   * The delay of frame outgoing.
   */
  private UInt8 outgoingDelay;

  /**
   * Constructor
   */
  public RHASerialFrameOutgoingDelayWrite() {
    super((byte) 85, (byte) 53);     //0x35

    outgoingDelay = new UInt8();

  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHASerialFrameOutgoingDelayWrite(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 53);     //0x35

    // Must be created before parse(), or the payload list would receive a null.
    outgoingDelay = new UInt8();

    setFrameSequence(frameSequenceValue);
    // Copied so the caller's array is not shared. A null array throws NullPointerException.
    _payload = payloadBytes.clone();
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHASerialFrameOutgoingDelayWrite(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 53);     //0x35

    outgoingDelay = new UInt8();

    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHASerialFrameOutgoingDelayWrite(String[] parts) {
    super((byte) 85, (byte) 53);     //0x35

    outgoingDelay = new UInt8();

    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    List<ASerialType> payloadObjs = new ArrayList<>(1);

    // The single UInt8 limits the delay to 0..255. The setter only swaps the reference until this
    // method runs again.
    payloadObjs.add(outgoingDelay);

    this.setPayloadObjects(payloadObjs);
  }

  /**
   * Returns the outgoingDelay.
   *
   * @return The outgoingDelay.
   */
  public UInt8 getOutgoingDelay() { return outgoingDelay; }
  /**
   * Sets the outgoingDelay.
   *
   * @param outgoingDelayValue The new outgoingDelay.
   */
  public void setOutgoingDelay(UInt8 outgoingDelayValue) { outgoingDelay = outgoingDelayValue; }
}
