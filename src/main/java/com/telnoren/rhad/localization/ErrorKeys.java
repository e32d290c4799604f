/*
 * Names the error messages; each constant's name is the key LocalizationManager.getError looks up
 * in ErrorsBundle.
 */
package com.telnoren.rhad.localization;

/**
 * Error related keys for localization
 * 
 *
 */
public enum ErrorKeys {
  generic,
  unknown,
  createCoordinator,
  createDevice,
  unableToFormNetwork,
  unableToJoinNetwork,
  unableToLeaveNetwork,
  notValidHex,
  noChannelsSelected,
  imageFileNotFound,
  moduleNotAnswering,
  bootloadError,
  invalidConfigurationFile;
}
