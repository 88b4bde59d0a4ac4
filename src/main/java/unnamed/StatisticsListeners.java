/*
 * Keeps one process-wide list of run statistics listeners; register appends in call order, and
 * getListeners returns that same live list.
 */
package unnamed;

import com.fenradex.novor.api.stat.RunStatisticsListener;

import java.util.LinkedList;
import java.util.List;

final public class StatisticsListeners {

	private static List listeners;
	
	static {
		listeners = new LinkedList();
	}
	
	public static void register(RunStatisticsListener listener) {
		listeners.add(listener);
	}
	
	public static List getListeners() {
		return listeners;
	}
	
}
