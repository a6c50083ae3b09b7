/*
 * A plain JFace TreeViewer that only passes the parent and style on to its superclass.
 */
package de.vw.exam.client.common.ui.id.viewer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Tree viewer for model elements.
 */
public class BaseTypedIdTreeViewer extends TreeViewer {

	public BaseTypedIdTreeViewer(final Composite parent, final int style) {
		super(parent, style);
	}
}
