/*
 * Stores one flower as a Serializable record: its server id, the box and slot it sits in, its
 * timestamps, its upload flag and string fields for its parts. Gson annotations map the JSON key
 * "FId" to flowerId and "index" to position. AppDataModel treats isupload equal to 0 as not yet
 * uploaded and then sends flowerId, addTime, cutTime, boxId and position to describe it.
 */
package com.obdero.flower.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlowerModel
  implements Serializable
{
  /**
   * Gson reads and writes this field under the key "FId".
   */
  @SerializedName("FId")
  private String flowerId;

  /**
   * Gson maps this to the key "index". When the key is absent, the -1 from the initializer stays,
   * because the class has a usable no-argument constructor.
   */
  @SerializedName("index")
  private Integer position = -1;
  /**
   * Only the value 0 marks a pending upload; null counts the same as uploaded in AppDataModel.
   */
  private Integer isupload;
  private String probability;
  /**
   * This is separate from flowerId; the upload payload sends flowerId under "id", not this field.
   */
  private Long id;
  private String boxId;
  private String createTime;
  private String leafL;
  private String head;
  private String pole;
  private String veinR;
  private String type;
  private String rule;
  private String veinL;
  private String leafR;
  private String name;
  /**
   * Both times are sent unchanged, possibly null, in AppDataModel's change payload.
   */
  private Long addTime;
  private Long cutTime;
  private Integer growUpTime;

  public Long getId()
  {
    return this.id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getCreateTime() {
    return this.createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public String getLeafL() {
    return this.leafL;
  }

  public void setLeafL(String leafL) {
    this.leafL = leafL;
  }

  public String getHead() {
    return this.head;
  }

  public void setHead(String head) {
    this.head = head;
  }

  public String getPole() {
    return this.pole;
  }

  public void setPole(String pole) {
    this.pole = pole;
  }

  public String getVeinR() {
    return this.veinR;
  }

  public void setVeinR(String veinR) {
    this.veinR = veinR;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getRule() {
    return this.rule;
  }

  public void setRule(String rule) {
    this.rule = rule;
  }

  public String getVeinL() {
    return this.veinL;
  }

  public void setVeinL(String veinL) {
    this.veinL = veinL;
  }

  public String getLeafR() {
    return this.leafR;
  }

  public void setLeafR(String leafR) {
    this.leafR = leafR;
  }

  public Integer getGrowUpTime() {
    return this.growUpTime;
  }

  public void setGrowUpTime(Integer growUpTime) {
    this.growUpTime = growUpTime;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getAddTime() {
    return this.addTime;
  }

  public void setAddTime(Long addTime) {
    this.addTime = addTime;
  }

  public Long getCutTime() {
    return this.cutTime;
  }

  public void setCutTime(Long cutTime) {
    this.cutTime = cutTime;
  }

  public String getBoxId() {
    return this.boxId;
  }

  public void setBoxId(String boxId) {
    this.boxId = boxId;
  }

  public Integer getPosition() {
    return this.position;
  }

  public void setPosition(Integer position) {
    this.position = position;
  }

  public String getProbability() {
    return this.probability;
  }

  public void setProbability(String probability) {
    this.probability = probability;
  }

  public Integer getIsupload() {
    return this.isupload;
  }

  public void setIsupload(Integer isupload) {
    this.isupload = isupload;
  }

  public String getFlowerId() {
    return this.flowerId;
  }

  public void setFlowerId(String flowerId) {
    this.flowerId = flowerId;
  }
}
