/*
 * Checks right after startup that the active page shows the modeler perspective and that the
 * Properties view is open on it, found by the standard property sheet id.
 */
package de.vw.exam.client.app.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.ModelerPerspective;

/**
 * The workbench starts with one window in the modeler perspective, with the Properties view.
 */
public class WorkbenchStartTest
{
	@Test
	public void windowShowsModelerPerspectiveWithProperties()
	{
		IWorkbenchPage page = TestUi.page();
		assertEquals(ModelerPerspective.ID, page.getPerspective().getId());
		assertNotNull(page.findView(IPageLayout.ID_PROP_SHEET));
	}
}
