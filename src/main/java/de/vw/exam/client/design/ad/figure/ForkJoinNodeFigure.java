package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.emf.ecore.EObject;

/**
 * Forms a ControlFork/Join figure. We paint a simple thick rectangle simulating
 * a fork/join constraint arrow.
 * 
 */
public class ForkJoinNodeFigure extends RectangleFigure implements
		PresentationFigure, ISetInsetsFigure {
	/** The line width of the rectangle. */
	private int myLineWidth = 5;
	/** The margins of this figure. */
	private MarginBorder margins;
	/**
	 * The tooltip label we assign to this figure.
	 */
	private Label toolTipLabel;
	/** Node to create an unique figure id */
	private ADNodeTO node;

	/**
	 * Standard ctor, initializes the figure.
	 * 
	 * @param node
	 *            the fork or join node shown by this figure.
	 */
	public ForkJoinNodeFigure(ADNodeTO node) {
		this.node = node;
		// The tooltip text is fixed here from the node. It does not follow later changes to the
		// node.
		if (AdTools.isControlFork(node))
			toolTipLabel = new Label("ControlFork");
		else
			toolTipLabel = new Label("ControlJoin");
		// A black fill makes the thick rectangle read as a solid bar.
		setBackgroundColor(ColorConstants.black);
	}

	/**
	 * Returns the new width of the thick rectangle that defines the fork/join
	 * constraint.
	 * 
	 * @return the width.
	 */
	public int getLineWidth() {
		return myLineWidth;
	}

	/**
	 * Sets the new width of the thick rectangle that defines the fork/join
	 * constraint.
	 * 
	 * @param w
	 *            the width.
	 */
	public void setLineWidth(int w) {
		this.myLineWidth = w;
	}

	public void updatePresentation(EObject model) {
	}

	public void setToolTip(IFigure f) {
		// The argument is ignored; the fork/join label built in the constructor is always
		// installed.
		super.setToolTip(this.toolTipLabel);
	}

	@Override
	public void setInsets(Insets insets) {
		// The insets become a MarginBorder, which replaces any border set before.
		margins = new MarginBorder(insets);
		setBorder(margins);
	}

	public void setFigureId(String newString) {
	}

	@Override
	public String getFigureId() {
		// Neither the region nor a suffix is part of this id, so all forks share one id and all
		// joins share another.
		if (AdTools.isControlFork(node))
			return ("ForkNodeFigure_ForkNodeFigure");
		else
			return ("JoinNodeFigure_JoinNodeFigure");
	}
}
