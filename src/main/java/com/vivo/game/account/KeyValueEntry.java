/*
 * Holds a name and a value as strings on a response object, readable and writable through plain
 * getters and setters.
 */
package com.vivo.game.account;

public class KeyValueEntry extends BaseResponse{
  public String name;
  public String value;

  public KeyValueEntry() {
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setValue(final String value) {
    this.value = value;
  }

  public String getName() {
    return this.name;
  }

  public String getValue() {
    return this.value;
  }
}
