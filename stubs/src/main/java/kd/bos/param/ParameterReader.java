/* Stand-in for the platform that loads these plug-ins: bill parameters, the bos_billparameter row of the form. */
package kd.bos.param;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ParameterReader {
	public static DynamicObject getBillParameter(String entity) {
		return new HRBaseServiceHelper("bos_billparameter").queryOne("", new QFilter("formid", "=", entity));
	}
}
