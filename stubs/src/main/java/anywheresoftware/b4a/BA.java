// Stand-in for the runtime's BA: subs by name, events, WaitFor waiters and the event queue.
package anywheresoftware.b4a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BA {
	public static final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
	public static final Map<String, Object[]> waiters = new HashMap<>();
	public static Object sender;
	public static Exception lastException;
	private static final Map<String, Method> subs = new HashMap<>();

	public abstract static class ResumableSub {
		public int state;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public interface IterableList {
		int getSize();

		Object Get(int index);
	}

	public void loadHtSubs(Class<?> c) {
		for (Method m : c.getDeclaredMethods())
			if (m.getName().startsWith("_")) subs.put(m.getName().substring(1).toLowerCase(), m);
	}

	/** Queues an event that started on another thread; the message loop raises it. */
	public void post(Runnable event) {
		queue.add(event);
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		event = event.toLowerCase();
		BA.sender = sender;
		Object[] waiter = waiters.get(event);
		try {
			if (waiter != null && (waiter[1] == null || waiter[1].equals(sender))) {
				waiters.remove(event);
				((ResumableSub) waiter[0]).resume(this, params);
				return null;
			}
			Method sub = subs.get(event);
			return sub == null ? null : sub.invoke(null, params);
		} catch (Exception e) {
			throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
		}
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public static void printException(Throwable e, boolean fullTrace) {
		e.printStackTrace();
	}

	public static int switchObjectToInt(Object value, Object... options) {
		for (int i = 0; i < options.length; i++)
			if (options[i].equals(value)) return i;
		return -1;
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static String NumberToString(int n) {
		return String.valueOf(n);
	}
}
