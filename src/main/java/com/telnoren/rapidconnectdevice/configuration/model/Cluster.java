/*
 * Binds a cluster element, with its id, nested attribute and command elements, and a
 * passthroughAll flag. It also holds a server or client side that the XML does not supply.
 * Endpoint sets that side when a server or client cluster container is assigned.
 */
package com.telnoren.rapidconnectdevice.configuration.model;

import com.telnoren.rapidconnectdevice.configuration.model.adapters.ClusterIDAdapter;
import com.telnoren.serial.types.ClusterID;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "cluster")
public class Cluster {

  /**
   * Not read from XML; null until Endpoint's setServerClusters or setClientClusters stamps the
   * cluster.
   */
  public enum ClusterType {
    SERVER, CLIENT

  }

  private ClusterID id;
  /**
   * The lists start empty, so a cluster without attribute or command elements still returns
   * non-null lists, as the isEmpty check in ConfigurationUtil needs.
   */
  private List<Attribute> attributes = new ArrayList<>();
  private List<Command> commands = new ArrayList<>();
  /**
   * Defaults to false when the attribute is absent, so only an explicit passthroughAll="true"
   * registers the whole cluster.
   */
  private Boolean passthroughAll = false;

  private ClusterType clusterType;

  @XmlAttribute(name = "id", required = true)
  @XmlJavaTypeAdapter(ClusterIDAdapter.class)
  public void setID(ClusterID id) {
    this.id = id;
  }

  public ClusterID getID() {
    return id;
  }

  @XmlElement(name = "attribute", nillable = true)
  public void setAttributes(List<Attribute> attributes) {
    this.attributes = attributes;
  }

  public List<Attribute> getAttributes() {
    return attributes;
  }

  public ClusterType getClusterType() {
    return clusterType;
  }

  @XmlElement(name = "command", nillable = true)
  public void setCommands(List<Command> commands) {
    this.commands = commands;
  }

  public List<Command> getCommands() {
    return commands;
  }

  @XmlAttribute(name = "passthroughAll")
  public void setPassthroughAll(Boolean passthroughAll) {
    this.passthroughAll = passthroughAll;
  }

  public Boolean getPassthroughAll() {
    return passthroughAll;
  }

  public void setClusterType(ClusterType clusterType) {
    this.clusterType = clusterType;
  }

}
