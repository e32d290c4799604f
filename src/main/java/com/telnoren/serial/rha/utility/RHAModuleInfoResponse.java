package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ApplicationInformationEnum;
import com.telnoren.serial.types.BootloaderTypeEnum;
import com.telnoren.serial.types.HardwareTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Seven fixed fields: three UInt8 version parts, application information, an EUI64 address,
 * hardware type and bootloader type. Getters return the live objects, so changing them changes
 * this frame.
 */
public class RHAModuleInfoResponse extends ARHAFrame {
  /**
   * The major firmware version.
   */
  private UInt8 majorFirmwareVersion;

  /**
   * The minor firmware version.
   */
  private UInt8 minorFirmwareVersion;

  /**
   * The build firmware version.
   */
  private UInt8 buildFirmwareVersion;

  /**
   * The information of application.
   */
  private ApplicationInformationEnum applicationInformation;

  /**
   * The eui64.
   */
  private IEEEAddress eUI64;

  /**
   * The hardware type.
   */
  private HardwareTypeEnum hardwareType;

  /**
   * The type of bootloader.
   */
  private BootloaderTypeEnum bootloaderType;

  /**
   * Constructor
   */
  public RHAModuleInfoResponse() {
    super((byte) 85, (byte) 3);

    majorFirmwareVersion = new UInt8();

    minorFirmwareVersion = new UInt8();

    buildFirmwareVersion = new UInt8();

    applicationInformation = new ApplicationInformationEnum();

    eUI64 = new IEEEAddress();

    hardwareType = new HardwareTypeEnum();

    bootloaderType = new BootloaderTypeEnum();

  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHAModuleInfoResponse(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 3);

    // All seven fields are created before parse(), so none is null when the payload list is
    // rebuilt. A field left out here would add a null to that list.
    majorFirmwareVersion = new UInt8();

    minorFirmwareVersion = new UInt8();

    buildFirmwareVersion = new UInt8();

    applicationInformation = new ApplicationInformationEnum();

    eUI64 = new IEEEAddress();

    hardwareType = new HardwareTypeEnum();

    bootloaderType = new BootloaderTypeEnum();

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
  public RHAModuleInfoResponse(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 3);

    // Same field setup as the other constructors, so build(parts) always works on fresh, non-null
    // objects.
    majorFirmwareVersion = new UInt8();

    minorFirmwareVersion = new UInt8();

    buildFirmwareVersion = new UInt8();

    applicationInformation = new ApplicationInformationEnum();

    eUI64 = new IEEEAddress();

    hardwareType = new HardwareTypeEnum();

    bootloaderType = new BootloaderTypeEnum();

    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHAModuleInfoResponse(String[] parts) {
    super((byte) 85, (byte) 3);

    majorFirmwareVersion = new UInt8();

    minorFirmwareVersion = new UInt8();

    buildFirmwareVersion = new UInt8();

    applicationInformation = new ApplicationInformationEnum();

    eUI64 = new IEEEAddress();

    hardwareType = new HardwareTypeEnum();

    bootloaderType = new BootloaderTypeEnum();

    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    // A capacity of 7 matches the seven fields added below.
    List<ASerialType> payloadObjs = new ArrayList<>(7);

    // Order matters: the objects reach setPayloadObjects in this sequence, with the versions first
    // as major, minor, then build.
    payloadObjs.add(majorFirmwareVersion);

    payloadObjs.add(minorFirmwareVersion);

    payloadObjs.add(buildFirmwareVersion);

    payloadObjs.add(applicationInformation);

    // eUI64 comes after the three versions and the application information, so its position
    // depends on those four fields.
    payloadObjs.add(eUI64);

    payloadObjs.add(hardwareType);

    payloadObjs.add(bootloaderType);

    // Replaces the previous list. Setters change only the fields, so a swapped object reaches this
    // list only when this method runs again.
    this.setPayloadObjects(payloadObjs);
  }

  /**
   * Returns the majorFirmwareVersion.
   *
   * @return The majorFirmwareVersion.
   */
  public UInt8 getMajorFirmwareVersion() { return majorFirmwareVersion; }
  /**
   * Sets the majorFirmwareVersion.
   *
   * @param majorFirmwareVersionValue The new majorFirmwareVersion.
   */
  public void setMajorFirmwareVersion(UInt8 majorFirmwareVersionValue) { majorFirmwareVersion = majorFirmwareVersionValue; }

  /**
   * Returns the minorFirmwareVersion.
   *
   * @return The minorFirmwareVersion.
   */
  public UInt8 getMinorFirmwareVersion() { return minorFirmwareVersion; }
  /**
   * Sets the minorFirmwareVersion.
   *
   * @param minorFirmwareVersionValue The new minorFirmwareVersion.
   */
  public void setMinorFirmwareVersion(UInt8 minorFirmwareVersionValue) { minorFirmwareVersion = minorFirmwareVersionValue; }

  /**
   * Returns the buildFirmwareVersion.
   *
   * @return The buildFirmwareVersion.
   */
  public UInt8 getBuildFirmwareVersion() { return buildFirmwareVersion; }
  /**
   * Sets the buildFirmwareVersion.
   *
   * @param buildFirmwareVersionValue The new buildFirmwareVersion.
   */
  public void setBuildFirmwareVersion(UInt8 buildFirmwareVersionValue) { buildFirmwareVersion = buildFirmwareVersionValue; }

  /**
   * Returns the applicationInformation.
   *
   * @return The applicationInformation.
   */
  public ApplicationInformationEnum getApplicationInformation() { return applicationInformation; }
  /**
   * Sets the applicationInformation.
   *
   * @param applicationInformationValue The new applicationInformation.
   */
  public void setApplicationInformation(ApplicationInformationEnum applicationInformationValue) { applicationInformation = applicationInformationValue; }

  /**
   * Returns the eUI64.
   *
   * @return The eUI64.
   */
  public IEEEAddress getEUI64() { return eUI64; }
  /**
   * Sets the eUI64.
   *
   * @param eUI64Value The new eUI64.
   */
  public void setEUI64(IEEEAddress eUI64Value) { eUI64 = eUI64Value; }

  /**
   * Returns the hardwareType.
   *
   * @return The hardwareType.
   */
  public HardwareTypeEnum getHardwareType() { return hardwareType; }
  /**
   * Sets the hardwareType.
   *
   * @param hardwareTypeValue The new hardwareType.
   */
  public void setHardwareType(HardwareTypeEnum hardwareTypeValue) { hardwareType = hardwareTypeValue; }

  /**
   * Returns the bootloaderType.
   *
   * @return The bootloaderType.
   */
  public BootloaderTypeEnum getBootloaderType() { return bootloaderType; }
  /**
   * Sets the bootloaderType.
   *
   * @param bootloaderTypeValue The new bootloaderType.
   */
  public void setBootloaderType(BootloaderTypeEnum bootloaderTypeValue) { bootloaderType = bootloaderTypeValue; }
}
