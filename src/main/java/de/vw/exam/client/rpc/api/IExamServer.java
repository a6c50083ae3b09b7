package de.vw.exam.client.rpc.api;

/**
 * The program's server, a group of services.
 */
public interface IExamServer {

	/** @return the activity diagram service */
	IAdService ad();

	/** @return the modeler (model browser) service */
	IModelerService modeler();

	/** @return the properties service */
	IPropertiesService properties();

	/** @return the user service */
	IUserService user();
}
