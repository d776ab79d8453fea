/* Stand-in for the platform that loads these plug-ins: how a form is to be opened. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {
	private String formId;
	private String formName;
	private String caption;
	private String pageId;
	private String parentPageId;
	private String checkRightAppId;
	private String serviceAppId;
	private String appId;
	private OperationStatus status;
	private OpenStyle openStyle = new OpenStyle();
	private Map<String, Object> customParams = new HashMap<>();

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getParentPageId() {
		return parentPageId;
	}

	public void setParentPageId(String parentPageId) {
		this.parentPageId = parentPageId;
	}

	public String getCheckRightAppId() {
		return checkRightAppId;
	}

	public void setCheckRightAppId(String checkRightAppId) {
		this.checkRightAppId = checkRightAppId;
	}

	public String getServiceAppId() {
		return serviceAppId;
	}

	public void setServiceAppId(String serviceAppId) {
		this.serviceAppId = serviceAppId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public OperationStatus getStatus() {
		return status;
	}

	public void setStatus(OperationStatus status) {
		this.status = status;
	}

	public OpenStyle getOpenStyle() {
		return openStyle;
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	/** Copies the given params over this parameter's own, so the two maps stay apart. */
	public void setCustomParams(Map<String, Object> customParams) {
		this.customParams.putAll(customParams);
	}

	public Object getCustomParam(String key) {
		return customParams.get(key);
	}

	public void setCustomParam(String key, Object value) {
		customParams.put(key, value);
	}

	@Override
	public String toString() {
		String style = openStyle.toString();
		return getFormId() + (caption == null ? "" : " \"" + caption + "\"") + (style.isEmpty() ? "" : " " + style)
				+ (status == null ? "" : " " + status) + (appId == null ? "" : " app " + appId) + " "
				+ JSON.toJSONString(customParams);
	}
}
