/*
 * Binds one attribute element of the configuration XML to a Java object. The id is converted by
 * AttributeIDAdapter, type is kept as a raw string, and the readable, writeable and reportable
 * flags are optional.
 */
package com.telnoren.rapidconnectdevice.configuration.model;

import com.telnoren.rapidconnectdevice.configuration.model.adapters.AttributeIDAdapter;
import com.telnoren.serial.types.AttributeID;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "attribute")
public class Attribute {
  private AttributeID id;
  private String type;
  /**
   * The three flags use Boolean so that an absent XML attribute stays null, which callers can tell
   * apart from an explicit false.
   */
  private Boolean readable;
  private Boolean writeable;
  private Boolean reportable;

  @XmlAttribute(name = "id", required = true)
  @XmlJavaTypeAdapter(AttributeIDAdapter.class)
  public void setID(AttributeID id) {
    this.id = id;
  }

  public AttributeID getID() {
    return id;
  }

  @XmlAttribute(name = "type", required = true)
  public void setType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  @XmlAttribute(name = "readable")
  public void setReadable(Boolean readable){
    this.readable = readable;
  }

  public Boolean getReadable(){
    return readable;
  }

  @XmlAttribute(name = "writeable")
  public void setWriteable(Boolean writeable){
    this.writeable = writeable;
  }

  public Boolean getWriteable(){
    return writeable;
  }

  @XmlAttribute(name = "reportable")
  public void setReportable(Boolean reportable){
    this.reportable = reportable;
  }

  public Boolean getReportable(){
    return reportable;
  }
}
