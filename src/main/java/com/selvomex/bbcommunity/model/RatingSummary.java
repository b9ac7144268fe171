package com.selvomex.bbcommunity.model;

/**
 * Number of reviews per rating value: rating3 推荐, rating2 还行, rating1 吐槽.
 */
public class RatingSummary extends BaseModel {

    private int rating1;

    private int rating2;

    private int rating3;

    public int getRating1() {
        return rating1;
    }

    public int getRating2() {
        return rating2;
    }

    public int getRating3() {
        return rating3;
    }

    /**
     * Total reviews is the sum of the three: 5 + 3 + 2 gives 10.
     */
    @Override
    public String toString() {
        return "RatingSummary [rating1=" + rating1 + ", rating2=" + rating2 + ", rating3=" + rating3 + "]";
    }

}
