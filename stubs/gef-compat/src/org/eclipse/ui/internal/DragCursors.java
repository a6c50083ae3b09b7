// Stub, not project code: stand-in for the workbench-internal DragCursors that GEF 3.2's flyout palette
// uses while it is dragged; today's workbench removed it.
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/**
 * The drag cursors of the old workbench, mapped to SWT system cursors.
 */
public final class DragCursors
{
	public static final int INVALID = 0, LEFT = 1, RIGHT = 2, TOP = 3, BOTTOM = 4, CENTER = 5, OFFSCREEN = 6, FASTVIEW = 7;

	private DragCursors()
	{
	}

	/** @return the system cursor for one of the constants above */
	public static Cursor getCursor(int which)
	{
		int c;
		switch (which)
		{
			case LEFT: c = SWT.CURSOR_SIZEW; break;
			case RIGHT: c = SWT.CURSOR_SIZEE; break;
			case TOP: c = SWT.CURSOR_SIZEN; break;
			case BOTTOM: c = SWT.CURSOR_SIZES; break;
			case CENTER: c = SWT.CURSOR_SIZEALL; break;
			// INVALID, OFFSCREEN and FASTVIEW all get SWT's no-entry system cursor here. The
			// workbench class drew its own image cursors instead.
			default: c = SWT.CURSOR_NO;
		}
		return Display.getCurrent().getSystemCursor(c);
	}
}
