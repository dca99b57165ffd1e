/*
 * Stand-in for the Nokia UI API's Sound, which no package registry serves. It keeps the data and
 * type it is given and plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {

  byte[] data;
  int type;

  public Sound(byte[] data, int type) {
    init(data, type);
  }

  public void init(byte[] data, int type) {
    this.data = data;
    this.type = type;
  }
}
