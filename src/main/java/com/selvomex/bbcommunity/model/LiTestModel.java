/*
 * Plain bean with an animation flag, a sort value, an int progress value, draw text and a
 * draw-allowed flag; it has no logic beyond its accessors and toString.
 */
package com.selvomex.bbcommunity.model;

/**
 * 测试用的类
 * 
 */
public class LiTestModel extends BaseModel {

    /***
     * 是否播放动画
     * 
     */
    private boolean isAnimation;
    /**
     * 排序id
     */
    private int sort;

    /***
     * 进度条提示信息
     */
    private int proess;

    /**
     * 对话框中抽奖展示的信息
     */
    private String drawText;

    /**
     * 判断是否可以抽奖
     */
    private boolean isDraw;

    public String getDrawText() {
        return drawText;
    }

    public void setDrawText(String drawText) {
        this.drawText = drawText;
    }

    public boolean isDraw() {
        return isDraw;
    }

    public void setDraw(boolean isDraw) {
        this.isDraw = isDraw;
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public void setAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

    /**
     * sort is a plain int, and nothing in this class orders items by it.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * proess holds an int with no range check.
     */
    public int getProess() {
        return proess;
    }

    public void setProess(int proess) {
        this.proess = proess;
    }


    /**
     * Prints only the fields declared here, not those of BaseModel.
     */
    @Override
    public String toString() {
        return "LiTestModel{" +
                "isAnimation=" + isAnimation +
                ", sort=" + sort +
                ", proess=" + proess +
                ", drawText='" + drawText + '\'' +
                ", isDraw=" + isDraw +
                '}';
    }
}
