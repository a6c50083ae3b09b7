package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.edit.AbstractNodeEditPart;
import de.vw.exam.client.common.diagram.policies.NodeEditPolicy;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.DecorationLineBorder;
import de.vw.exam.client.design.ad.figure.IconLineBorder;
import de.vw.exam.client.design.ad.policies.ADNodeEditPolicy;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;

/**
 * This is the abstract edit part for activitydiagrams. It does some basic stuff and provides a NodeEditPolicy.
 */
public class AbstractAdNodeEditPart extends AbstractNodeEditPart {

	/**
	 * One border instance is reused across refreshes; only its color, icon and text are replaced
	 * each time.
	 */
	private final IconLineBorder iconBorder = new IconLineBorder();

	/**
	 * Constructs new instance of this class.
	 * 
	 * @param dgmEditor
	 *            the current diagram editor
	 */
	public AbstractAdNodeEditPart(ActivityDiagramEditor dgmEditor) {
		super(dgmEditor);
	}

	protected IFigure createFigure() {
		return null;
	}

	protected NodeEditPolicy getNodeEditPolicy() {
		return new ADNodeEditPolicy();
	}

	/**
	 * Casts the model to ADAbstractNodeTO, Convinience Method
	 * 
	 * @return the result of the cast
	 */
	@Override
	public ADAbstractNodeTO getCastedModel() {
		return (ADAbstractNodeTO) super.getCastedModel();
	}

	/**
	 * Used to color green if a node is part of the report.
	 */
	protected void refreshForeGroundColorProperties() {

		// The instanceof test runs before the cast, so models that are not ADNodeTO fall back to
		// black instead of failing.
		if (getCastedModel() instanceof ADNodeTO && ((ADNodeTO) getCastedModel()).isDocumentStepInReport()) {

			getCastedFigure().setForegroundColor(ColorConstants.green);
		} else {

			getCastedFigure().setForegroundColor(ColorConstants.black);
		}
	}

	/**
	 * Used to color green if a node is part of the report.
	 */
	protected void refreshBackGroundColorProperties() {
		if (getCastedModel() instanceof ADNodeTO && ((ADNodeTO) getCastedModel()).isDocumentStepInReport()) {

			getCastedFigure().setBackgroundColor(ColorConstants.green);
		} else {

			getCastedFigure().setBackgroundColor(ColorConstants.black);
		}
	}

	/**
	 * Draws additional lines based on border.
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();

		// White background and no tooltip are set on every refresh, so an earlier highlight does
		// not carry over when the node is no longer selected.
		getCastedFigure().setBackgroundColor(ColorConstants.white);
		getCastedFigure().setToolTip(null);

		// The decoration border is the default; the highlighting branch below replaces it with the
		// shared icon border.
		DecorationLineBorder border = new DecorationLineBorder(getCastedModel());
		getCastedFigure().setBorder(border);

		if (dgmEditor.getHighlightingIconProvider() != null
				&& dgmEditor.getHighlightingSelection().contains(getCastedModel())) {
			iconBorder.setColor(dgmEditor.getHighlightingIconProvider().getForegroundColor(getCastedModel()));
			iconBorder.setIcon(dgmEditor.getHighlightingIconProvider().getImage(getCastedModel()));
			iconBorder.setDescr(dgmEditor.getHighlightingIconProvider().getText(getCastedModel()));
			getCastedFigure().setBorder(iconBorder);
			getCastedFigure().setBackgroundColor(
					dgmEditor.getHighlightingIconProvider().getBackgroundColor(getCastedModel()));
		}

		// Applied last, so the debug color wins over both white and the provider's background.
		if (this.isHighlightedSymbol) {
			getCastedFigure().setBackgroundColor(dgmEditor.getDebugColor());
		}

	}
}
