package com.selvomex.bbcommunity.model;

/**
 * 测试成绩记录 (api/records). The callers only name the type: the record they post is not read
 * back.
 */
public class Record extends BaseModel {

}
