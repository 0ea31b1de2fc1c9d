/*
 * Keeps per-screen guide counters (user info, main, plant, pot, popup, box) as a Serializable
 * object, each starting at 0.
 */
package com.obdero.flower.model;

import java.io.Serializable;

public class GuideShowModel implements Serializable
{
  private Integer userinfoTime;
  private Integer mainTime;
  private Integer plantTime;
  private Integer potTime;
  private Integer popupTime;
  private Integer boxTime;

  public GuideShowModel()
  {
    this.plantTime = Integer.valueOf(0);
    this.potTime = Integer.valueOf(0);
    this.popupTime = Integer.valueOf(0);
    this.mainTime = Integer.valueOf(0);
    this.userinfoTime = Integer.valueOf(0);
    this.boxTime = Integer.valueOf(0);
  }

  public void setUserinfoTime(Integer userinfoTime) {
    this.userinfoTime = userinfoTime;
  }

  /**
   * Unboxes to int, unlike the other getters, so it throws a NullPointerException if the field was
   * set to null.
   */
  public int getUserinfoTime() {
    return this.userinfoTime.intValue();
  }

  public void setMainTime(Integer mainTime) {
    this.mainTime = mainTime;
  }

  public Integer getMainTime() {
    return this.mainTime;
  }

  public void setPlantTime(Integer plantTime) {
    this.plantTime = plantTime;
  }

  public Integer getPlantTime() {
    return this.plantTime;
  }

  public void setPotTime(Integer potTime) {
    this.potTime = potTime;
  }

  public Integer getPotTime() {
    return this.potTime;
  }

  public void setPopupTime(Integer popupTime) {
    this.popupTime = popupTime;
  }

  public Integer getPopupTime() {
    return this.popupTime;
  }

  public Integer getBoxTime() {
    return this.boxTime;
  }

  public void setBoxTime(Integer boxTime) {
    this.boxTime = boxTime;
  }
}
