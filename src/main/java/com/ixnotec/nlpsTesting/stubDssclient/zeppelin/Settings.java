/*
 * Holds a fixed set of device, timer and owner settings. It starts them at preset values, lets one
 * delimited record overwrite some of them, and turns them into a flat JSON object. Each update
 * method looks up a column name in keyMap, reads the string at that index of data and stores it in
 * the matching field. A field whose column is absent keeps its earlier value. getJson then reads
 * every field as it stands, so update calls can come in any order before it, and each one only
 * changes its own field.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.HashMap;

import org.json.simple.JSONObject;

/**
 * On/off settings are held as ints that the constructor sets to 1 or 0, but parseInt and the
 * setters accept any int, so nothing limits them to those two values.
 */
public class Settings extends GenericData {

  private int vibrate;
  private int ringer;
  private String ringtone;
  private int facebook;
  private int batterypower;
  private int mBytesInternalStorage;
  private int mBytesExternalStorage;
  private int hasExternalStorage;
  private String mobileNetworkType;
  private int dataNetworkEnabled;
  private int wifiEnabled;
  private int bluetoothEnabled;
  private int powerSavingModeEnabled;
  private int inDriverMode;
  private int ownerContactId;
  private int isTimerPaused;
  private int timerElapsedSeconds;
  private int timerRemainingSeconds;
  private String ownerName;
  private String ownerNickname;
  private String ownerNicknamePronunciation;
  private String ownerGender;
  private String ownerAgeGroup;

  /**
   * Gives every field a fixed sample value, so getJson on a fresh object returns all 23 keys with
   * no null values. inDriverMode and ownerContactId start at 0 while the other on/off ints start
   * at 1, and the timer starts paused with 60 elapsed and 0 remaining seconds.
   */
  public Settings() {
    this.vibrate = 1;
    this.ringer = 1;
    this.ringtone = "myringtone.mp3";
    this.facebook = 1;
    this.batterypower = 75;
    this.isTimerPaused = 1;
    this.timerElapsedSeconds = 60;
    this.timerRemainingSeconds = 0;
    this.mBytesInternalStorage = 1024;
    this.mBytesExternalStorage = 4096;
    this.dataNetworkEnabled = 1;
    this.wifiEnabled = 1;
    this.bluetoothEnabled = 1;
    this.powerSavingModeEnabled = 1;
    this.hasExternalStorage = 1;
    this.mobileNetworkType = "3g";
    this.inDriverMode = 0;
    this.ownerContactId = 0;
    this.ownerName = "Owner Name";
    this.ownerNickname = "elPatron";
    this.ownerNicknamePronunciation = "hell patron";
    this.ownerGender = "F";
    this.ownerAgeGroup = "20-30";
  }

  @Override
  public JSONObject getJson() {
    // A new JSONObject is built on each call and filled with Integers and Strings only, so a
    // caller may change the result without touching this object; since json-simple's JSONObject is
    // a HashMap, key order in the output need not follow the order of these put calls.
    JSONObject json = new JSONObject();

    // Keys are snake_case forms of the field names (mBytesInternalStorage becomes
    // mbytes_internal_storage), unlike the camelCase column names the update methods look up in
    // keyMap.
    json.put("vibrate", this.vibrate);
    json.put("ringer", this.ringer);
    json.put("ringtone", this.ringtone);
    json.put("facebook", this.facebook);
    json.put("batterypower", this.batterypower);
    json.put("is_timer_paused", this.isTimerPaused);
    json.put("timer_elapsed_seconds", this.timerElapsedSeconds);
    json.put("timer_remaining_seconds", this.timerRemainingSeconds);
    json.put("mbytes_internal_storage", this.mBytesInternalStorage);
    json.put("mbytes_external_storage", this.mBytesExternalStorage);
    json.put("data_network_enabled", this.dataNetworkEnabled);
    json.put("wifi_enabled", this.wifiEnabled);
    json.put("bluetooth_enabled", this.bluetoothEnabled);
    json.put("power_saving_mode_enabled", this.powerSavingModeEnabled);
    json.put("has_external_storage", this.hasExternalStorage);
    json.put("mobile_network_type", this.mobileNetworkType);
    json.put("in_driver_mode", this.inDriverMode);
    json.put("owner_contact_id", this.ownerContactId);
    json.put("owner_name", this.ownerName);
    json.put("owner_nickname", this.ownerNickname);
    json.put("owner_nickname_pronunciation", this.ownerNicknamePronunciation);
    json.put("owner_gender", this.ownerGender);
    json.put("owner_age_group", this.ownerAgeGroup);

    return json;
  }

  //updates
  public void updateBatterypower(String[] data, HashMap<String, Integer> keyMap) {
    // keyMap maps a column name to its index in data, and the field changes only when the name is
    // present. Example: keyMap {batterypower=2} with data {"a","b","40"} sets batterypower to 40.
    // A cell like "40%" or " 40" makes parseInt throw NumberFormatException, and an index past the
    // end of data throws ArrayIndexOutOfBoundsException; either way the field keeps its old value.
    if (keyMap.containsKey("batterypower")) {
      this.setBatterypower(Integer.parseInt(data[keyMap.get("batterypower").intValue()]));
    }
  }

  public void updateBluetoothEnabled(String[] data, HashMap<String, Integer> keyMap) {
    // Same pattern as updateBatterypower, with the column named after the field.
    if (keyMap.containsKey("bluetoothEnabled")) {
      this.setBluetoothEnabled(Integer.parseInt(data[keyMap.get("bluetoothEnabled").intValue()]));
    }
  }

  public void updateDataNetworkEnabled(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("dataNetworkEnabled")) {
      this.setDataNetworkEnabled(Integer.parseInt(data[keyMap.get("dataNetworkEnabled").intValue()]));
    }
  }

  public void updateMBytesExternalStorage(String[] data, HashMap<String, Integer> keyMap) {
    // The column is looked up as externalStorage, not mBytesExternalStorage, so the caller's
    // keyMap must use this shorter name.
    if (keyMap.containsKey("externalStorage")) {
      this.setmBytesExternalStorage(Integer.parseInt(data[keyMap.get("externalStorage").intValue()]));
    }
  }

  public void updateFacebook(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("facebook")) {
      this.setFacebook(Integer.parseInt(data[keyMap.get("facebook").intValue()]));
    }
  }

  public void updateHasExternalStorage(String[] data, HashMap<String, Integer> keyMap) {
    // Stored as parsed, with no check against mBytesExternalStorage, so the flag and the size can
    // disagree.
    if (keyMap.containsKey("hasExternalStorage")) {
      this.setHasExternalStorage(Integer.parseInt(data[keyMap.get("hasExternalStorage").intValue()]));
    }
  }

  public void updateInDriverMode(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("inDriverMode")) {
      this.setInDriverMode(Integer.parseInt(data[keyMap.get("inDriverMode").intValue()]));
    }
  }

  public void updateMBytesInternalStorage(String[] data, HashMap<String, Integer> keyMap) {
    // The column is looked up as internalStorage rather than under the field's own name.
    if (keyMap.containsKey("internalStorage")) {
      this.setmBytesInternalStorage(Integer.parseInt(data[keyMap.get("internalStorage").intValue()]));
    }
  }

  public void updateIsTimerPaused(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("isTimerPaused")) {
      this.setIsTimerPaused(Integer.parseInt(data[keyMap.get("isTimerPaused").intValue()]));
    }
  }

  public void updateMobileNetworkType(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("mobileNetworkType")) {
      // Text columns have every double-quote character removed, not just the outer ones: "\"3g\""
      // becomes 3g and a"b becomes ab. The numeric updates do no such stripping, so a quoted
      // number such as "\"5\"" makes parseInt throw.
      this.setMobileNetworkType(data[keyMap.get("mobileNetworkType").intValue()].replaceAll("\"", ""));
    }
  }

  public void updatePowerSavingModeEnabled(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("powerSavingModeEnabled")) {
      this.setPowerSavingModeEnabled(Integer.parseInt(data[keyMap.get("powerSavingModeEnabled").intValue()]));
    }
  }

  public void updateRinger(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("ringer")) {
      this.setRinger(Integer.parseInt(data[keyMap.get("ringer").intValue()]));
    }
  }

  public void updateRingtone(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("ringtone")) {
      // Same quote removal as updateMobileNetworkType; the rest of the cell, spaces included, is
      // stored unchanged.
      this.setRingtone(data[keyMap.get("ringtone").intValue()].replaceAll("\"", ""));
    }
  }

  public void updateTimerElapsedSeconds(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("timerElapsedSeconds")) {
      // Elapsed and remaining seconds are set independently, and nothing ties either of them to
      // isTimerPaused.
      this.setTimerElapsedSeconds(Integer.parseInt(data[keyMap.get("timerElapsedSeconds").intValue()]));
    }
  }

  public void updateTimerRemainingSeconds(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("timerRemainingSeconds")) {
      this.setTimerRemainingSeconds(Integer.parseInt(data[keyMap.get("timerRemainingSeconds").intValue()]));
    }
  }


  public void updateVibrate(String[] data, HashMap<String, Integer> keyMap) {
    // Each update method reads only its own column, so applying a whole record means calling every
    // update method whose field it should change.
    if (keyMap.containsKey("vibrate")) {
      this.setVibrate(Integer.parseInt(data[keyMap.get("vibrate").intValue()]));
    }
  }

  public void updateWifiEnabled(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("wifiEnabled")) {
      this.setWifiEnabled(Integer.parseInt(data[keyMap.get("wifiEnabled").intValue()]));
    }
  }

  //getters

  public int getVibrate() {
    // Getters return the stored field as is; the owner text fields have their getters further down
    // with their setters.
    return vibrate;
  }

  public int getRinger() {
    return ringer;
  }

  public int getFacebook() {
    return facebook;
  }

  public int getBatterypower() {
    return batterypower;
  }

  public int getIsTimerPaused() {
    return isTimerPaused;
  }

  public int getTimerElapsedSeconds() {
    return timerElapsedSeconds;
  }

  public int getTimerRemainingSeconds() {
    return timerRemainingSeconds;
  }

  public int getmBytesInternalStorage() {
    return mBytesInternalStorage;
  }

  public int getmBytesExternalStorage() {
    return mBytesExternalStorage;
  }

  public int getDataNetworkEnabled() {
    return dataNetworkEnabled;
  }

  public int getWifiEnabled() {
    return wifiEnabled;
  }

  public int getBluetoothEnabled() {
    return bluetoothEnabled;
  }

  public int getPowerSavingModeEnabled() {
    return powerSavingModeEnabled;
  }

  public int getHasExternalStorage() {
    return hasExternalStorage;
  }

  public int getInDriverMode() {
    return inDriverMode;
  }

  public String getRingtone() {
    return ringtone;
  }

	public String getMobileNetworkType() {
		return mobileNetworkType;
	}

  /**
   * ownerContactId and the owner text fields have setters but no update method, so a keyMap record
   * cannot change them.
   */
  public int getOwnerContactId() {
    return ownerContactId;
  }

  //setters
  public void setVibrate(int vibrate) {
    // Setters store the value unchecked: a negative battery level or timer count is kept and later
    // written by getJson.
    this.vibrate = vibrate;
  }

  public void setRinger(int ringer) {
    this.ringer = ringer;
  }

  public void setFacebook(int facebook) {
    this.facebook = facebook;
  }

  public void setBatterypower(int batterypower) {
    this.batterypower = batterypower;
  }

  public void setIsTimerPaused(int isTimerPaused) {
    this.isTimerPaused = isTimerPaused;
  }

  public void setTimerElapsedSeconds(int timerElapsedSeconds) {
    this.timerElapsedSeconds = timerElapsedSeconds;
  }

  public void setTimerRemainingSeconds(int timerRemainingSeconds) {
    this.timerRemainingSeconds = timerRemainingSeconds;
  }

  public void setmBytesInternalStorage(int mBytesInternalStorage) {
    this.mBytesInternalStorage = mBytesInternalStorage;
  }

  public void setmBytesExternalStorage(int mBytesExternalStorage) {
    this.mBytesExternalStorage = mBytesExternalStorage;
  }

  public void setDataNetworkEnabled(int dataNetworkEnabled) {
    this.dataNetworkEnabled = dataNetworkEnabled;
  }

  public void setWifiEnabled(int wifiEnabled) {
    this.wifiEnabled = wifiEnabled;
  }

  public void setBluetoothEnabled(int bluetoothEnabled) {
    this.bluetoothEnabled = bluetoothEnabled;
  }

  public void setPowerSavingModeEnabled(int powerSavingModeEnabled) {
    this.powerSavingModeEnabled = powerSavingModeEnabled;
  }

  public void setHasExternalStorage(int hasExternalStorage) {
    this.hasExternalStorage = hasExternalStorage;
  }

  public void setInDriverMode(int inDriverMode) {
    this.inDriverMode = inDriverMode;
  }

  public void setRingtone(String ringtone) {
    this.ringtone = ringtone;
  }

	public void setMobileNetworkType(String mobileNetworkType) {
		this.mobileNetworkType = mobileNetworkType;
	}

  /**
   * Any int is accepted; the constructor's 0 is simply the starting value.
   */
  public void setOwnerContactId(int ownerContactId) {
    this.ownerContactId = ownerContactId;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public void setOwnerName(String ownerName) {
    // A null passed to an owner setter is kept and later put into the JSON object as a null value
    // under its key.
    this.ownerName = ownerName;
  }

  public String getOwnerNickname() {
    return ownerNickname;
  }

  public void setOwnerNickname(String ownerNickname) {
    this.ownerNickname = ownerNickname;
  }

  public String getOwnerNicknamePronunciation() {
    return ownerNicknamePronunciation;
  }

  public void setOwnerNicknamePronunciation(String ownerNicknamePronunciation) {
    this.ownerNicknamePronunciation = ownerNicknamePronunciation;
  }

  public String getOwnerGender() {
    return ownerGender;
  }

  public void setOwnerGender(String ownerGender) {
    this.ownerGender = ownerGender;
  }

  public String getOwnerAgeGroup() {
    return ownerAgeGroup;
  }

  public void setOwnerAgeGroup(String ownerAgeGroup) {
    // Stored unchecked, so any text replaces the preset age group, and getJson writes it under
    // owner_age_group.
    this.ownerAgeGroup = ownerAgeGroup;
  }
}
