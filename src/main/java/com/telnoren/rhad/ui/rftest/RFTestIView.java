/*
 * Screen side of the RF test feature: a presenter pushes device modes, read values, received RX
 * packets, the serial ACK setting and errors into the view through these methods.
 */
package com.telnoren.rhad.ui.rftest;

import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryRXPacket;

public interface RFTestIView {

  void setPresenter(RFTestPresenter presenter);

  void setManufacturingMode(boolean manufacturing);

  void setToneControlMode(boolean enabled);

  void setStreamControlMode(boolean enabled);

  void setChannel(int channel);

  void setPower(int power);

  void setFilterStatus(boolean enabled);

  void setTxDelay(int txDelay);

  void handleRXPacket(RHAManufacturingLibraryRXPacket rxPacket);

  void handleSerialACKConfig(boolean serialACKConfig);

  void handleError(Throwable ex);

  void handleError(String errorMessage);

}
