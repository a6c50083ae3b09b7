package de.vw.exam.client.rpc.api;

import java.rmi.RemoteException;
import java.util.List;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

/**
 * Server service for the model browser.
 */
public interface IModelerService {

	/** @return the full name of the element */
	FullnameTO getFullname(ModelElementTO element) throws RemoteException, ExamException;

	/** @return the element with the id, or null */
	BrowserElementTO findById(String id) throws RemoteException, ExamException;

	/** @return the browser parent of the element; for a diagram the element that owns it */
	BrowserElementTO getParent(ModelElementTO element) throws RemoteException, ExamException;

	/**
	 * @param parentId id of the parent, or null for the top level
	 * @return copies of the children shown in the browser
	 */
	List<ModelElementTO> getChildren(String parentId) throws RemoteException, ExamException;
}
