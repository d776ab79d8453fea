/* Stand-in for the platform that loads these plug-ins: a list about to build its columns. */
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeCreateListColumnsArgs extends EventObject {
	public BeforeCreateListColumnsArgs(Object source) {
		super(source);
	}
}
