package com.obdero.flower.response;

import com.obdero.flower.model.Ads;

import java.util.ArrayList;

/**
 * One page of the ads or notifications list as the server sends it, read with Gson.
 */
public class AdsResponse
{
  private ArrayList<Ads> items;
  private String currentPage;
  private String pageCount;

  public ArrayList<Ads> getItems() {
    return this.items;
  }

  public String getCurrentPage() {
    return this.currentPage;
  }

  public String getPageCount() {
    return this.pageCount;
  }
}
