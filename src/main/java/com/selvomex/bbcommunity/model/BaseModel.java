package com.selvomex.bbcommunity.model;

import java.io.Serializable;

/**
 * 模型基类. Every backend model extends it, so any of them can travel in a Bundle as a
 * Serializable extra. It declares no JSON fields: each subclass keeps its own id and fields,
 * since Gson refuses a field name declared twice along one class chain.
 */
public class BaseModel implements Serializable {

    /**
     * Fixed at 1, so a serialized extra still reads after a compatible change to the class.
     */
    private static final long serialVersionUID = 1L;

}
