/* Stand-in for the platform that loads these plug-ins: the ways a form is shown, by code. */
package kd.bos.form;

public enum ShowType {
	Modal(0), InContainer(2);

	private final int value;

	ShowType(int value) {
		this.value = value;
	}

	/** The show type of a code; null for a code it does not know. */
	public static ShowType forValue(int value) {
		for (ShowType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
