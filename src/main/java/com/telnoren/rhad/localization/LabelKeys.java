/*
 * Names the user-interface label texts, grouped by screen and purpose.
 * LocalizationManager.getLabel turns a constant into its key with toString, so each name must
 * match a key in LabelsBundle exactly. Renaming or removing a constant without changing the bundle
 * makes the lookup fail at run time, not at compile time.
 */
package com.telnoren.rhad.localization;

/**
 * General labels keys for localization
 * 
 *
 */
public enum LabelKeys {

  ok,
  cancel,
  pending,
  
  //Network Info Labels
  networkUpStatus,
  /**
   * When a key's bundle text holds {n} placeholders, fetch it with the varargs getLabel. That
   * method counts the placeholders with a regular expression and throws IllegalArgumentException
   * unless the number of arguments is the same, for example two placeholders with one argument.
   */
  networkUpStatusWithPermitJoin,
  networkUpStatusWithDeviceRole,
  networkJoinStatus,
  networkUp,
  networkDown,
  networkStatus,
  networkPanId, 
  networkChannel,
  networkPermitJoin,
  networkJoining,
  networkForming,
  networkRejoining,
  networkWaitingToRejoin,
  networkWaitBetweenScans,
  
  //Misc
  creatingCoordinator,
  creatingDevice,
  
  //Device Menu and Buttons
  newCoordinatorButton,
  newDeviceButton,
  serialUploadButton,
  
  devicesMenu,
  newCoordinatorMenuItem,
  newDeviceMenuItem,
  
  //Status Bar
  programTitle,
  scanning,
  sendingCommands,
  establishingSerialComm,
  loadingConfig,
  configuringDevice,
  initializingDevice,
  formingNetwork,
  networkFormed,
  joiningNetwork,
  networkJoined,
  
  //New Device Dialog
  devicePortLabel,
  newDeviceLabel,
  newCoordinatorLabel,
  configureDeviceAsLabel,
  
  /**
   * Same lookup rule as all other constants; the WithNodeId variant is a separate key, so its text
   * and argument count are set in the bundle on their own.
   */
  deviceTypeOnEui64,
  deviceTypeOnEui64WithNodeId,
  //Buttons
  formNetwork,
  joinNetwork,
  leaveNetwork,
  configureNetwork,
  //Network Info
  channelLabel, 
  allChannels,
  clearChannels,
  open,
  forever,
  permitJoinWindowLabel,
  commissioning,
  panId,
  extendedPanId,
  automatic,
  
  //Device Configuraion
  eui64Label,
  networkStateLabel,
  zigbeeDeviceTypeLabel,
  nodeIdLabel,
  panIdLabel,
  extendedPanIdLabel,
  applicationIdLabel,
  versionLabel,
  hardwareTypeLabel,
  bootloaderTypeLabel,
  reserved,
  
  //Hardware Types
  em250,
  em357,
  stm32w108,
  
  //Bootloader Types
  standaloneBootloader,
  applicationBootloader,

  //Firmware Upload
  availableHardware,
  moduleProperties,
  firmwareImage,
  noModuleSelected,
  bootloaderSearching,
  applicationVersionsLabel,
  serialAckLabel,
  enabled,
  disabled,
  readInfoButton,
  browseButton,
  uploadButton,
  readingModuleInfo,
  uploadingFirmware,
  uploadComplete,
  uploadAborted,
  
  //Configuration Dialog
  currentConfigurationLabel,
  loadXmlFileButton,
  sleepyLabel,
  reducedFunctionDeviceLabel,
  addPassthroughCommandButton,
  registerAllCommandsButton,
  removePassthroughCommandButton,
  passthroughCommandIdPrompt,

  //Device Types
  coordinator,
  router,
  endDevice,
  sleepyEndDevice,
  
  //Device Node
  deviceName,
  nodeId,
  eui64,
  deviceType;
  
}
