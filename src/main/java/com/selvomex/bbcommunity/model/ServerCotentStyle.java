/*
 * Groups four SerContentList step lists (bath, style, scaling, spa), each set on its own and null
 * until set. toString builds its text from each list's own toString, and a list that was never set
 * prints as null.
 */
package com.selvomex.bbcommunity.model;

public class ServerCotentStyle extends BaseModel {

	private SerContentList bath;
	private SerContentList style;
	private SerContentList scaling;
	private SerContentList spa;

	public SerContentList getBath() {
		return bath;
	}

	public void setBath(SerContentList bath) {
		this.bath = bath;
	}

	public SerContentList getStyle() {
		return style;
	}

	public void setStyle(SerContentList style) {
		this.style = style;
	}

	public SerContentList getScaling() {
		return scaling;
	}

	public void setScaling(SerContentList scaling) {
		this.scaling = scaling;
	}

	public SerContentList getSpa() {
		return spa;
	}

	public void setSpa(SerContentList spa) {
		this.spa = spa;
	}

	@Override
	public String toString() {
		return "ServerCotentStyle [bath=" + bath + ", style=" + style
				+ ", scaling=" + scaling + ", spa=" + spa + "]";
	}

}
