package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.edit.BaseCodeCompletionComboBoxDirectManager;
import de.vw.exam.client.common.diagram.edit.TypedIdStyledTextDirectEditManager;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.base.ArgumentTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextPlainTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;

/**
 * A code completion combo box direct edit manager for the ActivityDiagram.
 * 
 */
public class CodeCompletionComboBoxDirectManager extends BaseCodeCompletionComboBoxDirectManager {

	/**
	 * Constructor.
	 * 
	 * @param source the source
	 * @param figure the figure
	 * @param owner the owner
	 * @param diagram The AD diagram
	 */
	public CodeCompletionComboBoxDirectManager(final GraphicalEditPart source, final IFigure figure,
			final TypedIdStyledTextDirectEditManager<?> owner, final AbstractNodeDiagramTO diagram) {
		super(source, figure, owner, diagram);
	}// <init>

	/**
	 * Returns null unless the diagram is an activity diagram. As a side effect it fills
	 * fullNameValues, which maps each proposal to the text it inserts.
	 */
	public ArrayList<String> getItemsForDgm() {
		if (!(super.diagram instanceof ADActivityDiagramCTO)) {
			return null;
		}// if

		final ArrayList<String> itemNames = new ArrayList<String>();
		String name;
		String input = "";

		/*
		 * Add possible local ( call) argument name to the list of completion proposals.
		 */
		if (this.getEditPart() instanceof ArgumentValueEditPart) {
			// The edited argument's own name is proposed first and maps to itself.
			ArgumentTO argument = ((ArgumentValueEditPart) this.getEditPart()).getCastedModel();
			name = argument.getName().getDisplayText();
			fullNameValues.put(name, name);
			itemNames.add(name);
		}// if

		final Collection<ADArgumentValueTO> values = AdTools.getAllArgumentValues((ADActivityDiagramCTO) this.diagram);
		for (ADArgumentValueTO v : values) {
			// Collects the whole value's insert text: plain fragments as they are, references as
			// database text.
			final StringBuffer sb = new StringBuffer();
			/*
			 * Collect all text fragments. Keep in mind that this can options exist in the same. For typed ids this
			 * contains the typedid itself. For segmented typed ids this contains each segment plus the typedid itself.
			 */
			for (final TextFragmentTO f : v.getValue().getFragments()) {
				/* For plain text fragments we do nothing with it except of reusing it. */
				if (f instanceof TextPlainTO) {
					sb.append(f.getDisplayText());
					continue;
				}// if
				/*
				 * For all substitutional fragments we will reuse the fullname and use it for display. Furthermore we
				 * will use the full name including segments later on.
				 */
				final TextReferenceTO ref = (TextReferenceTO) f;
				final String dbText = NameUtil.getDatabaseText(ref);
				sb.append(dbText);
				// The database text is wrapped in single quotes. For example, abc becomes 'abc'.
				final String value = new StringBuilder(String.valueOf('\'')).append(dbText).append('\'').toString();
				/*
				 * Dont't add the same fullnames twice. This happens when ids are used more than once within the same
				 * condition.
				 */
				if (!fullNameValues.containsValue(value)) {
					// The proposal reads "'display text' : tooltip".
					input = new StringBuilder(String.valueOf('\'')).append(ref.getDisplayText()).append('\'')
							.append(" : ").append(ref.getTooltip()).toString();
					itemNames.add(input);
					fullNameValues.put(input, value);
				}// if
			}// forall f

			/*
			 * Now we check whether this condition contains plain text. If there is plain text we use it as full name
			 * and add it to the full name map.
			 */
			final String plainTextValue = v.getValue().getDisplayText();
			// The whole display text is added as a proposal only when containsPlainText rejects
			// it. It maps to the collected insert text.
			if (!this.containsPlainText(plainTextValue, fullNameValues.keySet())) {
				input = plainTextValue;
				fullNameValues.put(input, sb.toString());
				itemNames.add(plainTextValue);
			}// if
		}// forall v

		return itemNames;
	}// getItemsForDgm

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.common.diagram.edit.BaseCodeCompletionComboBoxDirectManager#fillArgumentValues()
	 */
	protected Set<TextFragmentTO> fillArgumentValues() {
		// All fragments of all argument values in the diagram. The HashSet drops duplicates by
		// equals.
		final Set<TextFragmentTO> loaded = new HashSet<TextFragmentTO>();

		final Collection<ADArgumentValueTO> values = AdTools.getAllArgumentValues((ADActivityDiagramCTO) this.diagram);
		for (ADArgumentValueTO v : values) {
			loaded.addAll(v.getValue().getFragments());
		}// for

		return loaded;
	}// fillArgumentValues

}// CodeCompletionComboBoxDirectManager
