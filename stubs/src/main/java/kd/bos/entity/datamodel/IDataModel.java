/* Stand-in for the platform that loads these plug-ins: a view's record. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
	DynamicObject getDataEntity();
	void setValue(String property, Object value);
	void beginInit();
	void endInit();
	void setDataChanged(boolean changed);
}
