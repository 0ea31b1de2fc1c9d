/*
 * Holds the app's persisted state as one Serializable object: settings, the user, the flower
 * boxes, guide counters and cached temporary strings. Besides plain accessors, it builds two JSON
 * payloads from the boxes. getFlowerBoxsJsonString lists each box's id and version, raising the
 * version by one for boxes that hold an unuploaded flower. getChangeFModelJsonString lists the
 * flowers that getUnuploadFlowers selects, namely those whose isupload is 0.
 */
package com.obdero.flower.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDataModel implements Serializable
{
  private Integer shareCount;
  private Integer lastFbmType;
    private Integer splashTime;
    private String picServer;
    private Boolean soundSwitch;
    private Boolean showLogin;
  private ArrayList<FlowerBoxModel> flowerBoxs;
  private Boolean loginSucceed;
  private Boolean initDefaultData;
  private UserModel user;
  private GuideShowModel guideShowModel;
  private ArrayList<Boolean> clickSecretFw;
  private String openId;
  private String tempAdsItemsData;
  private String miPushId;
  private String tempNotificationItemsData;

  /**
   * Requires flowerBoxs to be non-null. It returns "" for an empty list, and null if every box
   * failed to be added. Example: a box at version "3" holding one flower with isupload 0 is sent
   * as boxVer "4"; with no such flower it is sent as "3".
   */
  public String getFlowerBoxsJsonString()
  {
    String fbs;
    if (this.flowerBoxs.size() == 0) {
      fbs = "";
    } else {
      JSONArray ja = new JSONArray();
      for (int i = 0; i < this.flowerBoxs.size(); i++) {
        JSONObject jo = new JSONObject();
        FlowerBoxModel boxModel = this.flowerBoxs.get(i);

        // a box holding a not yet uploaded flower is marked as not uploaded
        for (int y = 0; y < boxModel.getFlowerModels().size(); y++) {
          if ((boxModel.getFlowerModels().get(y).getIsupload() != null) && 
            (boxModel.getFlowerModels().get(y).getIsupload().intValue() == 0))
          {
            // Mutates the stored box as a side effect, and nothing here sets it back, so a later
            // call still treats the box as not uploaded.
            boxModel.setIsupload(Integer.valueOf(0));
            break;
          }
        }

        try
        {
          jo.putOpt("id", boxModel.getId());

          // Reads the same box object as boxModel. Here the version must be a decimal integer
          // string, because a NumberFormatException would not be caught by the JSONException
          // handler below.
          if ((this.flowerBoxs.get(i).getIsupload() != null) && 
            (this.flowerBoxs.get(i).getIsupload().intValue() == 0))
            jo.putOpt("boxVer", "" + (Integer.parseInt(boxModel.getVersion()) + 1));
          else
            jo.putOpt("boxVer", boxModel.getVersion());
          ja.put(jo);
        }
        catch (JSONException e) {
          // A box whose put fails is left out of the array while the rest are still sent.
          e.printStackTrace();
        }
      }

      // The result is null only when no box was added, which differs from the "" returned for an
      // empty list above.
      fbs = ja.length() == 0 ? 
        null : 
        ja.toString();
    }

    return fbs;
  }

  /**
   * A flower counts as unuploaded only when isupload is exactly 0; null or any other value is
   * skipped. The results are ordered box by box.
   */
  public ArrayList<FlowerModel> getUnuploadFlowers()
  {
    ArrayList<FlowerModel> unuploadFs = new ArrayList<>();
    for (FlowerBoxModel boxModel : this.flowerBoxs) {
      for (FlowerModel fModel : boxModel.getFlowerModels()) {
        if ((fModel.getIsupload() == null) || (fModel.getIsupload().intValue() != 0)) continue;
        unuploadFs.add(fModel);
      }
    }
    return unuploadFs;
  }

  /**
   * Unlike getFlowerBoxsJsonString, an empty box list gives null here. It also gives null when no
   * flower is pending, and position is sent under the key "index".
   */
  public String getChangeFModelJsonString() {
    String fbs;
    if (this.flowerBoxs.size() == 0)
      fbs = null;
    else {
      JSONArray ja = new JSONArray();
      for (FlowerModel model : getUnuploadFlowers())
      {
        JSONObject jo = new JSONObject();
        try
        {
          jo.putOpt("id", model.getFlowerId());
          jo.putOpt("addTime", model.getAddTime());
          jo.putOpt("cutTime", model.getCutTime());
          jo.putOpt("boxId", model.getBoxId());
          jo.putOpt("index", model.getPosition());
          ja.put(jo);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      fbs = ja.length() == 0 ? 
        null : 
        ja.toString();
    }
    return fbs;
  }

  public Boolean getInitDefaultData() {
    return this.initDefaultData;
  }

  public void setInitDefaultData(Boolean initDefaultData) {
    this.initDefaultData = initDefaultData;
  }

  public UserModel getUser() {
    return this.user;
  }

  public void setUser(UserModel user) {
    this.user = user;
  }

  public String getMiPushId() {
    return this.miPushId;
  }

  public void setMiPushId(String miPushId) {
    this.miPushId = miPushId;
  }

  /**
   * Null while there is no user.
   */
  public String getUserId() {
    return getUser() == null ? null : getUser().getUserId();
  }

  public void setUserId(String userId) {
    // Requires a user to be set; otherwise this throws a NullPointerException.
    getUser().setUserId(userId);
  }

  public Integer getSplashTime() {
    return this.splashTime;
  }

  public void setSplashTime(Integer splashTime) {
    this.splashTime = splashTime;
  }

  public Integer getShareCount() {
    return this.shareCount;
  }

  public void setShareCount(Integer shareCount) {
    this.shareCount = shareCount;
  }

  public Boolean getSoundSwitch() {
    return this.soundSwitch;
  }

  public void setSoundSwitch(Boolean soundSwitch) {
    this.soundSwitch = soundSwitch;
  }

  public String getPicServer() {
    // Falls back to the built-in base URL when the stored value is null or empty.
    return ((this.picServer == null) || (this.picServer.length() == 0)) ? 
      "http://pic-server.example/" : 
      this.picServer;
  }

  public void setPicServer(String picServer) {
    this.picServer = picServer;
  }

  public Boolean getShowLogin() {
    return this.showLogin;
  }

  public void setShowLogin(Boolean showLogin) {
    this.showLogin = showLogin;
  }

  public Boolean getLoginSucceed() {
    return this.loginSucceed;
  }

  public void setLoginSucceed(Boolean loginSucceed) {
    this.loginSucceed = loginSucceed;
  }

  public ArrayList<FlowerBoxModel> getFlowerBoxs() {
    return this.flowerBoxs;
  }

  public void setFlowerBoxs(ArrayList<FlowerBoxModel> flowerBoxs) {
    this.flowerBoxs = flowerBoxs;
  }

  public GuideShowModel getGuideShowModel() {
    return this.guideShowModel;
  }

  public void setGuideShowModel(GuideShowModel guideShowModel) {
    this.guideShowModel = guideShowModel;
  }

  public Integer getLastFbmType() {
    return this.lastFbmType;
  }

  public void setLastFbmType(Integer lastFbmType) {
    this.lastFbmType = lastFbmType;
  }

  /**
   * Compares the int type as text against each box's type, so type 2 matches a box whose type is
   * "2". The first match wins, and the result is null when the list is null or nothing matches.
   * Each box's type must be non-null.
   */
  public String getFlowerBoxId(int type) {
    String boxId = null;
    if (this.flowerBoxs != null)
      for (FlowerBoxModel fbm : this.flowerBoxs) {
        if (fbm.getType().equals("" + type)) {
          boxId = fbm.getId();
          break;
        }
      }
    return boxId;
  }

  public ArrayList<Boolean> getClickSecretFw() {
    return this.clickSecretFw;
  }

  public void setClickSecretFw(ArrayList<Boolean> clickSecretFw) {
    this.clickSecretFw = clickSecretFw;
  }

  public String getTempAdsItemsData() {
    return this.tempAdsItemsData;
  }

  public void setTempAdsItemsData(String tempAdsItemsData) {
    this.tempAdsItemsData = tempAdsItemsData;
  }

  public String getTempNotificationItemsData() {
    return this.tempNotificationItemsData;
  }

  public void setTempNotificationItemsData(String tempNotificationItemsData) {
    this.tempNotificationItemsData = tempNotificationItemsData;
  }

  public String getOpenId() {
    return this.openId;
  }

  public void setOpenId(String openId) {
    this.openId = openId;
  }
}
