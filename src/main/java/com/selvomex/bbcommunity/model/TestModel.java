package com.selvomex.bbcommunity.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测试题: the question, its answers ({"name": text} each, shown A to D) and the index of the
 * right answer.
 */
public class TestModel extends BaseModel {

    // 题目
    private String name;

    /**
     * Declared as HashMap so Gson builds HashMap answers: the test screen's adapter casts each
     * answer to HashMap.
     */
    private List<HashMap<String, String>> answers;

    // 正确答案的序号, 0 for A
    private int answerIndex;

    public String getName() {
        return name;
    }

    public List<Map<String, String>> getAnswers() {
        // Returns a new list on every call, empty when answers is null, so a caller can change it
        // without changing the model. The HashMap answers inside are still shared.
        return answers == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(answers);
    }

    public int getAnswerIndex() {
        return answerIndex;
    }
}
