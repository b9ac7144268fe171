package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 宠物测试: one test file of the assets, {"items": [question, ...]}.
 */
public class CommonTestModel extends BaseModel {

    /**
     * Questions in file order; null when the file has no items key.
     */
    private List<TestModel> items;

    public List<TestModel> getItems() {
        return items;
    }
}
