/*
 * Binds a command element with its id, an optional received flag and a passthrough flag.
 */
package com.telnoren.rapidconnectdevice.configuration.model;

import com.telnoren.rapidconnectdevice.configuration.model.adapters.HexUInt8Adapter;
import com.telnoren.serial.types.UInt8;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "command")
public class Command {
  private UInt8 id;
  /**
   * Stays true unless the XML sets received explicitly.
   */
  private Boolean received = true;
  private Boolean passthrough;

  @XmlAttribute(name = "id", required = true)
  @XmlJavaTypeAdapter(HexUInt8Adapter.class)
  private void setID(UInt8 id) {
    this.id = id;
  }

  public UInt8 getID() {
    return id;
  }

  @XmlAttribute(name = "received")
  public void setReceived(Boolean received) {
    this.received = received;
  }

  public Boolean getReceived() {
    return received;
  }

  @XmlAttribute(name = "passthrough", required = true)
  public void setPassthrough(Boolean passthrough) {
    this.passthrough = passthrough;
  }

  public Boolean getPassthrough() {
    return passthrough;
  }
}
