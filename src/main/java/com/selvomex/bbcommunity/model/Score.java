package com.selvomex.bbcommunity.model;

/**
 * 积分: an entry of the user's score channel, with the event and amount of Topic. Notice extends
 * it; nothing reads it apart.
 */
public class Score extends Topic {

}
