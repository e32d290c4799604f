package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries one UInt8 outgoing delay. It is built from 52 (0x34), between the request's 51 and the
 * write's 53.
 */
public class RHASerialFrameOutgoingDelayResponse extends ARHAFrame {
  /**
   * The delay of frame outgoing.
   */
  private UInt8 outgoingDelay;

  /**
   * Constructor
   */
  public RHASerialFrameOutgoingDelayResponse() {
    super((byte) 85, (byte) 52);     //0x34

    outgoingDelay = new UInt8();

  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHASerialFrameOutgoingDelayResponse(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 52);     //0x34

    // Created before parse() so updatePayloadObjects never places a null delay in the payload
    // list.
    outgoingDelay = new UInt8();

    setFrameSequence(frameSequenceValue);
    // Copied, so the caller may reuse its array afterwards. A null array throws
    // NullPointerException.
    _payload = payloadBytes.clone();
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHASerialFrameOutgoingDelayResponse(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 52);     //0x34

    outgoingDelay = new UInt8();

    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHASerialFrameOutgoingDelayResponse(String[] parts) {
    super((byte) 85, (byte) 52);     //0x34

    outgoingDelay = new UInt8();

    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    List<ASerialType> payloadObjs = new ArrayList<>(1);

    // The only field. Its single UInt8 limits the value to 0..255.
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
