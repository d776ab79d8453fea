/*
 * Runs a list operation in batches behind a progress dialog. The static invokeBatchOp cancels an
 * operation whose selection exceeds the batch size and opens this dialog through showOpBatchForm,
 * packing the operation's data into custom parameters. On the dialog, the first progress tick
 * submits an OpBatchExecuter to a shared pool and caches its task id; later ticks poll the
 * executer's status flags. On completion the parent re-runs the operation with batchop_completed
 * set, so invokeBatchOp lets it through. Page release cancels or clears the task, releases mutex
 * locks and refreshes the parent.
 */
package kd.sit.sitbp.formplugin.web;

import java.util.Collection;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.OpBatchExecuter;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.param.ParameterReader;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.servicehelper.MutexServiceHelper;
import kd.sit.sitbp.common.enums.SInsuranceInfoEnum;

/**
 * 通用的操作批量执行插件（启动多线程任务实现）
 */
public final class SITOpBatchExecutePlugin extends SITBaseFormPlugin implements ProgresssListener {
	private static final Log log = LogFactory.getLog(SITOpBatchExecutePlugin.class);

	private static final String FORMID_OPBATCHEXECUTE = "bos_opbatchexecute";

	// 参数和缓存key定义
	private static final String CUSTPARAM_ENTITYNUMBER = "entitynumber";
	/**
	 * Custom-parameter keys written by showOpBatchForm and read back by the getters below; the
	 * writer and the readers must use the same names.
	 */
	private static final String CUSTPARAM_OPKEY = "opkey";
	private static final String CUSTPARAM_PKIDS = "pkids";
	private static final String CUSTPARAM_LISTSELECTEDROWS = "listselectedrows";
	private static final String CUSTPARAM_OPERATEOPTION = "operateoption";
	private static final String CUSTPARAM_BATCHSIZE = "batchsize";
	private static final String CUSTPARAM_PERMISSIONENTITYID = "permissionentityid";

	// 页面控件定义
	private static final String KEY_PROGRESSBAR = "progressbarap";
	/**
	 * Label that shows the start message and each progress tip reported by the executer.
	 */
	private static final String KEY_LBLPROGRESS = "lblprogress";

	// 缓存key定义
	private static final String CACHEKEY_TASKID = "taskid";

	// 释放锁逻辑控制的常量
	public static final String NEED_RELEASE_MUTEX = "NeedReleaseMutex";
	/**
	 * Option variables read by releaseMutex. NeedReleaseMutex must be the string true,
	 * MutexEntityNumber names the locked entity, and MutexEntityPKIds holds a Base64-serialized
	 * collection of primary keys.
	 */
	public static final String MUTEX_ENTITY_NUMBER = "MutexEntityNumber";
	public static final String MUTEX_ENTITY_PKIDS = "MutexEntityPKIds";

	// 配置的操作批量执行单据元数据定义
	public static final String OP_BATCH_EXECUTE_META = "OpBatchExecuteMeta";

	/**
	 * The pool is static, so every open dialog submits its executers to this same pool of four
	 * threads.
	 */
	private static final ThreadPool PREPARE_POOL = ThreadPools.newFixedThreadPool("SITBP_OpBatch_MultiThreadTaskExecutor",
			4);

	@Override
	public void preOpenForm(PreOpenFormEventArgs args) {
		super.preOpenForm(args);
		// 批量执行单据只允许弹出
		String parentPageId = args.getFormShowParameter().getParentPageId();
		// Results, errors and the refresh are all sent to the parent view, so opening without a
		// parent page is cancelled.
		if (HRStringUtils.isEmpty(parentPageId)) {
			args.setCancel(true);
		}
	}

	/**
	 * 选中数据超过批量大小时，交给批量执行单据分批执行
	 */
	public static void invokeBatchOp(BeforeDoOperationEventArgs args) {
		FormOperate formOperate = (FormOperate) args.getSource();
		ListSelectedRowCollection listSelectedData = args.getListSelectedData();
		// A null selection becomes an empty collection and is stored back on the operation, so
		// size() here and showOpBatchForm never see null.
		if (listSelectedData == null) {
			listSelectedData = new ListSelectedRowCollection();
		}
		formOperate.setListSelectedData(listSelectedData);
		boolean batchFinish = isBatchFinish(formOperate);
		int batchCount = getBatchSize(formOperate);
		// Splitting needs a positive batch size smaller than the selection. With the default 100,
		// 250 selected rows open the dialog and 100 rows do not; a size of 0 or less disables
		// splitting.
		boolean needSplitBatch = (batchCount > 0) && (batchCount < formOperate.getListSelectedData().size());
		// complete() sets batchop_completed when the dialog re-invokes the operation, so that
		// second run is not diverted again.
		if (!batchFinish && needSplitBatch) {
			// 打开批量执行单据
			showOpBatchForm(formOperate, batchCount);
			// The original operation is cancelled; the dialog carries out the work in batches.
			args.setCancel(true);
		}
	}

	@Override
	public void registerListener(EventObject event) {
		super.registerListener(event);
		ProgressBar bar = this.getView().getControl(KEY_PROGRESSBAR);
		// Registering here makes the progress bar call onProgress on each tick.
		bar.addProgressListener(this);
	}

	@Override
	public void afterBindData(EventObject event) {
		super.afterBindData(event);

		// 启动进度条
		start();
	}

	@Override
	public void onProgress(ProgressEvent event) {
		// The page cache carries the task id between ticks; a blank id marks the first tick.
		String taskId = getTaskId();
		if (StringUtils.isBlank(taskId)) {
			// The first tick creates the id, submits the executer, caches the id and returns
			// without reporting any progress value.
			taskId = DBServiceHelper.genStringId();

			OpBatchExecuter executer = new OpBatchExecuter(taskId, getEntityNumber(), getOpKey(), getPKIds(),
					getOption(), getBatchSize());
			executer.setListSelectedRows(getListSelectedRows());
			PREPARE_POOL.execute(executer);

			setTaskId(taskId);
			return;
		}

		// The checks are ordered: completed wins over error, error over a pending interaction, and
		// interaction over plain finished. Progress is reported only when none of them holds.
		boolean completed = OpBatchExecuter.isCompleted(taskId);
		boolean finished = OpBatchExecuter.isFinished(taskId);
		boolean isInteraction = OpBatchExecuter.isInteraction(taskId);
		boolean isError = OpBatchExecuter.isError(taskId);
		ProgressBar bar = (ProgressBar) getControl(KEY_PROGRESSBAR);
		if (completed) {
			complete();
			bar.stop();
		} else if (isError) {
			// On error the message is shown on the parent, sendFormAction is issued for the parent
			// view, and the dialog closes.
			getView().getParentView().showErrMessage(OpBatchExecuter.getErrorMessage(taskId), "");
			getView().sendFormAction(getView().getParentView());
			getView().close();
			bar.stop();
		} else if (isInteraction) {
			// Both flags are reset before resubmitting, so the next ticks poll the resumed run
			// instead of re-entering this branch or closing as finished.
			OpBatchExecuter.setFinished(taskId, false);
			OpBatchExecuter.setInteraction(taskId, false);
			interaction();
		} else if (finished) {
			getView().close();
			bar.stop();
		} else {
			int progress = OpBatchExecuter.getProgress(taskId);
			String tip = OpBatchExecuter.getProgressTip(taskId);

			// While running, progress is capped at 99, so a reported 100 shows as 99; the bar ends
			// only through the completed branch.
			if (progress >= 100)
				progress = 99;
			event.setProgress(progress);

			if (StringUtils.isNotBlank(tip)) {
				setProgressTip(tip);
			}
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent event) {
		super.beforeClosed(event);
		// The dialog refuses to close while there is no task id or the executer does not report
		// finished.
		if (!isTaskFinished()) {
			event.setCancel(true);
		}
	}

	@Override
	public void pageRelease(EventObject event) {
		String taskId = getTaskId();
		// A finished task's cache is cleared; an unfinished task is only flagged for cancellation.
		if (isTaskFinished()) {
			OpBatchExecuter.clearCache(taskId);
		} else {
			OpBatchExecuter.setCancel(taskId, true);
		}

		// 释放锁
		releaseMutex();

		// The parent list is refreshed so it shows the state left by the batch run.
		if (this.getView().getParentView() != null) {
			this.getView().getParentView().invokeOperation("refresh");
		}
	}

	private void start() {
		String entityNumber = getEntityNumber();
		// With no entity number the bar is not started, so no tick will submit a task.
		if (StringUtils.isBlank(entityNumber)) {
			return;
		}
		ProgressBar bar = this.getView().getControl(KEY_PROGRESSBAR);
		bar.start();
		setProgressTip(SInsuranceInfoEnum.COMMON_BATCH_OP_TIPS.getErrInfo());
	}

	private void interaction() {
		// The interaction is answered Yes automatically under the variable sponsor; the user sees
		// no prompt.
		continueExecute("sponsor", MessageBoxResult.Yes.toString());
	}

	private void continueExecute(String sponsor, String interactionResult) {
		String taskId = getTaskId();
		// The cached task id is reused so the resumed run reports into the same status that
		// onProgress polls.
		OpBatchExecuter executer = new OpBatchExecuter(taskId, getEntityNumber(), getOpKey(), getPKIds(), getOption(),
				getBatchSize());
		executer.setListSelectedRows(getListSelectedRows());
		OperateOption option = getOption().copy();
		// The answer is set only on the option passed through setInteractionOption.
		option.setVariableValue(sponsor, interactionResult);
		executer.setInteractionOption(option);
		PREPARE_POOL.execute(executer);
	}

	private void complete() {
		String taskId = getTaskId();
		String result = OpBatchExecuter.getOperationResult(taskId);
		// A non-blank result makes the parent re-run the operation with batchop_result and
		// batchop_completed set to true, which invokeBatchOp lets through. The dialog closes
		// either way.
		if (StringUtils.isNotBlank(result)) {
			OperateOption option = getOption();
			option.setVariableValue("batchop_result", result);
			option.setVariableValue("batchop_completed", String.valueOf(true));
			getView().getParentView().invokeOperation(getOpKey(), option);
			getView().sendFormAction(getView().getParentView());
		}
		getView().close();
	}

	private String getTaskId() {
		return this.getPageCache().get(CACHEKEY_TASKID);
	}

	private void setTaskId(String taskId) {
		this.getPageCache().put(CACHEKEY_TASKID, taskId);
	}

	private String getEntityNumber() {
		return (String) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_ENTITYNUMBER);
	}

	protected String getOpKey() {
		return (String) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_OPKEY);
	}

	private Set<Object> getPKIds() {
		List<Object> ids = (List<Object>) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_PKIDS);

		// A LinkedHashSet keeps the selection order and drops duplicate keys.
		Set<Object> set = new LinkedHashSet<Object>(16);

		for (Object id : ids) {
			// Integer ids are widened to Long, so 42 becomes 42L and numeric keys all end up as
			// Long.
			if (id instanceof Integer) {
				set.add(((Integer) id).longValue());
			} else {
				set.add(id);
			}
		}

		return set;
	}

	private ListSelectedRowCollection getListSelectedRows() {
		String str = (String) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_LISTSELECTEDROWS);
		// A blank or missing serialized selection gives an empty collection, not null.
		if (StringUtils.isBlank(str)) {
			return new ListSelectedRowCollection();
		}

		return SerializationUtils.fromJsonString(str, ListSelectedRowCollection.class);
	}

	protected OperateOption getOption() {
		// Each call builds a new option from the stored variable map. permissionentityid is set
		// last, so it overrides any value of the same name from the map.
		OperateOption option = OperateOption.create();
		@SuppressWarnings("unchecked")
		Map<String, String> vars = (Map<String, String>) this.getView().getFormShowParameter()
				.getCustomParam(CUSTPARAM_OPERATEOPTION);
		if (vars != null) {
			for (Map.Entry<String, String> entry : vars.entrySet()) {
				option.setVariableValue(entry.getKey(), entry.getValue());
			}
		}
		// 传递功能中心单据的权限实体标识
		option.setVariableValue("permissionentityid",
				(String) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_PERMISSIONENTITYID));
		return option;
	}

	private int getBatchSize() {
		// Reads the batchCount that showOpBatchForm stored.
		return (Integer) this.getView().getFormShowParameter().getCustomParam(CUSTPARAM_BATCHSIZE);
	}

	private void setProgressTip(String tip) {
		Label lblTip = (Label) getControl(KEY_LBLPROGRESS);
		lblTip.setText(tip);
	}

	protected boolean isTaskFinished() {
		String taskId = getTaskId();
		return ((StringUtils.isNotBlank(taskId)) && (OpBatchExecuter.isFinished(taskId)));
	}

	/**
	 * 释放锁
	 */
	private void releaseMutex() {
		// The mutex settings come from the operateoption parameter the dialog was opened with,
		// rebuilt through getOption.
		Map<String, String> variables = getOption().getVariables();

		try {
			if ((variables != null) && (Boolean.TRUE.toString().equals(variables.get(NEED_RELEASE_MUTEX)))) {
				String mutexEntityNumber = variables.get(MUTEX_ENTITY_NUMBER);
				String mutexEntityPKIds = variables.get(MUTEX_ENTITY_PKIDS);
				if ((StringUtils.isNotBlank(mutexEntityNumber)) && (StringUtils.isNotBlank(mutexEntityPKIds))) {
					// The key list is Base64-serialized. Each key is released as a string,
					// together with the entity number and this operation key.
					Collection mutexEntityPKIdArr = (Collection) SerializationUtils
							.deSerializeFromBase64(mutexEntityPKIds);
					if (mutexEntityPKIdArr != null) {
						for (Object mutexEntityPKId : mutexEntityPKIdArr) {
							MutexServiceHelper.release(mutexEntityNumber, String.valueOf(mutexEntityPKId),
									getOpKey());
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any failure is logged and rethrown as a KDBizException that carries the original
			// message.
			log.error("SITOpBatchExecutePlugin#releaseMutex, error info is: ", ex);
			throw new KDBizException(
					ResManager.loadKDString("释放锁异常：{0}", "SITOpBatchExecutePlugin_0", "sit-sitbp-formplugin",
							new Object[] {ex.getMessage()}));
		}
	}

	public static boolean isBatchFinish(FormOperate formOperate) {
		// When the variable is absent the default is false, so a first run is never treated as
		// finished.
		return Boolean.parseBoolean(formOperate.getOption().getVariableValue("batchop_completed",
				String.valueOf(false)));
	}

	public static int getBatchSize(FormOperate formOperate) {
		// The size comes from the batchop_batchsize variable first, then from the bill parameter
		// opbatchcount when that property exists and has a value, else 100. With neither source
		// present the size is 100.
		String variableValue = formOperate.getOption().getVariableValue("batchop_batchsize", null);
		if (StringUtils.isNotBlank(variableValue)) {
			return Integer.parseInt(variableValue);
		}
		DynamicObject billParamObj = ParameterReader.getBillParameter(formOperate.getEntityId());
		if (billParamObj != null && billParamObj.getDataEntityType().getProperties().containsKey("opbatchcount")
				&& billParamObj.get("opbatchcount") != null) {
			return (Integer) billParamObj.get("opbatchcount");
		} else {
			return 100;
		}

	}


	public static FormShowParameter showOpBatchForm(FormOperate formOperate, int batchCount) {
		FormShowParameter showParameter = new FormShowParameter();
		// The dialog form is sitbp_defaultbatchexecute unless the OpBatchExecuteMeta variable
		// names another form.
		String formId = formOperate.getOption().getVariableValue(OP_BATCH_EXECUTE_META, "sitbp_defaultbatchexecute");
		showParameter.setFormId(formId);
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		// 将当前的定制参数放到批量执行单据的定制参数中
		showParameter.getCustomParams().put(CUSTPARAM_ENTITYNUMBER, formOperate.getEntityId());
		showParameter.getCustomParams().put(CUSTPARAM_OPKEY, formOperate.getOperateKey());
		ListSelectedRowCollection listSelectedData = formOperate.getListSelectedData();
		if (listSelectedData == null) {
			listSelectedData = new ListSelectedRowCollection();
		}
		// The primary keys keep selection order and drop duplicates. The full row collection is
		// also serialized to JSON so the dialog can rebuild it.
		Set<Object> pkIds = listSelectedData.stream().map(ListSelectedRow::getPrimaryKeyValue)
				.collect(Collectors.toCollection(LinkedHashSet::new));
		showParameter.getCustomParams().put(CUSTPARAM_PKIDS, pkIds.toArray());
		showParameter.getCustomParams().put(CUSTPARAM_LISTSELECTEDROWS,
				SerializationUtils.toJsonString(formOperate.getListSelectedData()));
		// The option variables are passed along, which is how releaseMutex later finds the mutex
		// settings.
		showParameter.getCustomParams().put(CUSTPARAM_OPERATEOPTION, formOperate.getOption().getVariables());
		showParameter.getCustomParams().put(CUSTPARAM_BATCHSIZE, batchCount);
		showParameter.getCustomParams().put(CUSTPARAM_PERMISSIONENTITYID,
				formOperate.getPermissionEntityId());
		// 标识是否开始执行批量操作
		showParameter.getCustomParams().put("beginOpBatch", Boolean.TRUE);
		IFormView formView = formOperate.getView();
		// Without a view the parameter is built but not shown; it is still returned to the caller.
		if (formView != null) {
			String appId = formView.getFormShowParameter().getServiceAppId();
			showParameter.setAppId(appId);
			formView.showForm(showParameter);
		}

		return showParameter;
	}


}
