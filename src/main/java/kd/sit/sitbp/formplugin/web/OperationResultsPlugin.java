/*
 * Shows an operation-result dialog. afterCreateNewData fills a title label and an HTML body from
 * the custom parameters title and errorMsg. It hides the title row when title is empty and hides
 * the more button unless hasMore is true. Either button returns a boolean to the parent view and
 * closes the dialog.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 操作结果界面
 */
public final class OperationResultsPlugin extends SITBaseFormPlugin {

	private static final String BTN_MORE = "btnmore";
	private static final String BTN_BUTTONAP = "buttonap";

	@Override
	public void initialize() {
		this.addClickListeners(BTN_MORE, BTN_BUTTONAP);
	}

	@Override
	public void afterCreateNewData(EventObject event) {
		FormShowParameter parameter = this.getView().getFormShowParameter();
		// 标题信息
		String title = (String) parameter.getCustomParam("title");
		if (HRStringUtils.isEmpty(title)) {
			this.getView().setVisible(Boolean.FALSE, new String[] {"flexline"});
		}
		Label label = (Label) this.getControl("ftitle");
		label.setText(title);
		// 展示内容信息
		Html content = (Html) this.getControl("fcontent");
		content.setConent((String) parameter.getCustomParam("errorMsg"));
		// The more button stays visible only when hasMore is Boolean true; a missing or false
		// value hides it.
		if (Boolean.TRUE != parameter.getCustomParam("hasMore")) {
			this.getView().setVisible(Boolean.FALSE, new String[] {BTN_MORE});
		}
	}

	@Override
	public void click(EventObject evt) {
		String key = ((Control) evt.getSource()).getKey();
		switch (key) {
			case BTN_MORE :
				// 查看更多，直接返回不提交
				returnTureToParent(false);
				break;
			case BTN_BUTTONAP :
				// 确定按钮，提交
				returnTureToParent(true);
				break;
		}
	}

	/**
	 * The flag is returned before closing so the parent receives it: false from the more button,
	 * true from the confirm button.
	 */
	private void returnTureToParent(boolean flag) {
		IFormView view = this.getView();
		view.returnDataToParent(flag);
		view.close();
	}
}
