/*
 * Copies the records of a group tree into a DbBuffer on its own thread, going depth-first into
 * nested groups until each group's GroupEnd or until stop is called.
 */
package jet.rptengine;

import jet.connect.DbBuffer;
import jet.connect.Record;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;

public class DataBufferFetcher implements Runnable {
	private Group root;

	private DbBuffer buffer;

	private volatile boolean stopped = false;

	public void stop() {
		stopped = true;
	}

	public DataBufferFetcher(Group root, DbBuffer buf) {
		this.root = root;
		this.buffer = buf;
	}

	public void start() {
		new Thread(this, "DataBufferFetcher").start();
	}

	/**
	 * Reads group items by increasing index and checks stopped before each read, so stop takes
	 * effect between items, including in nested calls.
	 */
	private void dump(Group group) {
		int index = 0;
		while (!stopped) {
			Object obj = group.peekOut(index++);
			if (obj instanceof Record) {
				Record row = (Record) obj;
				buffer.addRecord(row);
				continue;
			} else if (obj instanceof Group) {
				dump((Group) obj);
				continue;
			} else if (obj instanceof GroupEnd) {
				break;
			}
		}
	}

	public void run() {
		dump(root);
	}
}
