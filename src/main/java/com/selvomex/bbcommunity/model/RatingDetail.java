/*
 * Three float sub-scores for skill, service and environment, stored without range checks; toString
 * prints only these three.
 */
package com.selvomex.bbcommunity.model;

public class RatingDetail extends BaseModel {
    //技艺
    private float skill;
    //服务
    private float service;
    //环境
    private float environment;

    public float getSkill() {
        return skill;
    }

    public void setSkill(float skill) {
        this.skill = skill;
    }

    public float getService() {
        return service;
    }

    public void setService(float service) {
        this.service = service;
    }

    public float getEnvironment() {
        return environment;
    }

    public void setEnvironment(float environment) {
        this.environment = environment;
    }

    /**
     * BaseModel fields are left out of this output.
     */
    @Override
    public String toString() {
        return "RatingDetail [skill=" + skill + ", service=" + service + ", environment=" + environment + "]";
    }

}
