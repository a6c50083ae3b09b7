/*
 * Configures the activity diagram editor's action bar contributor so that its populate actions are
 * reported as not visible.
 */
package de.vw.exam.client.design.ad.contributor;

import de.vw.exam.client.common.diagram.contributors.AbstractDiagramEditorActionBarContributor;

public class ActivityDiagramEditorActionBarContributor extends AbstractDiagramEditorActionBarContributor
{
    @Override
    protected boolean isPopulateActionsVisible()
    {
        return false;
    }
}
