package de.vw.exam.client.rpc.api;

import java.rmi.RemoteException;
import java.util.Set;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.types.FunctionalRight;

/**
 * Server service for the logged-in user.
 */
public interface IUserService {

	/** @return the functional rights of the logged-in user */
	Set<FunctionalRight> getFunctionalRights() throws RemoteException, ExamException;
}
