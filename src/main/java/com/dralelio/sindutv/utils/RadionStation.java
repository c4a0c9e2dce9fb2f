/*
 * Plain holder for one station, with its details kept as strings plus a favorite flag, each read
 * and written through its own getter and setter.
 */
package com.dralelio.sindutv.utils;

public class RadionStation {

	String rID;
	String rName;
	String conName;
	String lanName;
	String streamURL;
	/**
	 * Live status is stored as text, not a boolean, and the code sets no format for it.
	 */
	String isLive;
	String imgURL;

	/**
	 * Unlike the string fields, which start as null, this starts as false.
	 */
	boolean isFavorite;

	public String getrID() {
		return rID;
	}
	public void setrID(String rID) {
		this.rID = rID;
	}
	public String getrName() {
		return rName;
	}
	public void setrName(String rName) {
		this.rName = rName;
	}

	public String getStreamURL() {
		return streamURL;
	}
	public void setStreamURL(String streamURL) {
		this.streamURL = streamURL;
	}
	public String getIsLive() {
		return isLive;
	}
	public void setIsLive(String isLive) {
		this.isLive = isLive;
	}
	public String getImgURL() {
		return imgURL;
	}
	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
	public String getLanName() {
		return lanName;
	}
	public void setLanName(String lanName) {
		this.lanName = lanName;
	}
	public String getConName() {
		return conName;
	}
	public void setConName(String conName) {
		this.conName = conName;
	}
	public boolean isFavorite() {
		return isFavorite;
	}
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

}
