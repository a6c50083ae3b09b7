/*
 * Serves as the common base of the diagram's node-style edit parts. While the part is active it
 * keeps one EMF adapter on its model and forwards each notification to doHandleNotification, which
 * subclasses override to react. Direct-edit and double-click requests both end in
 * performDirectEdit, and setHighlightedSymbol stores the debugger flag before calling
 * refreshVisuals.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.diagram.editor.DiagramEditor;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Base of the diagram's graphical edit parts: listens to its EMF model while active, routes
 * direct-edit and open requests to performDirectEdit, and can be highlighted by the debugger.
 */
public abstract class AbstractBaseEditPart extends AbstractGraphicalEditPart {

	/** The editor showing this part. */
	protected DiagramEditor<?> dgmEditor;

	/** True while the debugger highlights this symbol. */
	protected boolean isHighlightedSymbol;

	/**
	 * A single adapter instance per part; it has one target at a time, and removeAdapters uses
	 * that target to find what to detach from.
	 */
	private final EMFAdapter modelAdapter = new EMFAdapter() {
		protected void handleNotification(int evType, Object notifier, Notification msg) {
			doHandleNotification(evType, notifier, msg);
		}
	};

	/**
	 * @param dgmEditor the editor showing this part
	 */
	public AbstractBaseEditPart(DiagramEditor<?> dgmEditor) {
		this.dgmEditor = dgmEditor;
	}

	/**
	 * @return the editor showing this part
	 */
	public DiagramEditor<?> getDgmEditor() {
		return dgmEditor;
	}

	public void activate() {
		super.activate();
		// Listening starts only after GEF's activation, so model changes made earlier reach no
		// handler.
		installAdapters();
	}

	public void deactivate() {
		// Removing the adapter first stops notifications from reaching a part while GEF tears it
		// down.
		removeAdapters();
		super.deactivate();
	}

	/**
	 * Puts the model listener on the model.
	 */
	protected void installAdapters() {
		// Models that are not EMF notifiers get no listener and so never reach
		// doHandleNotification.
		if (getModel() instanceof Notifier) {
			((Notifier) getModel()).eAdapters().add(modelAdapter);
		}
	}

	/**
	 * Takes the model listener off the object it listens to.
	 */
	protected void removeAdapters() {
		// Uses the adapter's target rather than getModel(), so it detaches from the object it was
		// really added to, even if the model was replaced in between.
		final Notifier target = modelAdapter.getTarget();
		if (target != null) {
			target.eAdapters().remove(modelAdapter);
		}
	}

	/**
	 * Called for every notification of a listened model object. Does nothing by default.
	 * 
	 * @param evType the event type, equal to notification.getEventType()
	 * @param notifier the notifying object
	 * @param notification the notification
	 */
	protected void doHandleNotification(int evType, Object notifier, Notification notification) {
		// nothing by default
	}

	/**
	 * Direct-edit and open (double-click) requests go to performDirectEdit.
	 */
	public void performRequest(Request req) {
		if (RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()) || RequestConstants.REQ_OPEN.equals(req.getType())) {
			performDirectEdit(req);
		}
	}

	/**
	 * Opens the part's editor. Parts without one do nothing.
	 * 
	 * @param req the direct-edit or open request
	 */
	protected void performDirectEdit(Request req) {
		// nothing to edit by default
	}

	/**
	 * Sets or clears the debug highlight and refreshes the visuals.
	 * 
	 * @param highlighted true to highlight
	 */
	public void setHighlightedSymbol(boolean highlighted) {
		this.isHighlightedSymbol = highlighted;
		refreshVisuals();
	}

	/**
	 * @return the model
	 */
	public EObject getCastedModel() {
		// Throws ClassCastException if the model is not an EObject.
		return (EObject) getModel();
	}

	/**
	 * @return the figure
	 */
	public IFigure getCastedFigure() {
		return getFigure();
	}

	/**
	 * Should return true if symbol can be resized; independent of any layouting mechanism.
	 * 
	 * @param symbol a child symbol
	 * @return true by default
	 */
	public boolean isResizableSymbol(AbstractNodeTO symbol) {
		return true;
	}
}
