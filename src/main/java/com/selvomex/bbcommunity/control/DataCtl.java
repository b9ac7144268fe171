/*
 * Caches server responses as plain strings in UserParams so that screens can show earlier data.
 * Each save overwrites the previous value under its key, and each read returns an empty string
 * when nothing was saved. Categories, plaza, school and salon use fixed keys, while category lists
 * and users use the caller's id itself as the key.
 */
package com.selvomex.bbcommunity.control;

import com.selvomex.bbcommunity.utils.UserParams;

/**
 * 缓存数据
 *
 */
public class DataCtl {

    private static final String CATEGORIES = "categories";

    private static final String BABA_PLAZA = "babaPlaza";

    private static final String BABA_SCHOOL = "babaSchool";

    private static final String BABA_SALON = "babaSalon";

    private static final String USER_INFO = "userInfo";


    /**
     * 缓存数据 <br />
     * @param categories
     */
    public static void saveCategoriesToCache(String categories) {
        UserParams.getInstance().setString(CATEGORIES, categories);
    }

    /**
     * 从缓存中取获取数据
     *
     * @return
     */
    public static String getCategoriesByCache() {
        return UserParams.getInstance().getString(CATEGORIES, "");
    }

    /**
     * The id is used as the key with no prefix, so a category id and a user id with the same text
     * share one entry.
     */
    public static void saveCategoriesListToCache(String id, String categoryList) {
        UserParams.getInstance().setString(id, categoryList);
    }

    public static String getCategoriesListByCache(String id) {
        return UserParams.getInstance().getString(id, "");
    }

    public static void savePlazaToCache(String plaza) {
        UserParams.getInstance().setString(BABA_PLAZA, plaza);
    }

    public static String getPlazaByCache() {
        return UserParams.getInstance().getString(BABA_PLAZA, "");
    }

    public static void saveSchoolToCache(String school) {
        UserParams.getInstance().setString(BABA_SCHOOL, school);
    }

    public static String getSchoolByCache() {
        return UserParams.getInstance().getString(BABA_SCHOOL, "");
    }

    public static void saveSalonToCache(String salon) {
        UserParams.getInstance().setString(BABA_SALON, salon);
    }

    public static String getSalonByCache() {
        return UserParams.getInstance().getString(BABA_SALON, "");
    }

    /**
     * Same key space as the category lists; see saveCategoriesListToCache.
     */
    public static void saveUserToCache(String userId, String userInfo) {
        UserParams.getInstance().setString(userId, userInfo);
    }

    public static String getUserInFromCache(String userId) {
        return UserParams.getInstance().getString(userId, "");
    }

}
