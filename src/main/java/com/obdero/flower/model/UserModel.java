/*
 * Holds the logged-in user as a plain serializable bean with no logic of its own. Login fills it
 * through Gson from the server's user object, while httpGetUserInfo puts in an empty instance when
 * none exists, so readers must expect null fields.
 */
package com.obdero.flower.model;

import java.io.Serializable;

/**
 * The logged-in user and the stats of the user's page. Each stat array holds the total,
 * yesterday's count and the rank.
 */
public class UserModel implements Serializable
{
  private String userId;
  private String nickName;
  private String headUrl;
  /**
   * Each array is null on an instance made with new UserModel(), and stays null when the server's
   * user object lacks that field.
   */
  private String[] plantData;
  private String[] shareData;
  private String[] collectData;
  private String[] diedData;

  public String getUserId() {
    return this.userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getNickName() {
    return this.nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getHeadUrl() {
    return this.headUrl;
  }

  public void setHeadUrl(String headUrl) {
    this.headUrl = headUrl;
  }

  /**
   * Returns the array itself, so a change to its items changes this user.
   */
  public String[] getPlantData() {
    return this.plantData;
  }

  public void setPlantData(String[] plantData) {
    this.plantData = plantData;
  }

  public String[] getShareData() {
    return this.shareData;
  }

  public void setShareData(String[] shareData) {
    this.shareData = shareData;
  }

  public String[] getCollectData() {
    return this.collectData;
  }

  public void setCollectData(String[] collectData) {
    this.collectData = collectData;
  }

  public String[] getDiedData() {
    return this.diedData;
  }

  public void setDiedData(String[] diedData) {
    this.diedData = diedData;
  }
}
