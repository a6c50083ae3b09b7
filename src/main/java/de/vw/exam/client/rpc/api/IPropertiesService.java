package de.vw.exam.client.rpc.api;

import java.rmi.RemoteException;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.properties.ActivityDiagramDetailsPropertiesTO;

/**
 * Server service for the properties of elements.
 */
public interface IPropertiesService {

	/** @return the display flags of the diagram */
	ActivityDiagramDetailsPropertiesTO getActivityDiagramDetails(String diagramId) throws RemoteException, ExamException;

	/** Stores the display flags of the diagram. */
	void setActivityDiagramDetails(String diagramId, ActivityDiagramDetailsPropertiesTO details)
			throws RemoteException, ExamException;
}
