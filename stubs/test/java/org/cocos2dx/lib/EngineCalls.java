// Stand-in for the game's C++ side (libcocos2dcpp, a host program): every call that the Java side
// makes into the engine is kept here, in order, with its arguments, for tests and the launcher.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EngineCalls {
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			return name + Arrays.deepToString(args);
		}
	}

	private static final List<Call> calls = new ArrayList<>();

	private EngineCalls() {
	}

	public static synchronized void add(String name, Object... args) {
		calls.add(new Call(name, args));
	}

	public static synchronized List<Call> all() {
		return new ArrayList<>(calls);
	}

	/** The calls of one name, in order. */
	public static synchronized List<Call> named(String name) {
		List<Call> found = new ArrayList<>();
		for (Call call : calls) {
			if (call.name.equals(name)) {
				found.add(call);
			}
		}
		return found;
	}

	/** The latest call of that name, or null. */
	public static synchronized Call last(String name) {
		List<Call> found = named(name);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	public static synchronized void clear() {
		calls.clear();
	}
}
