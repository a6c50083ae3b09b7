/*
 * GEF edit part that shows and edits the value a call node gives one of its arguments in an
 * activity diagram. Its model is the ADArgumentTO, and the matching ADArgumentValueTO is looked up
 * from the call node on every access rather than stored. Two EMF adapters, one on the call and one
 * on the current argument value, send notifications to doHandleNotification, which redraws the
 * figure and moves the value adapter when the call's argument values change. Editing goes through
 * a lazily built inner direct-edit manager that offers Ctrl+Space completion, Tab traversal, live
 * preview and drops of model elements. activate must run before completion works, and it registers
 * the drop listener that deactivate removes.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.edit.AbstractBaseEditPart;
import de.vw.exam.client.common.diagram.edit.BaseCodeCompletionComboBoxDirectManager;
import de.vw.exam.client.common.diagram.edit.EMFAdapter;
import de.vw.exam.client.common.diagram.edit.TypedIdStyledTextDirectEditManager;
import de.vw.exam.client.common.diagram.edit.TypedIdStyledTextWithDialogOptionCellEditor;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.common.ui.dialog.BaseValueEditDialog;
import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.ad.dialog.ArgumentValueEditDialog;
import de.vw.exam.client.design.ad.dialog.SelectOperationParentClassDialog;
import de.vw.exam.client.design.ad.dnd.EditPartDropTagetListener;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.ArgumentValueFigure;
import de.vw.exam.client.design.ad.figure.IconLineBorder;
import de.vw.exam.client.design.ad.policies.CreateArgumentEditPolicy;
import de.vw.exam.client.design.ad.policies.DirectEditArgumentEditPolicy;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.shared.common.util.datatypes.Pair;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.base.ArgumentTO;
import de.vw.exam.shared.ws1.base.AttachmentTO;
import de.vw.exam.shared.ws1.base.LiteralTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.base.PlaceholderTO;
import de.vw.exam.shared.ws1.base.ShortnameTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.Collection;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;

public class ArgumentValueEditPart extends AbstractBaseEditPart {
  /**
   * Node whose argument values are searched; the two-argument constructor sets it, and
   * installAdapters dereferences it, so it must be non-null by activation.
   */
  protected ADNodeTO call;

  /**
   * Last model element dropped into the editor; doDrop stores it before checking its type, so it
   * is kept even when the drop inserts nothing.
   */
  protected ModelElementTO entity;

  /**
   * Position passed at construction; only isFirst reads it, and 0 marks the first argument.
   */
  private int index;

  /**
   * Created on first use by getValueEditManager and reused after that.
   */
  private TypedIdStyledTextDirectEditManager<ADArgumentValueTO> directManager;

  /**
   * Edit part found by the last Tab or Shift+Tab traversal.
   */
  private ArgumentValueEditPart newSelected;

  /**
   * Created in activate; while it is null, Ctrl+Space does nothing.
   */
  protected BaseCodeCompletionComboBoxDirectManager comboMgr;

  private final class MyTypedIdStyledTestDirectEditManager extends TypedIdStyledTextDirectEditManager<ADArgumentValueTO> {
    private final GraphicalViewer viewer;

    public MyTypedIdStyledTestDirectEditManager(GraphicalEditPart source, int textStyle, boolean dialogOption, GraphicalViewer viewer) {
      super(source, textStyle, dialogOption);
      this.viewer = viewer;
    }

    @Override
    protected void initCellEditor() {
      super.initCellEditor();
      getCellEditor().getTypedIdStyledText().setTextLimit(AdTools.TEXT_LIMIT);
      getCellEditor().getTypedIdStyledText().addKeyListener(new KeyListener() {
        // Scans from the start up to the selection end and returns the index just after the last
        // delimiter. For "foo(a, b" with the caret at 8, the last delimiter is ',' at 5, so the
        // result is 6 and the completion prefix is " b". With no delimiter the result is 0.
        // uiString must be at least selection.y characters long.
        private int findPositionForCodecompletion(String uiString, TypedIdStyledText styledText) {
          int result = 0;
          for (int i = 0; i < styledText.getSelection().y; i++) {
            char c = uiString.charAt(i);
            switch (c) {
              case '@':
              case '(':
              case ')':
              case '{':
              case '}':
              case '[':
              case ']':
              case ',':
                result = i + 1;
            }
          }
          return result;
        }

        @Override
        public void keyReleased(KeyEvent e) {
          // hint: not handled here, but in keyPressed
        }

        @Override
        public void keyPressed(KeyEvent e) {
          // Ctrl+Space takes the styled text from either cell editor type. It gives the combo the
          // range from the computed start to the caret, as the part to replace, and the typed
          // prefix as its filter.
          if ((e.stateMask & SWT.CTRL) != 0 && e.character == ' ' && comboMgr != null) {
            TypedIdStyledText styledText = null;
            if(getCellEditor() instanceof TypedIdStyledTextWithDialogOptionCellEditor) {
              styledText = ((TypedIdStyledTextWithDialogOptionCellEditor)getCellEditor()).getTypedIdStyledText();
            } else {
              styledText = ((TypedIdStyledText)getCellEditor().getControl());
            }
            String uiText = styledText.getUiText();
            int position = findPositionForCodecompletion(uiText, styledText);
            comboMgr.setSelection(new Point(position, styledText.getSelection().y));
            comboMgr.setStartUIString(uiText.substring(position, styledText.getSelection().y));
            comboMgr.show();
          }
        }
      });
      // Tab activates the argument editor of the next argument value on
      // view; if there is none, the current editor is closed.
      getCellEditor().getTypedIdStyledText().addTraverseListener(new TraverseListener() {
        @Override
        public void keyTraversed(TraverseEvent e) {
          // Shift+Tab only records the previous edit part; it neither opens it nor closes this
          // editor.
          if((e.stateMask & SWT.SHIFT) != 0) {
            if(e.keyCode == SWT.TAB) {
              newSelected = AdTools.findNextArgumentValueEditPart(viewer, false);
            }
          }
          else {
            // Tab opens the next part's editor, or closes this one at the end of the view.
            if(e.keyCode == SWT.TAB) {
              newSelected = AdTools.findNextArgumentValueEditPart(viewer, true);
              if(newSelected != null) {
                newSelected.getValueEditManager().show();
              }
              else {
                MyTypedIdStyledTestDirectEditManager.this.bringDown();
              }
            }
          }
        }
      });
    }

    @Override
    public void commit() {
      // After the model commit, the figure is redrawn at once from the stored value; this is
      // skipped while the call holds no value for this argument.
      super.commit();
      if(getArgumentValue() != null) {
        Pair<String, Collection<TextSegment>> formatValueForFigure = formatValueForFigure();
        ArgumentValueEditPart.this.getCastedFigure().setValue(formatValueForFigure.t1, formatValueForFigure.t2);
      }
    }

    @Override
    protected boolean isDirty() {
      // Reports dirty whenever the control exists and is not disposed, whether or not the text
      // changed.
      if ((getCellEditor() != null) && (getCellEditor().getControl() != null) && (!getCellEditor().getControl().isDisposed())) {
        return true;
      }
      else {
        return super.isDirty();
      }
    }

    @Override
    protected ExpandedReferencingStringTO getInitText() {
      // Starts from the argument's default value and prefers the call's stored value when one
      // exists. A null result or empty display text becomes an empty reference string, so the
      // editor never gets null.
      ExpandedReferencingStringTO s = getCastedModel().getDefaultValue();
      ADArgumentValueTO value = getArgumentValue();
      if (value != null) {
        s = value.getValue();
      }
      if (s == null || s.getDisplayText().isEmpty()) {
        s = TypedIdUtil.convertDbTextToRefString("", null);
      }
      return s;
    }

    @Override
    protected void toDoAfterModified(ModifyEvent event) {
      // Live preview: each keystroke redraws the figure with the current text and typed-id
      // segments, then relocates the editor, since the figure's size may have changed.
      TypedIdStyledText typedIdStyledText = (TypedIdStyledText) event.widget;
      String uiText = typedIdStyledText.getUiText();
      Collection<TextSegment> typedIdRegions = TypedIdUtil.convertDisplayTextToSegments(typedIdStyledText.toExamExpressionTO(), 0);

      ArgumentValueEditPart.this.getCastedFigure().setValue(uiText, typedIdRegions);
      getCellEditorLocator().relocate(getCellEditor());
    }

    @Override
    protected void doDrop(DropTargetEvent event, TypedIdStyledText targetText) {
      // Only the first element of the local selection is used; anything other than a
      // ModelElementTO ends the drop.
      IStructuredSelection sel = (IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection();
      ModelElementTO ent = null;
      if (sel.getFirstElement() instanceof ModelElementTO) {
        ent = (ModelElementTO) sel.getFirstElement();
      }
      if (ent == null) {
        return;
      }
      // Remember the dropped entity
      ArgumentValueEditPart.this.entity = ent;
      // For operations the user must pick an owning class, and cancelling ends the drop. The
      // editor is then closed and reopened and the old selection restored, so the text goes into
      // the new cell editor at the same caret.
      if (ent instanceof OperationTO) {
        Point oldSel = targetText.getSelection();
        OperationTO operation = (OperationTO) ent;
        ADClassWithOpTO clsWithOp = SelectOperationParentClassDialog.selectClassWithOp(getDgmEditor().getRoot().getContext(), operation);
        if (clsWithOp == null) {
          return;
        }
        bringDown();
        show();
        TypedIdStyledText text = getCellEditor().getTypedIdStyledText();
        text.setSelection(oldSel);
        // Insert "Class.operation(signature)" only if the operation has one out argument
        if (AdTools.hasOneOutArgument(clsWithOp.getOperation().getArguments())) {
          ExpandedReferencingStringTO drop = TypedIdUtil.createElementLink(clsWithOp.getClazz());
          NameUtil.addSuffix(drop, ".");
          ExpandedReferencingStringTO opLink = TypedIdUtil.createElementLink(clsWithOp.getOperation());
          drop.getFragments().addAll(opLink.getFragments());
          String argumentSignature = AdTools.getArgumentSignature(clsWithOp.getOperation());
          NameUtil.addSuffix(drop, argumentSignature);
          text.handlePasteOrDrop(drop);
          text.setToolTipText(text.getUiText());
        }
      }
      else if (ent instanceof LiteralTO) {
        // Literals and arguments are inserted as plain element links.
        targetText.handlePasteOrDrop(TypedIdUtil.createElementLink(ent));
        targetText.setToolTipText(targetText.getUiText());
      }
      else if (ent instanceof ArgumentTO) {
        targetText.handlePasteOrDrop(TypedIdUtil.createElementLink(ent));
        targetText.setToolTipText(targetText.getUiText());
      }
      else if (ent instanceof ShortnameTO || ent instanceof PlaceholderTO || ent instanceof AttachmentTO) {
        // Shortnames, placeholders and attachments use the createElementLink variant with the true
        // flag.
        ExpandedReferencingStringTO drop = TypedIdUtil.createElementLink(ent, true);
        targetText.handlePasteOrDrop(drop);
        targetText.setToolTipText(targetText.getUiText());
      }
    }

    @Override
    protected BaseValueEditDialog<ADArgumentValueTO> createArgumentValueEditDialog(ModelElementTO selElement) {
      // selElement must be an ADArgumentTO, or the cast throws. The call's existing value is
      // edited if present; otherwise a new value is created for the dialog.
      ADArgumentTO arg = (ADArgumentTO) selElement;
      ADArgumentValueTO av = AdTools.getArgumentValue(call, arg);
      if (av == null) {
        av = AdTools.createArgumentValue(arg);
      }
      return new ArgumentValueEditDialog(av);
    }
  }

  /**
   * One border instance, reused each time highlighting is applied.
   */
  protected IconLineBorder border = new IconLineBorder();

  /**
   * Follows the current argument value; updateArgumentValueAdapter moves it when that value
   * changes.
   */
  private final Adapter argumentValueAdapter = new EMFAdapter() {
    @Override
    protected void handleNotification(int evType, Object obj, Notification msg) {
      doHandleNotification(evType, obj, msg);
    }
  };

  private final Adapter callAdapter = new EMFAdapter() {
    @Override
    protected void handleNotification(int evType, Object obj, Notification msg) {
      doHandleNotification(evType, obj, msg);
    }
  };

  private EditPartDropTagetListener typedIdListener;

  @Override
  protected void installAdapters() {
    super.installAdapters();
    // Uses call directly, so a part built with the one-argument constructor fails here unless call
    // is set first.
    call.eAdapters().add(callAdapter);
    updateArgumentValueAdapter();
  }

  @Override
  protected void removeAdapters() {
    // Detaches from whatever each adapter is attached to now, since the argument value may have
    // changed since installation.
    Notifier target = argumentValueAdapter.getTarget();
    if (target != null) {
      target.eAdapters().remove(argumentValueAdapter);
    }

    target = callAdapter.getTarget();
    if (target != null) {
      target.eAdapters().remove(callAdapter);
    }

    super.removeAdapters();
  }

  public ArgumentValueEditPart(ActivityDiagramEditor dgmEditor) {
    super(dgmEditor);
  }

  public ArgumentValueEditPart(ActivityDiagramEditor dgmEditor, ADNodeTO call, int index) {
    this(dgmEditor);
    this.call = call;
    this.index = index;
  }

  @Override
  public void activate() {
    super.activate();
    // Built after super.activate so that the figure exists; this call may also create the
    // direct-edit manager.
    comboMgr = new CodeCompletionComboBoxDirectManager(this, getCastedFigure(), getValueEditManager(), ((ActivityDiagramEditor) getDgmEditor()).getRoot());
    // Register DND
    addDNDListener();
  }

  @Override
  public void deactivate() {
    // Remove DND
    removeDNDListener();
    super.deactivate();
  }

  private void addDNDListener() {
    // A new listener is made on each activation and removed again in deactivate.
    typedIdListener = new EditPartDropTagetListener(getViewer(), this);
    getViewer().addDropTargetListener(typedIdListener);
  }

  private void removeDNDListener() {
    getViewer().removeDropTargetListener(typedIdListener);
  }

  public TypedIdStyledTextDirectEditManager<ADArgumentValueTO> getValueEditManager() {
    if (directManager == null) {
      GraphicalViewer v = dgmEditor.getGraphicalViewer();
      PythonType t = getCastedModel().getPyType();
      // The dialog button is offered for DICT, LIST, RANGE and MULTI_ENUM arguments. The type is
      // read only when the manager is first created, so later type changes do not alter it.
      final boolean dialogOption = (t == PythonType.DICT) || (t == PythonType.LIST) || (t == PythonType.RANGE) || (t == PythonType.MULTI_ENUM);
      directManager = new MyTypedIdStyledTestDirectEditManager(this, 

          SWT.SINGLE, 
          dialogOption,
          v);
    }
    return directManager;
  }

  protected Pair<String, Collection<TextSegment>> formatValueForFigure() {
    // Requires getArgumentValue to be non-null. A null expression is shown as "", and segments are
    // computed from the same possibly null value.
    ExamExpressionTO value = getArgumentValue().getValue();
    String argValue = (value == null) ? "" : value.getDisplayText();
    Collection<TextSegment> typedIdRegions = TypedIdUtil.convertDisplayTextToSegments(value, 0);
    return new Pair<String, Collection<TextSegment>>(argValue, typedIdRegions);
  }

  private void updateArgumentValueAdapter() {
    Notifier oldTarget = argumentValueAdapter.getTarget();
    ADArgumentValueTO argumentValue = getArgumentValue();
    // Does nothing if the adapter already watches this value. Otherwise it detaches from the old
    // value and attaches to the new one; a missing value leaves the adapter unattached.
    if (oldTarget == argumentValue || (oldTarget != null && oldTarget.equals(argumentValue))) {
      return;
    }

    if (oldTarget != null) {
      oldTarget.eAdapters().remove(argumentValueAdapter);
    }
    if (argumentValue != null) {
      argumentValue.eAdapters().add(argumentValueAdapter);
    }
  }

  @Override
  protected IFigure createFigure() {
    // isFirst is evaluated once, when the figure is created.
    return new ArgumentValueFigure(getCastedModel(), isFirst());
  }

  @Override
  public ADArgumentTO getCastedModel() {
    return (ADArgumentTO) getModel();
  }

  @Override
  public ArgumentValueFigure getCastedFigure() {
    return (ArgumentValueFigure) getFigure();
  }

  @Override
  protected void createEditPolicies() {
    // The direct-edit policy is bound to this call and argument at creation.
    installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEditArgumentEditPolicy(call, getCastedModel()));
    installEditPolicy(EditPolicy.LAYOUT_ROLE, new CreateArgumentEditPolicy(this));
  }

  @Override
  public void showSourceFeedback(Request request) {
    super.showSourceFeedback(request);
  }

  /**
   * Draws no target feedback.
   */
  @Override
  public void showTargetFeedback(Request request) {

  }

  @Override
  public void removeEditPartListener(EditPartListener listener) {
    // A null listener is ignored before reaching the superclass.
    if (listener == null) {
      return;
    }
    super.removeEditPartListener(listener);
  }

  /**
   * Opens the edit manager instead of the value edit dialog.
   */
  @Override
  protected void performDirectEdit(Request req) {

    getValueEditManager().show();
  }

  protected boolean isFirst() {
    if (this.index == 0) {
      return true;
    }
    return false;

  }

  @Override
  protected void registerModel() {
    // The registry key is the argument value, not the model argument, so lookups by
    // ADArgumentValueTO find this part; the key is whatever getArgumentValue returns at
    // registration, possibly null.
    getViewer().getEditPartRegistry().put(getArgumentValue(), this);
  }

  @Override
  protected void refreshVisuals() {
    // Clears background and border first, so highlighting from an earlier refresh does not stay
    // when the value leaves the highlighting selection.
    getCastedFigure().setBackgroundColor(null);
    if (getCastedFigure().getBorder() != null) {
      getCastedFigure().setBorder(null);
    }

    ADArgumentTO a = getCastedModel();
    getCastedFigure().setArgument(a);
    getCastedFigure().setType(EnumPresentation.getLabel(a.getPyType()));
    getCastedFigure().setMechanism(EnumPresentation.getLabel(a.getMechanism()));
    getCastedFigure().setDefaultValue(a.getDefaultValue() == null ? null : a.getDefaultValue().getDisplayText());

    ADArgumentValueTO argValue = getArgumentValue();
    @SuppressWarnings({ "rawtypes"})
    Pair<String, Collection<TextSegment>> result = new Pair(null, null);
    if (argValue != null) {
      result = formatValueForFigure();
    }
    getCastedFigure().setValue(result.t1, result.t2);
    setHighlighting();
  }

  /**
   * Determines if EditPart is selected and adds highlighting via border
   */
  private void setHighlighting() {
    // Highlights only when a provider exists and the value is in the highlighting selection. Color
    // and icon are set only when the provider returns non-null, so otherwise the shared border
    // keeps the previous ones.
    if (this.dgmEditor.getHighlightingIconProvider() != null) {
      // If ArgumentValue is within highlighting selection
      if (this.dgmEditor.getHighlightingSelection().contains(getArgumentValue())) {
        // Set border with highlighting color
        if (this.dgmEditor.getHighlightingIconProvider().getForegroundColor(getArgumentValue()) != null) {
          this.border.setColor(this.dgmEditor.getHighlightingIconProvider().getForegroundColor(getArgumentValue()));
        }

        if (this.dgmEditor.getHighlightingIconProvider().getImage(getArgumentValue()) != null) {
          this.border.setIcon(this.dgmEditor.getHighlightingIconProvider().getImage(getArgumentValue()));
        }
        this.border.setDescr(this.dgmEditor.getHighlightingIconProvider().getText(getArgumentValue()));
        this.getCastedFigure().setBorder(this.border);
        // If possible color Argument with highlighting color
        if (this.dgmEditor.getHighlightingIconProvider().getBackgroundColor(getArgumentValue()) != null) {
          this.getCastedFigure().setBackgroundColor(this.dgmEditor.getHighlightingIconProvider().getBackgroundColor(getArgumentValue()));
        }
      }
    }
  }

  public ADArgumentValueTO getArgumentValue() {
    // Looked up on every call, so it always reflects the call's current values.
    return AdTools.getArgumentValue(call, getCastedModel());
  }

  @Override
  protected void doHandleNotification(int evType, Object obj, Notification msg) {
    super.doHandleNotification(evType, obj, msg);
    // A feature id of -1 means the notification is not for a feature of that class, and it is
    // ignored.
    if (obj instanceof ADArgumentValueTO) {
      int featureId = msg.getFeatureID(ADArgumentValueTO.class);
      if (featureId == -1) {
        return;
      }
      switch (evType) {
        case Notification.ADD:
        case Notification.REMOVE:
        case Notification.REMOVE_MANY:
        case Notification.UNSET:
        case Notification.SET:
          refreshVisuals();
          break;
      }
    }

    else if (obj instanceof ADArgumentTO) {
      int featureId = msg.getFeatureID(ADArgumentTO.class);
      if (featureId == -1) {
        return;
      }
      switch (evType) {
        case Notification.ADD:
        case Notification.ADD_MANY:
        case Notification.REMOVE:
        case Notification.REMOVE_MANY:
        case Notification.UNSET:
        case Notification.SET:
          refreshVisuals();
          break;
      }
    }

    else if (obj instanceof ADAbstractOperationCallNodeTO) {
      int featureId = msg.getFeatureID(ADAbstractOperationCallNodeTO.class);
      if (featureId == -1) {
        return;
      }
      switch (evType) {
        case Notification.ADD:
        case Notification.ADD_MANY:
        case Notification.REMOVE:
        case Notification.REMOVE_MANY:
          // Only changes to feature id 12 re-target the value adapter before redrawing; other list
          // changes on the call do not redraw.
          switch (featureId) {
            case 12:
              updateArgumentValueAdapter();
              refreshVisuals();
              break;
          }
          break;
      }
    }
  }

  /**
   * Exposes the call node this part reads its argument value from.
   */
  public ADNodeTO getCall() {
    return call;
  }
}
