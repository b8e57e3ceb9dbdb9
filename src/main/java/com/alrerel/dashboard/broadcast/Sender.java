/*
 * Identity of whoever sends a card, serialized under id, first_name and display_name; Gson uses
 * the no-argument constructor when it builds instances.
 */
package com.alrerel.dashboard.broadcast;

import com.google.gson.annotations.SerializedName;

public class Sender {

  @SerializedName("id")
  public int id;
  @SerializedName("first_name")
  public String first_name;
  @SerializedName("display_name")
  public String display_name;

  public Sender(){}
  public Sender(int id, String first_name, String display_name){
    this.id = id;
    this.first_name = first_name;
    this.display_name = display_name;

  }
}
