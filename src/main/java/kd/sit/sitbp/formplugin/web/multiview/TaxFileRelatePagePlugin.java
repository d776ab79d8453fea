/*
 * Builds a side bar of related pages next to a main container and opens the selected page in that
 * container. loadCustomControlMetas and beforeBindData both build the side-bar panel
 * "flexpanelrelateinfo" from the show parameter: the first for the client metadata, the second for
 * the server-side control tree. onGetControl turns each side-bar entry into a clickable Label.
 * afterBindData and click both send the chosen entry number to showRelatePageInContainer. That
 * method checks permission and opens the page in "mainpagepanel" as base data, a list or a dynamic
 * form. Side-bar entries are parsed from the JSON custom param "siderentry" on every call, and
 * each opened page receives this view's custom params.
 */
package kd.sit.sitbp.formplugin.web.multiview;

import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Label;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.constants.history.HisPageEnum;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.appnum.AppHelper;
import kd.sit.sitbp.business.multiview.PageFrameLoadMetaHelper;
import kd.sit.sitbp.business.multiview.PageFrameShowFormUtils;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;
import kd.sit.sitbp.common.enums.YesOrNoEnum;
import kd.sit.sitbp.formplugin.web.SITBaseFormPlugin;

/**
 * 主列表信息页面
 */
public final class TaxFileRelatePagePlugin extends SITBaseFormPlugin {

    /**
     * Records the relateFileIds used to open a list, and any failure while building the list
     * filter.
     */
    private static final Log LOG = LogFactory.getLog(TaxFileRelatePagePlugin.class);

    /**
     * 主页面框架
     */
    private static final String MAINPAGE_PANEL = "mainpagepanel";


    /**
     * tab页面ID
     */
    private static final String BASEINFO_PANEL = "baseinfopanel";

    /**
     * 在面板加入侧边栏页面
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        FormShowParameter showParameter = (FormShowParameter) args.getSource();
        //构建侧边栏页面
        FlexPanelAp relatePagePanelAp = PageFrameLoadMetaHelper.getInstance().createRelatePagePanelAp(showParameter);
        Map<String, Object> relatePanelMap = new HashMap<>(16);
        // This id must match the key that beforeBindData fetches with getControl, or the runtime
        // items have no container to go into.
        relatePanelMap.put("id", "flexpanelrelateinfo");
        // Only the "items" of the built panel are sent to the client, so the panel itself comes
        // from the form's own layout.
        relatePanelMap.put("items", relatePagePanelAp.createControl().get("items"));
        args.getItems().add(relatePanelMap);
    }

    /**
     * 根据配置信息决定相关信息面板展示的页面
     *
     * @param event the event
     */

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        //构建侧边栏页面
        FormView formView = (FormView) event.getSource();
        // The panel is built again from the same show parameter, so the runtime items match the
        // metadata sent in loadCustomControlMetas.
        FlexPanelAp relatePagePanelAp = PageFrameLoadMetaHelper.getInstance().createRelatePagePanelAp(formView.getFormShowParameter());
        Container relatePanel = getView().getControl("flexpanelrelateinfo");
        relatePanel.getItems().addAll(((Container) relatePagePanelAp.buildRuntimeControl()).getItems());
        // The added items are registered in the view's control index, so later lookups by key,
        // such as the side-bar labels, can resolve them.
        getView().createControlIndex(relatePanel.getItems());
    }

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        IFormView view = this.getView();
        // The entry named by "currentRelatePage" is opened first and highlighted, just as if it
        // had been clicked.
        String number = (String) view.getFormShowParameter().getCustomParam("currentRelatePage");
        showRelatePageInContainer(number);
        PageFrameLoadMetaHelper.getInstance().setSelectStyle(number, view);
        //预览面板
        setPreviewPanel();
    }

    /**
     * 获取侧边栏
     *
     * @param args
     */
    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);
        List<Map<String, Object>> siderPageList = getSiderPageList();
        // Each requested key is compared with every side-bar entry number. A match gets a new
        // Label with this plugin as its click listener, which is how side-bar clicks reach
        // click().
        for (Map<String, Object> siderMap : siderPageList) {
            String regNumber = String.valueOf(siderMap.get("number"));
            if (HRStringUtils.equals(regNumber, args.getKey())) {
                Label relateLabel = new Label();
                relateLabel.setKey(regNumber);
                relateLabel.setView(this.getView());
                relateLabel.addClickListener(this);
                args.setControl(relateLabel);
            }
        }
    }

    /**
     * 点击标签后的处理
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Only Label clicks are handled: the label key is the side-bar entry number, so the label
        // is highlighted and its page opened.
        if (evt.getSource() instanceof Label) {
            Label curClickLabel = (Label) evt.getSource();
            String labelName = curClickLabel.getKey();
            PageFrameLoadMetaHelper.getInstance().setSelectStyle(labelName, this.getView());
            showRelatePageInContainer(labelName);
        }
    }


    /**
     * 预览面板
     */
    private void setPreviewPanel() {
        IFormView view = this.getView();

        String topPageInfo = (String) this.getView().getFormShowParameter().getCustomParam("toppage");
        // A blank "toppage" param means no preview form is opened at all.
        if (StringUtils.isBlank(topPageInfo)){
            return;
        }
        List<Map<String, Object>> topPageList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(topPageInfo, List.class);

        // Only the first entry of "toppage" is used; an empty JSON list makes get(0) throw
        // IndexOutOfBoundsException.
        Map<String, Object> headInfo = topPageList.get(0);
        // 获取当前选中的tab页面的编码
        String pageNumber = String.valueOf(headInfo.get("page"));
        Map<String, String> pageIds = new HashMap<>(16);
        Map<String, String> name = (Map<String, String>) headInfo.get("name");
        // The preview page opens in "baseinfopanel", and the pageIds map passed to showForm is
        // then cached under "pageids".
        PageFrameShowFormUtils.showForm(name, BASEINFO_PANEL, pageNumber, view, pageIds);
        HRPageCache pageCache = new HRPageCache(getView());
        pageCache.put("pageids", pageIds);
    }

    /**
     * 获取侧边栏
     *
     * @return
     */
    private List<Map<String, Object>> getSiderPageList() {
        IFormView view = this.getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String siderInfo = (String) formShowParameter.getCustomParam("siderentry");
        // The JSON is parsed again on each call, so onGetControl and every click each see the
        // current "siderentry" param.
        List<Map<String, Object>> siderPageList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(siderInfo, List.class);
        return siderPageList;
    }

    private void showRelatePageInContainer(String regNumber) {
        //siderentry
        List<Map<String, Object>> siderPageList = this.getSiderPageList();
        Map<String, Object> currentSider = null;
        // The loop does not stop at the first match, so when two entries share a number, the last
        // one is used.
        for (Map<String, Object> siderMap : siderPageList) {
            String number = String.valueOf(siderMap.get("number"));
            if (regNumber.equals(number)) {
                currentSider = siderMap;
            }
        }
        // An unknown number opens nothing and shows no message.
        if (currentSider == null) {
            return;
        }
        //打开方式：1基础资料 2列表 3自定义单据
        String pageType = String.valueOf(currentSider.get("pagetype"));
        String page = String.valueOf(currentSider.get("page"));
        Long userId = RequestContext.get().getCurrUserId();
        String appId = AppHelper.getAppIdByNumber(getView().getFormShowParameter().getCheckRightAppId());
        // The check is made for the current user, the app resolved from the view's check-right app
        // number, and the target page form, against a fixed permission item code. Without that
        // right, an error notification is shown and nothing opens.
        boolean hasPerm = SITPermissionServiceHelper.hasPerm(userId, appId, page, "2A5WA/Z4YAET");
        if (!hasPerm) {
            this.getView().showErrorNotification(ResManager.loadKDString("无查询历史版本信息权限，请联系管理员。","TaxFileRelatePagePlugin_0", "sit-sitbs-formplugin"));
            return;
        }
        Map<String, String> name = (Map<String, String>) currentSider.get("name");
        // A pagetype other than "1", "2" or "3" passes the permission check but opens nothing.
        switch (pageType) {
            case "1":
                showBaseDataForm(name, page);
                break;
            case "2":
                showList(name, page);
                break;
            case "3":
                showDYForm(name, page);
                break;
            default:
                break;
        }

    }

    /**
     * 根据配置打开动态表单
     *
     * @param name 页面名称
     * @param page 页面参数
     */
    private void showDYForm(Map<String, String> name, String page) {
        FormShowParameter dyFormShowParameter = new FormShowParameter();
        dyFormShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        dyFormShowParameter.getOpenStyle().setTargetKey(MAINPAGE_PANEL);
        dyFormShowParameter.setFormId(page);
        // The page gets the current custom params plus its display name under "pageName".
        dyFormShowParameter.setCustomParams(this.getView().getFormShowParameter().getCustomParams());
        dyFormShowParameter.setCustomParam("pageName", name);
        this.getView().showForm(dyFormShowParameter);
    }

    /**
     * 根据配置打开列表
     *
     * @param name 页面名称
     * @param page 页面参数
     */
    private void showList(Map<String, String> name, String page) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        listShowParameter.getOpenStyle().setTargetKey(MAINPAGE_PANEL);
        listShowParameter.setBillFormId(page);
        listShowParameter.setLookUp(false);

        listShowParameter.setCustomParam("type", "list");
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        listShowParameter.setCustomParams(customParams);
        listShowParameter.setCustomParam("pageName", name);
        listShowParameter.setCustomParam("option", "hisversioninfo");
        listShowParameter.setCustomParam("hisinfolist", "hisinfolist");
        listShowParameter.setCustomParam("removeHrDatastatusFilter", Boolean.TRUE);
        // 传递用户在BO页面选择的版本信息的框架ID和BOID
        IFormView parentView = getView().getParentView();
        JSONObject relateFileIds;
        // The parent view's "relateFileIds" wins only when it is a JSONObject; otherwise this
        // view's own param is used. The chosen value is then put back into this view's custom
        // params.
        if (parentView != null && parentView.getFormShowParameter().getCustomParam("relateFileIds") instanceof JSONObject) {
            relateFileIds = (JSONObject) parentView.getFormShowParameter().getCustomParam("relateFileIds");
        } else {
            relateFileIds = (JSONObject) customParams.get("relateFileIds");
        }
        customParams.put("relateFileIds", relateFileIds);
        // When no relateFileIds can be found, the list is not opened.
        if (relateFileIds == null) {
            return;
        }
        LOG.info("TaxFileRelatePagePlugin.showList.relateFileIds:{}", relateFileIds);
        boolean isByFile = false;
        try {
            // 查询列表有没有接file
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(page);
            // Lists whose entity has a "taxfile" property are filtered by the tax file's boid when
            // "taxfileid" is non-zero. That filter replaces the boid filter below.
            if (entityType.getProperties().containsKey("taxfile")) {
                Long taxFileId = (Long) customParams.get("taxfileid");
                if (taxFileId != null && taxFileId != 0L) {
                    QFilter qFilter1 = new QFilter("taxfile.boid", "=", taxFileId);
                    listShowParameter.getListFilterParameter().getQFilters().add(qFilter1);
                    isByFile = true;
                }
            }
        } catch (Exception ex) {
            LOG.error("Error occurs when showList", ex);
            throw new KDBizException(ResManager.loadKDString("打开列表异常：{0}", "TaxFileRelatePagePlugin_1", "sit-sitbp-formplugin", ex.getMessage()));
        }
        // The key is the page number with every "sideview" removed; for example, page
        // "abcsideview" looks up key "abc" in relateFileIds.
        Object pageDataId = relateFileIds.get(page.replace("sideview", ""));
        // The boid filter is added only when the list was not already filtered by tax file and
        // relateFileIds holds an id for this page.
        if (!isByFile && pageDataId != null){
            Long boId = Long.parseLong(String.valueOf(pageDataId));
            listShowParameter.setCustomParam("boid", boId);
            QFilter qFilter1 = new QFilter("boid", "=", boId);
            listShowParameter.getListFilterParameter().getQFilters().add(qFilter1);
        }
        // 过滤掉当前行记录，只显示有效的历史版本
        QFilter qFilter2 = new QFilter("iscurrentversion", "=", YesOrNoEnum.NO.getCode());
        listShowParameter.getListFilterParameter().getQFilters().add(qFilter2);

        // This replaces the Long "boid" set above with its string form. When no id was found, the
        // value becomes the text "null", because String.valueOf of a null Object returns "null".
        listShowParameter.setCustomParam("boid", String.valueOf(pageDataId));
        // page参数为固定值
        listShowParameter.setCustomParam("hisPage", HisPageEnum.VERSION_LIST_PAGE.getPage());
        this.getView().showForm(listShowParameter);
    }

    /**
     * 根据配置打开基础资料
     *
     * @param name 页面名称
     * @param page 页面参数
     */
    private void showBaseDataForm(Map<String, String> name, String page) {
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId(page);
        baseShowParameter.setCustomParams(this.getView().getFormShowParameter().getCustomParams());
        baseShowParameter.setCustomParam("pageName", name);
        baseShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        // Both the bill status and the operation status are set to ADDNEW, so the base data page
        // opens as a new record inside "mainpagepanel".
        baseShowParameter.setBillStatus(BillOperationStatus.ADDNEW);
        baseShowParameter.setStatus(OperationStatus.ADDNEW);
        baseShowParameter.getOpenStyle().setTargetKey(MAINPAGE_PANEL);
        this.getView().showForm(baseShowParameter);
    }
}
