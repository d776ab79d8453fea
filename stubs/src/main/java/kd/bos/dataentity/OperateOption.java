/* Stand-in for the platform that loads these plug-ins: an operation's variables. */
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {
	private final Map<String, String> variables = new HashMap<>();

	public static OperateOption create() {
		return new OperateOption();
	}

	public OperateOption copy() {
		OperateOption copy = create();
		copy.variables.putAll(variables);
		return copy;
	}

	public void setVariableValue(String name, String value) {
		variables.put(name, value);
	}

	public String getVariableValue(String name, String defaultValue) {
		return variables.containsKey(name) ? variables.get(name) : defaultValue;
	}

	public Map<String, String> getVariables() {
		return variables;
	}
}
