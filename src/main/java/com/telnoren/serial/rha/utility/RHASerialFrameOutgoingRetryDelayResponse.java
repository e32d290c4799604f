package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries one UInt16 retry delay. Unlike the plain outgoing delay, which is a UInt8, this allows
 * values up to 65535.
 */
public class RHASerialFrameOutgoingRetryDelayResponse extends ARHAFrame {
  /**
   * The delay of frame retry outgoing.
   */
  private UInt16 outgoingRetryDelay;

  /**
   * Constructor
   */
  public RHASerialFrameOutgoingRetryDelayResponse() {
    super((byte) 85, (byte) 55);     //0x37

    outgoingRetryDelay = new UInt16();

  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHASerialFrameOutgoingRetryDelayResponse(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 55);     //0x37

    // Created before parse() so the field is non-null when updatePayloadObjects adds it to the
    // payload list.
    outgoingRetryDelay = new UInt16();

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
  public RHASerialFrameOutgoingRetryDelayResponse(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 55);     //0x37

    outgoingRetryDelay = new UInt16();

    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHASerialFrameOutgoingRetryDelayResponse(String[] parts) {
    super((byte) 85, (byte) 55);     //0x37

    outgoingRetryDelay = new UInt16();

    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    List<ASerialType> payloadObjs = new ArrayList<>(1);

    // The sole payload field. A new object set through the setter is used only after this method
    // runs again.
    payloadObjs.add(outgoingRetryDelay);

    this.setPayloadObjects(payloadObjs);
  }

  /**
   * Returns the outgoingRetryDelay.
   *
   * @return The outgoingRetryDelay.
   */
  public UInt16 getOutgoingRetryDelay() { return outgoingRetryDelay; }
  /**
   * Sets the outgoingRetryDelay.
   *
   * @param outgoingRetryDelayValue The new outgoingRetryDelay.
   */
  public void setOutgoingRetryDelay(UInt16 outgoingRetryDelayValue) { outgoingRetryDelay = outgoingRetryDelayValue; }
}
