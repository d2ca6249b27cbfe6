/*
 * Keeps the id and descriptive strings of one video card (model, BIOS text and release date, DAC
 * and chip types) plus the amount of video memory. String setters pass their input through
 * HwInfoDTOUtil.subsrt before storing it, and the one numeric field is stored unchanged. equals
 * uses the id alone, deepEquals compares all seven fields, and the constant hashCode stays
 * consistent with that id-only equality.
 */
package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Stores information about a video card.
 * 
 */
public class VideoCardProperties {
  /**
   * Default constructor. Creates an empty object
   */
  public VideoCardProperties() {
  }

  public String getBiosRelDate() {
    return biosRelDate;
  }

  public void setBiosRelDate(String biosRelDate) {
    // biosRelDate is kept as text, not a date type, and gets a limit of 32 like id; model,
    // cardBios, dacType and chipType get 254.
    this.biosRelDate = HwInfoDTOUtil.subsrt(biosRelDate, 32);
  }

  public String getCardBios() {
    return cardBios;
  }

  public void setCardBios(String cardBios) {
    this.cardBios = HwInfoDTOUtil.subsrt(cardBios, 254);
  }

  public String getChipType() {
    return chipType;
  }

  public void setChipType(String chipType) {
    this.chipType = HwInfoDTOUtil.subsrt(chipType, 254);
  }

  public String getDacType() {
    return dacType;
  }

  public void setDacType(String dacType) {
    this.dacType = HwInfoDTOUtil.subsrt(dacType, 254);
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = HwInfoDTOUtil.subsrt(id, 32);
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = HwInfoDTOUtil.subsrt(model, 254);
  }

  public Integer getVideoMemory() {
    return videoMemory;
  }

  public void setVideoMemory(Integer videoMemory) {
    this.videoMemory = videoMemory;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof VideoCardProperties) {
      VideoCardProperties video = (VideoCardProperties) o;
      // Cards match by id only, so a card whose videoMemory changed still equals its earlier
      // record; deepEquals reports such a change.
      return (id == null) ? video.id == null : id.equals(video.id);
    }
    return false;
  }

  public boolean deepEquals(VideoCardProperties o) {
    // Compares id, model, cardBios, dacType, videoMemory, biosRelDate and chipType in that order,
    // with null matching null; o must not be null, since its fields are read directly.
    return (id == null ? o.id == null : id.equals(o.id)) && (model == null ? o.model == null : model.equals(o.model))
        && (cardBios == null ? o.cardBios == null : cardBios.equals(o.cardBios))
        && (dacType == null ? o.dacType == null : dacType.equals(o.dacType))
        && (videoMemory == null ? o.videoMemory == null : videoMemory.equals(o.videoMemory))
        && (biosRelDate == null ? o.biosRelDate == null : biosRelDate.equals(o.biosRelDate))
        && (chipType == null ? o.chipType == null : chipType.equals(o.chipType));
  }

  @Override
  public String toString() {
    // Output follows the same field order as deepEquals; unset fields appear as null, e.g. a card
    // with only id 0 set prints [VideoCardProperties: id=0;model=null;...;chipType=null].
    StringBuffer buffer = new StringBuffer();
    buffer.append("[VideoCardProperties: ");
    buffer.append("id=").append(getId());
    buffer.append(";model=").append(getModel());
    buffer.append(";cardBios=").append(getCardBios());
    buffer.append(";dacType=").append(getDacType());
    buffer.append(";videoMemory=").append(getVideoMemory());
    buffer.append(";biosRelDate=").append(getBiosRelDate());
    buffer.append(";chipType=").append(getChipType());
    buffer.append("]");
    return buffer.toString();
  }

  @Override
  public int hashCode() {
    // constant hash, consistent with equals for any id
    return 42;
  }

  /** ID of this card. */
  private String id;

  /** Model identification string. */
  private String model;

  /** Description of video card BIOS. */
  private String cardBios;

  /** Type of DAC ('digital to analog convertor') that the card uses. */
  private String dacType;

  /** Amount of video memory present. */
  private Integer videoMemory;

  /** Release date of card BIOS. */
  private String biosRelDate;

  /** Type of display chip used on the video card. */
  private String chipType;

  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
}
