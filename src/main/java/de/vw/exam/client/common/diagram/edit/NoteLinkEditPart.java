/*
 * Provides the edit part for links not claimed by a diagram's own factory, drawn as a dashed
 * GlobalConnectionFigure. It has no node policy, so nothing can connect to the link itself. A
 * delete request yields a private command that clears the link's ends by feature name and sets
 * them again on undo.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.diagram.editor.DiagramEditor;
import de.vw.exam.client.common.diagram.figures.GlobalConnectionFigure;
import de.vw.exam.client.common.diagram.policies.NodeEditPolicy;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Edit part of a note link: a dashed line that can be deleted.
 */
public class NoteLinkEditPart extends AbstractEdgeEditPart {

	/**
	 * @param dgmEditor the editor showing this part
	 */
	public NoteLinkEditPart(DiagramEditor<?> dgmEditor) {
		super(dgmEditor);
	}

	protected IFigure createFigure() {
		final GlobalConnectionFigure figure = new GlobalConnectionFigure(this);
		figure.setLineStyle(Graphics.LINE_DASH);
		return figure;
	}

	protected NodeEditPolicy getNodeEditPolicy() {
		return null;
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnectionEditPolicy() {
			protected Command getDeleteCommand(GroupRequest request) {
				return new DeleteLinkCommand(getCastedModel());
			}
		});
	}

	/**
	 * Deletes a link by clearing its "fromNode" and "toNode" features; undo sets them again.
	 */
	private static class DeleteLinkCommand extends Command {
		private final AbstractEdgeTO link;
		private final EStructuralFeature fromFeature;
		private final EStructuralFeature toFeature;
		private final Object from;
		private final Object to;

		/**
		 * Ends and features are captured when the command is built, at request time, so undo
		 * restores the ends the link had then.
		 */
		DeleteLinkCommand(AbstractEdgeTO link) {
			super("Delete Link");
			this.link = link;
			// Looked up by name, the same feature names DeleteSymbolCommand's setSourceTarget
			// passes to DiagramTools.
			this.fromFeature = link.eClass().getEStructuralFeature("fromNode");
			this.toFeature = link.eClass().getEStructuralFeature("toNode");
			this.from = link.getFromNode();
			this.to = link.getToNode();
		}

		public void execute() {
			// No redo is overridden; GEF's default redo calls execute, which clears the ends
			// again.
			link.eSet(fromFeature, null);
			link.eSet(toFeature, null);
		}

		public void undo() {
			link.eSet(fromFeature, from);
			link.eSet(toFeature, to);
		}
	}
}
