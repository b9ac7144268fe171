/*
 * Returns the cache folder path, the root path plus "djl/files/", identical on both branches of
 * the SD-card check.
 */
package com.selvomex.bbcommunity.utils.imageloader;

/**
 * 对文件缓存文件操作的控制
 * 
 */
public class FileManager {
	

	/**
	 * 获取保存文件夹的路径
	 */
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "djl/files/";
		} else
			return CommonUtil.getRootFilePath() + "djl/files/";
	}

}
