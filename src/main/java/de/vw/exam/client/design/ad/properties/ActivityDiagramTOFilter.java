package de.vw.exam.client.design.ad.properties;

import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.client.design.ad.edit.ActivityDiagramRootEditPart;
import de.vw.exam.shared.ws1.base.ActivityDiagramTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

/**
 * Property filter that accepts activity diagram TOs, but not the activity diagram root edit part.
 */
public class ActivityDiagramTOFilter extends BasePropertyFilterTyped<ActivityDiagramTO> {

	public ActivityDiagramTOFilter() {
		super(ActivityDiagramTO.class, ElementKind.ACTIVITY_DIAGRAM);
	}

	@Override
	public boolean select(Object toTest) {
		// The root edit part is rejected before the typed check, so this section is never shown
		// for it, whatever the base filter would return.
		if (toTest instanceof ActivityDiagramRootEditPart) {
			return false;
		}
		return super.select(toTest);
	}
}
