package com.selvomex.bbcommunity.model;

/**
 * 投票
 * 
 */
public class Polls extends Quiz {

}
