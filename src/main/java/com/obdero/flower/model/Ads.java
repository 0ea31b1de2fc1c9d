package com.obdero.flower.model;

import java.io.Serializable;

/**
 * One item of the ads or notifications list, read with Gson.
 */
public class Ads implements Serializable
{
  private String id;
  private String title;
  private String content;
  private String linkURL;

  public String getId() {
    return this.id;
  }

  public String getTitle() {
    return this.title;
  }

  public String getContent() {
    return this.content;
  }

  public String getLinkURL() {
    return this.linkURL;
  }
}
