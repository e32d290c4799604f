package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the same single UInt16 field as the response, but is built from 66 instead of 65.
 */
public class RHAManufacturerIdWrite extends ARHAFrame {
  /**
   * The manufacturer identifier.
   */
  private UInt16 manufacturerID;

  /**
   * Constructor
   */
  public RHAManufacturerIdWrite() {
    super((byte) 85, (byte) 66);     //0x42

    manufacturerID = new UInt16();

  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHAManufacturerIdWrite(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 66);     //0x42

    // Must exist before parse() runs, or updatePayloadObjects would put a null into the payload
    // list.
    manufacturerID = new UInt16();

    setFrameSequence(frameSequenceValue);
    // Copied so the caller can reuse its array. A null array throws NullPointerException.
    _payload = payloadBytes.clone();
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHAManufacturerIdWrite(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 66);     //0x42

    manufacturerID = new UInt16();

    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHAManufacturerIdWrite(String[] parts) {
    super((byte) 85, (byte) 66);     //0x42

    manufacturerID = new UInt16();

    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    List<ASerialType> payloadObjs = new ArrayList<>(1);

    // The setter only swaps this reference. The new object, or a null, reaches the payload list
    // only when this method runs again.
    payloadObjs.add(manufacturerID);

    this.setPayloadObjects(payloadObjs);
  }

  /**
   * Returns the manufacturerID.
   *
   * @return The manufacturerID.
   */
  public UInt16 getManufacturerID() { return manufacturerID; }
  /**
   * Sets the manufacturerID.
   *
   * @param manufacturerIDValue The new manufacturerID.
   */
  public void setManufacturerID(UInt16 manufacturerIDValue) { manufacturerID = manufacturerIDValue; }
}
