package com.selvomex.bbcommunity.model;

/**
 * 平台公告
 */
public class Notice extends Score {

}
