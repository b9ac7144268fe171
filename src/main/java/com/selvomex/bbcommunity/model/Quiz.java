package com.selvomex.bbcommunity.model;

/**
 * 问答投票: a topic whose answers are its choices. Polls extends it; nothing reads it apart.
 */
public class Quiz extends TextImageVote {

}
