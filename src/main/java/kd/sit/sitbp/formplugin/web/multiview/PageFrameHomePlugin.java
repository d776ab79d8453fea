/*
 * Works out the status of the main record shown in a multi-view page and stores it for the form's
 * later use. In afterBindData the form's own custom params name the entity and the record id. The
 * record's "status" is read and written back as the custom param "mainStatus". getPageCfg turns
 * the "cfgid" custom param into the page layout map: it fetches the cached combined config and
 * parses its "PageJson" string.
 */
package kd.sit.sitbp.formplugin.web.multiview;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sit.sitbp.business.multiview.CombinePageCfgCacheService;
import kd.sit.sitbp.formplugin.web.SITBaseFormPlugin;

public final class PageFrameHomePlugin extends SITBaseFormPlugin {

    private static final String PANEL_DYNPANELAP = "dynpanelap";

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
    }

    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
    }

    @Override
    public void beforeBindData(EventObject event) {

    }

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // Forms opened with the form id hcsi_filebase skip the lookup, so "mainStatus" is never
        // set for them.
        if ("hcsi_filebase".equals(getView().getFormShowParameter().getFormId())) {
            return;
        }
        // 设置主模型的状态
        Object mainDataId = getView().getFormShowParameter().getCustomParam("mainDataId");
        Object mainEntityNumber = getView().getFormShowParameter().getCustomParam("mainEntityNumber");

        // 未维护多视图
        if (mainEntityNumber == null || mainDataId == null) {
            return;
        }
        // mainEntityNumber is used as the entity to query, so any entity that has a "status" field
        // works here.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(String.valueOf(mainEntityNumber));
        // The id goes through String and then Long.valueOf, so a numeric param such as 123 or
        // "123" both become 123L, while a non-numeric value throws NumberFormatException. Only the
        // "status" field is loaded.
        DynamicObject obj = helper.queryOriginalOne("status", Long.valueOf(String.valueOf(mainDataId)));
        // When no record has that id, the lookup returns null and "mainStatus" keeps any value it
        // already had.
        if (obj != null) {
            getView().getFormShowParameter().setCustomParam("mainStatus", obj.getString("status"));
        }
    }

    private void showPageInContainer() {
    }

    private void insertTabPagePanel(List<Map<String, Object>> tabPageList, Map<String, String> pageIds, Map<String, String> targetKeeys) {
    }

    private void insertMainPagePanel(List<Map<String, Object>> mainPageList, Map<String, String> pageIds, Map<String, String> targetKeeys) {
    }

    private boolean checkPermission(String appId, String form) {
        return false;
    }

    private void insertTopPagePanel(List<Map<String, Object>> topPageList, Map<String, String> pageIds, Map<String, String> targetKeeys) {
    }

    private void insertPanel(Map<String, Object> entityInfo, Map<String, String> pageIds, Map<String, String> targetKeys) {
    }

    private Map<String, List<Map<String, Object>>> getPageCfg(IFormView view) {
        //合并查询页面配置信息
        Map<String, Object> customParams = view.getFormShowParameter().getCustomParams();
        //获取页签信息
        Long cfgId = HRJSONUtils.getLongValOfCustomParam(customParams.get("cfgid"));
        // cfgid is turned into a Long before the lookup; the returned map must hold the serialized
        // layout under the key "PageJson".
        Map<String, Object> dynFileAllCnf = CombinePageCfgCacheService.getInstance().getCfg(cfgId);
        String pageJson = (String) dynFileAllCnf.get("PageJson");
        // The JSON object is read as a plain Map and cast, so each top-level key maps to a list of
        // page-entry maps.
        Map<String, List<Map<String, Object>>> pageConfig = (Map) SerializationUtils.fromJsonString(pageJson, Map.class);
        return pageConfig;

    }

    private void showRelatedPage(String currentNumber) {
    }
}
