package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.commands.TransactionalCommand;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;

/**
 * Removes argument values of the given ActionNodes, if their corresponding
 * Argument is missing in the EXAM model.
 */
public class ADRemoveNonExistingArgValuesCommand extends TransactionalCommand {
	
	/**
	 * Not null-checked here; execute() and hasToBeExecuted() both dereference it.
	 */
	private ADActivityDiagramCTO model;
	
	/**
	 * Stays null unless execute() removed at least one argument value, so callers can test for
	 * null to decide whether to inform the user.
	 */
	private String msg = null;
	
	public String getMsg() {
		return msg;
	}
	
	public ADRemoveNonExistingArgValuesCommand(ADActivityDiagramCTO model) {
		super("RemoveNonExistingArgValuesCommand");
		this.model = model;
	}

	/**
	 * Collects the local ids of every operation call node that lost argument values, for listing
	 * in the message.
	 */
	public void execute() {
		EList<ADNodeTO> allNodes = model.getAllNodes();
		List<String> result = new ArrayList<String>();
		for (ADNodeTO nodeTO : allNodes) {
			if(nodeTO instanceof ADAbstractOperationCallNodeTO) {
				ADAbstractOperationCallNodeTO opCallNode = (ADAbstractOperationCallNodeTO)nodeTO;				
				if(checkAndCorrectNode(opCallNode)) {
					result.add(opCallNode.getLocalId());
				}
			}		
		}
		if(!result.isEmpty()) {
			msg = "Arguments of Operations are missing in the EXAM model (probably they were deleted),"+
			" but the corresponding ActionNodes in the ActivityDiagram still had values for these Arguments."+
			" The invalid Argument values are now removed.\n\n" +
			"The following nodes in the ActivityDiagram were adopted: \n"+
			StringUtil.concat(result)+"\n\n"+
			"Either save the modified ActivityDiagram to accept the changes or close the editor without saving"+
			" in order to discard the changes.";
		}
		
	}

	/**
	 * Read-only counterpart of execute(): uses the same null-argument test and stops at the first
	 * node that would be changed.
	 */
	public boolean hasToBeExecuted() {		
		for (ADNodeTO nodeTO : model.getAllNodes()) {
			if(nodeTO instanceof ADAbstractOperationCallNodeTO) {
				ADAbstractOperationCallNodeTO opCallNode = (ADAbstractOperationCallNodeTO)nodeTO;				
				if(nodeHasToBeCorrected(opCallNode)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks for the nodes ArgumentValues, if their Arguments still exist in the
	 * corresponding Operation of the EXAM model. If not, the ArgumentValues are
	 * removed.
	 * 
	 * @param opCallNode
	 * @return true, if the node was corrected, false otherwise.
	 */
	private static boolean checkAndCorrectNode(ADAbstractOperationCallNodeTO opCallNode) {
		boolean changedSomething = false;		
		EList<ADArgumentValueTO> argValues = opCallNode.getArgumentValues();
		Iterator<ADArgumentValueTO> it = argValues.iterator();
		while(it.hasNext()) {
			ADArgumentValueTO argValue = it.next();
			// A value whose Argument reference is null counts as pointing to an Argument that no
			// longer exists.
			if(argValue.getArgument() == null) {
				// Removing through the iterator keeps the list walk valid while elements are
				// dropped.
				it.remove();
				changedSomething = true;
			}
		}
		return changedSomething;
	}
	
	/**
	 * Checks for the nodes ArgumentValues, if their Arguments still exist in the
	 * corresponding Operation of the EXAM model. If not, it returns true, otherwise false.
	 * 
	 * @param opCallNode
	 * @return true, if an ArgumentValue without Argument exists, false otherwise.
	 */
	private static boolean nodeHasToBeCorrected(ADAbstractOperationCallNodeTO opCallNode) {		
		EList<ADArgumentValueTO> argValues = opCallNode.getArgumentValues();
		for (ADArgumentValueTO argValue : argValues) {
			if(argValue.getArgument() == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removed argument values are not kept, so this command cannot be reversed.
	 */
	public boolean canUndo() {
		return false;
	}
	
}
