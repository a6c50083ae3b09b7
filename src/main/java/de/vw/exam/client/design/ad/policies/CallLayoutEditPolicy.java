/*
 * Gives every child of a call a non-resizable edit policy whose focus and selection feedback goes
 * to the child's value label. The label's selected and focus flags mark the state instead of the
 * policy's default feedback. The primary selection sets both flags. A secondary selection sets
 * only the selected flag. Hiding clears both flags.
 */
package de.vw.exam.client.design.ad.policies;

import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.client.design.ad.figure.SelectionLabel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * Layout-Policy für Aufrufe; die Argumente können selektiert werden.
 */
public class CallLayoutEditPolicy extends FixedLayoutEditPolicy
{
	@Override
	protected EditPolicy createChildEditPolicy(final EditPart child)
	{
		return new NonResizableEditPolicy()
		{

			// Casts the host, so every child of this layout must be an ArgumentValueEditPart; any
			// other child fails with a ClassCastException here.
			private SelectionLabel getValueLabel()
			{
				return ( (ArgumentValueEditPart)getHost() ).getCastedFigure().getValueLabel();
			}

			@Override
			@SuppressWarnings("synthetic-access")
			protected void showFocus()
			{
				getValueLabel().setFocus(true);
			}

			@Override
			protected void hideFocus()
			{
				getValueLabel().setFocus(false);
			}

			@Override
			@SuppressWarnings("synthetic-access")
			protected void showSelection()
			{
				getValueLabel().setSelected(true);
				// Focus is cleared so that only the primary selection shows the focus look.
				getValueLabel().setFocus(false);
			}

			@Override
			@SuppressWarnings("synthetic-access")
			protected void showPrimarySelection()
			{
				getValueLabel().setSelected(true);
				getValueLabel().setFocus(true);
			}

			@Override
			@SuppressWarnings("synthetic-access")
			protected void hideSelection()
			{
				getValueLabel().setSelected(false);
				getValueLabel().setFocus(false);
			}
		};
	}
}
