/*
 * Server calls and object merging for the activity-diagram editor, all through static methods on
 * ExamServerRepo.INSTANCE. Loading and lookup calls log any exception and return null, while
 * saving lets server exceptions propagate. Before a save, node references are unified with the
 * instances held in the diagram's RefContextTO. mergeWithContext folds the classes, operations and
 * arguments of a freshly fetched context into an existing one, so objects already in use keep
 * their identity and only take over the new attribute values.
 */
package de.vw.exam.client.design.ad.editor;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADClassTO;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADClassesWithOperationCTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADOperationTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;
import de.vw.exam.shared.ws1.anyeditor.EnumWithLiteralsTO;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ClassTO;
import de.vw.exam.shared.ws1.base.EnumTO;
import de.vw.exam.shared.ws1.base.LiteralTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;

public class AdServerCalls {

	private AdServerCalls() {
		// hide default constructor
	}

	/**
	 * Returns the diagram held as the context resident of the loaded context, or null after
	 * logging if the call or the cast fails; name is used only for the debug message.
	 */
	public static ADActivityDiagramCTO loadDiagramm(final String adId, final String name) {
		if (Log.tracer(ADActivityDiagramCTO.class).isDebug()) {
			Log.logger(ADActivityDiagramCTO.class).debug("Loading ADActivityDiagraMCTO contents of \"" + name + '"');
		}
		try {
			final RefContextTO load = ExamServerRepo.INSTANCE.srv().ad().load(adId);

			return (ADActivityDiagramCTO) load.getContextResident();
		} catch (Exception e) {
			Log.logger(ADActivityDiagramCTO.class).error("Load Activity Diagram failed.", e);
		}
		return null;
	}

	public static LockedObjectTO saveDiagram(ADActivityDiagramCTO diagram) throws RemoteException, ExamException {
		if (Log.tracer(ADActivityDiagramCTO.class).isDebug()) {
			Log.logger(ADActivityDiagramCTO.class)
					.debug("Saving ADActivityDiagraMCTO contents of \"" + diagram.getName().getDisplayText() + '"');
		}
		// Captured before the loop so that the finally block can put this same context back on the
		// diagram, whether save returns or throws.
		final RefContextTO ctx = diagram.getContext();
		try {
			final EList<ADNodeTO> nodes = diagram.getAllNodes();

			// Makes every node that refers to an element with the same ID point to one object in
			// ctx; the first node seen for an ID registers its own object as the shared one.
			for (final ADNodeTO node : nodes) {
				if (node instanceof ADTestFlowNodeTO) {
					final ADTestFlowNodeTO flowNodeTO = (ADTestFlowNodeTO) node;
					final ADTestFlowTO sharedTO = getSharedElementTO(ctx, flowNodeTO.getTestFlow());
					if (sharedTO != null) {
						flowNodeTO.setTestFlow(sharedTO);
					}
				} else if (node instanceof ADAbstractOperationCallNodeTO) {
					final ADAbstractOperationCallNodeTO opNode = (ADAbstractOperationCallNodeTO) node;
					final ADOperationTO sharedOpTO = getSharedElementTO(ctx, opNode.getOperation());
					if (sharedOpTO != null) {
						opNode.setOperation(sharedOpTO);
					}
					final ADClassTO sharedClsTO = getSharedElementTO(ctx, opNode.getClazz());
					if (sharedClsTO != null) {
						opNode.setClazz(sharedClsTO);
						// The node's operation, which may have just been replaced by the shared
						// one, is given the same shared class so node and operation agree.
						opNode.getOperation().setClazz(sharedClsTO);
					}
				}
			}
			return ExamServerRepo.INSTANCE.srv().ad().save(diagram, ctx.getContainedElementsPool());
		} finally {
			diagram.setContext(ctx);
		}
	}

	/**
	 * If the shared <tt>ctx</tt> contains the object of the given <tt>privateTO</tt> (same ID), then return the shared object, otherwise add the <tt>privateTO</tt> to the shared
	 * <tt>ctx</tt> and return <tt>null</tt>. If both objects are the same, then <tt>null</tt> is returned.
	 */
	private static <T extends ModelElementTO> T getSharedElementTO(final RefContextTO ctx, final T privateTO) {
		// Unchecked cast: the element stored under this ID is assumed to be of the caller's type.
		// For example, if ctx has no element with ID "A", privateTO is added and null returned, so
		// the caller keeps its object, which is now the shared one.
		final T shared = (T) ctx.get(privateTO.getId());
		if (shared == null) {
			ctx.add(privateTO);
			return null;
		}
		if (shared == privateTO) {
			return null;
		}
		return shared;
	}

	public static ADClassesWithOperationCTO getOperationWithClass(final RefContextTO ctx, final OperationTO op) {
		if (Log.tracer(ADActivityDiagramCTO.class).isDebug()) {
			Log.logger(ADActivityDiagramCTO.class)
					.debug("Getting Operation " + op.getName().getDisplayText() + " with class");
		}
		// A null class ID with the operation's ID asks the server for the class by way of the
		// operation; the overload below does the reverse.
		return getOperationWithClass(ctx, null, op.getId());
	}

	public static ADClassesWithOperationCTO getOperationWithClass(final RefContextTO ctx, final ClassTO cls) {
		if (Log.tracer(ADActivityDiagramCTO.class).isDebug()) {
			Log.logger(ADActivityDiagramCTO.class)
					.debug("Getting Operation with class " + cls.getName().getDisplayText());
		}
		return getOperationWithClass(ctx, cls.getId(), null);
	}

	public static ADClassesWithOperationCTO getOperationWithClass(final RefContextTO ctx, final String clsId, final String opId) {
		try {
			final RefContextTO refTO = ExamServerRepo.INSTANCE.srv().ad().getOperationWithClass(clsId, opId);
			// Any failure, including a wrong resident type, is logged and yields null.
			return (ADClassesWithOperationCTO) refTO.getContextResident();
		} catch (Exception e) {
			Log.logger(ADActivityDiagramCTO.class).error("Get Operation with Class failed.", e);
		}
		return null;
	}

	/**
	 * oldCtx may be null, in which case nothing is reused and every replace into it is skipped;
	 * newCtx may also be null.
	 */
	public static void mergeWithContext(final RefContextTO oldCtx, final RefContextTO newCtx,
			List<ADClassWithOpTO> classesWithOps) {
		final Map<String, ADOperationTO> opMap = new HashMap<>();
		final Map<String, ADArgumentTO> argMap = new HashMap<>();
		final Map<String, ADClassTO> clsMap = new HashMap<>();

		if (oldCtx != null) {
			// Indexes the old pool by ID in three maps; each element goes into the map of the
			// first type it matches, in the order argument, operation, class.
			for (final ModelElementTO elt : oldCtx.getContainedElementsPool()) {
				if (elt instanceof ADArgumentTO) {
					argMap.put(elt.getId(), (ADArgumentTO) elt);
				} else if (elt instanceof ADOperationTO) {
					opMap.put(elt.getId(), (ADOperationTO) elt);
				} else if (elt instanceof ADClassTO) {
					clsMap.put(elt.getId(), (ADClassTO) elt);
				}
			}
		}
		for (final ADClassWithOpTO clsWithOp : classesWithOps) {
			if (clsWithOp == null) {
				continue;
			}

			ADClassTO newCls = clsWithOp.getClazz();
			ADClassTO oldCls = clsMap.get(newCls.getId());
			// When the class already exists, the old object takes the new values and replaces the
			// new one in newCtx; otherwise the new object is added to oldCtx.
			if (oldCls != null) {
				useNew(newCls, oldCls);
				clsWithOp.setClazz(oldCls);
				replace(newCtx, oldCls);
			} else {
				replace(oldCtx, newCls);
			}

			ADOperationTO newOp = clsWithOp.getOperation();
			ADOperationTO oldOp = opMap.get(newOp.getId());
			if (oldOp != null) {
				useNew(newOp, oldOp);
				clsWithOp.setOperation(oldOp);
				replace(newCtx, oldOp);
			} else {
				// From here on oldOp is the operation that stays in use: the old instance if there
				// was one, else the new one.
				oldOp = newOp;
				replace(oldCtx, newOp);
			}

			// The class the operation itself points to is reconciled separately from the pair's
			// class and reattached to the kept operation only when it differs.
			newCls = newOp.getClazz();
			oldCls = clsMap.get(newCls.getId());
			if (oldCls != null) {
				useNew(newCls, oldCls);
				if (oldOp.getClazz() != oldCls) {
					oldOp.setClazz(oldCls);
				}
				replace(newCtx, oldCls);
			} else {
				if (oldOp.getClazz() != newCls) {
					oldOp.setClazz(newCls);
				}
				replace(oldCtx, newCls);
			}

			final List<ADArgumentTO> args = newOp.getArguments();
			final List<ADArgumentTO> oldArgs = oldOp.getArguments();
			final int size = args.size();
			// Trims the kept argument list to the new length. For example, with 3 old and 2 new
			// arguments the last old one is removed, and positions 0 and 1 are then matched by
			// index below.
			while (oldArgs.size() > size) {
				oldArgs.remove(oldArgs.size() - 1);
			}
			for (int i = 0; i < size; i++) {
				final ADArgumentTO newArg = args.get(i);
				ADArgumentTO oldArg = argMap.get(newArg.getId());
				if (oldArg != null) {
					useNew(newArg, oldArg);
					replace(newCtx, oldArg);
				} else {
					oldArg = newArg;
					replace(oldCtx, newArg);
				}

				// Appends when the kept list is shorter, otherwise overwrites position i only when
				// a different object sits there.
				if (oldArgs.size() <= i) {
					oldArgs.add(oldArg);
				} else {
					if (oldArgs.get(i) != oldArg) {
						oldArgs.set(i, oldArg);
					}
				}
				String enumId = oldArg.getEnumId();
				// The enum named by the argument and each of its literals are copied from newCtx
				// into oldCtx.
				if (!IdUtil.isNull(enumId) && newCtx != null) {
					EnumTO newEnum = (EnumTO) newCtx.get(enumId);
					replace(oldCtx, newEnum);
					if (newEnum instanceof EnumWithLiteralsTO) {
						for (LiteralTO lit : ((EnumWithLiteralsTO) newEnum).getLiterals()) {
							replace(oldCtx, lit);
						}
					}
				}
				String defaultLiteralId = oldArg.getDefaultLiteralId();
				if (!IdUtil.isNull(defaultLiteralId) && newCtx != null) {
					LiteralTO newLit = (LiteralTO) newCtx.get(defaultLiteralId);
					replace(oldCtx, newLit);
				}
			}
		}
	}

	/**
	 * Accepts a null context and does nothing, so callers need not check oldCtx or newCtx.
	 */
	private static void replace(final RefContextTO ctx, final ModelElementTO elementTO) {
		if (ctx != null) {
			ctx.replace(elementTO);
		}
	}

	/**
	 * Overwrites the attributes of the kept argument with those of the new one, including the enum
	 * and default-literal IDs that mergeWithContext reads from it afterwards.
	 */
	private static void useNew(final ADArgumentTO arg, final ADArgumentTO oldArg) {
		oldArg.setIconStereotypeId(arg.getIconStereotypeId());
		oldArg.setName(NameUtil.copy(arg.getName()));
		oldArg.setType(arg.getType());
		oldArg.setVisible(arg.isVisible());
		oldArg.setMechanism(arg.getMechanism());
		oldArg.setPyType(arg.getPyType());
		oldArg.setDefaultLiteralId(arg.getDefaultLiteralId());
		oldArg.setDefaultValue(NameUtil.copy(arg.getDefaultValue()));
		oldArg.setEnumId(arg.getEnumId());
	}

	/**
	 * Overwrites name, type, stereotype icon, visibility and implementation type of the kept
	 * operation; its class and arguments are handled by mergeWithContext.
	 */
	private static void useNew(final ADOperationTO op, final ADOperationTO oldOp) {
		oldOp.setIconStereotypeId(op.getIconStereotypeId());
		oldOp.setImplementationType(op.getImplementationType());
		oldOp.setName(NameUtil.copy(op.getName()));
		oldOp.setType(op.getType());
		oldOp.setVisible(op.isVisible());
	}

	/**
	 * Overwrites the full name, name, type, stereotype icon and visibility of the kept class.
	 */
	private static void useNew(final ADClassTO cls, final ADClassTO oldCls) {
		oldCls.setFullname(NameUtil.copy(cls.getFullname()));
		oldCls.setIconStereotypeId(cls.getIconStereotypeId());
		oldCls.setName(NameUtil.copy(cls.getName()));
		oldCls.setType(cls.getType());
		oldCls.setVisible(cls.isVisible());
	}

	/**
	 * Asks the modeler service for the element's full name and returns null after logging if the
	 * call fails.
	 */
	public static FullnameTO getFullname(final ModelElementTO e) {
		try {
			return ExamServerRepo.INSTANCE.srv().modeler().getFullname(e);
		} catch (Exception ex) {
			Log.logger(ADActivityDiagramCTO.class).error("Get Fullname failed.", ex);
		}
		return null;
	}
}
