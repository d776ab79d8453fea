package kd.sit.sitbp.formplugin.web;

/**
 * @ClassName: SITAdminOrgPermList
 * @description:行政组织高级授权列表desc
 */
public class SITAdminOrgPermList extends SITDataBaseList {

}
