package com.obdero.flower.model;

import java.io.Serializable;

/**
 * One whisper a grown flower shows, read with Gson.
 */
public class FlowerWhisperModel implements Serializable
{
  private String content;

  public String getContent() {
    return this.content;
  }
}
