/*
 * Creates a symbol in a diagram as an undoable command. Callers set the diagram, symbol type,
 * bounds and creation object before execute. The base execute builds only comment symbols: it
 * gives them bounds and a local id and attaches them to the diagram. It records that it did so,
 * and undo and redo detach and re-attach only such comments. Any other symbol type is left null
 * for a subclass to build.
 */
package de.vw.exam.client.common.diagram.commands;

import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.shared.ws1.ExamMeta;
import de.vw.exam.shared.ws1.anyeditor.AbstractCommentTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEditableWithCreateNextLocalIdTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Creates a symbol of the set type in the set diagram. This class itself builds only the kinds
 * all diagrams share, the comments; subclasses build the others in execute after calling super
 * when {@link #symbol} is still null.
 */
public class CreateCommand extends TransactionalCommand {

	/** The diagram the symbol is created in. */
	protected AbstractNodeDiagramTO diagram;

	/** The created symbol, null until created. */
	protected AbstractNodeTO symbol;

	/** The class of the symbol to create. */
	protected Class<?> symbolTypeIdentifier;

	/** Location and size of the new symbol. */
	protected Rectangle bounds;

	/**
	 * Kept for subclasses; the base execute does not read it.
	 */
	private Object modelCreationRequiredObject;

	/** True if this class created {@link #symbol}, so its undo and redo handle it. */
	private boolean createdHere;

	public CreateCommand(String label) {
		super(label);
	}

	/**
	 * Sets the object the new symbol is made from: a dialog or drop result.
	 */
	public void setModelCreationRequiredObject(Object object) {
		modelCreationRequiredObject = object;
	}

	/**
	 * The object set by {@link #setModelCreationRequiredObject(Object)}.
	 */
	protected Object getModelCreationRequiredObject() {
		return modelCreationRequiredObject;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public void setSymbolType(Class<? extends AbstractNodeTO> type) {
		symbolTypeIdentifier = type;
	}

	public void setDiagram(AbstractNodeDiagramTO diagram) {
		this.diagram = diagram;
	}

	/**
	 * The created symbol, or null before execute.
	 */
	public AbstractNodeTO getNewObject() {
		return symbol;
	}

	/**
	 * Creates a comment when the symbol type is a comment type and a diagram is set; otherwise
	 * does nothing.
	 */
	@Override
	public void execute() {
		// Execute does nothing when a symbol already exists, when the diagram or type is missing,
		// or when the type is not a comment type. Running it a second time therefore never adds a
		// second comment.
		if (symbol != null || diagram == null || symbolTypeIdentifier == null
				|| !AbstractCommentTO.class.isAssignableFrom(symbolTypeIdentifier)) {
			return;
		}
		AbstractNodeTO comment = (AbstractNodeTO) ExamMeta.create(symbolTypeIdentifier);
		if (bounds != null) {
			// Without bounds the comment keeps whatever bounds ExamMeta.create gives it.
			DiagramTools.setBounds(comment, bounds);
		}
		if (diagram instanceof AbstractEditableWithCreateNextLocalIdTO) {
			// The local id is drawn from the diagram only when it can create one. It is taken once
			// here, so redo re-attaches the same comment with the same id.
			DiagramTools.setValue(comment, "localId",
					((AbstractEditableWithCreateNextLocalIdTO) diagram).createNextLocalId());
		}
		// The diagram is passed as both the parent and the diagram of the comment.
		DiagramTools.setParent(comment, diagram, diagram);
		symbol = comment;
		// Lets undo and redo tell a comment made here from a symbol a subclass built, which they
		// leave to the subclass.
		createdHere = true;
	}

	@Override
	public void undo() {
		if (createdHere) {
			// Undo detaches the comment but keeps the object, so redo re-attaches that same
			// instance.
			DiagramTools.removeParent(symbol);
		}
	}

	@Override
	public void redo() {
		if (createdHere) {
			DiagramTools.setParent(symbol, diagram, diagram);
		}
	}
}
