/*
 * A read-only holder filled from the server's JSON; it has getters only, so callers read it and
 * never change it.
 */
package com.selvomex.bbcommunity.model;

/**
 * 预约: who, which pet, where, which service and when.
 */
public class Booking extends BaseModel {

    private Customer customer;
    private PetInfoModel pet;
    private Place place;
    private Service service;
    /**
     * The server's date-time string.
     */
    private String time;

    public Customer getCustomer() {
        return customer;
    }

    public PetInfoModel getPet() {
        return pet;
    }

    public Place getPlace() {
        return place;
    }

    public Service getService() {
        return service;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Prints only the place's name rather than the whole place, prints null when there is no
        // place, and leaves out customer and pet.
        return "Booking [time=" + time + ", service=" + service + ", place="
                + (place == null ? null : place.getName()) + "]";
    }

}
