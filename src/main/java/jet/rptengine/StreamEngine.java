/*
 * Pages a report on its own thread by walking the group tree from the report engine and handing
 * sections to a JPageBreaker. Each record first lays out the headers of groups opened since the
 * last record, then the detail sections of its group; a group's footers follow once its contents
 * are exhausted. Header, detail and footer sections are indexed per container once, at
 * construction. Unless sorting is done by the server, records are copied into the DbBuffer as they
 * are paged. Whether paging ends normally or with an error, run() waits for the communicator's
 * engine to finish, then notifies listeners and calls afterRun.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.udo.JRGroupListener;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;

import timer.Clocker;

class StreamEngine implements Runnable {
	JCommunicator communicator;
	JReportEngine reportEngine;
	JPageBreaker pageBreaker = new JPageBreaker();
	JetRptReportPanel report;
	Thread engine;
	Vector groups = new Vector(), groupObjects = new Vector();
	private DbBuffer dbBuffer;

	private int pendingRecordIndex = -1, lastRecordIndex = -1;
	private Vector listeners;
	volatile boolean stopped = false;
	boolean sortByServer = false;
	private DataBufferFetcher dataFetcher;
	private Clocker clocker;

	/**
	 * Sets the flag that the paging loop and run() check between steps, and stops the data fetcher
	 * if one is set.
	 */
	void stop() {
		stopped = true;
		if (dataFetcher != null)
			dataFetcher.stop();
	}

	/**
	 * Gives the JRGroupListeners registered for this panel every record of the current group: all
	 * listeners are prepared first, then receive the records in order, then all are finished. A
	 * panel with no registered listeners is skipped.
	 */
	static void fetchGroupRecords(JReportEngine re, JetRptGroupPanel model) {
		Vector listeners = (Vector) re.communicator.groupVectors.get(model);
		if (listeners == null)
			return;
		Group group = re.getCurrentGroup();
		int i = listeners.size();
		for (int j = 0; j < i; j++)
			((JRGroupListener) listeners.elementAt(j)).prepareFetchRecords();
		dispatchRecords(group, listeners);
		for (int j = 0; j < i; j++)
			((JRGroupListener) listeners.elementAt(j)).finishFetchRecords();
	}

	/**
	 * Reads the group's items by position from 0, recursing into nested groups so their records
	 * reach the listeners in order; the walk stops at the group's GroupEnd.
	 */
	private static void dispatchRecords(Group group, Vector listeners) {
		Object o = null;
		int i = 0;
		while (true) {
			o = group.peekOut(i++);
			if (o instanceof Record) {
				int j = 0;
				while (j < listeners.size()) {
					JRGroupListener listener = (JRGroupListener) listeners
							.elementAt(j++);
					listener.fetchNewRecord((Record) o);
				}
			} else if (o instanceof Group)
				dispatchRecords((Group) o, listeners);
			else if (o instanceof GroupEnd)
				break;
		}
	}

	void startPaging() {
		// run() executes on a new thread named "paging", created in the report's thread group.
		engine = new Thread(report.group, this, "paging");
		engine.start();
	}

	StreamEngine(JCommunicator jcommunicator, JReportEngine jetrptengine) {
		communicator = jcommunicator;
		reportEngine = jetrptengine;
		report = jetrptengine.reportPanel;
		// Indexing once here means each lookup during paging is a single table hit.
		indexSections(report);
	}

	/**
	 * The panel and group are queued rather than laid out here, so the headers are placed only
	 * when the group's first record is fetched.
	 */
	private void processGroup(Group group) {
		reportEngine.setCurrentGroup(group);
		JetRptGroupPanel panel = (JetRptGroupPanel) group.getGroupModel()
				.getModelCreater();
		fetchGroupRecords(reportEngine, panel);
		groups.addElement(panel);
		groupObjects.addElement(group);

		fetchAndPage(group);
		if (stopped)
			return;
		// Nested groups change the current group while paging, so it is set back before this
		// group's footers are placed with the most recent record.
		reportEngine.setCurrentGroup(group);
		Record record = reportEngine.getCurrentRecord();
		processFooters(panel, record);
	}

	public void setSortByServer(boolean flag) {
		sortByServer = flag;
	}

	/**
	 * Pages a group's items in order until its GroupEnd or a stop request. A record keeps its
	 * index in the DbBuffer: when the record was already added while peeking at a group's first
	 * record, it is updated instead of added again.
	 */
	private void fetchAndPage(Group group) {
		JetRptGroupPanel pnl = (JetRptGroupPanel) group.getGroupModel()
				.getModelCreater();

		while (!stopped) {
			// The clocker runs only around the fetch, so it measures fetch time alone.
			clocker.restart();
			Object obj = group.fetch();
			clocker.pause();
			if (obj instanceof Record) {
				Record rec = (Record) obj;
			
				if (!sortByServer) {
					if (pendingRecordIndex != -1) {
						rec.setRecordIndex(pendingRecordIndex);
						pendingRecordIndex = -1;
						lastRecordIndex = -1;
						dbBuffer.updateRecord(rec);
					} else
						dbBuffer.addRecord(rec);
				}
			
				// headers of the groups opened since the last record are laid out first
				for (int i = 0; i < groups.size(); i++) {
					reportEngine
							.setCurrentGroup((Group) groupObjects.elementAt(i));
					breakHeaders((JetRptGroupPanel) groups.elementAt(i), rec);
				}
				// Clearing the queue ensures each group's headers are laid out only once.
				groups.removeAllElements();
				groupObjects.removeAllElements();
				reportEngine.setCurrentRecord(rec);
				processDetails(pnl, rec);
			
			} else if (obj instanceof Group) {
				reportEngine.peekFirstRecord((Group) obj);
				Record rec = reportEngine.getCurrentRecord();

				// Nested groups can start with the same record, so lastRecordIndex keeps it from
				// being added twice. For example, if record 0 opens both an outer and an inner
				// group, it is added once, and the later fetch of record 0 updates it and resets
				// both indices to -1.
				if (!sortByServer && lastRecordIndex != rec.getRecordIndex()) {
					lastRecordIndex = rec.getRecordIndex();
					dbBuffer.addRecord(rec);
					pendingRecordIndex = rec.getRecordIndex();
				}
				
				processGroup((Group) obj);
			} else if (obj instanceof GroupEnd)
				break;
		}
	}

	void setListeners(Vector vector) {
		listeners = vector;
	}

	/**
	 * Section lists keyed by their owning container, filled by indexSections in tree order.
	 */
	private Hashtable headerSections = new Hashtable(5),
			footerSections = new Hashtable(5),
			detailSections = new Hashtable(5);

	/**
	 * Headers of the report panel take a different path: the page breaker's onEnd is called first,
	 * each header starts a section, and a page is laid out. Group headers are placed as templates.
	 */
	private void breakHeaders(JetRptGroupPanel pnl, Record rec) {
		pageBreaker.setRecord(rec);
		Vector sections = (Vector) headerSections.get(pnl);
		int size = sections.size();

		if (pnl instanceof JetRptReportPanel)
			pageBreaker.onEnd();

		for (int i = 0; i < size; i++) {
			JetRptHeaderPanel section = (JetRptHeaderPanel) sections
					.elementAt(i);

			if (pnl instanceof JetRptReportPanel) {
				pageBreaker.beginSection(section);
			} else
				pageBreaker.placeTemplate(section);
		}
		if (pnl instanceof JetRptReportPanel) {
			pageBreaker.layoutPage();
		}
	}

	private void processDetails(JetRptGroupPanel pnl, Record rec) {
		pageBreaker.setRecord(rec);
		Vector sections = (Vector) detailSections.get(pnl);
		int size = sections.size();

		for (int i = 0; i < size; i++) {
			JetRptSection section = (JetRptSection) sections.elementAt(i);
			pageBreaker.placeTemplate(section);
		}
	}

	private void processFooters(JetRptGroupPanel pnl, Record rec) {
		pageBreaker.setRecord(rec);
		Vector sections = (Vector) footerSections.get(pnl);
		int size = sections.size();

		for (int i = 0; i < size; i++) {
			JetRptSection section = (JetRptSection) sections.elementAt(i);
			pageBreaker.placeTemplate(section);
		}
	}

	public boolean isSortByServer() {
		return sortByServer;
	}

	/**
	 * Files every header, footer and detail section under its parent container so that paging can
	 * look the sections up by panel.
	 */
	private final void indexSections(JetRptReportPanel report) {
		TreeIterater iterater = new TreeIterater(report, false, true);
		JetObject obj = null;

		while ((obj = (JetObject) iterater.next()) != null) {
			if (obj instanceof JetRptSection) {
				JetRptSection section = (JetRptSection) obj;
				JetRptBreakContainer parent = (JetRptBreakContainer) section
						.getParent();

				if (section instanceof JetRptHeaderPanel) {
					Vector sections = (Vector) headerSections.get(parent);
					if (sections == null) {
						sections = new Vector();
						headerSections.put(parent, sections);
					}
					sections.addElement(section);
				} else if (section instanceof JetRptFooterPanel) {
					Vector sections = (Vector) footerSections.get(parent);
					if (sections == null) {
						sections = new Vector();
						footerSections.put(parent, sections);
					}
					sections.addElement(section);
				} else if (section instanceof JetRptDetailPanel) {
					// details inside a page panel belong to its enclosing container
					if (parent instanceof JetRptPagePanel)
						parent = (JetRptBreakContainer) parent.getParent();

					Vector sections = (Vector) detailSections.get(parent);
					if (sections == null) {
						sections = new Vector();
						detailSections.put(parent, sections);
					}
					sections.addElement(section);
				}
			}
		}
	}

	/**
	 * Paging order: initialize the page breaker, fetch the top group, seed the DbBuffer with its
	 * first record, then page the group and finish the report.
	 */
	public void run() {
	
		Clocker mc = new Clocker();
		mc.reset();

		try {
			pageBreaker.initialize(reportEngine);
			Group group = (Group) reportEngine.fetch();
			// A missing group or an early stop skips paging entirely, but the finally block still
			// runs.
			if (group == null || stopped)
				return;
			reportEngine.peekFirstRecord(group);
			Record rec = reportEngine.getCurrentRecord();
			dbBuffer = communicator.getDbBuffer(0);
			if (!sortByServer) {
				// The first record is added now and marked pending, so that its later fetch
				// updates it in place.
				lastRecordIndex = rec.getRecordIndex();
				dbBuffer.addRecord(rec);
				pendingRecordIndex = rec.getRecordIndex();
			} else
				dbBuffer.setOptimizeFetch(true);
			pageBreaker.setRecord(rec);
			pageBreaker.setRecordModel(dbBuffer.getRecordModel());
			// Created after the initial fetch and kept paused, so its total covers only the
			// fetches in fetchAndPage.
			clocker = new Clocker();
			clocker.pause();
			processGroup(group);
			if (stopped)
				return;
			pageBreaker.finishReport();
		} catch (Throwable ex) {
			if (JDebug.DEBUG) {
				ex.printStackTrace();
			}
			try {
				report.setLevel(4);
			} catch (UserException me) {
				if (JDebug.DEBUG) {
					JDebug.WARNING(me);
				}
			}
			// Listeners in this vector are cast to ThreadErrorListener here and to EngineListener
			// in the finally block, so each must implement both.
			communicator.fault();
			if (listeners != null) {
				int i = listeners.size();
				for (int j = 0; j < i; j++) {
					((ThreadErrorListener) listeners.elementAt(j))
							.ThreadException(Thread.currentThread(), ex);
				}
			}
		} finally {
			if (stopped)
				reportEngine.stop();
			mc.output("Mem Paging");
			EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
			try {
				((JDataStream) communicator.getDataStream(0)).maxSaving();
			} catch (Exception _ex) {
			}

			// Blocks until the communicator reports that its engine has finished, re-checking
			// every 500 ms or sooner when notified.
			synchronized (communicator) {
				while (!communicator.isEngineFinished()) {
					try {
						communicator.wait(500L);
					} catch (Exception _ex) {
					}
				}
			}
			if (listeners != null) {
				int i = listeners.size();
				for (int j = 0; j < i; j++) {
					((EngineListener) listeners.elementAt(j)).finished();
				}
			}
			reportEngine.afterRun();
		}
		// Reached only when run() did not return early from the try block.
		mc.output("Paging");
		if (clocker != null)
			clocker.output("Fetch from databuffer");
	}
}
