package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.core.debug.Debug;
import de.vw.exam.client.common.core.debug.IExamBreakpoint;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;

/**
 *<code>LineBorder</code> shows a blue border with a breakpoint icon on a node that has a breakpoint
 *
 */
public class DecorationLineBorder extends LineBorder {
	
	/**
	 * Declare model which class has border.
	 */
	private final ADAbstractNodeTO node;
	
	/**
	 * Standart Class Constructor setting model
	 * @param model model of border.
	 */
	public DecorationLineBorder(ADAbstractNodeTO model) {
		this.node = model;
	}

	/**
	 * Returns space for the breakpoint icon for operation call and test flow nodes, none otherwise.
	 * @param figure <code>Figure</code> for which border is seen.
	 * @return calculated Inserts for this border.
	 */
	public Insets getInsets(IFigure figure) {
		// Reserves 8 pixels at the top and left only for operation call and test flow nodes. This
		// happens whether or not a breakpoint exists, so the node layout does not shift when one
		// is toggled.
		Insets insets = new Insets(0,0,0,0);
		if(node instanceof ADAbstractOperationCallNodeTO ||  node instanceof ADTestFlowNodeTO){
			//insets space after paint to draw icon
			insets = new Insets(8,8,0,0);
		}
		else{
			insets = new Insets(0,0,0,0);
		}
		return insets;
	}

	/**
	 * Calls {@link LineBorder paint(...)}.
	 * If the {@link ADAbstractNodeTO} as breakpoint added the icon to the top left corner of the border
	 * 
	 *  @param figure <code>Figure</code> for which border is seen.
	 *  @param graphics <code>Graphics</code> to be used to paint.
	 *  @param insets <code>Insets</code> where to paint.
	 */
	@Override
	public void paint(final IFigure figure, final Graphics graphics, final Insets insets) {
		
		Image breakpointImage = null;
		try {	
			// A failure is logged and painting continues as if there were no breakpoint.
			breakpointImage = getBreakpoint();
		} catch (CoreException e) {
			Log.logger(this).error(e.getMessage(), e);
		}
		//If there is an breakpoint paint and a border arround it
		if (breakpointImage != null){
			// The blue line is drawn only when there is a breakpoint. Otherwise only the space
			// from getInsets remains.
			graphics.setForegroundColor(ColorConstants.blue);
			super.paint(figure, graphics, insets);
		}
		
		tempRect.setBounds(getPaintRectangle(figure, insets));
		// Same rounding as the line border. For width 3 the rectangle loses 1 pixel in width and
		// height and then 1 pixel on each side, so the icon sits just inside the line.
		if (getWidth()%2 == 1) {
			tempRect.width--;
			tempRect.height--;
		}
		tempRect.shrink(getWidth()/2,getWidth()/2 );
		// This is the same shared rectangle as tempRect above, so it reads the shrunk bounds.
		Point bpImageLoc = AbstractBorder.tempRect.getTopLeft();
		if (breakpointImage != null){
			graphics.drawImage(breakpointImage, bpImageLoc);
		}
	}
	
	/**
	 * Check if there is an breakpoint at assigned model and returns an {@link Image} that
	 * represents it. if there is an condition the corresponding image will be returned.
	 * If there is no breakpoint <code>null</code> is returned.
	 * @return An {@link Image} that represents an breakpoint with or without condition.
	 * @throws CoreException If there is an problem loading an breakpoint from the platform
	 */
	private Image getBreakpoint() throws CoreException{
		Image breakpointImage = null;
		IExamBreakpoint bp = Debug.getBreakpointFactory().getBreakpoint(node);
		if(bp != null){
			if(bp.isEnabled()){
				// A null or empty condition counts as no condition. Enabled state and condition
				// select one of four icons.
				if(bp.getCondition() != null && !bp.getCondition().isEmpty())
					breakpointImage = ImageHelper.getImage(ImageConstants.BREAKPOINT_CONDITION);
				else
					breakpointImage = ImageHelper.getImage(ImageConstants.BREAKPOINT);
			}else{
				if(bp.getCondition() != null && !bp.getCondition().isEmpty()){
					breakpointImage = ImageHelper.getImage(ImageConstants.BREAKPOINT_DISABLED_CONDITION);
				}
				else{
					breakpointImage = ImageHelper.getImage(ImageConstants.BREAKPOINT_DISABLED);
				}
			}
		}
		return breakpointImage;
	}
	
	/**
	 * @return if there is an breakpoint set to assigned npde.
	 */
	public boolean hasBreakpoint() {
		// True for any breakpoint, enabled or disabled.
		IExamBreakpoint bp = Debug.getBreakpointFactory().getBreakpoint(node);
		if(bp == null){
			return false;
		}
		return true;
	}
}
