/*
 * Bundles five criteria values, each with a plain getter and setter. Three are EnumerativeValue
 * fields (day of week, kind of service, method of payment) and two are QuantitativeValue fields
 * (pet weight, order total). Unlike the other models here, it does not extend BaseModel and has no
 * toString override, so printing it falls back to Object's default form.
 */
package com.selvomex.bbcommunity.model;

public class UName {
	
	private EnumerativeValue dayOfWeek;
	private EnumerativeValue kindOfService;
	private EnumerativeValue methodOfPayment;
	private QuantitativeValue weightOfPet;
	private QuantitativeValue totalOfOrder;
	public EnumerativeValue getDayOfWeek() {
		return dayOfWeek;
	}
	public void setDayOfWeek(EnumerativeValue dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
	
	public EnumerativeValue getKindOfService() {
		return kindOfService;
	}
	public void setKindOfService(EnumerativeValue kindOfService) {
		this.kindOfService = kindOfService;
	}
	public EnumerativeValue getMethodOfPayment() {
		return methodOfPayment;
	}
	public void setMethodOfPayment(EnumerativeValue methodOfPayment) {
		this.methodOfPayment = methodOfPayment;
	}
	public QuantitativeValue getWeightOfPet() {
		return weightOfPet;
	}
	public void setWeightOfPet(QuantitativeValue weightOfPet) {
		this.weightOfPet = weightOfPet;
	}
	public QuantitativeValue getTotalOfOrder() {
		return totalOfOrder;
	}
	public void setTotalOfOrder(QuantitativeValue totalOfOrder) {
		this.totalOfOrder = totalOfOrder;
	}
	
	
}
