/*
 * Binds the root deviceConfig element, which holds an optional name, a deviceType block and
 * repeated endpoint elements. ConfigurationUtil casts its unmarshal result to this class.
 */
package com.telnoren.rapidconnectdevice.configuration.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "deviceConfig")
public class DeviceConfig {

  private String name;
  private DeviceType deviceType;
  private List<Endpoint> endpoints;

  /**
   * Starting with an empty list keeps getEndpointList non-null when no endpoint elements appear.
   */
  public DeviceConfig() {
    endpoints = new ArrayList<>(0);
  }

  @XmlElement(name = "name")
  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @XmlElement(name = "deviceType")
  public void setDeviceType(DeviceType deviceType) {
    this.deviceType = deviceType;
  }

  public DeviceType getDeviceType() {
    return deviceType;
  }

  @XmlElement(name = "endpoint")
  public void setEndpointList(List<Endpoint> endpointList) {
    // Replaces the list wholesale instead of copying it, so later changes to the caller's list
    // show up here.
    endpoints = endpointList;
  }

  public List<Endpoint> getEndpointList() {
    return endpoints;
  }

}
