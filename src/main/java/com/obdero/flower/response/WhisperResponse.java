package com.obdero.flower.response;

import com.obdero.flower.model.FlowerWhisperModel;

import java.util.ArrayList;

/**
 * The whispers as ConfigManager keeps them under "flowerTexts", read with Gson.
 */
public class WhisperResponse
{
  private ArrayList<FlowerWhisperModel> flowerTexts;

  public ArrayList<FlowerWhisperModel> getFlowerTexts() {
    return this.flowerTexts;
  }
}
