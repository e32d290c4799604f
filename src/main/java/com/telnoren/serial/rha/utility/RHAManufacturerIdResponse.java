package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries one UInt16 manufacturer identifier. It is built from 85 and 65, one above the request's
 * 64.
 */
public class RHAManufacturerIdResponse extends ARHAFrame {
  /**
   * The manufacturer identifier.
   */
  private UInt16 manufacturerID;

  /**
   * Constructor
   */
  public RHAManufacturerIdResponse() {
    super((byte) 85, (byte) 65);     //0x41

    manufacturerID = new UInt16();

  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHAManufacturerIdResponse(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 65);     //0x41

    // Created before parse() so the field is not null when updatePayloadObjects adds it to the
    // payload list.
    manufacturerID = new UInt16();

    setFrameSequence(frameSequenceValue);
    // A copy of the caller's array. A null array throws NullPointerException.
    _payload = payloadBytes.clone();
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHAManufacturerIdResponse(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 65);     //0x41

    manufacturerID = new UInt16();

    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHAManufacturerIdResponse(String[] parts) {
    super((byte) 85, (byte) 65);     //0x41

    manufacturerID = new UInt16();

    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    List<ASerialType> payloadObjs = new ArrayList<>(1);

    // The only payload field. The getter hands out this same object, so changing it changes the
    // frame.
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
