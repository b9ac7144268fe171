/*
 * A pet profile that is read from the server and also filled in by the user. Setters exist only
 * for the fields the user edits: name, gender, breed, birthday, weight and image. id and
 * displayName come from the server alone and have no setters.
 */
package com.selvomex.bbcommunity.model;

/**
 * 宠物资料
 */
public class PetInfoModel extends BaseModel {

    private String id;

    // 昵称
    private String name;

    // 显示名
    private String displayName;

    // 性别: male, female
    private String gender;

    // 品种
    private String breed;

    // 生日, the date string as entered or as the server sends it
    private String birthday;

    // 体重 (kg)
    private float weight;

    // 头像地址
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Given by the server; it has no setter, and toString leaves it out.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * A raw string; setGender accepts any value and does not check it against male or female.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBreed() {
        return breed;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * A float in kilograms; a weight never set reads 0.
     */
    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Prints every field except displayName.
        return "PetInfoModel{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", gender='" + gender + '\''
                + ", breed='" + breed + '\'' + ", birthday='" + birthday + '\'' + ", weight=" + weight
                + ", image='" + image + '\'' + '}';
    }
}
