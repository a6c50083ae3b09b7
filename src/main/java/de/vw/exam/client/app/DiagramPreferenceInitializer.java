/*
 * Registers the default values of the diagram preferences in the default scope. Values a user sets
 * in another scope take precedence over these defaults.
 */
package de.vw.exam.client.app;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

import de.vw.exam.client.common.diagram.util.DiagramTools;

/**
 * Defaults of the diagram preferences that the editor reads (node {@link DiagramTools#PREFERENCE_NODE}).
 */
public class DiagramPreferenceInitializer extends AbstractPreferenceInitializer
{
	/** {@inheritDoc} */
	@Override
	public void initializeDefaultPreferences()
	{
		// All three display switches below start off, so that by default actions and activities
		// show without full names or stereotypes.
		IEclipsePreferences node = DefaultScope.INSTANCE.getNode(DiagramTools.PREFERENCE_NODE);
		node.put("platform_default_id", "'ID1'"); //$NON-NLS-1$ //$NON-NLS-2$
		node.putBoolean("ad_show_action_fullnames", false); //$NON-NLS-1$
		node.putBoolean("ad_show_action_stereotypes", false); //$NON-NLS-1$
		node.putBoolean("ad_show_activity_fullnames", false); //$NON-NLS-1$
	}
}
