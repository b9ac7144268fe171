package com.selvomex.bbcommunity.model;

/**
 * 圈子的标签大类
 */
public class Category extends Channel {

}
