/*
 * Binds an endpoint element with its id, profileId, deviceId and deviceVersion, plus optional
 * server and client cluster containers. Assigning a container stamps each cluster inside it with
 * SERVER or CLIENT. ConfigurationUtil later turns that side into the side byte of each passthrough
 * registration. getClusters joins both containers into one collection.
 */
package com.telnoren.rapidconnectdevice.configuration.model;

import com.telnoren.rapidconnectdevice.configuration.model.adapters.UInt16Adapter;
import com.telnoren.rapidconnectdevice.configuration.model.adapters.UInt8Adapter;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "endpoint")
public class Endpoint {

  private UInt8 id;
  private UInt16 profileID;
  private UInt16 deviceID;
  /**
   * Uses no adapter, unlike the identifier fields, so JAXB converts the attribute straight into an
   * Integer.
   */
  private Integer deviceVersion;

  /**
   * Stays null when the matching element is absent; getClusters tolerates that.
   */
  private ServerClusters serverClusters;
  private ClientClusters clientClusters;

  @XmlAttribute(name = "id")
  @XmlJavaTypeAdapter(UInt8Adapter.class)
  public void setID(UInt8 id){
    this.id = id;
  }

  public UInt8 getID(){
    return id;
  }

  @XmlAttribute(name = "profileId")
  @XmlJavaTypeAdapter(UInt16Adapter.class)
  public void setProfileID(UInt16 profileID){
    this.profileID = profileID;
  }

  public UInt16 getProfileID(){
    return profileID;
  }

  @XmlAttribute(name = "deviceId")
  @XmlJavaTypeAdapter(UInt16Adapter.class)
  public void setDeviceID(UInt16 deviceID) {
    this.deviceID = deviceID;
  }

  public UInt16 getDeviceID() {
    return deviceID;
  }

  @XmlAttribute(name = "deviceVersion")
  public void setDeviceVersion(Integer deviceVersion){
    this.deviceVersion = deviceVersion;
  }

  @XmlElement(name = "serverClusters")
  public void setServerClusters(ServerClusters serverClusters){
    // Stamping happens only here, so only the clusters present in the container when this setter
    // runs get the SERVER type. A null argument throws NullPointerException.
    serverClusters.getClusters().forEach(cluster -> {
      cluster.setClusterType(Cluster.ClusterType.SERVER);
    });
    this.serverClusters = serverClusters;
  }

  @XmlElement(name = "clientClusters")
  public void setClientClusters(ClientClusters clientClusters){
    // Same stamping as setServerClusters, with the CLIENT type.
    clientClusters.getClusters().forEach(cluster -> {
      cluster.setClusterType(Cluster.ClusterType.CLIENT);
    });
    this.clientClusters = clientClusters;
  }

  public ServerClusters getServerClusters(){
    return serverClusters;
  }

  public ClientClusters getClientClusters(){
    return clientClusters;
  }

  /**
   * Builds a new list, with server clusters first and then client clusters, and skips either
   * container when it is null. Adding to or removing from the result does not change this
   * endpoint.
   */
  public Collection<Cluster> getClusters(){
    Collection<Cluster> clusters = new ArrayList<>();
    if(serverClusters != null){
      clusters.addAll(serverClusters.getClusters());
    }
    if(clientClusters != null){
      clusters.addAll(clientClusters.getClusters());
    }
    return clusters;
  }

  public Integer getDeviceVersion() {
    return deviceVersion;
  }
}
