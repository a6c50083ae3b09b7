package de.vw.exam.client.design.ad.internal;

import de.vw.exam.client.utilities.util.plugin.AbstractBasicUIPlugin;

/**
 * Root Plugin für die AD
 */
public class ActivityDiagramPlugin extends AbstractBasicUIPlugin
{
	private static ActivityDiagramPlugin plugin = null;

	/**
	 * Der Konstruktor merkt sich die Instanz als gemeinsames Plugin.
	 */
	public ActivityDiagramPlugin()
	{
		super();
		// Each construction overwrites the shared instance, and getDefault returns null until the
		// first one.
		plugin = this;
	}

	/**
	 * @return die gemeinsame Plugin-Instanz
	 */
	public static ActivityDiagramPlugin getDefault()
	{
		return plugin;
	}
}
