package com.telnoren.rapidconnectdevice.configuration.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB binding for the clientClusters element of an endpoint. With no cluster elements the list
 * stays empty.
 */
@XmlRootElement(name = "clientClusters")
public class ClientClusters {

  private List<Cluster> clusters = new ArrayList<>();

  @XmlElement(name = "cluster")
  public void setClusters(List<Cluster> clusters) {
    this.clusters = clusters;
  }

  public List<Cluster> getClusters() {
    return clusters;
  }
}
