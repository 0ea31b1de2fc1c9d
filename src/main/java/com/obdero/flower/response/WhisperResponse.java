package com.obdero.flower.response;

import com.obdero.flower.model.FlowerWhisperModel;

import java.util.ArrayList;

/**
 * The whispers as ConfigManager keeps them under "flowerTexts" (a JSON array), read with Gson.
 */
public class WhisperResponse extends ArrayList<FlowerWhisperModel>
{
  public ArrayList<FlowerWhisperModel> getFlowerTexts() {
    return this;
  }
}
