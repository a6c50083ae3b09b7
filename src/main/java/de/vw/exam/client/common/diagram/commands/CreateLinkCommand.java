/*
 * Creates one link between a source and a target symbol as an undoable command. The source is
 * fixed at construction, and the target and link type are set later. Execute asks the subclass for
 * a new link and then for its connection to both ends. Undo disconnects it by calling setFromAndTO
 * with null ends and with the fields also null, then restores the fields so redo can connect the
 * same link again.
 */
package de.vw.exam.client.common.diagram.commands;

import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

/**
 * Creates a link of the set type from a source to a target symbol. Subclasses build the link
 * ({@link #createEdgeTO()}) and connect it ({@link #setFromAndTO(AbstractNodeTO, AbstractNodeTO)},
 * which reads the fields).
 */
public abstract class CreateLinkCommand<E extends AbstractEdgeTO, S extends AbstractNodeTO, T extends AbstractNodeTO>
		extends TransactionalCommand {

	/** The created link, null until created. */
	protected E link;

	/**
	 * Fixed at construction and only nulled for the duration of an undo.
	 */
	protected S sourceSymbol;

	protected T targetSymbol;

	/** The class of the link to create. */
	protected Class<?> linkType;

	public CreateLinkCommand(S sourceSymbol) {
		super("Create Link");
		this.sourceSymbol = sourceSymbol;
	}

	public void setTarget(T target) {
		targetSymbol = target;
	}

	public void setLinkType(Class<?> linkType) {
		this.linkType = linkType;
	}

	/**
	 * The created link, or null before execute.
	 */
	public E getNewLink() {
		return link;
	}

	/**
	 * A new, unconnected link of {@link #linkType}.
	 */
	protected abstract E createEdgeTO();

	/**
	 * Connects {@link #link} to the source and target symbols.
	 */
	protected abstract void setFromAndTO(S source, T target);

	/**
	 * Whether the link would start and end at the same symbol.
	 */
	protected boolean linkToSelf() {
		// Compares identity, so two distinct objects describing the same node count as different
		// symbols.
		return sourceSymbol == targetSymbol;
	}

	/**
	 * Executable with a source and a target that differ.
	 */
	@Override
	public boolean canExecute() {
		return sourceSymbol != null && targetSymbol != null && !linkToSelf();
	}

	@Override
	public void execute() {
		// A new link object is created on every execute, while redo reuses the one created here.
		link = createEdgeTO();
		setFromAndTO(sourceSymbol, targetSymbol);
	}

	/**
	 * Disconnects the link from both ends.
	 */
	@Override
	public void undo() {
		// Before execute there is no link, so undo has nothing to disconnect.
		if (link == null) {
			return;
		}
		S source = sourceSymbol;
		T target = targetSymbol;
		// setFromAndTO reads the fields, so they are null while it disconnects the link.
		sourceSymbol = null;
		targetSymbol = null;
		try {
			setFromAndTO(null, null);
		} finally {
			// Restoring in finally keeps the ends available for redo even when disconnecting
			// throws.
			sourceSymbol = source;
			targetSymbol = target;
		}
	}

	/**
	 * Connects the link again.
	 */
	@Override
	public void redo() {
		// Redo reconnects the link created by execute rather than building a new one.
		if (link != null) {
			setFromAndTO(sourceSymbol, targetSymbol);
		}
	}
}
