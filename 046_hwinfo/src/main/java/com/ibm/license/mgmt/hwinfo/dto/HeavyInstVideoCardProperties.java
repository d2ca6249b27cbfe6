package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Class representing video card installed on the computer.
 * 
 * @see InstVideoCardProperties
 * 
 */
public class HeavyInstVideoCardProperties extends
		InstVideoCardProperties {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Null until setVideoCard is called. The getter returns the stored reference itself.
	 */
	private VideoCardProperties videoCard;

	/**
	 * Gets all informations about video card installed on the computer.
	 * 
	 * @return all informations about video card installed on the computer.
	 */
	public VideoCardProperties getVideoCard() {
		return videoCard;
	}

	/**
	 * Sets all informations about video card installed on the computer.
	 * 
	 * @param videoCard
	 *            all informations about video card installed on the computer.
	 */
	public void setVideoCard(VideoCardProperties videoCard) {
		// Stored as given, with no copy and no null check.
		this.videoCard = videoCard;
	}

}
