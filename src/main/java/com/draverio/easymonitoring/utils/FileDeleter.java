/*
 * Deletes a file by retrying up to 20 times, forcing a garbage collection before each attempt.
 */
package com.draverio.easymonitoring.utils;

import java.io.File;

public class FileDeleter {
	
	/**
	 * 删除文件-带重试机制
	 * @param f 要删除的文件对象
	 * @return 是否删除成功
	 */
	public static boolean deleteWithRetry(File f) {
		boolean delete = false;
		int count = 0;
		// A file that does not exist fails all 20 attempts and returns false.
		while (!delete && count<20) {
			// 0.手动回收系统垃圾
			System.gc();
			
			// 1.再尝试删除
			delete = f.delete();
			
			Logger.logInfo("deleteFile:"+delete+"<>"+"count:"+count);
			count++;
		}
		return delete;
	}
}
