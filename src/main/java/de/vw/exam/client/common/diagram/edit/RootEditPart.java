/*
 * Supplies the single figure under which every diagram symbol is drawn: a layer with
 * FreeformLayout, whose extent follows its children into negative coordinates, so each subclass
 * only adds its own behaviour on top.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.diagram.editor.DiagramEditor;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;

/**
 * The contents edit part of a diagram: a free-form layer in which the symbols are placed by
 * their bounds.
 */
public abstract class RootEditPart extends AbstractBaseEditPart {

	/**
	 * @param dgmEditor the editor showing this part
	 */
	public RootEditPart(DiagramEditor<?> dgmEditor) {
		super(dgmEditor);
	}

	protected IFigure createFigure() {
		final FreeformLayer layer = new FreeformLayer();
		layer.setLayoutManager(new FreeformLayout());
		return layer;
	}
}
