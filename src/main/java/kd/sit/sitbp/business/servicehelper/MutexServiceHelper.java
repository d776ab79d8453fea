/*
 * Releases the data mutex that one operation holds on one record. DataMutex is closed through
 * try-with-resources, and an IOException is rethrown as a KDBizException carrying its message.
 */
package kd.sit.sitbp.business.servicehelper;

import java.io.IOException;

import kd.bos.exception.KDBizException;
import kd.bos.mutex.DataMutex;

/**
 * 网络互斥服务
 */
public final class MutexServiceHelper {

	/**
	 * 释放操作对数据加的网络互斥锁
	 */
	public static void release(String entityNumber, String pkId, String opKey) {
		try (DataMutex dataMutex = DataMutex.create()) {
			dataMutex.release(pkId, entityNumber, opKey);
		} catch (IOException e) {
			throw new KDBizException(e.getMessage());
		}
	}
}
