/*
 * Edit dialog for the value of an activity diagram argument, built on the generic value edit
 * dialog. Each hook reads from the wrapped argument value: the Python type, the label name and the
 * model element come from its argument, and the initial value is derived from its expression.
 */
package de.vw.exam.client.design.ad.dialog;

import de.vw.exam.client.common.ui.dialog.BaseValueEditDialog;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import org.eclipse.swt.graphics.Image;

/**
 * Value dialog for parameter value assignment with EXAM object types.
 */
public class ArgumentValueEditDialog extends BaseValueEditDialog<ADArgumentValueTO>
{
    /**
     * Constructor.
     * 
     * @param argValueTO
     *            the argument value
     */
    public ArgumentValueEditDialog(final ADArgumentValueTO argValueTO)
    {
        // Passes null as the first base argument; the argument value becomes the inherited valueTO
        // that every hook below reads.
        super(null, argValueTO);
    }

    @Override
    protected void setShellTitle()
    {
        getShell().setText("Argument Value EditDialog");
    }

    @Override
    protected PythonType getPythonType()
    {
        return valueTO.getArgument().getPyType();
    }

    @Override
    protected Image getClassImage()
    {
        return ImageHelper.getImage(ImageConstants.CLASS);
    }

    @Override
    protected ExamExpressionTO getValue()
    {
        return NameUtil.copy(valueTO.getValue());
    }

    @Override
    protected String getValueLabelText()
    {
        // Builds for example "Enter elements for speed (Integer):" from the argument's display
        // name and the name of the inherited realKind.
        return new StringBuilder("Enter elements for ").append(valueTO.getArgument().getName().getDisplayText()).append(" (")
                .append(realKind.getName()).append("):").toString();
    }

    @Override
    protected ModelElementTO getElementFromValue()
    {
        // The argument, not the value holder, is the element the base dialog works with.
        return valueTO.getArgument();
    }
}
