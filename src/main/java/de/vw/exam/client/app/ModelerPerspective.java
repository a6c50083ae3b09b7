/*
 * Builds the modeler perspective layout around the editor area. The browser folder is split off to
 * the left first, so the bottom folder, built against the remaining editor area, spans only the
 * editor's width.
 */
package de.vw.exam.client.app;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The modeler perspective: a folder for the model browser left, the editor area, and below the editor the
 * Properties view with the debugger's Expressions view (the watch list) behind it.
 */
public class ModelerPerspective implements IPerspectiveFactory
{
	/** The perspective id, as OpenActivityDiagram names it. */
	public static final String ID = "perspective.modeler.nonRestricted"; //$NON-NLS-1$

	/** Id of the folder left of the editor that holds the model browser view. */
	public static final String BROWSER_FOLDER = "browser"; //$NON-NLS-1$

	/** Id of the debugger's Expressions view (org.eclipse.debug.ui), which shows the watch list. */
	public static final String EXPRESSION_VIEW = "org.eclipse.debug.ui.ExpressionView"; //$NON-NLS-1$

	/** {@inheritDoc} */
	@Override
	public void createInitialLayout(IPageLayout layout)
	{
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		// Ratio 0.25: the browser folder takes a quarter of the width the editor area had, and the
		// editor keeps three quarters.
		IFolderLayout browser = layout.createFolder(BROWSER_FOLDER, IPageLayout.LEFT, 0.25f, editorArea);
		browser.addView(ModelBrowserView.ID);
		// Ratio 0.7: the editor keeps the upper 70 percent of its height, and the bottom folder
		// gets the lower 30 percent.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, editorArea); //$NON-NLS-1$
		// The first view added to a folder is the visible tab, which is why the Properties view is
		// added before the Expressions view.
		bottom.addView(IPageLayout.ID_PROP_SHEET);
		bottom.addView(EXPRESSION_VIEW);
	}
}
