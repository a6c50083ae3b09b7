/*
 * Provides the edit part for notes and draws them as a NoteFigure. Its link policy comes from the
 * factory that created it, and a delete request yields a DeleteSymbolCommand. The drag policy is
 * always made resizable, and every model change except adapter removal triggers a full refresh.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.diagram.commands.DeleteSymbolCommand;
import de.vw.exam.client.common.diagram.editor.DiagramEditor;
import de.vw.exam.client.common.diagram.figures.NoteFigure;
import de.vw.exam.client.common.diagram.policies.NodeEditPolicy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Edit part of a note (AbstractCommentTO): shows its text; it can be moved, resized and deleted,
 * and links start at it through the factory's node edit policy.
 */
public class NoteEditPart extends AbstractNodeEditPart {

	private final BaseEditPartFactory factory;

	/**
	 * @param dgmEditor the editor showing this part
	 * @param factory the factory that supplies the node edit policy
	 */
	public NoteEditPart(DiagramEditor<?> dgmEditor, BaseEditPartFactory factory) {
		super(dgmEditor);
		this.factory = factory;
	}

	protected IFigure createFigure() {
		return new NoteFigure();
	}

	protected NodeEditPolicy getNodeEditPolicy() {
		// The factory makes a new policy each time the policies are created; null means notes take
		// no links.
		return factory.createNodeEditPolicy();
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentEditPolicy() {
			protected Command createDeleteCommand(GroupRequest deleteRequest) {
				// Detaching the note also cuts its links, and undo restores both.
				return new DeleteSymbolCommand(getCastedModel());
			}
		});
	}

	/**
	 * Notes are always resizable: a move-only drag policy from the container is replaced by a
	 * resizable one.
	 */
	public void installEditPolicy(Object role, EditPolicy policy) {
		// Example: a container that installs a NonResizableEditPolicy for the drag role gets a
		// ResizableEditPolicy here instead; a ResizableEditPolicy passes unchanged, being itself a
		// NonResizableEditPolicy.
		if (EditPolicy.PRIMARY_DRAG_ROLE.equals(role) && policy instanceof NonResizableEditPolicy
				&& !(policy instanceof ResizableEditPolicy)) {
			policy = new ResizableEditPolicy();
		}
		super.installEditPolicy(role, policy);
	}

	protected void doHandleNotification(int evType, Object notifier, Notification notification) {
		// Skipped because this notice arrives from removeAdapters while the part is deactivating.
		if (evType != Notification.REMOVING_ADAPTER) {
			refresh();
		}
	}
}
