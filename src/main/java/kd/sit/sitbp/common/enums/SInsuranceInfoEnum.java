/*
 * Each constant holds a prompt text and its resource ID. getErrInfo loads the text through
 * ResManager by that ID in the sit-sitbp-common project, passing the Chinese text along.
 */
package kd.sit.sitbp.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 社保提示信息
 */
public enum SInsuranceInfoEnum {

	COMMON_BATCH_OP_TIPS("正在批量执行，请稍候……", "SInsuranceInfoEnum_0");

	private final String errInfo;
	private final String resId;

	SInsuranceInfoEnum(String errInfo, String resId) {
		this.errInfo = errInfo;
		this.resId = resId;
	}

	public String getErrInfo() {
		return ResManager.loadKDString(errInfo, resId, "sit-sitbp-common");
	}
}
