package com.selvomex.bbcommunity.model;

/**
 * The servant an order is assigned to.
 */
public class Assignee extends Servant {

}
