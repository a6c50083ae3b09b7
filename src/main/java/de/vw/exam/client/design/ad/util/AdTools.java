package de.vw.exam.client.design.ad.util;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.design.ad.edit.ActivityDiagramRootEditPart;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.client.design.ad.edit.CallOperationActionEditPart;
import de.vw.exam.client.design.ad.edit.ControlFlowEdgeEditPart;
import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADAbstractStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADClassTO;
import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.ad.ADDecisionNodeTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADEndNodeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADMergeNodeTO;
import de.vw.exam.shared.ws1.ad.ADMultiStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADOperationTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;
import de.vw.exam.shared.ws1.ad.ActivityDiagramMeta;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.base.ArgumentTO;
import de.vw.exam.shared.ws1.basetypes.Mechanism;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Helpers with small pieces of functionality for AD editor
 * 
 * 
 */
public class AdTools {

    public static final int TEXT_LIMIT = 4000;

    /**
     * Private Constructor.
     */
    private AdTools() {
    }

    /**
     * notifies that the root node of activity diagram changed
     * 
     * @param dgm is the activity diagram
     */
    public static void notifyRootNodeChanged(final ADActivityDiagramCTO dgm) {
        // Sets the root to its own current value, so the model content does not change; only the
        // effect of invoking the setter matters.
        final ADSubActivityRegionTO rootNode = dgm.getRoot();
        dgm.setRoot(rootNode);
    }

    /**
     * @param editParts is a list of {@link EditPart}s
     * @return the given {@link EditPart}s without duplicates and root edit parts, each one replaced by its outermost
     *         ancestor contained in the list
     */
    public static ArrayList<EditPart> filterEditParts(final ArrayList<EditPart> editParts) {
        // The result keeps the order of first appearance in editParts. Control flow edges are kept
        // as they are, null entries and root edit parts are dropped, and every other part is
        // replaced by its outermost ancestor in the list; selecting a region and a node inside it
        // yields only the region.
        EditPart ep = null;
        final ArrayList<EditPart> filteredEditParts = new ArrayList<>();
        for (int i = 0; i < editParts.size(); i++) {
            ep = editParts.get(i);
            // Edges are checked first so they are never replaced by an ancestor.
            if (ep instanceof ControlFlowEdgeEditPart) {
                if (!filteredEditParts.contains(ep)) {
                    filteredEditParts.add(ep);
                }
                continue;
            } else if (ep == null || ep instanceof ActivityDiagramRootEditPart) {
                continue;
            } else {
                final EditPart parentInSelection = findParentInSelection(editParts, ep);
                if (!filteredEditParts.contains(parentInSelection)) {
                    filteredEditParts.add(parentInSelection);
                }
            }
        }
        return filteredEditParts;
    }

    /**
     * @param selectedEditParts is a list of {@link EditPart}s
     * @param ep an {@link EditPart}
     * @return the parent {@link EditPart} if it is available with selectedEditParts otherwise the {@link EditPart}
     */
    public static EditPart findParentInSelection(final ArrayList<EditPart> selectedEditParts, final EditPart ep) {
        // Precondition: ep is not null. Returns ep itself when none of its ancestors is in
        // selectedEditParts.
        EditPart current = ep;
        EditPart result = ep;
        if ((ep.getParent() == null) || (current instanceof ActivityDiagramRootEditPart)) {
            return result;
        }
        current = ep;
        // Walks up to, but not including, the root edit part; ep itself counts if it is in
        // selectedEditParts.
        while (current != null) {
            if (current instanceof ActivityDiagramRootEditPart) {
                break;
            }
            // Later matches overwrite earlier ones, so the outermost selected ancestor wins.
            if (selectedEditParts.contains(current)) {
                result = current;
            }
            current = current.getParent();
        }
        return result;
    }

    /**
     * 
     * @param viewer the {@link GraphicalViewer} which contains current {@link EditPart}s (e.g. CallOperationAction)
     * @param tab true to move to the next argument value, false to move to the previous one
     * @return next {@link ArgumentValueEditPart} which corresponds to the given one. Direct editing is activated of
     *         next {@link ArgumentValueEditPart}
     */
    public static ArgumentValueEditPart findNextArgumentValueEditPart(GraphicalViewer viewer, boolean tab) {
        // Acts only when exactly one ArgumentValueEditPart is selected. Assumes its parent is a
        // CallOperationActionEditPart whose children are in the same order as the operation's
        // arguments, since an argument index is used as a child index.
        EditPart actual;
        CallOperationActionEditPart actualOpCall = null;
        if (viewer.getSelectedEditParts().size() == 1
                && (viewer.getSelectedEditParts().get(0) instanceof ArgumentValueEditPart)) {
            actual = (EditPart) viewer.getSelectedEditParts().get(0);
            actualOpCall = (CallOperationActionEditPart) actual.getParent();
            // with fewer than two arguments there is nothing to switch to
            EList<ADArgumentTO> arguments = actualOpCall.getCastedModel().getOperation().getArguments();
            int size = arguments.size();
            if (size < 2) {
                return null;
            }
            ArgumentValueEditPart valueEditPart = (ArgumentValueEditPart) actual;
            int index = arguments.indexOf(valueEditPart.getCastedModel());
            List<ArgumentValueEditPart> children = actualOpCall.getChildren();
            // Forward wraps around: with 3 arguments, tab from index 2 goes to 0. Backward does
            // not wrap: from index 0 it stays at 0. If the model is not among the arguments,
            // indexOf gives -1 and both directions go to index 0.
            if (tab) {
                if (size - 1 > index) {
                    actual = children.get(index + 1);
                } else {
                    actual = children.get(0);
                }
            } else {
                if (size > 0 && index > 0) {
                    actual = children.get(index - 1);
                } else {
                    actual = children.get(0);
                }
            }
            // Selects the new part and opens its value editor.
            viewer.setSelection(new StructuredSelection(actual));
            valueEditPart = (ArgumentValueEditPart) actual;
            valueEditPart.getValueEditManager().show();
            return valueEditPart;
        }

        return null;
    }

    /**
     * Get all contained {@link ADArgumentValueTO} of diagram.
     * 
     * @param diagram that contains {@link ADArgumentValueTO}'s
     * @return all {@link ADArgumentValueTO} of diagram
     */
    public static Collection<ADArgumentValueTO> getAllArgumentValues(final ADActivityDiagramCTO diagram) {
        // Only operation call nodes contribute values; the order follows getAllNodes.
        final List<ADArgumentValueTO> ret = new ArrayList<>();
        for (final ADNodeTO node : diagram.getAllNodes()) {
            ret.addAll(getArgumentValues(node));
        }
        return ret;
    }

    /**
     * Collects all directly and indirectly contained {@link ADNodeTO child node}'s.
     * 
     * @param node whose {@link ADNodeTO child node}'s are collected.
     * @return collected {@link ADNodeTO child node}'s
     */
    public static List<ADNodeTO> getAllChildNodes(final ADNodeTO node) {
        // Breadth-first over region containment: direct children come first, then theirs. The node
        // itself is not included unless it is reachable as its own descendant. Both collections
        // are sized to the diagram's node count, an upper bound for the result.
        final int size = node.getDiagram().getAllNodes().size();
        final List<ADNodeTO> list = new UniqueEList<>(size);
        final Deque<ADNodeTO> candidates = new ArrayDeque<>(size);
        candidates.addAll(getMyChildNodeList(node));
        while (!candidates.isEmpty()) {
            final ADNodeTO candidate = candidates.removeFirst();
            // UniqueEList.add returns false for a node already collected, so each node is expanded
            // once even if several regions list it or the containment forms a cycle.
            if (list.add(candidate)) {
                candidates.addAll(getMyChildNodeList(candidate));
            }
        }
        return list;
    }

    /**
     * @param node node which represents a {@link ADNodeTO}.
     * @return all {@link ADAbstractRegionTO}s contained in {@link ADNodeTO}.
     */
    public static List<ADAbstractRegionTO> getAllRegionChildNodes(final ADNodeTO node) {
        // Keeps the breadth-first order of getAllChildNodes.
        final List<ADNodeTO> allChildNodes = AdTools.getAllChildNodes(node);
        final List<ADAbstractRegionTO> ret = new ArrayList<>();
        for (final ADNodeTO child : allChildNodes) {
            if (child instanceof ADAbstractRegionTO) {
                ret.add((ADAbstractRegionTO) child);
            }
        }
        return ret;
    }

    /**
     * Get all contained {@link ADTestFlowNodeTO} from given {@link ADNodeTO}.
     * 
     * @param node to get contained {@link ADTestFlowNodeTO} from
     * @return list of contained {@link ADTestFlowNodeTO} from given {@link ADNodeTO}
     */
    public static List<ADTestFlowNodeTO> getAllTestFlowChildNodes(final ADNodeTO node) {
        // Keeps the breadth-first order of getAllChildNodes.
        final List<ADNodeTO> allChildNodes = AdTools.getAllChildNodes(node);
        final List<ADTestFlowNodeTO> ret = new ArrayList<>();
        for (final ADNodeTO child : allChildNodes) {
            if (child instanceof ADTestFlowNodeTO) {
                ret.add((ADTestFlowNodeTO) child);
            }
        }
        return ret;
    }

    /**
     * Get the {@link ADArgumentValueTO} belonging to the {@link ADNodeTO}. Only {@link ADAbstractOperationCallNodeTO}
     * has {@link ADArgumentValueTO}'s. Otherwise it returns always an empty list.
     * 
     * @param node to get the {@link ADArgumentValueTO}
     * @return the {@link ADArgumentValueTO} belonging to the {@link ADNodeTO}
     */
    public static List<ADArgumentValueTO> getArgumentValues(final ADNodeTO node) {
        if (node instanceof ADAbstractOperationCallNodeTO) {
            return ((ADAbstractOperationCallNodeTO) node).getArgumentValues();
        }
        // Other nodes get a new empty list, so adding to it changes no node.
        return new ArrayList<>();
    }

    /**
     * Gets the first child control fork of a region or null if there is none. For other nodes null is returned.
     * 
     * @param node node with child control fork
     * @return child control fork
     */
    public static ADNodeTO getMyChildControlFork(final ADNodeTO node) {
        // Null for nodes that are not regions or have no multi-start child.
        final List<ADNodeTO> children = getMyChildNodeList(node);
        for (final ADNodeTO child : children) {
            if (isControlFork(child)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Gets the first end node of a region or null if it has none. For other nodes null is returned.
     * 
     * @param node node with control join
     * @return control join
     */
    public static ADNodeTO getMyChildControlJoin(final ADNodeTO node) {
        // Any region type qualifies, not only fork/join regions.
        if (node instanceof ADAbstractRegionTO) {
            final List<ADEndNodeTO> endNodes = ((ADAbstractRegionTO) node).getEndNodes();
            if (!endNodes.isEmpty()) {
                return endNodes.get(0);
            }
        }
        return null;
    }

    /**
     * Get directly contained {@link ADNodeTO child node}'s of given {@link ADNodeTO parent node}.
     * 
     * @param node the {@link ADNodeTO parent node}
     * @return the start node, passage nodes and end nodes of node if it is a region, otherwise an empty list
     */
    public static List<ADNodeTO> getMyChildNodeList(final ADNodeTO node) {

        // The order is start node, passage nodes, end nodes; a missing start node is skipped.
        // Non-region nodes give an empty list.
        final List<ADNodeTO> ret = new ArrayList<>();

        if (node instanceof ADAbstractRegionTO) {
            final ADAbstractRegionTO region = (ADAbstractRegionTO) node;
            final ADAbstractStartNodeTO startNode = region.getStartNode();
            if (startNode != null) {
                ret.add(startNode);
            }
            ret.addAll(region.getPassageNodes());
            ret.addAll(region.getEndNodes());
        }

        return ret;
    }

    /**
     * Get name of the given node dependent on its type: the name of a {@link ADTestFlowNodeTO test flow node}, the
     * synchronization variable of a {@link ADSynchronizedRegionTO synchronized region} or the event data out argument
     * value of an {@link ADInterruptibleActionNodeTO interruptible action}.
     * 
     * @param node node to get name of
     * @return the name<br>
     *         {@code null} if node has no name
     */
    public static String getName(final ADNodeTO node) {

        // The first matching type decides. getName and setName must use the same mapping, or a
        // name read from one field would be written to another.
        String name = null;
        if (node instanceof ADTestFlowNodeTO) {
            name = ((ADTestFlowNodeTO) node).getName();
        } else if (node instanceof ADSynchronizedRegionTO) {
            name = ((ADSynchronizedRegionTO) node).getSynchronizationVariable();
        } else if (node instanceof ADInterruptibleActionNodeTO) {
            name = ((ADInterruptibleActionNodeTO) node).getEventDataOutArgumentValue();
        }
        return name;
    }

    /**
     * Builds the full name of an operation: a copy of the full name of its class with the operation name appended, or
     * only the operation name if the operation has no class.
     * 
     * @param op the {@link de.vw.exam.shared.ws1.ad.ADOperationTO operation}
     * @return the full name of the operation
     */
    public static FullnameTO getFullname(final ADOperationTO op) {

        final ADClassTO clazz = op.getClazz();
        if (clazz != null) {
            // copy so the full name of the class stays unchanged
            final FullnameTO copy = NameUtil.copy(clazz.getFullname());
            NameUtil.append(op.getName(), copy);
            return copy;
        }

        // Without a class, the full name is built from the operation name alone.
        final FullnameTO fullname = TypesMeta.FACTORY.createFullnameTO();
        NameUtil.append(op.getName(), fullname);
        return fullname;
    }

    /**
     * Determine node type.
     * 
     * @param node the given node to get node type from
     * @return the node type<br>
     *         {@code null} if the node type is not known
     */
    public static Class<? extends ADAbstractNodeTO> getNodeKind(final AbstractNodeTO node) {

        // instanceof tests run top to bottom and the first match wins, so a type that extends
        // another listed type must be tested before it. A null node or an unlisted type gives
        // null.
        if (node instanceof ADMultiStartNodeTO) {
            return ADMultiStartNodeTO.class;
        } else if (node instanceof ADStartNodeTO) {
            return ADStartNodeTO.class;
        } else if (node instanceof ADEndNodeTO) {
            return ADEndNodeTO.class;
        } else if (node instanceof ADActionNodeTO) {
            return ADActionNodeTO.class;
        } else if (node instanceof ADInterruptibleActionNodeTO) {
            return ADInterruptibleActionNodeTO.class;
        } else if (node instanceof ADJoinForkRegionTO) {
            return ADJoinForkRegionTO.class;
        } else if (node instanceof ADSubActivityRegionTO) {
            return ADSubActivityRegionTO.class;
        } else if (node instanceof ADSynchronizedRegionTO) {
            return ADSynchronizedRegionTO.class;
        } else if (node instanceof ADActionNodeTO) {
            return ADActionNodeTO.class;
        } else if (node instanceof ADTestFlowNodeTO) {
            return ADTestFlowNodeTO.class;
        } else if (node instanceof ADDecisionNodeTO) {
            return ADDecisionNodeTO.class;
        } else if (node instanceof ADMergeNodeTO) {
            return ADMergeNodeTO.class;
        } else if (node instanceof ADCommentNodeTO) {
            return ADCommentNodeTO.class;
        }
        return null;

    }

    /**
     * Builds a signature string from the arguments of operation that are not {@link Mechanism#OUT out} arguments.
     * 
     * @param operation a {@link ADOperationTO}
     * @return the built signature
     */
    public static String getArgumentSignature(final ADOperationTO operation) {
        // For arguments a (IN), r (OUT) and b (IN_OUT) the result is "(Ta a [Ma] = [], Tb b [Mb] =
        // [])". Here Ta, Ma and so on are the enum labels, and r is skipped.
        final StringBuilder result = new StringBuilder(100);
        for (final ADArgumentTO argument : operation.getArguments()) {
            if (argument.getMechanism() == Mechanism.OUT) {
                continue;
            }
            // The separator goes only before the second and later entries.
            if (result.length() > 0) {
                result.append(", ");
            }
            result.append(EnumPresentation.getLabel(argument.getPyType()));
            result.append(" ");
            result.append(argument.getName().getDisplayText());
            result.append(" [").append(EnumPresentation.getLabel(argument.getMechanism())).append("] = []");
        }
        // Parentheses are added after the loop, so an operation with only out arguments, or none,
        // yields "()".
        result.insert(0, '(');
        result.append(')');
        return result.toString();
    }

    /**
     * Get argument value with appropriate argument from an operation call.
     * 
     * @param node the {@link ADNodeTO operation call node}
     * @param arg an {@link ADArgumentTO}
     * @return {@link ADArgumentValueTO argument value}, {@code null} if
     *         {@link ADArgumentValueTO argument value} was not found
     */
    public static ADArgumentValueTO getArgumentValue(final ADNodeTO node, final ADArgumentTO arg) {

        final List<ADArgumentValueTO> values = getArgumentValues(node);
        for (final ADArgumentValueTO value : values) {
            // Objects.equals makes a null arg match a value whose argument is null; the first
            // match is returned.
            if (Objects.equals(value.getArgument(), arg)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Creates a argument value with appropriate argument.
     * 
     * @param arg the appropriate {@link ADArgumentTO}
     * @return {@link ADArgumentValueTO}
     */
    public static ADArgumentValueTO createArgumentValue(final ADArgumentTO arg) {

        // The new value is not added to any node here.
        final ADArgumentValueTO value = ActivityDiagramMeta.FACTORY.createADArgumentValueTO();
        value.setArgument(arg);
        return value;
    }

    /**
     * Get {@link AbstractNodeTO}
     * 
     * @param part - element to return model element for
     * @return element model of model element
     */
    public static AbstractNodeTO getPartSymbol(final EditPart part) {
        final Object model = part.getModel();
        // Null when the model is not an AbstractNodeTO.
        return model instanceof AbstractNodeTO ? (AbstractNodeTO) model : null;
    }

    /**
     * Get the referred class of operation from given {@link ADNodeTO node}.
     * 
     * @param node the {@link ADAbstractOperationCallNodeTO node} to get referred class from.
     * @return the referred class
     */
    public static ADClassTO getReferredClass(final ADNodeTO node) {
        if (node instanceof ADAbstractOperationCallNodeTO) {
            return ((ADAbstractOperationCallNodeTO) node).getClazz();
        }
        return null;
    }

    /**
     * Get the referred operation from given {@link ADNodeTO node}.
     * 
     * @param node the {@link ADAbstractOperationCallNodeTO node} to get referred operation from.
     * @return the referred operation
     */
    public static ADOperationTO getReferredOperation(final ADNodeTO node) {
        if (node instanceof ADAbstractOperationCallNodeTO) {
            return ((ADAbstractOperationCallNodeTO) node).getOperation();
        }
        return null;
    }

    /**
     * Get the referred testflow from given {@link ADNodeTO node}.
     * 
     * @param node the {@link ADTestFlowNodeTO node} to get referred testflow from.
     * @return the referred testflow
     */
    public static ADTestFlowTO getReferredTestFlow(final ADNodeTO node) {
        if (node instanceof ADTestFlowNodeTO) {
            return ((ADTestFlowNodeTO) node).getTestFlow();
        }
        return null;
    }

    /**
     * Resolve if arguments contain exactly one {@link Mechanism#OUT out} or {@link Mechanism#IN_OUT in-out} argument.
     * 
     * @param arguments argument list of an operation
     * @return {@code true} if exactly one {@link Mechanism#OUT out} or {@link Mechanism#IN_OUT in-out} argument is
     *         contained, {@code false} otherwise
     */
    public static boolean hasOneOutArgument(final Collection<? extends ArgumentTO> arguments) {

        // OUT and IN_OUT count together, and the loop stops at the second one. [IN, OUT] gives
        // true, [OUT, IN_OUT] gives false, and an empty list gives false. Calling equals on the
        // constant tolerates a null mechanism.
        int count = 0;
        for (final ArgumentTO arg : arguments) {
            if (Mechanism.OUT.equals(arg.getMechanism()) || Mechanism.IN_OUT.equals(arg.getMechanism())) {
                if (++count > 1) {
                    return false;
                }
            }
        }
        return count == 1;
    }

    /**
     * Asks whether node is a control fork.
     * 
     * @param node node to check
     * @return {@code true} if node is a control fork
     */
    public static boolean isControlFork(final ADNodeTO node) {
        return node instanceof ADMultiStartNodeTO;
    }

    /**
     * Asks whether node is a control join, i.e. the first end node of a fork/join region.
     * 
     * @param node node to check
     * @return {@code true} if node is a control join
     */
    public static boolean isControlJoin(final ADNodeTO node) {
        // Only the end node at index LEFT_CORNER (0) of a fork/join region is the join; other end
        // nodes in that region are not.
        if (!(node instanceof ADEndNodeTO)) {
            return false;
        }

        final ADAbstractRegionTO region = ((ADEndNodeTO) node).getRegion();
        if ((region instanceof ADJoinForkRegionTO) && region.getEndNodes().indexOf(node) == AdConstants.LEFT_CORNER) {
            return true;
        }

        return false;
    }

    /**
     * Set name of a node dependent on its type: the name of a {@link ADTestFlowNodeTO test flow node}, the
     * synchronization variable of a {@link ADSynchronizedRegionTO synchronized region} or the event data out argument
     * value of an {@link ADInterruptibleActionNodeTO interruptible action}. Other nodes are left unchanged.
     * 
     * @param node node to set name of
     * @param name new name
     */
    public static void setName(final ADNodeTO node, final String name) {
        if (node instanceof ADTestFlowNodeTO) {
            ((ADTestFlowNodeTO) node).setName(name);
        } else if (node instanceof ADSynchronizedRegionTO) {
            ((ADSynchronizedRegionTO) node).setSynchronizationVariable(name);
        } else if (node instanceof ADInterruptibleActionNodeTO) {
            ((ADInterruptibleActionNodeTO) node).setEventDataOutArgumentValue(name);
        }
    }

    /**
     * Resolve whether an edge can be created between two nodes.
     * 
     * @param source from node
     * @param target to node
     * @return {@code true} if an edge can be created between two nodes otherwise {@code false}
     */
    public static boolean canCreateEdgeBetween(final ADNodeTO source, final ADNodeTO target) {

        // Two nodes without a region may always be connected. A node in a region and one outside
        // it, or nodes in different regions, may not. Nodes in the same non-fork/join region may.
        // -1 marks a node found in no thread.
        int sourceInThread = -1;
        int targetInThread = -1;

        if (source.getRegion() != null && target.getRegion() != null) {
            if (source.getRegion().equals(target.getRegion())) {
                if (source.getRegion() instanceof ADJoinForkRegionTO) {
                    final ADJoinForkRegionTO region = (ADJoinForkRegionTO) source.getRegion();
                    final HashMap<Integer, ArrayList<ADNodeTO>> threads = collectThreadsInInvisibleRegion(region);
                    // Relies on thread keys being 0..n-1. A node in several threads ends up with
                    // the highest index, and the fork, which starts every thread, always does.
                    for (int i = 0; i < threads.size(); i++) {
                        final ArrayList<ADNodeTO> thread = threads.get(i);
                        sourceInThread = (thread.contains(source)) ? i : sourceInThread;
                        targetInThread = (thread.contains(target)) ? i : targetInThread;
                    }
                    // Inside a fork/join region an edge is allowed when either node lies in no
                    // thread, or both lie in the same thread and the source is not the fork, or
                    // the target is the join. With A only in thread 0 and B only in thread 1, A to
                    // B is refused unless B is the join.
                    if (sourceInThread == -1 || targetInThread == -1 || (sourceInThread == targetInThread && !source.equals(region.getStartNode()))
                            || target.equals(region.getEndNodes().get(0))) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } else if (source.getRegion() == null && target.getRegion() == null) {
            return true;
        }

        return false;
    }

    /**
     * Collects invisible threads in region, one for each out edge of the fork.
     * 
     * @param joinForkRegion the threaded ADJoinForkRegion
     * @return the invisible threads in region given by parameter, keyed by their number
     */
    public static HashMap<Integer, ArrayList<ADNodeTO>> collectThreadsInInvisibleRegion(
            final ADJoinForkRegionTO joinForkRegion) {

        // Precondition: the region has a start node and at least one end node, since get(0) throws
        // on an empty list. The first end node is the join.
        final ADMultiStartNodeTO fork = joinForkRegion.getStartNode();
        final ADEndNodeTO join = joinForkRegion.getEndNodes().get(0);
        int threadNumber = 0;
        ArrayList<ADNodeTO> newThread = null;
        final HashMap<Integer, ArrayList<ADNodeTO>> threads = new HashMap<Integer, ArrayList<ADNodeTO>>();

        // One thread per out edge of the fork, keyed 0, 1, 2 in edge order. Threads are built
        // independently, so one node can belong to several.
        for (final ADEdgeTO edge : fork.getOutEdges()) {
            newThread = new ArrayList<ADNodeTO>();
            newThread.add(fork);
            newThread.add((ADNodeTO) edge.getToNode());
            threads.put(threadNumber, getThread(newThread, (ADNodeTO) edge.getToNode(), join));
            threadNumber++;
        }

        return threads;
    }

    /**
     * Gets the sum of in-connection to given node without edges of type ADCommentLinkTO.
     * 
     * @param node node whose in-connections are counted
     * @return sum of in-connection without links
     */
    public static int getInEdgeSizeExceptNoteLink(final ADNodeTO node) {
        // Comment links are not counted.
        int size = 0;
        for (final ADAbstractEdgeTO in : node.getInEdges()) {
            if (in instanceof ADCommentLinkTO) {
                continue;
            } else {
                size++;
            }
        }

        return size;
    }

    /**
     * 
     * This recursive method builds one thread.
     * 
     * @param thread a thread in ArrayList
     * @param from the node will be processed.
     * @param join the end of thread
     * @return the built thread
     */
    private static ArrayList<ADNodeTO> getThread(ArrayList<ADNodeTO> thread, final ADNodeTO from, final ADNodeTO join) {
        // The list passed in is filled in place and returned. Nodes already in it are skipped,
        // which ends the recursion on cycles and keeps each node once. The recursion depth grows
        // with the length of the path walked.
        for (final ADEdgeTO edge : from.getOutEdges()) {
            if (edge.getToNode() == null) {
                continue;
            } else if (!thread.contains(edge.getToNode())) {
                thread.add((ADNodeTO) edge.getToNode());
                getThread(thread, (ADNodeTO) edge.getToNode(), join);
            }
        }

        // The join is the only node whose predecessors are not followed, so branches from other
        // threads are not pulled in through the join.
        if (from.equals(join)) {
            return thread;
        }

        for (final ADAbstractEdgeTO edge : from.getInEdges()) {
            // Only ADEdgeTO in-edges are followed; other ADAbstractEdgeTO kinds are ignored.
            if (!(edge instanceof ADEdgeTO)) {
                continue;
            } else if (edge.getFromNode() == null) {
                continue;
            } else if (!thread.contains(edge.getFromNode())) {
                thread.add((ADNodeTO) edge.getFromNode());
                getThread(thread, (ADNodeTO) edge.getFromNode(), join);
            }
        }

        return thread;
    }
}
