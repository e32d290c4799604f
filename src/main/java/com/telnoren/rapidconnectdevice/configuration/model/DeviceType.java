/*
 * Binds the deviceType element's two optional boolean child elements, reducedFunctionDevice and
 * sleepy.
 */
package com.telnoren.rapidconnectdevice.configuration.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "deviceType")
public class DeviceType {

  /**
   * Both flags use Boolean, so a missing child element leaves the value null rather than false.
   */
  private Boolean reducedFunctionDevice;
  private Boolean sleepy;

  @XmlElement(name = "reducedFunctionDevice")
  public void setReducedFunctionDevice(Boolean reducedFunctionalDevice) {
    this.reducedFunctionDevice = reducedFunctionalDevice;
  }

  public Boolean getReducedFunctionDevice() {
    return reducedFunctionDevice;
  }

  @XmlElement(name = "sleepy")
  public void setSleepy(Boolean sleepy){
    this.sleepy = sleepy;
  }

  public Boolean getSleepy(){
    return sleepy;
  }
}
