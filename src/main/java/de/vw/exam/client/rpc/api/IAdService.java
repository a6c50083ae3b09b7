package de.vw.exam.client.rpc.api;

import java.rmi.RemoteException;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * Server service for activity diagrams.
 */
public interface IAdService {

	/**
	 * @param id id of a test activity, or of a test flow whose implementation is an activity diagram
	 * @return a context whose resident is the element's ADActivityDiagramCTO, with the elements it
	 *         references
	 */
	RefContextTO load(String id) throws RemoteException, ExamException;

	/**
	 * Stores the diagram.
	 *
	 * @param pool the elements of the diagram's context
	 */
	LockedObjectTO save(ADActivityDiagramCTO diagram, EList<ModelElementTO> pool) throws RemoteException, ExamException;

	/**
	 * @param clsId a class id, or null to query by operation
	 * @param opId an operation id, or null to query by class
	 * @return a context whose resident is an ADClassesWithOperationCTO: the operations of the class,
	 *         or the classes that have the operation
	 */
	RefContextTO getOperationWithClass(String clsId, String opId) throws RemoteException, ExamException;
}
