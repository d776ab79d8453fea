/*
 * Drives the view and edit cycle of an embedded base-data edit panel. After binding, it picks a
 * form status and toolbar visibility from the record's status, the page-cache "ismodify" flag and
 * the show parameters. Before an operation it checks the parent master record's status, takes a
 * network mutex lock for edit or modify-after-audit, and switches the form into edit mode. After
 * an operation it returns to view once a save succeeds and reloads the panel after a cancel. The
 * "ismodify" flag is set when editing starts and cleared by cancel and save; while set, later
 * rebinds keep the current status. The lock is released by removeMutexLock on refresh, view or
 * save, and by pageRelease when the page closes.
 */
package kd.sit.sitbp.formplugin.web.newhismodel;

import java.io.IOException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.embedform.EmbedForm;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mutex.DataMutex;
import kd.bos.mvc.base.BaseView;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.history.BaseDataHisHelper;
import kd.sit.sitbp.common.cache.SITPageCache;
import kd.sit.sitbp.common.util.SITStringUtils;

/**
 * 基础数据列表编辑面板基础插件
 */
public final class SITNewHisBlockBaseDataCommEdit extends AbstractBasePlugIn {

    /**
     * The advbar_* keys are toolbar control keys switched by setVisible; the plain keys below are
     * operation keys matched in beforeDoOperation and afterDoOperation.
     */
    private static final String ADVBAR_MODIFYAFTERAUDIT = "advbar_modifyafteraudit";
    private static final String MODIFY_AFTER_AUDIT = "modifyafteraudit";
    private static final String ADVBAR_VIEWHIS = "advbar_viewhis";
    private static final String ADVBAR_CANCELAFTERAUDIT = "advbar_cancelafteraudit";
    private static final String ADVBAR_CANCEL = "advbar_cancel";
    private static final String ADVBAR_SAVE = "advbar_save";
    private static final String ADVBAR_SAVEAFTERAUDIT = "advbar_saveafteraudit";
    private static final String ADVBAR_MODIFY = "advbar_modify";
    private static final String SAVE = "save";
    private static final String SAVEAFTERAUDIT = "saveafteraudit";
    private static final String EDIT = "edit";
    /**
     * Page-cache key; while any non-empty value is stored under it, a toolbar cancel click does
     * nothing here.
     */
    public static final String PROPERTY_CHANGED_CONFIRM = "propertyChangedConfirm";
    /**
     * Page-cache key holding the primary key of the record this page locked; mutextLock writes it,
     * removeMutexLock clears it, and pageRelease reads it.
     */
    private static final String PKID = "pkid";
    /**
     * Page-cache key; if any Boolean is cached under it, true or false, removeMutexLock releases
     * nothing.
     */
    private static final String CACHE_NO_RELEASE_MUTEX_LOCK = "noreleaseLock";
    private static final Log logger = LogFactory.getLog(SITNewHisBlockBaseDataCommEdit.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Only items of the advtoolbar bar are routed to itemClick; clicks on other bars never
        // reach it.
        this.addItemClickListeners("advtoolbar");
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        // 设置创建新数据时的默认值
        FormShowParameter parameter = this.getView().getFormShowParameter();
        // The parent form can pass a field name and a value, and a new record gets that value in
        // that field. When customerKeyProp is absent, the new record keeps its defaults.
        String customerKeyProp = (String) parameter.getCustomParam("customerKeyProp");
        if (customerKeyProp != null){// 嵌套的表单中在新增数据时，将上级界面传入的值放置到自己的字段中
            Object customerKeyValue = parameter.getCustomParam("customerKeyValue");
            this.getModel().setValue(customerKeyProp,customerKeyValue);
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String key = evt.getItemKey();
        // Only the two cancel buttons are handled here; every other toolbar key runs its bound
        // operation unchanged.
        switch (key) {
            case ADVBAR_CANCEL:
            case ADVBAR_CANCELAFTERAUDIT:
                // 已存在数据更改确认标识时不处理
                if(HRStringUtils.isNotEmpty(getPageCache().get(PROPERTY_CHANGED_CONFIRM))){
                    return;
                }
                // Cancels straight away without checking for unsaved edits; the change prompt is
                // showChangeForm, whose answer arrives in confirmCallBack.
                showCancelPage();
                break;
            default:
        }
    }

    /**
     * 单据数据更改弹窗提示
     */
    public static void showChangeForm(final IFormView view, final IFormPlugin plugin,String desc) {
        // The callback id "continue_close" routes the user's answer to confirmCallBack of the
        // given plugin, so that plugin must handle this id.
        ConfirmCallBackListener confirmCallBack = new ConfirmCallBackListener("continue_close",plugin);
        Map<Integer, String> btnNameMaps = new HashMap<>(2);

        // Buttons are relabelled by MessageBoxResult value: Cancel reads "return to edit" and Yes
        // reads "cancel directly". Only Yes leads to discarding in confirmCallBack.
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(),ResManager.loadKDString("返回编辑","SITNewHisBlockBaseDataCommEdit_2","sit-sitbp-formplugin",new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(),ResManager.loadKDString("直接取消","SITNewHisBlockBaseDataCommEdit_3","sit-sitbp-formplugin",new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        String contentText = ResManager.loadKDString("检测到您有更改内容，是否不保存直接取消？","SITNewHisBlockBaseDataCommEdit_4","sit-sitbp-formplugin",new Object[0]);
        String tipText = ResManager.loadKDString("若不保存，将丢失这些更改。","SITNewHisBlockBaseDataCommEdit_5","sit-sitbp-formplugin",new Object[0]);
        // Joins the question and the warning about losing changes into one message body.
        String message = contentText + "\\r\\n" + tipText;
        view.showConfirm(message,desc,options, ConfirmTypes.Save,confirmCallBack,btnNameMaps);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Only the change-prompt answer is handled; other callback ids are left to the base class.
        switch (messageBoxClosedEvent.getCallBackId()) {
            case "continue_close":
                // Yes discards the edits; any other answer leaves the form in edit mode with its
                // changes intact.
                if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
                    // 确认取消修改
                    this.getModel().setDataChanged(false);
                    // The data-changed flag is cleared first, so the model no longer reports
                    // pending edits while showCancelPage reloads it.
                    showCancelPage();
                }
                break;
            default:
                // do nothing
        }
    }

    /**
     * 显示取消后的页面
     */
    private void showCancelPage() {
        // Removing ismodify makes the next afterBindData recompute the view status instead of
        // keeping edit mode.
        SITPageCache pageCache = new SITPageCache(this.getView());
        pageCache.remove("ismodify");

        // 重新加载数据
        long pkId = this.getModel().getDataEntity().getLong("id");
        // An id of 0 means the record was never saved. A saved record is set to VIEW and
        // refreshed; the refresh also releases the lock through mutextLock. An unsaved one goes
        // through donothing_cancelmodify, and afterDoOperation then reloads the embedded panel.
        if (pkId != 0) {
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
            return;
        }
        // 本单据是空数据时，通过 donothing 操作进行单据重新加载
        this.getView().invokeOperation("donothing_cancelmodify");
    }

    private void insertNullPage() {
    }

    /**
     * Status is set first and visibility second, so setViewVisible can still hide advbar_viewhis
     * after showView or showViewAfterAudit has shown it.
     */
    @Override
    public void afterBindData(EventObject eventObject) {
        // 根据数据状态设置界面状态与按钮
        setViewStatus();
        // 设置菜单、按钮等显示/隐藏
        setViewVisible();
    }

    /**
     * 根据数据状态及界面参数设置界面状态
     */
    private void setViewStatus() {
        logger.info("start setViewStatus");
        // 根据主数据状态判断
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        logger.info("start setViewStatus custom param is {}",this.getView().getFormShowParameter().getCustomParams());
        SITPageCache pageCache = new SITPageCache(this.getView());
        // True once edit or modify-after-audit has started on this page. The flag survives
        // refreshes, so a rebind does not throw the form back into view mode.
        Boolean isModify = pageCache.get("ismodify", Boolean.class);
        logger.info("start setViewStatus isModify=",isModify);
        if (isModify != null && isModify){
            // 不改变界面状态
            return;
        }
        // 来源界面传入修改标识时不改变界面状态
        Boolean paramIsModify = (Boolean) this.getView().getFormShowParameter().getCustomParam("ismodify");
        logger.info("start setViewStatus paramIsModify=",paramIsModify);
        // A caller can open the form with ismodify=true to keep whatever status it was opened
        // with.
        if (paramIsModify != null && paramIsModify){
            // 不改变界面状态
            return;
        }

        // 是否历史页面从界面参数中获取
        boolean isHisPage = BaseDataHisHelper.isHisPage(this.getView());
        String dataStatus = dynamicObject.getString("datastatus");
        // 历史页面打开的历史数据按查看历史处理
        boolean isHisView = false;
        logger.info("start setViewStatus isHisPage=",isHisPage);
        logger.info("start setViewStatus dataStatus=",dataStatus);
        // History view applies only when both hold: the page counts as a history page, and the
        // record's datastatus is exactly "-2".
        if(isHisPage &&  "-2".equals(dataStatus)){
            isHisView = true;
        }


        // A new, unsaved form keeps ADDNEW, so none of the view helpers below hide its save
        // buttons.
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        logger.info("start setViewStatus status=",status);
        // 非历史查看的新增界面不改变界面状态
        if(!isHisView && OperationStatus.ADDNEW.equals(status)){
            // 不改变界面状态
            return;
        }

        String statusParam = (String) this.getView().getFormShowParameter().getCustomParam("status");
        String isFollowSelfStatus = (String) this.getView().getFormShowParameter().getCustomParam("isFollowSelfStatus");

        // 默认取数据本身的状态
        String statusJudge= dynamicObject.getString("status");
        logger.info("start setViewStatus statusParam=",statusParam);
        logger.info("start setViewStatus isFollowSelfStatus=",isFollowSelfStatus);
        logger.info("start setViewStatus statusJudge=",statusJudge);
        // The status param replaces the record's status when isFollowSelfStatus is absent. When
        // isFollowSelfStatus is present, only "B" or "E" replace it. Example: param "C",
        // isFollowSelfStatus "true", record "A" gives statusJudge "A" and showViewBeforeAudit.
        if(statusParam != null){
            if(isFollowSelfStatus == null){
                statusJudge = statusParam;
            }
            if("B".equals(statusParam)){
                statusJudge = statusParam;
            }
            if ("E".equals(statusParam)) {
                statusJudge = statusParam;
            }
        }
        // 预期是历史界面
        logger.info("start setViewStatus isHisView=",isHisView);
        // History view overrides everything above and forces "B", which hides the view-history
        // button.
        if(isHisView){
            statusJudge = "B";
        }
        String isOnlyView = (String) this.getView().getFormShowParameter().getCustomParam("isOnlyView");
        logger.info("start setViewStatus isOnlyView=",isOnlyView);
        // 以查看方式打开的界面按查看处理
        if("true".equals(isOnlyView) && !"E".equals(statusParam) && !"D".equals(statusParam)){
            statusJudge = "B";
        }
        logger.info("start setViewStatus statusJudge=",statusJudge);
        // "A" leaves plain modify visible. "B" is view without history. "C" offers
        // modify-after-audit and history. "D", "E" and any other value are view with history.
        switch (statusJudge) {
            case "A":
                // 查看
                this.showViewBeforeAudit();
                break;
            case "B":
                // 查看,隐藏查看历史菜单
                this.showView(false);
                break;
            case "C":
                // 查看，显示审核后修改菜单
                this.showViewAfterAudit();
                break;
            case "E":
                // 查看
            case "D":
                // 查看
                this.showView(true);
                break;
            default:
                // 查看
                this.showView(true);
                break;
        }
    }

    /**
     * 设置菜单显隐性
     */
    private void setViewVisible() {
        // 根据主数据isCurrentVersion字段判断
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        // A false iscurrentversion hides view-history; a true one leaves whatever setViewStatus
        // chose.
        boolean isCurrentVersion = dynamicObject.getBoolean("iscurrentversion");

        // 若不是当前生效版本，无需显示查看历史
        if (!isCurrentVersion) {
            this.getView().setVisible(Boolean.FALSE, ADVBAR_VIEWHIS);
        }
    }

    /**
     * 查看，按参数显示或隐藏查看历史
     */
    private void showView(boolean isShowViewHis) {
        // 查看 隐藏多余菜单按钮
        this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        ((IBillView) this.getView()).setBillStatus(BillOperationStatus.VIEW);

        // 移除锁
        removeMutexLock();

        // Unlike the two other view helpers, this one also releases the edit lock, so a rebind
        // that resolves to "B", "D" or "E" drops any lock held by this page unless noreleaseLock
        // is cached. The line below hides every edit, save and cancel button.
        this.getView().setVisible(Boolean.FALSE, ADVBAR_MODIFYAFTERAUDIT, ADVBAR_SAVEAFTERAUDIT, ADVBAR_CANCELAFTERAUDIT);
        if(isShowViewHis){
            this.getView().setVisible(Boolean.TRUE, ADVBAR_VIEWHIS);
        }else {
            this.getView().setVisible(Boolean.FALSE, ADVBAR_VIEWHIS);
        }
        this.getView().setVisible(Boolean.FALSE, ADVBAR_SAVE, ADVBAR_CANCEL);
        this.getView().setVisible(Boolean.FALSE, ADVBAR_MODIFY);
    }

    /**
     * 查看 隐藏查看历史
     */
    private void showViewBeforeAudit() {
        // 查看 隐藏多余菜单按钮
        this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        ((IBillView) this.getView()).setBillStatus(BillOperationStatus.VIEW);
        // Does not release the lock. It hides the after-audit buttons and view-history, and offers
        // only plain modify.
        this.getView().setVisible(Boolean.FALSE, ADVBAR_MODIFYAFTERAUDIT, ADVBAR_SAVEAFTERAUDIT, ADVBAR_CANCELAFTERAUDIT,ADVBAR_VIEWHIS);
        this.getView().setVisible(Boolean.FALSE, ADVBAR_SAVE, ADVBAR_CANCEL);
        this.getView().setVisible(Boolean.TRUE, ADVBAR_MODIFY);
    }

    /**
     * 查看 显示查看历史
     */
    private void showViewAfterAudit() {
        // 查看 隐藏多余菜单按钮
        this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        ((IBillView) this.getView()).setBillStatus(BillOperationStatus.VIEW);
        // Offers modify-after-audit together with view-history; the after-audit save and cancel
        // buttons stay hidden until beforeDoOperation shows them.
        this.getView().setVisible(Boolean.TRUE, ADVBAR_MODIFYAFTERAUDIT, ADVBAR_VIEWHIS);
        this.getView().setVisible(Boolean.FALSE, ADVBAR_SAVEAFTERAUDIT,ADVBAR_CANCELAFTERAUDIT);
        this.getView().setVisible(Boolean.FALSE, ADVBAR_MODIFY, ADVBAR_SAVE, ADVBAR_CANCEL);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The source is assumed to be a FormOperate; the page id is passed on as the operation
        // variable "pageId".
        FormOperate operate = (FormOperate) args.getSource();
        operate.getOption().setVariableValue("pageId", this.getView().getPageId());
        String operateKey = operate.getOperateKey();
        switch (operateKey) {
            case EDIT:
            case MODIFY_AFTER_AUDIT:
            case SAVE:
            case SAVEAFTERAUDIT:
                // 判断主数据是否已经更换了状态，避免数据错误
                Object mainDataId = this.getView().getFormShowParameter().getCustomParam("mainDataId");
                Object mainEntityNumber = this.getView().getFormShowParameter().getCustomParam("mainEntityNumber");
                Object mainStatus = this.getView().getFormShowParameter().getCustomParam("mainStatus");

                // The master-status check runs only when the opener passed both mainEntityNumber
                // and mainDataId; otherwise the operation goes straight to locking.
                if(mainEntityNumber == null || mainDataId == null)
                    break;

                HRBaseServiceHelper helper = new HRBaseServiceHelper(String.valueOf(mainEntityNumber));
                // mainDataId must be numeric text, because it is parsed through String.valueOf and
                // Long.valueOf; a non-numeric value throws NumberFormatException.
                DynamicObject file = helper.queryOriginalOne("status", Long.valueOf(String.valueOf(mainDataId)));
                // Cancels when the master record is gone or its stored status text differs from
                // mainStatus. Example: mainStatus "C" and stored "A" cancel the operation. The
                // error is shown on the parent view, and sendFormAction pushes the parent's queued
                // action along with this response.
                if(file == null || !SITStringUtils.equals(String.valueOf(mainStatus), file.getString("status"))){
                    args.setCancel(true);
                    getView().getParentView().showErrorNotification(ResManager.loadKDString("数据状态已更新，请刷新后再试。","SITNewHisBlockBaseDataCommEdit_6","sit-sitbp-formplugin",new Object[0]));
                    getView().sendFormAction(getView().getParentView());
                    return;
                }
                break;
            default:
                // do nothing
        }

        // 增加锁处理
        this.mutextLock(operate,args);

        // 锁没拿到直接返回
        if(args.isCancel()){
            // A lock conflict has already cancelled args, so the form is not switched into edit
            // mode.
            return;
        }

        // 查看模式下修改，只需变更界面状态
        if(EDIT.equals(operateKey)){
            // The status is set on both the view and its show parameter, and the parameter is
            // cached, so a later refresh still opens in EDIT. Cancel and save buttons become
            // visible.
            this.getView().setStatus(OperationStatus.EDIT);
            this.getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
            this.getView().cacheFormShowParameter();
            this.getView().setVisible(Boolean.TRUE, ADVBAR_SAVE, ADVBAR_CANCEL);
            // 标识为修改，此标识即使再刷新单据也不会改变
            SITPageCache pageCache = new SITPageCache(this.getView());
            pageCache.put("ismodify",Boolean.TRUE);
        }

        // The status is set to "A" inside beginInit/endInit and the changed flag is reset, so this
        // change does not count as a user edit. The ismodify flag then stops setViewStatus from
        // mapping "A" to view mode on the next bind.
        if(MODIFY_AFTER_AUDIT.equals(operateKey)){
            // 将数据状态置为暂存并切换为编辑状态
            this.getView().getModel().beginInit();
            this.getView().getModel().getDataEntity().set("status","A");
            this.getModel().setDataChanged(false);
            this.getView().getModel().endInit();
            this.getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
            // The cached show parameter now carries ishispage=true; refreshCurrentPage later
            // copies it when reopening the record.
            this.getView().getFormShowParameter().setCustomParam("ishispage",Boolean.TRUE);
            this.getView().cacheFormShowParameter();
            this.getView().setVisible(Boolean.TRUE, ADVBAR_SAVEAFTERAUDIT, ADVBAR_CANCELAFTERAUDIT);

            SITPageCache pageCache = new SITPageCache(this.getView());
            pageCache.put("ismodify",Boolean.TRUE);
        }
        // 界面参数状态为已审核时，将状态传给保存操作
        if(SAVE.equals(operateKey)){
            // Only an opening status of "C" is passed to the save operation, as the variable
            // "status"; every other value passes nothing.
            String statusParam = (String) this.getView().getFormShowParameter().getCustomParam("status");
            if(statusParam != null && "C".equals(statusParam)){
                operate.getOption().setVariableValue("status",statusParam);
            }
        }

        // No work before this operation; its reload logic is in afterDoOperation.
        if("donothing_cancelmodify".equals(operateKey)){
            // do nothing
        }
    }

    /**
     * 单据操作后事件
     *
     * @param args 事件
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        // 当前数据对象的主键
        String pkId = this.getModel().getDataEntity().getString("id");
        OperationResult operationResult = args.getOperationResult();
        if (null == operationResult) {
            return;
        }
        // 当操作成功时
        if (operationResult.isSuccess()) {
            // On a successful save the flag is cleared, the lock released and the form set to
            // view. The refresh then goes through beforeDoOperation again, which calls
            // removeMutexLock a second time.
            if (SAVE.equals(operate.getOperateKey())) {
                // 先移除修改状态
                SITPageCache pageCache = new SITPageCache(this.getView());
                pageCache.remove("ismodify");

                // 设置界面为查看态，再刷新界面
                removeMutexLock();
                this.getView().setStatus(OperationStatus.VIEW);
                ((IBillView) this.getView()).setBillStatus(BillOperationStatus.VIEW);
                this.getView().invokeOperation("refresh");
            }
            if (SAVEAFTERAUDIT.equals(operate.getOperateKey())) {
                // 社保档案的提示显示在父界面
                if("hcsi_sinsurfile".equals(this.getView().getEntityId())){
                    IFormView parentView = this.getView().getParentView();
                    if(parentView != null){
                        parentView.showSuccessNotification(operationResult.getMessage());
                    }
                } else{
                    this.getView().showSuccessNotification(operationResult.getMessage());
                }
                // 先移除修改状态
                SITPageCache pageCache = new SITPageCache(this.getView());
                pageCache.remove("ismodify");
                removeMutexLock();
                // A variable that is absent or holds anything except "false" reopens the record by
                // its boid in the parent view. Only an explicit "false" keeps the current page.
                if (!"false".equals(operate.getOption().getVariableValue("isChangeViewStatusToView",null))) {
                    // 在父界面重新打开当前数据
                    this.refreshCurrentPage(this.getModel().getDataEntity().get("boid"));
                }
            }
        }

        // 取消修改后重新加载单据或嵌入面板
        String operateSrc = operate.getOption().getVariableValue("OPERATE_SRC", "");

        // Reloads only after donothing_cancelmodify. The operation must either succeed with an
        // empty OPERATE_SRC, or carry OPERATE_SRC "deleteTaxFileSubInfo", in which case success is
        // not checked.
        if (null != operationResult && ((operationResult.isSuccess() && SITStringUtils.isEmpty(operateSrc)) ||
                "deleteTaxFileSubInfo".equals(operateSrc)) && "donothing_cancelmodify".equals(operate.getOperateKey())) {

            // The option defaults to "false", so the embedded panel is re-shown only for an
            // unsaved record or when a caller asks for it.
            String insertNullPageValue = operate.getOption().getVariableValue("insertNullPage", "false");

            // 如果本单据是空数据或要求插入空页面，重新显示嵌入面板
            if (pkId == null || "0".equals(pkId) || "true".equals(insertNullPageValue)) {
                // 找到嵌入面板的父界面
                IFormView parentView = this.getView().getParentView();
                // 获取参数中嵌入面板标识的key
                IFormView embedView = this.getView();
                // The embedform_panel custom param names the parent's EmbedForm control; showForm
                // re-renders it, and sendFormAction delivers the parent's action.
                String embedFormPanelName = (String) embedView.getFormShowParameter().getCustomParam("embedform_panel");
                EmbedForm embedForm = parentView.getControl(embedFormPanelName);
                if (embedForm != null) {
                    embedForm.showForm();
                    this.getView().sendFormAction(parentView);
                }
                return;
            }
            // A saved record that needs no empty panel is simply refreshed in view mode.
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * Reopens in VIEW by the given pk, copying form id, open style and every custom param,
     * including ishispage set by modify-after-audit. Without a parent view nothing happens.
     */
    private void refreshCurrentPage(Object pkId) {
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setPkId(pkId);
        baseShowParameter.setStatus(OperationStatus.VIEW);
        BaseShowParameter parameter = (BaseShowParameter) this.getView().getFormShowParameter();
        baseShowParameter.setFormId(parameter.getFormId());
        baseShowParameter.setOpenStyle(parameter.getOpenStyle());
        baseShowParameter.setCustomParams(parameter.getCustomParams());
        IFormView parentView = this.getView().getParentView();
        if(parentView != null){
            // 在父界面以查看态重新打开
            parentView.showForm(baseShowParameter);
            this.getView().sendFormAction(parentView);
        }
    }

    /**
     * 重新加载指定界面
     * @param newPkId 重新加载数据
     */
    private void reloadView(Object newPkId) {
        // 无主键时不处理
        if (newPkId == null) {
            return;
        }
        BaseView view = (BaseView) this.getView();
        BaseShowParameter showParameter = (BaseShowParameter) view.getFormShowParameter();
        showParameter.setPkId(newPkId);
        // 重置缓存数据
        view.cacheFormShowParameter();
        // 加载数据
        view.load(newPkId);
    }


    /**
     * 用于处理单据锁定与解锁
     *
     * @param operate
     * @param args
     */
    private void mutextLock(FormOperate operate, BeforeDoOperationEventArgs args) {
        // Both edit entry points lock the record under the "modify" mutex group. A refresh
        // releases through removeMutexLock; all other operations leave the lock alone.
        switch (operate.getOperateKey()) {
            case EDIT:
            case MODIFY_AFTER_AUDIT:
                // 记录当前操作的主键ID到pageCache中，方便页面离开时去除锁
                String entityId = this.getView().getEntityId();
                String pkId = this.getModel().getDataEntity().getString("id");
                String groupId = MutexHelper.getMutexGroupId(entityId, "modify");
                // try-with-resources closes the DataMutex whether the lock is taken or refused.
                try (
                        DataMutex dataMutex = DataMutex.create()
                ) {
                    // 获取锁信息
                    Map<String, String> lockInfo = this.getMutexLockInfo(entityId, pkId, groupId, dataMutex);
                    // 存在锁，执行提示并且中断修改操作；
                    if (null != lockInfo && !lockInfo.isEmpty()) {
                        args.setCancel(true);
                        this.showMutexNotification(lockInfo);
                    } else {
                        // 把主键ID记录到pageCache，移除锁时使用
                        this.getPageCache().put(PKID, pkId);
                        // 增加锁
                        this.addMutexLock(entityId, pkId, groupId, dataMutex);
                    }
                } catch (IOException ignored) {
                }
                break;
            case "refresh":
                removeMutexLock();
                break;
            default:
                break;
        }

    }

    /**
     * 获取锁信息
     *
     * @param entityId FormID
     * @param pkId     主键ID
     * @param groupId  锁分组ID
     * @param dataMutex  锁
     * @return Map<String, String>
     */
    private Map<String, String> getMutexLockInfo(String entityId, String pkId, String groupId, DataMutex dataMutex) {
        return dataMutex.getLockInfo(pkId, groupId, entityId);
    }

    private void addMutexLock(String entityId, String pkId, String groupId, DataMutex dataMutex) {
        // Requires the lock with operation key "modify", the same key showMutexNotification looks
        // for in the lock info.
        dataMutex.require(pkId, groupId, entityId, "modify");
    }

    /**
     * 当存在锁的时候进行提示
     *
     * @param lockInfo
     */
    private void showMutexNotification(Map<String, String> lockInfo) {
        // A notice is shown only when the lock info has a user id and opkey "modify"; otherwise
        // the operation is cancelled silently. The user id must parse as a long. A found user with
        // a blank name gets the generic network-mutex message, and an unknown user gets no
        // message.
        String userId = lockInfo.get("userid");
        String operateKey = lockInfo.get("opkey");
        if (!SITStringUtils.isEmpty(userId) && SITStringUtils.equals(operateKey, "modify")) {
            Map<String, Object> userInfo = UserServiceHelper.getUserInfoByID(Long.parseLong(userId));
            if (null != userInfo) {
                String userName = (String) userInfo.get("name");
                if (!SITStringUtils.isEmpty(userName)) {
                    this.getView().showTipNotification(ResManager.loadKDString("{0}正在编辑该记录，当前无法进行修改。","SITNewHisBlockBaseDataCommEdit_0","sit-sitbp-formplugin",new Object[]{userName}));
                } else {
                    this.getView().showTipNotification(ResManager.loadKDString("网络互斥检测出有人正在编辑该记录，当前无法进行修改。","SITNewHisBlockBaseDataCommEdit_1","sit-sitbp-formplugin",new Object[0]));
                }
            }
        }
    }

    /**
     * 删除锁
     */
    private void removeMutexLock() {
        SITPageCache pageCache = new SITPageCache(this.getView());
        // Any cached value under noreleaseLock, even false, skips the release entirely.
        Boolean noRelaseMutextLock = pageCache.get(CACHE_NO_RELEASE_MUTEX_LOCK,Boolean.class);
        if(null == noRelaseMutextLock){
            // 主键ID从Model中取
            String entityId = this.getView().getEntityId();
            String pkId = this.getModel().getDataEntity().getString("id");
            DataMutex dataMutex = DataMutex.create();
            try {
                // 移除锁（两个分组均进行移除）
                dataMutex.release(pkId, entityId, "modify");
                dataMutex.release(pkId, entityId, EDIT);
                // 移除记录
                this.getPageCache().remove(PKID);
            } finally {
                // 手动close
                try {
                    // Closed in finally so the mutex is closed even when a release throws; a close
                    // failure is only logged.
                    dataMutex.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        }
    }

    @Override
    public void pageRelease(EventObject eventObject) {
        // 在页面被关闭后，解锁
        String pkId = this.getPageCache().get(PKID);
        // Runs only while a pk is still cached, which means this page took a lock that
        // removeMutexLock has not yet cleared. It releases only the "modify" key and does not
        // check noreleaseLock.
        if (!SITStringUtils.isEmpty(pkId)) {
            String entityId = this.getView().getEntityId();
            DataMutex dataMutex = DataMutex.create();
            try {
                // 移除修改的锁
                dataMutex.release(pkId, entityId, "modify");
            } finally {
                try {
                    dataMutex.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        }
    }
}
