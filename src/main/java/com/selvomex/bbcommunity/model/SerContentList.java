/*
 * Holds an ordered list of ServerContent steps, with a getter, a setter and a toString that prints
 * the list.
 */
package com.selvomex.bbcommunity.model;

import java.util.List;

public class SerContentList extends BaseModel {
	
	  private List<ServerContent> steps;

	public List<ServerContent> getSteps() {
		return steps;
	}

	public void setSteps(List<ServerContent> steps) {
		this.steps = steps;
	}

	@Override
	public String toString() {
		return "SerContentList [steps=" + steps + "]";
	}

}
