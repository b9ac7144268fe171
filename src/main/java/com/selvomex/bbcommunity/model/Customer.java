package com.selvomex.bbcommunity.model;

/**
 * The user a booking is made for (customerId is the user's id).
 */
public class Customer extends User {

}
