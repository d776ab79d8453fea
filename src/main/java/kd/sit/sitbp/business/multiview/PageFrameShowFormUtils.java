/*
 * Opens a page inside a named container of the current view. It then records, keyed by page number
 * in the caller's map, the page ID that the show parameter carries after showForm.
 */
package kd.sit.sitbp.business.multiview;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 在容器中打开多视图页面
 */
public final class PageFrameShowFormUtils {

	/**
	 * 在界面的targetKey容器中打开页面pageNumber，标题为name，并记录页面编码对应的页面ID
	 */
	public static void showForm(Map<String, String> name, String targetKey, String pageNumber, IFormView view,
			Map<String, String> pageIds) {
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId(pageNumber);
		// The caption is the zh_CN text of the name map, or its first value when there is none.
		showParameter.setCaption(PageFrameLoadMetaHelper.getName(name));
		showParameter.getOpenStyle().setShowType(ShowType.InContainer);
		showParameter.getOpenStyle().setTargetKey(targetKey);
		view.showForm(showParameter);
		// Opening the same page number again overwrites its earlier ID in the map.
		pageIds.put(pageNumber, showParameter.getPageId());
	}
}
