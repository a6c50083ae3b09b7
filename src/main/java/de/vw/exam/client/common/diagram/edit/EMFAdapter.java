package de.vw.exam.client.common.diagram.edit;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;

/**
 * EMF adapter that hands every notification, adapter removal included, to handleNotification.
 */
public abstract class EMFAdapter extends AdapterImpl {

	public void notifyChanged(Notification msg) {
		handleNotification(msg.getEventType(), msg.getNotifier(), msg);
	}

	/**
	 * Handles a notification of the target.
	 * 
	 * @param evType the event type, equal to msg.getEventType()
	 * @param notifier the notifying object
	 * @param msg the notification
	 */
	protected abstract void handleNotification(int evType, Object notifier, Notification msg);
}
