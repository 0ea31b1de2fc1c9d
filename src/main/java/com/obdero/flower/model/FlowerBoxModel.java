package com.obdero.flower.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A flower box: a named collection of flowers, synced with the server by its version.
 */
public class FlowerBoxModel implements Serializable
{
  private String id;
  private String type;
  private String name;
  private String version;
  /**
   * 0 while the box holds a flower that is not uploaded yet.
   */
  private Integer isupload;
  private ArrayList<FlowerModel> flowerModels = new ArrayList<FlowerModel>();

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return this.version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public Integer getIsupload() {
    return this.isupload;
  }

  public void setIsupload(Integer isupload) {
    this.isupload = isupload;
  }

  public ArrayList<FlowerModel> getFlowerModels() {
    return this.flowerModels;
  }

  public void setFlowerModels(ArrayList<FlowerModel> flowerModels) {
    this.flowerModels = flowerModels;
  }
}
